/*
 * Bridges game-side calls to local notification scheduling. AddNotification parses a JSON string
 * into a GGNotification, stores it in NotificationDb, arms an alarm keyed by its id and starts
 * NotificationService. RemoveNotification cancels that alarm and deletes the stored row by the
 * same id. GetAllNotifications turns every stored row back into one JSON array string.
 */
package com.prirofen.isekaicn.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.List;

import notification.AlarmTimerUtil;
import notification.NotificationService;

import org.json.JSONArray;
import org.json.JSONObject;

import sqliteDb.GGNotification;
import sqliteDb.NotificationDb;

public class NotificationUtils {
    private static String[] permissions = new String[]{"android.permission.ACCESS_NOTIFICATION_POLICY"};

    static void StartNotification(Activity activity) {
        StartNotificationService(activity);
    }

    public static void StartNotificationService(Context context) {
        context.startService(new Intent(context, NotificationService.class));
    }

    static void AddNotification(Activity activity, String obj) {
        GGNotification notification = GGNotification.From(obj);

        // GGNotification.From can yield null, and then nothing is stored or scheduled.
        if(notification!=null) {
            // The stored time is in seconds. The 1000L literal makes the product a long, so
            // 3000000 seconds gives 3000000000 ms instead of wrapping past the int limit.
            long time=notification.time*1000L;
            // A time that is already past is dropped without storing it or setting an alarm.
            if (time > System.currentTimeMillis()) {
                NotificationDb.Instance(activity).Add(notification);
                AlarmTimerUtil.setAlarmTimer(activity, notification.id, time);
                // Each successful add calls startService again; if the service is already running,
                // Android delivers another start request to it.
                StartNotificationService(activity);
            }
        }
    }

    static void testNotification(Activity activity) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("id", 1);
            obj.put("title", "title");
            obj.put("content", "contentcontent");
            obj.put("repeats", 1);
            obj.put("hour", 21);
            obj.put("minute", 21);
            obj.put("timeZone", "GMT+9");

            // The sample payload takes the same path as a real one, and any JSON error is
            // swallowed.
            AddNotification(activity, obj.toString());
        } catch (Exception e) {
        }
    }

    static void RemoveNotification(Activity activity, int id) {
        // Uses the same id that AddNotification passed to setAlarmTimer, so the pending alarm and
        // its row are removed together.
        AlarmTimerUtil.cancelAlarmTimer(activity, id);
        NotificationDb.Instance(activity).Delete(id);
    }

    static String GetAllNotifications(Activity activity) {
        List<GGNotification> all = NotificationDb.Instance(activity).GetAll();
        JSONArray arr = new JSONArray();
        // A null or empty list still returns "[]".
        if (all != null && all.size() > 0) {
            for (GGNotification item : all) {
                JSONObject obj = GGNotification.To(item);
                arr.put(obj);
            }
        }
        return arr.toString();
    }
}
