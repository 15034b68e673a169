/*
 * Keeps one TextToSpeech engine per process, bound to the application context, behind a
 * synchronized getInstance. isLanguageAvailable asks the engine about a language tag. speak
 * switches the engine to the tag in the pair and speaks its text.
 */
package com.galsavex.translator.speak;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.util.Pair;

import java.util.Locale;

/**
 * The app's one wrapper of the device's text-to-speech engine.
 */
public class CustomClass {
    private static CustomClass instance;
    private final Context context;
    private final TextToSpeech textToSpeech;

    private CustomClass(Context context) {
        this.context = context;
        textToSpeech = new TextToSpeech(context, null);
    }

    public static synchronized CustomClass getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // The engine is rebuilt when the application context differs from the one it was made
        // with, so a new Application object never reuses an engine of the old one.
        if (instance == null || instance.context != appContext) {
            instance = new CustomClass(appContext);
        }
        return instance;
    }

    public boolean isLanguageAvailable(String langCode) {
        // The country and variant results rank above LANG_AVAILABLE, so they also count; missing
        // data and unsupported languages are negative and give false.
        return textToSpeech.isLanguageAvailable(Locale.forLanguageTag(langCode)) >= TextToSpeech.LANG_AVAILABLE;
    }

    /**
     * speech is the language code and the text, as LangJsonParser.buildSpeech makes it.
     */
    public void speak(Pair<String, String> speech) {
        // The language is set on each call because the single engine is shared by every caller and
        // every language.
        textToSpeech.setLanguage(Locale.forLanguageTag(speech.first));
        // QUEUE_FLUSH cuts off whatever is still being spoken, so the last tap wins.
        textToSpeech.speak(speech.second, TextToSpeech.QUEUE_FLUSH, null, null);
    }
}
