package com.renbevia.velderioModule.utils;

import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.renbevia.velderioModule.R;
import com.renbevia.velderioModule.controllers.DataController;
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
        // A null type skips the lookup. A type missing from mapper also falls back to DEFAULT.
        Typeface typeface = type != null ? IconsContainer.mapper.get(type) : null;
        textView.setTypeface(typeface != null ? typeface : Typeface.DEFAULT);
        textView.setText(icon != null ? icon : "");
    }

    /**
     * A row's multi-select check box: hidden outside multi-selection, else a green tick or a grey circle.
     */
    public static void setCheckBox(TextView checkbox, boolean multiSelection, boolean checked) {
        // Unlike setIcon, this does not check for null, so the check box must not be null.
        if (!multiSelection) {
            checkbox.setVisibility(View.GONE);
            return;
        }
        checkbox.setVisibility(View.VISIBLE);
        if (checked) {
            setIcon(checkbox, DataController.iconsConteyner.sp_icons_ok, IconsTypeEnum.icon_sp_icons_new_ok);
        } else {
            setIcon(checkbox, DataController.iconsConteyner.sp_icons_circle_line, IconsTypeEnum.icon_sp_icons_new_circle_line);
        }
        // The color is set after setIcon, which only touches the typeface and text.
        checkbox.setTextColor(ContextCompat.getColor(checkbox.getContext(), checked ? R.color.greenCheckedBox : R.color.greyCheckedBox));
    }
}
