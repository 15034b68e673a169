/*
 * Tests the translation flow on the main screen against the local server: the output, the result
 * dialog, the word list, and empty and offline input. It also covers the Enter key, copy, clear,
 * share, text brought in from other apps, and the state kept after recreation.
 */
package com.galsavex.translator.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.galsavex.translator.R;
import com.galsavex.translator.share.MyApplication;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class TranslationTest extends AppTest {

    @Test
    public void translateFillsTheOutputAndTheDialog() throws Exception {
        translate("Hello world");
        assertEquals("مرحبا عالم", text(R.id.etOutput));
        // The copy and share buttons are visible once there is an output.
        assertEquals(View.VISIBLE, view(R.id.btnCopy).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.btnShare).getVisibility());

        // The dialog appears after a delay, so the looper is moved a second forward first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("مرحبا عالم", ((TextView) dialog.findViewById(R.id.tv)).getText().toString());
    }

    @Test
    public void emptyInputAndOfflineOnlyToast() throws Exception {
        launch(launcher());
        // An empty input only warns in a toast and sends no request.
        click(R.id.iv_convert);
        assertEquals("Write Anything First !!", ShadowToast.getTextOfLatestToast());

        // A null active network counts as offline; the warning comes and the output stays empty.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        setText(R.id.etInput, "hello");
        click(R.id.iv_convert);
        assertEquals("No Internet Connection..", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(R.id.etOutput));
    }

    @Test
    public void dictionaryResultListsTheWords() throws Exception {
        translate("book");
        assertEquals("كتاب", text(R.id.etOutput));
        RecyclerView words = (RecyclerView) view(R.id.rvOutputWords);
        // A dictionary result shows the word list in place of the plain output scroll view.
        assertEquals(View.VISIBLE, words.getVisibility());
        assertEquals(View.GONE, view(R.id.svOutput).getVisibility());
        // The main translation, the empty line after the marker, then one row per entry.
        assertEquals(4, words.getAdapter().getItemCount());
    }

    @Test
    public void enterTranslates() throws Exception {
        launch(launcher());
        setText(R.id.etInput, "hello");
        // Enter translates without adding a line break, so the input stays as typed.
        view(R.id.etInput).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        awaitTranslation();
        assertEquals("hello", text(R.id.etInput));
        assertEquals("مرحبا", text(R.id.etOutput));
    }

    @Test
    public void copyPutsTheOutputOnTheClipboard() throws Exception {
        translate("hello");
        click(R.id.btnCopy);
        assertEquals("مرحبا", clipboard());
    }

    @Test
    public void clearEmptiesInputAndOutput() throws Exception {
        translate("hello");
        // Clear empties both fields at once.
        click(R.id.btnclear);
        assertEquals("", text(R.id.etInput));
        assertEquals("", text(R.id.etOutput));
    }

    @Test
    public void shareSendsTheOutputUnlessEmpty() throws Exception {
        launch(launcher());
        // With no output yet, share starts nothing.
        click(R.id.btnShare);
        assertNull(shadowOf(activity).getNextStartedActivity());

        translate("hello");
        click(R.id.btnShare);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The text goes out through a chooser wrapping a plain-text send intent.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        assertEquals("مرحبا", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void dialogCopiesAndCloses() throws Exception {
        launch(launcher());
        // Swapping first makes the pair Arabic to English, so the Arabic input gives English.
        click(R.id.img_change_lang);
        translate("مرحبا");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.button_copy).performClick();
        assertEquals("hello", clipboard());

        // Closing the dialog hides it and leaves the swapped pair as stored.
        dialog.findViewById(R.id.button_close).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals("ar", FastSave.getInstance().getString(MyApplication.FIRST_LANG_CODE, null));
        assertEquals("en", FastSave.getInstance().getString(MyApplication.SEC_LANG_CODE, null));
    }

    @Test
    public void sharedTextIsTranslatedWithTheStoredPair() throws Exception {
        // Text shared from another app is translated with the stored pair right at launch.
        assertTranslatedFromOutside(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "good morning"),
                "good morning", "جيد صباح");
    }

    @Test
    public void selectedTextIsTranslatedWithTheStoredPair() throws Exception {
        assertTranslatedFromOutside(new Intent(Intent.ACTION_PROCESS_TEXT).putExtra(Intent.EXTRA_PROCESS_TEXT, "world"),
                "world", "عالم");
    }

    /** The intent, as text/plain for this app, opens the main screen, which translates its text. */
    private void assertTranslatedFromOutside(Intent intent, String input, String output) throws Exception {
        // setType and setPackage make the package manager resolve the intent to this app's filter.
        launch(intent.setType("text/plain").setPackage(RuntimeEnvironment.getApplication().getPackageName()));
        awaitTranslation();
        assertEquals(input, text(R.id.etInput));
        assertEquals(output, text(R.id.etOutput));
    }

    @Test
    public void recreatedKeepsInputOutputWordsAndButtons() throws Exception {
        translate("book");
        // Hiding a speak button before recreate shows that its visibility is restored, not reset.
        view(R.id.btnSpeak1).setVisibility(View.GONE);
        controller.recreate();
        activity = (TranslatorActivity) controller.get();
        assertEquals("book", text(R.id.etInput));
        assertEquals("كتاب", text(R.id.etOutput));
        assertEquals(4, ((RecyclerView) view(R.id.rvOutputWords)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, view(R.id.btnCopy).getVisibility());
        assertEquals(View.GONE, view(R.id.btnSpeak1).getVisibility());
    }

    private String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads the text of the first item of the primary clip.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }
}
