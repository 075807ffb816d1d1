// Stand-in for the navigation engine's StorageManager: where the engine keeps its files and logs.
package com.elrorio.copilot.util;

import android.content.Context;

import java.io.File;

public class StorageManager {
    private static String s_emergencyLoggingDirectory;
    private static StorageManager s_instance;
    private final File m_rootDir;

    private StorageManager(Context context) {
        File external = context.getExternalFilesDir(null);
        m_rootDir = (external != null) ? new File(external, "copilot") : null;
    }

    public static void setEmergencyLoggingDirectory(String directory) {
        s_emergencyLoggingDirectory = directory;
    }

    public static String getEmergencyLoggingDirectory() {
        return s_emergencyLoggingDirectory;
    }

    public static synchronized StorageManager getInstance(Context context) {
        if (s_instance == null)
            s_instance = new StorageManager(context);
        return s_instance;
    }

    public File getRootDir() {
        return (m_rootDir != null && m_rootDir.isDirectory()) ? m_rootDir : null;
    }
}
