/*
 * Keeps at most one cancelable progress dialog for the whole app in a static field. show closes
 * any dialog still open before it makes a new one, and hide dismisses the dialog and clears the
 * field.
 */
package net.zalnemex.bulb.androidstandard.utils;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * One waiting dialog for the whole app.
 */
public class ProgressUtil {
    private static ProgressDialog dialog;

    public static void show(Activity activity) {
        show(activity, 0);
    }

    public static void show(Activity activity, int messageId) {
        // Closing the old dialog first means a second show never leaves an earlier dialog on
        // screen.
        hide();
        // A finishing activity gets no dialog, but the old one has still been closed.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dialog = new ProgressDialog(activity);
        // A messageId of 0 means the dialog shows no message.
        if (messageId != 0) {
            dialog.setMessage(activity.getString(messageId));
        }
        dialog.setCancelable(true);
        dialog.show();
    }

    public static void hide() {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            dialog = null;
        }
    }
}
