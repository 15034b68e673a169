/*
 * Fetches a translation over HTTP from the service address held in the settings. It flattens the
 * JSON reply into one string, with the dictionary terms appended after a marker line. buildSpeech
 * packs a language code and text into the pair that CustomClass.speak takes. Every failure of
 * translate becomes an empty string, so callers can't tell a network error from an empty reply.
 */
package com.galsavex.translator.trans;

import android.util.Pair;

import com.galsavex.translator.activity.TranslatorActivity;

import org.json.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class LangJsonParser {

    /**
     * Asks the translation service (PreferenceTranslator.getServiceUrl) to translate text from
     * source into target. The reply is a JSON array: its first element holds the translated
     * sentences ([translation, original, ...] each), its second the dictionary ([pos, [terms],
     * ...] each) or null. Returns the translation, then "\n\n###dict" and "\n" + term for each
     * dictionary term; "" when the service fails or gives nothing. Blocks: call it off the UI
     * thread.
     */
    public static String translate(String text, String target, String source) {
        try {
            // The address is read from the settings on every call, so a changed service_url
            // applies to the next request. Each parameter is URL-encoded, so spaces and non-Latin
            // text survive the query.
            String url = PreferenceTranslator.getInstance(TranslatorActivity.appContext).getServiceUrl()
                    + "/translate_a/single?client=gtx&dt=t&dt=bd&sl=" + URLEncoder.encode(source, "UTF-8")
                    + "&tl=" + URLEncoder.encode(target, "UTF-8") + "&q=" + URLEncoder.encode(text, "UTF-8");
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // The connection is closed in finally even when reading throws, and the error then
            // reaches the outer catch.
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                // read returns -1 at the end of the stream, which ends the loop. The body is
                // gathered whole before decoding, so a multibyte character split between two
                // buffers is not broken.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            } finally {
                connection.disconnect();
            }
            JSONArray reply = new JSONArray(body.toString("UTF-8"));
            StringBuilder result = new StringBuilder();
            JSONArray sentences = reply.getJSONArray(0);
            for (int i = 0; i < sentences.length(); i++) {
                // Only string first elements are joined; a null or other value in a sentence entry
                // is skipped.
                Object part = sentences.getJSONArray(i).opt(0);
                if (part instanceof String) {
                    result.append(part);
                }
            }
            JSONArray dictionary = reply.optJSONArray(1);
            // The marker is added only when there is both a translation and a dictionary. For book
            // into Arabic with two one-term entries the result is كتاب, then \n\n###dict, \nكتاب
            // and \nيحجز.
            if (result.length() > 0 && dictionary != null) {
                result.append("\n\n###dict");
                for (int i = 0; i < dictionary.length(); i++) {
                    JSONArray terms = dictionary.getJSONArray(i).getJSONArray(1);
                    for (int j = 0; j < terms.length(); j++) {
                        result.append("\n").append(terms.getString(j));
                    }
                }
            }
            return result.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The value that CustomClass.speak takes: the language code and the text to speak.
     */
    public static Pair<String, String> buildSpeech(String langCode, String text) {
        return Pair.create(langCode, text);
    }
}
