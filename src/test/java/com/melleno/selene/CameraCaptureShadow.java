package com.melleno.selene;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraCaptureSession.CaptureCallback;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.impl.CameraCaptureSessionImpl;
import android.media.ExifInterface;
import android.media.Image;
import android.media.ImageReader;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCameraCaptureSessionImpl;
import org.robolectric.shadows.ShadowImageReader;
import org.robolectric.shadows.TotalCaptureResultBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The device's camera: Robolectric's capture session takes requests and never answers them; this
 * shadow answers them as the camera does. While a repeating request is set, a frame comes every
 * 33 ms of the main looper's clock. Each frame starts, writes a JPEG picture (of the JPEG stream's
 * size, with the quality and EXIF orientation the request asks for) into the request's JPEG
 * ImageReader, and completes with its timestamp. A failing camera fails each still capture.
 */
@Implements(value = CameraCaptureSessionImpl.class, isInAndroidSdk = false)
public class CameraCaptureShadow extends ShadowCameraCaptureSessionImpl
{
    /** Whether the camera fails every still capture. */
    public static volatile boolean s_failing;
    private static final AtomicLong s_frames = new AtomicLong();
    private static final AtomicInteger s_sequences = new AtomicInteger();
    @RealObject private CameraCaptureSessionImpl m_real;
    private final Handler m_sensor = new Handler(Looper.getMainLooper());
    private volatile Runnable m_repeating;

    @Implementation(minSdk = Build.VERSION_CODES.P)
    @Override
    protected int setSingleRepeatingRequest(CaptureRequest request, Executor executor, CaptureCallback callback)
    {
        int sequence = s_sequences.incrementAndGet();
        m_repeating = new Runnable()
        {
            @Override
            public void run()
            {
                if (m_repeating != this)
                    return;
                capture(request, executor, callback, sequence);
                m_sensor.postDelayed(this, 33);
            }
        };
        m_sensor.post(m_repeating);
        return sequence;
    }

    @Implementation
    protected void stopRepeating()
    {
        m_repeating = null;
    }

    @Implementation(minSdk = Build.VERSION_CODES.P)
    protected int captureBurstRequests(List<CaptureRequest> requests, Executor executor, CaptureCallback callback)
    {
        int sequence = s_sequences.incrementAndGet();
        m_sensor.post(() -> {
            long last = 0;
            for (CaptureRequest r : requests)
                last = capture(r, executor, callback, sequence);
            long frame = last;
            executor.execute(() -> callback.onCaptureSequenceCompleted(m_real, sequence, frame));
        });
        return sequence;
    }

    @Implementation
    @Override
    protected void close()
    {
        stopRepeating();
        super.close();
    }

    /** One frame of the request. */
    private long capture(CaptureRequest r, Executor executor, CaptureCallback callback, int sequence)
    {
        long frame = s_frames.incrementAndGet();
        long time = SystemClock.elapsedRealtimeNanos() + frame;
        executor.execute(() -> {
            callback.onCaptureStarted(m_real, r, time, frame);
            for (Surface s : r.getTargets())
            {
                Reader reader = Reader.s_readers.get(s);
                if (reader == null || reader.m_reader.getImageFormat() != ImageFormat.JPEG)
                    continue;
                if (s_failing)
                {
                    callback.onCaptureFailed(m_real, r, new CaptureFailure(r, CaptureFailure.REASON_ERROR, false, sequence, frame, null));
                    return;
                }
                reader.write(picture(r, reader.m_reader.getWidth(), reader.m_reader.getHeight()), time);
            }
            TotalCaptureResult result = TotalCaptureResultBuilder.newBuilder().set(CaptureResult.SENSOR_TIMESTAMP, time).setSequenceId(sequence).build();
            ReflectionHelpers.setField(result, "mRequest", r);
            ReflectionHelpers.setField(result, "mFrameNumber", frame);
            callback.onCaptureCompleted(m_real, r, result);
        });
        return frame;
    }

    /** A JPEG picture of the scene in front of the camera, encoded as the request asks. */
    private static byte[] picture(CaptureRequest r, int width, int height)
    {
        Byte quality = r.get(CaptureRequest.JPEG_QUALITY);
        Integer rotation = r.get(CaptureRequest.JPEG_ORIENTATION);
        Bitmap scene = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        scene.eraseColor(Color.GRAY);
        try
        {
            File f = File.createTempFile("frame", ".jpg");
            try (FileOutputStream out = new FileOutputStream(f))
            {
                scene.compress(Bitmap.CompressFormat.JPEG, quality == null ? 95 : quality, out);
            }
            int degrees = rotation == null ? 0 : rotation;
            ExifInterface exif = new ExifInterface(f.getPath());
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(degrees == 90 ? ExifInterface.ORIENTATION_ROTATE_90
                    : degrees == 180 ? ExifInterface.ORIENTATION_ROTATE_180
                    : degrees == 270 ? ExifInterface.ORIENTATION_ROTATE_270 : ExifInterface.ORIENTATION_NORMAL));
            exif.saveAttributes();
            byte[] bytes = Files.readAllBytes(f.toPath());
            f.delete();
            return bytes;
        }
        catch (IOException e)
        {
            throw new IllegalStateException(e);
        }
    }

    /**
     * An image of a Reader: its size and format are the reader's. Under native graphics Robolectric
     * would give it its native image shadow, which a Reader neither sets up nor fills.
     */
    @Implements(className = "android.media.ImageReader$SurfaceImage", isInAndroidSdk = false)
    public static class ReaderImage extends ShadowImageReader.ShadowSurfaceImage
    {
    }

    /** An ImageReader the camera writes frames into; each image it hands out holds one frame. */
    @Implements(ImageReader.class)
    public static class Reader extends ShadowImageReader
    {
        static final Map<Surface, Reader> s_readers = Collections.synchronizedMap(new WeakHashMap<>());
        private final Queue<Object[]> m_frames = new ConcurrentLinkedQueue<>();
        @RealObject ImageReader m_reader;

        @Implementation
        @Override
        protected Surface nativeGetSurface()
        {
            Surface s = super.nativeGetSurface();
            s_readers.put(s, this);
            return s;
        }

        @Implementation(minSdk = Build.VERSION_CODES.UPSIDE_DOWN_CAKE, methodName = "nativeImageSetup")
        @Override
        protected int nativeImageSetupFromU(Image image)
        {
            int status = super.nativeImageSetupFromU(image);
            Object[] frame = status == 0 ? m_frames.poll() : null;
            if (frame != null)
            {
                try
                {
                    // The JPEG's bytes in one plane, as the camera's JPEG buffers hold them
                    Class<?> plane = Class.forName("android.media.ImageReader$SurfaceImage$SurfacePlane");
                    Constructor<?> c = plane.getDeclaredConstructor(image.getClass(), int.class, int.class, ByteBuffer.class);
                    c.setAccessible(true);
                    Object planes = Array.newInstance(plane, 1);
                    Array.set(planes, 0, c.newInstance(image, 0, 0, ByteBuffer.wrap((byte[]) frame[0])));
                    ReflectionHelpers.setField(image, "mPlanes", planes);
                    ReflectionHelpers.setField(image, "mTimestamp", frame[1]);
                }
                catch (ReflectiveOperationException e)
                {
                    throw new IllegalStateException(e);
                }
            }
            return status;
        }

        /** The camera writes a frame into the reader's surface. */
        void write(byte[] data, long time)
        {
            m_frames.add(new Object[] {data, time});
            Surface s = m_reader.getSurface();
            s.unlockCanvasAndPost(s.lockCanvas(null));
        }
    }
}
