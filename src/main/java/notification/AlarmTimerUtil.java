/*
 * Stored notification times are in seconds and are converted to milliseconds when an alarm is set.
 * Each PendingIntent uses the notification id as its request code. Setting an alarm again for an
 * id therefore replaces the earlier alarm, and cancelling rebuilds an equal intent to find it.
 * AlarmReceiver reads the record from NotificationDb, shows it, then either moves it forward one
 * period or removes it.
 */
package notification;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import sqliteDb.GGNotification;
import sqliteDb.NotificationDb;

/**
 * 本地通知的定时：每个通知 id 对应一个闹钟，到点广播给 AlarmReceiver
 */
public class AlarmTimerUtil {
    private static final String TAG = AlarmTimerUtil.class.getName();
    public static final String EXTRA_NOTIFICATION_ID = "notification_id";
    private static final String CHANNEL_ID = "local_notification";

    /**
     * FLAG_IMMUTABLE exists from API 23. Below that no extra flag is added.
     */
    private static int immutable() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;
    }

    private static PendingIntent pendingIntent(Context context, int id) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra(EXTRA_NOTIFICATION_ID, id);
        // FLAG_UPDATE_CURRENT keeps the id extra current when a PendingIntent for this id already
        // exists.
        return PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | immutable());
    }

    public static void setAlarmTimer(Context context, int id, long timeMillis) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP takes wall-clock milliseconds and wakes the device. set() is not exact, so
        // the system may deliver the alarm later than asked.
        alarmManager.set(AlarmManager.RTC_WAKEUP, timeMillis, pendingIntent(context, id));
    }

    public static void cancelAlarmTimer(Context context, int id) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pi = pendingIntent(context, id);
        alarmManager.cancel(pi);
        // Cancelling the PendingIntent itself, after the alarm, also drops the system's record of
        // it.
        pi.cancel();
    }

    /**
     * 显示一条通知：标题和内容取自数据库，点击打开游戏
     */
    static void show(Context context, GGNotification item) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // From API 26 a notification needs a channel. Creating the channel again with the same id
        // does not duplicate it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int name = context.getResources().getIdentifier("notify_channel_name", "string", context.getPackageName());
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(name), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Without a launch intent the notification still shows, just with no tap action.
        if (launch != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, item.id, launch, PendingIntent.FLAG_UPDATE_CURRENT | immutable()));
        }
        builder.setSmallIcon(context.getResources().getIdentifier("ic_notify_small", "drawable", context.getPackageName()))
                .setContentTitle(item.title)
                .setContentText(item.content)
                .setAutoCancel(true);
        // Posting under item.id makes a later firing for the same id replace this notification.
        manager.notify(item.id, builder.build());
    }

    /**
     * 闹钟到点：显示通知；重复的通知顺延一个周期再定时，一次性的从数据库删除
     */
    public static class AlarmReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int id = intent.getIntExtra(EXTRA_NOTIFICATION_ID, -1);
            NotificationDb db = NotificationDb.Instance(context.getApplicationContext());
            GGNotification item = db.Find(id);
            Log.d(TAG, "alarm for notification " + id + (item == null ? " (not stored)" : ""));
            if (item == null) {
                return;
            }
            show(context, item);
            // Worked example in seconds: time 1000, repeat 600 and now 2500 step to 1600, 2200,
            // then 2800, the first value after now. The do-while always advances at least one
            // period.
            if (item.repeateTime > 0) {
                long now = System.currentTimeMillis() / 1000;
                do {
                    item.time += item.repeateTime;
                } while (item.time <= now);
                // The record is saved before the alarm is set, so the stored time matches the next
                // alarm. NotificationService later reads that stored time.
                db.Add(item);
                setAlarmTimer(context, id, item.time * 1000L);
            } else {
                db.Delete(id);
            }
        }
    }
}
