/*
 * A small TextView badge that labels a message by its numeric type with a short Chinese word on a
 * colored background. setData fixes the text style to centered white 10sp, then picks the label
 * and drawable, resolving drawables by name in the package that Config reports.
 */
package com.game.sdk.reconstract.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.manager.ConfigManager;

public class MessageIconView extends TextView {
    public MessageIconView(Context context) {
        super(context);
    }

    public MessageIconView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MessageIconView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setData(int messageType) {
        setTextAlignment(TEXT_ALIGNMENT_CENTER);
        setTextColor(Color.parseColor("#ffffff"));
        setTextSize(10);
        // Codes 0 and 4 use the blue badge, 1 to 3 the orange one, 60 to 64 share the red reminder
        // badge, and any other code falls back to the red normal badge.
        switch (messageType) {
            case 0:
                setText("公告");
                setBackgroundResource(getDrawableByName("bg_message_type_notice_blue"));
                break;
            case 1:
                setText("资讯");
                setBackgroundResource(getDrawableByName("bg_message_type_guides_orange"));
                break;
            case 2:
                setText("新闻");
                setBackgroundResource(getDrawableByName("bg_message_type_guides_orange"));
                break;
            case 3:
                setText("攻略");
                setBackgroundResource(getDrawableByName("bg_message_type_guides_orange"));
                break;
            case 4:
                setText("活动");
                setBackgroundResource(getDrawableByName("bg_message_type_notice_blue"));
                break;
            case 5:
                // With ismHasWsy set, type 5 looks the same as the default case rather than the
                // brown VIP badge.
                if(ConfigManager.getInstance().ismHasWsy()){
                    setText("普通");
                    setBackgroundResource(getDrawableByName("bg_message_type_remind_red"));
                }else {
                    setText("VIP");
                    setBackgroundResource(getDrawableByName("bg_message_type_vip_brown"));
                }
                break;
            case 60:
            case 61:
            case 62:
            case 63:
            case 64:
                setText("提醒");
                setBackgroundResource(getDrawableByName("bg_message_type_remind_red"));
                break;
            default:
                setText("普通");
                setBackgroundResource(getDrawableByName("bg_message_type_remind_red"));
                break;
        }
    }

    public int getDrawableByName(String drawableName) {
        Context currentContext = getContext();
        // getIdentifier returns 0 when no drawable has that name, and setBackgroundResource(0)
        // then clears the background instead of failing.
        return currentContext.getResources().getIdentifier(
                drawableName, "drawable", Config.getPackageName());
    }
}
