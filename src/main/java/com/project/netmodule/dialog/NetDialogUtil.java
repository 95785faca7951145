/*
 * Wraps one Dialog that shows a layout with no title bar while a request runs. initDialog builds
 * it and must come first; dismiss closes it if it is showing.
 */
package com.project.netmodule.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Window;

/**
 * The dialog that stands for a running request.
 */
public class NetDialogUtil {
    private Dialog mDialog;

    /**
     * Builds the dialog from the given layout; cancelListener (may be null) is told when the user
     * cancels it.
     */
    public void initDialog(Activity activity, int layoutId, DialogInterface.OnCancelListener cancelListener) {
        mDialog = new Dialog(activity);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(layoutId);
        // A touch outside does not cancel it, but the back key still can, which calls
        // cancelListener.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setOnCancelListener(cancelListener);
    }

    public void dismiss() {
        // Does nothing if initDialog never ran or the dialog is not on screen.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
