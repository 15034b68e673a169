/*
 * Shows the language names in a plain list. On a tap it stores the matching language code under
 * the pair key chosen by MyApplication.selected_lang_pos, then closes. The caller learns the
 * choice only through FastSave, not through a result intent.
 */
package com.galsavex.translator.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.appizona.yehiahd.fastsave.FastSave;
import com.galsavex.translator.R;
import com.galsavex.translator.share.MyApplication;

/**
 * Lists the languages; the one tapped becomes the first (MyApplication.selected_lang_pos 1) or
 * the second (2) language of the stored pair.
 */
public class LanguageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);

        // language_code and language_name must list the same languages in the same order, because
        // a row position from the name list indexes this code array directly.
        final String[] langCodeList = getResources().getStringArray(R.array.language_code);
        ListView lvLanguages = findViewById(R.id.lvLanguages);
        lvLanguages.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.language_name)));
        lvLanguages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any value other than 1 falls to the second language's key.
                String key = MyApplication.selected_lang_pos == 1 ? MyApplication.FIRST_LANG_CODE : MyApplication.SEC_LANG_CODE;
                FastSave.getInstance().saveString(key, langCodeList[position]);
                // Finishing right after the save returns to the opening screen, which sees the new
                // code only by reading FastSave again.
                finish();
            }
        });
    }
}
