/*
 * Caches the child views of a list row in a SparseArray stored as the row's tag, so repeated
 * lookups by id skip findViewById.
 */
package com.lorlatia.waguchat.util;

import android.util.SparseArray;
import android.view.View;

public class ViewHolder {

    // Finds a view of a list row once and keeps it in the row's tag.
    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View convertView, int id) {
        // The row's tag must be unset or be this cache; any other tag object throws
        // ClassCastException here.
        SparseArray<View> views = (SparseArray<View>) convertView.getTag();
        if (views == null) {
            views = new SparseArray<>();
            convertView.setTag(views);
        }
        View view = views.get(id);
        // When the id is not found, null is stored, so that id is searched again on every call.
        if (view == null) {
            view = convertView.findViewById(id);
            views.put(id, view);
        }
        return (T) view;
    }
}
