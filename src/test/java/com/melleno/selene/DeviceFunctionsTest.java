/*
 * Robolectric tests that start an AppHost, call platform functions by name with a JSON argument
 * array through host.exec, and check both the returned JSON text and the event lines the host
 * sends back. Robolectric shadows play the Bluetooth adapter, location manager and text-to-speech
 * engine. Each test builds and starts its own host before any exec call. Work that finishes on
 * other threads is awaited with pump or pumpUntil, which has a 10000 ms limit, before its events
 * are asserted.
 */
package com.melleno.selene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.speech.tts.TextToSpeech;

import com.melleno.selene.nativecore.Bootstrap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Locale;

/** Bluetooth, GPS, audio, speech and print platform functions, called through the JS bridge; graphics as the start command's. */
@RunWith(RobolectricTestRunner.class)
public class DeviceFunctionsTest
{
    /**
     * Passed as the service UUID to both the client connect and the server start, and expected
     * back in the inbound-connection event.
     */
    private static final String UUID = "00001101-0000-1000-8000-00805f9b34fb";
    /**
     * Used to create the shadowed remote device, as the key for every per-connection call, and
     * inside each expected event.
     */
    private static final String ADDRESS = "00:11:22:33:44:55";

    /**
     * Error results are JSON objects that begin with an "err" key; only this prefix is checked,
     * not the rest of the object.
     */
    private static boolean isError(String result)
    {
        return result.startsWith("{\"err\"");
    }

    /**
     * Builds a bonded device named Printer with the imaging major class; the caller must still
     * register it with setBondedDevices for GetDevices to list it.
     */
    private static BluetoothDevice pairedPrinter(BluetoothAdapter bt)
    {
        BluetoothDevice d = bt.getRemoteDevice(ADDRESS);
        ShadowBluetoothDevice sd = shadowOf(d);
        sd.setName("Printer");
        sd.setBondState(BluetoothDevice.BOND_BONDED);
        sd.setBluetoothClass(new BluetoothClass(BluetoothClass.Device.Major.IMAGING));
        return d;
    }

