package structs;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The root object of a parsed JSON text.
 */
public final class ParsedNode extends JSONObject {
    public ParsedNode(String text) throws JSONException {
        super(text);
    }
}
