package com.galsavex.translator.share;

import android.app.Application;

import com.appizona.yehiahd.fastsave.FastSave;

/**
 * Initialises FastSave when the process starts, before any activity runs, so the language pair
 * keys below can be read and written from any screen. It also holds the picker side as a static
 * value shared across screens.
 */
public class MyApplication extends Application {
    /**
     * FastSave keys of the language pair: the first language and the second one.
     */
    public static final String FIRST_LANG_CODE = "first_lang_code";
    public static final String SEC_LANG_CODE = "sec_lang_code";

    /**
     * The side that LanguageActivity chooses for: 1 for the first language, 2 for the second.
     */
    public static int selected_lang_pos = 1;

    @Override
    public void onCreate() {
        super.onCreate();
        FastSave.init(this);
    }
}
