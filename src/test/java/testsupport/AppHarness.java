package testsupport;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.game.sdk.Platform;
import com.game.sdk.reconstract.presenter.UserModel;
import com.gm88.thirdskeleton.SDKCentral;
import com.gm88.thirdskeleton.SDKUser;
import com.prirofen.isekaicn.android.MainActivity;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.PlatformServer;

import static org.robolectric.Shadows.shadowOf;

/** Starts the game as the device would and plays the host between steps. */
public class AppHarness {
    public final PlatformServer server;
    public ActivityController<MainActivity> main;

    public AppHarness() throws Exception {
        server = PlatformServer.start();
        server.reset();
        // GdtActionManager is not among these statics, so a manager set up by the application's
        // onCreate survives the harness.
        resetStatics();
    }

    /** The app's singletons outlive a test in Robolectric's sandbox; a real start has none yet. */
    public static void resetStatics() {
        ReflectionHelpers.setStaticField(Platform.class, "ourInstance", null);
        ReflectionHelpers.setStaticField(SDKCentral.class, "mInstance", null);
        ReflectionHelpers.setStaticField(SDKUser.class, "mInstance", null);
        ReflectionHelpers.setStaticField(UserModel.class, "instance", null);
        ReflectionHelpers.setStaticField(com.yjdzz.gm88.manager.ConfigManager.class, "instance", null);
        ReflectionHelpers.setStaticField(com.game.sdk.reconstract.manager.ConfigManager.class, "instance", null);
        ReflectionHelpers.setStaticField(com.game.sdk.reconstract.share.WXShareUtil.class, "mInstance", null);
    }

    /** Starts MainActivity, grants the permissions it asks for, and waits for init. */
    public MainActivity startGame() {
        // setup() takes the activity through create, start, resume and visible. Its permission
        // request is made during these steps.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // Only the last request is answered. A request made later needs another grantAsked call.
        grantAsked(main.get());
        settle();
        return main.get();
    }

    /** Answers the activity's last permission request as a user who allows all. */
    public static void grantAsked(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Null when the activity asked for nothing; then nothing is answered.
        if (request != null) {
            // Grant the permissions before the callback, so permission checks made inside it
            // already see them granted.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            int[] results = new int[request.requestedPermissions.length];
            Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        }
    }

    /** Runs the main looper until background work (server calls) has been quiet for a while. */
    public static void settle() {
        long quietSince = System.currentTimeMillis();
        long deadline = quietSince + 10000;
        // Return once the looper is idle and no server call has run for 300 ms, or after 10 s in
        // all. Hitting the deadline returns without failing, and the caller's assertions decide.
        while (System.currentTimeMillis() - quietSince < 300 && System.currentTimeMillis() < deadline) {
            if (!shadowOf(Looper.getMainLooper()).isIdle() || serverCallsUnderWay()) {
                // Server replies post work back to the main looper, so running it restarts the
                // quiet period.
                shadowOf(Looper.getMainLooper()).idle();
                quietSince = System.currentTimeMillis();
            } else {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    /** True while HttpProxy has a request out. */
    public static boolean serverCallsUnderWay() {
        Object executor = ReflectionHelpers.getStaticField(com.game.network.HttpProxy.class, "executor");
        return ((java.util.concurrent.ThreadPoolExecutor) executor).getActiveCount() > 0;
    }

    /** Plays the game's side: calls bridge interface name with message, then settles. */
    public void game(String name, String message) {
        // Settle so replies and server calls are done before the caller reads them.
        EgretNativeAndroid.current().callFromGame(name, message);
        settle();
    }

    /** The values of the replies the game got under name, oldest first. */
    public static List<String> replies(String name) {
        List<String> values = new ArrayList<>();
        for (String[] reply : EgretNativeAndroid.current().getReplies()) {
            // Each reply is {name, value}.
            if (reply[0].equals(name)) {
                values.add(reply[1]);
            }
        }
        return values;
    }

    /** The last reply under name, or null. */
    public static String lastReply(String name) {
        List<String> values = replies(name);
        return values.isEmpty() ? null : values.get(values.size() - 1);
    }
}
