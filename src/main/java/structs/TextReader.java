package structs;

/**
 * Parses JSON text into a ParsedNode tree. Malformed text throws IllegalArgumentException with the
 * offset where parsing stopped.
 */
public final class TextReader {
    private char[] data;
    private int length;
    private int pos;

    public ParsedNode parse(char[] data, int length) {
        this.data = data;
        this.length = length;
        this.pos = 0;
        ParsedNode root = readValue();
        skipSpace();
        if (pos != length) {
            throw error("unexpected text");
        }
        return root;
    }

    private ParsedNode readValue() {
        skipSpace();
        if (pos >= length) {
            throw error("unexpected end");
        }
        char c = data[pos];
        if (c == '{') {
            pos++;
            ParsedNode node = new ParsedNode(ParsedNode.OBJECT, null);
            if (!consume('}')) {
                do {
                    skipSpace();
                    String key = readString();
                    if (!consume(':')) {
                        throw error("':' expected");
                    }
                    ParsedNode child = readValue();
                    child.name = key;
                    node.children.add(child);
                } while (consume(','));
                if (!consume('}')) {
                    throw error("'}' expected");
                }
            }
            return node;
        }
        if (c == '[') {
            pos++;
            ParsedNode node = new ParsedNode(ParsedNode.ARRAY, null);
            if (!consume(']')) {
                do {
                    node.children.add(readValue());
                } while (consume(','));
                if (!consume(']')) {
                    throw error("']' expected");
                }
            }
            return node;
        }
        if (c == '"') {
            return new ParsedNode(ParsedNode.VALUE, readString());
        }
        int start = pos;
        while (pos < length && "{}[],:\" \t\r\n".indexOf(data[pos]) < 0) {
            pos++;
        }
        String word = new String(data, start, pos - start);
        if (word.isEmpty()) {
            throw error("value expected");
        }
        return new ParsedNode(ParsedNode.VALUE, word.equals("null") ? null : word);
    }

    private String readString() {
        if (pos >= length || data[pos] != '"') {
            throw error("string expected");
        }
        pos++;
        StringBuilder sb = new StringBuilder();
        while (pos < length && data[pos] != '"') {
            char c = data[pos++];
            if (c == '\\' && pos < length) {
                c = data[pos++];
                switch (c) {
                    case 'n': c = '\n'; break;
                    case 't': c = '\t'; break;
                    case 'r': c = '\r'; break;
                    case 'b': c = '\b'; break;
                    case 'f': c = '\f'; break;
                    case 'u':
                        c = (char) Integer.parseInt(new String(data, pos, 4), 16);
                        pos += 4;
                        break;
                    default:
                        break;
                }
            }
            sb.append(c);
        }
        if (pos >= length) {
            throw error("unterminated string");
        }
        pos++;
        return sb.toString();
    }

    private boolean consume(char c) {
        skipSpace();
        if (pos < length && data[pos] == c) {
            pos++;
            return true;
        }
        return false;
    }

    private void skipSpace() {
        while (pos < length && Character.isWhitespace(data[pos])) {
            pos++;
        }
    }

    private IllegalArgumentException error(String message) {
        return new IllegalArgumentException(message + " at offset " + pos);
    }
}
