/*
 * Reads and writes the translator's settings with fixed defaults: language mode 0,
 * enter-to-translate on, text size 18 and the default service address. Every getInstance makes a
 * new wrapper over the default SharedPreferences of the application context. Instances therefore
 * hold no state of their own and all see the same values.
 */
package com.galsavex.translator.trans;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The translator's settings, kept in the default SharedPreferences.
 */
public class PreferenceTranslator {
    private static final String LANG_MODE = "lang_mode";
    private static final String ENTER_TO_TRANSLATE = "enter_to_translate";
    /**
     * Public so other code, such as the tests, can store a size directly under the same key.
     */
    public static final String TEXT_SIZE = "text_size";
    /** The address of the translation service. */
    public static final String SERVICE_URL = "service_url";
    private static final String DEFAULT_SERVICE_URL = "https://translate.googleapis.com";

    private final SharedPreferences preferences;

    private PreferenceTranslator(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    /**
     * No caching: a fresh wrapper on each call, which is cheap because the preferences object
     * itself is shared.
     */
    public static PreferenceTranslator getInstance(Context context) {
        return new PreferenceTranslator(context);
    }

    public int getLangMode() {
        return preferences.getInt(LANG_MODE, 0);
    }

    public void setLangMode(int langMode) {
        // apply updates memory at once and writes to disk later, so a read right after already
        // sees the new mode.
        preferences.edit().putInt(LANG_MODE, langMode).apply();
    }

    public boolean isEnterToTranslate() {
        return preferences.getBoolean(ENTER_TO_TRANSLATE, true);
    }

    public float getTextSize() {
        return preferences.getFloat(TEXT_SIZE, 18f);
    }

    public String getServiceUrl() {
        return preferences.getString(SERVICE_URL, DEFAULT_SERVICE_URL);
    }
}
