/*
 * Shows a full-screen CameraX preview from the back camera and captures one still image into a
 * temporary file. After an optional confirmation screen, it moves or resizes that image to the
 * destination path and reports completion through onFinish(-1). The constructor reads the saved
 * flash mode and posts view setup to the main thread. Once the camera provider future resolves,
 * createCameraPreview binds preview and capture to the activity lifecycle, then wires the capture
 * button and the zoom and tap-to-focus gestures. A capture runs takePicture, then
 * saveImageCaptured, then either goes straight to processPicture or shows the confirmation view,
 * whose confirm button calls processPicture and whose retry button returns to the preview; cleanup
 * releases views and camera, stores the flash mode and deletes the temporary file.
 */
package com.melleno.selene.controls;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraControl;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.CameraInfoUnavailableException;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.FocusMeteringAction;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.MeteringPoint;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.melleno.selene.CLogger;
import com.melleno.selene.CogAndroidHelper;
import com.melleno.selene.DefaultActivity;
import com.melleno.selene.ParcelVisionController;
import com.melleno.selene.R;
import com.google.common.util.concurrent.ListenableFuture;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.ExecutionException;

import org.json.JSONObject;

/**
 * Fields are filled in three phases: the constructor sets file and the flash preferences,
 * initCameraButtonsAndView finds the views, and createCameraPreview sets the camera objects.
 * cleanup nulls many of them again.
 */
public class CameraPreview extends CameraBase
{
    //region Object Properties

    private int flashMode;
    /**
     * Temporary capture file built from tempFilename in init. saveImageCaptured writes the raw
     * capture into it, and cleanup deletes it.
     */
    private File file;
    /**
     * Bitmap handed to the vision engine. It starts as the sampled confirmation bitmap from
     * takePicture and is replaced by the resized output when processPicture resizes.
     */
    private Bitmap imageBitmap;
    private ImageButton flashButton;
    private ImageButton flashOffButton;
    private ImageButton flashOnButton;
    private ImageButton flashAutoButton;
    private PreviewView previewView;
    /**
     * Taken from the bound Camera in createCameraPreview; the pinch-zoom listener reads the
     * current zoom ratio from it.
     */
    private CameraInfo cameraInfo;
    /**
     * Null until the camera is bound, which setUpFlash and handleKeyEvent both check for before
     * using it.
     */
    private ImageCapture imageCapture;
    private ScaleGestureDetector scaleGestureDetector;
    private ConstraintLayout previewConstraint;
    private ConstraintLayout confirmationConstraint;
    private ImageView confirmationImage;
    /**
     * Set together with cameraInfo on a successful bind; zoom and tap-focus send their requests
     * through it.
     */
    private CameraControl cameraControl;
    private Button captureButton;
    private ImageButton cancelButton;
    private ImageButton confirmButton;
    private ImageButton retryButton;
    private LinearLayout layoutFlashOptions;
    private View inflatedView;
    private ProcessCameraProvider cameraProvider;
    private ListenableFuture<ProcessCameraProvider> cameraProviderFuture;
    /**
     * Private preferences holding the last chosen flash mode under the key cameraFlashState. The
     * constructor reads it and cleanup writes it back.
     */
    private SharedPreferences cameraFlashState;

    //endregion

    //region Constructor

