/*
 * Runs a two-language translator screen. The language pair is kept in FastSave as two codes, and
 * each code is turned into a display name through the parallel language_name and language_code
 * arrays. Text arrives by typing, sharing, text selection, voice input or the launch bundle.
 * startTranslation hands it to a background TranslatorExecution, which reads the input and
 * direction on the UI thread, calls LangJsonParser off it, and passes each published result to
 * showResult for display. speech_lang1, speech_lang2 and langMode are shared by translation,
 * speech and display, so the stored pair is reloaded into them in onCreate, onResume, the convert
 * and swap clicks, and onActivityResult.
 */
package com.galsavex.translator.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galsavex.translator.R;
import com.galsavex.translator.model.SearchData;
import com.galsavex.translator.share.MyApplication;
import com.galsavex.translator.speak.CustomClass;
import com.galsavex.translator.trans.LangJsonParser;
import com.galsavex.translator.trans.Language;
import com.galsavex.translator.trans.ListData;
import com.galsavex.translator.trans.PreferenceTranslator;
import com.galsavex.translator.trans.TransUtils;
import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.consent.ConsentForm;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Locale;

/**
 * The static et_input, et_output and appContext are reassigned in every onCreate, so they point at
 * the views and context of the most recently created instance.
 */
public class TranslatorActivity extends AppCompatActivity {
    public static EditText et_input;

    /**
     * Set to the activity itself in onCreate; the lint warning about holding a Context in a static
     * field is suppressed here.
     */
    @SuppressLint("StaticFieldLeak")
    public static Context appContext;

    public static String translator_geter;
    public static String translator_out;

    ImageView fab_copy, fab_share, fab_speak1,
            img_swap, iv_convert, fab_remove_paste, fab_voice;

    TextView txt_first_lang, txt_second_lang, txtrlang, txtslang;

    ProgressBar progressbar;
    ScrollView scrollOutput;
    RelativeLayout rel_first_lang, rel_second_lang;
    Dialog dialog;

    /**
     * The language code last picked for speech. VoiceInput sets it to the stored first code, the
     * speak button to speech_lang1 and the dialog speaker to speech_lang2. onActivityResult
     * compares it with speech_lang1 to choose between mode 0 and mode 1.
     */
    public String selected_lang;
    /**
     * Codes of the first and second language taken from FastSave; langMode decides which of the
     * two is the source.
     */
    String speech_lang1, speech_lang2;
    /**
     * Parallel arrays: langList[i] is the display name for langCodeList[i]. Both are reloaded from
     * resources at every refresh of the labels.
     */
    public String[] langList, langCodeList;

    private AdView mAdView;
    private static SharedPreferences mSharedPreferences;

    private TranslatorExecution translatorTask;
    public static TextView et_output;

    InterstitialAd interstitial;
    /**
     * 0 translates first to second and 1 translates second to first. The value is persisted
     * through PreferenceTranslator so it survives restarts.
     */
    int langMode;
    InputMethodManager input_manager;

    LinearLayout linearAdsBanner;
    RecyclerView rvOutputWords;

    int value;
    String value_text;
    String res;
    private static FastSave instance;

    Intent mRecognizerIntent;
    SpeechRecognizer mSpeechRecognizer;
    RecognitionListener mRecognitionListener;
    ArrayList<String> thingsYouSaid;

    /**
     * Request code that onActivityResult matches to recognise the speech recognizer's result.
     */
    int REQUEST_OK = 1;
    /**
     * Counts convert clicks made while a network is available.
     */
    int count = 0;
    /**
     * Advanced once per translation in onPreExecute and reset to 0 on reaching 10, so it stays
     * within 0..9. The first task sets it to 3.
     */
    int cycleIndex = 2;
    ArrayList<SearchData> history_list = new ArrayList<>();

