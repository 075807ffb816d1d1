// Stand-in for the navigation engine's ErrorAttachmentLog: a file attached to a crash entry.
package com.elrorio.copilot.models.appcenter;

import android.content.Context;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.util.UUID;

public class ErrorAttachmentLog extends AppCenterLog {
    private final UUID m_id = UUID.randomUUID();
    private final String m_fileName;
    private final String m_contentType;
    private final byte[] m_data;
    private UUID m_errorId;

    private ErrorAttachmentLog(String fileName, String contentType, byte[] data) {
        m_fileName = fileName;
        m_contentType = contentType;
        m_data = data;
    }

    private static ErrorAttachmentLog read(File file, String contentType) {
        if (file == null || !file.isFile())
            return null;
        try {
            return new ErrorAttachmentLog(file.getName(), contentType, Files.readAllBytes(file.toPath()));
        } catch (Exception e) {
            return null;
        }
    }

    public static ErrorAttachmentLog initWithNDKCrashFile(Context context, File file) {
        return read(file, "application/octet-stream");
    }

    public static ErrorAttachmentLog initWithTextFile(Context context, File file) {
        return read(file, "text/plain");
    }

    public void setErrorId(UUID errorId) {
        m_errorId = errorId;
    }

    public void setDevice(JSONObject device) {
        m_device = device;
    }

    @Override
    JSONObject toJSON() throws JSONException {
        return super.toJSON().put("type", "errorAttachment").put("id", m_id.toString())
                .put("errorId", m_errorId == null ? null : m_errorId.toString())
                .put("fileName", m_fileName).put("contentType", m_contentType)
                .put("data", Base64.encodeToString(m_data, Base64.NO_WRAP));
    }
}
