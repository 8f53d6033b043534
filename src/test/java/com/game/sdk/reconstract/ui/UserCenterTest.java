/*
 * Robolectric tests for the user center opened from the game's floating icon and for the real-name
 * (ID card) form. Each test logs out the shared UserModel singleton, starts the game through
 * AppHarness and seeds its fake server with settings and accounts before logging in. Screens are
 * reached by clicking views looked up by resource name through Config.getIdByName. Checks then
 * poll with soon(), because server answers arrive on other threads. Screen contents are compared
 * as one string of visible texts.
 */
package com.game.sdk.reconstract.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.listeners.CallbackManager;
import com.game.sdk.reconstract.listeners.RegistRealNameCallback;
import com.game.sdk.reconstract.manager.LoginPresenter;
import com.game.sdk.reconstract.presenter.UserModel;
import com.game.sdk.reconstract.utils.LocalBroadcasts;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import testsupport.AppHarness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {
    private AppHarness app;

    @Before
    public void setUp() throws Exception {
        // UserModel is a singleton that outlives a single test, so a login left over from an
        // earlier test would skip the login path here.
        UserModel.getInstance().logout();
        app = new AppHarness();
        app.startGame();
    }

    /** Seeds an account (with a phone when the name is one), logs in, and resumes the game as a login screen closing would. */
    private void login(String name) throws Exception {
        // store returns the shared "accounts" map, creating it from the given empty map on first
        // use, so repeated logins in one test add to the same map.
        Map<String, JSONObject> accounts = app.server.store("accounts", new ConcurrentHashMap<String, JSONObject>());
        // The uid is 200001 plus the number of accounts already stored, so the first login of a
        // test is 200001, which is the id the vip_level.200001 setting targets. Names not starting
        // with "1" (such as "guest") get an empty phone and show as unbound.
        accounts.put(name, new JSONObject().put("uid", String.valueOf(200001 + accounts.size()))
                .put("phone", name.startsWith("1") ? name : "").put("nick_name", "N" + name).put("password", "pw"));
        new LoginPresenter(null).login(name, "pw");
        // Login completes asynchronously, so this waits for the session flag before resuming the
        // host activity.
        soon(() -> UserModel.getInstance().isLogin());
        app.main.pause().resume();
    }

    /** Plays the host until the condition holds (server answers come from other threads), at most a few seconds. */
    private static boolean soon(Callable<Boolean> condition) throws Exception {
        // 15 rounds of AppHarness.settle bound the wait. On timeout it returns false rather than
        // throwing, so callers wrap it in assertTrue.
        for (int i = 0; i < 15; i++) {
            if (condition.call()) {
                return true;
            }
            AppHarness.settle();
        }
        return false;
    }

    /**
     * Asserts the started intent names the expected class, then builds the activity from that same
     * intent so its extras reach it; setup runs it through create, start and resume.
     */
    private static <T extends Activity> T open(Class<T> type) throws Exception {
        Intent intent = nextStarted();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private UserCenterActivity open() throws Exception {
        // Clicking the floating icon on the game activity is what starts the user center.
        app.main.get().findViewById(Config.getIdByName("tv_float_window_icon")).performClick();
        return open(UserCenterActivity.class);
    }

    /** The next screen the app started, past the permission requests. */
    private static Intent nextStarted() throws Exception {
        // One-element array because the lambda can only capture effectively-final locals.
        final Intent[] next = new Intent[1];
        soon(() -> {
            // The inner loop drains every component-less intent already queued, so one poll can
            // skip several permission requests before finding a real screen.
            do {
                next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            } while (next[0] != null && next[0].getComponent() == null);
            return next[0] != null;
        });
        return next[0];
    }

    private static boolean shows(final Activity a, final String text) throws Exception {
        // Matches a substring of the joined texts, so a pattern like "A|B|" requires A and B to be
        // adjacent visible texts in view-tree order.
        return soon(() -> texts(a.getWindow().getDecorView()).contains(text));
    }

    private static void tap(Activity a, String id) {
        a.findViewById(Config.getIdByName(id)).performClick();
        // Settling after the click lets handlers posted by it run before the caller inspects the
        // screen.
        AppHarness.settle();
    }

    private static void type(Activity a, String id, String text) {
        ((TextView) a.findViewById(Config.getIdByName(id))).setText(text);
    }

    private static String texts(View v) {
        // Pre-order walk: a shown TextView adds its text plus "|" before its children are visited.
        // A hidden view adds nothing itself, but its children are still visited and are skipped by
        // their own isShown check.
        StringBuilder sb = new StringBuilder(v instanceof TextView && v.isShown() ? ((TextView) v).getText() + "|" : "");
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    @Test
    public void floatIconOpensTheUserCenterWithTheUserInfo() throws Exception {
        app.server.settings.put("coupon.1", "满 30 减 3|3");
        app.server.settings.put("vip_level.200001", "2");
        login("13800000001");
        UserCenterActivity center = open();
        // Nick name "N" plus the login name and "ID: " plus uid 200001 must appear consecutively,
        // each followed by the "|" separator.
        assertTrue(shows(center, "N13800000001|ID: 200001|1|隐藏|"));
        assertEquals(View.VISIBLE, center.findViewById(Config.getIdByName("iv_user_info_vip_level_icon_guaimao")).getVisibility());
        final ImageView avatar = (ImageView) center.findViewById(Config.getIdByName("iv_user_info_avatar_gm"));
        // The avatar drawable is set later than the layout, so it is polled rather than checked
        // once.
        assertTrue(soon(() -> avatar.getDrawable() != null));
        // isBindPhone answers "bound" through the bind callback the user center set
        assertTrue(shows(center, "已绑定手机|"));
        tap(center, "tv_user_info_hide_gm");
        assertTrue(center.isFinishing());
    }

    @Test
    public void messageTabListsMessagesAndARowOpensItsDetail() throws Exception {
        app.server.settings.put("msg.1", "0|维护公告|今晚停服维护");
        login("13800000002");
        final UserCenterActivity center = open();
        // The message tips marker becomes visible only once the seeded message has been fetched.
        assertTrue(soon(() -> center.findViewById(Config.getIdByName("dv_user_center_main_function_account_message_tips")).isShown()));
        tap(center, "uctv_user_center_message");
        final ListView list = (ListView) center.findViewById(Config.getIdByName("lv_user_center_message_list"));
        assertTrue(soon(() -> list.getAdapter().getCount() == 1));
        // The row view is built straight from the adapter and clicked, so the test does not depend
        // on the ListView having laid out its children.
        list.getAdapter().getView(0, null, list).performClick();
        assertTrue(shows(center, "公告|维护公告|"));
        assertTrue(shows(center, "今晚停服维护|"));
        tap(center, "uctv_user_center_mine");
        assertTrue(shows(center, "切换账号|"));
    }

    @Test
    public void functionItemsLeadToTheirScreens() throws Exception {
        app.server.settings.put("gift.1", "新手礼包|金币");
        app.server.settings.put("coupon.1", "满 30 减 3|3");
        login("13800000003");
        UserCenterActivity center = open();
        tap(center, "ll_user_center_main_function_gift");
        assertTrue(shows(center, "新手礼包\n金币  礼包码："));
        // The local broadcast alone switches the center to the account view; no tap is involved.
        LocalBroadcasts.sendLocalBroadcast("bc_intent_go_to_account_view");
        // The phone 13800000003 is shown masked: the first three digits, four asterisks, then the
        // last four digits, giving 138****0003.
        assertTrue(shows(center, "手机：138****0003"));
        tap(center, "tv_user_center_account_coupon");
        assertTrue(shows(center, "满 30 减 3\n面值 3 元"));
        tap(center, "tv_user_center_list_back");
        tap(center, "rl_user_center_main_function_vip");
        assertTrue(shows(center, "VIP1\n累计充值满 6 元"));
        tap(center, "tv_user_center_list_back");
        tap(center, "ll_user_center_main_function_customer_service");
        // These screens are separate activities, so the check is on the started intent rather than
        // on the center's contents.
        assertEquals(KeFuActivity.class.getName(), nextStarted().getComponent().getClassName());
        tap(center, "tv_user_center_main_function_bind_id");
        assertEquals(BindIdCardActivity.class.getName(), nextStarted().getComponent().getClassName());
        tap(center, "tv_user_center_main_function_logout");
        assertTrue(center.isFinishing());
        // Logging out closes the center, sends "logout" to the game's loginCallback and removes
        // the floating icon from the game activity.
        assertEquals("logout", AppHarness.lastReply("loginCallback"));
        assertNull(app.main.get().findViewById(Config.getIdByName("tv_float_window_icon")));
    }

    @Test
    public void unboundUserIsOfferedTheBindForm() throws Exception {
        login("guest");
        UserCenterActivity center = open();
        assertTrue(shows(center, "绑定账号|"));
        tap(center, "tv_user_center_main_function_bind");
        // The bind form is a fragment added under the tag "bind_phone" and opened in bind mode
        // rather than plain registration.
        Fragment form = center.getSupportFragmentManager().findFragmentByTag("bind_phone");
        assertTrue(form instanceof RegisterFragment);
        assertEquals(RegisterFragment.VIEW_TYPE_BIND, form.getArguments().getInt("data_for_register_type_register"));
    }

    @Test
    public void realNameFormChecksInputAndReportsTheAgeGroup() throws Exception {
        login("guest");
        // With a logged-in user who is not yet verified, the antiAddiction call opens the ID card
        // form.
        app.game("antiAddiction", "");
        BindIdCardActivity form = open(BindIdCardActivity.class);
        // With both fields empty the name is rejected first, so the name toast shows before any ID
        // check.
        tap(form, "tv_bind_id_card_confirm");
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        type(form, "et_bind_id_card_name", "李四");
        // This number differs from the accepted one only in its last character, so the checksum
        // rule rejects it.
        type(form, "et_bind_id_card_number", "110105201205010031");
        tap(form, "tv_bind_id_card_confirm");
        assertEquals("请输入正确的18位身份证号码", ShadowToast.getTextOfLatestToast());
        type(form, "et_bind_id_card_number", "110105201205010039");
        tap(form, "tv_bind_id_card_confirm");
        // A valid submission sends "602" to realNameCallback once and closes the form.
        assertTrue(soon(() -> "602".equals(AppHarness.lastReply("realNameCallback"))));
        assertEquals(1, AppHarness.replies("realNameCallback").size());
        assertTrue(form.isFinishing());
        // verified now: the server's record answers without the form
        app.game("antiAddiction", "");
        // A second request for the same user is answered from the server's record without opening
        // the form, giving a second reply with the same code.
        assertTrue(soon(() -> AppHarness.replies("realNameCallback").size() == 2));
        assertEquals("602", AppHarness.lastReply("realNameCallback"));
    }

    @Test
    public void leavingTheFormOrNoLoginReportsFailed() throws Exception {
        app.game("antiAddiction", "");
        // With nobody logged in the call answers "600" at once and opens no form.
        assertTrue(soon(() -> "600".equals(AppHarness.lastReply("realNameCallback"))));
        login("guest");
        app.game("antiAddiction", "");
        // Backing out of the form is itself a reply, making two in all.
        open(BindIdCardActivity.class).onBackPressed();
        assertEquals(2, AppHarness.replies("realNameCallback").size());
    }

    /** The birthday of someone who turns (or turned) years old days from now. */
    private static String bornAgo(int years, int days) {
        // Example with days = 1: subtract 8 years and add one day, so the eighth birthday is
        // tomorrow and the person is still 7.
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.add(java.util.Calendar.YEAR, -years);
        c.add(java.util.Calendar.DAY_OF_MONTH, days);
        return new java.text.SimpleDateFormat("yyyyMMdd").format(c.getTime());
    }

    @Test
    public void idNumberRulesAndAgeGroups() {
        // The first three cases share a prefix: the accepted number ends in "X", the second
        // differs only in its last character, and the fourth is one character short of 18.
        assertTrue(BindIdCardActivity.isValidIdNumber("11010519491231002X"));
        assertFalse(BindIdCardActivity.isValidIdNumber("110105194912310021"));
        // The date portion of this number, 19990230, is not a real day, so it is rejected.
        assertFalse(BindIdCardActivity.isValidIdNumber("110105199902300011"));
        assertFalse(BindIdCardActivity.isValidIdNumber("11010519491231002"));
        final StringBuilder got = new StringBuilder();
        // The callback records which age group each report lands in, in call order.
        CallbackManager.setRegistRealNameCallback(new RegistRealNameCallback() {
            public void registRealNameSuccChild() {
                got.append("child ");
            }

            public void registRealNameSuccMinor() {
                got.append("minor ");
            }

            public void registRealNameSuccAudlt() {
                got.append("adult ");
            }

            public void registRealNameFailed() {
                got.append("failed ");
            }
        });
        // Turning 8 tomorrow is child, turning 8 today is minor, turning 18 tomorrow is still
        // minor and turning 18 today is adult. So the boundaries fall exactly on the 8th and 18th
        // birthdays.
        BindIdCardActivity.reportRealName(bornAgo(8, 1));
        BindIdCardActivity.reportRealName(bornAgo(8, 0));
        BindIdCardActivity.reportRealName(bornAgo(18, 1));
        BindIdCardActivity.reportRealName(bornAgo(18, 0));
        // A yyyyMMdd string for a day that does not exist (February 30) reports failed.
        BindIdCardActivity.reportRealName("20220230");
        assertEquals("child minor minor adult failed ", got.toString());
    }
}
