package com.renbevia.velderioModule.controllers;

/**
 * A screen that ViewController refreshes when its data arrived (isUpdate false) or changed (true).
 */
public interface ViewUpdater {
    /**
     * isUpdate is false on first arrival and true on a later change, so a screen can tell a full
     * build from a refresh.
     */
    void notifyViewUpdate(boolean isUpdate);

    void showError(String err);

    void showToast(String err);

    /**
     * The interface fixes no meaning for the action codes or the data string.
     */
    void performAction(int action, String data);
}
