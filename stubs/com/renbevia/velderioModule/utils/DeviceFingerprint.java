/*
 * Stand-in for the device-fingerprint (blackbox) service that registration sends: the device model
 * and an id made once per install.
 */
package com.renbevia.velderioModule.utils;

import android.content.Context;
import android.os.Build;

import com.renbevia.velderioModule.entities.settings.ProfileSettings;

import java.util.UUID;

public class DeviceFingerprint {
    private static final String KEY = "__DEVICE_ID__";

    private DeviceFingerprint() {
    }

    public static String getBlackBox(Context context) {
        String id = ProfileSettings.getFromPrefs(context, KEY, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            ProfileSettings.saveToPrefs(context, KEY, id);
        }
        return Build.MODEL + ":" + id;
    }
}