    @Test
    public void bluetoothStateDevicesConnectWriteServerAndDisconnect() throws Exception
    {
        AppHost host = new AppHost();
        host.start();
        BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();

        // With the adapter not yet enabled, the state is "1", the device list is empty and a
        // discovery error event with code 10 is sent; after enabling, the state reads "3".
        assertEquals("1", host.exec("PlatformBluetoothGetState", "[]"));
        assertEquals("[]", host.exec("PlatformBluetoothGetDevices", "[]"));
        assertTrue(AppHost.sent("BluetoothOnDiscoveryError [{\"code\":10"));
        shadowOf(bt).setEnabled(true);
        BluetoothDevice printer = pairedPrinter(bt);
        shadowOf(bt).setBondedDevices(Collections.singleton(printer));
        assertEquals("3", host.exec("PlatformBluetoothGetState", "[]"));
        assertEquals("[{\"name\":\"Printer\",\"address\":\"" + ADDRESS + "\"}]", host.exec("PlatformBluetoothGetDevices", "[]"));

        // Client connection: connect, name, write with its result event, data in, disconnect
        assertEquals("true", host.exec("PlatformBluetoothConnect", "[\"" + UUID + "\",\"" + ADDRESS + "\"]"));
        // Checked without pumping, so the success event is expected to have been sent by the time
        // connect returns.
        assertTrue(AppHost.sent("BluetoothOnConnectSuccess [\"" + ADDRESS + "\"]"));
        assertEquals("\"Printer\"", host.exec("PlatformBluetoothGetConnectedDeviceName", "[\"" + ADDRESS + "\"]"));
        // The trailing 7 is a call id, echoed in the write-result event together with true and an
        // empty error string.
        assertEquals("true", host.exec("PlatformBluetoothWriteData", "[\"" + ADDRESS + "\",\"hello\",7]"));
        assertTrue(AppHost.sent("BluetoothOnWriteResult [\"" + ADDRESS + "\",7,true,\"\"]"));
        // Bytes are pushed into the live socket's input stream; they are read on another thread,
        // so the test waits for the data event.
        shadowOf(BluetoothConnectionsClient.get(ADDRESS)).getInputStreamFeeder().write("OK".getBytes(StandardCharsets.UTF_8));
        assertTrue(host.pumpUntil(() -> AppHost.sent("BluetoothOnDataReceived [\"" + ADDRESS + "\",\"OK\"]"), 10000));
        assertEquals("true", host.exec("PlatformBluetoothDisconnect", "[\"" + ADDRESS + "\"]"));
        // The connection was already removed, so a second disconnect returns false.
        assertEquals("false", host.exec("PlatformBluetoothDisconnect", "[\"" + ADDRESS + "\"]"));
        // A write with no connection left reports failure
        assertEquals("true", host.exec("PlatformBluetoothWriteData", "[\"" + ADDRESS + "\",\"x\",8]"));
        assertTrue(AppHost.sent("BluetoothOnWriteResult [\"" + ADDRESS + "\",8,false,"));
        // A write without the call id, and a connect with no arguments, both return an error
        // object.
        assertTrue(isError(host.exec("PlatformBluetoothWriteData", "[\"" + ADDRESS + "\",\"no call id\"]")));
        assertTrue(isError(host.exec("PlatformBluetoothConnect", "[]")));

        // Server: a device connects in, then the server stops
        assertEquals("true", host.exec("PlatformBluetoothStartServer", "[\"" + UUID + "\"]"));
        // The server socket lives in a private static field read by reflection; it is opened on
        // another thread, so the test waits until the field is non-null.
        Field f = CogBluetoothServer.class.getDeclaredField("serverSocket");
        f.setAccessible(true);
        assertTrue(host.pumpUntil(() -> { try { return f.get(null) != null; } catch (Exception e) { return false; } }, 10000));
        // An inbound connection is simulated; its event carries the address, the UUID and the
        // device name.
        shadowOf((BluetoothServerSocket) f.get(null)).deviceConnected(printer);
        assertTrue(host.pumpUntil(() -> AppHost.sent("BluetoothInboundConnection [\"" + ADDRESS + "\",\"" + UUID + "\",\"Printer\"]"), 10000));
        // The inbound connection answers to the same address-based calls as a client connection.
        assertEquals("\"Printer\"", host.exec("PlatformBluetoothGetConnectedDeviceName", "[\"" + ADDRESS + "\"]"));
        assertEquals("true", host.exec("PlatformBluetoothDisconnect", "[\"" + ADDRESS + "\"]"));
        assertEquals("true", host.exec("PlatformBluetoothStopServer", "[]"));
    }

