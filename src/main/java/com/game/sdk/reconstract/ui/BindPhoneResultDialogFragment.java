/*
 * Shows a non-cancelable alert after phone binding, so the confirm button is the only way out.
 * That button calls the listener set through setListener, if one was set. The message depends on
 * the type argument, which falls back to the success type when the argument or the whole bundle is
 * missing.
 */
package com.game.sdk.reconstract.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * 绑定手机结果对话框，确认后通知监听者；参数 data_for_bind_phone_dialog_type 为 0 时表示绑定手机成功
 */
public class BindPhoneResultDialogFragment extends DialogFragment {
    public static final int TYPE_BIND_PHONE_SUCCESS = 0;

    /**
     * Reuses the confirm interface declared in PurchaseSuccessDialogFragment; it is a plain field,
     * so a dialog recreated by the system has no listener until setListener is called again.
     */
    private PurchaseSuccessDialogFragment.PurchaseSuccessDialogListener listener;

    public void setListener(PurchaseSuccessDialogFragment.PurchaseSuccessDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int type = getArguments() == null ? TYPE_BIND_PHONE_SUCCESS
                : getArguments().getInt("data_for_bind_phone_dialog_type", TYPE_BIND_PHONE_SUCCESS);
        setCancelable(false);
        return new AlertDialog.Builder(getActivity())
                .setMessage(type == TYPE_BIND_PHONE_SUCCESS ? "手机绑定成功" : "绑定完成")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onSuccessConfirm();
                        }
                    }
                })
                .create();
    }
}
