package com.melleno.selene.controls;

import android.content.Context;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;

import com.melleno.selene.CLogger;
import com.melleno.selene.DefaultActivity;
import com.melleno.selene.controls.scanner.CameraXScanner;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Constructor;

public abstract class BaseView extends android.view.View implements ControlInterface
{
    private static final String KEY_CONFIG = "_config";
    private static final int BUILD_VERSION_KITKAT = 19;
    protected JSONObject m_config;
    protected DefaultActivity m_context;
    protected String m_id;

    /* Static factory method used to get a new BaseView instance. */
    public static BaseView getInstance(Class<? extends BaseView> aClass, Context context, JSONObject config, String id)
    {
        // Stays null if the class is not listed below and reflection cannot build it, so callers
        // must check the result.
        BaseView view = null;

        // XXX:TODO: add additional controls if/when we open the control-api using factory pattern approach instead of template inheritance pattern.
        if (aClass == SignatureCapture.class)
        {
            view = new SignatureCapture(context, config, id);
        }
        // verify we are instantiating the proper camera implementation based on the config.
        else if (aClass == CameraBase.class)
        {
            boolean shouldUseNewCameraAPI = false;

            try
            {
                // getBoolean throws when the key is missing or not a boolean. The flag then stays
                // false and the legacy CameraDialog is used.
                shouldUseNewCameraAPI = config.getBoolean(CameraBase.CAMERA_KEY_NEW_CAMERA_API);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
                CLogger.Log(300, 0, "could not get 'newCameraAPI' boolean from the json config");
            }

            // Use the newer camera preview only when it is requested and the SDK is newer than KitKat.
            if (Build.VERSION.SDK_INT > BUILD_VERSION_KITKAT &&
                    shouldUseNewCameraAPI)
            {
                // Only when the flag is true and the SDK is above 19. With SDK 19 and the flag
                // true, the error is logged and CameraDialog is still built.
                view = new CameraPreview(context, config, id);
            }
            else
            {
                if (shouldUseNewCameraAPI)
                    CLogger.Log(100, 0,
                            "cannot instantiate hardware camera with android version less than or equal to kitkat");

                // instantiate the legacy CameraDialog implementation
                view = new CameraDialog(context, config, id);
            }
        }
        else if (aClass == MessageBox.class)
        {
            view = new MessageBox(context, config, id);
        }
        else if (aClass == RestartRadioDialog.class)
        {
            view = new RestartRadioDialog(context, config, id);
        }
        else if (aClass == CameraXScanner.class)
        {
            view = new CameraXScanner(context, config, id);
        }

        else
        {
            try
            {
                // getConstructor only finds a public (Context, JSONObject, String) constructor.
                // Any other signature lands in the catch and yields null.
                Constructor<?> constructor = aClass.getConstructor(Context.class, JSONObject.class, String.class);
                view = (BaseView) constructor.newInstance(context, config, id);
            }
            catch (ReflectiveOperationException e)
            {
                CLogger.Log(100, 0, "cannot instantiate instance of " +
                        aClass.getCanonicalName() + ": " + e.getMessage());
            }
        }

        return view;
    }

    // Implemented by those classes who use a view before control.accept(...)
    public abstract View getView();

    @Override
    public abstract void onDestroy();

    public abstract void onFinish(int requestCode);

    public abstract void onPause();

    public abstract void onResume();

    /**
     * The legacy camera dialog uses cleanup() instead of onDestroy().
     * The callback is the same, however.
     */
    @Override
    public abstract void cleanup();

    public abstract void handleKeyEvent(KeyEvent event);

    @Override
    public abstract boolean validateConfig();

    protected BaseView(Context context, JSONObject config, String id)
    {
        super(context);
        // The context must be a DefaultActivity or this cast throws. Callbacks later use it to
        // remove the native control.
        m_context = (DefaultActivity) context;
        m_config = config;
        m_id = id;

        // Sets the theme on the context passed in, not only on this view.
        context.setTheme(android.R.style.Theme_DeviceDefault);
    }

