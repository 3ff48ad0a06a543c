package com.vivo.aisdk.cv.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One piece of split OCR text; word is false for a piece recognised as an email, url, number,
 * punctuation or letters.
 */
public class Participle {
    private static final String KEY_TEXT = "text";
    private static final String KEY_WORD = "isWord";

    private String text;
    private boolean word = true;

    public Participle(String text) {
        this.text = text;
    }

    public Participle(JSONObject json) {
        this.text = json.optString(KEY_TEXT);
        this.word = json.optBoolean(KEY_WORD, true);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setWord(boolean word) {
        this.word = word;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_TEXT, text);
            json.put(KEY_WORD, word);
        } catch (JSONException ignore) {
        }
        return json;
    }
}
