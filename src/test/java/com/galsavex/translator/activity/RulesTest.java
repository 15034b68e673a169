/*
 * Each rule is checked straight through the static helpers. The app is launched first where
 * FastSave, appContext or the server setting is needed.
 */
package com.galsavex.translator.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.galsavex.translator.trans.LangJsonParser;
import com.galsavex.translator.trans.Language;
import com.galsavex.translator.trans.PreferenceTranslator;
import com.galsavex.translator.trans.TransUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

/** The rules that translation and speech rest on: text chunks, the parser, the modes. */
public class RulesTest extends AppTest {

    @Test
    public void textIsCutAtSpacesWithinTheLimit() {
        assertEquals(Arrays.asList("one two", "three"), Language.splitText("one two three", 7));
        // No space lies within the limit, so each chunk is cut at exactly 4 characters.
        assertEquals(Arrays.asList("abcd", "efgh", "ij"), Language.splitText("abcdefghij", 4));
        assertEquals(Collections.singletonList("short"), Language.splitText(" short ", 300));
        // Text of spaces only trims to nothing and yields an empty list.
        assertEquals(Collections.emptyList(), Language.splitText("  ", 300));
    }

    @Test
    public void parserAppendsDictionaryEntriesAndGivesNothingOnFailure() throws Exception {
        launch(launcher());
        // The dictionary reply gives the translation, the marker line and one line per term.
        assertEquals("كتاب\n\n###dict\nكتاب\nيحجز", LangJsonParser.translate("book", "ar", "en"));
        // Robolectric comes back as written, and with no dictionary no marker is added.
        assertEquals("صباح Robolectric", LangJsonParser.translate("morning Robolectric", "ar", "en"));

        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(PreferenceTranslator.SERVICE_URL, "http://127.0.0.1:1").commit();
        assertEquals("", LangJsonParser.translate("book", "ar", "en"));
    }

    @Test
    public void modesReadTheStoredPairAndTheEngine() throws Exception {
        launch(launcher());
        // Nothing is stored yet, so the defaults en and ar hold.
        assertEquals("ar", TransUtils.getLangForMode(0));
        assertEquals("en", TransUtils.getLangForMode(1));

        // Only English is available, so mode 0, whose input is English, can be spoken, while mode
        // 1 and ar cannot.
        ShadowTextToSpeech.addLanguageAvailability(Locale.ENGLISH);
        assertTrue(TransUtils.isSpeakSupported(0));
        assertFalse(TransUtils.isSpeakSupported(1));
        assertFalse(TransUtils.isSpeakSupported("ar"));
    }
}
