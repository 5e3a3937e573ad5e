/*
 * Shows a modal message dialog with a single OK button, taking its text either from a string
 * resource or as ready text.
 */
package com.miralia.demo.Utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * A message with an OK button; the callback, when given, runs on OK.
 */
public class DialogUtils {

    public interface DialogCallback {
        void onClickOk();
    }

    public static void show(Activity activity, int message, DialogCallback callback) {
        showFromFirebase(activity, activity.getString(message), callback);
    }

    public static void showFromFirebase(Activity activity, String message, final DialogCallback callback) {
        // The dialog is not cancelable, so back or a tap outside does not close it; OK is the only
        // way out, and the callback runs then.
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) callback.onClickOk();
                    }
                })
                .show();
    }
}
