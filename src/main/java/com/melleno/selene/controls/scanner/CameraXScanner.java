package com.melleno.selene.controls.scanner;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.media.Image;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Range;
import android.util.Size;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.camera.camera2.interop.Camera2Interop;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraControl;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.CameraInfoUnavailableException;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ExperimentalGetImage;
import androidx.camera.core.FocusMeteringAction;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.MeteringPoint;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;

import com.melleno.selene.CLogger;
import com.melleno.selene.CogAndroidHelper;
import com.melleno.selene.DefaultActivity;
import com.melleno.selene.R;
import com.melleno.selene.controls.BaseView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.mlkit.vision.barcode.Barcode;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScannerOptions;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.common.InputImage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The CameraXScanner class uses Google's ML Kit Barcode Scanning and Google's CameraX libraries to provide barcode reads.
 * It is written in native java and deals directly with the camera; barcode detection and validation happen here
 * and the results are sent to the Javascript side.
 */
@SuppressLint("SetTextI18n")
public class CameraXScanner extends BaseView {

    static final int MODULE = 100067;

    private static String CAM_ID = "0";

    private static String EVENT_BARCODE = "barcode";
    private static String EVENT_SEND_BARCODE = "send_barcode";
    private static String EVENT_PARAMETER = "parameter";
    private static String EVENT_ITEMNAME = "itemName";
    private static String EVENT_TYPE = "eventType";

    private static String BARCODE_CODE = "code";
    private static String BARCODE_TYPE = "type";
    private static String BARCODE_CANCELLED = "cancelled";


    private boolean cancelled = true;
    private View inflatedView;
    private PreviewView previewView; //element that show the camera preview to the user.
    private ImageButton flashButton; //button allowing user to toggle the torch
    private CameraSelector cameraSelector;
    private ProcessCameraProvider cameraProvider;
    private Camera camera;
    private ListenableFuture<ProcessCameraProvider> cameraProviderFuture;
    private CameraControl cameraControl;
    private CameraInfo cameraInfo;
    private ImageAnalysis imageAnalysis; //used to analyze frames from the camera preview.
    private ExecutorService analysisExecutor;
    private Scanner scanner;
    private ArrayList<Symbology> symbologies = new ArrayList<>();
    private Preview preview;
    private SharedPreferences storedCameraXScannerFlashState; //shared preference to keep the state of the flash button (on/off) persistent

    //following variables are used for acquiring diagnostic info to log and send to device analytics when needed.
    private ArrayList<Long> timeBetweenFrameAnalysis; //time between each frame being analyzed. If fps for preview is set high this should be very low.
    private int framesAnalyzed = 0;
    private ArrayList<Long> timeToAnalyzeFrames; //time from starting barcode detection on a frame until it completes.
    private ArrayList<Long> timeToProcessFrames; //time spent processing the barcodes detected in a frame.
    private int barcodesDetected = 0;
    private int notAccepted_BoundingBox = 0;
    private int notAccepted_supportedSymbology = 0;
    private int notAccepted_Regex = 0;
    private int notAccepted_Length = 0;
    private boolean analyzeCalledBefore = false;
    private int notAccepted_Unique = 0; //Number of unique barcodes we have scanned but not accepted since last successfully scanned one
    private int lifetimeAccepted = 0; //Number of barcodes we have accepted since the scanner has come into existence.
    private long analyticsCumulativeTime = 0; // For analytics: Cumulative time spent scanning since last successful scan or after the first pause event
    private long analyticsCurrentStart = 0;

    private boolean isResume = false;

    private boolean singleShotScanned = false;
    private ViewGroup.LayoutParams origLayoutParams = null;

    private boolean flashState;
    private int screenWidth;
    private int screenHeight;

    //following variables are the config values passed by the user when starting the scanner
    private boolean isContinuous;
    private int scannerHeight;  //Minimum value is greater than 0 and maximum value is 100. If 100 then it will take up the whole screen.
    private boolean playVibration;
    private boolean playBeep;
    private boolean forceAutoFocus;
    private int forceAutoFocusInterval;

    /**
     * Constructor for the CameraXScanner object. Configuration variables set by the client-side Javascript, which define behaviour of the scanner, are
     * passed in via a JSON object. We retrieve the flash state which may have been set from a previous scan,
     * so that it is retained between screens. If we cannot retrieve that value assume the default value,
     * subsequently analyze the JSON object and populate the variables for the scanner such as continuous scanning, representation of the viewfinder
     * in the UI etc. Finally, the view should be initialized in a UI thread, otherwise the view might refuse to load.
     *
     * @param context the current instance of the application
     * @param config Configuration data passed from Javascript for the BarcodeScanner item
     * @param itemName String representing identifier for the control in the application
     */

