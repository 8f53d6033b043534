/*
 * Keeps one lazily created, non-cancelable progress dialog per factory: showLoadingDialog creates
 * it on first use and updates its message, and dismissLoading hides it.
 */
package com.game.sdk.reconstract.widget.loadingdialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载中对话框
 */
public class DialogFactory {
    private Context mContext;
    private ProgressDialog loadingDialog;

    public DialogFactory(Context context) {
        mContext = context;
    }

    public void showLoadingDialog(String text) {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(mContext);
            // Back presses and outside taps cannot close it; only dismissLoading can.
            loadingDialog.setCancelable(false);
        }
        loadingDialog.setMessage(text);
        // A repeated call while the dialog is visible only swaps the text.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void dismissLoading() {
        // Does nothing before the first show or while the dialog is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
