/*
 * Holds one word-list row as an unchangeable text and language code, which MyBaseAdapter shows and
 * passes to speech.
 */
package com.galsavex.translator.trans;

/**
 * One row of the word list: a text and the code of its language.
 */
public class ListData {
    private final String text;
    private final String langCode;

    public ListData(String text, String langCode) {
        this.text = text;
        this.langCode = langCode;
    }

    public String getText() {
        return text;
    }

    public String getLangCode() {
        return langCode;
    }
}
