package structs;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * One value of a parsed JSON text: an object or array with children, or a string, number, boolean
 * or null with its text. Children of an object carry their member name.
 */
public final class ParsedNode implements Iterable<ParsedNode> {
    public static final int OBJECT = 0;
    public static final int ARRAY = 1;
    public static final int VALUE = 2;

    public final int type;
    public String name;
    /** The text of a value (a string's content, a number, true, false, or null for null). */
    public final String text;
    public final ArrayList<ParsedNode> children = new ArrayList<>();

    public ParsedNode(int type, String text) {
        this.type = type;
        this.text = text;
    }

    /** The member with this name, or null. */
    public ParsedNode get(String key) {
        for (ParsedNode child : children) {
            if (key.equals(child.name)) {
                return child;
            }
        }
        return null;
    }

    public String getString(String key, String defaultValue) {
        ParsedNode child = get(key);
        return child == null || child.text == null ? defaultValue : child.text;
    }

    /** The member as a float; a missing member gives defaultValue. */
    public float getFloat(String key, float defaultValue) {
        ParsedNode child = get(key);
        return child == null || child.text == null ? defaultValue : Float.parseFloat(child.text);
    }

    @Override
    public Iterator<ParsedNode> iterator() {
        return children.iterator();
    }
}
