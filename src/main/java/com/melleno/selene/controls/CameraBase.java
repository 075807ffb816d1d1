/*
 * Runs a camera capture control: reads capture settings from its JSON config, prepares a temporary
 * JPEG exposed through a FileProvider URI, and turns the camera result into a JSON success or
 * error reply. init must run first: it checks for camera hardware, fills the settings fields
 * through validateConfig, starts the analytics timer and creates the temp file, calling close on
 * any failure. On RESULT_OK, onFinish either expects the image already at filename (newCameraAPI)
 * or moves or downscales the temp file into filename, then calls returnSuccess. A cancelled result
 * goes through cancel, and every other outcome through returnFailed. The static cameraShowing flag
 * is shared by all instances.
 */
package com.melleno.selene.controls;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.SystemClock;

import androidx.core.content.FileProvider;

import com.melleno.selene.CLogger;
import com.melleno.selene.CogAndroidHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class CameraBase extends BaseView
{
    /**
     * Module id given to CLogger by most log calls in this class; the exception handlers in
     * resizeImage and moveFile log with 0 instead.
     */
    protected static final int MODULE = 100044;

    /**
     * Read from the optional newCameraAPI key; when true, onFinish skips the temp file and only
     * checks that the image already exists at filename.
     */
    private boolean                         newCameraAPI                    = false;

    /**
     * Content URI of the temp file, passed to the capture intent as its output; tempFilename is
     * the same file's absolute path for reading it back. Both stay null if init fails before the
     * file is created.
     */
    protected Uri                           tempFileUri;
    protected String                        tempFilename;

    /**
     * Static so it outlives a re-created control; set once the capture activity is launched and
     * cleared in onFinish, so a second capture is not launched while one is open.
     */
    protected static boolean                cameraShowing                   = false;

    protected CameraBase(Context context, JSONObject config, String result)
    {
        super(context, config, result);
    }

    /**
     * elapsedRealtime at the end of a successful init; 0 means no timing is running, which cancel
     * checks before recording an abort.
     */
    private long deviceAnalyticsTimerStart                  = 0;
    /**
     * Set after a successful capture so a later cancel does not also count an abort.
     */
    private boolean deviceAnalyticsTookPhoto      = false;

    /**
     * Keys inside the optional visionengine object: config holds a nested object kept in
     * visionEngineConfig, and active turns useVisionEngine on.
     */
    protected static final String CAMERA_VISION_ENGINE_OPTIONS       = "visionengine";
    protected static final String CAMERA_VISION_ENGINE_CONFIG        = "config";
    protected static final String CAMERA_VISION_ENGINE_ENABLE        = "active";

    protected static final String CAMERA_KEY_FILENAME       = "filename";
    protected static final String CAMERA_KEY_WIDTH          = "width";
    protected static final String CAMERA_KEY_HEIGHT         = "height";
    protected static final String CAMERA_KEY_QUALITY        = "quality";
    protected static final String CAMERA_KEY_NEW_CAMERA_API = "newCameraAPI";
    protected static final String CAMERA_KEY_DISABLE_IMAGE_CONFIRMATION = "disableImageConfirmation";

    /**
     * Filled by validateConfig; filename is the configured value with ".jpeg" appended, so
     * "photos/img1" becomes "photos/img1.jpeg".
     */
    protected String                                        filename;
    protected int                                           width;
    protected int                                           height;
    protected int                                           quality;
    protected Boolean                                       useVisionEngine;
    protected Boolean                                       disableImageConfirmation;
    protected JSONObject                                    visionEngineConfig;

    public void init()
    {
        if(!checkCameraHardware(m_context))
        {
            close("device has no camera");
            return;
        }
        if(!validateConfig())
        {
            close("Failed configuration validation");
            return;
        }

        // Started only after both checks pass, so a failed init leaves the timer at 0 and cancel
        // records no abort.
        deviceAnalyticsTimerStart = SystemClock.elapsedRealtime();

        try
        {
            // The FileProvider authority is the package name plus ".fileprovider"; it must match a
            // provider the app declares, or getUriForFile throws.
            File temp = File.createTempFile("temp", ".jpg", new File(CogAndroidHelper.getTempDir()));
            tempFileUri = FileProvider.getUriForFile(m_context, m_context.getApplicationInfo().packageName + ".fileprovider", temp);
            tempFilename = temp.getAbsolutePath();
        }
        catch(IOException ioEx)
        {
            // On either failure tempFilename stays null, which CameraDialog checks before
            // launching the camera.
            CLogger.LogStackTrace(MODULE, "init - Failed to create temp file, ex: ", ioEx);
            close("Failed to create temp file");
        }
        catch( SecurityException secEx )
        {
            CLogger.LogStackTrace(MODULE, "init - SecurityException caught, ex: ", secEx);
            close( "Temp file cannot be created" );
        }
    }

    /**
     * Replies with {"filename": file}; JSONObject.quote escapes quotes and backslashes so any path
     * yields valid JSON. If parsing fails anyway, accept receives null.
     */
    public void returnSuccess(String file)
    {
        JSONObject obj = null;
        try
        {
            obj = new JSONObject("{ \"" + CAMERA_KEY_FILENAME + "\" : " + JSONObject.quote(file) + " }");
        }
        catch (JSONException ex)
        {
            CLogger.LogStackTrace(MODULE, "returnSuccess - Failed to build JSONObject with filename, ex: ", ex);
        }

        accept(obj);
    }

    /**
     * Replies with {"error": result} and also sends a PhotoCapture Failure analytics event
     * carrying the same text.
     */
    public void returnFailed(String result)
    {
        JSONObject obj = null;
        try
        {
            obj = new JSONObject("{ \"error\" : " + JSONObject.quote(result) + " }");
        }
        catch(JSONException ex)
        {
            CLogger.LogStackTrace(MODULE, "returnFailed - Failed to build JSONObject with error string, ex: ", ex);
        }

        error(obj);
        CogAndroidHelper.DeviceAnalyticsSendEvent("PhotoCapture", "Failure", result);
    }

    @Override
    public boolean validateConfig()
    {
        // filename, width, height and quality are required: getString and getInt throw
        // JSONException when a key is missing or not convertible, and the method returns false.
        // The remaining keys are optional and default to false or null.
        try
        {
            filename = getConfig().getString(CAMERA_KEY_FILENAME) + ".jpeg";
            if(filename == null)
            {
                return false;
            }

            width = getConfig().getInt(CAMERA_KEY_WIDTH);
            height = getConfig().getInt(CAMERA_KEY_HEIGHT);
            quality = getConfig().getInt(CAMERA_KEY_QUALITY);

            newCameraAPI = getConfig().optBoolean(CAMERA_KEY_NEW_CAMERA_API, false);

            final JSONObject visionEngineOptions = getConfig().optJSONObject(CAMERA_VISION_ENGINE_OPTIONS);
            // Stays null when either the visionengine object or its config entry is absent.
            visionEngineConfig = visionEngineOptions == null ? null : visionEngineOptions.optJSONObject(CAMERA_VISION_ENGINE_CONFIG);
            useVisionEngine = visionEngineOptions == null ? false : visionEngineOptions.optBoolean(CAMERA_VISION_ENGINE_ENABLE, false);
            disableImageConfirmation = getConfig().optBoolean(CAMERA_KEY_DISABLE_IMAGE_CONFIRMATION, false);
        }
        catch(JSONException ex)
        {
            CLogger.LogStackTrace(MODULE, "validateConfig - Failed to validate configuration, ex: ", ex);
            return false;
        }

        return true;
    }

    @Override
    public void close(String message)
    {
        // Reports message as an error to the host and records a PhotoCapture Failure analytics
        // event; init uses this for each start-up failure.
        String strError = "{ error : \"" + message + "\"}";
        JSONObject obj = null;
        try
        {
            obj = new JSONObject(strError);
        }
        catch(JSONException ex)
        {
            CLogger.LogStackTrace(MODULE, "close - Failed to build JSONObject with error message, ex: ", ex);
        }

        error(obj);
        CogAndroidHelper.DeviceAnalyticsSendEvent("PhotoCapture", "Failure", message);
    }

    /**
     * Downscales source to fit the configured width and height, rotates it per its EXIF
     * orientation, writes it as JPEG at the configured quality into destination, then deletes
     * source. Returns the final bitmap, or null when the source is missing, decoding or scaling
     * fails, or an I/O error occurs.
     */
    protected Bitmap resizeImage(File source, File destination)
    {
        Bitmap resized = null;
        try
        {
            if(!source.exists())
            {
                CLogger.Log(500, MODULE, "CameraBase:: resizeImage file no exist");
                return resized;
            }

            if(!destination.exists())
            {
                destination.createNewFile();
            }

            String filePath = source.getPath();

            BitmapFactory.Options options = new BitmapFactory.Options();
            // A bounds-only decode reads the picture dimensions without allocating pixel memory.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);

            int orgHeight = options.outHeight;
            int orgWidth = options.outWidth;

            // Calculate inSampleSize
            options.inSampleSize = calculateInSampleSize(orgHeight, orgWidth, width, height);

            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
            Bitmap bmp = BitmapFactory.decodeFile(filePath, options);
            if(null == bmp)
            {
                CLogger.Log(500, MODULE, "CameraBase:: resizeImage decodeFile failed");
                return resized;
            }

            // Keeps the aspect ratio: with a 800x600 target, a 3000x4000 portrait gets destWidth =
            // 600*3000/4000 = 450 (450x600), and a 4000x3000 landscape gets destHeight =
            // 800*3000/4000 = 600 (800x600). Integer division truncates.
            int destWidth = width;
            int destHeight = height;

            if(orgHeight > orgWidth)
            {
                destWidth = destHeight * orgWidth / orgHeight;
            }
            else
            {
                destHeight = destWidth * orgHeight / orgWidth;
            }

            resized = Bitmap.createScaledBitmap(bmp, destWidth, destHeight, true);
            if(resized == null)
            {
                CLogger.Log(500, MODULE, "CameraBase:: resizeImage createScaledBitmap failed");
                return resized;
            }

            // Orientation is read from the source file's EXIF, since BitmapFactory does not apply
            // it. Rotation happens after scaling, so 90 and 270 swap the output size, e.g. 450x600
            // becomes 600x450. Other orientation values leave the bitmap as is.
            ExifInterface ei = new ExifInterface(source.getPath());
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED);

            switch (orientation)
            {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    resized = rotate(resized, 90);
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    resized = rotate(resized, 180);
                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    resized = rotate(resized, 270);
                    break;
            }

            // The stream is closed in finally even if compress throws.
            FileOutputStream out = new FileOutputStream(destination);
            try
            {
                resized.compress(Bitmap.CompressFormat.JPEG, quality, out);
                out.flush();
            }
            finally
            {
                out.close();
            }

            // The source is removed only after the output is written; any exception above leaves
            // it in place.
            source.delete();
        }
        catch(FileNotFoundException fileEx)
        {
            CLogger.LogStackTrace(0, "resizeImage - FileNotFoundException caught:", fileEx);
            return null;
        }
        catch(IOException ioEx)
        {
            CLogger.LogStackTrace(0, "resizeImage - IOException caught:", ioEx);
            return null;
        }

        return resized;
    }

    /**
     * Returns false for a null context; otherwise reports whether the device has FEATURE_CAMERA,
     * the rear-facing camera feature.
     */
    protected boolean checkCameraHardware(Context context)
    {
        if (context != null)
        {
            return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
        }
        else
        {
            return false;
        }
    }

    /**
     * Copies src into dest, then deletes src. Returns false and keeps src when the copy fails;
     * otherwise the return value is the result of deleting src. When
     * src does not exist, delete has nothing to remove and returns false.
     */
    protected static boolean moveFile(File src, File dest)
    {
        if(src != null && dest != null)
        {
            FileInputStream fileInputStream = null;
            FileOutputStream fileOutputStream = null;
            try
            {
                // Copy the file contents if the source exists; the source is deleted afterwards.
                if(!src.exists())
                {
                    return src.delete();
                }

                if(!dest.exists())
                {
                    dest.createNewFile();
                }

                fileInputStream = new FileInputStream(src);
                fileOutputStream = new FileOutputStream(dest);
                // Copies the whole source length from position 0; opening dest with
                // FileOutputStream truncates any earlier content.
                fileOutputStream.getChannel().transferFrom(fileInputStream.getChannel(), 0, fileInputStream.getChannel().size());
            }
            catch(FileNotFoundException fileEx)
            {
                CLogger.LogStackTrace(0, "moveFile - FileNotFoundException caught:", fileEx);
                return false;
            }
            catch(IOException ioEx)
            {
                CLogger.LogStackTrace(0, "moveFile - IOException caught:", ioEx);
                return false;
            }
            finally
            {
                // Close errors are only logged and do not change the returned result.
                try
                {
                    if(fileInputStream != null)
                        fileInputStream.close();
                    if(fileOutputStream != null)
                        fileOutputStream.close();

                }
                catch(IOException ioEx)
                {
                    CLogger.LogStackTrace(0, "moveFile - IOException caught:", ioEx);
                }
            }

            return src.delete();
        }
        else
        {
            return src.delete();
        }
    }

    @Override
    public void onFinish(int resultCode)
    {
        // Change the static flag - we don't have a reference to the dialog
        cameraShowing = false;

        // The success branch returns early on every success path; anything else falls through to
        // returnFailed below.
        if(resultCode == Activity.RESULT_OK)
        {
            try
            {
                long elapsedTimeMs = SystemClock.elapsedRealtime() - deviceAnalyticsTimerStart;
                CogAndroidHelper.DeviceAnalyticsUpdateMetric("PhotoCaptureSuccessCount", 1);
                CogAndroidHelper.DeviceAnalyticsUpdateMetric("PhotoCaptureSuccessMsecs", elapsedTimeMs);
                deviceAnalyticsTookPhoto = true;
                // Resetting the timer together with the took-photo flag keeps a later cancel from
                // recording an abort.
                deviceAnalyticsTimerStart = 0;

                if(!newCameraAPI)
                {
                    CLogger.Log(500, MODULE, "onFinish:: file saved to:" + tempFilename);
                    File source = new File(tempFilename);
                    File destination = new File(filename);

                    (destination.getParentFile()).mkdirs();

                    if(source.exists())
                    {
                        boolean copied = false;
                        // A negative width, or a negative height with quality 100, moves the file
                        // unchanged; otherwise it is resized. For example width -1 moves, while
                        // width 800, height -1, quality 90 resizes.
                        if(width < 0 || (height < 0 && quality == 100))
                        {
                            copied = moveFile(source, destination);
                        }
                        else if(resizeImage(source, destination) != null)
                        {
                            copied = true;
                        }
                        CLogger.Log(500, MODULE, "onFinish:: copy ret:" + destination.exists() + "," + copied);
                        // Success requires both the reported copy and the file actually existing
                        // at the destination.
                        if(destination.exists() && copied)
                        {
                            returnSuccess(filename);
                            return;
                        }
                    }
                }
                else
                {
                    if((new File(filename)).exists())
                    {
                        returnSuccess(filename);
                        return;
                    }
                }
            }
            catch(Exception e)
            {
                // Any exception is logged and ends in the returnFailed reply below.
                CLogger.Log(500, MODULE, "onFinish:: e:" + e.toString());
            }
        }
        else if(resultCode == Activity.RESULT_CANCELED)
        {
            // Camera closed without taking a picture
            CLogger.Log(500, MODULE, "onFinish:: camera closed without taking a picture.");
            // Returns so a cancelled capture is not also reported as a failure.
            cancel();
            return;
        }

        returnFailed("Failed to get image");
    }

    @Override
    public void cancel()
    {
        // Abort metrics are recorded only when timing was started by init and no photo was taken.
        if(!deviceAnalyticsTookPhoto && deviceAnalyticsTimerStart != 0)
        {
            long elapsedTimeMs = SystemClock.elapsedRealtime() - deviceAnalyticsTimerStart;
            CogAndroidHelper.DeviceAnalyticsUpdateMetric("PhotoCaptureAbortCount", 1);
            CogAndroidHelper.DeviceAnalyticsUpdateMetric("PhotoCaptureAbortMsecs", elapsedTimeMs);
        }

        super.cancel();
    }

    /**
     * Returns a new bitmap rotated by angle degrees around its origin, with filtering enabled.
     */
    public static Bitmap rotate(Bitmap in, int angle)
    {
        int width = in.getWidth();
        int height = in.getHeight();
        Matrix m = new Matrix();
        m.postRotate(angle);
        return Bitmap.createBitmap(in, 0, 0, width, height, m, true);
    }

    /**
     * Rounds each picture-to-request ratio and takes the smaller. resizeImage passes height first:
     * a 3000x4000 portrait against 800x600 gives heightRatio round(4000/600) = 7 and widthRatio
     * round(3000/800) = 4, so 4. Returns 1 when the picture already fits both limits.
     */
    public static int calculateInSampleSize(int picHeight, int picWidth, int reqWidth, int reqHeight)
    {
        if (picHeight > reqHeight || picWidth > reqWidth)
        {
            int halfHeight = picHeight;
            int halfWidth = picWidth;

            int heightRatio = Math.round((float) halfHeight / (float) reqHeight);
            int widthRatio = Math.round((float) halfWidth / (float) reqWidth);

            return Math.min(heightRatio, widthRatio);
        }
        return 1;
    }
}
