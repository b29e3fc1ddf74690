/*
 * Stands in for SwipeMenuItem of the baoyz SwipeMenuListView library (the customised fork that
 * also has setTypeface/setSpanned), which no registry serves: only what the app calls.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spanned;

public class SwipeMenuItem {

    Drawable background;
    int titleSize;
    int titleColor;
    int width;
    Typeface typeface;
    CharSequence title;

    /**
     * Ignores the context, which the library's item keeps for resource lookups.
     */
    public SwipeMenuItem(Context context) {
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    /**
     * The item's title, an icon-font glyph in the app.
     */
    public void setSpanned(Spanned spanned) {
        this.title = spanned;
    }
}
