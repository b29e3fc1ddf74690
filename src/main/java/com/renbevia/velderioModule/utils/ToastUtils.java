package com.renbevia.velderioModule.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts; a null context or empty message shows nothing.
 */
public class ToastUtils {

    private ToastUtils() {
    }

    public static void t(Context context, String message) {
        // A null or empty message shows nothing, rather than an empty toast.
        if (context == null || message == null || message.length() == 0) {
            return;
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
