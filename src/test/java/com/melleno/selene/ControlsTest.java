/*
 * Drives the native controls the page creates through createNativeControl and reads their results
 * from the core's printed lines. create starts the app and makes the first control; again makes a
 * further one and moves m_mark, so results, result and barcodes see only lines printed after it.
 * m_views records the content view's child count before any control, and tests compare against it
 * to prove a control's view was removed. CameraX captures run against CameraCaptureShadow, while
 * hand-built YUV frames feed the scanner's analyzer directly; taps, keys and dialog buttons drive
 * the map, dialog, signature and radio controls.
 */
package com.melleno.selene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.media.Image;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageInfo;
import androidx.camera.core.ImageProxy;

import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.melleno.selene.controls.CameraPreview;
import com.melleno.selene.nativecore.Bootstrap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/** Native controls created through the bridge, and their results through the core's control callbacks. */
@RunWith(RobolectricTestRunner.class)
public class ControlsTest
{
    /**
     * Each test gets a fresh host, since JUnit creates one instance per test method.
     */
    private final AppHost host = new AppHost();
    /**
     * Index into Bootstrap.lines() where the latest control's results begin.
     */
    private int m_mark;
    /**
     * Child count of the activity's content right after start, before the first control is
     * created.
     */
    private int m_views;

    /** Starts the app, then creates the control through the bridge as the page does. */
    private DefaultActivity create(String cls, String config, boolean camera) throws Exception
    {
        // A phone without a camera (the host's phone has one)
        if (!camera)
            shadowOf(host.app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, false);
        // The camera feature is switched off before the activity starts, so the control already
        // sees its absence when it is created.
        DefaultActivity a = host.start();
        m_views = content(a).getChildCount();
        again(cls, config, "c1");
        return a;
    }

    /** Creates a control; only the results from here on count. */
    private void again(String cls, String config, String id) throws Exception
    {
        // The mark is taken before the bridge call, so any result the control sends while it is
        // being created still counts.
        m_mark = Bootstrap.lines().size();
        // The config is written in a lenient form, with unquoted keys and single quotes, which
        // JSONObject accepts. Re-serialising through JSONArray hands the bridge strict JSON in the
        // order class, config, id, with the class name prefixed by the controls package.
        assertEquals("true", host.exec("createNativeControl",
                new JSONArray().put("com.melleno.selene.controls." + cls).put(new JSONObject(config)).put(id).toString()));
        host.pump();
    }

    /** What the core received through the control callbacks. */
    private List<String> results()
    {
        List<String> all = Bootstrap.lines();
        // Only lines after the mark that carry the page control prefix count. The prefix is
        // stripped, leaving for example MessageBox success c1 followed by the JSON.
        return all.subList(m_mark, all.size()).stream().filter(l -> l.startsWith(Bootstrap.PAGE + "control "))
                .map(l -> l.substring((Bootstrap.PAGE + "control ").length())).collect(Collectors.toList());
    }

    /** The one result sent, with its JSON part parsed. */
    private JSONObject result(String start) throws Exception
    {
        List<String> r = results();
        // Exactly one result is allowed, so a duplicate answer fails here. The list is the failure
        // message, to show what arrived.
        assertEquals(r.toString(), 1, r.size());
        assertTrue(r.get(0), r.get(0).startsWith(start));
        // Whatever follows the given start must parse as a JSON object.
        return new JSONObject(r.get(0).substring(start.length()));
    }

    private static ViewGroup content(Activity a)
    {
        return a.findViewById(android.R.id.content);
    }

    private static void touch(View v, int action, float x, float y)
    {
        // Down time and event time are both set to now, with no meta state, giving a
        // single-pointer event at x, y in view coordinates.
        v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
    }

    private static void tap(View v, float x, float y)
    {
        touch(v, MotionEvent.ACTION_DOWN, x, y);
        touch(v, MotionEvent.ACTION_UP, x, y);
    }

    private static View shown(Activity a)
    {
        ViewGroup c = content(a);
        // The last child is the one the newest control added.
        return c.getChildAt(c.getChildCount() - 1);
    }

