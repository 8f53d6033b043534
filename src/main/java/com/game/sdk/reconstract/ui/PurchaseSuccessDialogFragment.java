/*
 * Builds a plain alert showing the product name and amount from its arguments; the confirm button
 * only dismisses it. It also declares the confirm listener interface that other result dialogs
 * reuse.
 */
package com.game.sdk.reconstract.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

/**
 * 支付成功对话框：显示商品名称和金额（参数 product_name、amount），点确定关闭；
 * PurchaseSuccessDialogListener 是各结果对话框共用的确认回调
 */
public class PurchaseSuccessDialogFragment extends DialogFragment {

    public interface PurchaseSuccessDialogListener {
        void onSuccessConfirm();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Missing arguments become an empty bundle, so both fields fall back to empty strings.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        return new AlertDialog.Builder(getActivity())
                .setTitle("支付成功")
                .setMessage(args.getString("product_name", "") + "  " + args.getString("amount", "") + "元")
                .setPositiveButton("确定", null)
                .create();
    }
}
