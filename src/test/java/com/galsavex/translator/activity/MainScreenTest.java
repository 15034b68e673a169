/*
 * Tests the main screen as launched: the default labels and the ad-failure toast, the store link
 * and its web fallback, and the exit question. It also covers opening with a ready translation in
 * the extras and applying the stored text size.
 */
package com.galsavex.translator.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.galsavex.translator.R;
import com.galsavex.translator.share.MyApplication;
import com.galsavex.translator.trans.PreferenceTranslator;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainScreenTest extends AppTest {

    @Test
    public void startShowsEnglishToArabicAndTheAdFailure() throws Exception {
        launch(launcher());
        // The manifest's application class is in use, so FastSave has been initialised.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        assertEquals("English", text(R.id.txt_first_lang));
        assertEquals("Arabic", text(R.id.txt_second_lang));
        assertEquals("Arabic", text(R.id.slang));
        // Only the end is checked, since the label may carry text before the language name.
        assertTrue(text(R.id.txtflang).endsWith("English"));
        // The ad does not load in this run, and the screen reports it in a toast whose text is
        // checked whole.
        assertEquals("Failed to load ad: Error3", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void storePageOpensInTheStoreOrElseOnTheWeb() throws Exception {
        launch(launcher());
        // The button with id img_history opens the app's store page, first as a market: link.
        click(R.id.img_history);
        assertEquals(Uri.parse("market://details?id=com.galsavex.translator"),
                shadowOf(activity).getNextStartedActivity().getData());

        // With no app for market: links, the web page opens.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.galsavex.translator"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        // The made-up browser is the only handler of the web intent, so the second tap starts it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(web, browser);
        click(R.id.img_history);
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void backAsksBeforeExiting() throws Exception {
        launch(launcher());
        click(R.id.img_back);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to exit?", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        // The negative button closes the question and leaves the screen running.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(ask.isShowing());
        assertFalse(activity.isFinishing());

        // The system back key brings up the same question, and its positive button finishes the
        // screen.
        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void openedWithATranslationShowsIt() throws Exception {
        // text1 and text2 preset input and output, and taal as the string 1 selects mode 1, which
        // the screen stores.
        Intent intent = launcher().putExtra("text1", "hello").putExtra("text2", "مرحبا").putExtra("taal", "1");
        launch(intent);
        assertEquals("hello", text(R.id.etInput));
        assertEquals("مرحبا", text(R.id.etOutput));
        assertEquals(1, PreferenceTranslator.getInstance(activity).getLangMode());
    }

    @Test
    public void textSizeSettingIsApplied() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putFloat(PreferenceTranslator.TEXT_SIZE, 31f).commit();
        launch(launcher());
        // The size is stored in sp. Converting 31 sp with the display metrics gives the pixel size
        // that both fields must report, within 0.01.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 31f, activity.getResources().getDisplayMetrics());
        assertEquals(px, ((TextView) view(R.id.etInput)).getTextSize(), 0.01);
        assertEquals(px, ((TextView) view(R.id.etOutput)).getTextSize(), 0.01);
    }
}
