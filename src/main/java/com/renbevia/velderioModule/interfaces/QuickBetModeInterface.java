package com.renbevia.velderioModule.interfaces;

/**
 * Told when the quick-bet mode is turned on or off.
 */
public interface QuickBetModeInterface {
    /**
     * isQuickBetChecked true turns quick-bet mode on.
     */
    void onQuickBetModeChange(boolean isQuickBetChecked);
}