    private static void layout(View v, int w, int h)
    {
        // Exact measure specs force the view to w by h, so the tap coordinates the tests use land
        // on the control's buttons. Drawing once on a throwaway bitmap runs the view's drawing at
        // that size.
        v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, w, h);
        v.draw(new android.graphics.Canvas(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void messageBoxButtonGivesItsIndex() throws Exception
    {
        DefaultActivity a = create("MessageBox", "{title:'T',message:'M',icon:2,buttons:['Yes','Maybe','No']}", false);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("M", shadowOf(d).getMessage().toString());
        // With three buttons, the middle one, Maybe, sits on the neutral button and is reported as
        // index 1.
        d.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        host.pump();

        assertEquals(1, result("MessageBox success c1 ").getInt("result"));
        // The dialog adds nothing to the content view, so the child count is back at its starting
        // value.
        assertEquals(m_views, content(a).getChildCount());
    }

    @Test
    public void messageBoxWithoutButtonsGivesAnError() throws Exception
    {
        create("MessageBox", "{title:'T',message:'M',icon:0,buttons:[]}", false);

        // An empty button list ends in an error result, and no dialog with the message is ever
        // shown.
        assertTrue(result("MessageBox error c1 ").has("error"));
        assertFalse(ShadowAlertDialog.getShownDialogs().stream().anyMatch(d -> d instanceof AlertDialog && "M".equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))));
    }

    @Test
    public void messageBoxDialogGoesWhenTheControlIsStopped() throws Exception
    {
        create("MessageBox", "{title:'T',message:'M',icon:0,buttons:['OK']}", false);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        // Stopping the control dismisses its dialog even though no button was pressed.
        assertEquals("true", host.exec("stopNativeControl", "[]"));
        host.pump();

        assertFalse(d.isShowing());
    }

    @Test
    public void signatureStrokesBecomeAPngFileAndVectorData() throws Exception
    {
        // The path ends in a slash, and the control's saved file must land inside it.
        String dir = host.app.getFilesDir() + "/sig/";
        DefaultActivity a = create("SignatureCapture", "{path:'" + dir + "',width:60,height:40}", false);
        View v = shown(a);
        // Strokes are drawn on a 300 by 200 view, yet the saved PNG must be as wide as the
        // configured width of 60.
        layout(v, 300, 200);
        touch(v, MotionEvent.ACTION_DOWN, 20, 20);
        touch(v, MotionEvent.ACTION_MOVE, 120, 90);
        touch(v, MotionEvent.ACTION_UP, 150, 100);
        tap(v, 250, 190); // OK button, bottom right
        host.pump();

        File f = new File(result("SignatureCapture success c1 ").getString("filename"));
        assertTrue(f.getPath().startsWith(dir));
        Bitmap png = BitmapFactory.decodeFile(f.getPath());
        assertEquals(60, png.getWidth());
        assertEquals(m_views, content(a).getChildCount());
    }

    @Test
    public void signatureVectorMinimumAndClearAndCancelConfirmations() throws Exception
    {
        // With vectorMin at 50, a single tap gives too few points, so OK answers with the
        // minimum-points error.
        DefaultActivity a = create("SignatureCapture", "{asVector:true,vectorMin:50,confirmClearCancel:true,confirmBtnYes:'Y',confirmBtnNo:'N'}", false);
        View v = shown(a);
        layout(v, 300, 200);
        tap(v, 20, 20);
        tap(v, 250, 190);
        host.pump();
        assertEquals("##Minimum number of points required", result("SignatureCapture error c1 ").getString("error"));

        // The second control reuses the same activity; again moves the mark, so the earlier error
        // is no longer seen.
        again("SignatureCapture", "{asVector:true,confirmClearCancel:true,confirmBtnYes:'Y'}", "c2");
        v = shown(a);
        layout(v, 300, 200);
        tap(v, 20, 20);
        tap(v, 150, 190); // Clear asks first; once cleared, OK has nothing to send
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.pump();
        tap(v, 250, 190);
        host.pump();
        // After the confirmed clear, OK sends nothing at all.
        assertTrue(results().toString(), results().isEmpty());
        tap(v, 20, 20);
        tap(v, 50, 190); // Cancel asks first too
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.pump();
        // Cancel, once confirmed, sends a bare cancel with no JSON part.
        assertEquals(List.of("SignatureCapture cancel"), results());
    }

