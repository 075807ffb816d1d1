package com.melleno.selene;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.UUID;

/**
 * Android gives each RFCOMM client socket its own connection to the remote device it was made
 * from; Robolectric's shadow hands out one shared socket with no remote device. This shadow
 * makes the socket as Android does, with Robolectric's own socket factory.
 */
@Implements(BluetoothDevice.class)
public class RfcommClientShadow extends ShadowBluetoothDevice
{
    @RealObject private BluetoothDevice m_real;

    @Implementation
    @Override
    protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) throws IOException
    {
        super.createRfcommSocketToServiceRecord(uuid);
        try
        {
            Method create = ShadowBluetoothSocket.class.getDeclaredMethod("create", BluetoothDevice.class);
            create.setAccessible(true);
            return (BluetoothSocket) create.invoke(null, m_real);
        }
        catch (ReflectiveOperationException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