    /**
     * Order matters here. Views are looked up before listeners use them, and the stored pair is
     * loaded into speech_lang1/2 before shared or selected text starts a task. Saved state is
     * restored after the launch bundle, so it overrides the bundle's text.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_translator);

        // The completion callback is empty, and ads are requested right below without waiting for
        // initialization.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // The interstitial is requested once here. onBackPressed shows it only when isLoaded
        // reports true.
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        AdRequest adRequest1 = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest1);

        // This static field is reassigned here and again in every onResume.
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());


        appContext = this;

        // The stored pair is kept; "en" and "ar" are saved only where no pair is stored yet.
        FastSave.getInstance().saveString(MyApplication.FIRST_LANG_CODE, FastSave.getInstance().getString(MyApplication.FIRST_LANG_CODE, "en"));
        FastSave.getInstance().saveString(MyApplication.SEC_LANG_CODE, FastSave.getInstance().getString(MyApplication.SEC_LANG_CODE, "ar"));

        et_input = findViewById(R.id.etInput);
        fab_copy = findViewById(R.id.btnCopy);
        fab_remove_paste = findViewById(R.id.btnclear);
        fab_share = findViewById(R.id.btnShare);
        fab_voice = findViewById(R.id.btnVoice);
        fab_speak1 = findViewById(R.id.btnSpeak1);
        ImageView img_history = findViewById(R.id.img_history);
        ImageView img_back = findViewById(R.id.img_back);
        img_swap = findViewById(R.id.img_change_lang);
        txt_first_lang = findViewById(R.id.txt_first_lang);
        txtrlang = findViewById(R.id.txtflang);
        txt_second_lang = findViewById(R.id.txt_second_lang);
        txtslang = findViewById(R.id.slang);
        rel_first_lang = findViewById(R.id.rel_first_lang);
        rel_second_lang = findViewById(R.id.rel_second_lang);
        iv_convert = findViewById(R.id.iv_convert);

        // A failed banner load shows a toast with the numeric error code; the screen works without
        // the banner.
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Toast.makeText(TranslatorActivity.this, "Failed to load ad: Error" + i, Toast.LENGTH_SHORT).show();
            }
        });


        isOnline();

        // Acts only while a network is available. Empty input gets a toast; otherwise the result
        // dialog opens before resetLangMode starts the task. Since the dialog copies et_output one
        // second later, it shows whatever has been published by then.
        iv_convert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOnline()) {
                    count++;
                    // On every eighth click (8, 16, 24, ...) connectivity is queried again.
                    if (count % 8 == 0) {
                        isOnline();
                    }

                    if (et_input.length() <= 0) {
                        Toast.makeText(TranslatorActivity.this, "Write Anything First !!", Toast.LENGTH_SHORT).show();
                    } else {
                        ShowDialog();
                    }

                    // The codes are reread from storage here because LanguageActivity or a swap
                    // may have changed them since the last refresh.
                    String firstCode = FastSave.getInstance().getString(MyApplication.FIRST_LANG_CODE, "en");
                    String secondCode = FastSave.getInstance().getString(MyApplication.SEC_LANG_CODE, "ar");

                    // speech_lang2 starts as the first code. If the second code is missing from the
                    // list, it stays that way. If the first code is missing, speech_lang1 keeps its
                    // previous value.
                    speech_lang2 = firstCode;

                    langList = getResources().getStringArray(R.array.language_name);
                    langCodeList = getResources().getStringArray(R.array.language_code);

                    // Both codes are matched in a single pass; if a code appears twice in the
                    // array, the later index sets the labels.
                    for (int i = 0; i < langCodeList.length; i++) {
                        if (langCodeList[i].equals(firstCode)) {
                            speech_lang1 = firstCode;
                            txt_first_lang.setText(langList[i]);
                            txtrlang.setText("يجب أن تكون لغه الكتابه هنا " + langList[i]);
                        }
                        if (langCodeList[i].equals(secondCode)) {
                            speech_lang2 = secondCode;
                            txt_second_lang.setText(langList[i]);
                            txtslang.setText(langList[i]);
                        }
                    }
                    // Forces mode 0 (first to second) and translates only when the input is not
                    // empty, so the empty-input path above starts no task.
                    resetLangMode();

                } else {
                    Toast.makeText(TranslatorActivity.this, "No Internet Connection..", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Exchanges the two stored codes, clears both text fields, relabels from the new pair and
        // turns the swap icon by 180 degrees.
        img_swap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String firstCode = FastSave.getInstance().getString(MyApplication.FIRST_LANG_CODE, "en");
                String secondCode = FastSave.getInstance().getString(MyApplication.SEC_LANG_CODE, "ar");

                // Fallback: if the new second code is missing from the list, speech_lang2 keeps
                // the old first code, which is the new second code anyway.
                speech_lang2 = firstCode;

                langList = getResources().getStringArray(R.array.language_name);
                langCodeList = getResources().getStringArray(R.array.language_code);

                // Both values were read before either write, so the exchange needs no temporary.
                // For example, en/ar becomes ar/en.
                FastSave.getInstance().saveString(MyApplication.FIRST_LANG_CODE, secondCode);
                FastSave.getInstance().saveString(MyApplication.SEC_LANG_CODE, firstCode);

                String newFirstCode = FastSave.getInstance().getString(MyApplication.FIRST_LANG_CODE, "en");
                String newSecondCode = FastSave.getInstance().getString(MyApplication.SEC_LANG_CODE, "ar");

                et_input.setText("");
                et_output.setText("");

                // Only the second labels are blanked. A new second code missing from the list
                // leaves them empty, while the first labels keep their old text if the new first
                // code is missing.
                txt_second_lang.setText("");
                txtslang.setText("");

                for (int i = 0; i < langCodeList.length; i++) {
                    if (langCodeList[i].equals(newFirstCode)) {
                        speech_lang1 = newFirstCode;
                        txt_first_lang.setText(langList[i]);
                        txtrlang.setText("يجب أن تكون لغه الكتابه هنا " + langList[i]);
                    }
                    if (langCodeList[i].equals(newSecondCode)) {
                        speech_lang2 = newSecondCode;
                        txt_second_lang.setText(langList[i]);
                        txtslang.setText(langList[i]);
                    }
                }

                // The angle is kept below 360 before each turn. Java evaluates the arguments left
                // to right, so the start is the old angle and the end is the angle after adding
                // 180. Traced: 0 to 180, then 180 to 360, then 360 wraps to 0 and the turn goes 0
                // to 180 again. setFillAfter keeps the icon at its end angle.
                mCurrRotation %= 360;
                RotateAnimation rotateAnimation = new RotateAnimation(mCurrRotation,
                        mCurrRotation += 180, img_swap.getWidth() / 2,
                        img_swap.getHeight() / 2);
                rotateAnimation.setDuration(200L);
                rotateAnimation.setFillAfter(true);
                img_swap.startAnimation(rotateAnimation);
            }
        });

        // The slot being edited (1 for the first language) is passed through the static
        // MyApplication.selected_lang_pos, not through intent extras. onResume rereads the stored
        // codes when this screen returns to the front.
        rel_first_lang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.selected_lang_pos = 1;
                startActivity(new Intent(TranslatorActivity.this, LanguageActivity.class));
            }
        });

        rel_second_lang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.selected_lang_pos = 2;
                startActivity(new Intent(TranslatorActivity.this, LanguageActivity.class));
            }
        });

        // Opens this app's store listing through a market URI. If no activity handles that URI,
        // the web store page is opened instead.
        img_history.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final Uri uri = Uri.parse("market://details?id=" + getPackageName());
                final Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
            }
        });

        // Routed through onBackPressed so the back icon gets the same interstitial or exit prompt
        // as the system back key.
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Dictionary entries from showResult go into this vertical list; plain results go into the
        // scroll view.
        rvOutputWords = findViewById(R.id.rvOutputWords);
        scrollOutput = findViewById(R.id.svOutput);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvOutputWords.setLayoutManager(linearLayoutManager);

        // Static, so TranslatorExecution and other code reach it without a reference to the
        // instance.
        et_output = findViewById(R.id.etOutput);
        progressbar = findViewById(R.id.progressBar1);
        progressbar.setVisibility(View.GONE);

        fab_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TransUtils.copyToClipboard(TranslatorActivity.this, et_output.getText().toString());
            }
        });

        // Clears both fields and reopens the keyboard on the input. input_manager is assigned
        // further down in onCreate, and the null check covers getSystemService returning nothing.
        fab_remove_paste.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_input.setText("");
                et_output.setText("");
                et_input.requestFocus();
                if (input_manager != null) {
                    input_manager.showSoftInput(et_input, 0);
                }
            }
        });

        // An empty output shares nothing. Otherwise a plain-text chooser with an empty title
        // opens.
        fab_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String output = et_output.getText().toString();
                if (output.length() > 0) {
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, output);
                    startActivity(Intent.createChooser(sharingIntent, ""));
                }
            }
        });

        fab_voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VoiceInput();
            }
        });

        // speakText(0) speaks the input in the source language of the current mode: speech_lang1
        // in mode 0, speech_lang2 in mode 1.
        fab_speak1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected_lang = speech_lang1;
                speakText(0);
            }
        });

        // The persisted mode is read before any text handler below starts a task, so the first
        // translation uses it.
        langMode = PreferenceTranslator.getInstance(TranslatorActivity.this).getLangMode();
        input_manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        fab_copy.setVisibility(View.VISIBLE);
        fab_share.setVisibility(View.VISIBLE);
        fab_speak1.setVisibility(View.VISIBLE);

        // The hint naming the expected input language is shown only while the input is empty.
        et_input.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
                if (et_input.getText().toString().length() == 0) {
                    txtrlang.setVisibility(View.VISIBLE);
                } else {
                    txtrlang.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });


        // With the enter-to-translate preference on, an Enter key-down translates non-empty input.
        // It is consumed even when the input is empty, so no newline is typed. Key-up events and
        // other keys fall through.
        et_input.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {

                boolean enterPressAsClick = PreferenceTranslator.getInstance(TranslatorActivity.this).isEnterToTranslate();

                if ((enterPressAsClick) && (event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    if (et_input.getText().toString().length() != 0) {
                        startTranslation();
                    }
                    return true;
                }
                return false;
            }
        });

        // Shared or selected text is translated below, before onResume: it takes the stored pair.
        speech_lang1 = FastSave.getInstance().getString(MyApplication.FIRST_LANG_CODE, "en");
        speech_lang2 = FastSave.getInstance().getString(MyApplication.SEC_LANG_CODE, "ar");

        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        // Only ACTION_SEND with the exact type text/plain is handled; other shares leave the input
        // untouched.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if ("text/plain".equals(type)) {
                handleSharedText(intent);
            }
        }

        // One stored size applies to both the input and the output.
        float et_txt_Size = PreferenceTranslator.getInstance(this).getTextSize();
        et_input.setTextSize(et_txt_Size);
        et_output.setTextSize(et_txt_Size);

        // A bundle with text1 reopens a saved pair: text1 is the input, text2 the raw result and
        // taal the mode as a string. Integer.parseInt throws if taal is absent or not numeric.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("text1")) {

                et_input.setText(bundle.getString("text1"));
                String trans_text = bundle.getString("text2");
                // Cleared first because showResult appends the result to whatever et_output
                // already holds.
                et_output.setText("");
                showResult(trans_text);

                fab_share.setVisibility(View.VISIBLE);
                fab_copy.setVisibility(View.VISIBLE);
                String lang_mode = bundle.getString("taal");

                langMode = Integer.parseInt(lang_mode);
                if (TransUtils.isSpeakSupported(langMode)) {
                    fab_speak1.setVisibility(View.VISIBLE);
                }

                TransUtils.isSpeakSupported(TransUtils.getLangForMode(langMode));

                // The reopened entry's mode becomes the persisted mode for later translations.
                PreferenceTranslator.getInstance(TranslatorActivity.this).setLangMode(langMode);
            }
        }
        restoreState(savedInstanceState);

        handleProcessText();

        // Only onResults does anything: it logs the recognized list. The text itself is taken from
        // the recognizer activity's result in onActivityResult.
        mRecognitionListener = new RecognitionListener() {
            @Override
            public void onReadyForSpeech(Bundle bundle) {
            }

            @Override
            public void onBeginningOfSpeech() {
            }

            @Override
            public void onRmsChanged(float v) {
            }

            @Override
            public void onBufferReceived(byte[] bytes) {
            }

            @Override
            public void onEndOfSpeech() {
            }

            @Override
            public void onError(int i) {
            }

            @Override
            public void onResults(Bundle bundle) {
                Log.d("SPEECH RESULTS", ">>> onResults" + bundle.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION).toString());
            }

            @Override
            public void onPartialResults(Bundle bundle) {
            }

            @Override
            public void onEvent(int i, Bundle bundle) {
            }
        };
    }

    /**
     * Returns false when no network is active: getActiveNetworkInfo then returns null, and the
     * resulting exception is caught. Any other failure in the lookup also gives false.
     */
    public boolean isOnline() {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();

            return netInfo.isConnectedOrConnecting();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Relabels from the stored pair each time the screen comes to the front, which picks up a
     * choice made in LanguageActivity.
     */
    @Override
    public void onResume() {
        super.onResume();

        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        String firstCode = FastSave.getInstance().getString(MyApplication.FIRST_LANG_CODE, "en");
        String secondCode = FastSave.getInstance().getString(MyApplication.SEC_LANG_CODE, "ar");

        speech_lang2 = firstCode;

        langList = getResources().getStringArray(R.array.language_name);
        langCodeList = getResources().getStringArray(R.array.language_code);

        for (int i = 0; i < langCodeList.length; i++) {
            if (langCodeList[i].equals(firstCode)) {
                speech_lang1 = firstCode;
                txt_first_lang.setText(langList[i]);
                txtrlang.setText("يجب أن تكون لغه الكتابه هنا " + langList[i]);
            }
            if (langCodeList[i].equals(secondCode)) {
                speech_lang2 = secondCode;
                txt_second_lang.setText(langList[i]);
                txtslang.setText(langList[i]);
            }
        }
    }

    /**
     * This starts a SpeechRecognizer and also launches the recognizer activity. The listener only
     * logs; recognized text arrives through onActivityResult with REQUEST_OK. A new recognizer is
     * created on every call, and the previous one is destroyed.
     */
    public void VoiceInput() {

        // The recognizer always listens in the stored first language. onActivityResult compares
        // this value against speech_lang1.
        selected_lang = FastSave.getInstance().getString(MyApplication.FIRST_LANG_CODE, "en");

        // Releases the previous recognizer before creating a new one, so at most one is held at a
        // time.
        if (mSpeechRecognizer != null) mSpeechRecognizer.destroy();
        mSpeechRecognizer = SpeechRecognizer.createSpeechRecognizer(getApplicationContext());
        mSpeechRecognizer.setRecognitionListener(mRecognitionListener);

        mRecognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        // The stored code is passed as the recognition language exactly as stored, for example en.
        mRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, selected_lang);
        mRecognizerIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, this.getClass().getPackage().getName());
        mRecognizerIntent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Speak Now...");
        mSpeechRecognizer.startListening(mRecognizerIntent);