    @Test
    public void cameraDialogResizesThePictureTheCameraTook() throws Exception
    {
        String name = host.app.getFilesDir() + "/pics/p1";
        DefaultActivity a = create("CameraBase", "{filename:'" + name + "',width:40,height:30,quality:80}", true);
        // The control asks a camera app for a picture through an image capture intent, naming the
        // output file by URI.
        Intent i = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, i.getAction());
        Uri out = i.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera app writes its picture to the file the FileProvider URI names
        try (FileOutputStream os = new FileOutputStream(new File(host.app.getFilesDir(), out.getPath().substring("/files/".length()))))
        {
            // A 400 by 300 picture is written so that the resize to the configured width of 40 is
            // visible.
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        shadowOf(a).receiveResult(i, Activity.RESULT_OK, null);
        host.pump();

        // The saved picture takes the configured name with .jpeg appended.
        assertEquals(name + ".jpeg", result("CameraDialog success c1 ").getString("filename"));
        assertEquals(40, BitmapFactory.decodeFile(name + ".jpeg").getWidth());
    }

    @Test
    public void cameraDialogGivesAnErrorWhenThePictureCannotBeMoved() throws Exception
    {
        String name = host.app.getFilesDir() + "/pics/p3";
        assertTrue(new File(name + ".jpeg").mkdirs()); // the destination cannot be written
        // A width of -1 still gets past validation here; the error comes only when the picture is
        // moved onto the directory.
        DefaultActivity a = create("CameraBase", "{filename:'" + name + "',width:-1,height:30,quality:80}", true);
        Intent i = shadowOf(a).getNextStartedActivityForResult().intent;
        Uri out = i.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream os = new FileOutputStream(new File(host.app.getFilesDir(), out.getPath().substring("/files/".length()))))
        {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        shadowOf(a).receiveResult(i, Activity.RESULT_OK, null);
        host.pump();

        assertEquals("Failed to get image", result("CameraDialog error c1 ").getString("error"));
    }

    @Test
    public void cameraDialogCancelAndConfigCheck() throws Exception
    {
        DefaultActivity a = create("CameraBase", "{filename:'x',width:40,height:30,quality:80}", true);
        Intent i = shadowOf(a).getNextStartedActivityForResult().intent;
        // A cancelled camera app gives a bare cancel.
        shadowOf(a).receiveResult(i, Activity.RESULT_CANCELED, null);
        host.pump();
        assertEquals(List.of("CameraDialog cancel"), results());

        // Without quality, the same config fails validation.
        again("CameraBase", "{filename:'x',width:40,height:30}", "c2");
        assertEquals("Failed configuration validation", result("CameraDialog error c2 ").getString("error"));
    }

    @Test
    public void restartRadioDialogOkToggledAirplaneModeAndCancelGivesZero() throws Exception
    {
        String cfg = "{type:'radio',title:'T',text:'X',details:'%u waiting',okay:'OK',cancel:'C',messages:3}";
        DefaultActivity a = create("RestartRadioDialog", cfg, false);
        View v = shown(a);
        // On a 400 by 800 layout, a tap near the bottom left gives 1 and also sends an airplane
        // mode broadcast. A tap near the bottom right gives 0.
        layout(v, 400, 800);
        tap(v, 100, 780);
        host.pump();
        assertEquals(1, result("RestartRadioDialog success c1 ").getInt("result"));
        assertTrue(shadowOf(host.app).getBroadcastIntents().stream().anyMatch(b -> Intent.ACTION_AIRPLANE_MODE_CHANGED.equals(b.getAction())));

        again("RestartRadioDialog", cfg, "c2");
        v = shown(a);
        layout(v, 400, 800);
        tap(v, 300, 780);
        host.pump();
        assertEquals(0, result("RestartRadioDialog success c2 ").getInt("result"));
    }

