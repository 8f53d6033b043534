/*
 * Base for LinearLayout screens built in code: each constructor stores the context and calls the
 * subclass's initViews. While attached to a window, the view listens for four local broadcast
 * actions and passes each intent to onReceiveBroadCast. Registration happens on attach and removal
 * on detach, so a view hears broadcasts only while on screen, and the name lookups forward to
 * Config.
 */
package com.game.sdk.reconstract.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.widget.loadingdialog.DialogFactory;

/**
 * 用户中心各视图的基类：构造时调用 initViews()，挂到窗口期间接收应用内广播并交给 onReceiveBroadCast
 */
public abstract class GMLinearLayout extends LinearLayout {
    /**
     * 子视图关心的应用内广播
     */
    private static final String[] BROADCAST_ACTIONS = {"bc_for_msg_list_view", "bc_intent_go_to_account_view",
            "bc_intent_go_to_coupon_list", "bc_has_bound_a_phone"};

    /**
     * Set by subclasses in initViews; the message detail view sets it to itself.
     */
    protected View contentView;
    protected Context mContext;
    protected DialogFactory dialogFactory;

    /**
     * One receiver per view, so the exact instance registered on attach can be unregistered on
     * detach.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onReceiveBroadCast(intent);
        }
    };

    public GMLinearLayout(Context context) {
        super(context);
        mContext = context;
        // Runs before the subclass's own field initializers and constructor body, so views created
        // in initViews must go into fields without initializers, as UserCenterMessageDetailView
        // does.
        initViews();
    }

    public GMLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initViews();
    }

    abstract protected void initViews();

    /**
     * Ignores every broadcast by default; subclasses override it to react.
     */
    protected void onReceiveBroadCast(Intent intent) {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        IntentFilter filter = new IntentFilter();
        // The filter is rebuilt on each attach from the action list above.
        for (String action : BROADCAST_ACTIONS) {
            filter.addAction(action);
        }
        LocalBroadcastManager.getInstance(mContext).registerReceiver(receiver, filter);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Paired with the register call in onAttachedToWindow; attach and detach alternate, so
        // each unregister matches a registration.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(receiver);
        super.onDetachedFromWindow();
    }

    /**
     * Resolves a resource id by name through Config; the id, drawable and string lookups below
     * follow the same pattern.
     */
    public int getLayoutByName(String layoutName) {
        return Config.getLayoutByName(layoutName);
    }

    public int getIdByName(String idName) {
        return Config.getIdByName(idName);
    }

    public int getDrawableByName(String drawableName) {
        return Config.getDrawableByName(drawableName);
    }

    public int getStringByName(String stringName) {
        return Config.getStringByName(stringName);
    }
}
