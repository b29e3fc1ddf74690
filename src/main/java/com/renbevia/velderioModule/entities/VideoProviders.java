/*
 * Maps provider id strings to video provider constants and asks the app configuration whether a
 * given video id is enabled.
 */
package com.renbevia.velderioModule.entities;

import com.renbevia.velderioModule.controllers.DataController;

public enum VideoProviders {

    DEFAULT("-1"),
    RADAR("25"),
    IMG("5"),
    HORSE_RACING(""),
    PERFORM("1"),
    UNAS("3");

    private final String value;
    private int position;

    VideoProviders(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }


    public static VideoProviders getProvider(String providerId) {
        // Checks each provider's value in turn; null and any id matching no provider give DEFAULT,
        // and DEFAULT's own "-1" is not checked but reaches DEFAULT through the fallback.
        if (providerId != null) {
            if (providerId.equals(RADAR.getValue()))
                return RADAR;
            else if (providerId.equals(IMG.getValue()))
                return IMG;
            else if (providerId.equals(PERFORM.getValue()))
                return PERFORM;
            else if (providerId.equals(HORSE_RACING.getValue()))
                return HORSE_RACING;
            else if (providerId.equals(UNAS.getValue()))
                return UNAS;
            else
                return DEFAULT;
        } else
            return DEFAULT;
    }

    public static boolean isVideoEnabled(String videoId) {
        // The answer comes from the main section of the configuration held by the DataController
        // singleton.
        return DataController.getInstance().getAppConfig().getMain().isVideoIdExist(videoId);
    }
}
