/*
 * Holds one weather alert made of type, level, description, content and publisher strings, set by
 * the constructor and shown only by toString.
 */
package com.vivo.weathersdk.bean.info;

import java.io.Serializable;

public class AlertBean implements Serializable {
    private static final long serialVersionUID = 414152946032742497L;
    private String content;
    private String description;
    private String level;
    private String publisher;
    private String type;

    public AlertBean(String type, String level, String description, String content, String publisher) {
        this.type = type;
        this.level = level;
        this.description = description;
        this.content = content;
        this.publisher = publisher;
    }

    /**
     * Prints the fields in constructor order inside parentheses as name:value pairs; a null field
     * prints as null.
     */
    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("(type:" + this.type);
        builder.append(", level:" + this.level);
        builder.append(", description:" + this.description);
        builder.append(", content:" + this.content);
        builder.append(", publisher:" + this.publisher);
        builder.append(")");
        return builder.toString();
    }
}
