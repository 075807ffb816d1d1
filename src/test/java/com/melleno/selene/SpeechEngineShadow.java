package com.melleno.selene;

import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * The phone's text-to-speech engine: Android binds each new TextToSpeech to it and then tells the
 * app's listener on the main thread that the engine started (SUCCESS), and the engine lists the
 * languages it has (those given to ShadowTextToSpeech.addLanguageAvailability). Robolectric's
 * shadow does neither.
 */
@Implements(TextToSpeech.class)
public class SpeechEngineShadow extends ShadowTextToSpeech
{
    @RealObject private TextToSpeech m_real;

    @Implementation
    @Override
    protected int initTts()
    {
        TextToSpeech.OnInitListener listener = (TextToSpeech.OnInitListener) field(TextToSpeech.class, "mInitListener", m_real);
        if (listener != null)
            new Handler(Looper.getMainLooper()).post(() -> listener.onInit(TextToSpeech.SUCCESS));
        return TextToSpeech.SUCCESS;
    }

    private static Object field(Class<?> c, String name, Object owner)
    {
        try
        {
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        }
        catch (ReflectiveOperationException e)
        {
            throw new IllegalStateException(e);
        }
    }

    @Implementation
    @SuppressWarnings("unchecked")
    protected Set<Locale> getAvailableLanguages()
    {
        return new HashSet<>((Set<Locale>) field(ShadowTextToSpeech.class, "languageAvailabilities", null));
    }
}
