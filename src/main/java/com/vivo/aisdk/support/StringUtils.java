/*
 * Turns text into typed SplitBean segments: splitByController cuts the text at runs of control
 * characters, and each find method scans for one regex kind and reports every match with its
 * offsets. The finders run independently, so their results can overlap; a number inside an email
 * or URL is also found by findNumber, and nothing here merges or ranks them. removeInvisibleChar
 * and parse2Int are standalone cleanups.
 */
package com.vivo.aisdk.support;

import com.vivo.aisdk.model.SplitBean;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text helpers for splitting OCR text into participles.
 */
public class StringUtils {
    private static final Pattern EMAIL = Pattern.compile("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    private static final Pattern URL = Pattern.compile("(https?://|www\\.)[\\w\\-./?%&=#:~+]+", Pattern.CASE_INSENSITIVE);
    /**
     * Allows one decimal part only: "3.14.15" yields "3.14" at [0,4) and then "15" at [5,7).
     */
    private static final Pattern NUMBER = Pattern.compile("\\d+(\\.\\d+)?");
    /**
     * Any Unicode punctuation, and a run is one segment, so "!?" is a single match.
     */
    private static final Pattern PUNCTUATION = Pattern.compile("\\p{P}+");
    private static final Pattern LETTER = Pattern.compile("[A-Za-z]+");

    private StringUtils() {
    }

    /**
     * Drops format characters (zero-width spaces, marks) and surrounding white space; null gives
     * "".
     */
    public static String removeInvisibleChar(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Format characters are dropped before trim, so spaces that only had a zero-width
            // character between them and the end are still trimmed.
            if (Character.getType(c) != Character.FORMAT) {
                sb.append(c);
            }
        }
        return sb.toString().trim();
    }

    /**
     * True for a non-empty text made only of control characters.
     */
    public static boolean isControlCharacter(String text) {
        if (text == null || text.isEmpty()) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isISOControl(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Cuts the text at control characters: each run of them is a segment of type -1, the text
     * between of type 0.
     */
    public static List<SplitBean> splitByController(String text) {
        List<SplitBean> list = new ArrayList<>();
        if (text == null || text.isEmpty()) {
            return list;
        }
        int start = 0;
        boolean control = Character.isISOControl(text.charAt(0));
        // The loop runs one past the end so the last run is flushed at i == length; "ab\n\ncd"
        // gives "ab" [0,2) type 0, "\n\n" [2,4) type -1, "cd" [4,6) type 0.
        for (int i = 1; i <= text.length(); i++) {
            boolean c = i < text.length() && Character.isISOControl(text.charAt(i));
            if (i == text.length() || c != control) {
                list.add(new SplitBean(text.substring(start, i), start, i, control ? -1 : 0));
                start = i;
                control = c;
            }
        }
        return list;
    }

    private static List<SplitBean> find(Pattern pattern, String text, int type) {
        List<SplitBean> list = new ArrayList<>();
        if (text == null) {
            return list;
        }
        Matcher matcher = pattern.matcher(text);
        // Each find resumes after the previous match, so matches never overlap within one pattern.
        while (matcher.find()) {
            list.add(new SplitBean(matcher.group(), matcher.start(), matcher.end(), type));
        }
        return list;
    }

    public static List<SplitBean> findEmail(String text) {
        return find(EMAIL, text, 1);
    }

    public static List<SplitBean> findUrl(String text) {
        return find(URL, text, 2);
    }

    public static List<SplitBean> findNumber(String text) {
        return find(NUMBER, text, 3);
    }

    public static List<SplitBean> findPunctuation(String text) {
        return find(PUNCTUATION, text, 4);
    }

    public static List<SplitBean> findLetter(String text) {
        return find(LETTER, text, 5);
    }

    public static int parse2Int(String value, int defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            // Surrounding spaces are trimmed, so " 12 " gives 12, while "12.5", "" or a value
            // beyond int range falls back to the default.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
