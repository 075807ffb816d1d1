// Stand-in for the navigation engine's crash-report log models: the fields every log shares.
package com.elrorio.copilot.models.appcenter;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AppCenterLog {
    String m_timestamp;
    String m_appLaunchTimestamp;
    JSONObject m_device;

    public void setTimestamp(String timestamp) {
        m_timestamp = timestamp;
    }

    public void setAppLaunchTimeStamp(String timestamp) {
        m_appLaunchTimestamp = timestamp;
    }

    JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("timestamp", m_timestamp);
        json.put("appLaunchTimestamp", m_appLaunchTimestamp);
        json.put("device", m_device);
        return json;
    }
}
