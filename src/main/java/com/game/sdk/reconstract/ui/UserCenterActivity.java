/*
 * Shows the user's account info and routes every menu action coming from the info view and the
 * content view. refresh() fires independent requests for user info, phone binding, real-name
 * status, tip counts and the activity list. Each callback stores flags in SharedPreferences and
 * updates the views, and the red dots depend on those flags. A local broadcast receiver lets other
 * screens open the account or coupon view, or trigger a refresh. The screen registers itself as
 * the bind-info callback that sets the bind button label, and onDestroy removes both.
 */
package com.game.sdk.reconstract.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.game.sdk.Platform;
import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.listeners.BindInfoCallback;
import com.game.sdk.reconstract.listeners.CallbackManager;
import com.game.sdk.reconstract.listeners.FragmentChangeListener;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.manager.CouponManager;
import com.game.sdk.reconstract.manager.UserCenterManager;
import com.game.sdk.reconstract.model.ActivityItemEntity;
import com.game.sdk.reconstract.model.CountTipsEntity;
import com.game.sdk.reconstract.model.CouponListResultEntity;
import com.game.sdk.reconstract.model.User;
import com.game.sdk.reconstract.presenter.UserModel;
import com.game.sdk.reconstract.presenter.UserPresenter;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.utils.SharedPreferencesUtil;
import com.game.sdk.reconstract.views.UserCenterAccountListView;
import com.game.sdk.reconstract.views.UserCenterIdInfoView;
import com.game.sdk.reconstract.views.UserCenterListView;
import com.game.sdk.reconstract.views.UserCenterMainContentView;
import com.game.sdk.reconstract.views.UserInfoView;
import com.game.sdk.reconstract.widget.popupfloat.floatwindow.FloatWindow;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

/**
 * 用户中心：上方用户信息，下方“我的/消息”两个标签；列表在内容区展示，绑定手机用 RegisterFragment 盖在上面
 */
public class UserCenterActivity extends FragmentActivity implements FragmentChangeListener, BindInfoCallback {
    private UserInfoView userInfoView;
    private UserCenterMainContentView mainContentView;
    private TextView bind_TV;

