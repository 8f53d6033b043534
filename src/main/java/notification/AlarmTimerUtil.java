package notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

/**
 * 本地通知的定时：每个通知 id 对应一个闹钟，到点广播给 AlarmReceiver
 */
public class AlarmTimerUtil {
    private static final String TAG = AlarmTimerUtil.class.getName();
    public static final String EXTRA_NOTIFICATION_ID = "notification_id";

    private static PendingIntent pendingIntent(Context context, int id) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra(EXTRA_NOTIFICATION_ID, id);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.getBroadcast(context, id, intent, flags);
    }

    public static void setAlarmTimer(Context context, int id, long timeMillis) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, timeMillis, pendingIntent(context, id));
    }

    public static void cancelAlarmTimer(Context context, int id) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pi = pendingIntent(context, id);
        alarmManager.cancel(pi);
        pi.cancel();
    }

    /**
     * 闹钟到点（显示通知尚未接入，目前只记日志）
     */
    public static class AlarmReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "alarm for notification " + intent.getIntExtra(EXTRA_NOTIFICATION_ID, -1));
        }
    }
}
