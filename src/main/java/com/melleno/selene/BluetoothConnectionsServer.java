/*
 * Keeps a static map from a device ID string to its BluetoothSocket, with methods to store, look
 * up, remove, list and clear entries; setting an existing ID replaces its socket.
 */
package com.melleno.selene;

import android.bluetooth.BluetoothSocket;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class BluetoothConnectionsServer {
    static Map<String, BluetoothSocket> connections = new HashMap<>();

    static void set(String ID, BluetoothSocket bsocket){
        connections.put(ID, bsocket);
    }

    static BluetoothSocket get(String ID){
        return connections.get(ID);
    }

    static BluetoothSocket remove(String ID){
        return connections.remove(ID);
    }

    /**
     * The key set is a live view of the map, so later changes show through it.
     */
    static Set<String> addresses(){
        return connections.keySet();
    }

    static void clear(){
        connections.clear();
    }
}
