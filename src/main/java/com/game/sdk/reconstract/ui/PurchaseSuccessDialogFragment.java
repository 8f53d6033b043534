package com.game.sdk.reconstract.ui;

import android.app.DialogFragment;

/**
 * 结果确认对话框；PurchaseSuccessDialogListener 是各结果对话框共用的确认回调
 */
public class PurchaseSuccessDialogFragment extends DialogFragment {

    public interface PurchaseSuccessDialogListener {
        void onSuccessConfirm();
    }
}
