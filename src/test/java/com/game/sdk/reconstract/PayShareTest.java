/*
 * Robolectric tests that drive the payment and share paths end to end. Each test gets a fresh
 * AppHarness and its game activity, then sends game calls with app.game. Tests check the requests
 * recorded in app.server.requests and the replies returned by AppHarness.lastReply. Payment tests
 * first log in against an account seeded in the server's accounts store. Share tests build
 * messages whose image URL points at the harness server. Pending asynchronous work is run by
 * AppHarness.settle, and results that arrive later are polled with waitFor.
 */
package com.game.sdk.reconstract;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.game.sdk.Platform;
import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.listeners.PurchaseCallback;
import com.game.sdk.reconstract.manager.LoginPresenter;
import com.game.sdk.reconstract.model.Purchase;
import com.game.sdk.reconstract.presenter.UserModel;
import com.game.sdk.reconstract.share.ShareDialog;
import com.game.sdk.reconstract.share.WeiboShare;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import billing.PaymentStandIn;
import testsupport.AppHarness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PayShareTest {
    /**
     * The topup tests read back productName, orderId and amount as the order's product_name,
     * game_order_id and amount.
     */
    private static final String TOPUP = "{\"productId\":\"gem_60\",\"productName\":\"60钻石\",\"amount\":\"6\",\"orderId\":\"G1\",\"roleId\":\"r1\",\"serverId\":\"s1\",\"extra\":\"x1\"}";
    private AppHarness app;
    /**
     * main is the activity returned by app.startGame. result() calls onActivityResult on it.
     */
    private Activity main;

    /**
     * UserModel.getInstance() is shared state, so logging out before the game starts keeps a test
     * from inheriting a session from an earlier one.
     */
    @Before
    public void setUp() throws Exception {
        app = new AppHarness();
        UserModel.getInstance().logout();
        main = app.startGame();
    }

    /**
     * Turns off the paid flag that paidTopupReachesTheGameAndShowsTheSuccessDialog sets, so later
     * tests run with it off.
     */
    @After
    public void tearDown() {
        PaymentStandIn.setPaid(false);
    }

    /**
     * Stores one account under its phone in the server's accounts store and logs in with that
     * phone and password through LoginPresenter. It then polls until UserModel reports a login,
     * and fails the test if that never happens within waitFor's bound.
     */
    private void login() throws Exception {
        app.server.store("accounts", new ConcurrentHashMap<String, JSONObject>()).put("13800138000", new JSONObject()
                .put("uid", "100001").put("phone", "13800138000").put("nick_name", "玩家8000").put("password", "secret1"));
        new LoginPresenter(null).login("13800138000", "secret1");
        waitFor(() -> UserModel.getInstance().isLogin());
    }

    /**
     * The extra field is a JSON object serialized as a string inside the outer JSON, hence the
     * doubled escaping. share_imgurl points at /files/share.png on the harness server, so the
     * image fetch stays within the test. The tests use type "0" for the share dialog, "1" for the
     * Weibo path, "3" for the path that starts com.tencent.mm, and "9" as unknown.
     */
    private String share(String type) {
        String url = app.server.baseUrl() + "/files/share.png";
        return "{\"type\":\"" + type + "\",\"extra\":\"{\\\"share_title\\\":\\\"来玩\\\",\\\"share_msg\\\":\\\"一起冒险\\\","
                + "\\\"share_imgurl\\\":\\\"" + url + "\\\",\\\"share_targeturl\\\":\\\"https://example.com/g\\\"}\"}";
    }

    /**
     * Checks the condition, then settles, up to 50 rounds. An already-true condition returns
     * without any settle. After the 50th settle the test fails without a final check.
     */
    private static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 50; i++) {
            if (condition.getAsBoolean()) {
                return;
            }
            AppHarness.settle();
        }
        fail("not within the wait");
    }

    /**
     * Activity.onActivityResult is protected, so it is called by reflection to feed the game
     * activity the result a share SDK would return. Pending work is then settled.
     */
    private void result(int requestCode, int resultCode, Intent data) {
        ReflectionHelpers.callInstanceMethod(main, "onActivityResult", ClassParameter.from(int.class, requestCode),
                ClassParameter.from(int.class, resultCode), ClassParameter.from(Intent.class, data));
        AppHarness.settle();
    }

    /**
     * Keeps the last matching request, so repeated calls yield the latest. Returns null when no
     * request matched, which the refusal test asserts.
     */
    private Map<String, String> lastRequest(String action) {
        Map<String, String> found = null;
        for (Map<String, String> r : app.server.requests) {
            if (action.equals(r.get("action"))) {
                found = r;
            }
        }
        return found;
    }

    /**
     * Logged in but with PaymentStandIn left unpaid: the order request must still reach the server
     * with the topup's fields, and the game must get "402".
     */
    @Test
    public void topupMakesTheOrderAndTheUnpaidAnswerReachesTheGame() throws Exception {
        login();
        app.game("topup", TOPUP);
        // The order request is read only after the reply arrives, so the request list is checked
        // once the flow has finished.
        waitFor(() -> "402".equals(AppHarness.lastReply("topupCallback")));
        Map<String, String> order = lastRequest("pay.create_order");
        assertEquals("60钻石", order.get("product_name"));
        assertEquals("G1", order.get("game_order_id"));
        assertEquals("6", order.get("amount"));
    }

    /**
     * With PaymentStandIn.setPaid(true) the game gets "400". An alert whose message contains the
     * product name must show, and its positive button must close it.
     */
    @Test
    public void paidTopupReachesTheGameAndShowsTheSuccessDialog() throws Exception {
        login();
        PaymentStandIn.setPaid(true);
        app.game("topup", TOPUP);
        waitFor(() -> "400".equals(AppHarness.lastReply("topupCallback")));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains("60钻石"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHarness.settle();
        assertFalse(dialog.isShowing());
    }

    /**
     * Two refusals, each with its own toast. The first is a topup without productName. The second
     * is a Platform purchase made after the purchase callback is cleared. Neither may create an
     * order or reply to the game.
     */
    @Test
    public void topupWithoutProductNameOrCallbackIsRefusedWithAToast() throws Exception {
        login();
        app.game("topup", "{\"productId\":\"gem_60\",\"amount\":\"6\",\"orderId\":\"G2\"}");
        assertEquals("请调用purchase.setProductName()方法设置商品名称", ShadowToast.getTextOfLatestToast());
        // The purchase below has a product name, so only the missing callback can make it refused.
        Platform.getInstance().setPurchaseCallback(null);
        Purchase purchase = new Purchase();
        purchase.setProductName("60钻石");
        Platform.getInstance().purchase(purchase);
        AppHarness.settle();
        assertEquals("请先设置PurchaseCallback", ShadowToast.getTextOfLatestToast());
        assertNull(lastRequest("pay.create_order"));
        assertNull(AppHarness.lastReply("topupCallback"));
    }

    /**
     * No login here. The outcome must reach only the callback passed to purchase, and
     * topupCallback must stay silent.
     */
    @Test
    public void purchaseWithItsOwnCallbackGetsTheServersRefusal() {
        final List<String> got = new ArrayList<>();
        Purchase purchase = new Purchase();
        purchase.setProductName("60钻石");
        purchase.setAmount("6");
        Platform.getInstance().purchase(main, purchase, new PurchaseCallback() {
            public void onSuccess(String extraInfo, Purchase p) {
                got.add("success");
            }

            public void onFail(String msg) {
                got.add("fail " + msg);
            }

            public void onCancel(String msg) {
                got.add("cancel " + msg);
            }
        });
        // The list must print exactly "[fail 请先登录]", so it holds one failure with that message and
        // no success or cancel.
        waitFor(() -> "[fail 请先登录]".equals(got.toString()));
        assertNull(AppHarness.lastReply("topupCallback"));
    }

    /**
     * Type "0" must open a ShareDialog, and tapping share_qq must close it. The QQ request code
     * with RESULT_OK must give "703". The second round taps share_qzone, and the Qzone request
     * code with RESULT_CANCELED must give "704".
     */
    @Test
    public void shareSheetQqAndQzoneItemsShareAndAnswerThroughTheActivityResult() {
        app.game("share", share("0"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
        ShadowDialog.getLatestDialog().findViewById(Config.getIdByName("share_qq")).performClick();
        AppHarness.settle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        result(Tencent.REQUEST_QQ_SHARE, Activity.RESULT_OK, new Intent());
        AppHarness.settle();
        assertEquals("703", AppHarness.lastReply("shareCallback"));
        app.game("share", share("0"));
        ShadowDialog.getLatestDialog().findViewById(Config.getIdByName("share_qzone")).performClick();
        result(Tencent.REQUEST_QZONE_SHARE, Activity.RESULT_CANCELED, new Intent());
        AppHarness.settle();
        assertEquals("704", AppHarness.lastReply("shareCallback"));
    }

    /**
     * Type "1" goes down the Weibo path.
     */
    @Test
    public void weiboShareSendsOnceTheImageIsFetchedAndAnswersThroughItsResult() {
        app.game("share", share("1"));
        final Intent result = new Intent().putExtra(WBAPIFactory.EXTRA_RESP_ERRCODE, WBAPIFactory.ERR_OK);
        // Delivers request code 10001 with the OK error code again on every poll round. The test
        // passes once any delivery yields "703", however long the image fetch takes.
        waitFor(() -> {
            result(10001, Activity.RESULT_OK, result);
            AppHarness.settle();
            return "703".equals(AppHarness.lastReply("shareCallback"));
        });
    }

    /**
     * Builds a 1000×800 image with seeded random pixels, which PNG compresses poorly, so the file
     * stays large (800,000 pixels, about 2.4 MB raw). It is served in place of share.png. The
     * pending Weibo message is then read from the API object by reflection.
     */
    @Test
    public void weiboGetsASmallThumbnailOfAFullSizeImage() throws Exception {
        BufferedImage photo = new BufferedImage(1000, 800, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(1);
        for (int x = 0; x < 1000; x++) {
            for (int y = 0; y < 800; y++) {
                photo.setRGB(x, y, random.nextInt());
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(photo, "png", png);
        app.server.files.put("photo.png", png.toByteArray());
        app.game("share", share("1").replace("share.png", "photo.png"));
        Object weibo = ReflectionHelpers.getField(WeiboShare.getInstance(), "mWBAPI");
        waitFor(() -> ReflectionHelpers.getField(weibo, "pendingMessage") != null);
        WeiboMultiMessage message = ReflectionHelpers.getField(weibo, "pendingMessage");
        // 32 × 1024 = 32,768 bytes is the largest thumbnail allowed.
        assertTrue(message.mediaObject.thumbData.length <= 32 * 1024); // Weibo's thumbnail limit
    }

    /**
     * Type "3" must reply "703" and show the expected toast right away. A started activity whose
     * component is in package com.tencent.mm must still appear within the wait.
     */
    @Test
    public void wechatShareHandsTheMessageToWechat() {
        app.game("share", share("3"));
        assertEquals("703", AppHarness.lastReply("shareCallback"));
        assertEquals("未找到微信客户端~", ShadowToast.getTextOfLatestToast());
        waitFor(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next != null && next.getComponent() != null && "com.tencent.mm".equals(next.getComponent().getPackageName());
        });
    }

    /**
     * An unknown type and a truncated JSON string must neither open a ShareDialog nor reply to
     * shareCallback.
     */
    @Test
    public void unknownCodeAndMalformedMessageDoNothing() {
        app.game("share", share("9"));
        app.game("share", "{\"type\":\"0\",\"extra\":");
        assertFalse(ShadowDialog.getLatestDialog() instanceof ShareDialog);
        assertNull(AppHarness.lastReply("shareCallback"));
    }
}
