/*
 * One row of the message list, built in code: a type icon, a single-line title that takes the
 * spare width, and a time label, laid out horizontally. initViews builds the children from the
 * parent's constructor. setData fills them from a MessageItemEntity and keeps that entity. A click
 * on the row passes the kept entity to the listener set by setClickListener.
 */
package com.game.sdk.reconstract.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.sdk.reconstract.model.MessageItemEntity;
import com.game.sdk.reconstract.widget.GMLinearLayout;
import com.game.sdk.reconstract.widget.MessageIconView;

/**
 * 消息列表的一行：类型标签、标题、时间
 */
public class MessageItemView extends GMLinearLayout {

    public interface MessageItemClickListener {
        void onMessageItemClick(MessageItemEntity entity);
    }

    private MessageIconView type_MIV;
    private TextView title_TV;
    private TextView time_TV;
    private MessageItemEntity entity;
    private MessageItemClickListener clickListener;

    public MessageItemView(Context context) {
        super(context);
    }

    public MessageItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initViews() {
        // 字段在父类构造中赋值，所以这里的字段都不带初始值
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        // The padding is 10 dp converted to pixels: at density 3 that is 30 px, and the icon gets
        // half, 15 px, on each side.
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(padding, padding, padding, padding);
        contentView = this;
        setId(getIdByName("ll_message_item"));
        type_MIV = new MessageIconView(mContext);
        type_MIV.setPadding(padding / 2, 0, padding / 2, 0);
        addView(type_MIV, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        title_TV = new TextView(mContext);
        title_TV.setSingleLine(true);
        title_TV.setEllipsize(TextUtils.TruncateAt.END);
        title_TV.setTextColor(Color.parseColor("#333333"));
        title_TV.setPadding(padding, 0, padding, 0);
        // A zero width with weight 1 gives the title all the width the icon and time leave, and a
        // long title is cut with an ellipsis.
        addView(title_TV, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        time_TV = new TextView(mContext);
        time_TV.setTextColor(Color.parseColor("#999999"));
        time_TV.setTextSize(12);
        addView(time_TV, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks before setData, or with no listener set, do nothing.
                if (clickListener != null && entity != null) {
                    clickListener.onMessageItemClick(entity);
                }
            }
        });
    }

    /**
     * entity must be non-null; a null title or time shows as empty text.
     */
    public void setData(MessageItemEntity entity) {
        this.entity = entity;
        // The icon is chosen by the MessageIconView from the type value.
        type_MIV.setData(entity.type);
        title_TV.setText(entity.title == null ? "" : entity.title);
        time_TV.setText(entity.time == null ? "" : entity.time);
    }

    public void setClickListener(MessageItemClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
