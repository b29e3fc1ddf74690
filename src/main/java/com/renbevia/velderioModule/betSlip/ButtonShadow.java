/*
 * A view that fills its parent with a two-color gradient. Position 0 runs it from bottom to top
 * and any other value from top to bottom, so the first color lies at the bottom or the top edge.
 */
package com.renbevia.velderioModule.betSlip;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;

/**
 * The soft shadow above (position 0) or below (position 1) the bet slip's swipe button.
 */
public class ButtonShadow extends View {

    public ButtonShadow(Context context, int position) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setBackground(new GradientDrawable(position == 0 ? GradientDrawable.Orientation.BOTTOM_TOP
                : GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0x40000000, 0x00000000}));
    }
}