    @Test
    public void restartRadioDialogClosesWhenTheNetworkIsBack() throws Exception
    {
        create("RestartRadioDialog", "{type:'radio',title:'T',text:'X',details:'',okay:'OK',cancel:'',messages:0}", false);
        // Within 200 ms of the network broadcast nothing is sent; the result 1 arrives only after
        // a further 10000 ms have passed.
        host.app.sendBroadcast(new Intent("com.melleno.selene.validateNetwork"));
        host.waitMs(200);
        assertTrue(results().isEmpty());
        host.waitMs(10000);

        assertEquals(1, result("RestartRadioDialog success c1 ").getInt("result"));
    }

    @Test
    public void restartRadioDialogClosesOnceForTwoNetworkBroadcasts() throws Exception
    {
        create("RestartRadioDialog", "{type:'radio',title:'T',text:'X',details:'',okay:'OK',cancel:'',messages:0}", false);
        host.app.sendBroadcast(new Intent("com.melleno.selene.validateNetwork"));
        host.waitMs(200);
        // A second broadcast 200 ms after the first still yields exactly one result, which result
        // enforces.
        host.app.sendBroadcast(new Intent("com.melleno.selene.validateNetwork"));
        host.waitMs(11000);

        assertEquals(1, result("RestartRadioDialog success c1 ").getInt("result"));
    }

    @Test
    public void stopNativeControlAndKeys() throws Exception
    {
        DefaultActivity a = create("SignatureCapture", "{}", false);
        // The control adds exactly one view, and stopping it removes that view without sending any
        // result.
        assertEquals(m_views + 1, content(a).getChildCount());
        assertEquals("true", host.exec("stopNativeControl", "[]"));
        host.pump();
        assertEquals(m_views, content(a).getChildCount());
        assertTrue(results().isEmpty());

        again("SignatureCapture", "{}", "c2");
        // Back on a fresh control cancels it and removes its view.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        host.pump();
        assertEquals(List.of("SignatureCapture cancel"), results());
        assertEquals(m_views, content(a).getChildCount());
    }

    private Object control() throws Exception
    {
        // The activity's current native control, read by reflection; the scanner test expects it
        // to be null after the scanner closes.
        return field(host.main.get(), DefaultActivity.class, "m_nativeControl");
    }

    private static Object field(Object o, Class<?> c, String name) throws Exception
    {
        // getDeclaredField looks only at c itself, so c must be the class that declares the field,
        // not a subclass.
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** Lets time pass until CameraX has bound the control's use cases. */
    private Object cameraField(String name) throws Exception
    {
        Object c = control();
        // Polls up to 100 times, 100 ms apart, about 10 s in all. It returns the field whether or
        // not the field became non-null.
        for (int i = 0; i < 100 && field(c, c.getClass(), name) == null; i++)
            host.waitMs(100);
        return field(c, c.getClass(), name);
    }

    /** A YUV frame from the camera showing the QR code of text. */
    private static ImageProxy frame(String text) throws Exception
    {
        // The frame is 320 by 240, with a 120 by 120 QR code in its middle.
        int w = 320, h = 240;
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 120, 120);
        ByteBuffer y = ByteBuffer.allocate(w * h);
        for (int r = 0; r < h; r++)
            for (int c = 0; c < w; c++)
            {
                // The code is centred with column offset (320 - 120) / 2 = 100 and row offset (240
                // - 120) / 2 = 60, so pixel (100, 60) reads module (0, 0).
                int x = c - (w - 120) / 2, yy = r - (h - 120) / 2;
                // Dark modules become luma 0, and every other pixel becomes 255.
                y.put((x >= 0 && x < 120 && yy >= 0 && yy < 120 && m.get(x, yy)) ? (byte) 0 : (byte) 255);
            }
        // The two chroma planes are each a quarter of the luma size (19200 bytes), all zero, with
        // half the row stride.
        Image.Plane[] planes = { plane(y, w), plane(ByteBuffer.allocate(w * h / 4), w / 2), plane(ByteBuffer.allocate(w * h / 4), w / 2) };
        Image img = new Image()
        {
            public int getFormat() { return ImageFormat.YUV_420_888; }
            public int getWidth() { return w; }
            public int getHeight() { return h; }
            public long getTimestamp() { return 0; }
            public int getTransform() { return 0; }
            public int getScalingMode() { return 0; }
            public Image.Plane[] getPlanes() { return planes; }
            public void close() {}
        };
        // Only getRotationDegrees answers, returning 0; every other call on the info returns null.
        ImageInfo info = (ImageInfo) Proxy.newProxyInstance(ImageInfo.class.getClassLoader(), new Class<?>[] {ImageInfo.class},
                (p, meth, a) -> meth.getName().equals("getRotationDegrees") ? 0 : null);
        // The proxy answers only getImage and getImageInfo; every other call, close included,
        // returns null.
        return (ImageProxy) Proxy.newProxyInstance(ImageProxy.class.getClassLoader(), new Class<?>[] {ImageProxy.class},
                (p, meth, a) -> meth.getName().equals("getImage") ? img : meth.getName().equals("getImageInfo") ? info : null);
    }

