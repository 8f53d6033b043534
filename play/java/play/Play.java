/*
 * Drives the app under Robolectric from a script file named by the script system property, acting
 * as the user, the device host and the game's JavaScript. App applies the script's @setting and
 * @sdcard lines before the application's own start. play() then starts MainActivity and, for each
 * remaining line, runs step() followed by settle(), which repeats host() until the main looper,
 * the HTTP pool and host work have been quiet for 400 ms, or 15 s have passed. host() reports
 * toasts and notifications, grants permission requests, opens requested screens and services, and
 * unwinds finished screens, keeping stack ordered bottom to top. The static playing field lets the
 * ReceiverContext shadow and the static window helpers reach the running test, and a System.exit
 * from the app surfaces as Exited, which ends the run.
 */
package play;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;
import android.widget.Toast;

import com.prirofen.isekaicn.android.MainActivity;
import com.prirofen.isekaicn.android.MyApplication;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import standin.PlatformServer;
import testsupport.Device;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays a script against the app under Robolectric, standing in for the device and the game's
 * JavaScript. Started by the README's start command; see the README for the script's lines.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Play.App.class, shadows = Play.ReceiverContext.class)
public class Play {
    /** The app as the device starts it, with the script's "@setting" and "@sdcard" lines applied first. */
    public static class App extends MyApplication {
        /**
         * Config gets its context before the script is read so SDKConfigManager can be reached,
         * and super.onCreate() runs only after every line is applied, so the application's start
         * already sees the settings and the shared-storage files.
         */
        @Override
        public void onCreate() {
            com.game.sdk.reconstract.base.Config.setContext(this);
            // A device grants the manifest's install-time (normal) permissions when the app is installed.
            shadowOf(this).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
            for (String line : script()) {
                // Splits into at most four fields so a setting's value keeps its spaces: "@setting
                // a b c d" gives p[1] = "a", p[2] = "b" and p[3] = "c d". A @setting line with
                // fewer than three arguments is skipped without error.
                String[] p = line.trim().split("\\s+", 4);
                if (p[0].equals("@setting") && p.length == 4) {
                    com.gm88.gmcore.SDKConfigManager.getInstance(this).setValue(p[1], p[2], p[3]);
                }
                if (p[0].equals("@sdcard")) {
                    // The line is split again into three so the file content after the path keeps
                    // its spaces; a path with no content writes an empty file.
                    String[] f = line.trim().split(" ", 3);
                    try {
                        Device.writeSharedStorage(f[1], f.length > 2 ? f[2] : "");
                    } catch (Exception e) {
                        // A failed write aborts the application start, and with it the whole run.
                        throw new IllegalStateException(e);
                    }
                }
            }
            super.onCreate();
        }
    }

    /** The activity that registered each receiver. */
    static final Map<Object, Activity> owners = new IdentityHashMap<>();
    /**
     * The running test, set in play() before the first activity starts. The receiver shadow and
     * roots() read its stack through this field because they are static. While it is null,
     * receivers get no owner and roots() keeps only the window manager's order.
     */
    static Play playing;

    /**
     * Android hands a receiver that an activity registered the activity as its context (Platform's
     * "caveat" receiver needs it); Robolectric hands it the sender's ContextImpl, one shared by all
     * activities. So a receiver is noted with the activity on top when it was registered, and
     * broadcasts for it are delivered with that activity.
     */
    @org.robolectric.annotation.Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
    public static class ReceiverContext extends org.robolectric.shadows.ShadowContextImpl {
        @Override
        @org.robolectric.annotation.Implementation
        protected Intent registerReceiver(android.content.BroadcastReceiver receiver, android.content.IntentFilter filter, int flags) {
            // The activity on top at registration is recorded in owners, keyed by identity. A
            // later registration of the same receiver replaces its owner. Receivers registered
            // before any activity exists get no owner and keep Robolectric's default delivery.
            if (playing != null && !playing.stack.isEmpty()) {
                owners.put(receiver, playing.top());
            }
            return super.registerReceiver(receiver, filter, flags);
        }

