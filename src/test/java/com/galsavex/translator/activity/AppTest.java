/*
 * Base of the Robolectric tests: before each test a local HTTP translation server is running and
 * the service_url setting points at it. launch resolves an intent through the package manager as
 * the system would and drives the activity up to visible. translate, waitUntil and idle let a test
 * type, tap and wait for the background translation to land on the main looper. The fields
 * controller and activity carry the current screen between helpers, and activity only ever holds a
 * TranslatorActivity.
 */
package com.galsavex.translator.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.galsavex.translator.R;
import com.galsavex.translator.trans.PreferenceTranslator;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import translation.TranslationServer;

/**
 * Starts the app as its host does: the activity that the manifest resolves for an intent, with
 * the translation service pointed at the stand-in server on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Static, so one server serves every test in the run; it is started once and not stopped here.
     */
    private static HttpServer server;
    ActivityController<? extends Activity> controller;
    TranslatorActivity activity;

    @Before
    public void pointAtStandInService() throws Exception {
        if (server == null) {
            // Port 0 lets the system choose a free port, which is read back below. The glossary
            // path is relative to the working directory of the test run.
            server = TranslationServer.start(0, Paths.get("stubs/translation/glossary.txt"));
        }
        // commit writes at once, so the address is stored before any activity starts reading it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(PreferenceTranslator.SERVICE_URL, "http://127.0.0.1:" + server.getAddress().getPort())
                .commit();
    }

    static Intent launcher() {
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    /** Creates and shows the activity that the manifest names for the intent. */
    @SuppressWarnings("unchecked")
    <T extends Activity> T launch(Intent intent) throws Exception {
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        // setup runs create, start, post-create, resume and visible, so views can be queried right
        // away.
        controller = Robolectric.buildActivity((Class<T>) Class.forName(info.activityInfo.name), intent).setup();
        idle();
        // Other activities, such as the language picker, leave activity pointing at the main
        // screen, so view() keeps working there.
        if (controller.get() instanceof TranslatorActivity) activity = (TranslatorActivity) controller.get();
        return (T) controller.get();
    }

    /** Writes the input and taps translate, in the app launched first if it is not yet. */
    void translate(String input) throws Exception {
        if (activity == null) launch(launcher());
        setText(R.id.etInput, input);
        click(R.id.iv_convert);
        awaitTranslation();
    }

    void awaitTranslation() throws Exception {
        waitUntil(() -> view(R.id.progressBar1).getVisibility() == View.GONE);
    }

    static void waitUntil(BooleanSupplier done) throws Exception {
        // Up to 400 polls 25 ms apart, about 10 seconds, run before the final assertion fails the
        // test.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            // Sleeping lets the background thread work; idling then runs what it posted to the
            // main looper.
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    View view(int id) {
        // Looks only in the current main screen, not in whatever activity launch returned last.
        return activity.findViewById(id);
    }

    String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    void setText(int id, String text) {
        ((TextView) view(id)).setText(text);
    }

    void click(int id) {
        view(id).performClick();
        idle();
    }
}
