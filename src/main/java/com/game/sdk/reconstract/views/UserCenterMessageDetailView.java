/*
 * Builds a vertical message detail screen entirely in code, with a type icon, a title line, a time
 * line and a scrolling body, then fills all four from one MessageItemEntity through setData. The
 * base class calls initViews from its constructor, so every child view exists before any setData
 * call can reach it.
 */
package com.game.sdk.reconstract.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ScrollView;
import android.widget.TextView;

import com.game.sdk.reconstract.model.MessageItemEntity;
import com.game.sdk.reconstract.widget.GMLinearLayout;
import com.game.sdk.reconstract.widget.MessageIconView;

/**
 * 消息详情：类型、标题、时间和正文
 */
public class UserCenterMessageDetailView extends GMLinearLayout {
    /**
     * Assigned only in initViews; the fields have no initializers, so the values set during the
     * base constructor are not overwritten afterwards.
     */
    private MessageIconView type_MIV;
    private TextView title_TV;
    private TextView time_TV;
    private TextView content_TV;

    public UserCenterMessageDetailView(Context context) {
        super(context);
    }

    public UserCenterMessageDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initViews() {
        // 12dp converted to pixels, e.g. density 2.0 gives 24px; used as the outer padding on all
        // sides and as the gap above the body text.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setOrientation(VERTICAL);
        setPadding(padding, padding, padding, padding);
        // Points the base class's contentView at this layout itself rather than at an inflated
        // child.
        contentView = this;
        type_MIV = new MessageIconView(mContext);
        addView(type_MIV, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        title_TV = new TextView(mContext);
        title_TV.setTextColor(Color.parseColor("#333333"));
        title_TV.setTextSize(16);
        addView(title_TV, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        time_TV = new TextView(mContext);
        time_TV.setTextColor(Color.parseColor("#999999"));
        time_TV.setTextSize(12);
        addView(time_TV, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        ScrollView scroll = new ScrollView(mContext);
        content_TV = new TextView(mContext);
        content_TV.setTextColor(Color.parseColor("#666666"));
        content_TV.setPadding(0, padding, 0, 0);
        scroll.addView(content_TV);
        // Height 0 with weight 1 lets the scroll view take whatever height is left after icon,
        // title and time, so a long body scrolls instead of pushing the header off screen.
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    /**
     * A null title, time or content is shown as empty text; type goes straight to the icon view,
     * and entity itself must not be null.
     */
    public void setData(MessageItemEntity entity) {
        type_MIV.setData(entity.type);
        title_TV.setText(entity.title == null ? "" : entity.title);
        time_TV.setText(entity.time == null ? "" : entity.time);
        content_TV.setText(entity.content == null ? "" : entity.content);
    }
}