        @Override
        @org.robolectric.annotation.Implementation
        protected void sendBroadcast(Intent intent) {
            // Each receiver that has an owner and matches the action is posted to the main looper
            // with its owner as the context, so it runs during the next looper idle in settle().
            // The default path runs only when no owned receiver matched; when one did, unowned
            // receivers for the same action are not called here.
            boolean delivered = false;
            for (org.robolectric.shadows.ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
                Activity owner = owners.get(w.broadcastReceiver);
                if (owner != null && w.intentFilter.hasAction(intent.getAction())) {
                    new android.os.Handler(Looper.getMainLooper()).post(() -> w.broadcastReceiver.onReceive(owner, intent));
                    delivered = true;
                }
            }
            if (!delivered) {
                super.sendBroadcast(intent);
            }
        }
    }

    /**
     * Thrown by the test's security manager in place of exiting the JVM. Because it is a
     * SecurityException, it leaves System.exit the way a refused exit does, and it carries the
     * status for the log line.
     */
    static class Exited extends SecurityException {
        final int status;

        Exited(int status) {
            super("exit " + status);
            this.status = status;
        }
    }

    /**
     * Controllers from bottom to top; the last one is the screen in front. start() pauses and
     * stops the one below whenever a new one is pushed.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Permission requests already answered, compared by identity. getLastRequestedPermission keeps
     * returning the last request, so without this record the same request would be granted again
     * on every round.
     */
    private final Map<Object, Boolean> handledRequests = new IdentityHashMap<>();
    /**
     * Notifications already printed, compared by identity, since the manager shadow lists all of
     * them on every round.
     */
    private final Map<Object, Boolean> notificationsSeen = new IdentityHashMap<>();
    /**
     * Services built so far; its size after each add is the startId passed to onStartCommand, so
     * the first service gets 1 and the second gets 2.
     */
    private final List<Service> services = new ArrayList<>();
    /**
     * Count of toasts already printed; the shown-toast list only grows in order, so indices from
     * this count onward are new.
     */
    private int toastsSeen = 0;
    private PlatformServer server;

    /**
     * The file is read again on every call; App.onCreate and play() each read all of it. A missing
     * property or an unreadable file becomes an IllegalArgumentException that names the -Dscript
     * option.
     */
    static List<String> script() {
        try {
            return Files.readAllLines(Paths.get(System.getProperty("script")));
        } catch (Exception e) {
            throw new IllegalArgumentException("give the script with -Dscript=FILE", e);
        }
    }

