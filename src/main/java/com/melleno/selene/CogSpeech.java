/*
 * Shares one TextToSpeech engine for the whole process among all these static functions, with one
 * lock over every field. SetupSpeech has to come first: it creates the engine, and the engine's
 * init callback later sets s_ready and applies the last requested locale. Until that callback
 * reports success, Speak, CancelSpeech and GetLocales return false or empty, and GetDefaultLocale
 * falls back to the device default. After a failed init, the next SetupSpeech shuts the failed
 * engine down and builds a new one.
 */
package com.melleno.selene;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;

// Text to speech platform functions
//
public class CogSpeech
{
    private static final Object s_speechSyncLock = new Object();
    private static TextToSpeech s_tts = null;
    private static boolean s_ready = false;
    private static boolean s_initFailed = false;
    /**
     * Holds the most recent request, so the init callback applies the latest locale even if
     * SetupSpeech ran again while the engine was still starting.
     */
    private static Locale s_locale = Locale.getDefault();

    // [locale]: an IETF language tag, e.g. "en-GB"; the engine starts (asynchronously) if needed
    public static Boolean SetupSpeech(JSONArray args) throws Exception
    {
        // Ill-formed parts of the tag are dropped rather than raising an exception.
        Locale locale = Locale.forLanguageTag(args.getString(0));
        synchronized (s_speechSyncLock)
        {
            s_locale = locale;
            if (s_tts != null && s_initFailed)
            {
                s_tts.shutdown();
                s_tts = null;
            }
            if (s_tts == null)
            {
                Context ctx = CogAndroidHelper.getApplicationContext();
                if (ctx == null)
                    throw new Error("No application context");
                s_ready = false;
                s_initFailed = false;
                // The callback arrives later and takes the same lock, so its writes to s_ready and
                // s_initFailed cannot interleave with a SetupSpeech call.
                s_tts = new TextToSpeech(ctx, status ->
                {
                    synchronized (s_speechSyncLock)
                    {
                        s_ready = (status == TextToSpeech.SUCCESS);
                        s_initFailed = !s_ready;
                        CLogger.Log(500, 0, "CogSpeech::onInit - status=" + status);
                        if (s_ready && s_tts != null)
                            s_tts.setLanguage(s_locale);
                    }
                });
            }
            else if (s_ready)
            {
                // The result of setting the language is reported only once the engine is ready.
                // While it is still starting, the method falls through and returns true without
                // knowing whether the locale is supported.
                int result = s_tts.setLanguage(locale);
                return result != TextToSpeech.LANG_MISSING_DATA && result != TextToSpeech.LANG_NOT_SUPPORTED;
            }
        }
        return true;
    }

    public static String GetDefaultLocale(JSONArray args)
    {
        synchronized (s_speechSyncLock)
        {
            if (s_ready && s_tts.getDefaultVoice() != null)
                return s_tts.getDefaultVoice().getLocale().toLanguageTag();
        }
        return Locale.getDefault().toLanguageTag();
    }

    public static Boolean CancelSpeech(JSONArray args)
    {
        synchronized (s_speechSyncLock)
        {
            if (!s_ready)
                return false;
            // stop also drops utterances queued but not yet spoken.
            return s_tts.stop() == TextToSpeech.SUCCESS;
        }
    }

    public static Boolean Speak(JSONArray args) throws Exception
    {
        String text = args.getString(0);
        synchronized (s_speechSyncLock)
        {
            if (!s_ready)
            {
                CLogger.Log(300, 0, "CogSpeech::Speak - Speech not set up");
                return false;
            }
            // QUEUE_ADD puts the text after anything still being spoken, and each call gets a
            // fresh UUID as its utterance id. True means the text was queued, not that it was
            // spoken.
            return s_tts.speak(text, TextToSpeech.QUEUE_ADD, null, CogAndroidHelper.generateUUID()) == TextToSpeech.SUCCESS;
        }
    }

    public static JSONArray GetLocales(JSONArray args)
    {
        JSONArray locales = new JSONArray();
        synchronized (s_speechSyncLock)
        {
            if (!s_ready)
                return locales;
            Set<Locale> available = s_tts.getAvailableLanguages();
            if (available != null)
                for (Locale l : available)
                    locales.put(l.toLanguageTag());
        }
        return locales;
    }
}
