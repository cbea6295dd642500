/*
 * Serializable, so HRichEditorView can put it into the result Intent as the "contents" extra; the
 * list is kept as given.
 */
package com.huangdali.base;

import com.lorlatia.waguchat.bean.MyNotesBookContent;

import java.io.Serializable;
import java.util.List;

/** Result of one rich-editor edit: the content pieces in order. */
public class EditorResultBean implements Serializable {
    private final List<MyNotesBookContent> contents;

    public EditorResultBean(List<MyNotesBookContent> contents) {
        this.contents = contents;
    }

    public List<MyNotesBookContent> getContents() {
        return contents;
    }

    @Override
    public String toString() {
        // Shows only the number of pieces.
        return "EditorResultBean{contents=" + contents.size() + "}";
    }
}
