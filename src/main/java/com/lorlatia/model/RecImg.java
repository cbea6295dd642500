/*
 * Holds an image reference, either as a file Uri plus an int icon or as a name alone; each
 * constructor fills only its own fields and leaves the others at null, 0 or the empty string.
 */
package com.lorlatia.model;

import android.net.Uri;

public class RecImg {
    public Uri file = null;
    public int icon = 0;
    public String imgname = "";

    public RecImg(Uri file, int icon) {
        this.file = file;
        this.icon = icon;
    }
    public RecImg(String imgname) {
        this.imgname = imgname;
    }

    public Uri getFile() {
        return file;
    }

    public void setFile(Uri file) {
        this.file = file;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getImgname() {
        return imgname;
    }

    public void setImgname(String imgname) {
        this.imgname = imgname;
    }
}
