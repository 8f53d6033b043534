/*
 * Keeps one process-wide round button that is added to an Activity's content frame and opens
 * UserCenterActivity when tapped. getInstance replaces the singleton when given a different
 * context, hiding the old one first, so the icon follows the current Activity. show builds the
 * view once and attaches it, and hide and destroy detach it.
 */
package com.game.sdk.reconstract.widget.popupfloat.floatwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.ui.UserCenterActivity;
import com.game.sdk.reconstract.utils.ULogUtil;

/**
 * 浮标：登录后贴在当前 Activity 内容区左侧的小圆标，点击打开用户中心
 */
public class FloatWindow {
    private static final String TAG = FloatWindow.class.getName();
    /**
     * Read and replaced only inside the synchronized static methods getInstance and destroy.
     */
    private static FloatWindow instance;
    private final Context mContext;
    /**
     * Built lazily in show and kept, so later shows reuse the same view.
     */
    private View floatView;

    private FloatWindow(Context context) {
        mContext = context;
    }

    /**
     * 传入新的 Context 时浮标改挂到新的 Activity 上
     */
    public static synchronized FloatWindow getInstance(Context context) {
        // A null context returns the current instance unchanged, or creates one holding null if
        // none exists yet.
        if (instance == null || (context != null && context != instance.mContext)) {
            if (instance != null) {
                // Detaches the icon from the old Activity before the instance referencing it is
                // dropped.
                instance.hide();
            }
            instance = new FloatWindow(context);
        }
        return instance;
    }

    public boolean isShowing() {
        // Showing means attached to some parent, not necessarily visible on screen.
        return floatView != null && floatView.getParent() != null;
    }

    public void show() {
        // Only an Activity has a content frame to attach to; with any other context show does
        // nothing.
        if (isShowing() || !(mContext instanceof Activity)) {
            return;
        }
        // android.R.id.content is the FrameLayout holding the Activity's layout, which is why
        // FrameLayout params are used below.
        ViewGroup content = (ViewGroup) ((Activity) mContext).findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        if (floatView == null) {
            float density = mContext.getResources().getDisplayMetrics().density;
            GradientDrawable bg = new GradientDrawable();
            bg.setShape(GradientDrawable.OVAL);
            bg.setColor(Color.parseColor("#CC333333"));
            TextView icon = new TextView(mContext);
            icon.setBackground(bg);
            icon.setGravity(Gravity.CENTER);
            icon.setTextColor(Color.WHITE);
            icon.setTextSize(12);
            icon.setText("用户");
            icon.setId(Config.getIdByName("tv_float_window_icon"));
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ULogUtil.d(TAG, "[float icon click] open the user center");
                    mContext.startActivity(new Intent(mContext, UserCenterActivity.class));
                }
            });
            int size = (int) (48 * density);
            // 48dp square, e.g. 144px at density 3.0, pinned to the start edge and centered
            // vertically.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL);
            icon.setLayoutParams(lp);
            floatView = icon;
        }
        // Re-adding the same view after hide works because hide removed it from its parent.
        content.addView(floatView);
    }

    public void hide() {
        if (isShowing()) {
            ((ViewGroup) floatView.getParent()).removeView(floatView);
        }
    }

    /**
     * Hides the icon and clears the singleton, so the next getInstance builds a fresh one.
     */
    public static synchronized void destroy() {
        if (instance != null) {
            instance.hide();
            instance = null;
        }
    }
}
