package com.melleno.selene;

import android.graphics.Bitmap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Runs the parcel vision models named in the camera's vision engine config ("models") over a
 * captured picture. This build carries no vision models, so each requested model is reported
 * as unavailable (device analytics event ParcelVision / ModelUnavailable) and the picture is left
 * as taken.
 */
public class ParcelVisionController
{
    private static final int MODULE = 100044;

    public void runModels(JSONObject config, Bitmap image)
    {
        if (image == null)
        {
            CLogger.Log(300, MODULE, "ParcelVisionController::runModels - No picture");
            return;
        }
        JSONArray models = (config == null) ? null : config.optJSONArray("models");
        if (models == null || models.length() == 0)
        {
            CLogger.Log(500, MODULE, "ParcelVisionController::runModels - No models requested");
            return;
        }
        for (int i = 0; i < models.length(); i++)
        {
            String model = models.optString(i);
            CLogger.Log(300, MODULE, "ParcelVisionController::runModels - Model " + model + " is not available ("
                    + image.getWidth() + "x" + image.getHeight() + " picture left as taken)");
            CogAndroidHelper.DeviceAnalyticsSendEvent("ParcelVision", "ModelUnavailable", model);
        }
    }
}
