/*
 * Carries one search text and its translation, set through setters only.
 */
package com.galsavex.translator.model;

/**
 * One search: the text written and its translation.
 */
public class SearchData {
    private String searchText;
    private String resultText;

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public void setResultText(String resultText) {
        this.resultText = resultText;
    }
}
