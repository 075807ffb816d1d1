// Stand-in for the navigation engine's ManagedErrorLog: the crash entry of an upload.
package com.elrorio.copilot.models.appcenter;

import android.content.Context;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class ManagedErrorLog extends AppCenterLog {
    private final UUID m_id = UUID.randomUUID();

    private ManagedErrorLog() {
    }

    public static ManagedErrorLog createManagedErrorLog(Context context) {
        ManagedErrorLog log = new ManagedErrorLog();
        try {
            JSONObject device = new JSONObject();
            device.put("model", Build.MODEL);
            device.put("oemName", Build.MANUFACTURER);
            device.put("osName", "Android");
            device.put("osVersion", Build.VERSION.RELEASE);
            device.put("osApiLevel", Build.VERSION.SDK_INT);
            device.put("appNamespace", context.getPackageName());
            log.m_device = device;
        } catch (JSONException e) {
            return null;
        }
        return log;
    }

    public UUID getId() {
        return m_id;
    }

    public JSONObject getDevice() {
        return m_device;
    }

    @Override
    JSONObject toJSON() throws JSONException {
        return super.toJSON().put("type", "managedError").put("id", m_id.toString()).put("fatal", true);
    }
}
