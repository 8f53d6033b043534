/*
 * Draws a filled red circle centred in the view and sized by its shorter side, so the dot's size
 * comes from its layout size.
 */
package com.game.sdk.reconstract.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 新消息提示红点
 */
public class DotView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DotView(Context context) {
        this(context, null);
    }

    public DotView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DotView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Every constructor chains here, so the colour is set however the view is created.
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.parseColor("#FF3B30"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A 20×12 view gets radius 6, centred at (10, 6), which keeps the circle inside the
        // bounds.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
    }
}