        try {
            // A device with no activity for ACTION_RECOGNIZE_SPEECH makes this throw. The
            // exception is caught, logged and reported with a long toast.
            startActivityForResult(mRecognizerIntent, REQUEST_OK);

        } catch (Exception e) {
            Log.e("Speech recognizer", e.toString());
            Toast.makeText(getApplicationContext(), "Your device is not registered with TextToSpeech engine, " +
                    "please register through your device settings.", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Sets mode 1 (second to first), persists it and retranslates when the input has text.
     */
    public void setSwappedLangMode() {
        langMode = 1;
        PreferenceTranslator.getInstance(this).setLangMode(langMode);
        if (et_input.getText().toString().length() != 0) {
            startTranslation();
        }
    }

    /**
     * Sets mode 0 (first to second), persists it and retranslates when the input has text.
     */
    public void resetLangMode() {
        langMode = 0;
        PreferenceTranslator.getInstance(this).setLangMode(langMode);
        if (et_input.getText().toString().length() != 0) {
            startTranslation();
        }
    }

    /**
     * A share with no EXTRA_TEXT is ignored; otherwise the text replaces the input and is
     * translated at once.
     */
    public void handleSharedText(Intent intent) {
        String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
        if (sharedText != null) {
            et_input.setText(sharedText);
            startTranslation();
        }
    }

    /**
     * Handles text chosen from a selection menu. EXTRA_PROCESS_TEXT exists from API 23, hence the
     * runtime version check alongside the annotation.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void handleProcessText() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = getIntent();
            CharSequence processText = intent.getCharSequenceExtra(Intent.EXTRA_PROCESS_TEXT);

            if (processText != null) {
                et_input.setText(processText.toString());
                startTranslation();
            }
        }
    }

    /**
     * The labels and speech codes are refreshed on every result, before the request code is
     * checked, so the mode chosen below works with the current pair.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        String firstCode = FastSave.getInstance().getString(MyApplication.FIRST_LANG_CODE, "en");
        String secondCode = FastSave.getInstance().getString(MyApplication.SEC_LANG_CODE, "ar");

        speech_lang2 = firstCode;

        langList = getResources().getStringArray(R.array.language_name);
        langCodeList = getResources().getStringArray(R.array.language_code);

        for (int i = 0; i < langCodeList.length; i++) {
            if (langCodeList[i].equals(firstCode)) {
                speech_lang1 = firstCode;
                txt_first_lang.setText(langList[i]);
                txtrlang.setText("يجب أن تكون لغه الكتابه هنا " + langList[i]);
            }
            if (langCodeList[i].equals(secondCode)) {
                speech_lang2 = secondCode;
                txt_second_lang.setText(langList[i]);
                txtslang.setText(langList[i]);
            }
        }

        // A recreated instance gets the result with no recognizer of its own.
        if (mSpeechRecognizer != null) {
            // Stops the in-app recognizer started by VoiceInput once the recognizer activity has
            // returned its result.
            mSpeechRecognizer.stopListening();
            mSpeechRecognizer.cancel();
        }

        // Cancelled or failed recognition adds nothing to the input.
        if (requestCode == REQUEST_OK && resultCode == RESULT_OK) {

            // Only the top alternative is used. It is appended after a space: "good" plus
            // "morning" gives "good morning".
            thingsYouSaid = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

            String input = thingsYouSaid.get(0);
            if (et_input.getText().toString().length() > 0) {
                et_input.setText(et_input.getText().toString() + " " + input);
            } else {
                et_input.setText(input);
            }

            // Moves the cursor to the end so that further typing continues after the recognized
            // words.
            et_input.setSelection(et_input.length());

            // selected_lang can also be changed by the speak buttons. Any value other than
            // speech_lang1 selects the swapped mode. A recreated instance has none: the recognizer
            // listened in the first language.
            if (selected_lang == null || selected_lang.equals(speech_lang1)) {
                resetLangMode();
            } else {
                setSwappedLangMode();
            }
        }
    }

    /**
     * A running task is cancelled with interruption before the new one starts. A cancelled
     * AsyncTask skips onPostExecute, so only the newest task can finish the display.
     */
    public void startTranslation() {
        if (translatorTask != null) {
            translatorTask.cancel(true);
        }
        translatorTask = new TranslatorExecution(this);
        translatorTask.execute();
    }

    /**
     * Holds the activity through a WeakReference and checks it before touching views. inputText,
     * sourceLang and targetLang are captured on the UI thread in onPreExecute, so doInBackground
     * reads no views.
     */
    public class TranslatorExecution extends AsyncTask<Void, String, Boolean> {
        private WeakReference<TranslatorActivity> activityRef;

        TranslatorExecution(TranslatorActivity translatorActivity) {
            activityRef = new WeakReference<>(translatorActivity);
        }

        @Override
        public void onPreExecute() {
            TranslatorActivity translatorActivity = activityRef.get();

            if (translatorActivity != null) {
                // Captured here on the UI thread; later edits to the field do not affect this
                // task.
                inputText = et_input.getText().toString();

                TransUtils.hideKeyboard(translatorActivity, et_input);

                // Share, copy and speak stay hidden while the task runs, and showFinished shows
                // them again only on success.
                progressbar.setVisibility(View.VISIBLE);
                fab_share.setVisibility(View.GONE);
                fab_copy.setVisibility(View.GONE);
                fab_speak1.setVisibility(View.GONE);

                // A null tag makes onSaveInstanceState fall back to the visible text until
                // showResult tags a dictionary result.
                et_output.setText("");
                et_output.setTag(null);
                rvOutputWords.setVisibility(View.GONE);

                cycleIndex++;
                if (cycleIndex >= 10) cycleIndex = 0;

                // Mode 0 translates from speech_lang1 to speech_lang2. Mode 1 reverses this and
                // translates from speech_lang2 to speech_lang1.
                if (langMode == 1) {
                    sourceLang = speech_lang2;
                    targetLang = speech_lang1;
                } else {
                    sourceLang = speech_lang1;
                    targetLang = speech_lang2;
                }
            }
        }

        /**
         * Runs on the background thread. LangJsonParser.translate takes the target code before the
         * source code.
         */
        public Boolean doTranslation() {
            boolean chunkFound = false;
            // Each chunk from Language.splitText(inputText, 300) is translated only to test for a
            // non-empty result. What gets published is a new translation of the whole inputText,
            // so n chunks with text give n full publishes. The task returns false when it was
            // cancelled or no chunk produced text.
            for (String chunk : Language.splitText(inputText, 300)) {
                String result = LangJsonParser.translate(chunk, targetLang, sourceLang);
                // A chunk with an empty translation is skipped and does not count as found.
                if (result.length() <= 0) {
                    continue;
                }
                // Cancellation is checked after each chunk's request, before the whole text is
                // requested again.
                if (isCancelled()) break;
                publishProgress(LangJsonParser.translate(inputText, targetLang, sourceLang));
                chunkFound = true;
            }
            if (isCancelled() || !chunkFound) return false;
            return true;
        }

        @Override
        public Boolean doInBackground(Void... params) {
            return doTranslation();
        }

        /**
         * Runs on the UI thread after doInBackground returns; AsyncTask calls it only for tasks
         * that were not cancelled.
         */
        @Override
        public void onPostExecute(Boolean result) {
            showFinished(result);
        }

        @Override
        public void onProgressUpdate(String... results) {
            updateResult(results);
        }

        /**
         * Always hides the progress bar. On success it restores share and copy, and it shows speak
         * only when the mode is supported. Exceptions thrown while updating are caught and
         * printed.
         */
        public void showFinished(Boolean result) {
            TranslatorActivity translatorActivity = activityRef.get();

            if (translatorActivity != null) {
                translatorActivity.progressbar.setVisibility(View.GONE);

                try {
                    if (result) {
                        translatorActivity.fab_share.setVisibility(View.VISIBLE);
                        translatorActivity.fab_copy.setVisibility(View.VISIBLE);
                        if (TransUtils.isSpeakSupported(translatorActivity.langMode)) {
                            translatorActivity.fab_speak1.setVisibility(View.VISIBLE);
                        }

                        TransUtils.isSpeakSupported(TransUtils.getLangForMode(translatorActivity.langMode));
                        syncOutputText();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Each publish carries a single string, so only results[0] is passed to showResult.
         */
        public void updateResult(String... results) {
            TranslatorActivity translatorActivity = activityRef.get();
            if (translatorActivity != null) {
                showResult(results[0]);
            }
        }

        private String inputText;
        private String targetLang;
        private String sourceLang;
    }

    /**
     * Saved visibilities are the raw View constants written by onSaveInstanceState and are applied
     * unchanged. The saved output goes back through showResult, so a dictionary list is rebuilt.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("etInput")) {
                et_input.setText(savedInstanceState.getCharSequence("etInput"));
                String trans_text = savedInstanceState.getString("etOutput");
                et_output.setText("");
                showResult(trans_text);

                fab_copy.setVisibility(savedInstanceState.getInt("btnCopy"));
                fab_share.setVisibility(savedInstanceState.getInt("btnShare"));
                fab_speak1.setVisibility(savedInstanceState.getInt("btnSpeak1"));
            }
        }
    }

    /**
     * The tag holds the raw result with its dictionary marker when one was shown, so saving it
     * rather than the visible text lets restoreState rebuild the word list.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putCharSequence("etInput", et_input.getText());
        savedInstanceState.putString("etOutput", et_output.getTag() != null ? et_output.getTag().toString() : et_output.getText().toString());

        savedInstanceState.putInt("btnCopy", fab_copy.getVisibility());
        savedInstanceState.putInt("btnShare", fab_share.getVisibility());
        savedInstanceState.putInt("btnSpeak1", fab_speak1.getVisibility());
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Looks a string resource up by name. getIdentifier returns 0 for an unknown name, and
     * getString then throws Resources.NotFoundException.
     */
    private String getStringResource(String s) {
        int resId = getResources().getIdentifier(s, "string", getPackageName());
        return getString(resId);
    }

    ConsentForm form;

    public void syncOutputText() {
        String input_text = et_input.getText().toString();
        String output_text = (et_output.getTag() != null) ? et_output.getTag().toString() : et_output.getText().toString();
    }

    /**
     * Displays one translation result. other_lang is the output language: speech_lang1 in mode 1,
     * speech_lang2 in mode 0. Text after the marker becomes list rows. For example,
     * "hola\n\n###dict\nhello\nhi" splits into "hola" and "\nhello\nhi". Splitting the second part
     * on newlines keeps the leading empty string, so the rows are "hola", "", "hello" and "hi".
     */
    @SuppressLint("SetTextI18n")
    public void showResult(String result) {

        String other_lang;
        if (langMode == 1) {
            other_lang = speech_lang1;
        } else {
            other_lang = speech_lang2;
        }

        if (result != null && result.length() > 0) {
            // dictionary entries follow this marker, one per line
            String plusDict = "\n\n###dict";
            String[] resultDyn = result.split(plusDict);

            String[] words = null;

            if (resultDyn.length > 1) {
                rvOutputWords.setVisibility(View.VISIBLE);
                scrollOutput.setVisibility(View.GONE);
                words = resultDyn[1].split("\n");
                ArrayList<ListData> itemsListData = new ArrayList<>();

                itemsListData.add(new ListData(resultDyn[0], other_lang));

                for (String word : words) {
                    itemsListData.add(new ListData(word, other_lang));
                }

                MyBaseAdapter mMyBaseAdapter = new MyBaseAdapter(itemsListData, TransUtils.isSpeakSupported(TransUtils.getLangForMode(langMode)), this);

                // The adapter is detached before the new one is attached, so the list rebinds all
                // rows.
                rvOutputWords.setAdapter(null);

                rvOutputWords.setAdapter(mMyBaseAdapter);

                // The raw result, marker included, is kept in the tag for onSaveInstanceState.
                et_output.setTag(result);

            } else {
                // Without the marker the scroll view is shown. The word list stays hidden, as
                // onPreExecute left it.
                scrollOutput.setVisibility(View.VISIBLE);
            }


            // Appends the result to the current output, with the marker turned into a blank line.
            // Since onPreExecute and the callers clear et_output first, this is usually just the
            // result.
            String fullText = et_output.getText() + result.replace(plusDict, "\n\n");

            if (et_input.getText().length() > 0) {
                // If the input's first character equals its upper-case form, the output's first
                // character is upper-cased. For example, input "Good day" or "5 apples" turns
                // "buenos" into "Buenos"; input "good" leaves it unchanged.
                if (et_input.getText().toString().substring(0, 1).toUpperCase(Locale.getDefault()).equals(et_input.getText().toString().substring(0, 1))) {
                    fullText = Character.toString(fullText.charAt(0)).toUpperCase(Locale.getDefault()) + fullText.substring(1);
                }
            }

            // et_output briefly holds the full capitalized text so that searchData records it. It
            // is then set to resultDyn[0], the part before the marker, as returned.
            et_output.setText(fullText);
            SearchData searchData = new SearchData();

            searchData.setSearchText(et_input.getText().toString());
            searchData.setResultText(et_output.getText().toString());
            et_output.setText(resultDyn[0]);
        }
    }

    /**
     * Speaks text in the language of langCode, both passed to buildSpeech in that order.
     */
    class SpeakThread extends Thread {
        /**
         * Language code and text are fixed at construction, and the thread only reads them.
         */
        final String langCode;
        final String text;
        final TranslatorActivity trans_activity;

        SpeakThread(TranslatorActivity trans_activity, String langCode, String text) {
            this.trans_activity = trans_activity;
            this.langCode = langCode;
            this.text = text;
        }

        @Override
        public void run() {
            // Both building the speech request and speaking run on this thread, not on the UI
            // thread.
            CustomClass.getInstance(trans_activity).speak(LangJsonParser.buildSpeech(langCode, text));
        }
    }

    /**
     * 0 speaks the input. In mode 1 it uses speech_lang2, in mode 0 speech_lang1. Any other value
     * speaks only the first line of the output. Speech runs on its own thread, off the UI thread.
     */
    public void speakText(final int which_text) {
        String txt;
        String other_lang;
        if (which_text == 0) {
            // Only the input branch is wrapped in a try; failures while starting the thread are
            // printed and nothing is spoken.
            try {
                txt = et_input.getText().toString();
                if (langMode == 1) {
                    other_lang = speech_lang2;
                } else {
                    other_lang = speech_lang1;
                }
                new SpeakThread(this, other_lang, txt).start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            txt = et_output.getText().toString();
            if (langMode == 1) {
                other_lang = speech_lang1;
            } else {
                other_lang = speech_lang2;
            }
            // Only the first output line is spoken, prefixed by a newline. For "hola\nhello" the
            // text is "\nhola". Splitting an empty output gives [""], so index 0 always exists.
            String[] str_arr = txt.split("\n");
            new SpeakThread(this, other_lang, "\n" + str_arr[0]).start();
        }
    }

    /**
     * Running angle of the swap icon in degrees, advanced by 180 on each swap and wrapped with %
     * 360 before the next turn.
     */
    public int mCurrRotation = 0;

    /**
     * Builds a new dialog on each call. It is not cancelable, so only the close button dismisses
     * it.
     */
    public void ShowDialog() {
        dialog = new Dialog(this);
        dialog.setContentView(R.layout.suggestion);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        Window window = dialog.getWindow();

        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.windowAnimations = R.style.DialogAimation;
        ImageButton button_close = dialog.findViewById(R.id.button_close);
        ImageButton button_copy = dialog.findViewById(R.id.button_copy);
        ImageButton button_speaker = dialog.findViewById(R.id.button_speaker);
        final ProgressBar progressbar_dialog = dialog.findViewById(R.id.progressBar);
        final TextView user_result = dialog.findViewById(R.id.tv);

        // When the text view starts empty, et_output is copied into it after 1000 ms and the
        // spinner is hidden. Output published after that moment does not reach the dialog.
        if (user_result.length() <= 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    user_result.setText(et_output.getText().toString());
                    progressbar_dialog.setVisibility(View.GONE);
                }
            }, 1000);
        } else {
            progressbar_dialog.setVisibility(View.GONE);
        }

        // speakText(1) speaks the first line of et_output in the output language of the current
        // mode.
        button_speaker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected_lang = speech_lang2;
                speakText(1);
            }
        });
        // Copies the dialog's own text, which may differ from et_output if the translation changed
        // after the delayed copy.
        button_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TransUtils.copyToClipboard(TranslatorActivity.this, user_result.getText().toString());
            }
        });

        button_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // This clears the FastSave session, the same store that holds the language codes,
                // and then stores the pair again.
                String firstCode = FastSave.getInstance().getString(MyApplication.FIRST_LANG_CODE, "en");
                String secondCode = FastSave.getInstance().getString(MyApplication.SEC_LANG_CODE, "ar");
                FastSave.getInstance().clearSession();
                FastSave.getInstance().saveString(MyApplication.FIRST_LANG_CODE, firstCode);
                FastSave.getInstance().saveString(MyApplication.SEC_LANG_CODE, secondCode);
                user_result.setText("");
            }
        });

        // Back presses and outside touches are ignored while the dialog is shown.
        dialog.setCancelable(false);
        dialog.show();

    }

    /**
     * A loaded interstitial is shown instead of the prompt, and the activity is not finished on
     * that path. Otherwise a non-cancelable dialog asks before finish.
     */
    @Override
    public void onBackPressed() {
        if (interstitial.isLoaded()) {
            interstitial.show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Are you sure you want to exit?")
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            finish();
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * Releases the recognizer created in VoiceInput; none exists if voice input was never used.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mSpeechRecognizer != null) mSpeechRecognizer.destroy();
    }
}