    private static Image.Plane plane(ByteBuffer b, int rowStride)
    {
        return new Image.Plane()
        {
            public int getRowStride() { return rowStride; }
            public int getPixelStride() { return 1; }
            // After the fill loop the buffer's position sits at its end. A rewound duplicate lets
            // each reader start at 0 without moving the shared buffer.
            public ByteBuffer getBuffer() { return b.duplicate().rewind(); }
        };
    }

    /** The camera hands the scanner's analyzer a frame. */
    private void scan(ImageAnalysis.Analyzer analyzer, String text) throws Exception
    {
        analyzer.analyze(frame(text));
        // The analyzer's work is not awaited directly; letting 300 ms pass gives it time to print.
        host.waitMs(300);
    }

    private List<String> barcodes()
    {
        List<String> all = Bootstrap.lines();
        // Barcodes reach the page through an eval that calls send_barcode, and each is kept from
        // its parameter field onward.
        return all.subList(m_mark, all.size()).stream().filter(l -> l.contains("performEval") && l.contains("send_barcode"))
                .map(l -> l.substring(l.indexOf("\"parameter\""))).collect(Collectors.toList());
    }

    @Test
    public void scannerSendsTheFirstBarcodeThatPassesItsFiltersThenCloses() throws Exception
    {
        // Symbology 256 accepts only codes of length 5 that start with A.
        create("scanner.CameraXScanner", "{isContinuous:false,beep:false,vibration:false,symbologies:{'256':{activeSymbolCounts:[5],valid:'^A.*'}}}", true);
        ImageAnalysis.Analyzer scanner = (ImageAnalysis.Analyzer) cameraField("scanner");
        scan(scanner, "BBCDE"); // fails the regex
        scan(scanner, "ABCDEF"); // fails the length
        assertTrue(barcodes().isEmpty());
        scan(scanner, "ABCDE");

        // After the accepted code, the scanner sends an empty code of type 0, then cancels and
        // clears the control.
        assertEquals(List.of("\"parameter\":{\"code\":\"ABCDE\",\"type\":256,\"cancelled\":false}});",
                "\"parameter\":{\"code\":\"\",\"type\":0,\"cancelled\":false}});"), barcodes());
        assertEquals(List.of("CameraXScanner cancel"), results());
        assertNull(control());
    }

    @Test
    public void continuousScannerSendsEachNewBarcodeUntilBack() throws Exception
    {
        DefaultActivity a = create("scanner.CameraXScanner", "{isContinuous:true,size:40}", true);
        ImageAnalysis.Analyzer scanner = (ImageAnalysis.Analyzer) cameraField("scanner");
        scan(scanner, "X1");
        // The repeated X1 is not sent again.
        scan(scanner, "X1");
        scan(scanner, "X2");
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        host.pump();

        List<String> b = barcodes();
        // Four barcodes arrive: X1, X2, the completion marker, and a fourth that is not checked.
        assertEquals(b.toString(), 4, b.size());
        assertTrue(b.get(0).contains("X1") && b.get(1).contains("X2") && b.get(2).contains("#*%Complete%*#"));
        assertEquals(List.of("CameraXScanner cancel"), results());
    }

