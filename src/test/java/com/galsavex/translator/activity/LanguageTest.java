/*
 * Tests the language pair. The swap button exchanges the pair and clears both fields. A pick in
 * the language list is stored, shown after the main screen is rebuilt, and used for the next
 * translation.
 */
package com.galsavex.translator.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.galsavex.translator.R;
import com.galsavex.translator.share.MyApplication;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class LanguageTest extends AppTest {

    @Test
    public void swapExchangesThePairAndClears() throws Exception {
        // A first translation leaves text in both fields, so the clearing done by the swap can be
        // seen.
        translate("hello");
        click(R.id.img_change_lang);
        assertEquals("ar", FastSave.getInstance().getString(MyApplication.FIRST_LANG_CODE, null));
        assertEquals("en", FastSave.getInstance().getString(MyApplication.SEC_LANG_CODE, null));
        assertEquals("", text(R.id.etInput));
        assertEquals("", text(R.id.etOutput));
        assertEquals("Arabic", text(R.id.txt_first_lang));
        assertEquals("English", text(R.id.txt_second_lang));
        // slang shows the second language, which is now English.
        assertEquals("English", text(R.id.slang));

        // The swapped pair now translates Arabic into English.
        translate("مرحبا");
        assertEquals("hello", text(R.id.etOutput));
    }

    @Test
    public void chosenLanguagesAreShownAndUsed() throws Exception {
        launch(launcher());
        choose(R.id.rel_first_lang, "French");
        assertEquals("fr", FastSave.getInstance().getString(MyApplication.FIRST_LANG_CODE, null));
        choose(R.id.rel_second_lang, "English");
        assertEquals("en", FastSave.getInstance().getString(MyApplication.SEC_LANG_CODE, null));
        assertEquals("fr", FastSave.getInstance().getString(MyApplication.FIRST_LANG_CODE, null));

        // The labels are checked after recreate, so they come from the stored pair when the screen
        // is built.
        controller.recreate();
        activity = (TranslatorActivity) controller.get();
        assertEquals("French", text(R.id.txt_first_lang));
        assertEquals("English", text(R.id.txt_second_lang));
        translate("bonjour monde");
        assertEquals("hello world", text(R.id.etOutput));
    }

    /** Taps the side's label, then the language in the picker that it opens, and comes back. */
    private void choose(int side, String language) throws Exception {
        // Launching the picker overwrites controller, so the main screen and its controller are
        // kept to restore afterwards.
        TranslatorActivity main = activity;
        ActivityController<? extends Activity> mainController = controller;
        click(side);
        Intent picker = shadowOf(main).getNextStartedActivity();
        ListView list = ((LanguageActivity) launch(picker)).findViewById(R.id.lvLanguages);
        for (int i = 0; i < list.getCount(); i++) {
            // The row is found by its shown name, so the test does not depend on the order of
            // language_name.
            if (language.equals(list.getItemAtPosition(i))) list.performItemClick(null, i, i);
        }
        // The list's context is the picker itself, which must be finishing after one tap.
        assertTrue(((LanguageActivity) list.getContext()).isFinishing());
        activity = main;
        // Pausing and resuming the main screen imitates coming back to it from the closed picker.
        controller = mainController.pause().resume();
    }
}
