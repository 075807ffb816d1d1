/*
 * Launches the system image-capture activity, telling it to write into the temp file prepared by
 * CameraBase.init and granting it read and write access to that URI. The constructor runs init and
 * then show; show launches only while the static cameraShowing flag is false, so a control
 * re-created during a capture does not start another one. The result comes back through
 * CameraBase.onFinish, and cleanup deletes the temp file.
 */
package com.melleno.selene.controls;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;

import com.melleno.selene.CLogger;
import com.melleno.selene.DefaultActivity;

import java.io.File;

import org.json.JSONObject;

public class CameraDialog extends CameraBase
{
    /**
     * Request code passed to startActivityForResult for the capture.
     */
    public static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;

    public CameraDialog(Context context, JSONObject config, String result)
    {
        super(context, config, result);
        // Throws ClassCastException if the context is not a DefaultActivity.
        m_context = (DefaultActivity)context;
        init();

        // A null temp path means init failed and has already reported the error through close.
        if(tempFilename == null)
        {
            CLogger.Log(100, MODULE, "CameraDialog:: Cannot launch camera due to temp file not being created");
            return;
        }

        show();
    }

    private void show()
    {
        if(!cameraShowing)
        {
            // Removing a leftover file means onFinish's existence check only sees a file written
            // by this capture.
            File f = new File(tempFilename);
            if (f.exists())
            {
                f.delete();
            }

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, tempFileUri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            // On API 21 and below the URI is also attached as ClipData so the grant flags reach
            // the EXTRA_OUTPUT URI.
            if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP)
            {
                intent.setClipData(ClipData.newRawUri("", tempFileUri));
            }

            m_context.startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);

            cameraShowing = true;
        }
        else
        {
            CLogger.Log(500, MODULE, "CameraDialog:: camera already showing - recreation may be due to rotation");
        }
    }

    @Override
    public void onResume()
    {

    }

    @Override
    public void onPause()
    {

    }

    @Override
    public void onDestroy()
    {

    }

    @Override
    public void cleanup()
    {
        // Also deletes the temp file when it is still there, such as after a failed or cancelled
        // capture.
        m_context = null;

        if(tempFilename != null)
        {
            File f = new File(tempFilename);
            if(f.exists())
            {
                f.delete();
            }
        }
    }

    @Override
    public void handleKeyEvent(KeyEvent event)
    {

    }

    @Override
    public View getView()
    {
        return this;
    }
}
