/*
 * Builds a notice dialog from a named layout. The Builder collects a title, a message and an
 * optional button handler, and create() inflates the layout, fills its two text views and wires
 * the button. All setup happens in create(), so each call returns a new dialog with no title bar.
 */
package com.game.sdk.reconstract.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.game.sdk.reconstract.base.Config;

/**
 * 警告 / 封号提示对话框：标题、提示内容和一个确认按钮（按钮的处理由调用方给出）；不能用返回键关闭
 */
public class DialogCaveatOrSelNum extends Dialog {

    public DialogCaveatOrSelNum(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        private View.OnClickListener cancelListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCancelButton(View.OnClickListener listener) {
            this.cancelListener = listener;
            return this;
        }

        /**
         * Each call builds a new dialog from the values set so far; unset title or message fields
         * are passed on as null.
         */
        public DialogCaveatOrSelNum create() {
            final DialogCaveatOrSelNum dialog = new DialogCaveatOrSelNum(context);
            // The no-title feature is requested before setContentView, because window features
            // cannot be requested once content is set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Neither the back key nor a tap outside closes it, so the button is the only way out.
            dialog.setCancelable(false);
            View root = LayoutInflater.from(context).inflate(Config.getLayoutByName("dialog_caveat_guaimao"), null);
            ((TextView) root.findViewById(Config.getIdByName("tv_caveat_title"))).setText(title);
            ((TextView) root.findViewById(Config.getIdByName("tv_caveat_message"))).setText(message);
            // A listener from the caller replaces the default dismiss entirely, so that listener
            // must dismiss the dialog itself if the dialog should close.
            root.findViewById(Config.getIdByName("tv_caveat_cancel")).setOnClickListener(cancelListener != null ? cancelListener : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setContentView(root);
            return dialog;
        }
    }
}
