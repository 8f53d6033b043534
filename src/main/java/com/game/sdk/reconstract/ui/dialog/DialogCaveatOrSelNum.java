package com.game.sdk.reconstract.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 警告 / 封号提示对话框：标题、提示内容和一个确认按钮（按钮的处理由调用方给出）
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

        public DialogCaveatOrSelNum create() {
            final DialogCaveatOrSelNum dialog = new DialogCaveatOrSelNum(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCanceledOnTouchOutside(false);
            int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setPadding(padding, padding, padding, padding);
            root.setBackgroundColor(Color.WHITE);
            TextView title_TV = new TextView(context);
            title_TV.setText(title == null ? "" : title);
            title_TV.setTextColor(Color.parseColor("#333333"));
            title_TV.setTextSize(18);
            title_TV.setGravity(Gravity.CENTER);
            root.addView(title_TV);
            TextView message_TV = new TextView(context);
            message_TV.setText(message == null ? "" : message);
            message_TV.setTextColor(Color.parseColor("#666666"));
            message_TV.setPadding(0, padding, 0, padding);
            root.addView(message_TV);
            TextView cancel_TV = new TextView(context);
            cancel_TV.setText("确定");
            cancel_TV.setTextColor(Color.parseColor("#FF8A00"));
            cancel_TV.setGravity(Gravity.CENTER);
            cancel_TV.setPadding(0, padding / 2, 0, padding / 2);
            cancel_TV.setOnClickListener(cancelListener != null ? cancelListener : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            root.addView(cancel_TV);
            dialog.setContentView(root);
            return dialog;
        }
    }
}
