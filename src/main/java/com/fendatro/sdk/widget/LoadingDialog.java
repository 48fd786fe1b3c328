/*
 * Keeps one static ProgressDialog. Showing again for the same activity only changes the message,
 * while a request for another activity first dismisses the old dialog.
 */
package com.fendatro.sdk.widget;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * One loading dialog at a time.
 */
public class LoadingDialog {
    private static ProgressDialog mLoadingDialog;

    public static void showDialogForLoading(Activity activity, String msg, boolean cancelable) {
        // Same activity and still visible: the dialog is reused rather than stacked under a second
        // one.
        if (mLoadingDialog != null && mLoadingDialog.isShowing() && mLoadingDialog.getOwnerActivity() == activity) {
            mLoadingDialog.setMessage(msg);
            return;
        }
        cancelDialogForLoading();
        // A finishing activity can no longer show a window, so no dialog is made.
        if (activity.isFinishing()) {
            return;
        }
        mLoadingDialog = new ProgressDialog(activity);
        mLoadingDialog.setOwnerActivity(activity);
        mLoadingDialog.setMessage(msg);
        mLoadingDialog.setCancelable(cancelable);
        mLoadingDialog.setCanceledOnTouchOutside(false);
        mLoadingDialog.show();
    }

    public static void cancelDialogForLoading() {
        if (mLoadingDialog != null) {
            try {
                // dismiss can throw once the owner's window is gone; the reference is cleared
                // either way, so the next show starts fresh.
                mLoadingDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mLoadingDialog = null;
        }
    }
}
