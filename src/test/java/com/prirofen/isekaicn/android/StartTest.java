/*
 * Tests the game activity's start-up and the calls the game makes into it. AppHarness.startGame
 * creates MainActivity and grants its permissions, which lets the game SDK initialise. app.game
 * then sends a named call with a string argument, and each answer is read back with
 * AppHarness.lastReply under the callback's name. Some tests build the activity themselves to
 * control the permission outcome or the order of calls.
 */
package com.prirofen.isekaicn.android;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.game.sdk.reconstract.ui.LoginActivity;
import com.reyun.sdk.ReYunGame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import testsupport.AppHarness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private AppHarness app;

    @Before
    public void setUp() throws Exception {
        // The game is not started here, so each test can choose how permissions and start-up
        // happen.
        app = new AppHarness();
    }

    @Test
    public void startInitialisesTheSdkAfterPermissionsAreGranted() {
        app.startGame();
        assertEquals("success", AppHarness.lastReply("initCallback"));
        assertTrue(com.yjdzz.gm88.manager.ConfigManager.getInstance().isInitSucc());
        // Initialisation also sends a system.activate request to the fake server.
        assertTrue(app.server.requests.stream().anyMatch(p -> "system.activate".equals(p.get("action"))));
    }

    @Test
    public void refusedPermissionsFailInit() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Every requested permission is answered as denied, in the order they were asked.
        int[] denied = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        AppHarness.settle();
        assertEquals("fail", AppHarness.lastReply("initCallback"));
        assertEquals("请给APP授权，否则功能无法正常使用！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEngineStartBeforeInitLogsInOnceInitSucceeds() {
        // The activity is built without granting permissions, so SDK init has not run when the
        // engine reports its start.
        app.main = Robolectric.buildActivity(MainActivity.class).setup();
        app.game("afterEnginStart", "");
        // Granting afterwards completes init, and the login requested earlier then proceeds and
        // opens the login screen.
        AppHarness.grantAsked(app.main.get());
        AppHarness.settle();
        assertEquals("success", AppHarness.lastReply("initCallback"));
        Intent form = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), form.getComponent().getClassName());
    }

    @Test
    public void informationCallsAnswerTheGame() {
        app.startGame();
        for (String call : new String[]{"getVersion", "getPhoneInfo", "getPackageName", "getNetworkType", "getNativeVerion", "isLogin"}) {
            app.game(call, "");
        }
        assertEquals("1.0.0", AppHarness.lastReply("getVersionCallback"));
        assertTrue(AppHarness.lastReply("getPhoneInfoCallback").contains("\"phone_version\""));
        assertEquals("com.prirofen.isekaicn.android", AppHarness.lastReply("getPackageNameCallback"));
        // The network type comes back as a code string.
        assertEquals("2", AppHarness.lastReply("getNetworkTypeCallback"));
        assertEquals("1", AppHarness.lastReply("getNativeVerionCallback"));
        // No login has happened, so isLogin answers "false".
        assertEquals("false", AppHarness.lastReply("isLoginCallback"));
    }

    @Test
    public void copyAndOpenCallsHandOnToTheSystem() {
        MainActivity activity = app.startGame();
        app.game("copy", "code 8842");
        ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("code 8842", clip.getPrimaryClip().getItemAt(0).getText().toString());
        app.game("openUrl", "https://example.org/notice");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://example.org/notice", view.getDataString());
        // The URL is opened with FLAG_ACTIVITY_NEW_TASK set.
        assertTrue((view.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        app.game("openPlayStore", "market://details?id=x");
        // The store intent is pinned to the Play Store package.
        assertEquals("com.android.vending", shadowOf(activity).getNextStartedActivity().getPackage());
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // With activity checking on, Robolectric starts only intents that resolve to an installed
        // activity, so the store intent is dropped without being started.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no store app on this device
        app.game("openPlayStore", "market://details?id=x");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void trackingCallsReachTheTracker() {
        app.startGame();
        // ReYunGame's event list persists across calls, so only entries added after this index are
        // examined.
        int before = ReYunGame.events().size();
        app.game("event", "{\"type\":\"setUserInfo\",\"serverID\":\"s1\",\"serverName\":\"a\",\"userName\":\"u\",\"roleID\":\"r1\",\"level\":3,\"register\":0}");
        app.game("event", "{\"type\":\"setUserInfo\",\"serverID\":\"s1\"}");
        app.game("event", "{\"type\":\"mdata\",\"value\":\"lv\",\"params\":\"{\\\"level\\\":\\\"4\\\"}\"}");
        app.game("setPaymentRecord", "{\"transactionId\":\"t1\",\"paymentType\":\"p\",\"currencyType\":\"CNY\",\"currencyAmount\":6,\"virtualCoinAmount\":60,\"iapName\":\"g\",\"level\":3,\"iapAmount\":1}");
        app.game("setEconomyRecord", "{\"itemName\":\"sword\",\"itemAmount\":1}");
        // Five calls yield three events: the setUserInfo call missing most fields and the economy
        // record add none.
        List<String> events = ReYunGame.events().subList(before, ReYunGame.events().size());
        assertEquals(3, events.size());
        assertTrue(events.get(0).startsWith("login account=r1 level=3"));
        // The params string is itself JSON and reaches the tracker as a map.
        assertEquals("event lv {level=4}", events.get(1));
        assertTrue(events.get(2).startsWith("payment id=t1"));
    }

    @Test
    public void logEventInfoReachesTheServer() {
        app.startGame();
        app.game("logEventInfo", "open_shop");
        assertTrue(app.server.requests.stream().anyMatch(p -> "open_shop".equals(p.get("event"))));
    }

    @Test
    public void closeGameQuitsOnlyOnTrue() {
        MainActivity activity = app.startGame();
        // Only the exact lowercase "true" quits; "TRUE" leaves the game running.
        app.game("closeGame", "TRUE");
        assertFalse(activity.isFinishing());
        app.game("closeGame", "true");
        assertTrue(activity.isFinishing());
    }

    @SuppressWarnings("removal")
    @Test
    public void backKeyAsksAndYesEndsTheGame() {
        MainActivity activity = app.startGame();
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定要退出游戏吗？", shadowOf(dialog).getMessage());
        // Confirming the quit dialog finishes the activity.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // This manager permits everything except exit. Exit is turned into an exception, so a
        // System.exit from destruction is caught rather than ending the test JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            app.main.pause().stop().destroy();
        } catch (SecurityException e) {
            // Destruction exits with status 0.
            assertEquals("exit 0", e.getMessage());
        } finally {
            // The default is restored in finally so later tests run without the trap.
            System.setSecurityManager(null);
        }
    }

    @Test
    public void getSysSettingAnswersOnSuccessAndOnRefusal() {
        app.startGame();
        app.server.settings.put("special_switch", "1");
        app.game("getSysSetting", "");
        // The reply merges the game id with the server's switch value.
        assertEquals("{\"game_id\":\"10001\",\"special_switch\":\"1\"}", AppHarness.lastReply("getSysSettingCallback"));
        // Once the server has a refuse_config setting, the reply falls back to special_switch "0"
        // even though the setting above is still "1".
        app.server.settings.put("refuse_config", "");
        app.game("getSysSetting", "");
        assertEquals("{\"game_id\":\"10001\",\"special_switch\":\"0\"}", AppHarness.lastReply("getSysSettingCallback"));
    }
}
