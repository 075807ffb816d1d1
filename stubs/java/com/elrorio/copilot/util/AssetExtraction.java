// Stand-in for the navigation engine's AssetExtraction: reads engine settings from the app's
// assets (copilot/config.ini, "Name=Value" lines).
package com.elrorio.copilot.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AssetExtraction {
    private static final String CONFIG = "copilot/config.ini";

    public static String getConfigValue(String name, Context context) {
        return getConfigValueFromAPK(name, context);
    }

    public static String getConfigValueFromAPK(String name, Context context) {
        try (InputStream in = context.getAssets().open(CONFIG);
             BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                int eq = line.indexOf('=');
                if (eq > 0 && line.substring(0, eq).trim().equals(name))
                    return line.substring(eq + 1).trim();
            }
        } catch (Exception e) {
            // No config file in the app: no value.
        }
        return null;
    }
}