    @Test
    public void scannerWithoutCameraGivesAnError() throws Exception
    {
        create("scanner.CameraXScanner", "{}", false);
        assertEquals("device has no camera", result("CameraXScanner error c1 ").getString("error"));
    }

    /** Lets time pass until cond holds or 5 s have passed. */
    private void until(BooleanSupplier cond)
    {
        // At most 50 checks 100 ms apart, about 5 s in all. This does not fail by itself, so
        // callers assert afterwards.
        for (int i = 0; i < 50 && !cond.getAsBoolean(); i++)
            host.waitMs(100);
    }

    /** The camera's picture comes up for confirmation. */
    private void confirmation(View v)
    {
        View c = v.findViewById(R.id.confirmationConstraint);
        until(() -> c.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, c.getVisibility());
    }

    @Test
    public void cameraPreviewShowsCameraXAndKeepsTheFlashChoiceOnCancel() throws Exception
    {
        DefaultActivity a = create("CameraBase", "{filename:'x',width:40,height:30,quality:80,newCameraAPI:true}", true);
        // Waiting for cameraControl means CameraX has bound its use cases before the camera key is
        // pressed.
        assertNotNull(cameraField("cameraControl"));
        // The camera key's down event alone takes a picture, and the confirmation then comes up.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CAMERA));
        View v = shown(a);
        confirmation(v);
        v.findViewById(R.id.retryButton).performClick();
        v.findViewById(R.id.flashOnButton).performClick();
        v.findViewById(R.id.cancelButton).performClick();
        host.pump();

        assertEquals(List.of("CameraPreview cancel"), results());
        assertEquals(m_views, content(a).getChildCount());
        // The flash chosen after retrying is saved under cameraFlashState even though the picture
        // was cancelled; -1 would mean nothing was saved.
        assertEquals(ImageCapture.FLASH_MODE_ON, host.app.getSharedPreferences("com.melleno.selene.controls", 0).getInt("cameraFlashState", -1));
    }

    @Test
    public void cameraPreviewTakesAPictureRetakesItAndAcceptsTheSecond() throws Exception
    {
        String name = host.app.getFilesDir() + "/pics/p2";
        DefaultActivity a = create("CameraBase", "{filename:'" + name + "',width:40,height:30,quality:80,newCameraAPI:true}", true);
        cameraField("cameraControl");
        View v = shown(a);
        v.findViewById(R.id.captureButton).performClick();
        confirmation(v);
        // Retrying hides the confirmation at once, before the second capture.
        v.findViewById(R.id.retryButton).performClick();
        assertEquals(View.GONE, v.findViewById(R.id.confirmationConstraint).getVisibility());
        v.findViewById(R.id.captureButton).performClick();
        confirmation(v);
        v.findViewById(R.id.confirmButton).performClick();
        host.pump();

        // 40x30 as configured, turned upright: the camera's JPEG says it was held in portrait
        Bitmap b = BitmapFactory.decodeFile(result("CameraPreview success c1 ").getString("filename"));
        assertEquals(30, b.getWidth());
        assertEquals(40, b.getHeight());
        assertEquals(m_views, content(a).getChildCount());
    }

    @Test
    public void cameraPreviewConfigCheckAndFailingCamera() throws Exception
    {
        DefaultActivity a = create("CameraBase", "{filename:'x',width:40,height:30,newCameraAPI:true}", true);
        assertEquals("Failed configuration validation", result("CameraPreview error c1 ").getString("error"));
        assertEquals(m_views, content(a).getChildCount());

        // From here on, CameraCaptureShadow fails every still capture through onCaptureFailed,
        // which the control reports as the error below.
        CameraCaptureShadow.s_failing = true;
        again("CameraBase", "{filename:'x',width:40,height:30,quality:80,newCameraAPI:true}", "c2");
        cameraField("cameraControl");
        shown(a).findViewById(R.id.captureButton).performClick();
        until(() -> !results().isEmpty());
        assertEquals("ImageCaptureException caught in takePicture", result("CameraPreview error c2 ").getString("error"));
    }

