/*
 * Static helpers that keep track of at most one progress dialog through a static field and show
 * plain alert notices with a single positive button. Both create dialogs, so they are called with
 * an activity context on the main thread.
 */
package com.ixnevio.sdk.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * The game centre's dialogs: one progress dialog at a time, and plain notices.
 */
public class DialogManager {
    private static ProgressDialog progressDialog;

    public static void showProgress(Context context, String title, String message, boolean indeterminate, boolean cancelable) {
        // Closes any earlier progress dialog first, so a dialog that is still showing never drops
        // out of the field.
        dismiss();
        progressDialog = ProgressDialog.show(context, title, message, indeterminate, cancelable);
    }

    public static void dismiss() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Cleared so that later dismiss calls do nothing.
            progressDialog = null;
        }
    }

    /**
     * @param icon the notice's icon resource, 0 for none
     */
    public static void showDialog(Context context, String title, String message, int icon) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton("确定", null);
        // Zero means no icon, since a real resource id is never zero.
        if (icon != 0) {
            builder.setIcon(icon);
        }
        builder.show();
    }
}
