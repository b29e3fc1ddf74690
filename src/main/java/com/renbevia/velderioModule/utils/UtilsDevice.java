package com.renbevia.velderioModule.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.math.BigDecimal;
import java.util.regex.Pattern;

/**
 * Device and number-format helpers.
 */
public class UtilsDevice {

    /**
     * A money amount as typed: empty, or digits with one '.' and at most two decimals, holding a
     * digit ("12", "12.", "12.5", "12.50", ".5"; not a lone "."). A typed ',' becomes '.', since the
     * amounts are read with Float.parseFloat.
     */
    private static final Pattern CURRENCY_PATTERN = Pattern.compile("(\\d+(\\.\\d{0,2})?|\\.\\d{1,2})?");

    /**
     * Rejects any edit whose result is not a money amount (see CURRENCY_PATTERN); a rejected edit
     * leaves the field as it was.
     */
    public static final InputFilter CURRENCY_FORMAT_INPUT_FILTER = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // The typed or pasted part, which may be several characters or empty for a deletion.
            String typed = source.subSequence(start, end).toString();
            boolean hasComma = typed.indexOf(',') >= 0;
            if (hasComma) {
                typed = typed.replace(',', '.');
            }
            // The field's text as it would be after the edit, e.g. "12.5" with "0" at the end
            // gives "12.50" (accepted), while "," at the end gives "12.5." (rejected).
            String result = dest.subSequence(0, dstart).toString() + typed
                    + dest.subSequence(dend, dest.length()).toString();
            if (CURRENCY_PATTERN.matcher(result).matches()) {
                // null keeps the source as typed. A source with ',' is swapped for its '.' form,
                // e.g. ',' typed after "12" becomes "12.".
                return hasComma ? typed : null;
            }
            // Handing back the replaced part of dest undoes the edit, including a deletion.
            return dest.subSequence(dstart, dend);
        }
    };

    private UtilsDevice() {
    }

    /**
     * Two decimals, '.' as separator and no grouping, e.g. 1234.5 gives "1234.50"; the text passes
     * CURRENCY_FORMAT_INPUT_FILTER and Float.parseFloat. Null gives "0.00".
     */
    public static String balanceWithFormat(BigDecimal value) {
        if (value == null) {
            value = BigDecimal.ZERO;
        }
        // Rounds half up to two decimals, e.g. 2.345 gives "2.35" and -1.005 gives "-1.01".
        return value.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /**
     * Same format as balanceWithFormat(BigDecimal); the float is taken by its decimal text, so
     * 0.1f gives "0.10". NaN and infinities give "0.00".
     */
    public static String balanceWithFormat(float value) {
        if (Float.isNaN(value) || Float.isInfinite(value)) {
            return balanceWithFormat(BigDecimal.ZERO);
        }
        // Float.toString gives the short decimal text, e.g. "0.1", instead of the float's exact
        // binary value.
        return balanceWithFormat(new BigDecimal(Float.toString(value)));
    }

    public static int dp2px(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel, e.g. 3 dp at density 1.5 gives 4.5 + 0.5, so 5
        // px.
        return (int) (dp * density + 0.5f);
    }

    /**
     * Height of the system status bar in pixels, 0 when the platform does not say.
     */
    public static int getStatusBarHeight(Context context) {
        // A resource id of 0 means the platform has no such dimension.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * From KitKat on, makes the status bar translucent and returns the toolbar's layout params with
     * a top margin of the status bar height, so the toolbar sits just below it. Earlier versions
     * get a top margin of 0. The caller sets the returned params on the toolbar.
     */
    public static ViewGroup.LayoutParams setStatusBar(View toolbar, Activity activity) {
        ViewGroup.LayoutParams params = toolbar.getLayoutParams();
        int topMargin = 0;
        // FLAG_TRANSLUCENT_STATUS exists only from KitKat (API 19) on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            topMargin = getStatusBarHeight(activity);
        }
        // Params of other kinds are returned unchanged, without the margin.
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) params;
            marginParams.setMargins(marginParams.leftMargin, topMargin, marginParams.rightMargin,
                    marginParams.bottomMargin);
        }
        return params;
    }
}
