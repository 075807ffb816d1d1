package com.melleno.selene;

import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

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
        TextToSpeech.OnInitListener listener = ReflectionHelpers.getField(m_real, "mInitListener");
        if (listener != null)
            new Handler(Looper.getMainLooper()).post(() -> listener.onInit(TextToSpeech.SUCCESS));
        return TextToSpeech.SUCCESS;
    }

    @Implementation
    @SuppressWarnings("unchecked")
    protected Set<Locale> getAvailableLanguages()
    {
        return new HashSet<>((Set<Locale>) ReflectionHelpers.getStaticField(ShadowTextToSpeech.class, "languageAvailabilities"));
    }
}
