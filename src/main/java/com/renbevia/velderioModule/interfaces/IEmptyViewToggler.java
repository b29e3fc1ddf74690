package com.renbevia.velderioModule.interfaces;

/**
 * Implemented by list screens whose adapter tells them when the list has become empty or not.
 */
public interface IEmptyViewToggler {

    /**
     * show is true when the list has become empty.
     */
    void onShowEmptyView(boolean show);
}
