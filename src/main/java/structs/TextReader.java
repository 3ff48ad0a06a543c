package structs;

import org.json.JSONException;

/**
 * Parses JSON text with the platform's org.json. Malformed text throws IllegalArgumentException.
 */
public final class TextReader {
    public ParsedNode parse(char[] data, int length) {
        try {
            return new ParsedNode(new String(data, 0, length));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
