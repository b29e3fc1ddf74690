package com.renbevia.velderioModule.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

/**
 * Message dialogs with a single OK button.
 */
public class DialogUtils {

    /**
     * All warnings share this tag. add does not replace an earlier dialog, so two calls show two
     * dialogs.
     */
    private static final String DIALOG_TAG = "DialogUtils.message";

    private DialogUtils() {
    }

    /**
     * Shows the message at once in a plain AlertDialog of the given activity; nothing is shown
     * when the activity is finishing.
     */
    public static void showErrorDialog(Activity activity, String message, boolean cancelable) {
        // A dialog needs the activity's live window, so nothing is shown once the activity is
        // finishing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Shows the message as a dialog fragment, so it survives a configuration change. It is
     * committed allowing state loss, so a call after onSaveInstanceState does not throw.
     */
    public static void showWarningDialog(FragmentManager fragmentManager, String message, boolean cancelable) {
        if (fragmentManager == null) {
            return;
        }
        // Message and flag travel in the arguments Bundle, so a re-created fragment still has
        // them.
        MessageDialogFragment dialog = MessageDialogFragment.newInstance(message, cancelable);
        fragmentManager.beginTransaction().add(dialog, DIALOG_TAG).commitAllowingStateLoss();
    }

    /**
     * A cancelable warning on the activity's fragment manager.
     */
    public static void showFailureDialog(FragmentActivity activity, String message) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        showWarningDialog(activity.getSupportFragmentManager(), message, true);
    }

    /**
     * Public and static so the framework can re-create it after a configuration change.
     */
    public static class MessageDialogFragment extends DialogFragment {

        private static final String KEY_MESSAGE = "message";
        private static final String KEY_CANCELABLE = "cancelable";

        public static MessageDialogFragment newInstance(String message, boolean cancelable) {
            MessageDialogFragment fragment = new MessageDialogFragment();
            Bundle args = new Bundle();
            args.putString(KEY_MESSAGE, message);
            args.putBoolean(KEY_CANCELABLE, cancelable);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Bundle args = getArguments();
            // Cancelable is set on the fragment, since a DialogFragment applies its own flag to
            // the dialog it shows.
            setCancelable(args.getBoolean(KEY_CANCELABLE, true));
            return new AlertDialog.Builder(getActivity())
                    .setMessage(args.getString(KEY_MESSAGE))
                    .setPositiveButton(android.R.string.ok, null)
                    .create();
        }
    }
}
