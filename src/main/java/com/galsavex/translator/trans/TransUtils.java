/*
 * Small helpers for the main screen: a clipboard copy, hiding the keyboard, and the mapping from a
 * translation mode to language codes stored in FastSave. The speech checks build on that mapping
 * and ask the shared CustomClass engine whether a language can be spoken.
 */
package com.galsavex.translator.trans;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.appizona.yehiahd.fastsave.FastSave;
import com.galsavex.translator.activity.TranslatorActivity;
import com.galsavex.translator.share.MyApplication;
import com.galsavex.translator.speak.CustomClass;

public class TransUtils {

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("translation", text));
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * The code of the language that the mode translates into: mode 0 translates the first language
     * of the stored pair into the second, mode 1 the second into the first.
     */
    public static String getLangForMode(int mode) {
        // Any mode other than 1 is treated as mode 0. With nothing stored the pair is en and ar,
        // so mode 0 gives ar and mode 1 gives en.
        if (mode == 1) {
            return FastSave.getInstance().getString(MyApplication.FIRST_LANG_CODE, "en");
        }
        return FastSave.getInstance().getString(MyApplication.SEC_LANG_CODE, "ar");
    }

    /**
     * Whether the text-to-speech engine has the language.
     */
    public static boolean isSpeakSupported(String langCode) {
        // Uses the static TranslatorActivity.appContext, which must not be null because
        // getInstance calls getApplicationContext on it; the tests launch the app first.
        return CustomClass.getInstance(TranslatorActivity.appContext).isLanguageAvailable(langCode);
    }

    /**
     * Whether the input language of the mode can be spoken: the language the other mode translates
     * into.
     */
    public static boolean isSpeakSupported(int mode) {
        // Mode 0 reads the first language, so with the default pair it asks whether en can be
        // spoken; mode 1 asks about ar.
        return isSpeakSupported(getLangForMode(mode == 1 ? 0 : 1));
    }
}