    /**
     * Account and coupon actions open their views; every other registered action, here only
     * bc_has_bound_a_phone, reloads everything.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("bc_intent_go_to_account_view".equals(intent.getAction())) {
                UserCenterAccountListView accountView = new UserCenterAccountListView(UserCenterActivity.this);
                accountView.setJumper(mainContentView);
                mainContentView.showCertainView(accountView);
            } else if ("bc_intent_go_to_coupon_list".equals(intent.getAction())) {
                goToCouponListFragment();
            } else {
                refresh();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Config.getLayoutByName("activity_user_center"));
        userInfoView = (UserInfoView) findViewById(Config.getIdByName("uiv_user_center_info"));
        mainContentView = (UserCenterMainContentView) findViewById(Config.getIdByName("ucmcv_user_center_content"));
        bind_TV = (TextView) findViewById(Config.getIdByName("tv_user_center_main_function_bind"));
        userInfoView.setFragmentChangeListener(this);
        mainContentView.setFragmentJumper(this);
        IntentFilter filter = new IntentFilter("bc_intent_go_to_account_view");
        filter.addAction("bc_intent_go_to_coupon_list");
        filter.addAction("bc_has_bound_a_phone");
        // Registered here and removed in onDestroy, so broadcasts arrive only while this screen
        // exists.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
        // 绑定手机的查询结果由用户中心展示在绑定按钮上
        CallbackManager.setBindInfoCallback(this);
        refresh();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        // Clears the callback only if no newer screen has replaced it.
        if (CallbackManager.getBindInfoCallbak() == this) {
            CallbackManager.setBindInfoCallback(null);
        }
        super.onDestroy();
    }

    /**
     * 拉取用户信息、绑定状态、实名状态和各处红点
     */
    private void refresh() {
        UserCenterManager.requestGetUserInfo(new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                User user = (User) data;
                UserModel.getInstance().setUserInfo(user);
                // A rise over the stored level marks an update and resets the entered-vip flag so
                // the dot shows again, for example stored 2 and new 3.
                int level = Integer.valueOf(user.getVip_level());
                if (level > SharedPreferencesUtil.getInt("gm_user_vip_level", 0)) {
                    SharedPreferencesUtil.saveBoolean("gm_user_vip_has_update", true);
                    SharedPreferencesUtil.saveBoolean("gm_user_has_enter_vip_info_view", false);
                }
                // Saved every time, so a lower level replaces the stored one without raising the
                // update flag.
                SharedPreferencesUtil.saveInt("gm_user_vip_level", level);
                userInfoView.setData(user);
                mainContentView.setUserInfo(user);
            }

            @Override
            public void onFail(String message) {
                GlobalUtil.shortToast(message);
            }
        });
        // Not awaited here; the bind button label changes only in bindSucc and bindFailed.
        Platform.getInstance().isBindPhone();
        // The callback overrides nothing, so this screen takes no action on the result.
        UserCenterManager.getUserRealNameInfo(new HttpRequestCallback() {
        });
        UserCenterManager.requestCountTips(new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                CountTipsEntity tips = (CountTipsEntity) data;
                SharedPreferencesUtil.saveBoolean("gm_user_has_new_msg", tips.has_new_msg);
                SharedPreferencesUtil.saveBoolean("gm_user_has_new_gift", tips.has_new_gift);
                SharedPreferencesUtil.saveBoolean("gm_user_has_new_coupon", tips.has_new_coupon);
                // A new coupon clears the entered flag so the coupon dot stays until the list is
                // opened again.
                if (tips.has_new_coupon) {
                    SharedPreferencesUtil.saveBoolean("gm_user_has_enter_coupon_list_view", false);
                }
                mainContentView.refreshTips(tips);
                mainContentView.refreshDotTips(tips);
                mainContentView.refreshKFDotTips();
            }
        });
        UserCenterManager.requestList("activity", new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                // The response is turned into text and parsed as a JSON array of activity items.
                List<ActivityItemEntity> list = new Gson().fromJson(String.valueOf(data), new TypeToken<List<ActivityItemEntity>>() {
                }.getType());
                StringBuilder ids = new StringBuilder();
                // Joins ids with a trailing comma, for example ids 4 and 7 give "4,7,", which is
                // compared with the stored string.
                for (ActivityItemEntity item : list) {
                    ids.append(item.id).append(',');
                }
                // 活动有变化时重新提示，直到再次进入活动列表
                if (!ids.toString().equals(SharedPreferencesUtil.getString("gm_user_activity_ids", ""))) {
                    SharedPreferencesUtil.saveString("gm_user_activity_ids", ids.toString());
                    SharedPreferencesUtil.saveBoolean("gm_user_activity_has_update", true);
                    SharedPreferencesUtil.saveBoolean("gm_user_has_enter_activity_list_view", false);
                }
                mainContentView.refreshActivityTips(list);
            }
        });
    }

    @Override
    public void bindSucc() {
        bind_TV.setText("已绑定手机");
    }

    @Override
    public void bindFailed() {
        User user = UserModel.getInstance().getUser();
        // A cached user with no phone shows the bind-account label; a user with a phone, or no
        // cached user, shows bind-phone.
        bind_TV.setText(user != null && TextUtils.isEmpty(user.getPhone()) ? "绑定账号" : "绑定手机");
    }

    /**
     * 在内容区打开列表页，返回时回到“我的”
     */
    private void showList(String title, JSONArray items) {
        UserCenterListView listView = new UserCenterListView(this);
        listView.setData(title, items);
        listView.back_TV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back clicks the Mine tab instead of popping a view, so the tab's own handler
                // restores the content.
                findViewById(Config.getIdByName("uctv_user_center_mine")).performClick();
            }
        });
        mainContentView.showCertainView(listView);
    }

    private void showServerList(final String type, final String title, final String enteredKey) {
        UserCenterManager.requestList(type, new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                // The entered flag is saved as soon as data arrives, before parsing.
                SharedPreferencesUtil.saveBoolean(enteredKey, true);
                try {
                    showList(title, new JSONArray(String.valueOf(data)));
                } catch (JSONException e) {
                    // A malformed array is handed to this callback's onError with the parse
                    // message.
                    onError(e.getMessage());
                }
            }

            @Override
            public void onFail(String message) {
                GlobalUtil.shortToast(message);
            }
        });
    }

    @Override
    public void goToCouponListFragment() {
        CouponManager.getCouponListForUserCenter(new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                SharedPreferencesUtil.saveBoolean("gm_user_has_enter_coupon_list_view", true);
                SharedPreferencesUtil.saveBoolean("gm_user_has_new_coupon", false);
                JSONArray items = new JSONArray();
                CouponListResultEntity result = (CouponListResultEntity) data;
                // A null coupon list gives an empty page; each coupon becomes one title-only row
                // in the format showList takes.
                for (int i = 0; result.list != null && i < result.list.size(); i++) {
                    items.put(new JSONObject(Collections.singletonMap("title", result.list.get(i).name + "\n面值 " + result.list.get(i).amount + " 元")));
                }
                showList("我的礼券", items);
            }

            @Override
            public void onFail(String message) {
                GlobalUtil.shortToast(message);
            }
        });
    }

    @Override
    public void goToGiftListFragment() {
        // Cleared before the request, so the gift dot stays off even if the request fails.
        SharedPreferencesUtil.saveBoolean("gm_user_has_new_gift", false);
        showServerList("gift", "礼包", "gm_user_has_enter_gift_list_view");
    }

    @Override
    public void goToActivityListFragment() {
        showServerList("activity", "活动", "gm_user_has_enter_activity_list_view");
    }

    @Override
    public void goToVipInfoFragment() {
        showServerList("vip", "VIP 等级", "gm_user_has_enter_vip_info_view");
    }

    @Override
    public void goToLogin() {
        // Hides the floating window and closes this screen before logout notifies the game and
        // login is shown.
        FloatWindow.getInstance(Platform.getInstance().getContext()).hide();
        closeUserCenter();
        UserPresenter.logoutAccount();
        UserPresenter.showLoginActivity(Platform.getInstance().getContext());
    }

    @Override
    public void closeUserCenter() {
        finish();
    }

    @Override
    public void goToChooseBindTypeFragment() {
        // There is only one bind type, so choosing goes straight to phone binding.
        goToBindPhone();
    }

    @Override
    public void goToBindPhone() {
        RegisterFragment fragment = new RegisterFragment();
        Bundle args = new Bundle();
        args.putInt("data_for_register_type_register", RegisterFragment.VIEW_TYPE_BIND);
        fragment.setArguments(args);
        // The bind form covers the content in its own container, tagged bind_phone, and back
        // returns to the user center.
        getSupportFragmentManager().beginTransaction()
                .replace(Config.getIdByName("fl_user_center_fragment_container"), fragment, "bind_phone")
                .addToBackStack(null).commit();
    }

    @Override
    public void goToCSFragment() {
        // Entering support clears its dot flag and message count before the page opens.
        SharedPreferencesUtil.saveBoolean("gm_user_has_enter_kf_fragment", true);
        SharedPreferencesUtil.saveInt("gm_user_kf_message_number", 0);
        mainContentView.refreshKFDotTips();
        startActivity(new Intent(this, KeFuActivity.class));
    }

    @Override
    public void onIdButtonClick() {
        UserCenterManager.logClickEvent("user_center_id_card");
    }

    @Override
    public void gotoIdInfoView() {
        mainContentView.showCertainView(new UserCenterIdInfoView(this));
    }

    @Override
    public void goToMessageFragment() {
        // Switches tabs by clicking the Message tab view so that its own click handling runs.
        findViewById(Config.getIdByName("uctv_user_center_message")).performClick();
    }

    @Override
    public void onDownloadButtonClick() {
        UserCenterManager.logClickEvent("user_center_download_app");
    }

    @Override
    public void onMessageTabClick() {
        // Opening the message tab marks it entered and clears the new-message dot.
        SharedPreferencesUtil.saveBoolean("gm_user_has_enter_message_list_fragment", true);
        SharedPreferencesUtil.saveBoolean("gm_user_has_new_msg", false);
    }
}
