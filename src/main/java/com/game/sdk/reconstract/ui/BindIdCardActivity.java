/*
 * Collects a real name and an id number, checks the number locally and submits both through
 * UserCenterManager. done() reports the birth date on success or null on failure, then closes.
 * finish() reports null when nothing has been reported yet, which covers the close button, back
 * and any other exit. The reported flag makes reportRealName run only once per screen.
 * isValidIdNumber and reportRealName are static and work without the screen.
 */
package com.game.sdk.reconstract.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.listeners.CallbackManager;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.listeners.RegistRealNameCallback;
import com.game.sdk.reconstract.manager.UserCenterManager;
import com.game.sdk.reconstract.presenter.UserModel;
import com.game.sdk.reconstract.utils.GlobalUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 身份证绑定页：填写姓名和 18 位身份证号码，校验后提交服务器；结果（或离开）交给实名回调
 */
public class BindIdCardActivity extends Activity implements View.OnClickListener {
    /**
     * Weights for the first 17 characters, applied position by position in isValidIdNumber.
     */
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /**
     * Indexed by the weighted sum modulo 11; for example, a remainder of 2 selects 'X'.
     */
    private static final String ID_CHECK_CODES = "10X98765432";

    private EditText name_ET;
    private EditText number_ET;
    private View confirm_TV;
    /**
     * Set before the first report so that a later finish() does not report again.
     */
    private boolean reported = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(Config.getLayoutByName("activity_bind_id_card"));
        name_ET = (EditText) findViewById(Config.getIdByName("et_bind_id_card_name"));
        number_ET = (EditText) findViewById(Config.getIdByName("et_bind_id_card_number"));
        confirm_TV = findViewById(Config.getIdByName("tv_bind_id_card_confirm"));
        confirm_TV.setOnClickListener(this);
        findViewById(Config.getIdByName("tv_bind_id_card_close")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every other view with this listener is the close button.
        if (v != confirm_TV) {
            finish();
            return;
        }
        String name = name_ET.getText().toString().trim();
        // Upper-casing lets a lowercase x in the last position pass the pattern and the check-code
        // comparison.
        final String number = number_ET.getText().toString().trim().toUpperCase(Locale.US);
        if (TextUtils.isEmpty(name)) {
            GlobalUtil.shortToast("请输入真实姓名");
            return;
        }
        if (!isValidIdNumber(number)) {
            GlobalUtil.shortToast("请输入正确的18位身份证号码");
            return;
        }
        // Disabled against repeat submissions; it is never re-enabled because every outcome
        // finishes the screen.
        confirm_TV.setEnabled(false);
        UserCenterManager.requestBindIdCard(name, number, new HttpRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                UserModel.getInstance().setNeedBindIdCardInfo(false);
                GlobalUtil.shortToast("实名认证成功");
                // Characters 6 to 13 of the number are the yyyyMMdd birth date that reportRealName
                // classifies.
                done(number.substring(6, 14));
            }

            @Override
            public void onFail(String message) {
                GlobalUtil.shortToast(message);
                // A server rejection and a network error both report failure and close the screen;
                // only the toast text differs.
                done(null);
            }

            @Override
            public void onError(String message) {
                GlobalUtil.shortToast("网络异常，请稍后再试");
                done(null);
            }
        });
    }

    /**
     * reported is set first so the finish() that follows skips its own null report.
     */
    private void done(String birthday) {
        reported = true;
        reportRealName(birthday);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back goes through finish(), which reports failure if nothing has been reported yet.
        finish();
    }

    @Override
    public void finish() {
        if (!reported) {
            reported = true;
            reportRealName(null);
        }
        super.finish();
    }

    /**
     * 18 位居民身份证号码：出生日期真实且不晚于今天，校验位按 GB 11643 计算
     */
    public static boolean isValidIdNumber(String number) {
        // Seventeen digits then a digit or upper-case X; null and every other length fail here.
        if (number == null || !number.matches("\\d{17}[0-9X]")) {
            return false;
        }
        Date birth = parseBirthday(number.substring(6, 14));
        // Rejects dates that do not exist, dates after now and years before 1900; the string
        // comparison works because both sides are four digits.
        if (birth == null || birth.after(new Date()) || number.substring(6, 10).compareTo("1900") < 0) {
            return false;
        }
        int sum = 0;
        // Weighted sum of the first 17 digits; for example, a sum of 24 gives 24 % 11 = 2, so the
        // last character must be 'X'.
        for (int i = 0; i < 17; i++) {
            sum += (number.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        return ID_CHECK_CODES.charAt(sum % 11) == number.charAt(17);
    }

    private static Date parseBirthday(String yyyyMMdd) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        // Non-lenient parsing makes day 30 of the second month fail instead of rolling into the
        // next month.
        format.setLenient(false);
        try {
            return format.parse(yyyyMMdd);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * 把实名结果交给实名回调：出生日期为空或无效算失败，不满 8 周岁为儿童，不满 18 周岁为未成年，其余为成年
     */
    public static void reportRealName(String birthday) {
        RegistRealNameCallback callback = CallbackManager.getRegistRealNameCallback();
        // Without a registered callback nothing is reported, not even failure.
        if (callback == null) {
            return;
        }
        Date birth = birthday == null ? null : parseBirthday(birthday);
        if (birth == null) {
            callback.registRealNameFailed();
            return;
        }
        Calendar now = Calendar.getInstance();
        Calendar born = Calendar.getInstance();
        born.setTime(birth);
        // Year difference, lowered by one if this year's birthday has not come yet; month*100+day
        // orders dates within a year, so month index 3 day 5 gives 305, which is before 320.
        int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
        if (now.get(Calendar.MONTH) * 100 + now.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.MONTH) * 100 + born.get(Calendar.DAY_OF_MONTH)) {
            age--;
        }
        if (age < 8) {
            callback.registRealNameSuccChild();
        } else if (age < 18) {
            callback.registRealNameSuccMinor();
        } else {
            callback.registRealNameSuccAudlt();
        }
    }
}
