package com.melleno.selene;

import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

import org.json.JSONArray;

/**
 * Reads one Bluetooth connection (client or server side) until it closes. Each block read goes to
 * the native layer as text (BluetoothOnDataReceived [address, data]); the end of the stream or a
 * read error drops the connection from both connection maps and is reported as
 * BluetoothConnectionDropped [address, error].
 */
public class BluetoothListener implements Runnable {
	static final int MODULE = 100052;

	private final String m_address;
	private final BluetoothSocket m_socket;

	public BluetoothListener(String address, BluetoothSocket socket) {
		m_address = address;
		m_socket = socket;
	}

	@Override
	public void run() {
		String reason = "Connection closed by remote device";
		try {
			InputStream in = m_socket.getInputStream();
			byte[] buffer = new byte[1024];
			int read;
			while ((read = in.read(buffer)) != -1) {
				CLogger.Log(CLogger.CLOG_DEBUG, MODULE, "BluetoothListener::run - Read " + read + " bytes from " + m_address);
				JSONArray args = new JSONArray();
				args.put(m_address);
				// Same default charset as the write side uses
				args.put(new String(buffer, 0, read, Charset.defaultCharset()));
				try {
					CogAndroidHelper.runNativeFunc("BluetoothOnDataReceived", args);
				} catch (Exception e) {
					CLogger.Log(CLogger.CLOG_ALERT, MODULE, "BluetoothListener::run - Failed to pass data from " + m_address + " : " + e.toString());
				}
			}
		} catch (IOException e) {
			reason = e.toString();
		}

		CLogger.Log(CLogger.CLOG_INFO, MODULE, "BluetoothListener::run - Connection to " + m_address + " dropped: " + reason);

		// Only the socket this listener reads is dropped; a newer connection to the same address stays
		if (BluetoothConnectionsClient.get(m_address) == m_socket)
			BluetoothConnectionsClient.remove(m_address);
		if (BluetoothConnectionsServer.get(m_address) == m_socket)
			BluetoothConnectionsServer.remove(m_address);
		try {
			m_socket.close();
		} catch (IOException e) {
			CLogger.Log(CLogger.CLOG_WARNING, MODULE, "BluetoothListener::run - Failed to close " + m_address + " : " + e.toString());
		}

		try {
			JSONArray args = new JSONArray();
			args.put(m_address);
			args.put(CogBluetooth.getBluetoothError(CogBluetooth.BT_ERROR_CONNECTION_DISCONNECTED, reason));
			CogAndroidHelper.runNativeFunc("BluetoothConnectionDropped", args);
		} catch (Exception e) {
			CLogger.Log(CLogger.CLOG_ALERT, MODULE, "BluetoothListener::run - Failed to call BluetoothConnectionDropped for " + m_address + " : " + e.toString());
		}
	}
}
