/*
 * Tests speech out and voice in. The input and the result dialog are spoken in their languages,
 * and a word row speaks only when the engine has its language. Recognizer results are appended to
 * the input and translated, even across recreation. assertSpoken polls the last Robolectric
 * TextToSpeech because speaking starts on another thread.
 */
package com.galsavex.translator.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galsavex.translator.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class SpeechTest extends AppTest {

    @Test
    public void inputIsSpokenInTheFirstLanguage() throws Exception {
        launch(launcher());
        setText(R.id.etInput, "hello");
        // btnSpeak1 speaks the input in the first language of the pair, English by default.
        click(R.id.btnSpeak1);
        assertSpoken("hello", "en");
    }

    @Test
    public void dialogSpeakerSpeaksTheOutputInTheSecondLanguage() throws Exception {
        translate("hello");
        // The result dialog appears after a delay, so the looper is moved a second forward to
        // bring it up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ShadowDialog.getLatestDialog().findViewById(R.id.button_speaker).performClick();
        // The dialog's text begins with a newline and is spoken as shown, in the second language.
        assertSpoken("\nمرحبا", "ar");
    }

    @Test
    public void wordRowSpeaksWhenItsLanguageIsSupported() throws Exception {
        translate("book");
        // Row 0 holds the translation and row 1 the empty line after the marker, so row 2 is the
        // first dictionary term. With Arabic unknown to the engine, its button is hidden.
        assertEquals(View.GONE, row(2).findViewById(R.id.btnSpeakWord).getVisibility());

        ShadowTextToSpeech.addLanguageAvailability(new Locale("ar"));
        // Translating again lets the list be bound with the updated availability.
        translate("book");
        row(2).findViewById(R.id.btnSpeakWord).performClick();
        assertSpoken("كتاب", "ar");
    }

    @Test
    public void voiceInputAddsTheTopResultAndTranslates() throws Exception {
        launch(launcher());
        assertEquals("hello", say("hello"));
        assertEquals("مرحبا", text(R.id.etOutput));

        setText(R.id.etInput, "good");
        // Recognized words are added after the existing input with a space, and the whole input is
        // translated again.
        assertEquals("good morning", say("morning"));
        assertEquals("جيد صباح", text(R.id.etOutput));

        // The recognizer is asked, then the screen is rebuilt before its answer arrives; the
        // answer with request code 1 still appends and translates.
        click(R.id.btnVoice);
        controller.recreate();
        activity = (TranslatorActivity) controller.get();
        activity.onActivityResult(1, Activity.RESULT_OK, results("hello"));
        awaitTranslation();
        assertEquals("good morning hello", text(R.id.etInput));
        assertEquals("جيد صباح مرحبا", text(R.id.etOutput));
    }

    /** Taps the microphone and answers the recognizer, which must listen in English. */
    private String say(String words) throws Exception {
        click(R.id.btnVoice);
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.intent.getAction());
        // The recognizer listens in the first language of the pair, English by default.
        assertEquals("en", asked.intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, results(words));
        awaitTranslation();
        return text(R.id.etInput);
    }

    private static android.content.Intent results(String words) {
        // Two candidates are given so the tests show that only the first is used.
        return new android.content.Intent()
                .putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList(words, "other")));
    }

    private View row(int position) {
        RecyclerView words = (RecyclerView) view(R.id.rvOutputWords);
        // Binding a fresh holder directly gives a row view without waiting for the list's layout.
        RecyclerView.ViewHolder holder = words.getAdapter().createViewHolder(words, 0);
        words.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static void assertSpoken(String text, String language) throws Exception {
        // Waits until an engine exists and has spoken, since SpeakThread speaks off the main
        // thread.
        waitUntil(() -> ShadowTextToSpeech.getLastTextToSpeechInstance() != null
                && shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText() != null);
        TextToSpeech engine = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertEquals(text, shadowOf(engine).getLastSpokenText());
        assertEquals(language, shadowOf(engine).getCurrentLanguage().getLanguage());
    }
}
