/*
 * Stand-in for the push service (GCM): gives this install's registration token, made once.
 */
package com.renbevia.velderioModule.utils;

import android.content.Context;

import com.renbevia.velderioModule.entities.settings.ProfileSettings;

import java.util.UUID;

public class PushTokenService {
    private static final String KEY = "__PUSH_TOKEN__";

    private PushTokenService() {
    }

    public static String getToken(Context context) {
        String token = ProfileSettings.getFromPrefs(context, KEY, null);
        if (token == null) {
            token = "push-" + UUID.randomUUID();
            ProfileSettings.saveToPrefs(context, KEY, token);
        }
        return token;
    }
}