    public JSONObject getConfig()
    {
        return m_config;
    }

    public boolean getConfigBoolean(String key, boolean fallbackValue)
    {
        // The opt getters return the fallback when the key is missing or its value cannot be
        // coerced. A null config throws instead.
        return getConfig().optBoolean(key, fallbackValue);
    }

    public String getConfigString(String key, String fallbackValue)
    {
        return getConfig().optString(key, fallbackValue);
    }

    public int getConfigInteger(String key, int fallbackValue)
    {
        return getConfig().optInt(key, fallbackValue);
    }

    /*
     * inform native that the user canceled.
     * if the user back presses, etc.
     */
    public void userClose()
    {
        cancel();
    }

    public void cancel()
    {
        // Order matters: native hears of the cancel first, then the control tears down, then it is
        // removed from the activity.
        cancelCallback();
        onDestroy();
        removeNativeControlIfExists();
    }

    /**
     * Implementation will vary, but all controls must process the back-end
     * communication with the native side of the framework utilizing a common API.
     * Passes the error JSON data to native and performs
     * DefaultActivity.removeNativeControl().
     *
     * @param result error JSON data, may be null
     */
    public void error(JSONObject result)
    {
        if (result != null)
        {
            try
            {
                // Mutates the caller's object in place and replaces any existing "_config" value.
                result.put(KEY_CONFIG, m_config);
            }
            catch (JSONException e)
            {
                CLogger.Log(100, 0, "error - Failed to insert config into the result object, ex: " + e);
            }
        }
        else
        {
            result = new JSONObject();
            try
            {
                result.put(KEY_CONFIG, m_config);
            }
            catch (JSONException e)
            {
                CLogger.Log(100, 0, "error - Failed to build a JSONObject with config, ex: " + e);
            }
        }

        // Unlike cancel(), this path does not call onDestroy().
        errorCallback(result.toString(), m_id);

        removeNativeControlIfExists();
    }

    /**
     * Implementation will vary, but all controls must process the back-end
     * communication with the native side of the framework utilizing a common API.
     * Passes the success JSON data to native and performs
     * DefaultActivity.removeNativeControl().
     *
     * @param result JSON data
     */
    public void accept(JSONObject result)
    {
        if (result != null)
        {
            try
            {
                result.put(KEY_CONFIG, m_config);
            }
            catch (JSONException e)
            {
                CLogger.Log(100, 0, "error - Failed to insert config into the result object, ex: " + e);
            }
        }
        else
        {
            result = new JSONObject();
            try
            {
                result.put(KEY_CONFIG, m_config);
            }
            catch (JSONException e)
            {
                CLogger.Log(100, 0, "error - Failed to build a JSONObject with config, ex: " + e);
            }
        }

        successCallback(result.toString(), m_id);

        removeNativeControlIfExists();
    }

    /**
     * Concrete implementation which wraps the error string passed as a JSON data string.
     * Passes the error JSON data to native and performs
     * DefaultActivity.removeNativeControl().
     *
     * @param error an error String
     */
    public void close(String error)
    {
        try
        {
            // String.valueOf keeps the key present for a null message, e.g. close(null) sends
            // {"error":"null"}.
            error(new JSONObject().put("error", String.valueOf(error)));
        }
        catch (JSONException e)
        {
            CLogger.Log(100, 0, "close - Failed to build JSONObject with error message, ex: " + e);
        }
    }

    public void removeNativeControlIfExists()
    {
        // Nothing is removed when the control has no activity.
        if (m_context != null)
            m_context.removeNativeControl();
    }

    /*
    *	Callback methods called by concrete controls
    */
    protected native void cancelCallback();
    protected native void successCallback(String result, String id);
    protected native void errorCallback(String result, String id);
}
