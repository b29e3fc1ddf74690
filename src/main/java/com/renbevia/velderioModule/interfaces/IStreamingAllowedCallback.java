package com.renbevia.velderioModule.interfaces;

/**
 * Told whether a video stream may start, and if not, why.
 */
public interface IStreamingAllowedCallback {
    /**
     * Only OK lets the stream start; every other code names a refusal.
     */
    enum ResultCodes {OK, BROKEN_LINK, INSUFFICIENT_BALANCE, IS_NOT_SIGNED_IN}

    void onDeliverStreamStatus(ResultCodes code);
}
