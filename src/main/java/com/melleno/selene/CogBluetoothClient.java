/*
 * Opens outbound RFCOMM connections to a device's service UUID and keeps each socket in
 * BluetoothConnectionsClient, keyed by device address. connect registers the socket and starts a
 * BluetoothListener thread on it, while write, getDeviceName and disconnect look the socket up by
 * address. Failures in connect and write are logged and thrown as Error, which CogBluetooth
 * catches and reports.
 */
package com.melleno.selene;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.util.UUID;

public class CogBluetoothClient {

	static final int MODULE = 100052;

	public static Boolean connect(String uuid, String address) {
		BluetoothSocket client = null;

		try {
			// Closes any earlier socket to the same address first, so a reconnect does not leave
			// it open; with no socket stored, this only logs and returns false.
			disconnect(address);

			CLogger.Log(CLogger.CLOG_INFO, MODULE,"CogBluetoothClient : Connecting to address " + address + " on service " + uuid );
			
			BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			BluetoothDevice remoteDevice = bluetoothAdapter.getRemoteDevice(address);

			client = remoteDevice.createRfcommSocketToServiceRecord(UUID.fromString(uuid));
			// Blocks until the link is up, or throws IOException.
			client.connect();
			// Stored before the listener starts, so writes made once connect returns can find the
			// socket.
			BluetoothConnectionsClient.set(address,  client);

			// Spawn a listener for incoming data.
			(new CThread( "BTClntListen", new BluetoothListener(address, client))).start();

		} catch(IOException e) {
			CLogger.Log(CLogger.CLOG_ALERT, MODULE,"CogBluetoothClient : Failed to connect to bluetooth device: " + address + " : " + e.toString());
			// A socket created before connect() failed is closed here so it is not leaked.
			if (client != null) {
				try {
					client.close();
				} catch(IOException closeError) {
					CLogger.Log(CLogger.CLOG_ALERT, MODULE,"CogBluetoothClient : Failed to close socket for " + address + " : " + closeError.toString());
				}
			}
			throw new Error("Failed to connect to bluetooth device : " + e.toString());		}
		
		return true;
	}
	public static Boolean disconnect(String address) {
		try {
			BluetoothSocket clientConnection = BluetoothConnectionsClient.get(address);
			if (clientConnection == null) {
				CLogger.Log(CLogger.CLOG_INFO, MODULE,"CogBluetoothClient : Failed to find address: " + address + " for DisconnectBluetooth");
				return false;
			}
			
			CLogger.Log(CLogger.CLOG_INFO, MODULE,"CogBluetoothClient : Disconnecting client connection to " + address);
			clientConnection.close();
			// The entry is removed only after close succeeds; if close throws, the socket stays in
			// the map and false is returned.
			BluetoothConnectionsClient.remove(address);
		} catch(IOException e) {
			CLogger.Log(CLogger.CLOG_ALERT, MODULE,"CogBluetoothClient : Failed to connect to bluetooth device: " + address + " : " + e.toString());
			return false;
		}
		
		return true;
	}

	public static void write(String address, String payload) {
		BluetoothSocket clientConnection = BluetoothConnectionsClient.get(address);
		if (clientConnection == null) {
			CLogger.Log(CLogger.CLOG_ALERT, MODULE,"CogBluetoothClient : Failed to find address: " + address + " for SendDataBluetooth");
			throw new Error("Client connection does not exist for " + address);
		}

		try {
			// getBytes uses the platform default charset, and the logged count is in characters,
			// so for multi-byte text it is lower than the number of bytes sent.
			clientConnection.getOutputStream().write(payload.getBytes());
			CLogger.Log(CLogger.CLOG_INFO, MODULE,"CogBluetoothClient : Written " + payload.length() + " bytes to client connection " + address);
		} catch(IOException e) {
			CLogger.Log(CLogger.CLOG_ALERT, MODULE,"CogBluetoothClient : Failed to send data to bluetooth device: " + address + " : " + e.toString());
			throw new Error(" Failed to send data to client " + address + " : " + e.toString());
		}
	}
	
	public static String getDeviceName(String address) {
		BluetoothSocket clientConnection = BluetoothConnectionsClient.get(address);

		if (clientConnection == null) {
			return "";
		}
		
		return clientConnection.getRemoteDevice().getName();
	}
}