    public CameraPreview(Context context, JSONObject instance, String callback)
    {
        super(context, instance, callback);

        // init has to run before the check below, because it is what builds file from
        // tempFilename.
        init();
        // Without a temp file there is nowhere to write the capture, so construction stops here
        // and no view or camera is ever set up.
        if (file == null)
        {
            CLogger.Log(100, 100044, "CameraPreview :: Cannot launch camera due to temp file not being created");
            return;
        }

        // The cast is needed because m_context is later passed to bindToLifecycle as the lifecycle
        // owner and used for the main executor.
        m_context = (DefaultActivity)context;

        //force portrait mode
        m_context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        cameraFlashState = m_context.getSharedPreferences("com.melleno.selene.controls", Context.MODE_PRIVATE);
        // Falls back to FLASH_MODE_OFF on first launch, when no value has been stored yet.
        flashMode = cameraFlashState.getInt("cameraFlashState", ImageCapture.FLASH_MODE_OFF);

        // View inflation and CameraX setup are posted to the main looper, so they run on the UI
        // thread after the constructor has returned. A failure in that setup is only logged.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                try{
                    initCameraButtonsAndView();
                }catch(Exception e){
                    CLogger.Log(100, 100044, "CameraPreview :: failed to initialise buttons/views: " + e);
                }

            }
        });
    }

    //endregion

    //region Initialisation Functions

    /**
     * The main code that sets up the Camera Preview instance.
     */
    public void initCameraButtonsAndView(){
        LayoutInflater inflater = (LayoutInflater) m_context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent; the host picks the view up through getView.
        inflatedView = inflater.inflate(R.layout.activity_camera, null);
        previewView = inflatedView.findViewById(R.id.cameraPreviewView);


        previewConstraint = inflatedView.findViewById(R.id.previewConstraint);
        confirmationConstraint = inflatedView.findViewById(R.id.confirmationConstraint);
        confirmationImage = inflatedView.findViewById(R.id.confirmationImage);
        layoutFlashOptions = inflatedView.findViewById(R.id.layoutFlashOptions);


        captureButton = inflatedView.findViewById(R.id.captureButton);

        // The provider is resolved asynchronously. Its listener runs on the main executor and goes
        // on to bind the camera, while the button wiring below carries on now.
        cameraProviderFuture = ProcessCameraProvider.getInstance(m_context);

        cameraProviderFuture.addListener(() -> {
            try
            {
                // get does not block here, because the listener only runs once the future has
                // completed.
                cameraProvider = cameraProviderFuture.get();
                createCameraPreview(cameraProvider);
            }
            catch (ExecutionException e)
            {
                CLogger.LogStackTrace(100044, "initCameraButtonsAndView - ExecutionException caught: ", e);
                returnFailed("ExecutionException caught in initCameraButtonsAndView");
            }
            catch (InterruptedException e)
            {
                CLogger.LogStackTrace(100044, "initCameraButtonsAndView - InterruptedException caught: ", e);
                returnFailed("InterruptedException caught in initCameraButtonsAndView");
            }
        }, ContextCompat.getMainExecutor(m_context));

        cancelButton = inflatedView.findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                CameraPreview.super.cancel();
            }
        });

        // Retry only returns to the live preview. The next capture overwrites the same temp file,
        // because FileOutputStream truncates it.
        retryButton = inflatedView.findViewById(R.id.retryButton);
        retryButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                resetCameraToRetry();
            }
        });

        confirmButton = inflatedView.findViewById(R.id.confirmButton);
        confirmButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                processPicture();
            }
        });

        flashButton = inflatedView.findViewById(R.id.flashButton);
        flashButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Shows the row of flash choices; each of the three option buttons below hides it
                // again.
                layoutFlashOptions.setVisibility(View.VISIBLE);
            }
        });

        //Set the initial flash mode icon, if none is set on first launch, then select off
        if(flashMode == ImageCapture.FLASH_MODE_OFF)
            flashButton.setImageResource(R.drawable.flashoff);
        else if(flashMode == ImageCapture.FLASH_MODE_ON)
            flashButton.setImageResource(R.drawable.flashon);
        else
            flashButton.setImageResource(R.drawable.ic_baseline_flash_auto_24);

        flashOffButton = inflatedView.findViewById(R.id.flashOffButton);
        flashOffButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                layoutFlashOptions.setVisibility(View.GONE);
                flashMode = ImageCapture.FLASH_MODE_OFF;
                flashButton.setImageResource(R.drawable.flashoff);
                // If the camera is already bound, setUpFlash pushes the new mode to ImageCapture.
                // Otherwise createCameraPreview reads flashMode when it builds ImageCapture.
                setUpFlash();
            }
        });

        flashOnButton = inflatedView.findViewById(R.id.flashOnButton);
        flashOnButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                layoutFlashOptions.setVisibility(View.GONE);
                flashMode = ImageCapture.FLASH_MODE_ON;
                flashButton.setImageResource(R.drawable.flashon);
                setUpFlash();
            }
        });

        flashAutoButton = inflatedView.findViewById(R.id.flashAutoButton);
        flashAutoButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                layoutFlashOptions.setVisibility(View.GONE);
                flashMode = ImageCapture.FLASH_MODE_AUTO;
                flashButton.setImageResource(R.drawable.ic_baseline_flash_auto_24);
                setUpFlash();
            }
        });
    }

    /**
     * Will process the picture taken, will get the confirmation image Bitmap to be passed to VisionEngine, if enabled.
     * Otherwise will process the image defined by the width/height parameters.
     */
    private void processPicture()
    {
        // Success requires the destination file to exist after either the resize or the move.
        boolean isSuccessful = false;
        try
        {
            CLogger.Log(500, 100044, "CameraPreview::processPicture - file saved to:" + tempFilename);

            File tempFile = new File(tempFilename);
            File destFile = new File(filename);
            // Creates any missing parent directories of the destination. The result is not
            // checked, so a failure shows up later as a missing destination file.
            destFile.getParentFile().mkdirs();

            Bitmap destBitmap = null;

            if (tempFile.exists())
            {
                // Resizing happens when a width is given together with either a height or a
                // quality other than 100. For example, width 800, height -1 and quality 100 moves
                // the file unchanged, while width 800, height -1 and quality 80 resizes it. A
                // negative width always moves.
                if (width >= 0 && (height >= 0 || quality != 100))
                {
                    destBitmap = resizeImage(tempFile, destFile);
                }
                else
                {
                    isSuccessful = moveFile(tempFile, destFile);
                }

                CLogger.Log(500, 100044, "CameraPreview::processPicture - copy ret:" + destFile.exists() + "," + isSuccessful);
                // After a resize, success means a non-null bitmap plus an existing file. After a
                // move, it means moveFile returned true plus an existing file.
                if (destFile.exists() && (isSuccessful || destBitmap != null))
                {
                    isSuccessful = true;
                    if (destBitmap != null)
                    {
                        // The resized bitmap replaces the confirmation bitmap, so the vision
                        // engine sees the final output rather than the preview sample.
                        imageBitmap = destBitmap;
                    }
                }
            }
        }
        catch (Exception e)
        {
            // A failure here is logged and reported through returnFailed instead of onFinish(-1).
            CLogger.Log(500, 100044, "CameraPreview::processPicture - e:" + e.toString());
            isSuccessful = false;
        }

        if (!isSuccessful)
        {
            returnFailed("Failed to get image");
            return;
        }

        // While the vision engine runs, the confirmation image is hidden and all three buttons are
        // made unclickable, so no confirm, retry or cancel can interleave. They are restored just
        // before onFinish.
        if (useVisionEngine)
        {
            confirmationImage.setVisibility(View.GONE);
            confirmButton.setClickable(false);
            retryButton.setClickable(false);
            cancelButton.setClickable(false);
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    // The work is posted to the main looper and then run on the Cordova activity's
                    // UI thread, so runModels executes synchronously on the UI thread for the time
                    // that gets logged.
                    CogAndroidHelper.getCordovaInstance().runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            long start = SystemClock.elapsedRealtime();
                            processPictureVisionEngine();
                            long end = SystemClock.elapsedRealtime();
                            CLogger.Log(600, 100044, "CameraPreview::parcelVision - Time taken - " + (end-start));
                            confirmationImage.setVisibility(View.VISIBLE);
                            confirmButton.setClickable(true);
                            retryButton.setClickable(true);
                            cancelButton.setClickable(true);
                            onFinish(-1);
                        }
                    });

                }
            });
        }
        else
        {
            onFinish(-1);
        }
    }

    /**
     * Allows the user the ability to zoom or focus on items on the preview screen.
     */
    private void setUpZoomAndTapFocus()
    {
        // Each onScale call multiplies the current zoom ratio by the incremental scale factor. For
        // example, ratio 2.0 with factor 1.1 requests 2.2; because each factor is relative to the
        // previous event, successive calls compound.
        scaleGestureDetector = new ScaleGestureDetector(m_context, new ScaleGestureDetector.SimpleOnScaleGestureListener()
        {
            @Override
            public boolean onScale(ScaleGestureDetector detector)
            {
                // During the scaling, this function will be called repeatedly as changes are
                // made to the scale factor.
                float currentZoomRatio = cameraInfo.getZoomState().getValue().getZoomRatio();

                float delta = detector.getScaleFactor();

                cameraControl.setZoomRatio(currentZoomRatio * delta);

                return true;
            }
        });

        // Every touch is fed to the scale detector first. ACTION_UP then starts focus and metering
        // at the touch point, converted from view coordinates by the preview's metering point
        // factory; the last finger lifting after a pinch also gives ACTION_UP.
        previewView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                scaleGestureDetector.onTouchEvent(event);

                if(event.getAction() == MotionEvent.ACTION_UP) {
                    MeteringPoint point = previewView.getMeteringPointFactory().createPoint(event.getX(), event.getY());

                    FocusMeteringAction.Builder action = new FocusMeteringAction.Builder(point);
                    cameraControl.startFocusAndMetering(action.build());
                }
                // Returning true consumes the event, so the rest of the gesture keeps arriving at
                // this listener.
                return true;
            }
        });
    }

    /**
     * Resets the camera to be able to re-take a picture.
     */
    private void resetCameraToRetry(){
        previewConstraint.setVisibility(View.VISIBLE);
        confirmationConstraint.setVisibility(View.GONE);
        // Re-enables the capture button that was disabled by the capture click or by the camera
        // key.
        captureButton.setEnabled(true);
    }

    /**
     * Sets the camera view to the image confirmation stage.
     */
    private void setPictureConfirmationView(){
        previewConstraint.setVisibility(View.GONE);
        confirmationConstraint.setVisibility(View.VISIBLE);
    }

    //region Vision Engine Functions

    /**
     * Calls the parcelVision instance to process the image taken.
     */
    private void processPictureVisionEngine(){
        ParcelVisionController parcelVisionController = new ParcelVisionController();
        // imageBitmap is normally the confirmation bitmap or the resized bitmap. The saved
        // destination file is decoded in full only when no bitmap is held, as on the
        // disabled-confirmation path after a move.
        if (imageBitmap == null)
            imageBitmap = BitmapFactory.decodeFile(filename);

        parcelVisionController.runModels(visionEngineConfig, imageBitmap);
    }

    //endregion

    /**
     * Saves the picture that was taken to a file location and initialise this for further processing.
     * @param previewImage - the captured image.
     * @return false when saving failed, which has already been reported
     */
    private boolean saveImageCaptured(ImageProxy previewImage) {
        FileOutputStream outputStream = null;

        try {
            // Copies the first plane's buffer whole into a byte array and writes those bytes
            // unchanged into the temp file.
            ByteBuffer buffer = previewImage.getPlanes()[0].getBuffer();

            byte[] bytes = new byte[buffer.capacity()];

            buffer.get(bytes);

            outputStream = new FileOutputStream(this.file);
            outputStream.write(bytes);

            CLogger.Log(500, 100044, "Image has been successfully saved.");

        } catch (FileNotFoundException ex){
            CLogger.Log(500, 100044, "FileNotFoundException caught: " + ex);

            // Both failure paths report through returnFailed before returning false, so the caller
            // only has to stop. onDestroy here only logs.
            returnFailed("File does not exist.");
            onDestroy();
            return false;

        } catch (IOException ioEx) {
            CLogger.Log(500, 100044, "IOException caught: " + ioEx);

            returnFailed("IOException has caused save failure.");
            onDestroy();
            return false;
        } finally {
            // The ImageProxy is closed on every path, which CameraX needs before it can deliver
            // further images.
            if(previewImage != null) {
                previewImage.close();
            }
            if(outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ioEx) {
                    CLogger.Log(100, 100044, "Failed to close image file, ex: " + ioEx);
                }
            }
        }
        return true;
    }

    /**
     * What happens when the user selects to take an image with CameraX.
     */
    private void takePicture()
    {
        // The callback runs on the main executor, so it can update the views directly.
        imageCapture.takePicture(ContextCompat.getMainExecutor(m_context), new ImageCapture.OnImageCapturedCallback()
        {
            @Override
            public void onCaptureSuccess(@NonNull ImageProxy image) {
                // After a failed save, the capture button stays disabled and nothing further
                // happens in this callback.
                if (!saveImageCaptured(image))
                    return;

                //When disabled, will handle processing of the image not in CameraX
                if(disableImageConfirmation)
                {
                    // The confirmation screen is shown with its image and buttons hidden while
                    // processPicture runs straight away, so the user gets no confirm or retry
                    // choice.
                    confirmationImage.setVisibility(View.GONE);
                    confirmButton.setVisibility(View.GONE);
                    retryButton.setVisibility(View.GONE);
                    cancelButton.setVisibility(View.GONE);
                    setPictureConfirmationView();
                    processPicture();
                }
                else
                {
                    try
                    {
                        // Decodes a downsampled copy for display, using the requested width and
                        // height. This copy is also what the vision engine receives unless a
                        // resize replaces it.
                        imageBitmap = decodeSampledBitmapFromFile(file, width, height);
                        confirmationImage.setImageBitmap(imageBitmap);
                    }
                    catch (Exception e)
                    {
                        CLogger.LogStackTrace(100044, "onCaptureSuccess - Error occurred when setting image to preview, ex: ", e);
                        close("Failed to set image for preview");
                        return;
                    }

                    // Only a 90-degree capture rotation is corrected, and only by rotating the
                    // ImageView; the bitmap and the saved bytes stay untouched.
                    if(image.getImageInfo().getRotationDegrees() == 90)
                        confirmationImage.setRotation(90);

                    setPictureConfirmationView();
                }
            }

            @Override
            public void onError(@NonNull ImageCaptureException exception) {
                // The failure is reported through returnFailed, and the capture button is left
                // disabled.
                super.onError(exception);

                CLogger.LogStackTrace(100044, "takePicture - ImageCaptureException caught: ", exception);
                returnFailed("ImageCaptureException caught in takePicture");
            }
        });
    }

    /**
     * Generates the basic camera preview in the app.
     * @param cameraProvider CameraX provider
     */
    private void createCameraPreview(ProcessCameraProvider cameraProvider) {
        Preview preview = new Preview.Builder().build();
        preview.setSurfaceProvider(previewView.getSurfaceProvider());

        // The current flashMode is fixed into ImageCapture at build time; later changes reach it
        // through setUpFlash.
        imageCapture = new ImageCapture.Builder()
                .setFlashMode(flashMode)
                .build();

        CameraSelector cameraSelector = new CameraSelector.Builder()
                .requireLensFacing(CameraSelector.LENS_FACING_BACK)
                .build();

        try
        {
            // A missing back camera closes the control. If availability cannot be determined, the
            // exception is only logged and binding is attempted anyway.
            boolean camAvailability = cameraProvider.hasCamera(cameraSelector);
            if(!camAvailability)
            {
                CLogger.Log(100, 100044, "CameraPreview::createCameraPreview - Unable to detect the requested camera, perhaps its not supported on the device");
                close("Unable to detect the requested camera");
                return;
            }
        }
        catch (CameraInfoUnavailableException e)
        {
            CLogger.Log(500, 100044, "CameraPreview::createCameraPreview: Exception caught trying to check for the camera availability, error: " + e);
        }

        try{
            // Binds preview and capture to the activity's lifecycle, so CameraX starts and stops
            // them along with it. The control and info taken here are what zoom and focus use.
            Camera camera = cameraProvider.bindToLifecycle(m_context, cameraSelector, imageCapture, preview);
            cameraControl = camera.getCameraControl();
            cameraInfo = camera.getCameraInfo();
        }catch(IllegalStateException e){
            CLogger.Log(100, 100044, "CameraPreview::createCameraPreview: Exception caught trying to bind the camera to lifecycle, error:" + e);
            close("Failed to setup camera to listen for the lifecycle states");
            return;
        }catch(IllegalArgumentException e){
            CLogger.Log(100, 100044, "CameraPreview::createCameraPreview: Exception caught due to invalid camera selector provided, error:" + e);
            close("Failed to setup camera");
            return;
        }

        captureButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                CLogger.Log(600, 100044, "Capture button has been clicked - attempting to capture image.");
                // Disabling the button blocks a second capture until resetCameraToRetry enables it
                // again.
                captureButton.setEnabled(false);
                takePicture();
            }
        });

        // Gesture setup comes last because its listeners dereference cameraControl and cameraInfo,
        // which are only set once binding has succeeded.
        setUpZoomAndTapFocus();
    }

    /**
     * Sets up the flash mode for CameraX with the current mode.
     */
    private void setUpFlash()
    {
        // Before binding there is no ImageCapture; the mode then waits in flashMode until
        // createCameraPreview builds one.
        if (imageCapture != null)
            imageCapture.setFlashMode(flashMode);
    }

    /**
     * Decodes and resizes a captured image based on the requested width and height.
     */
    private Bitmap decodeSampledBitmapFromFile(File file, int reqWidth, int reqHeight)
    {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image dimensions, without allocating pixels. Note that
        // calculateInSampleSize takes the height before the width.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options.outHeight, options.outWidth, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        // The second pass decodes with the chosen sample size; for example, a 4000 by 3000 image
        // with inSampleSize 4 gives 1000 by 750. BitmapFactory returns null if the file cannot be
        // decoded.
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    //endregion

    //region Overridden Functions - Cleanup, Keys, View etc

    @Override
    public void init()
    {
        // The base init runs first. file stays null when no tempFilename is available, and the
        // constructor treats that as fatal.
        super.init();
        if (tempFilename != null)
        {
            file = new File(tempFilename);
        }
    }

    @Override
    public void cleanup()
    {
        // Listeners are removed before each reference is dropped, so the detached views no longer
        // call back into this object.
        m_context = null;
        if(captureButton != null)
        {
            captureButton.setOnClickListener(null);
            captureButton = null;
        }

        if(cancelButton != null)
        {
            cancelButton.setOnClickListener(null);
            cancelButton = null;
        }

        if(confirmButton != null)
        {
            confirmButton.setOnClickListener(null);
            confirmButton = null;
        }

        if(retryButton != null)
        {
            retryButton.setOnClickListener(null);
            retryButton = null;
        }

        if(inflatedView != null)
        {
            inflatedView.setOnClickListener(null);
            inflatedView = null;
        }

        if(previewView != null)
        {
            previewView.setOnTouchListener(null);
            previewView = null;
        }

        if(cameraProvider != null)
            cameraProvider.unbindAll();

        cameraProviderFuture = null;
        previewConstraint = null;
        confirmationConstraint = null;
        confirmationImage = null;
        imageCapture = null;
        cameraControl = null;
        cameraInfo = null;

        // Saves the flash choice under the key the constructor reads, so the next camera opens
        // with it. apply writes to disk asynchronously.
        if (cameraFlashState != null)
            cameraFlashState.edit().putInt("cameraFlashState", flashMode).apply();

        // file is cleared only when it still exists on disk.
        if(file != null && file.exists())
        {
            file.delete();
            file = null;
        }
    }

    @Override
    public void onDestroy()
    {
        // Only logs; saveImageCaptured calls it after a failed save, so it releases nothing.
        CLogger.Log(500, 100044, "onDestroy for CameraPreview has been called.");
    }

    @Override
    public void handleKeyEvent(KeyEvent event)
    {
        if (event.getKeyCode() == KeyEvent.KEYCODE_CAMERA)
        {
            // Ignored until the camera is bound, after cleanup, and while the button is disabled
            // during a capture or on the confirmation screen.
            if (imageCapture == null || captureButton == null || !captureButton.isEnabled())
                return;
            CLogger.Log(500, 0, "KEYCODE_CAMERA has been caught in CameraPreview - taking picture.");
            // The hardware camera key disables the capture button while it captures, like a tap.
            captureButton.setEnabled(false);
            takePicture();
        }
    }

    @Override
    public void onPause()
    {
        CLogger.Log(500, 100044, "onPause for CameraPreview has been called.");
    }

    @Override
    public void onResume()
    {
        CLogger.Log(500, 100044, "onResume for CameraPreview has been called.");
    }

    @Override
    public View getView()
    {
        // Null until the setup posted by the constructor has run, and null again after cleanup.
        return inflatedView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Relies on setUpZoomAndTapFocus having created the detector, which happens only after the
        // camera has been bound.
        scaleGestureDetector.onTouchEvent(event);

        return true;
    }

    //endregion

}