    @SuppressWarnings("NullableProblems")
    public CameraXScanner(Context context, JSONObject config, String itemName) {
        super(context, config, itemName);

        screenWidth = 0;
        screenHeight = 0;
        JSONObject symbologiesObject = null;

        timeBetweenFrameAnalysis = new ArrayList<>();
        timeToAnalyzeFrames = new ArrayList<>();
        timeToProcessFrames = new ArrayList<>();

        this.isResume = false;

        analyticsCurrentStart = SystemClock.elapsedRealtime();

        storedCameraXScannerFlashState = m_context.getSharedPreferences("com.melleno.selene.controls", Context.MODE_PRIVATE);
        // This defaults to off when no state has been saved yet.
        flashState = storedCameraXScannerFlashState.getBoolean("storedCameraXScannerFlashState", false);

        CLogger.Log(500, MODULE, "CameraXScanner :: The torch was previously set to " + flashState);

        m_context = ((DefaultActivity)context);

        // we will set it to portrait to match the orientation of the application.
        m_context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        //set up screen measurements
        Display display = m_context.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getRealSize(size);
        // The smaller real dimension is used as the width, so it is the portrait width even if the
        // display currently reports landscape.
        screenWidth = Math.min(size.x, size.y);

        Point sizePoint = new Point();
        Point sizePoint2 = new Point();
        display.getCurrentSizeRange(sizePoint2, sizePoint);
        // The height comes from the largest size in the current size range, not from the real
        // size, so it can be smaller than the physical panel height.
        screenHeight = Math.min(sizePoint.x, sizePoint.y);

        CLogger.Log(500, MODULE, "CameraXScanner view values - Height: "+screenHeight+", Width: "+screenWidth);

        //this will check if we actually have a functioning camera, if not we close the scanner.
        //We should do this before the try/catch block just below to prevent unnecessary logging.
        if(!checkCameraHardware(m_context))
        {
            close("device has no camera");
            return;
        }

        try {
            //Retrieve configuration variables from config sent form Javascript
            this.isResume = config.getBoolean("isResume");
            CLogger.Log(500, MODULE, "CameraXScanner :: isResume "+this.isResume);
        }
        catch(JSONException e) {
            this.isResume = false;
        }

        try {
            this.isContinuous = config.getBoolean("isContinuous");
            CLogger.Log(500, MODULE, "CameraXScanner :: isContinuous "+this.isContinuous);
        }
        catch(JSONException e) {
            CLogger.Log(700, MODULE, "CameraXScanner :: failed to get isContinuous from config, assuming that it is a single shot scan: error : "+e);
            this.isContinuous = false;
        }

        try {
            this.scannerHeight = config.getInt("size");
            CLogger.Log(500, MODULE, "CameraXScanner :: The size of the scanner is  "+scannerHeight+"% of the screen");
            // Sizes outside 1..100 fall back to 100, which means full screen with no resizing of
            // the Javascript view.
            if(scannerHeight <= 0 || scannerHeight > 100)
            {
                scannerHeight = 100;
                CLogger.Log(500, MODULE, "CameraXScanner :: Used invalid size for the scanner resorting to full screen");
            }
        }
        catch(JSONException e) {
            CLogger.Log(700, MODULE, "CameraXScanner :: failed to get size from config, assuming that it is a single shot scan and the size is 100: error : "+e);
            this.scannerHeight = 100;
        }

        try {
            this.playVibration = config.getBoolean("vibration");
            CLogger.Log(500, MODULE, "CameraXScanner :: vibration "+this.playVibration);
        }
        catch(JSONException e) {
            CLogger.Log(700, MODULE, "CameraXScanner :: failed to get vibration bool from config, resorting to true: error : "+e);
            this.playVibration = true;
        }

        try {
            this.playBeep = config.getBoolean("beep");
            CLogger.Log(500, MODULE, "CameraXScanner :: beep "+this.playBeep);
        }
        catch(JSONException e) {
            CLogger.Log(700, MODULE, "CameraXScanner :: failed to get beep bool from config, resorting to true: error : "+e);
            this.playBeep = true;
        }

        try {
            this.forceAutoFocus = config.getBoolean("forceAutoFocus");
            CLogger.Log(500, MODULE, "CameraXScanner :: forceAutoFocus "+this.forceAutoFocus);
        }
        catch(JSONException e) {
            CLogger.Log(700, MODULE, "CameraXScanner :: failed to get forceAutoFocus bool from config, resorting to false: error : "+e);
            this.forceAutoFocus = false;
        }

        try {
            this.forceAutoFocusInterval = config.getInt("forceAutoFocusInterval");
            // The interval never drops below 2000 ms, whether the value is small, zero or
            // negative.
            if (this.forceAutoFocusInterval < 2000) {
                //Rate limiting
                this.forceAutoFocusInterval = 2000;
            }
            CLogger.Log(500, MODULE, "CameraXScanner :: forceAutoFocusInterval "+this.forceAutoFocusInterval);
        }
        catch(JSONException e) {
            CLogger.Log(700, MODULE, "CameraXScanner :: failed to get forceAutoFocusInterval int from config, resorting to 2000: error : "+e);
            this.forceAutoFocusInterval = 2000;
        }

        try {
            //Extract the symbologies from the config.
            symbologiesObject = config.getJSONObject("symbologies");
        }
        catch(JSONException e) {
            CLogger.Log(100, MODULE, "CameraXScanner :: failed to retrieve symbologies: error: "+e);
        }

        // A missing or empty symbologies object leaves the list empty, which the scanner treats as
        // accept-all.
        if(symbologiesObject != null) {
            if(symbologiesObject.length() == 0) {
                CLogger.Log(700, MODULE, "CameraXScanner :: symbologies are empty assuming that we need to scan all of them");
            }
            else {
                parseSymbologies(symbologiesObject);
            }
        }

        //the value of scannerHeight should be between 0 and 100 if we use a value of 100 then it will take up the full screen.
        if(scannerHeight > 0 && scannerHeight < 100) {
            m_context.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    View view = m_context.getAppView().getView();
                    origLayoutParams = view.getLayoutParams();
                    // The Javascript view keeps the part of the screen the scanner does not use
                    // and is pinned to the bottom. Example: screenHeight 2000 and size 40 leave
                    // 2000 - 800 = 1200 pixels for it.
                    view.setLayoutParams(new FrameLayout.LayoutParams(screenWidth,
                                    (screenHeight - ((screenHeight * scannerHeight) / 100)),
                                    Gravity.BOTTOM));
                }
            });
        }

        Handler handle = new Handler(Looper.getMainLooper());
        // View creation is posted to the main looper, so the constructor returns before the layout
        // and camera are set up.
        handle.post(new Runnable() {
            @Override
            public void run() {
                try {
                    initCameraButtonsAndView(symbologies);
                }
                catch(Exception e)
                {
                    CLogger.Log(100, MODULE, "CameraXScanner :: failed to initialise buttons/views: "+e);
                }
            }
        });
    }

    /**
     * Sets up the view for CameraXScanner taking up the specified percentage of the screen.
     * We also want to initialize the button which will allow the user to toggle the flash, and the zoom and tap-to-focus handling.
     *
     * @param symbologies bar code symbologies that the scanner will support
     */
    @SuppressLint("ClickableViewAccessibility")
    public void initCameraButtonsAndView(ArrayList<Symbology> symbologies)
    {
        inflatedView = ((LayoutInflater) m_context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.activity_camera_x_scanner, null);
        // The scanner view gets the matching top share of the height. Example: 2000 * 40 / 100 =
        // 800 pixels, with integer division.
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(screenWidth, screenHeight * scannerHeight/100);
        inflatedView.setLayoutParams(param);
        previewView = inflatedView.findViewById(R.id.cameraPreviewView);

        //used for showing camera preview
        cameraProviderFuture = ProcessCameraProvider.getInstance(m_context);
        // The listener runs on the main executor, because bindToLifecycle and unbindAll must be
        // called on the main thread.
        cameraProviderFuture.addListener(()-> {
            try {
                cameraProvider = cameraProviderFuture.get();
                createCameraPreview(cameraProvider, symbologies);
            } catch (ExecutionException e) {
                CLogger.LogStackTrace(MODULE, "initCameraButtonsAndView - ExecutionException caught: ", e);
            } catch (InterruptedException e) {
                CLogger.LogStackTrace(MODULE, "initCameraButtonsAndView - InterruptedException caught: ", e);
            }
        }, ContextCompat.getMainExecutor(m_context));


        flashButton = inflatedView.findViewById(R.id.flashButton);
        if(flashState)
            flashButton.setImageResource(R.drawable.flashbuttonon);
        else
            flashButton.setImageResource(R.drawable.flashbuttonoff);

        flashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (flashState) {
                        flashButton.setImageResource(R.drawable.flashbuttonoff);
                        cameraControl.enableTorch(false);
                        flashState = false;
                    } else {
                        flashButton.setImageResource(R.drawable.flashbuttonon);
                        cameraControl.enableTorch(true);
                        flashState = true;
                    }
                    CLogger.Log(500, MODULE, "CameraXScanner :: torch was set to " + flashState);
                } catch (Exception e) {
                    CLogger.Log(100, MODULE, "CameraXScanner :: OnClickListener onClick error: "+e.toString());
                }
            }
        });

        setUpZoomAndTapFocus();

        beep = MediaPlayer.create(m_context, R.raw.shortmidbeep);
    }

    private void autoFocusCenter() {
        try {
            // The focus point is the horizontal centre and half the scanner's own height. Example:
            // width 1080, height 2000 and size 40 give (540, 400).
            MeteringPoint meteringPoint = previewView.getMeteringPointFactory()
                    .createPoint(screenWidth / 2, (int)(screenHeight * (scannerHeight / 100.0) / 2));
            FocusMeteringAction.Builder autoFocusAction = new FocusMeteringAction.Builder(
                    meteringPoint, FocusMeteringAction.FLAG_AF).disableAutoCancel();
            cameraControl.startFocusAndMetering(autoFocusAction.build());
        }
        catch(Exception e) {
            CLogger.Log(100, MODULE, "CameraXScanner::autoFocusCenter error: "+e.toString());
        }
    }

    private ScaleGestureDetector scaleGestureDetector;

    /**
     * method to implement the zoom and tap-to-focus features used by the user an extra level of finer control over the scanner.
     */
    private void setUpZoomAndTapFocus() {
        scaleGestureDetector = new ScaleGestureDetector(m_context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                try {
                    float currentZoom = cameraInfo.getZoomState().getValue().getZoomRatio();
                    float delta = detector.getScaleFactor();
                    // Zoom scales the current ratio by the gesture factor. Example: 2.0 * 1.1
                    // requests 2.2.
                    cameraControl.setZoomRatio(currentZoom * delta);
                }
                catch (Exception e) {
                    CLogger.Log(100, MODULE, "CameraXScanner :: SimpleOnScaleGestureListener onScale error: "+e.toString());
                }
                return true;
            }
        });

        previewView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                try {
                    scaleGestureDetector.onTouchEvent(motionEvent);
                    // Every finger lift triggers focus at the lift point, including the lift that
                    // ends a pinch.
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        MeteringPoint meteringPoint = previewView.getMeteringPointFactory()
                                .createPoint(motionEvent.getX(), motionEvent.getY());
                        // Tap focus uses the builder defaults, so it keeps CameraX's auto-cancel,
                        // unlike autoFocusCenter.
                        FocusMeteringAction.Builder action = new FocusMeteringAction.Builder(meteringPoint);
                        cameraControl.startFocusAndMetering(action.build());
                    }
                } catch (Exception e) {
                    CLogger.Log(100, MODULE, "CameraXScanner :: OnTouchListener onTouch error: " + e.toString());
                }
                // Returning true consumes ACTION_DOWN, which Android requires before it delivers
                // the rest of the gesture to this listener.
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (scaleGestureDetector != null)
            scaleGestureDetector.onTouchEvent(event);

        //this is just here so isnt returned false as it prevents capturing values through device height.
        return true;
    }

    /**
     * Detect the FPS Ranges supported by the camera.  Use heuristics to choose one that has the lowest
     * maximum FPS of at least 20fps, preferring the highest minimum FPS that is no greater than 10fps.  This
     * should be a good compromise between image quality, CPU usage and speed for recognition.
     * @return A FPS range or null if none were found to be supported
     */
    private Range<Integer> getFPSRange() {
        CameraManager cameraManager = (CameraManager) m_context.getSystemService(Context.CAMERA_SERVICE);
        try {
            CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(CAM_ID);
            @SuppressWarnings("ConstantConditions") Range<Integer>[] fpsRanges = characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
            String fpsesSupported = "";
            ArrayList<Range<Integer>> fpsRangesUnderMax = new ArrayList<>();
            int maxFPSFound = Integer.MAX_VALUE;
            // Only ranges whose upper bound is at least 20 fps are candidates. maxFPSFound ends up
            // as the lowest such upper bound, and it stays at MAX_VALUE if there is none.
            for (Range<Integer> fps : fpsRanges) {
                if (fps.getUpper() >= 20) {
                    fpsRangesUnderMax.add(fps);
                    if (fps.getUpper() < maxFPSFound) {
                        maxFPSFound = fps.getUpper();
                    }
                }
                fpsesSupported += "[" + fps.getLower() + "," + fps.getUpper() + "] ";
            }
            CLogger.Log(500, MODULE, "CameraXScanner::getFPSRange Supported FPS ranges: " + fpsesSupported);
            ArrayList<Range<Integer>> fpsRangesDeterminedMax = new ArrayList<>();
            for (Range<Integer> fps : fpsRangesUnderMax) {
                if (fps.getUpper() == maxFPSFound) {
                    fpsRangesDeterminedMax.add(fps);
                }
            }
            // Among the ranges sharing that upper bound, pick the highest lower bound that is
            // still at most 10. Example: [7,24], [10,24], [15,24] and [30,30] give an upper bound
            // of 24 and a choice of [10,24].
            Range<Integer> bestFPS = null;
            for (Range<Integer> fps : fpsRangesDeterminedMax) {
                if ((bestFPS == null && fps.getLower() <= 10) || (bestFPS != null && fps.getLower() <= 10 && bestFPS.getLower() < fps.getLower())) {
                    bestFPS = fps;
                }
            }
            // If every candidate's lower bound is above 10, fall back to the smallest lower bound.
            // Example: [15,24] and [24,24] give [15,24]. With no candidates at all, the method
            // returns null.
            if (bestFPS == null) {
                for (Range<Integer> fps : fpsRangesDeterminedMax) {
                    if (bestFPS == null || bestFPS.getLower() > fps.getLower()) {
                        bestFPS = fps;
                    }
                }
            }
            return bestFPS;
        } catch (CameraAccessException e) {
            CLogger.Log(100, MODULE, "CameraXScanner::getFPSRange Exception getting FPS ranges from camera: " + e.toString());
            return null;
        }
    }

    /**
     * Used to acquire an instance of ProcessCameraProvider to bind the camera to a lifecycle owner.
     * We currently make use of the applications lifecycle so that we do not have to be too concerned about
     * camera state when the application is put in the background etc.
     * In this method you can also set up different use cases such as camera preview, camera scanning and image capture.
     * The use of bindToLifeCycle is made so that we dont have to go about opening and closing the camera.
     * This method also sets up analysis for camera preview.
     *
     * @param cameraProvider camera provider to bind camera too lifecycle and bind use cases too.
     * @param symbologies bar code symbologies for scanner.
     */
    @SuppressWarnings("RedundantSuppression")
    private void createCameraPreview(@NonNull ProcessCameraProvider cameraProvider, ArrayList<Symbology> symbologies)
    {
        preview = new Preview.Builder().build();
        preview.setSurfaceProvider(previewView.getSurfaceProvider());

        //set up analysis of frames for barcode detection.
        ImageAnalysis.Builder imageAnalysisBuilder = new ImageAnalysis.Builder()
                .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                .setTargetResolution(new Size(1080, 1920));

        try {
            // Set a FPS range rather than a fixed FPS so that the camera can dynamically adjust for exposure
            @SuppressLint({"UnsafeOptInUsageError"}) Camera2Interop.Extender<ImageAnalysis> camera2InteropExtender = new Camera2Interop.Extender<ImageAnalysis>(imageAnalysisBuilder);
            // The capture options are attached to the ImageAnalysis builder through
            // Camera2Interop. They must be set before build() further down, because changes to the
            // builder after that have no effect on the built use case.
            camera2InteropExtender.setCaptureRequestOption(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
            Range<Integer> fpsRange = getFPSRange();
            if (fpsRange != null) {
                CLogger.Log(500, MODULE, "CameraXScanner::createCameraPreview Setting FPS range to: " + fpsRange.toString());
                camera2InteropExtender.setCaptureRequestOption(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, fpsRange);
            } else {
                CLogger.Log(500, MODULE, "CameraXScanner::createCameraPreview Unable to find a FPS range to set, continue with setting up the camera preview");
            }
        } catch (Exception e) {
            CLogger.Log(100, MODULE, "CameraXScanner::createCameraPreview Exception setting AE target FPS range: " + e.toString());
        }

        imageAnalysis = imageAnalysisBuilder.build();
        scanner = new Scanner(symbologies);
        // Analysis runs on its own single thread, but ML Kit finishes asynchronously and the frame
        // is released only in onComplete. Meanwhile KEEP_ONLY_LATEST drops the frames that arrive.
        analysisExecutor = Executors.newSingleThreadExecutor();
        imageAnalysis.setAnalyzer(analysisExecutor, scanner);

        cameraSelector = new CameraSelector.Builder().requireLensFacing(CameraSelector.LENS_FACING_BACK).build();
        try {
            // If availability cannot be determined, setup continues and tries to bind anyway.
            if (!cameraProvider.hasCamera(cameraSelector))
            {
                CLogger.Log(100, MODULE, "CameraXScanner::createCameraPreview - Unable to detect the requested camera, perhaps its not supported on the device");
                close("Unable to detect the requested camera");
                return;
            }
        }
        catch(CameraInfoUnavailableException e) {
            //If this thinks it cant detect if the camera can be used the create camera preview will fail after.
            CLogger.Log(500, MODULE, "CameraXScanner::createCameraPreview: Exception caught trying to check for the camera availability, error: "+e);
        }
        try {
            camera = cameraProvider.bindToLifecycle(m_context, cameraSelector, preview, imageAnalysis);
        }
        catch(java.lang.IllegalStateException e) {
            CLogger.Log(100, MODULE, "CameraXScanner::createCameraPreview: Exception caught trying to bind the camera to lifecycle, error:"+e);
            close("Failed to setup camera to listen for the lifecycle states");
            return;
        }
        catch(java.lang.IllegalArgumentException e) {
            CLogger.Log(100, MODULE, "CameraXScanner::createCameraPreview: Exception caught due to invalid camera selector provided, error:"+e);
            close("Failed to setup camera");
            return;
        }

        cameraControl = camera.getCameraControl();
        try {
            // This applies the torch state loaded from preferences once a camera is bound.
            cameraControl.enableTorch(flashState);
        } catch (Exception e) {
            CLogger.Log(100, MODULE, "CameraXScanner::createCameraPreview enableTorch error: "+e.toString());
        }
        cameraInfo = camera.getCameraInfo();

        if (forceAutoFocus) {
            continuousAutoFocusCenter(forceAutoFocusInterval);
        } else {
            //Set an initial auto-focus
            autoFocusCenter();
        }
    }

    /**
     * Support method for forcing auto-focus on an interval basis.  This ensures that the camera isn't locked into a focus
     * @param interval Interval that you want the autofocus to be called (in milliseconds)
     */
    private void continuousAutoFocusCenter(long interval) {
        CLogger.Log(500, MODULE, "CameraXScanner::continuousAutoFocusCenter focusing every " + (interval / 1000) + " seconds");
        final Handler h = new Handler(Looper.getMainLooper());
        h.post(new Runnable() {
            @Override
            public void run() {
                // The repeating focus stops once cleanup has nulled cameraControl or previewView.
                // Nothing else removes the callback.
                if (cameraControl == null || previewView == null) {
                    return;
                }
                CLogger.Log(700, MODULE, "CameraXScanner::continuousAutoFocusCenter forcing auto focus now!");
                autoFocusCenter();
                // The runnable reposts itself, so focus runs every interval milliseconds on the
                // main thread until the check above ends it.
                h.postDelayed(this, interval);
            }
        });
    }

    protected boolean checkCameraHardware(Context context) {
        if (context != null)
            return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
        return false;
    }

    /**
     * Symbologies are the barcode formats we wish to scan such as Code 39 etc.
     * The symbologies object collected from Javascript should contain values of symbologies.
     * They may also contain activeSymbolCounts and a regex, all of which were set up and submitted on the Javascript side.
     * If activeSymbolCounts is not provided we assume that the length is valid.
     * @param symbologiesObject symbologies keyed by symbology type, each with its optional lengths and regex
     */
    private void parseSymbologies(JSONObject symbologiesObject) {

        try {
            JSONArray keys = symbologiesObject.names();
            for (int i = 0; i < keys.length(); i++) {
                // Each key must be a symbology type written as an integer string. Its value object
                // may carry activeSymbolCounts and valid.
                Symbology sym = new Symbology(Integer.parseInt(keys.get(i).toString()), null);
                JSONObject details  = (JSONObject)symbologiesObject.get(keys.get(i).toString());
                try {
                    JSONArray lengthsArray = details.getJSONArray("activeSymbolCounts");
                    ArrayList<Integer> lengthsList = new ArrayList<>();
                    for(int j=0; j<lengthsArray.length(); j++)
                        lengthsList.add((Integer)lengthsArray.get(j));
                    sym.setLengths(lengthsList);
                    CLogger.Log(500, MODULE, "CameraXScanner :: The length for the symbology  "+sym.getType() + " is "+lengthsList);
                }catch(JSONException e) {
                    //if it cant get the length, the length may not exist and a length may not be a requirement.
                    CLogger.Log(700, MODULE, "CameraXScanner::parseSymbologies failed to retrieve activeSymbolCounts assuming there isnt a length: error: "+e);
                }
                try {
                    //Retrieve regular expression and compile it to check if it is valid. A regex may not exist and is not a requirement
                    String regex = details.getString("valid");
                    // Compiling here only checks the pattern. If it does not compile, no regex is
                    // stored and only the length rule applies to that symbology.
                    Pattern.compile(regex);
                    sym.setRegex(regex);
                    CLogger.Log(500, MODULE, "CameraXScanner :: The regex for the symbology  "+sym.getType() + " is "+regex);
                }
                catch (JSONException e) {
                    //this is not essential so if it's not provided then we ignore it.
                    CLogger.Log(700, MODULE, "CameraXScanner::parseSymbologies - a regex wasnt provided");
                }
                catch (Exception e) {
                    //generic exception as various exceptions can be thrown when compiling a regex.
                    CLogger.Log(100, MODULE, "CameraXScanner::parseSymbologies regex from config didn't compile - ALL scans will be valid.");
                }
                // The symbology is added even when its lengths or regex could not be read, so its
                // type is still accepted.
                symbologies.add(sym);
            }
        }
        catch(JSONException e) {
            CLogger.Log(100, MODULE, "CameraXScanner::parseSymbologies failed to retrieve symbologies: error: "+e);
        }
    }

    /**
     * This is always triggered when the scanner is closing, it is important that we ensure that essential objects are set to null.
     * We should also ensure that elements are restored to their original state, e.g. the user may of adjusted the size of the scanner view.
     * In addition to this we want to ensure that the abort metrics are recorded if nothing was scanned.
     */
    @Override
    public void cleanup() {
        // An abort is recorded only for a first-time session, not a resume, in which nothing was
        // ever accepted.
        if (!this.isResume && lifetimeAccepted == 0) {
            if (analyticsCurrentStart != 0) {
                analyticsCumulativeTime += SystemClock.elapsedRealtime() - analyticsCurrentStart;
            }
            CogAndroidHelper.DeviceAnalyticsUpdateMetric("BarcodeCaptureAbortCount", 1);
            CogAndroidHelper.DeviceAnalyticsUpdateMetric("BarcodeCaptureAbortMsecs", analyticsCumulativeTime);
        }
        // This mirrors the condition under which the constructor shrank the Javascript view, so
        // layout params are restored only when they were replaced.
        if(scannerHeight > 0 && scannerHeight < 100 && origLayoutParams != null) {
            m_context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    View v = m_context.getAppView().getView();
                    v.setLayoutParams(origLayoutParams);
                }
            });
        }
        m_context = null;
        if (inflatedView != null) {
            inflatedView.setOnClickListener(null);
            inflatedView = null;
        }
        if (previewView != null) {
            previewView.setOnTouchListener(null);
            previewView = null;
        }
        if (camera != null) {
            camera = null;
        }
        if (cameraProvider != null) {
            try {
                cameraProvider.unbindAll();
            }
            catch (java.lang.IllegalStateException e) {
                CLogger.Log(100, MODULE, "CameraXScanner::cleanUp, Camera provider unbindAll was not called on main thread: "+e.toString());
            }
        }
        if (analysisExecutor != null) {
            analysisExecutor.shutdown();
            analysisExecutor = null;
        }
        cameraProviderFuture = null;
        cameraControl = null;
        cameraInfo = null;
        if (scanner != null) {
            scanner.scanner.close();
        }
        scanner = null;
        if (beep != null) {
            beep.release();
            beep = null;
        }
        // The torch state is saved under the same preference key the constructor reads, so the
        // next scanner starts with the same torch setting.
        storedCameraXScannerFlashState.edit().putBoolean("storedCameraXScannerFlashState", flashState).apply();
    }

    /**
     * This is always triggered when the scanner is closing
     */
    @Override
    public void onDestroy() {
        // Diagnostics are logged only if a single-shot scan has not already logged them.
        if (scanner != null && !singleShotScanned) {
            scanner.logDiagnosticInfo("onDestroy");
        }
        if(isContinuous) {
            // In continuous mode this marker value is sent before the empty end-of-scan result.
            sendBarcodeResult("#*%Complete%*#", 0);
        }
        if (flashState) {
            try {
                cameraControl.enableTorch(false);
            } catch (Exception e) {
                CLogger.Log(100, MODULE, "CameraXScanner::onDestroy enableTorch error: "+e.toString());
            }
        }
        //sending an empty barcode tells javascript that the operation has ended
        sendBarcodeResult("", 0);
        CLogger.Log(500, MODULE, "onDestroy for CameraXScanner has been called.");
    }

    @Override
    public void onPause(){

        // Pausing banks the elapsed scan time, so analytics time excludes time spent in the
        // background. onResume restarts the clock.
        analyticsCumulativeTime += SystemClock.elapsedRealtime() - analyticsCurrentStart;
        analyticsCurrentStart = 0;

        if (scanner != null) {
            scanner.logDiagnosticInfo("onPause");
        }

        CLogger.Log(500, MODULE, "onPause for CameraXScanner has been called.");
        try {
            // Unbinding all use cases releases the camera. onResume binds the same preview and
            // analysis objects again.
            cameraProvider.unbindAll();
        }
        catch (java.lang.IllegalStateException e) {
            CLogger.Log(100, MODULE, "CameraXScanner::onPause, Camera provider unbindAll was not called on main thread: "+e.toString());
        }
    }

    @Override
    public void onResume(){
        analyticsCurrentStart = SystemClock.elapsedRealtime();

        CLogger.Log(500, MODULE, "onResume for CameraXScanner has been called.");

        try {
            cameraProvider.bindToLifecycle(m_context, cameraSelector, preview, imageAnalysis);
        }
        catch (java.lang.IllegalStateException e) {
            CLogger.Log(100, MODULE, "CameraXScanner::onResume, Camera provider bindToLifecycle was not called on main thread or the use case has already been bound to another lifecycle: "+e.toString());
        }
        catch (java.lang.IllegalArgumentException e) {
            CLogger.Log(100, MODULE, "CameraXScanner::onResume, Camera provider bindToLifecycle is unable to resolve a camera to be used for the given use cases: "+e.toString());
        }
    }

    @Override
    public boolean validateConfig() {
        return true;
    }

    @Override
    public View getView() {
        return inflatedView;
    }

    @Override
    public void handleKeyEvent(KeyEvent keyEvent) {
        return;
    }

    /**
     * Convert the native object type to a JSON type, so that it can be processed via the Javascript
     * @param itemName Item name that the event is for
     * @param eventType Type of event
     * @param parameter Event parameter, as a JSON object
     */
    private void sendToJavascript(String itemName, String eventType, JSONObject parameter)
    {
        try {
            JSONObject jsCallSite = new JSONObject();

            jsCallSite.put(EVENT_ITEMNAME, itemName);
            jsCallSite.put(EVENT_TYPE, eventType);
            jsCallSite.put(EVENT_PARAMETER, parameter);

            // JSONObject.toString() gives a literal that Javascript can parse directly as an
            // object argument.
            String eventJS = "cog.core.callCallback ( \"cog.events.fireEventWithObject\", " + jsCallSite.toString() + ");";
            CogAndroidHelper.performEval(eventJS);
        }
        catch(JSONException e)
        {
            CLogger.LogStackTrace(MODULE, "sendToJavascript - JSONException caught: ", e);
        }
    }
    private void sendBarcodeResult(String barcode, int symbology)
    {
        JSONObject result = new JSONObject();

        try {
            result.put(BARCODE_CODE, barcode);
            result.put(BARCODE_TYPE, symbology);
            // cancelled starts true and becomes false only once a barcode is accepted, so the
            // final empty result tells Javascript whether anything was scanned.
            result.put(BARCODE_CANCELLED, cancelled);
            sendToJavascript(EVENT_BARCODE, EVENT_SEND_BARCODE, result);
            CLogger.Log(700, MODULE, "Data collected, sending data to framework: "+result);
        }
        catch(JSONException e)
        {
            CLogger.LogStackTrace(MODULE, "cameraXScanner::sendBarcodeResults - JSONException caught: ", e);
        }
    }

    @Override
    public void onFinish(int requestCode) {
        return;
    }



    private MediaPlayer beep; //responsible for playing the beep sound when barcode successfully detected is provided

    /**
     * The Scanner class <-- inner class of CameraX Scanner
     * (
     * Manages acquiring input images for barcode detection and also determines if a barcode is valid.
     * In single shot mode the scanner stops after the first valid barcode; in continuous mode the same barcode
     * is only accepted again after 2 seconds.
     * If invalid barcodes keep being scanned the user is prompted with a toast.
     * )
     */
    private class Scanner implements ImageAnalysis.Analyzer {
        BarcodeScanner scanner;
        InputImage inputImage;
        ArrayList<ScannedBarcode> scannedBarcodes = new ArrayList<>();
        ArrayList<String> invalidBarcodes = new ArrayList<>();
        Vibrator vibro = (Vibrator) m_context.getSystemService(Context.VIBRATOR_SERVICE);

        long startTimeBetweenAnalyze = 0;
        long firstInvalidBarcodeTimer = 0;
        Toast invalidBarcodeToast = Toast.makeText(m_context, R.string.invalid_barcode_scan_message, Toast.LENGTH_LONG);
        boolean toastShown = false;

        public Scanner(ArrayList<Symbology> symbologies) {
            // ML Kit takes the first format as its own argument and the rest as varargs, so the
            // array holds one slot fewer than the list. Example: types [a, b, c] give a as the
            // first format and {b, c} as the rest. With an empty list the first format stays 0 and
            // the array is empty.
            int[] symbologiesEnabled = new int[symbologies.size() > 0 ? symbologies.size() - 1 : 0];
            int index = 0;
            int firstSymbolicEnabled = 0;
            for (Symbology symbology : symbologies) {
                if (index == 0) {
                    firstSymbolicEnabled = symbology.getType();
                }
                else {
                    symbologiesEnabled[index - 1] = symbology.getType();
                }
                index++;
                CLogger.Log(500, MODULE, "CameraXScanner: Adding enabled symbology type=" + symbology.getType());
            }
            BarcodeScannerOptions options = new BarcodeScannerOptions.Builder()
                    .setBarcodeFormats(firstSymbolicEnabled, symbologiesEnabled).build();
            scanner = BarcodeScanning.getClient(options);
        }

        @ExperimentalGetImage
        @Override
        public void analyze (@NonNull ImageProxy imageProxy) {
            // The first frame after a diagnostics reset only starts the clock.
            // timeBetweenFrameAnalysis therefore holds one entry fewer than framesAnalyzed, and
            // the gap across a reset is never recorded.
            synchronized (this) {
                if (analyzeCalledBefore) {
                    long currentTime = SystemClock.elapsedRealtime();
                    timeBetweenFrameAnalysis.add(currentTime - startTimeBetweenAnalyze);
                    startTimeBetweenAnalyze = currentTime;
                } else {
                    startTimeBetweenAnalyze = SystemClock.elapsedRealtime();
                    analyzeCalledBefore = true;
                }
                framesAnalyzed++;
            }
            Image mediaImage = imageProxy.getImage();
            // When the proxy has no Image, the frame is still counted in framesAnalyzed but
            // nothing is processed or timed for it.
            if (mediaImage != null) {
                inputImage = InputImage.fromMediaImage(mediaImage, imageProxy.getImageInfo().getRotationDegrees());
                final long startAnalyze = SystemClock.elapsedRealtime();
                // These Task listeners are added without an executor, so they run on the main
                // thread. That is what lets singleShotScan unbind the use case and update views
                // directly from them.
                scanner.process(inputImage)
                        .addOnSuccessListener(new OnSuccessListener<List<Barcode>>() {
                            @Override
                            public void onSuccess(List<Barcode> barcodes) {
                                // This local shadows the outer startAnalyze. So
                                // timeToProcessFrames measures only this listener body, while
                                // onComplete measures from the call to process() using the outer
                                // value.
                                long startAnalyze = SystemClock.elapsedRealtime();
                                if (barcodes.size() > 0) {
                                    barcodesDetected++;
                                    int rotation = inputImage.getRotationDegrees();
                                    int rotatedImageWidth, rotatedImageHeight;
                                    // Bounding boxes are reported in the upright frame, so for 90
                                    // and 270 degrees the buffer's width and height swap. Example:
                                    // a 1920x1080 buffer at rotation 90 is checked as 1080 wide by
                                    // 1920 tall.
                                    switch (rotation) {
                                        case 0:
                                        case 180:
                                            rotatedImageWidth = inputImage.getWidth();
                                            rotatedImageHeight = inputImage.getHeight();
                                            break;
                                        case 90:
                                        case 270:
                                            rotatedImageWidth = inputImage.getHeight();
                                            rotatedImageHeight = inputImage.getWidth();
                                            break;
                                        default:
                                            rotatedImageWidth = inputImage.getWidth();
                                            rotatedImageHeight = inputImage.getHeight();
                                            CLogger.Log(100, MODULE, "CameraXScanner::Scanning got weird rotation resorting to normal values ");
                                    }
                                    CLogger.Log(600, MODULE, "CameraXScanner::Found " + barcodes.size() + " barcodes in image with width=" + rotatedImageWidth + ", height=" + rotatedImageHeight + ", rotation=" + rotation + "(continuous=" + isContinuous + ")");
                                    for (Barcode barcode : barcodes) {
                                        Rect boundingBox = barcode.getBoundingBox();
                                        if (boundingBox == null) {
                                            notAccepted_BoundingBox++;
                                            continue;
                                        }
                                        CLogger.Log(600, MODULE, "CameraXScanner::Barcode type '" + barcode.getFormat() + "' located at " + boundingBox);
                                        if (isContinuous) {

                                            //Try to limit the barcode acceptance region to be closer to the center of the image
                                            int barcodeHeight = boundingBox.bottom - boundingBox.top;
                                            // In continuous mode a barcode must overlap a
                                            // 100-pixel band around the vertical centre. The first
                                            // test rejects boxes whose bottom is above the band
                                            // and the second rejects boxes whose top is below it.
                                            // Example: height 1920 gives the band 910..1010, so a
                                            // box spanning 700..900 is rejected and one spanning
                                            // 900..950 is kept.
                                            int fromBottom = boundingBox.top + barcodeHeight;
                                            if (fromBottom < (rotatedImageHeight / 2) - 50) {
                                                notAccepted_BoundingBox++;
                                                continue;
                                            } else if (boundingBox.top > (rotatedImageHeight / 2) + 50) {
                                                notAccepted_BoundingBox++;
                                                continue;
                                            }
                                        }
                                        // This applies in both modes and keeps a 30-pixel margin
                                        // on each side. Example: width 1080 accepts only boxes
                                        // with left >= 30 and right <= 1050.
                                        if (boundingBox.left < 30 || boundingBox.right > rotatedImageWidth - 30) {
                                            //Barcode too close to the edge of the viewfinder
                                            notAccepted_BoundingBox++;
                                            continue;
                                        }
                                        String rawValue = barcode.getRawValue();
                                        if (rawValue != null) {
                                            // The value is trimmed before validation, so length
                                            // and regex rules see it without surrounding
                                            // whitespace, and the trimmed value is the one sent to
                                            // Javascript.
                                            rawValue = rawValue.trim();
                                            if (checkSupportedSymbologies(rawValue, barcode.getFormat())) {
                                                // valid barcode scan.
                                                resetInvalidTimer();
                                                cancelled = false;
                                                if (isContinuous) {
                                                    continuousScanning(rawValue, barcode.getFormat());
                                                } else {
                                                    singleShotScan(rawValue, barcode.getFormat());
                                                }
                                                //We only accept for any ONE barcode in the frame.
                                                break;
                                            } else {
                                                // Only values that reach validation and fail it
                                                // start or extend the invalid-scan timer. Frames
                                                // whose barcodes were all dropped for box position
                                                // or a null raw value neither extend nor reset it.
                                                // Each distinct rejected value is counted once until
                                                // the next accepted scan clears the list.
                                                updateInvalidTimer();
                                                if (!invalidBarcodes.contains(rawValue)) {
                                                    invalidBarcodes.add(rawValue);
                                                    notAccepted_Unique++;
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    // A frame with no barcodes at all counts as the user moving
                                    // off the bad barcode, so the timer resets and any shown toast
                                    // is cancelled.
                                    resetInvalidTimer();
                                }
                                long endAnalyze = SystemClock.elapsedRealtime();
                                timeToProcessFrames.add(endAnalyze - startAnalyze);
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                CLogger.Log(100, MODULE, "Scanning for barcodes failed - Error: "+e);
                                // Any ML Kit processing failure cancels the whole control, not
                                // just the current frame.
                                CameraXScanner.super.cancel();
                            }
                        }).addOnCompleteListener(new OnCompleteListener<List<Barcode>>() {
                    @Override
                    public void onComplete(@NonNull Task<List<Barcode>> task) {

                        long end = SystemClock.elapsedRealtime();
                        timeToAnalyzeFrames.add(end - startAnalyze);
                        // Closing the ImageProxy is what releases the frame. With
                        // KEEP_ONLY_LATEST, CameraX delivers no new frame to analyze until this
                        // one is closed, so the close has to stay on the completion path that runs
                        // for both success and failure.
                        imageProxy.close();
                        mediaImage.close();
                    }
                });
            }
        }

        /**
         * once valid barcode scanned we can shut the camera down and call the logic that will send the data back to the UI.
         * Once done, stop the CameraXScanner also.
         * @param barcodeValue barcode value detected
         * @param barcodeType barcode symbology type of barcode value
         */
        private void singleShotScan(String barcodeValue, int barcodeType) {
            try {
                // The analysis use case is unbound before reporting, so no further frames are
                // analyzed while the control cancels. The preview stays bound until cleanup.
                cameraProvider.unbind(imageAnalysis);
            }
            catch (java.lang.IllegalStateException e) {
                CLogger.Log(100, MODULE, "CameraXScanner::singleShotScan, Camera provider unbind was not called on main thread: "+e.toString());
            }
            // This flag stops onDestroy from logging diagnostics a second time, because
            // successfulScan has already logged and reset them.
            singleShotScanned = true;
            successfulScan(barcodeValue, barcodeType);
            CameraXScanner.super.cancel();
        }

        /**
         * The method is called when a user sets the CameraXScanner to continuous scanning.
         * Once a valid barcode has been detected it is appended to an ArrayList containing valid barcodes detected.
         * Barcodes are deemed to be the same barcode if they have the same raw value otherwise they are treated as different barcodes.
         * The same barcode is only sent again once more than 2 seconds have passed since it was last sent.
         * @param barcodeValue String equal to the raw value of the detected barcode
         * @param barcodeType integer representing barcode symbology
         */
        private void continuousScanning(String barcodeValue, int barcodeType) {
            //compare the barcode to previously scanned barcodes
            boolean isNewBarcode = true;
            long currentTime = SystemClock.elapsedRealtime();
            // Barcodes are matched by raw value only, not by symbology. The stored time changes
            // only when a value is sent again, so a barcode held in view is re-sent about every 2
            // seconds. Example: first sent at t=0 ms, seen at 1500 ignored, seen at 2100 sent and
            // stored as 2100.
            for (ScannedBarcode scannedBarcode : scannedBarcodes) {
                if (scannedBarcode.getValue().equals(barcodeValue)) {
                    //barcode matches
                    isNewBarcode = false;
                    if (currentTime - scannedBarcode.getScannedTime() > 2000) {

                        //if the barcode matched and it has been more than 2 seconds (since it is continuous scanning) then we
                        //send the barcode.
                        successfulScan(barcodeValue, barcodeType);
                        scannedBarcode.setScannedTime(currentTime);
                        break;
                    }
                }
            }
            // A value is remembered for as long as this Scanner lives, so the list grows by one
            // entry per distinct barcode accepted.
            if (isNewBarcode) {
                successfulScan(barcodeValue, barcodeType);
                scannedBarcodes.add(new ScannedBarcode(barcodeValue, currentTime));
            }
        }

        private long[] scanDiagnostic(ArrayList<Long> timeDiagnostic) {
            long min = Long.MAX_VALUE;
            long max = 0;
            long avg = 0;
            long total = 0;
            if (timeDiagnostic.size() != 0) {
                for (long time : timeDiagnostic) {
                    if (time < min) {
                        min = time;
                    }
                    if (time > max) {
                        max = time;
                    }
                    total +=time;
                }
                avg = total / timeDiagnostic.size();
            }
            // This returns {min, max, avg} in milliseconds, with an empty list giving {0, 0, 0}.
            // The average uses integer division. Example: [10, 30, 21] gives {10, 30, 20}.
            long[] values = {min == Long.MAX_VALUE ? 0 : min, max, avg};
            return values;
        }

        /**
         * Every counter and timing list is reset here. Each log line therefore covers only the
         * span since the previous successful scan, pause or destroy.
         */
        public synchronized void logDiagnosticInfo(String log) {
            long[] tBetween = scanDiagnostic(timeBetweenFrameAnalysis);
            long[] tAnalyze = scanDiagnostic(timeToAnalyzeFrames);
            long[] tProcess = scanDiagnostic(timeToProcessFrames);
            // The invalid count is reported to analytics only when non-zero, and it is reset only
            // here, not with the other counters below.
            if (notAccepted_Unique > 0) {
                CogAndroidHelper.DeviceAnalyticsUpdateMetric("BarcodeCaptureInvalidCount", notAccepted_Unique);
                notAccepted_Unique = 0;
            }
            CLogger.Log(500, MODULE, "CameraXScanner::" + log + " Number of frames analyzed: " + framesAnalyzed + ". Times between frame analysis Min: " + tBetween[0] + ", Max: " + tBetween[1] + ", Average: " + tBetween[2] + ". Time taken to analyze a frame Min: " + tAnalyze[0] + ", Max: " + tAnalyze[1] + ", Average: " + tAnalyze[2] + ". Time taken to process a barcode a frame Min: " + tProcess[0] + ", Max: " + tProcess[1] + ", Average: " + tProcess[2] + ". Number of frames where a barcode was detected: " + barcodesDetected +". Number of barcodes not accepted due to bounding box position being unacceptable: " + notAccepted_BoundingBox + ". Number of barcodes not accepted due to symbologies not being supported: " + notAccepted_supportedSymbology + ". Number of barcodes not accepted due to barcode not matching the given regex: " + notAccepted_Regex + ". Number of barcodes not accepted due to barcode not being an accepted length: " + notAccepted_Length);
            framesAnalyzed = 0;
            barcodesDetected = 0;
            notAccepted_BoundingBox = 0;
            notAccepted_supportedSymbology = 0;
            notAccepted_Regex = 0;
            notAccepted_Length = 0;
            timeBetweenFrameAnalysis.clear();
            timeToAnalyzeFrames.clear();
            timeToProcessFrames.clear();
            analyzeCalledBefore = false;
        }

        /**
         * Method should be called when a successful scan has been performed.  Sends device analytics to CogAndroidHelper
         * and resets certain values each time this is called.
         * @param barcodeValue String equal to the raw value of the detected barcode
         * @param barcodeType integer representing barcode symbology
         */
        private void successfulScan(String barcodeValue, int barcodeType) {
            // Diagnostics are logged and reset before the result is sent, so the logged figures
            // cover the period up to and including this scan.
            lifetimeAccepted++;
            invalidBarcodes.clear();
            logDiagnosticInfo("successfulScan");
            sendBarcodeResult(barcodeValue, barcodeType);
            scanNotify();
            CogAndroidHelper.DeviceAnalyticsUpdateMetric("BarcodeCaptureSuccessCount", 1);
            // The success time covers everything since the previous success or since construction,
            // adding any time banked across pauses. The accumulator is then cleared and the clock
            // restarted for the next scan.
            analyticsCumulativeTime += SystemClock.elapsedRealtime() - analyticsCurrentStart;
            CogAndroidHelper.DeviceAnalyticsUpdateMetric("BarcodeCaptureSuccessMsecs", analyticsCumulativeTime);
            analyticsCumulativeTime = 0;
            analyticsCurrentStart = SystemClock.elapsedRealtime();
        }

        /**
         * method should be called when a barcode is about to be accepted, it iterates through the list of symbologies that have been
         * set-up and checks if the barcode fits the symbology supplied. Invalid barcodes are not accepted.
         * @param barcodeValue String equal to the raw value of the detected barcode
         * @param barcodeType integer representing barcode symbology
         * @return boolean value flagging whether or not a barcode is valid.
         */
        private boolean checkSupportedSymbologies(String barcodeValue, int barcodeType) {
            // An empty symbology list, from a missing, empty or unparseable config, means every
            // barcode type and value is accepted.
            if (symbologies.isEmpty()) {
                return true;
            }
            int length = barcodeValue.length();
            for (Symbology symbology : symbologies) {
                // The first symbology whose type matches decides the result. Later entries with
                // the same type are never consulted.
                if (symbology.getType() == (barcodeType)) {
                    boolean lengthValidation = true;
                    boolean regexValidation = true;
                    if (!symbology.getLengths().isEmpty()) {
                        lengthValidation = symbology.getLengths().contains(length);
                        if (!lengthValidation) {
                            notAccepted_Length++;
                        }
                    }
                    // The regex is only tried when the length check passed, so notAccepted_Regex
                    // counts only values of an accepted length.
                    if (lengthValidation && symbology.getRegex() != null && !symbology.getRegex().isEmpty()) {
                        // Pattern.matches requires the whole value to match. Example: "[0-9]+"
                        // accepts "123" but rejects "123A".
                        regexValidation = Pattern.matches(symbology.getRegex(), barcodeValue);
                        if (!regexValidation) {
                            notAccepted_Regex++;
                        }
                    }
                    if (!lengthValidation || !regexValidation) {
                        CLogger.Log(500, MODULE, "CameraXScanner :: invalid barcode scan: symbology: " + barcodeType + ", raw data: " + barcodeValue);
                    }
                    return lengthValidation && regexValidation;
                }
            }
            // Reached only when no configured symbology has this barcode's type.
            notAccepted_supportedSymbology++;
            return false;
        }

        /**
         * If configured in the constructor it will notify the user that a barcode has been scanned and processed.
         * if playVibration is true it will vibrate their device when a barcode has been successfully scanned.
         * if playBeep is true it will produce a short mid beep when a barcode has been successfully scanned.
         */
        private void scanNotify() {
            // The device vibrates for 200 ms, using VibrationEffect on API 26 and above.
            if(playVibration) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    this.vibro.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
                }
                else {
                    //deprecated in API level 26
                    this.vibro.vibrate(200);
                }
            }
            // The beep player is created in initCameraButtonsAndView, which runs before the camera
            // provider listener that builds this Scanner.
            if (playBeep && beep != null) {
                beep.start();
            }
        }

        /**
         * The toast appears once invalid barcodes have been seen for more than 1000 ms without a
         * reset. Example: the first invalid scan at 5000 ms and another at 6100 ms show it. A
         * value of 0 marks the timer as not running.
         */
        private void updateInvalidTimer() {
            long currentTime = SystemClock.elapsedRealtime();
            if (firstInvalidBarcodeTimer == 0) {
                firstInvalidBarcodeTimer = currentTime;
            }
            else if (currentTime - firstInvalidBarcodeTimer > 1000) {
                //User has scanned an invalid barcode for over 1 second, display the message
                if (!toastShown) {
                    //If the toast isn't already shown, we want to show it.
                    invalidBarcodeToast.show();
                    toastShown = true;
                    CLogger.Log(500, MODULE, "CameraXScanner :: we started showing the message for scanning an invalid barcode");
                }
            }
        }

        /**
         * Called for every accepted barcode and every empty frame, so the toast is cancelled as
         * soon as the user scans something valid or moves away.
         */
        private void resetInvalidTimer() {
            firstInvalidBarcodeTimer = 0;
            if (toastShown) {
                //We've detected a valid barcode or no barcode, cancel the invalid barcode scan message
                invalidBarcodeToast.cancel();
                toastShown = false;
                CLogger.Log(500, MODULE, "CameraXScanner :: we stopped showing the message for scanning an invalid barcode");
            }
        }
    }
}
