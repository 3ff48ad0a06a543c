package com.vivo.aisdk.model;

/**
 * One segment of a split text: its text, its [start, end) offsets in the source, and its type
 * (0 plain, -1 control characters, 1 email, 2 url, 3 number, 4 punctuation, 5 letters).
 */
public class SplitBean {
    private final String text;
    private final int start;
    private final int end;
    private final int type;

    public SplitBean(String text, int start, int end, int type) {
        this.text = text;
        this.start = start;
        this.end = end;
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public int getType() {
        return type;
    }
}
