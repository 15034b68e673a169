/*
 * Adapts a list of ListData to RecyclerView rows inflated from item_word. Each bind writes the row
 * text and the speak button's visibility, which comes from one flag given for the whole list. It
 * also sets a click handler that starts the activity's SpeakThread with the row's language code
 * and text. The adapter keeps the caller's list by reference and builds nothing itself.
 */
package com.galsavex.translator.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galsavex.translator.R;
import com.galsavex.translator.trans.ListData;

import java.util.ArrayList;

/**
 * The word list of a dictionary result: a row a text, with a speak button when speech is supported.
 */
public class MyBaseAdapter extends RecyclerView.Adapter<MyBaseAdapter.ViewHolder> {
    private final ArrayList<ListData> items;
    /**
     * One flag covers every row, so a row in a language the engine lacks still shows the button
     * when the flag is true.
     */
    private final boolean speakSupported;
    private final TranslatorActivity activity;

    public MyBaseAdapter(ArrayList<ListData> items, boolean speakSupported, TranslatorActivity activity) {
        this.items = items;
        this.speakSupported = speakSupported;
        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_word, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ListData item = items.get(position);
        holder.tvWord.setText(item.getText());
        // Visibility and listener are set on every bind because holders are reused; leaving either
        // out would let a recycled row keep the state of the row it showed before.
        holder.btnSpeakWord.setVisibility(speakSupported ? View.VISIBLE : View.GONE);
        holder.btnSpeakWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SpeakThread is an inner class of TranslatorActivity, so it is made through the
                // activity instance; every tap starts a new thread.
                activity.new SpeakThread(activity, item.getLangCode(), item.getText()).start();
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks its two views up once, when the holder is made, so binding does no findViewById.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvWord;
        final ImageView btnSpeakWord;

        ViewHolder(View view) {
            super(view);
            tvWord = view.findViewById(R.id.tvWord);
            btnSpeakWord = view.findViewById(R.id.btnSpeakWord);
        }
    }
}
