package notification;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * 本地通知服务（发出通知尚未接入，目前只记日志）
 */
public class NotificationService extends Service {
    private static final String TAG = NotificationService.class.getName();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand " + startId);
        return START_NOT_STICKY;
    }
}
