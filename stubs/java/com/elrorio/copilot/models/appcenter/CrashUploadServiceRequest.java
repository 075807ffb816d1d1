// Stand-in for the navigation engine's CrashUploadServiceRequest: the logs of one crash upload as JSON.
package com.elrorio.copilot.models.appcenter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class CrashUploadServiceRequest {
    private final List<AppCenterLog> m_logs = new ArrayList<AppCenterLog>();

    public CrashUploadServiceRequest() {
    }

    public void addLog(AppCenterLog log) {
        m_logs.add(log);
    }

    public boolean hasLogs() {
        return !m_logs.isEmpty();
    }

    public String getJSON() {
        try {
            JSONArray logs = new JSONArray();
            for (AppCenterLog log : m_logs)
                logs.put(log.toJSON());
            return new JSONObject().put("logs", logs).toString();
        } catch (JSONException e) {
            return null;
        }
    }
}
