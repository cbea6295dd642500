/*
 * Holds one selectable image entry: a flag string, a drawable and whether it is selected.
 */
package com.lorlatia.model;

import android.graphics.drawable.Drawable;

/**
 * 图片 数据类
 */
public class ImageModel {

    public String flag = null;
    public Drawable icon = null;
    public boolean isSelected = false;

}
