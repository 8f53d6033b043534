/*
 * Shows a bottom-anchored, full-width sheet of share targets and routes the tapped one to its
 * share helper, passing the ShareBean's title, message, URL and image path. The constructor sets
 * up the window before any content exists. onCreate inflates the layout, prepares QQ and wires the
 * clicks, and onClick dispatches the tap and dismisses the sheet. The context passed in also
 * serves the QQ and Weibo helpers, so it must be an Activity for QQ sharing.
 */
package com.game.sdk.reconstract.share;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.listeners.CallbackManager;

public class ShareDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private ShareBean mSb;
    private TextView mTvWb, mTvWx, mTvPyq, mTvQQ, mTvQZone, mCancel;
    public ShareDialog(Context context, ShareBean sb) {
        // The style is resolved by name at runtime through Config, and so are the layout and the
        // view ids below.
        super(context, Config.getStyleByName("fullscreen_dialog"));
        this.context = context;
        this.mSb = sb;
        // requestWindowFeature only works before content is set, so it runs here, ahead of the
        // setContentView in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(Config.getStyleByName("DialogBottom"));
        // Tapping the dimmed area outside the sheet dismisses it without firing any share
        // callback.
        setCanceledOnTouchOutside(true);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is inflated with a null root, so it usually has no layout params and the
        // fallback below builds them.
        View dialogView = LayoutInflater.from(context).inflate(Config.getLayoutByName("fragment_share_dialog"), null);
        setContentView(dialogView);
        // QQ is set up on each creation, so its Tencent instance points at this dialog's context.
        // Weibo is set up at tap time instead.
        QqShare.getInstance().init(context);

        mTvWb = (TextView) dialogView.findViewById(Config.getIdByName("share_weibo"));
        mTvWx = (TextView) dialogView.findViewById(Config.getIdByName("share_weixin"));
        mTvQQ = (TextView) dialogView.findViewById(Config.getIdByName("share_qq"));
        mTvQZone = (TextView) dialogView.findViewById(Config.getIdByName("share_qzone"));
        mTvPyq = (TextView) dialogView.findViewById(Config.getIdByName("share_pengyouquan"));
        mCancel = (TextView) dialogView.findViewById(Config.getIdByName("share_cancel"));
        // Every item, QQ and Qzone included, reaches onClick.
        mTvWb.setOnClickListener(this);
        mTvWx.setOnClickListener(this);
        mTvPyq.setOnClickListener(this);
        mTvQQ.setOnClickListener(this);
        mTvQZone.setOnClickListener(this);
        mCancel.setOnClickListener(this);
        // 对话框宽度铺满屏幕
        ViewGroup.LayoutParams params = dialogView.getLayoutParams();
        if(params == null) params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // The width is forced to the display width in pixels, for example 1080 on a
        // 1080-pixel-wide screen. The height stays wrap content when the fallback params are used.
        params.width = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        dialogView.setLayoutParams(params);
    }

    @Override
    public void onClick(View view) {
        // Targets are told apart by view id. Every branch except Cancel starts a share and then
        // closes the sheet.
        if (view.getId() == mTvWb.getId()) {
            WeiboShare.getInstance().initWeiboAndShare(context, mSb);
            dismiss();
        } else if (view.getId() == mTvWx.getId()) {
            WXShareUtil.getInstance().WXShapreUtil(mSb.getTitle(), mSb.getMsg(), mSb.getUrl(), mSb.getImgpath(), false);
            // WeChat success is reported as soon as the request is handed off, before the image
            // download finishes or WeChat answers. QQ and Weibo report through their SDK listeners
            // instead.
            CallbackManager.getShareCallback().shareSucc();
            dismiss();
        } else if (view.getId() == mTvPyq.getId()) {
            WXShareUtil.getInstance().WXShapreUtil(mSb.getTitle(), mSb.getMsg(), mSb.getUrl(), mSb.getImgpath(), true);
            CallbackManager.getShareCallback().shareSucc();
            dismiss();
        } else if (view.getId() == mTvQQ.getId()) {
            // QQ takes the image path before the URL, which is the reverse of the WeChat argument
            // order.
            QqShare.getInstance().share(mSb.getTitle(), mSb.getMsg(), mSb.getImgpath(), mSb.getUrl());
            dismiss();
        } else if (view.getId() == mTvQZone.getId()) {
            QqShare.getInstance().shareToQzone(mSb.getTitle(), mSb.getMsg(), mSb.getImgpath(), mSb.getUrl());
            dismiss();
        } else if (view.getId() == mCancel.getId()) {
            dismiss();
        }
    }
}
