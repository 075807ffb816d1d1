/*
 * Plays and stops one audio file at a time through a single shared MediaPlayer, created on first
 * use and reused afterwards. Both entry points hold the same lock, so a stop cannot interleave
 * with a play that is being set up.
 */
package com.melleno.selene;

import android.media.MediaPlayer;
import android.net.Uri;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Cognito Audio functions for Android
 */

public class CogAudio
{
    private static MediaPlayer s_mediaPlayer = null;
    private static final Object s_mediaPlayerSyncLock = new Object();

    /**
     * Takes the file path from argument 0. A bad argument list is logged and thrown as an Error,
     * while a player setup failure is logged and returns false.
     */
    public static Boolean PlatformPlayAudio(JSONArray argsArray)
    {
        String filePath = "";
        try {
            filePath = argsArray.getString(0);
        } catch (JSONException e) {
            CLogger.Log(CLogger.CLOG_ALERT, 0, "Failed to parse arguments for PlatformPlayAudio: " + e.toString());
            throw new Error("Failed to parse arguments : " + e.toString());
        }

        synchronized (s_mediaPlayerSyncLock)
        {
            try {
                if (s_mediaPlayer == null) {
                    s_mediaPlayer = new MediaPlayer();
                } else {
                    // reset puts a used player back into the idle state that setDataSource
                    // requires.
                    s_mediaPlayer.reset();
                }
                s_mediaPlayer.setDataSource(CogAndroidHelper.getApplicationContext(), Uri.fromFile(new File(filePath)));

                // prepareAsync returns at once and playback starts only when the prepared listener
                // fires, so true means preparation began, not that audio is playing.
                s_mediaPlayer.setOnPreparedListener(MediaPlayer::start);
                s_mediaPlayer.prepareAsync();

            } catch (Exception e) {
                CLogger.Log(CLogger.CLOG_ALERT, 0, "Exception during setting up MediaPlayer for file: " + filePath + ", error=" + e.toString());
                return false;
            }
        }
        return true;
    }

    public static Boolean PlatformStopAudio(JSONArray argsArray)
    {
        synchronized (s_mediaPlayerSyncLock)
        {
            if (s_mediaPlayer != null) {
                try {
                    s_mediaPlayer.reset();
                } catch (Exception e) {
                    CLogger.Log(CLogger.CLOG_WARNING, 0,"Exception during reset of MediaPlayer, error=" + e.toString());
                }
            }
        }
        return true;
    }
}
