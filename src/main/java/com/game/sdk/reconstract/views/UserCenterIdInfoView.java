/*
 * Real-name info page. initViews creates one text view, and each time the view is attached to a
 * window it shows a loading text and asks UserCenterManager for the info. The callback writes one
 * of four outcomes into that text view: verified with name and ID number, not verified, the
 * server's failure message, or a generic failure text.
 */
package com.game.sdk.reconstract.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.manager.UserCenterManager;
import com.game.sdk.reconstract.widget.GMLinearLayout;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实名信息页：挂到窗口时向服务器取实名信息，展示认证状态和脱敏后的姓名、身份证号码
 */
public class UserCenterIdInfoView extends GMLinearLayout {
    private TextView info_TV;

    public UserCenterIdInfoView(Context context) {
        super(context);
    }

    public UserCenterIdInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initViews() {
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setOrientation(VERTICAL);
        contentView = this;
        info_TV = new TextView(mContext);
        info_TV.setId(getIdByName("tv_user_center_id_info"));
        info_TV.setTextColor(Color.parseColor("#333333"));
        info_TV.setPadding(padding, padding, padding, padding);
        info_TV.setLineSpacing(0, 1.4f);
        addView(info_TV, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The text is reset on each attach, so re-attaching starts a fresh request.
        info_TV.setText("获取中~");
        UserCenterManager.getUserRealNameInfo(new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                try {
                    // data goes through String.valueOf, so a null result becomes "null"; that is
                    // not a JSON object, so it ends in the generic failure text.
                    JSONObject info = new JSONObject(String.valueOf(data));
                    // A missing verified key counts as false.
                    info_TV.setText(info.optBoolean("verified")
                            ? "已实名认证\n姓名：" + info.optString("real_name") + "\n身份证号码：" + info.optString("id_number")
                            : "未实名认证");
                } catch (JSONException e) {
                    // Parse errors show the same generic text as request errors.
                    onError(e.getMessage());
                }
            }

            @Override
            public void onFail(String message) {
                // onFail shows the server's message as given.
                info_TV.setText(message);
            }

            @Override
            public void onError(String message) {
                info_TV.setText("获取失败，请稍后再试");
            }
        });
    }
}
