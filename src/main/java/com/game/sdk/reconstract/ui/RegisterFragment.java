/*
 * One screen serves three flows, chosen by an int argument: registering an account, binding a
 * phone, or resetting a forgotten password. Clicks are checked with RegisterPresenter's static
 * validators and then passed to RegisterPresenter, whose results come back through overridden
 * callbacks such as sendCodeResult, resetPwdSuccess and onBindPhoneSuccess. While resumed, a
 * content observer watches the SMS provider. Each change starts a cursor loader over messages from
 * the last two minutes, pulls a digit code from one that contains a fixed marker phrase, fills the
 * code field and auto-submits. The mode in cur_type decides what the confirm button does, so it
 * must be set before any click.
 */
package com.game.sdk.reconstract.ui;

import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.Platform;
import com.game.sdk.reconstract.manager.ConfigManager;
import com.game.sdk.reconstract.manager.LoginPresenter;
import com.game.sdk.reconstract.presenter.RegisterPresenter;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.utils.LocalBroadcasts;
import com.game.sdk.reconstract.utils.SharedPreferencesUtil;
import com.game.sdk.reconstract.utils.ULogUtil;
import com.game.sdk.reconstract.views.DotView;
import com.game.sdk.reconstract.widget.CountDownButton;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 注册、绑定手机、忘记密码操作界面
 */
public class RegisterFragment extends UserBaseFragment implements View.OnClickListener, PurchaseSuccessDialogFragment.PurchaseSuccessDialogListener {

    /**
     * Log tag used by the ULogUtil calls in the lifecycle and success callbacks.
     */
    private static final String TAG = RegisterFragment.class.getCanonicalName();

    /**
     * 注册的类型标准
     */
    public final static int VIEW_TYPE_REGISTER = 1;

    /**
     * 绑定的类型标准
     */
    public final static int VIEW_TYPE_BIND = 2;

    /**
     * 忘记密码的类型标准
     */
    public final static int VIEW_TYPE_FORGET = 3;

    /**
     * 注册视图类型, 未初始化时为 -1
     */
    private int cur_type = -1;

    /**
     * registerPresenter is built in onCreate; loginPresenter is built in onViewCreated and is used
     * only to log in after a password reset succeeds.
     */
    private RegisterPresenter registerPresenter;
    private LoginPresenter loginPresenter;

    private LinearLayout whole_LL;

    private EditText phoneNumber_ET;
    private EditText pwd_ET;
    private EditText vCode_ET;

    private TextView confirm_TV;
    private CountDownButton verifyCodeButton_CDB;
    private RelativeLayout phoneClear_RL;
    private RelativeLayout passwordClear_RL;
    private RelativeLayout back_RL;
    private RelativeLayout callKF_RL;
    private DotView customer_DV;
    private ImageView mIvLogo;
    /**
     * Built lazily by initDialog and reused for every bind success; this fragment is its listener,
     * so its confirm lands in onSuccessConfirm.
     */
    private BindPhoneResultDialogFragment resultDialogFragment;
    /**
     * Registered in onResume and unregistered in onPause, so SMS watching runs only while this
     * screen is in front.
     */
    private ReadSmsContentObserver smsObserver = new ReadSmsContentObserver(new Handler());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must not be null, so the fragment has to be created with a bundle. A
        // missing key yields 0, which matches no case in onClick, so confirm would do nothing.
        cur_type = getArguments().getInt("data_for_register_type_register");
        registerPresenter = new RegisterPresenter(this);
        // Builds the result dialog early, so showDialog normally reuses this instance.
        initDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Layout and view ids are resolved by name at runtime, so these names must match resources
        // that ship with the host app.
        View rootView = inflater.inflate(getLayoutByName("fragment_register_new_guaimao"), null, false);
        phoneNumber_ET = (EditText) rootView.findViewById(getIdByName("et_register_new_user_name_gm"));
        pwd_ET = (EditText) rootView.findViewById(
                getIdByName("et_register_password_new_gm"));
        vCode_ET = (EditText) rootView.findViewById(
                getIdByName("et_register_verify_code_gm"));
        confirm_TV = (TextView) rootView.findViewById(
                getIdByName("tv_register_confirm_button"));
        customer_DV = (DotView) rootView.findViewById(
                getIdByName("dv_user_center_main_function_account_customer_tips"));
        verifyCodeButton_CDB = (CountDownButton) rootView.findViewById(
                getIdByName("cdb_register_verify_code_send_button"));
        phoneClear_RL = (RelativeLayout) rootView.findViewById(
                getIdByName("rl_register_phone_number_clear"));
        back_RL = (RelativeLayout) rootView.findViewById(getIdByName("rl_login_entrance_back_gm"));

