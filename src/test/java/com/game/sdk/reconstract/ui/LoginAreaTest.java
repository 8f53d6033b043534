/*
 * Robolectric tests for the account screens and the startup flow around them. They cover the login
 * form, auto-login with a saved token, registration, password reset, phone binding, SMS code
 * autofill and logout. They also cover update prompts and downloads, heartbeat bans, role reports,
 * and reading a user from a shared-storage file. Each test gets a fresh AppHarness whose server
 * holds accounts, codes, sms, role_events and settings. next() turns the activity the app started
 * into a live controller, so a test can fill in and tap views by resource name.
 */
package com.game.sdk.reconstract.ui;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import com.game.sdk.Platform;
import com.game.sdk.reconstract.manager.FileUserInfoManager;
import com.game.sdk.reconstract.manager.GameInfoManager;
import com.game.sdk.reconstract.manager.LoginPresenter;
import com.game.sdk.reconstract.model.User;
import com.game.sdk.reconstract.presenter.UserModel;
import com.game.sdk.reconstract.ui.dialog.DialogCaveatOrSelNum;
import com.game.sdk.reconstract.utils.SharedPreferencesUtil;
import com.gm88.thirdskeleton.SDKUser;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import testsupport.AppHarness;
import testsupport.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginAreaTest {
    private AppHarness app;
    /**
     * The server's account store, keyed by phone. Tests seed it and read it back to see what the
     * server changed.
     */
    private Map<String, JSONObject> accounts;

    @Before
    public void setUp() throws Exception {
        // Resets Platform's static instance by reflection, and clears the login state in SDKUser
        // and UserModel.
        app = new AppHarness();
        accounts = app.server.store("accounts", new java.util.concurrent.ConcurrentHashMap<String, JSONObject>());
        // a new process starts without these singletons
        ReflectionHelpers.setStaticField(Platform.class, "ourInstance", null);
        SDKUser.getInstance().setmIsLogin(false);
        UserModel.getInstance().logout();
    }

    /**
     * Every seeded account has uid 2001, the uid the login assertions expect. Tests pass "" as the
     * token when no saved token matters.
     */
    private void account(String phone, String password, String token) throws Exception {
        accounts.put(phone, new JSONObject().put("uid", "2001").put("phone", phone).put("nick_name", "老玩家")
                .put("password", password).put("token", token));
    }

    private static Application context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Builds the next screen the app started, or null when it started none or another one. */
    private static <T extends Activity> ActivityController<T> next(Class<T> type) {
        // Intents without a component are skipped. The first intent with a component is consumed,
        // and if it targets another class the result is null.
        Intent intent = shadowOf(context()).getNextStartedActivity();
        while (intent != null && intent.getComponent() == null) {
            intent = shadowOf(context()).getNextStartedActivity();
        }
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            return null;
        }
        // setup() runs the activity through create, start and resume with the started intent.
        // Settling afterwards lets its startup work finish.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        AppHarness.settle();
        return c;
    }

    private static TextView view(Activity a, String id) {
        return (TextView) a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()));
    }

    private static int id(String name) {
        return context().getResources().getIdentifier(name, "id", context().getPackageName());
    }

    /**
     * Settles after the click so the work it causes, such as server calls and toasts, has run
     * before the next assertion.
     */
    private static void tap(Activity a, String id) {
        view(a, id).performClick();
        AppHarness.settle();
    }

    /**
     * Starts the game and sends afterEnginStart. Returns null unless the next screen started is
     * LoginActivity.
     */
    private ActivityController<LoginActivity> openForm() {
        app.startGame();
        app.game("afterEnginStart", "");
        return next(LoginActivity.class);
    }

    /**
     * Polls in real time: up to 100 checks, sleeping 20 ms after each miss, about 2 seconds in
     * all. Returns at the first match.
     */
    private boolean serverGot(String action) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (Map<String, String> r : app.server.requests) {
                if (action.equals(r.get("action"))) {
                    return true;
                }
            }
            Thread.sleep(20);
        }
        return false;
    }

    /**
     * Reaches a logged-in state without the form, and asserts success here so a broken login fails
     * early.
     */
    private void loggedIn() throws Exception {
        app.startGame();
        account("13800000001", "secret01", "t1");
        new LoginPresenter(null).login("13800000001", "secret01");
        AppHarness.settle();
        assertTrue(UserModel.getInstance().isLogin());
    }

    /**
     * A wrong password must keep the form open with a toast and no game reply. The right password
     * must reply with uid 2001 and the account's token. The token must appear in no log message.
     * After that the form finishes, the game and SDKCentral both see the login, the heartbeat
     * request is sent, and the phone is saved to file.
     */
    @Test
    public void theFormLogsInAndAWrongPasswordKeepsIt() throws Exception {
        account("13800000001", "secret01", "");
        LoginActivity form = openForm().get();
        view(form, "et_login_phone").setText("13800000001");
        view(form, "et_login_password").setText("wrong-one");
        tap(form, "tv_login_button");
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        assertNull(AppHarness.lastReply("loginCallback"));

        view(form, "et_login_password").setText("secret01");
        tap(form, "tv_login_button");
        JSONObject reply = new JSONObject(AppHarness.lastReply("loginCallback"));
        assertEquals("2001", reply.getString("uid"));
        assertEquals(accounts.get("13800000001").getString("token"), reply.getString("token"));
        // Every captured log line is checked, whatever its tag.
        for (ShadowLog.LogItem logged : ShadowLog.getLogs()) {
            assertFalse(logged.msg, logged.msg.contains(reply.getString("token")));
        }
        assertTrue(form.isFinishing());
        app.game("isLogin", "");
        assertEquals("true", AppHarness.lastReply("isLoginCallback"));
        assertEquals("2001", com.gm88.thirdskeleton.SDKCentral.getInstance().getUserId());
        assertTrue(serverGot("game.heart_link"));
        assertEquals("13800000001", FileUserInfoManager.getInstance().getUser().getPhone());
    }

    /**
     * A saved user whose token matches the server must log in without any form. Then comes a
     * logout, the flag reset and a token change on the server. After that, a login call must
     * refuse the stale token with a toast and open the form.
     */
    @Test
    public void autoLoginUsesTheSavedTokenAndShowsTheFormWhenItIsRefused() throws Exception {
        account("13800000001", "secret01", "saved-token");
        User saved = new User();
        saved.setPhone("13800000001");
        saved.setToken("saved-token");
        FileUserInfoManager.getInstance().saveUser(saved);
        app.startGame();
        app.game("afterEnginStart", "");
        assertEquals("2001", new JSONObject(AppHarness.lastReply("loginCallback")).getString("uid"));
        assertNull(next(LoginActivity.class));

        Platform.getInstance().logout();
        // Logout sets gm_is_logout_by_user to true, as the logout test asserts. It is put back to
        // false before the next login call.
        SharedPreferencesUtil.saveBoolean("gm_is_logout_by_user", false);
        accounts.get("13800000001").put("token", "another");
        // The logout itself starts a LoginActivity. It is consumed and destroyed here, so the
        // later next() sees only the screen opened after the refused token.
        next(LoginActivity.class).destroy();
        app.game("login", "");
        assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
        assertNotNull(next(LoginActivity.class));
    }

    /**
     * A phone that is too short gets a toast and no send_code request. A valid phone disables the
     * send button. The code the server stored for that phone completes registration and logs in as
     * the new account.
     */
    @Test
    public void registerSendsACodeOnlyToAValidPhoneAndLogsIn() throws Exception {
        LoginActivity form = openForm().get();
        tap(form, "tv_login_to_register");
        view(form, "et_register_new_user_name_gm").setText("1380000");
        tap(form, "cdb_register_verify_code_send_button");
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        // serverGotNow checks once without waiting, so the absence is asserted immediately.
        assertFalse(serverGotNow("user.send_code"));

        view(form, "et_register_new_user_name_gm").setText("13800000002");
        tap(form, "cdb_register_verify_code_send_button");
        assertFalse(view(form, "cdb_register_verify_code_send_button").isEnabled());
        // The codes store maps phone to the code the server sent.
        Map<String, String> codes = app.server.<Map<String, String>>store("codes", new java.util.concurrent.ConcurrentHashMap<String, String>());
        view(form, "et_register_verify_code_gm").setText(codes.get("13800000002"));
        view(form, "et_register_password_new_gm").setText("secret02");
        tap(form, "tv_register_confirm_button");
        assertEquals(accounts.get("13800000002").getString("uid"), new JSONObject(AppHarness.lastReply("loginCallback")).getString("uid"));
        assertTrue(form.isFinishing());
    }

    /**
     * A single pass over the recorded requests, unlike serverGot's timed poll.
     */
    private boolean serverGotNow(String action) {
        for (Map<String, String> r : app.server.requests) {
            if (action.equals(r.get("action"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * The reset flow uses the same et_register_* and confirm view ids as registration. After
     * confirm, the server holds the new password and the game gets a login reply with uid 2001.
     */
    @Test
    public void forgotPasswordSetsANewOneAndLogsInWithIt() throws Exception {
        account("13800000001", "secret01", "");
        LoginActivity form = openForm().get();
        tap(form, "tv_login_to_forget");
        view(form, "et_register_new_user_name_gm").setText("13800000001");
        tap(form, "cdb_register_verify_code_send_button");
        Map<String, String> codes = app.server.<Map<String, String>>store("codes", new java.util.concurrent.ConcurrentHashMap<String, String>());
        view(form, "et_register_verify_code_gm").setText(codes.get("13800000001"));
        view(form, "et_register_password_new_gm").setText("renewed1");
        tap(form, "tv_register_confirm_button");
        assertEquals("renewed1", accounts.get("13800000001").getString("password"));
        assertEquals("2001", new JSONObject(AppHarness.lastReply("loginCallback")).getString("uid"));
        assertTrue(form.isFinishing());
    }

    /**
     * Logged in as 13800000001, the bind flow must move uid 2001 to the new phone key and remove
     * the old key. It must also update the in-memory user, send one local bc_has_bound_a_phone
     * broadcast, and add a fragment tagged bind_phone_result.
     */
    @Test
    public void bindPhoneMovesTheAccountAnnouncesItAndShowsTheResult() throws Exception {
        loggedIn();
        final List<String> heard = new ArrayList<>();
        LocalBroadcastManager.getInstance(context()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                heard.add(intent.getAction());
            }
        }, new IntentFilter("bc_has_bound_a_phone"));
        // The register type extra opens the bind view directly, without a game call.
        Intent intent = new Intent(context(), LoginActivity.class).putExtra("data_for_register_type_register", RegisterFragment.VIEW_TYPE_BIND);
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        view(screen, "et_register_new_user_name_gm").setText("13900000009");
        tap(screen, "cdb_register_verify_code_send_button");
        Map<String, String> codes = app.server.<Map<String, String>>store("codes", new java.util.concurrent.ConcurrentHashMap<String, String>());
        view(screen, "et_register_verify_code_gm").setText(codes.get("13900000009"));
        view(screen, "et_register_password_new_gm").setText("secret09");
        tap(screen, "tv_register_confirm_button");
        assertEquals("2001", accounts.get("13900000009").getString("uid"));
        assertFalse(accounts.containsKey("13800000001"));
        assertEquals("13900000009", UserModel.getInstance().getUser().getPhone());
        // Comparing the list's string checks that exactly one broadcast with that action arrived.
        assertEquals("[bc_has_bound_a_phone]", heard.toString());
        assertNotNull(screen.getFragmentManager().findFragmentByTag("bind_phone_result"));
    }

    /**
     * The phone and new password are filled in before the code is sent, so only the code is
     * missing when the SMS arrives.
     */
    @Test
    public void anArrivingSmsFillsTheCodeAndSubmitsTheForm() throws Exception {
        account("13800000001", "secret01", "");
        Device.installSmsInbox();
        LoginActivity form = openForm().get();
        tap(form, "tv_login_to_forget");
        view(form, "et_register_new_user_name_gm").setText("13800000001");
        view(form, "et_register_password_new_gm").setText("renewed1");
        tap(form, "cdb_register_verify_code_send_button");
        String code = app.server.<Map<String, String>>store("codes", new java.util.concurrent.ConcurrentHashMap<String, String>()).get("13800000001");
        // Delivers on the device the message text the server stored for this phone in its sms
        // store.
        Device.receiveSms(app.server.<Map<String, String>>store("sms", new java.util.concurrent.ConcurrentHashMap<String, String>()).get("13800000001"));
        AppHarness.settle();
        // The code must be filled in automatically and also shown in a toast.
        assertEquals(code, view(form, "et_register_verify_code_gm").getText().toString());
        assertEquals("获取到的验证码是： " + code, ShadowToast.getTextOfLatestToast());
        // Moves the main looper clock forward 1 second, running any task posted with a delay up to
        // that long. The form must have submitted by then.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        AppHarness.settle();
        assertEquals("renewed1", accounts.get("13800000001").getString("password"));
        assertTrue(form.isFinishing());
    }

    /**
     * Logout must reply "logout", clear the session, set gm_is_logout_by_user to true and open the
     * form. Pressing back and destroying the form must then reply "cancel".
     */
    @Test
    public void logoutTellsTheGameBringsTheFormBackAndLeavingItIsACancel() throws Exception {
        loggedIn();
        Platform.getInstance().logout();
        AppHarness.settle();
        assertEquals("logout", AppHarness.lastReply("loginCallback"));
        assertFalse(UserModel.getInstance().isLogin());
        assertTrue(SharedPreferencesUtil.getBoolean("gm_is_logout_by_user", false));
        ActivityController<LoginActivity> form = next(LoginActivity.class);
        form.get().onBackPressed();
        form.destroy();
        AppHarness.settle();
        assertEquals("cancel", AppHarness.lastReply("loginCallback"));
    }

    /**
     * With an optional update and a banner, the version screen comes first. Closing it opens a
     * second SDKInitActivity with the banner title. Closing that opens the form.
     */
    @Test
    public void aNewVersionCanBePutOffThenTheBannerLeadsToTheForm() throws Exception {
        app.server.settings.put("new_version", "optional");
        app.server.settings.put("banner", "on");
        app.startGame();
        app.game("afterEnginStart", "");
        SDKInitActivity version = next(SDKInitActivity.class).get();
        assertEquals("发现新版本", view(version, "tv_sdk_init_title").getText().toString());
        tap(version, "tv_sdk_init_close");
        SDKInitActivity banner = next(SDKInitActivity.class).get();
        assertEquals("游戏 10001 活动公告", view(banner, "tv_sdk_init_title").getText().toString());
        tap(banner, "tv_sdk_init_close");
        assertNotNull(next(LoginActivity.class));
    }

    /**
     * A forced update shows a dialog, queues exactly one DownloadManager request and ignores back.
     * Once Device.completeDownloads reports true, the dialog shows "100%". After a 2-second idle,
     * the install button starts an activity with the package-archive MIME type.
     */
    @Test
    public void aForcedNewVersionStartsTheDownloadThatCannotBeLeft() throws Exception {
        app.server.settings.put("new_version", "forced");
        app.startGame();
        app.game("afterEnginStart", "");
        SDKInitActivity version = next(SDKInitActivity.class).get();
        android.app.Dialog download = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(download.isShowing());
        android.app.DownloadManager manager = (android.app.DownloadManager) version.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(manager).getRequestCount());
        version.onBackPressed();
        assertFalse(version.isFinishing());

        assertTrue(Device.completeDownloads());
        AppHarness.settle();
        assertEquals("100%", ((TextView) download.findViewById(id("tv_downloading_progress_guaimao"))).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        download.findViewById(id("iv_download_complete_install")).performClick();
        assertEquals("application/vnd.android.package-archive", shadowOf(context()).getNextStartedActivity().getType());
    }

    @Test
    public void anInstallTapForAStoredDownloadThatIsGoneStartsNothing() throws Exception {
        // Download id 99 is stored before startup, so the install button refers to a download the
        // manager does not hold.
        SharedPreferencesUtil.saveLong("downloadId", 99);
        app.server.settings.put("new_version", "forced");
        app.startGame();
        app.game("afterEnginStart", "");
        assertNotNull(next(SDKInitActivity.class));
        android.app.Dialog download = ShadowDialog.getLatestDialog();
        // Clears the activities started during startup, so only an activity started by the tap
        // could be seen.
        shadowOf(context()).clearNextStartedActivities();
        download.findViewById(id("iv_download_complete_install")).performClick();
        assertTrue(download.isShowing());
        assertNull(shadowOf(context()).getNextStartedActivity());
    }

    /**
     * heart_link set to ban makes the heartbeat send a caveat broadcast addressed to this package.
     * Handing it to the registered receivers with the game activity must show a dialog titled
     * 封号通知. Tapping its cancel view must log out and open the form.
     */
    @Test
    public void aBanFromTheHeartbeatIsShownOnTheGameAndLogsOut() throws Exception {
        loggedIn();
        app.server.settings.put("heart_link", "ban");
        GameInfoManager.heartLink("1", 60);
        AppHarness.settle();
        List<Intent> sent = shadowOf(context()).getBroadcastIntents();
        // Only the newest broadcast is checked, and it must be the caveat.
        Intent caveat = sent.get(sent.size() - 1);
        assertEquals("caveat", caveat.getAction());
        assertEquals(context().getPackageName(), caveat.getPackage());
        // Android hands the receiver the activity that registered it (Robolectric, the sender's context)
        for (BroadcastReceiver r : shadowOf(context()).getReceiversForIntent(caveat)) {
            r.onReceive(app.main.get(), caveat);
        }
        DialogCaveatOrSelNum dialog = (DialogCaveatOrSelNum) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("封号通知", ((TextView) dialog.findViewById(app.main.get().getResources()
                .getIdentifier("tv_caveat_title", "id", context().getPackageName()))).getText().toString());
        dialog.findViewById(app.main.get().getResources().getIdentifier("tv_caveat_cancel", "id", context().getPackageName())).performClick();
        AppHarness.settle();
        assertEquals("logout", AppHarness.lastReply("loginCallback"));
        assertNotNull(next(LoginActivity.class));
    }

    /**
     * Two submitRoleInfo calls and overBeginnerGuide must leave exactly these four entries in
     * role_events, in any order.
     */
    @Test
    public void roleReportsReachTheServer() throws Exception {
        loggedIn();
        app.game("submitRoleInfo", "{\"dataType\":\"2\",\"roleLevel\":\"1\",\"roleName\":\"勇者\",\"zoneName\":\"一区\"}");
        app.game("submitRoleInfo", "{\"dataType\":\"3\",\"roleLevel\":\"12\",\"roleName\":\"勇者\",\"zoneName\":\"一区\"}");
        app.game("overBeginnerGuide", "");
        // Copied before sorting, so the server's own list keeps its order.
        List<String> events = new ArrayList<>(app.server.<List<String>>store("role_events", new ArrayList<String>()));
        java.util.Collections.sort(events);
        assertEquals("[game.role_event uid 2001 type 1, game.role_event uid 2001 type 2, "
                + "game.update_role uid 2001 role 1 name 勇者 extra 一区, game.update_role uid 2001 role 12 name 勇者 extra 一区]", events.toString());
    }

    /**
     * The shared-storage file holds space-separated fields. On game start the first field must
     * become the saved user's phone and the third field the token.
     */
    @Test
    public void firstInitMovesTheOldVersionsSavedUser() throws Exception {
        Device.writeSharedStorage("guaimao/guaimaoinfo.txt", "13800000007 x old-token 老玩家 y");
        app.startGame();
        User moved = FileUserInfoManager.getInstance().getUser();
        assertEquals("13800000007", moved.getPhone());
        assertEquals("old-token", moved.getToken());
    }
}
