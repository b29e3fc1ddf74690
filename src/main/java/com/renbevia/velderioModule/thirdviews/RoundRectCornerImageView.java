/*
 * Clips the image to a rounded rectangle the size of the view, with an 8 dp corner radius, before
 * ImageView draws it.
 */
package com.renbevia.velderioModule.thirdviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose picture is clipped to a rectangle with rounded corners.
 */
public class RoundRectCornerImageView extends ImageView {
    private static final float RADIUS_DP = 8;
    private final Path path = new Path();

    public RoundRectCornerImageView(Context context) {
        super(context);
    }

    public RoundRectCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Turns dp into pixels: on a density of 2 the radius is 16 px.
        float radius = RADIUS_DP * getResources().getDisplayMetrics().density;
        path.reset();
        path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
        // The path is rebuilt on each draw to follow size changes, and the clip comes before
        // super.onDraw.
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
