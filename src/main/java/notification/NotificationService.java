/*
 * Runs once per start: it sets an alarm for each stored notification at its time in seconds ×
 * 1000, then stops itself. onBind returns null, so clients cannot bind to it.
 */
package notification;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import sqliteDb.GGNotification;
import sqliteDb.NotificationDb;

/**
 * 本地通知服务：启动时为数据库中的每条通知重新设置闹钟（重启后闹钟会丢失），已过时的会立即触发
 */
public class NotificationService extends Service {
    private static final String TAG = NotificationService.class.getName();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        for (GGNotification item : NotificationDb.Instance(getApplicationContext()).GetAll()) {
            AlarmTimerUtil.setAlarmTimer(this, item.id, item.time * 1000L);
        }
        Log.d(TAG, "alarms set for stored notifications");
        // stopSelf(startId) stops the service only if no later start has arrived. START_NOT_STICKY
        // keeps the system from restarting it after it is killed.
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
