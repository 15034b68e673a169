/*
 * Cuts the trimmed text into chunks of at most max characters, preferring a break at a space.
 */
package com.galsavex.translator.trans;

import java.util.ArrayList;
import java.util.List;

public class Language {

    /**
     * The text cut into chunks of at most max characters, at the last space within the limit
     * where there is one; a word longer than max is cut inside.
     */
    public static List<String> splitText(String text, int max) {
        List<String> chunks = new ArrayList<>();
        String rest = text.trim();
        while (rest.length() > max) {
            // The search starts at index max, so for one two three with max 7 the space at 7 gives
            // one two; with no space, -1 falls back to a hard cut.
            int cut = rest.lastIndexOf(' ', max);
            if (cut <= 0) cut = max;
            chunks.add(rest.substring(0, cut));
            rest = rest.substring(cut).trim();
        }
        if (rest.length() > 0) chunks.add(rest);
        return chunks;
    }
}
