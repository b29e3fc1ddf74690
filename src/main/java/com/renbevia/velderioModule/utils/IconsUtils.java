package com.renbevia.velderioModule.utils;

import android.graphics.Typeface;
import android.text.Spanned;
import android.widget.TextView;

import com.renbevia.velderioModule.controllers.containers.IconsContainer;
import com.renbevia.velderioModule.controllers.containers.IconsTypeEnum;

/**
 * Puts an icon glyph from IconsContainer on a TextView.
 */
public class IconsUtils {

    private IconsUtils() {
    }

    /**
     * Sets the typeface IconsContainer.mapper gives for the type (the default one when none) and
     * the glyph as text; a null glyph clears the text.
     */
    public static void setIcon(TextView textView, Spanned icon, IconsTypeEnum type) {
        if (textView == null) {
            return;
        }
        Typeface typeface = type != null ? IconsContainer.mapper.get(type) : null;
        textView.setTypeface(typeface != null ? typeface : Typeface.DEFAULT);
        textView.setText(icon != null ? icon : "");
    }
}