    @Test
    public void gpsLocationsNmeaAndHardwareStateReachTheCore() throws Exception
    {
        AppHost host = new AppHost();
        host.start();
        LocationManager lm = (LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        // Registers provider profile "fine" with mindist 5 and mintime 1000 under the name "main";
        // the pump lets the listener be registered before a fix is simulated.
        assertEquals("true", host.exec("configureGPS", "[\"main\",true,[{\"name\":\"fine\",\"mindist\":5,\"mintime\":1000}],true,false]"));
        host.pump();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(53.8);
        fix.setLongitude(-1.55);
        fix.setAccuracy(4);
        fix.setTime(1700000000000L);
        shadowOf(lm).simulateLocation(fix);
        // Only parts of the location event are matched because its JSON holds more fields; the
        // last array element is the profile name.
        assertTrue(host.pumpUntil(() -> Bootstrap.lines().stream().anyMatch(l -> l.startsWith(Bootstrap.PAGE + "GPSAddLocation [\"main\",")
                && l.contains("\"latitude\":53.8") && l.contains("\"longitude\":-1.55") && l.endsWith(",\"fine\"]")), 10000));

        // GNSS status is started and pumped before the NMEA sentence is simulated.
        shadowOf(lm).simulateGnssStatusStarted();
        host.pump();
        shadowOf(lm).simulateNmeaMessage("$GPGGA,123519,4807.038,N", 1700000000000L);
        assertTrue(host.pumpUntil(() -> AppHost.sent("GPSAddNMEAData [\"main\",\"$GPGGA,123519,4807.038,N\"]"), 10000));

        // Turning the provider off must produce a hardware-state event with false.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        assertTrue(host.pumpUntil(() -> AppHost.sent("GPSNotifyHWState [\"main\",false]"), 10000));
        // configureGPS with only two arguments returns an error.
        assertTrue(isError(host.exec("configureGPS", "[\"main\",true]")));
    }

    @Test
    public void audioPlaysAndStops() throws Exception
    {
        AppHost host = new AppHost();
        host.start();
        // A one-byte file in the temp directory is enough for play to return true; the missing
        // path returns false.
        File clip = new File(CogAndroidHelper.getTempDir(), "chime.mp3");
        Files.write(clip.toPath(), new byte[] {1});

        assertEquals("true", host.exec("PlatformPlayAudio", "[" + JSONObject.quote(clip.getPath()) + "]"));
        host.pump();
        assertEquals("true", host.exec("PlatformStopAudio", "[]"));
        assertEquals("false", host.exec("PlatformPlayAudio", "[\"/missing.mp3\"]"));
        assertTrue(isError(host.exec("PlatformPlayAudio", "[]")));
    }

    @Test
    public void speechSetsUpSpeaksListsAndCancels()
    {
        AppHost host = new AppHost();
        host.start();

        // Speak before SetupSpeech returns false.
        assertEquals("false", host.exec("Speak", "[\"too early\"]"));
        // The host's engine starts (onInit) once set up
        assertEquals("true", host.exec("SetupSpeech", "[\"en-GB\"]"));
        // "en-GB" must reach the last created engine as Locale.UK.
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertEquals(Locale.UK, shadowOf(tts).getCurrentLanguage());
        assertEquals("true", host.exec("Speak", "[\"Turn left\"]"));
        assertEquals("Turn left", shadowOf(tts).getLastSpokenText());
        assertEquals("true", host.exec("CancelSpeech", "[]"));
        assertTrue(shadowOf(tts).isStopped());
        String locales = host.exec("GetLocales", "[]");
        assertTrue(locales, locales.contains("\"en-GB\""));
        assertTrue(host.exec("GetDefaultLocale", "[]").startsWith("\""));
        assertTrue(isError(host.exec("SetupSpeech", "[]")));
    }

    /**
     * Scans rows top to bottom-1 across the full width and returns true at the first pixel whose
     * low byte is below 128, counted as dark ink.
     */
    private static boolean inked(Bitmap b, int top, int bottom)
    {
        for (int y = top; y < bottom; y++)
            for (int x = 0; x < b.getWidth(); x++)
                if ((b.getPixel(x, y) & 0xff) < 128)
                    return true;
        return false;
    }

    @Test
    public void printDataIsRenderedToTheNamedImageFile()
    {
        AppHost host = new AppHost();
        host.start();
        File out = new File(CogAndroidHelper.getTempDir(), "receipt.png");

        // The call returns the quoted output path, and the width option of 300 sets the bitmap
        // width.
        assertEquals(JSONObject.quote(out.getPath()), host.exec("RenderPrintImage", "[\"Line 1\\nLine 2\\nLine 3\"," + JSONObject.quote(out.getPath()) + ",{\"width\":300}]"));
        Bitmap b = BitmapFactory.decodeFile(out.getPath());
        assertEquals(300, b.getWidth());
        // Three lines of 24-point text below each other, each with ink in its band
        assertTrue(b.getHeight() + " high", b.getHeight() >= 3 * 24);
        // Leaves an 8-pixel margin at the top and bottom and splits the rest into three bands; for
        // a height of 96 these are rows 8–34, 34–61 and 61–88.
        for (int line = 0; line < 3; line++)
            assertTrue("line " + line, inked(b, 8 + line * (b.getHeight() - 16) / 3, 8 + (line + 1) * (b.getHeight() - 16) / 3));
        // A single argument without an output path returns an error.
        assertTrue(isError(host.exec("RenderPrintImage", "[\"x\"]")));
    }
}
