/*
 * Runs platform server calls and image downloads on one shared cached thread pool and hands
 * results back on the main thread. post() reads the server address from the SDK configuration on
 * each call, sends the parameters as a UTF-8 form body, parses the reply as JSON and then calls
 * one of onSuccess, onFail or onError. Config must hold a context before post() runs, because the
 * address lookup goes through it.
 */
package com.game.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.share.FileInPutstemUtil;
import com.game.sdk.reconstract.utils.ULogUtil;
import com.gm88.gmcore.SDKConfigManager;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 平台服务器请求：参数以表单 POST 到配置的服务器地址（action 参数指明接口），
 * 返回 {"status":1,"msg":"","data":{}}；status 为 1 时成功，否则为服务器拒绝。回调都在主线程。
 */
public class HttpProxy {
    private static final String TAG = HttpProxy.class.getName();
    /**
     * A cached pool, so concurrent requests each get a thread. Play.settle reads this field by its
     * name through reflection to see whether requests are still running, so renaming it breaks
     * that check.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Bound to the main looper, so every callback and image update runs on the UI thread,
     * whichever pool thread finished the work.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void post(final Map<String, String> params, final Class entityClass, final HttpRequestCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Object result;
                final String failMsg;
                try {
                    // The address is read per request, so a changed setting applies to the next
                    // call.
                    String serverUrl = SDKConfigManager.getInstance(Config.getContext()).getValue("server", "url");
                    JSONObject json = new JSONObject(new String(request(serverUrl, encode(params)), "UTF-8"));
                    // A missing or non-numeric status reads as 0 and so counts as a refusal.
                    if (json.optInt("status") == 1) {
                        String data = json.isNull("data") ? null : json.get("data").toString();
                        // Without an entity class, data is passed on as its JSON text; with one,
                        // Gson maps it to that class. An absent or null data field gives onSuccess
                        // null either way.
                        result = (entityClass == null || data == null) ? data : new Gson().fromJson(data, entityClass);
                        failMsg = null;
                    } else {
                        result = null;
                        // optString gives an empty string when msg is missing, so failMsg is never
                        // null on this branch and the reply still goes to onFail.
                        failMsg = json.optString("msg");
                    }
                } catch (final Exception e) {
                    ULogUtil.e(TAG, "[post] " + params.get("action"), e);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(String.valueOf(e.getMessage()));
                        }
                    });
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (failMsg == null) {
                            callback.onSuccess(result);
                        } else {
                            callback.onFail(failMsg);
                        }
                    }
                });
            }
        });
    }

    /**
     * 后台下载图片并显示到 ImageView 上
     */
    public static void displayImage(final String url, final ImageView imageView) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // A failed download or decode is only logged, and the view keeps its current
                    // image. Because the view is set on the main thread when its download ends, a
                    // view reused for another URL shows whichever download finishes last.
                    byte[] data = FileInPutstemUtil.getImage(url);
                    final Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception e) {
                    ULogUtil.e(TAG, "[displayImage] " + url, e);
                }
            }
        });
    }

    /**
     * Joins key=value pairs with & in the map's iteration order, URL-encoding both sides as UTF-8.
     * A null value is sent as empty, so {action=login, name=null} gives "action=login&name=".
     */
    private static String encode(Map<String, String> params) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    /**
     * 以表单 POST 请求
     */
    private static byte[] request(String url, String body) throws Exception {
        // The connect and read timeouts are each 10 s, so a silent server leads to onError instead
        // of a hung pool thread.
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10 * 1000);
        conn.setReadTimeout(10 * 1000);
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream os = conn.getOutputStream();
            os.write(body.getBytes("UTF-8"));
            os.close();
            // getInputStream throws for HTTP statuses of 400 and above, so only a successful reply
            // body is returned; disconnect runs in finally on both paths.
            return FileInPutstemUtil.readStream(conn.getInputStream());
        } finally {
            conn.disconnect();
        }
    }
}
