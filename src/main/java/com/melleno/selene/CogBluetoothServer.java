/*
 * Runs an inbound RFCOMM accept loop on its own thread and keeps each accepted socket in
 * BluetoothConnectionsServer, keyed by the remote device address. The service UUID, the listening
 * socket and the stopping flag are static, so a new instance overwrites the UUID and clears the
 * flag, and stop acts on whichever loop is current. Each accepted connection is announced through
 * BluetoothInboundConnection and served by its own BluetoothListener thread. write, disconnect and
 * getDeviceName mirror CogBluetoothClient for inbound sockets.
 */
package com.melleno.selene;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;

public class CogBluetoothServer implements Runnable {

    static final int MODULE = 100052;

	static final String SERVICE_NAME = "SmartWorker";
	
	private static String uuid = "";
	private static BluetoothServerSocket serverSocket;
	private static volatile Boolean stopping = false;
	
	public CogBluetoothServer(JSONArray argsArray) {
		// Clearing stopping here lets a server start again after stop(). If argument 0 is missing,
		// the error is only logged and uuid keeps its previous value.
		stopping = false;
		try {
			uuid = argsArray.getString(0);
			CLogger.Log(CLogger.CLOG_ALERT, MODULE,"CogBluetoothServer : server created for service " + uuid);
		} catch(JSONException e) {
			CLogger.Log(CLogger.CLOG_ALERT, MODULE,"CogBluetoothServer : Invalid uuid parameter");
		}
	}
	
	@Override
	public void run() { 
		try { 
			while(!stopping) { 
				CLogger.Log(CLogger.CLOG_INFO, MODULE,"CogBluetoothServer : Listening for connections for server " + uuid);

				BluetoothServerSocket socket = BluetoothAdapter.getDefaultAdapter().listenUsingRfcommWithServiceRecord(SERVICE_NAME, UUID.fromString(uuid)); 
				// The socket is published and the flag checked under the same lock that stop()
				// takes. Either stop() then sees this socket and closes it, or this check sees
				// stopping and closes the socket here.
				synchronized (CogBluetoothServer.class) {
					serverSocket = socket;
					if (stopping) {
						socket.close();
						break;
					}
				}
				// Blocks until a device connects or until stop() closes the socket, which makes
				// this call throw IOException.
				BluetoothSocket newConnection = serverSocket.accept();
				serverSocket.close(); // Only one connection is accepted per server socket; the loop opens a new one
				
				String address = newConnection.getRemoteDevice().getAddress();
				String name = newConnection.getRemoteDevice().getName();
				CLogger.Log(CLogger.CLOG_INFO, MODULE,"CogBluetoothServer : Server for service " + uuid + " received connection from address " + address + " name=" + name);
				
				// Registered before the native side is told, so a write issued in response can
				// find the socket.
				BluetoothConnectionsServer.set(address, newConnection);

				// Tell the app to create a device for the new connection
				try {
                    JSONArray args = new JSONArray();
					args.put(address);
					args.put(uuid);
					args.put(name);
                    CogAndroidHelper.runNativeFunc("BluetoothInboundConnection", args);
				} catch(Exception e) {
					// A failed notification is only logged; the listener thread below is still
					// started.
					CLogger.Log(CLogger.CLOG_ALERT, MODULE,"CogBluetoothServer : Bluetooth server - failed to post new inbound connection : " + e.toString());
				}
				
				// Spawn a listener for incoming data.
				(new CThread("BTSvrListen", new BluetoothListener(address, newConnection))).start();
			}
		} catch (IOException e) {
			// Any IOException ends the whole loop. When stopping is set, it is the expected result
			// of stop() closing the socket; otherwise it is reported through
			// BluetoothOnServerError with a code 40 error and the UUID.
			if (stopping) {
                CLogger.Log(CLogger.CLOG_ALERT, MODULE,"CogBluetoothServer: Bluetooth server shutting down");
			} else {
                CLogger.Log(CLogger.CLOG_ALERT, MODULE,"CogBluetoothServer: Bluetooth server failed: " + e.toString());
				try {
					JSONArray args = new JSONArray();
                    args.put(CogBluetooth.getBluetoothError(CogBluetooth.BT_ERROR_SERVER_ERROR, e.toString()));
                    args.put(uuid);
                    CogAndroidHelper.runNativeFunc("BluetoothOnServerError", args);
				} catch(Exception e2) {
					CLogger.Log(CLogger.CLOG_ALERT, MODULE,"CogBluetoothServer: Bluetooth server - failed to post error " + e2.toString());
				}
			}
		}
        CLogger.Log(CLogger.CLOG_INFO, MODULE,"CogBluetoothServer: Bluetooth server thread exited");
	}
	
	public static Boolean stop() {
		synchronized (CogBluetoothServer.class) {
			stopping = true;
		}
		CLogger.Log(CLogger.CLOG_INFO, MODULE,"CogBluetoothServer : Stopping server");
		
		// If stop is called then we want to exit the accept() method.
		// We can do this by simply closing the server socket.
		try {
			// Close errors are ignored, because the flag alone also stops the loop before its next
			// listen.
			if (serverSocket != null) {
				serverSocket.close();
			}
		} catch(IOException e) {
		}
		
		return true;
	}

	public static void write(String address, String payload) {
		BluetoothSocket serverConnection = BluetoothConnectionsServer.get(address);
		if (serverConnection == null) {
			CLogger.Log(CLogger.CLOG_ALERT, MODULE,"CogBluetoothServer : Failed to find address: " + address + " for SendDataBluetooth");
			throw new Error("Server connection does not exist for " + address);
		}

		try {
			serverConnection.getOutputStream().write(payload.getBytes());
			CLogger.Log(CLogger.CLOG_INFO, MODULE,"CogBluetoothServer : Written " + payload.length() + " bytes to server connection " + address);
		} catch(IOException e) {
			CLogger.Log(CLogger.CLOG_ALERT, MODULE,"CogBluetoothServer : Failed to send data to bluetooth device: " + address + " : " + e.toString());
			throw new Error(" Failed to send data to server " + address + " : " + e.toString());
		}
	}
	
	/**
	 * Works like CogBluetoothClient.disconnect: the entry is removed only if close succeeds, and
	 * false is returned for an unknown address or a failed close.
	 */
	public static Boolean disconnect(String address) {
		try {
			BluetoothSocket serverConnection = BluetoothConnectionsServer.get(address);
			if (serverConnection == null) {
				CLogger.Log(CLogger.CLOG_INFO, MODULE,"CogBluetoothServer : Failed to find address: " + address + " for disconnect");
				return false;
			}
			CLogger.Log(CLogger.CLOG_INFO, MODULE,"CogBluetoothServer : Disconnecting server connection to " + address);
			serverConnection.close();
			BluetoothConnectionsServer.remove(address);
		} catch(IOException e) {
			CLogger.Log(CLogger.CLOG_ALERT, MODULE,"CogBluetoothServer : Failed to disconnect from bluetooth device: " + address + " : " + e.toString());
			return false;
		}
		
		return true;
	}
	
	public static String getDeviceName(String address) {
		BluetoothSocket serverConnection = BluetoothConnectionsServer.get(address);
		
		if (serverConnection == null) {
			return "";
		}
		
		return serverConnection.getRemoteDevice().getName();
	}
}
