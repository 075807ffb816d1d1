/*
 * Exposes Bluetooth entry points that take their arguments as a JSONArray and answer the native
 * side both by return value and by named callbacks run through CogAndroidHelper.runNativeFunc.
 * Argument errors are logged and thrown as Error. Operation errors are wrapped by
 * getBluetoothError and passed to a callback such as BluetoothOnDiscoveryError or
 * BluetoothOnWriteResult, and an Error is thrown only when that callback itself fails. Outbound
 * connections go through CogBluetoothClient and inbound ones through CogBluetoothServer; each
 * address is routed by looking it up in the client and server connection maps.
 */
package com.melleno.selene;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CogBluetooth {

    /**
     * Module id passed to every CLogger call in the Bluetooth classes; CogBluetoothClient and
     * CogBluetoothServer declare the same value.
     */
    static final int MODULE = 100052;

    public static final Integer BT_ERROR_DISABLED = 0;
    public static final Integer BT_ERROR_FAILURE = 1;
    public static final Integer BT_ERROR_DISCOVERY_ERROR = 10;
    public static final Integer BT_ERROR_CONNECTION_ERROR = 20;
    public static final Integer BT_ERROR_CONNECTION_DISCONNECTED = 21;
    public static final Integer BT_ERROR_CONNECTION_TIMEOUT = 22;
    public static final Integer BT_ERROR_WRITE_ERROR = 30;
    public static final Integer BT_ERROR_WRITE_IO = 31;
    public static final Integer BT_ERROR_SERVER_ERROR = 40;
    public static final Integer BT_ERROR_SERVER_STOPPED = 41;

    /**
     * State codes returned by PlatformBluetoothGetState reuse the error numbering: not supported
     * is 0 and disabled is 1, followed by 2 and 3 for availability.
     */
    private static final Integer BT_NOT_SUPPORTED = BT_ERROR_DISABLED;
    private static final Integer BT_DISABLED = BT_ERROR_FAILURE;
    private static final Integer BT_AVAILABLE_OUT_ONLY = 2;
    private static final Integer BT_AVAILABLE_IN_AND_OUT = 3;

    /**
     * Converts a bluetooth error to a JS object using the native BluetoothGetError function
     * @param bluetoothError Error code, one of the BT_ERROR_* constants
     * @param bluetoothErrorString Readable error message
     * @return Converted JS error object
     */
    public static Object getBluetoothError(Integer bluetoothError, String bluetoothErrorString){
        // Fallback value: if the native call throws, callers still get a non-null plain Object to
        // put in their callback arguments.
        Object result = new Object();
        try {
            JSONArray args = new JSONArray();
            args.put(bluetoothError);           // Error code
            args.put(bluetoothErrorString);     // Readable error message
            result = CogAndroidHelper.runNativeFunc("BluetoothGetError", args);
        } catch(Exception e) {
            CLogger.Log(CLogger.CLOG_ALERT, MODULE,"Bluetooth failed to create error object");
        }
        return result;
    }

    /**
     * A non-null entry in the server map means the address connected inbound; isClientConnection
     * checks the outbound map the same way.
     */
    private static Boolean isServerConnection(String address) {
        BluetoothSocket server = BluetoothConnectionsServer.get(address);
        return (server != null);
    }

    private static Boolean isClientConnection(String address) {
        BluetoothSocket client = BluetoothConnectionsClient.get(address);
        return (client != null);
    }


    /**
     * Maps adapter state to a code: no adapter gives 0, an adapter that is switched off gives 1,
     * and anything else gives 3.
     */
    public static Integer PlatformBluetoothGetState(JSONArray argsArray) {
        BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
        if (bt == null) {
            return BT_NOT_SUPPORTED;
        }
        if (!bt.isEnabled()) {
            return BT_DISABLED;
        }
        return BT_AVAILABLE_IN_AND_OUT;
    }

    /**
     * Lists bonded devices as objects holding name and address. A missing or disabled adapter
     * throws an Error, which the catch below turns into a BluetoothOnDiscoveryError callback with
     * code 10. The array built so far, which is empty in that case, is still returned.
     */
    public static JSONArray PlatformBluetoothGetDevices(JSONArray argsArray) {
        JSONArray jsarr = new JSONArray();
        try {

            BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
            if (bt == null) {
                CLogger.Log(CLogger.CLOG_ALERT, MODULE,"Bluetooth not supported on this hardware");
                throw new Error("Bluetooth not supported on this hardware");
            }
            if (!bt.isEnabled()) {
                CLogger.Log(CLogger.CLOG_ALERT, MODULE,"Bluetooth not enabled");
                throw new Error("Bluetooth not enabled");
            }

            Set<BluetoothDevice> pairedDevices = bt.getBondedDevices();
            // A null set is answered with an empty array and no error callback.
            if (pairedDevices == null) {
                CLogger.Log(CLogger.CLOG_INFO, MODULE,"No Bluetooth paired devices");
                return new JSONArray();
            }

            // Loop through the paired devices
            for (BluetoothDevice device : pairedDevices) {
                BluetoothClass bluetoothClass = device.getBluetoothClass();
                // Devices without a Bluetooth class are left out of the list.
                if (bluetoothClass == null) {
                    continue;
                }

                // Only devices whose bond state is bonded at this moment are listed.
                if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
                    JSONObject jsobj = new JSONObject();
                    try {
                        jsobj.put("name", device.getName());
                        jsobj.put("address", device.getAddress());
                    } catch(JSONException e) {
                        throw new Error("Failed to create device JSON object : " + e.toString());
                    }
                    jsarr.put(jsobj);
                }
            }
        }
        catch(Throwable e)
        {
            try
            {
                JSONArray errorArgs = new JSONArray();
                errorArgs.put(getBluetoothError(BT_ERROR_DISCOVERY_ERROR, e.toString()));
                CogAndroidHelper.runNativeFunc("BluetoothOnDiscoveryError", errorArgs);
            }
            catch(Exception e2)
            {
                CLogger.Log(CLogger.CLOG_ALERT, MODULE,"PlatformBluetoothGetDevices: Failed to call BluetoothOnDiscoveryError on error: " + e2.toString());
                // Reaching here means the error could not be reported either, so the original
                // error is rethrown as an Error.
                throw new Error(e.toString());
            }
        }
        return jsarr;
    }

    /**
     * Connects as a client and reports through callbacks: BluetoothOnConnectSuccess with the
     * address, or BluetoothConnectionDropped with the address and an error of code 20. Returns
     * true in both cases; an Error escapes only when the failure callback itself fails.
     */
    public static Boolean PlatformBluetoothConnect(JSONArray argsArray) {
        Boolean connected = false;
        String uuid = "";
        String address = "";

        try {
            uuid = argsArray.getString(0);
            address = argsArray.getString(1);
        }
        catch(JSONException e) {
            CLogger.Log(CLogger.CLOG_ALERT, MODULE,"Failed to parse arguments for ConnectBluetooth: " + e.toString());
            throw new Error("Failed to parse arguments : " + e.toString());
        }

        try
        {
            if (CogBluetoothClient.connect(uuid, address)) {
                JSONArray args = new JSONArray();
                args.put(address);
                CogAndroidHelper.runNativeFunc("BluetoothOnConnectSuccess", args);
            } else {
                // CogBluetoothClient.connect throws on failure, so this branch sends a false
                // result down the same failure path.
                throw new Error("Failed to connect");
            }
        }
        catch(Throwable e)
        {
            try
            {
                JSONArray args = new JSONArray();
                args.put(address);
                args.put(getBluetoothError(BT_ERROR_CONNECTION_ERROR, e.toString()));
                CogAndroidHelper.runNativeFunc("BluetoothConnectionDropped", args);
            }
            catch(Exception e2)
            {
                CLogger.Log(CLogger.CLOG_ALERT, MODULE,"PlatformBluetoothConnect "+address+" : Failed to call BluetoothConnectionDropped on error: " + e2.toString());
                throw new Error(e.toString());
            }
        }

        return true;
    }

    /**
     * Closes the outbound connection and then the inbound one for the address. When both exist the
     * result is the server side's, and when neither exists it is false.
     */
    public static Boolean PlatformBluetoothDisconnect(JSONArray argsArray) {
        String address = "";
        Boolean disconnected = false;

        try {
            address = argsArray.getString(0);
        }
        catch(JSONException e) {
            CLogger.Log(CLogger.CLOG_ALERT, MODULE,"Failed to parse arguments for DisconnectBluetooth: " + e.toString());
            throw new Error("Failed to parse arguments : " + e.toString());
        }

        if (isClientConnection(address)) {
            disconnected = CogBluetoothClient.disconnect(address);
        }

        if (isServerConnection(address))
        {
            disconnected = CogBluetoothServer.disconnect(address);
        }

        return disconnected;
    }

    /**
     * Arguments are address, payload and callId. The callId is passed back in
     * BluetoothOnWriteResult so the caller can match the result to its write. The result arguments
     * are address, callId, a success flag and an error, which is an empty string on success and a
     * code 30 error object on failure.
     */
    public static Boolean PlatformBluetoothWriteData(JSONArray argsArray) {
        String address = "";
        String payload = "";
        int callId;
        try {
            address = argsArray.getString(0);
            payload = argsArray.getString(1);
            // The catch always throws, so callId is definitely assigned in the code below.
            callId = argsArray.getInt(2);
        } catch(JSONException e) {
            CLogger.Log(CLogger.CLOG_ALERT, MODULE,"Failed to parse arguments for WriteDataBluetooth: " + e.toString());
            throw new Error("Failed to parse arguments : " + e.toString());
        }

        try {
            if (!isClientConnection(address) && !isServerConnection(address)) {
                throw new Error("No Bluetooth connection for " + address);
            }
            // An address present in both maps is written on both sockets.
            if (isClientConnection(address)) {
                CogBluetoothClient.write(address, payload);
            }

            if (isServerConnection(address)) {
                CogBluetoothServer.write(address, payload);
            }

            JSONArray jsArgs = new JSONArray();
            jsArgs.put(address);
            jsArgs.put(callId);
            jsArgs.put(true);
            jsArgs.put("");
            CogAndroidHelper.runNativeFunc("BluetoothOnWriteResult", jsArgs);
        }
        catch (Throwable e) {
            try {
                JSONArray jsArgs = new JSONArray();
                jsArgs.put(address);
                jsArgs.put(callId);
                jsArgs.put(false);
                jsArgs.put(getBluetoothError(BT_ERROR_WRITE_ERROR, e.toString()));
                CogAndroidHelper.runNativeFunc("BluetoothOnWriteResult", jsArgs);
            } catch(Exception e2) {
                CLogger.Log(CLogger.CLOG_ALERT, MODULE,"PlatformBluetoothWriteData " + address + " : Failed to call BluetoothOnWriteResult on error - " + e2.toString());
                throw new Error(e.toString());
            }
        }

        return true;
    }

    /**
     * Runs the accept loop on its own thread and returns at once; connections and failures arrive
     * later through the server's callbacks.
     */
    public static Boolean PlatformBluetoothStartServer(JSONArray argsArray) {
        (new CThread("BTServer", new CogBluetoothServer(argsArray))).start();
        return true;
    }

    /**
     * Ends the accept loop; connections already accepted stay open in the server map.
     */
    public static Boolean PlatformBluetoothStopServer(JSONArray args) {
        return CogBluetoothServer.stop();
    }

    /**
     * Returns "" for an unknown address; when the address is in both maps, the server side's name
     * wins.
     */
    public static String PlatformBluetoothGetConnectedDeviceName(JSONArray argsArray) {
        String address = "";
        try {
            address = argsArray.getString(0);
        }
        catch(JSONException e) {
            CLogger.Log(CLogger.CLOG_ALERT, MODULE,"Failed to parse arguments for PlatformBluetoothGetConnectedDeviceName: " + e.toString());
            throw new Error("Failed to parse arguments : " + e.toString());
        }

        String deviceName = "";

        if (isClientConnection(address)) {
            deviceName = CogBluetoothClient.getDeviceName(address);
        }

        if (isServerConnection(address)) {
            deviceName = CogBluetoothServer.getDeviceName(address);
        }

        return deviceName;
    }
}
