package com.melleno.selene;

import android.bluetooth.BluetoothSocket;

import java.util.HashMap;
import java.util.Map;

/**
 * Static class used to store active bluetooth read-write connection between client and server, allowing
 * for n number of simultaneous connections. The string within HashMap is the ID of the bluetooth device,
 * and the BluetoothSocket is the connection itself.
 */
public class BluetoothConnectionsClient {
    /**
     * One socket per device ID; set replaces an earlier entry without closing its socket.
     */
    static Map<String, BluetoothSocket> connections = new HashMap<>();

    static void set(String ID, BluetoothSocket bsocket){
        connections.put(ID, bsocket);
    }

    static BluetoothSocket get(String ID){
        return connections.get(ID);
    }

    /**
     * Returns null for an unknown ID.
     */
    static BluetoothSocket remove(String ID){
        return connections.remove(ID);
    }

}