        // 密码清除按钮
        passwordClear_RL = (RelativeLayout) rootView.findViewById(getIdByName("rl_login_entrance_password_clear_container"));
        callKF_RL = (RelativeLayout) rootView.findViewById(getIdByName("gm_ll_user_center_main_function_customer_service"));
        whole_LL = (LinearLayout) rootView.findViewById(getIdByName("ll_register_new_whole_guaimao"));

        mIvLogo = (ImageView) rootView.findViewById(getIdByName("login_entrance_logo"));

        // The logo is hidden whenever the config flag is set.
        mIvLogo.setVisibility(ConfigManager.getInstance().ismHasWsy() ? View.GONE : View.VISIBLE);

        // The unread-dot shows only for a stored count above zero; onResume repeats this check so
        // the dot stays current after returning from customer service.
        int number = SharedPreferencesUtil.getInt("gm_user_kf_message_number", 0);
        customer_DV.setVisibility(number > 0?View.VISIBLE: View.INVISIBLE);

        // 拦截整体区域的点击
        whole_LL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        initEvents();
        return rootView;
    }

    private void initEvents() {
        // Forget mode prefills the login name saved under this key, defaulting to empty; register
        // and bind start blank.
        if (cur_type == VIEW_TYPE_FORGET) {
            phoneNumber_ET.setText(SharedPreferencesUtil.getString("gm_user_login_name_to_forget_pwd", ""));
        } else {
            phoneNumber_ET.setText("");
        }
        vCode_ET.setHint("请输入验证码");

        confirm_TV.setOnClickListener(this);
        back_RL.setOnClickListener(this);
        phoneClear_RL.setOnClickListener(this);
        verifyCodeButton_CDB.setOnClickListener(this);
        passwordClear_RL.setOnClickListener(this);
        callKF_RL.setOnClickListener(this);

        // The clear button tracks the trimmed text, so input made only of whitespace counts as
        // empty and hides the button.
        phoneNumber_ET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString().trim())) {
                    phoneClear_RL.setVisibility(View.INVISIBLE);
                } else {
                    phoneClear_RL.setVisibility(View.VISIBLE);
                }
            }
        });

        // Shows the clear button only while the field is focused and not empty. This check is
        // untrimmed, unlike the watcher above.
        phoneNumber_ET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b && !phoneNumber_ET.getText().toString().isEmpty()) {
                    phoneClear_RL.setVisibility(View.VISIBLE);
                } else {
                    phoneClear_RL.setVisibility(View.INVISIBLE);
                }
            }
        });

        pwd_ET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b && !pwd_ET.getText().toString().isEmpty()) {
                    passwordClear_RL.setVisibility(View.VISIBLE);
                } else {
                    passwordClear_RL.setVisibility(View.INVISIBLE);
                }

            }
        });


        pwd_ET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString().trim())) {
                    passwordClear_RL.setVisibility(View.INVISIBLE);
                } else {
                    passwordClear_RL.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Confirm dispatches on cur_type; a value outside the three constants falls through the
        // switch and does nothing.
        if (view.getId() == confirm_TV.getId()) {
            switch (cur_type) {
                case VIEW_TYPE_BIND:
                    bindPhone();
                    break;
                case VIEW_TYPE_REGISTER:
                    registerAccount();
                    break;
                case VIEW_TYPE_FORGET:
                    logMyClickEvent("save_and_login_forget_pwd");
                    resetPwd();
                    break;
            }
        } else if (view.getId() == verifyCodeButton_CDB.getId()) {
            logMyClickEvent("get_code_button_click_forget_pwd");

            // The phone is validated before any code request. Register and bind share one request
            // call, while forget uses a separate one; the code field is passed to both.
            if (!RegisterPresenter.checkPhone(phoneNumber_ET.getText().toString())) {
                GlobalUtil.shortToast("请输入手机号");
                return;
            }

            if (cur_type == VIEW_TYPE_REGISTER || cur_type == VIEW_TYPE_BIND)
                registerPresenter.doGetVerifyCode(vCode_ET);
            if (cur_type == VIEW_TYPE_FORGET)
                registerPresenter.doGetVerifyCodeForForgetPwd(vCode_ET);
        } else if (view.getId() == phoneClear_RL.getId()) {
            phoneNumber_ET.setText("");
        } else if (view.getId() == passwordClear_RL.getId()) {
            pwd_ET.setText("");
        } else if (view.getId() == back_RL.getId()) {
            this.onBackPressed();
        } else if (view.getId() == callKF_RL.getId()) {
            // Entering customer service clears both stored flags and the unread count and hides
            // the dot before the activity starts.
            SharedPreferencesUtil.saveBoolean("gm_user_has_new_kf_msg", false);
            SharedPreferencesUtil.saveBoolean("gm_user_has_enter_kf_fragment", true);
            customer_DV.setVisibility(View.INVISIBLE);
            SharedPreferencesUtil.saveInt("gm_user_kf_message_number", 0);
            goToQiYu();
        }
    }

    private void goToQiYu() {
        // Started from the context held by Platform rather than from this fragment's activity.
        Intent intent = new Intent(Platform.getInstance().getContext(), KeFuActivity.class);
        Platform.getInstance().getContext().startActivity(intent);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loginPresenter = new LoginPresenter(this);
        // cur_type is read again and sets the button label. Any value other than bind or register
        // is treated as forget, which also logs the page view.
        cur_type = getArguments().getInt("data_for_register_type_register");
        if (cur_type == VIEW_TYPE_BIND) {
            confirm_TV.setText("绑定");
        } else if (cur_type == VIEW_TYPE_REGISTER) {
            confirm_TV.setText("完成设置并登录");
        } else {
            logMyPageName("forget_passwrod_view", "0");
            confirm_TV.setText("完成设置并登录");
        }
    }

    @Override
    public void sendCodeResult(boolean success, String errMsg) {
        super.sendCodeResult(success, errMsg);
        if (success) {
            //验证码发送成功，触发按钮倒计时
            verifyCodeButton_CDB.onClick(new View(baseActivity));
        }
    }

    /**
     * 注册到服务器
     */
    private void registerAccount() {
        // All three submit methods share this guard: a failing phone or password check returns
        // quietly here. The presenter calls take no arguments; the field values are exposed
        // through the overridden getters below.
        if (!RegisterPresenter.checkPhone(getPhone()) || !RegisterPresenter.checkPassport(getPassword()))
            return;

        registerPresenter.doRegister();
    }

    /**
     * 重置密码提交数据
     */
    private void resetPwd() {
        if (!RegisterPresenter.checkPhone(getPhone()) || !RegisterPresenter.checkPassport(getPassword()))
            return;

        registerPresenter.doForgetPassword();
    }

    /**
     * 绑定手机
     */
    private void bindPhone() {
        if (!RegisterPresenter.checkPhone(getPhone()) || !RegisterPresenter.checkPassport(getPassword()))
            return;
        registerPresenter.doBindPhone();
    }

    @Override
    public String getVCode() {
        // The code is trimmed, while getPhone and getPassword return the raw text.
        return vCode_ET.getEditableText().toString().trim();
    }

    @Override
    public void resetPwdSuccess(String msg) {
        super.resetPwdSuccess(msg);
        GlobalUtil.shortToast("密码重置成功");
        //使用新密码直接登录
        loginPresenter.login(phoneNumber_ET.getText().toString(),pwd_ET.getText().toString());
    }

    @Override
    public void onBindPhoneSuccess() {
        super.onBindPhoneSuccess();
        ULogUtil.d(TAG, "[onBindPhoneSuccess]...");
        //绑定成功，主动发送广播
        Intent intent = new Intent();
        intent.setAction("bc_has_bound_a_phone");
        LocalBroadcasts.sendLocalBroadcast(intent);
        showDialog();
    }

    private void showDialog() {
        // initDialog is a no-op when onCreate already built the dialog. It is shown through the
        // activity's framework fragment manager under a fixed tag.
        initDialog();
        resultDialogFragment.show(getActivity().getFragmentManager(), "bind_phone_result");
    }

    private void initDialog() {
        // The null check keeps a single instance; its arguments always request the bind-success
        // type.
        if (resultDialogFragment == null) {
            resultDialogFragment = new BindPhoneResultDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("data_for_bind_phone_dialog_type", BindPhoneResultDialogFragment.TYPE_BIND_PHONE_SUCCESS);
            resultDialogFragment.setArguments(bundle);
            resultDialogFragment.setListener(RegisterFragment.this);
        }
    }

    @Override
    public void onSuccessConfirm() {
        ULogUtil.d(TAG, "[onSuccessConfirm]...");
        // Confirming the success dialog leaves this screen.
        onBackPressed();
    }

    @Override
    public String getPhone() {
        return phoneNumber_ET.getEditableText().toString();
    }

    @Override
    public String getPassword() {
        return pwd_ET.getEditableText().toString();
    }

    /**
     * Overrides the onChange overload that also receives the changed Uri; every change simply
     * re-runs the loader setup.
     */
    class ReadSmsContentObserver extends ContentObserver {
        public ReadSmsContentObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            initReadSmsLoader();
        }
    }

    public void initReadSmsLoader() {
        // Returns early only when the fragment is both not added and not visible.
        if (!isAdded() && !isVisible()) {
            return;
        }

        LoaderManager lm = getLoaderManager();
        // If loader 0 already exists, initLoader keeps it and its data and only swaps in the new
        // callbacks, so onCreateLoader runs once per loader.
        if (lm != null) {
            lm.initLoader(0, null, new ReadSmsLoaderListener());
        }
    }

    public class ReadSmsLoaderListener implements LoaderManager.LoaderCallbacks<Cursor> {

        /**
         * Queries the SMS provider root for body and date only, newest first.
         */
        private Uri URI_SMS_INBOX = Uri.parse("content://sms/");

        private final String[] READ_SMS_PROJECTION = new String[]{
                "body",
                "date"};

        private final String READ_SMS_SORT_ORDER = "date desc";

        @Override
        public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
            // 只读取最近两分钟内的短信
            String select = "date >"
                    + (System.currentTimeMillis() - 1000 * 60 * 2);


            return new CursorLoader(baseActivity, URI_SMS_INBOX, READ_SMS_PROJECTION, select, null, READ_SMS_SORT_ORDER);
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
            // CursorLoader owns and closes the cursor, so it is only read here and never closed.
            fetchSmsCodeFromCursor(cursor);
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {

        }
    }

    /**
     * Scans newest first. The first non-empty body that contains the marker wins and ends the
     * scan; if none matches, nothing is filled.
     */
    private void fetchSmsCodeFromCursor(Cursor cursor) {
        if (cursor == null) {
            return;
        }

        // The projection always includes body, so this index is valid for every row.
        int bodyIdx = cursor.getColumnIndex("body");

        while (cursor.moveToNext()) {
            String smsBody = cursor.getString(bodyIdx);
            if (TextUtils.isEmpty(smsBody)) {
                continue;
            }

            if (smsBody.contains("您的验证码是")) {
                String verifyCode = getSmsCode(smsBody);
                displayVerifyCode(verifyCode);
                return;
            }
        }
    }

    private String getSmsCode(String smsContent) {
        // Returns the first run of four or more digits. For example, "code 123456, valid 5 min"
        // gives "123456", because the lone 5 is too short. With no such run it returns "", which
        // leaves the field empty and blocks the auto-submit.
        Pattern pattern = Pattern.compile("[0-9]{4,}"); //正则表达式，取至少四位数字
        Matcher matcher = pattern.matcher(smsContent);

        while (matcher.find()) {
            String res = matcher.group();
            if (res != null && res.length() >= 4) {
                return res;
            }
        }

        return "";
    }

    private void displayVerifyCode(String verifyCode) {
        // A toast shows the extracted code before it is written into the field.
        GlobalUtil.shortToast("获取到的验证码是： " + verifyCode);

        vCode_ET.setText(verifyCode);
        // Makes the field focusable in touch mode before requesting focus, then moves the cursor
        // to the end of the inserted code.
        vCode_ET.setFocusable(true);
        vCode_ET.setFocusableInTouchMode(true);
        vCode_ET.requestFocus();

        vCode_ET.setSelection(verifyCode.length());

        // 手机号和验证码都已填写时自动提交
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String phoneNum = phoneNumber_ET.getText().toString().trim();
                String verifyCode = vCode_ET.getText().toString().trim();

                if (!TextUtils.isEmpty(phoneNum) && !TextUtils.isEmpty(verifyCode)) {
                    confirm_TV.performClick();
                }
            }
        }, 300);
    }

    @Override
    public void onResume() {
        super.onResume();
        ULogUtil.d(TAG, "进入:[FORGET_PASSWROD_VIEW] ...");
        int number = SharedPreferencesUtil.getInt("gm_user_kf_message_number", 0);
        customer_DV.setVisibility(number > 0?View.VISIBLE: View.INVISIBLE);
        logMyPageName("forget_passwrod_view", "0");
        // Passes true for descendants, so changes under any sub-URI of the SMS provider also reach
        // smsObserver.
        baseActivity.getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, smsObserver);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so no observer outlives the visible screen.
        baseActivity.getContentResolver().unregisterContentObserver(smsObserver);
        ULogUtil.d(TAG, "离开:[FORGET_PASSWROD_VIEW] ...");
        logMyPageName("forget_passwrod_view", "1");
    }
}