    /**
     * The server starts first so each line's ${server} can be replaced with its base URL. The
     * security manager turns System.exit into Exited, and its empty checkPermission lets every
     * other check pass. The manager is cleared in finally so the runner can exit normally
     * afterwards. An exit during any step or settle stops the remaining lines and prints the
     * status, and the test still passes.
     */
    @SuppressWarnings("removal")
    @Test
    public void play() throws Exception {
        server = PlatformServer.start();
        playing = this;
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new Exited(status);
            }
        });
        try {
            Device.installSmsInbox();
            System.out.println("== app start");
            start(Robolectric.buildActivity(MainActivity.class));
            settle();
            for (String line : script()) {
                // Blank lines, lines starting with # and the lines App has already applied are not
                // steps.
                if (line.trim().isEmpty() || line.startsWith("#") || line.startsWith("@setting") || line.startsWith("@sdcard")) {
                    continue;
                }
                System.out.println("> " + line);
                step(line.replace("${server}", server.baseUrl()));
                settle();
            }
        } catch (Exited e) {
            System.out.println("== the game ended (exit " + e.status + ")");
        } finally {
            System.setSecurityManager(null);
        }
    }

    private void step(String line) throws Exception {
        String[] p = line.split(" ", 3);
        switch (p[0]) {
            case "@type":
                ((TextView) find(p[1])).setText(p.length > 2 ? p[2] : "");
                break;
            case "@tap":
                View view = find(p[1]);
                if (!view.performClick()) {
                    view.callOnClick();
                }
                break;
            // Back goes to a dialog only when it owns the top window; otherwise it goes to the top
            // activity, even if another window such as a popup is in front.
            case "@back":
                Dialog dialog = topDialog();
                if (dialog != null) {
                    dialog.onBackPressed();
                } else {
                    top().onBackPressed();
                }
                break;
            case "@screen":
                printScreen();
                break;
            // Stores the key with the rest of the line as its value in the server's settings; a
            // missing value is stored as an empty string.
            case "@server":
                server.settings.put(p[1], p.length > 2 ? p[2] : "");
                break;
            case "@result":
                // @result REQUEST_CODE RESULT_CODE [KEY=INT ...]: an activity result for the first screen
                String[] r = line.split(" ");
                // Every space splits here: "@result 100 -1 code=7" gives requestCode 100,
                // resultCode -1 and an int extra code = 7. A value that is not an int fails the
                // step with NumberFormatException. The call goes through reflection because
                // onActivityResult is protected, and it always reaches the bottom activity,
                // whatever is on top.
                Intent data = new Intent();
                for (int i = 3; i < r.length; i++) {
                    data.putExtra(r[i].split("=")[0], Integer.parseInt(r[i].split("=")[1]));
                }
                org.robolectric.util.ReflectionHelpers.callInstanceMethod(stack.get(0).get(), "onActivityResult",
                        org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, Integer.parseInt(r[1])),
                        org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, Integer.parseInt(r[2])),
                        org.robolectric.util.ReflectionHelpers.ClassParameter.from(Intent.class, data));
                break;
            case "@login":
                login(line.split(" "));
                break;
            case "@file":
                // Puts a file under the app's files folder, where the engine caches a game's resources.
                File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), p[1]);
                file.getParentFile().mkdirs();
                // Missing folders in p[1] are created first. The rest of the line becomes the
                // file's UTF-8 content and replaces any content already there.
                Files.write(file.toPath(), (p.length > 2 ? p[2] : "").getBytes("UTF-8"));
                break;
            case "@alarms":
                // The wall clock moves on SECONDS: the alarms due by then fire.
                AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
                // Every scheduled alarm with a trigger time at or before now plus SECONDS × 1000
                // is fired once, in the order the shadow lists them. For example, @alarms 60 fires
                // an alarm set 30 s ahead, or one already overdue, but not one set 90 s ahead. The
                // clock itself is not changed here.
                long until = System.currentTimeMillis() + Long.parseLong(p[1]) * 1000;
                for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
                    if (alarm.getTriggerAtMs() <= until) {
                        shadowOf(am).fireAlarm(alarm);
                    }
                }
                break;
            // A phone for which the server issued no code sets null text, which a TextView shows
            // as empty.
            case "@code":
                // types the last verify code the server issued for the phone p[1]
                Map<String, String> codes = server.store("codes", new java.util.concurrent.ConcurrentHashMap<String, String>());
                ((TextView) find(p[2])).setText(codes.get(p[1]));
                break;
            case "@sms":
                // the last SMS the server sent to the phone p[1] arrives in the device's inbox
                Device.receiveSms(server.store("sms", new java.util.concurrent.ConcurrentHashMap<String, String>()).get(p[1]));
                break;
            case "@platform":
                // what the user center's buttons call: a no-argument Platform method, e.g. logout
                com.game.sdk.Platform.class.getMethod(p[1]).invoke(com.game.sdk.Platform.getInstance());
                break;
            case "@restart":
                // the game is closed (MainActivity's destroy ends the process) and opened again; the
                // new process starts without the channel layer's in-memory login
                for (int i = stack.size() - 1; i >= 0; i--) {
                    // Controllers are torn down from the top, as the screens would close. An exit
                    // thrown during one teardown is logged and the loop goes on, so the screens
                    // below are still torn down.
                    try {
                        stack.get(i).pause().stop().destroy();
                    } catch (Exited e) {
                        System.out.println("== the game ended (exit " + e.status + ")");
                    }
                }
                stack.clear();
                // the ended process's windows go with it
                WindowManagerGlobal global = WindowManagerGlobal.getInstance();
                // Without this, dialogs and popups of the old activities would stay registered,
                // and roots() would place those unowned windows above the new MainActivity.
                for (String name : global.getViewRootNames()) {
                    global.removeView(global.getRootView(name), true);
                }
                com.gm88.thirdskeleton.SDKUser.getInstance().setmIsLogin(false);
                System.out.println("== app start");
                start(Robolectric.buildActivity(MainActivity.class));
                break;
            case "@wait":
                // Moves the main looper's clock ahead by SECONDS, so posts delayed up to then run;
                // the settle() after the step lets their effects finish.
                shadowOf(Looper.getMainLooper()).idleFor(Long.parseLong(p[1]), TimeUnit.SECONDS);
                break;
            default:
                EgretNativeAndroid.current().callFromGame(p[0], line.length() > p[0].length() ? line.substring(p[0].length() + 1) : "");
        }
    }

    /**
     * "@login NAME PASSWORD": stands for the login screen. Seeds the account in the server stand-in
     * (with NAME as its phone when NAME is a phone number, else with no phone bound), logs in through
     * LoginPresenter, then resumes the game's screen as closing a login screen would.
     */
    private void login(String[] p) throws Exception {
        // An account is seeded only once per name, so a repeated @login keeps the first password.
        // The uid is 100001 plus the number of accounts already stored, so the first seeded
        // account gets 100001 and the next 100002. The settle() after LoginPresenter.login lets
        // the request's background work and main-looper callbacks finish before the top screen is
        // paused and resumed.
        java.util.Map<String, org.json.JSONObject> accounts = server.store("accounts", new java.util.concurrent.ConcurrentHashMap<String, org.json.JSONObject>());
        if (!accounts.containsKey(p[1])) {
            accounts.put(p[1], new org.json.JSONObject().put("uid", String.valueOf(100001 + accounts.size()))
                    .put("phone", p[1].matches("1\\d{10}") ? p[1] : "").put("nick_name", "玩家" + p[1]).put("password", p[2]));
        }
        new com.game.sdk.reconstract.manager.LoginPresenter(null).login(p[1], p[2]);
        settle();
        stack.get(stack.size() - 1).pause().resume();
    }

    /** Plays the host between steps until nothing has happened for a while. */
    private void settle() throws Exception {
        // Quiet means 400 ms in a row in which the looper was idle, no HttpProxy thread was active
        // and host() did nothing. Each busy round resets that clock. Fifteen seconds after entry
        // the method returns anyway, with no error. Busy is measured before idle(), so tasks run
        // in this round still count, and a quiet round sleeps 20 ms to give background threads
        // time to post their results.
        long quietSince = System.currentTimeMillis();
        long deadline = quietSince + 15000;
        while (System.currentTimeMillis() - quietSince < 400 && System.currentTimeMillis() < deadline) {
            // HttpProxy's executor is private, so it is read by reflection to see whether requests
            // are still running on its threads.
            Object http = org.robolectric.util.ReflectionHelpers.getStaticField(com.game.network.HttpProxy.class, "executor");
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle() || ((java.util.concurrent.ThreadPoolExecutor) http).getActiveCount() > 0;
            shadowOf(Looper.getMainLooper()).idle();
            busy |= host();
            if (busy) {
                quietSince = System.currentTimeMillis();
            } else {
                Thread.sleep(20);
            }
        }
    }

    /** One round of the host's work; true when it did something. */
    private boolean host() throws Exception {
        // One pass over every kind of host work; any piece that acts marks the round as busy.
        Application app = RuntimeEnvironment.getApplication();
        boolean busy = false;
        List<Toast> toasts = shadowOf(app).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            View v = toasts.get(toastsSeen).getView();
            // A toast with no view is printed from the shadow's text field. A toast with a view
            // prints the joined text of that view's TextViews.
            System.out.println("toast: " + (v == null ? org.robolectric.util.ReflectionHelpers.getField(shadowOf(toasts.get(toastsSeen)), "text") : texts(v)));
            busy = true;
        }
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            if (!notificationsSeen.containsKey(n)) {
                notificationsSeen.put(n, true);
                System.out.println("notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " / " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
                busy = true;
            }
        }
        for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
            // Only each activity's last request is checked per round, so if an activity asks twice
            // within one round, only the later request is answered. Permissions are granted on the
            // application shadow before the callback, so checkSelfPermission agrees with the
            // results passed to the activity.
            ShadowActivity.PermissionsRequest request = shadowOf(c.get()).getLastRequestedPermission();
            if (request != null && !handledRequests.containsKey(request)) {
                handledRequests.put(request, true);
                System.out.println("permissions asked and granted: " + String.join(", ", request.requestedPermissions));
                shadowOf(app).grantPermissions(request.requestedPermissions);
                int[] results = new int[request.requestedPermissions.length];
                java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
                c.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                busy = true;
            }
        }
        busy |= Device.completeDownloads();
        Intent intent;
        // Started intents are drained in order. An activity started during a new screen's setup is
        // queued and picked up by this same loop.
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            busy = true;
            Class<? extends Activity> cls = componentClass(intent, Activity.class);
            if (cls == null) {
                // Implicit intents, and components that are not Activity classes here, are not
                // opened. The permission-request intent is left out of the log because the request
                // is answered above.
                if (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
                    System.out.println("started outside the app: " + intent);
                }
                continue;
            }
            System.out.println("screen opened: " + cls.getSimpleName());
            start(Robolectric.buildActivity(cls, intent));
        }
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            busy = true;
            Class<? extends Service> cls = componentClass(intent, Service.class);
            if (cls != null) {
                // Every started intent builds a new service instance, so a second start of the
                // same class does not reach the first instance.
                Service service = Robolectric.buildService(cls, intent).create().get();
                services.add(service);
                service.onStartCommand(intent, 0, services.size());
            }
        }
        // The walk goes from the top so removing index i leaves the lower indices valid. wasTop is
        // computed after the removal: i equals the new size only when the removed controller was
        // last. For example, in [A, B, C] with C finishing, i = 2, the size becomes 2 and B is
        // restarted and resumed. A finished lower screen is only destroyed.
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (c.get().isFinishing()) {
                busy = true;
                System.out.println("screen closed: " + c.get().getClass().getSimpleName());
                stack.remove(i);
                boolean wasTop = i == stack.size();
                c.pause().stop().destroy();
                if (wasTop && !stack.isEmpty()) {
                    stack.get(stack.size() - 1).restart().resume();
                }
            }
        }
        return busy;
    }

    @SuppressWarnings("unchecked")
    private static <T> Class<? extends T> componentClass(Intent intent, Class<T> type) {
        // Returns null for an intent with no component, for a class that cannot be loaded, or for
        // a class of another type, such as a Service asked for as an Activity. The unchecked cast
        // is covered by the isAssignableFrom check.
        ComponentName component = intent.getComponent();
        if (component == null) {
            return null;
        }
        try {
            Class<?> cls = Class.forName(component.getClassName());
            return type.isAssignableFrom(cls) ? (Class<? extends T>) cls : null;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /**
     * Follows the device's order: the old top pauses, the new activity goes through setup(), and
     * only then does the old one stop. The new controller is pushed before setup(), so receivers
     * it registers during setup are noted with it as their owner.
     */
    private void start(ActivityController<? extends Activity> controller) {
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).pause();
        }
        stack.add(controller);
        controller.setup();
        if (stack.size() > 1) {
            stack.get(stack.size() - 2).stop();
        }
    }

    /**
     * Throws IndexOutOfBoundsException when the stack is empty.
     */
    private Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /**
     * A shown dialog counts only if its decor view is the topmost window in roots(); a dialog
     * covered by a later activity gives null.
     */
    private static Dialog topDialog() {
        View root = roots().isEmpty() ? null : roots().get(roots().size() - 1);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.getWindow().getDecorView() == root) {
                return d;
            }
        }
        return null;
    }

    /** The windows on screen, bottom first. */
    private static List<View> roots() {
        // Keeps only the root views that are shown, in the window manager's order. For each
        // stacked activity from the bottom, its decor goes first, then the other windows whose
        // context unwraps to that activity. Any leftover window, such as one made from the
        // application context, goes on top.
        List<View> shown = new ArrayList<>();
        WindowManagerGlobal global = WindowManagerGlobal.getInstance();
        for (String name : global.getViewRootNames()) {
            View root = global.getRootView(name);
            if (root != null && root.isShown()) {
                shown.add(root);
            }
        }
        // As on a device, an activity's dialogs stand above it, and a later activity above both.
        List<View> roots = new ArrayList<>();
        if (playing != null) {
            for (ActivityController<? extends Activity> c : playing.stack) {
                View decor = c.get().getWindow().getDecorView();
                if (shown.contains(decor)) {
                    roots.add(decor);
                }
                for (View root : shown) {
                    if (root != decor && owner(root) == c.get()) {
                        roots.add(root);
                    }
                }
            }
        }
        for (View root : shown) {
            if (!roots.contains(root)) {
                roots.add(root);
            }
        }
        return roots;
    }

    /**
     * Unwraps ContextWrapper layers until an Activity or a plain context is reached. A window made
     * from the application context therefore yields the context underneath the Application rather
     * than an activity.
     */
    private static Context owner(View root) {
        Context ctx = root.getContext();
        while (ctx instanceof android.content.ContextWrapper && !(ctx instanceof Activity)) {
            ctx = ((android.content.ContextWrapper) ctx).getBaseContext();
        }
        return ctx;
    }

    /**
     * The id is looked up in the app's package first, then in the platform's, so ids from platform
     * dialog layouts can be named too.
     */
    private static View find(String idName) {
        Application app = RuntimeEnvironment.getApplication();
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        if (id == 0) {
            id = app.getResources().getIdentifier(idName, "id", "android");
        }
        // Only the top window takes the user's touch.
        List<View> roots = roots();
        // Only the top window is searched, and a match that is not shown is refused, so the step
        // fails the way a user who cannot see the view would fail.
        View v = roots.isEmpty() ? null : roots.get(roots.size() - 1).findViewById(id);
        if (v != null && v.isShown()) {
            return v;
        }
        throw new IllegalStateException("no view " + idName + " on the top screen");
    }

    /**
     * The header names the dialog when it owns the top window and the top activity otherwise,
     * while the tree below is always the top window.
     */
    private void printScreen() {
        List<View> roots = roots();
        Dialog dialog = topDialog();
        System.out.println("screen: " + (dialog != null ? "dialog " + dialog.getClass().getSimpleName() : top().getClass().getSimpleName()));
        if (!roots.isEmpty()) {
            print(roots.get(roots.size() - 1), "  ");
        }
    }

    /**
     * A view that is not shown is skipped along with its whole subtree. A view is printed only if
     * it has an id name or text, and only then are its children indented one more level, so an
     * unnamed container with no text adds no level. A hint shows only when the text is empty: an
     * empty field with hint h prints "EditText #phone (h)". Ids with no resource entry make
     * getResourceEntryName throw, and such views print without a name.
     */
    private static void print(View v, String indent) {
        if (!v.isShown()) {
            return;
        }
        String name = null;
        if (v.getId() != View.NO_ID) {
            try {
                name = v.getResources().getResourceEntryName(v.getId());
            } catch (Exception ignored) {
            }
        }
        String text = v instanceof TextView ? ((TextView) v).getText().toString() : null;
        String hint = v instanceof TextView && ((TextView) v).getHint() != null ? ((TextView) v).getHint().toString() : null;
        if (name != null || (text != null && !text.isEmpty())) {
            System.out.println(indent + v.getClass().getSimpleName() + (name == null ? "" : " #" + name)
                    + (text == null || text.isEmpty() ? "" : " \"" + text + "\"")
                    + (hint == null || hint.isEmpty() || (text != null && !text.isEmpty()) ? "" : " (" + hint + ")"));
            indent += "  ";
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                print(g.getChildAt(i), indent);
            }
        }
    }

    /**
     * Joins the text of every TextView in depth-first order, with no separator; other views add
     * nothing.
     */
    private static String texts(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
