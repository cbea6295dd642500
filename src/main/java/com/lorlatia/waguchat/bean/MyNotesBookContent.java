/*
 * Serializable pair of strings describing one piece of rich-editor content.
 */
package com.lorlatia.waguchat.bean;

import java.io.Serializable;

/**
 * One piece of rich-editor content: contentType "text", "img" or "video".
 */
public class MyNotesBookContent implements Serializable {
    private String contentType;
    private String content;

    /**
     * Leaves both fields null, so a reader must cope with a missing type.
     */
    public MyNotesBookContent() {
    }

    /**
     * Sets both fields at once, for example ("text", "hello").
     */
    public MyNotesBookContent(String contentType, String content) {
        this.contentType = contentType;
        this.content = content;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
