package com.melleno.selene;

import android.content.Intent;

import com.melleno.selene.nativecore.Bootstrap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The start command (README): hosts the app under Robolectric, lets it start as a user would, then
 * plays the script named by -Dscript, one line at a time:
 * {@code <function> <JSON array>} (a bridge call as the page makes it), {@code broadcast <action>
 * [<JSON object of extras>]} (a system broadcast), {@code location <lat> <long> <speed m/s>} (a GPS
 * fix), {@code activity <DetectedActivity name> <confidence>} (what Google Play services recognises
 * the user doing) or {@code wait <ms>}. Blank lines and lines starting with # are skipped.
 * Results are printed after "<< "; log lines and what goes to the page are printed by the
 * native-core stand-in as they happen. The stand-in servers start first; the setting
 * -Dhostapp.port fixes the host app server's port, so that a script can name its enrol and signing
 * endpoints (http://127.0.0.1:PORT/enrol, /sign). Graphics are Robolectric's native ones, so that
 * what the app draws (print images) holds its text.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp
{
    @Test
    public void start() throws Exception
    {
        AppHost host = new AppHost();
        host.start();
        System.out.println("<< started");
        String script = System.getProperty("script", "");
        if (!script.isEmpty())
        {
            for (String line : Files.readAllLines(Paths.get(script), StandardCharsets.UTF_8))
                play(host, line.trim());
        }
        host.pump();
    }

    static void play(AppHost host, String line) throws Exception
    {
        if (line.isEmpty() || line.startsWith("#"))
            return;
        System.out.println(">> " + line);
        String[] parts = line.split("\\s+", 2);
        String arg = parts.length > 1 ? parts[1].trim() : "";
        switch (parts[0])
        {
            case "wait":
                host.waitMs(Long.parseLong(arg));
                System.out.println("<< waited " + arg + " ms");
                break;
            case "broadcast":
                String[] action = arg.split("\\s+", 2);
                Intent intent = new Intent(action[0]);
                JSONObject extras = new JSONObject(action.length > 1 ? action[1] : "{}");
                for (java.util.Iterator<String> keys = extras.keys(); keys.hasNext(); )
                {
                    String key = keys.next();
                    Object value = extras.get(key);
                    if (value instanceof Integer)
                        intent.putExtra(key, (int) value);
                    else if (value instanceof Boolean)
                        intent.putExtra(key, (boolean) value);
                    else if (value instanceof Number)
                        intent.putExtra(key, ((Number) value).doubleValue());
                    else
                        intent.putExtra(key, String.valueOf(value));
                }
                host.app.sendBroadcast(intent);
                host.pump();
                System.out.println("<< broadcast " + action[0] + " sent");
                break;
            case "location":
                String[] fix = arg.split("\\s+");
                host.location(Double.parseDouble(fix[0]), Double.parseDouble(fix[1]), Float.parseFloat(fix[2]));
                System.out.println("<< location " + arg + " fixed");
                break;
            case "activity":
                String[] activity = arg.split("\\s+");
                host.activity(activity[0], Integer.parseInt(activity[1]));
                System.out.println("<< activity " + arg + " recognised");
                break;
            default:
                System.out.println("<< " + host.exec(parts[0], arg.isEmpty() ? "[]" : arg));
        }
    }
}
