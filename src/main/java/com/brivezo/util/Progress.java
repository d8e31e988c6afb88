/*
 * Keeps one app-wide progress dialog in a static field. Both showProgress variants return the
 * existing dialog while it is showing, and otherwise build, configure and show a new one, but only
 * for a non-null context that is not a finishing Activity. dismissProgress closes a showing dialog
 * and clears the field so the next show creates a fresh one.
 */
package com.brivezo.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.brivezo.dialog.BrivezoProgressDialog;
import com.brivezo.log.Log;

public final class Progress {
    private static BrivezoProgressDialog progressDialog = null;

    public static void dismissProgress() {
        try {
            // A dialog the user cancelled is no longer showing, so it is not cleared here; the
            // next show call simply replaces it.
            if (progressDialog != null && progressDialog.isShowing()) {
                Log.i("util.Progress", "dimiss progress: " + progressDialog);
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Dialog showProgress(Context context) {
        // A null literal resolves to the String overload, which also applies the null-context and
        // finishing checks.
        return showProgress(context, null);
    }

    public static Dialog showProgress(Context context, int message) {
        // The message is not applied when reusing; the showing dialog keeps its earlier text.
        if (progressDialog != null && progressDialog.isShowing()) {
            Log.i("util.Progress", "refresh show progress... " + progressDialog);
            return progressDialog;
        }
        if (context != null) {
            if (context instanceof Activity && ((Activity) context).isFinishing()) {
                // Returns the field unchanged, which may be null or an earlier dialog that is no
                // longer showing.
                return progressDialog;
            }

            try {
                Log.i("util.Progress", "show progress... " + progressDialog);
                progressDialog = new BrivezoProgressDialog(context);
                progressDialog.setCancelable(true);
                // The back key can cancel the dialog, but touches outside it cannot.
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setMessage(message);
                progressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return progressDialog;
    }

    public static Dialog showProgress(Context context, String message) {
        if (progressDialog != null && progressDialog.isShowing()) {
            Log.i("util.Progress", "afresh show progress... " + progressDialog);
        } else if (context != null && !(context instanceof Activity && ((Activity) context).isFinishing())) {
            try {
                Log.i("util.Progress", "show progress... " + progressDialog);
                progressDialog = new BrivezoProgressDialog(context);

                progressDialog.setCancelable(true);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setMessage(message);
                progressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return progressDialog;
    }
}
