/*
 * Tab label whose look follows one of three status codes and which can draw a small red dot near
 * its top right corner. showCertainStatus sets the selected state and text color, while
 * showNewTips stores a flag and invalidates so onDraw paints the dot over the normal text.
 */
package com.game.sdk.reconstract.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 用户中心的标签：文字取自布局，状态 11 未选中、12 查看详情中、13 选中；有新内容时右上角画红点
 */
public class UserCenterTabView extends TextView {
    public static final int STATUS_UNSELECTED = 11;
    public static final int STATUS_DETAIL = 12;
    public static final int STATUS_SELECTED = 13;

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean showTips = false;

    public UserCenterTabView(Context context) {
        this(context, null);
    }

    public UserCenterTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserCenterTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dotPaint.setColor(Color.parseColor("#FF3B30"));
        // Every new tab starts as unselected grey until a caller changes the status.
        showCertainStatus(STATUS_UNSELECTED);
    }

    public void showCertainStatus(int status) {
        // Both the detail and selected codes count as selected for state-based drawables; only the
        // text color tells them apart.
        setSelected(status == STATUS_SELECTED || status == STATUS_DETAIL);
        switch (status) {
            case STATUS_SELECTED:
                setTextColor(Color.parseColor("#FF8A00"));
                break;
            case STATUS_DETAIL:
                setTextColor(Color.parseColor("#333333"));
                break;
            // Any code other than 12 or 13, including 11 and unknown values, gets the grey color.
            default:
                setTextColor(Color.parseColor("#999999"));
                break;
        }
    }

    public void showNewTips(boolean show) {
        showTips = show;
        // Forces a redraw so onDraw picks up the new flag at once.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showTips) {
            // 4dp radius; at density 3.0 that is 12px, so the circle's center sits 24px in from
            // the right edge and 24px down from the top.
            float radius = 4 * getResources().getDisplayMetrics().density;
            canvas.drawCircle(getWidth() - radius * 2, radius * 2, radius, dotPaint);
        }
    }
}