    @Test
    public void cameraPreviewGivesOneErrorWhenThePictureCannotBeSaved() throws Exception
    {
        DefaultActivity a = create("CameraBase", "{filename:'x',width:40,height:30,quality:80,newCameraAPI:true}", true);
        cameraField("cameraControl");
        // The control's target file is replaced by a directory at the same path, so the capture
        // cannot be written there.
        File f = (File) field(control(), CameraPreview.class, "file");
        assertTrue(f.delete() && f.mkdirs()); // the capture's file cannot be written
        shown(a).findViewById(R.id.captureButton).performClick();
        until(() -> !results().isEmpty());
        // Extra time lets a second error arrive, if there is one, before result insists on exactly
        // one.
        host.waitMs(300);
        assertEquals("File does not exist.", result("CameraPreview error c1 ").getString("error"));

        // A picture that cannot be moved to its destination is an error too
        String name = host.app.getFilesDir() + "/pics/p4";
        assertTrue(new File(name + ".jpeg").mkdirs());
        // As in the camera-app dialog test, the destination is a directory and the width is -1, so
        // the move after confirming fails.
        again("CameraBase", "{filename:'" + name + "',width:-1,height:30,quality:80,newCameraAPI:true}", "c2");
        cameraField("cameraControl");
        View v = shown(a);
        v.findViewById(R.id.captureButton).performClick();
        confirmation(v);
        v.findViewById(R.id.confirmButton).performClick();
        host.pump();
        assertEquals("Failed to get image", result("CameraPreview error c2 ").getString("error"));
    }

    @Test
    public void mapReadyThenMarkersCirclesCameraAndClose() throws Exception
    {
        DefaultActivity a = create("googleMapSDK.MapSDKView", "{onClose:'cb1'}", false);
        // The map control answers success with an empty object as soon as the map is ready.
        assertEquals("MapSDKView success c1 {}", results().get(0));

        // The first marker gets the id m0. An unknown id makes setPosition return false, and a
        // marker that was removed cannot be removed a second time.
        assertEquals("\"m0\"", host.exec("GMSDK_addMarker", "[51.5,-0.1,'A']"));
        assertEquals("true", host.exec("GMSDK_Marker_setPosition", "['m0',51.6,-0.2]"));
        assertEquals("false", host.exec("GMSDK_Marker_setPosition", "['m9',51.6,-0.2]"));
        assertEquals("true", host.exec("GMSDK_Marker_removeMarker", "['m0']"));
        assertEquals("false", host.exec("GMSDK_Marker_removeMarker", "['m0']"));
        // Circles have their own numbering, starting at c0; a negative radius is still accepted.
        assertEquals("\"c0\"", host.exec("GMSDK_addCircle", "[51.5,-0.1,100,-16776961,-65536]"));
        assertEquals("true", host.exec("GMSDK_Circle_setPosition", "['c0',51.6,-0.2]"));
        assertEquals("true", host.exec("GMSDK_Circle_setRadius", "['c0',-5]"));
        assertEquals("true", host.exec("GMSDK_Circle_removeCircle", "['c0']"));
        // For these arguments the map reports zoom 12 and tilt 90, read back through getMapAsync
        // after a pump.
        assertEquals("true", host.exec("GMSDK_setTransform", "[51.5,-0.1,12.7,120,30]"));
        CameraPosition[] cam = new CameraPosition[1];
        ((MapFragment) a.getFragmentManager().findFragmentById(R.id.mapLayout)).getMapAsync(m -> cam[0] = m.getCameraPosition());
        host.pump();
        assertEquals(12f, cam[0].zoom, 0);
        assertEquals(90f, cam[0].tilt, 0);
        assertEquals(51.5, cam[0].target.latitude, 0);

        // Back asks for confirmation. Accepting runs the onClose callback cb1 with no argument and
        // removes the map.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        host.pump();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.pump();
        assertTrue(Bootstrap.lines().contains(Bootstrap.PAGE + "runJSCallback cb1 "));
        assertEquals(m_views, content(a).getChildCount());
        // With the map closed, transforms return false.
        assertEquals("false", host.exec("GMSDK_setTransform", "[51.5,-0.1,12,0,0]"));
    }
}
