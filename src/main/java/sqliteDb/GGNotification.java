/*
 * Models one scheduled notification and converts it to and from JSON. From works out an absolute
 * fire time in epoch seconds, either as an offset from now or as the next occurrence of a clock
 * time in a given zone, and a repeat interval in seconds or -1. To writes those five fields back
 * out without recomputing anything.
 */
package sqliteDb;

import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class GGNotification {
    public Integer id;
    public String title;
    public String content;
    /**
     * Fire time in seconds since the epoch, not milliseconds.
     */
    public long time;
    /**
     * Repeat interval in seconds; -1 means it fires once.
     */
    public long repeateTime;

    public GGNotification(Integer id,
                          String title,
                          String content,
                          long time,
                          long repeateTime) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.time = time;
        this.repeateTime = repeateTime; // 周期时间
    }

    /**
     * Parses a notification from JSON. Type "immediately" fires after timeSinceNow seconds;
     * any other type fires at hour:minute in timeZone, daily, or weekly when weekday is given.
     * repeateTime is -1 unless repeats is positive. Returns null on invalid JSON.
     */
    public static GGNotification From(String jsonString) {
        try {
            JSONObject json = new JSONObject(jsonString);
            Integer id;
            String title,content;
            long time, repeateTime;

            id = json.getInt("id");
            title = json.optString("title", "");
            content = json.optString("content", "");

            String type = json.optString("type", "");
            long repeats = json.optInt("repeats", 0);
            if (type.equals("immediately")) {
                long timeSinceNow = json.optInt("timeSinceNow", 0);
                // Example: timeSinceNow 60 gives a fire time one minute from now, and with repeats
                // 1 it also repeats every 60 seconds.
                time = System.currentTimeMillis() / 1000 + timeSinceNow;
                repeateTime = repeats > 0 ? timeSinceNow : -1;

            } else {
                long nowTime = System.currentTimeMillis();
                TimeZone timeZone = TimeZone.getTimeZone(json.optString("timeZone", "GMT+8"));
                // The calendar starts in the requested zone, so today's date, the hour and the
                // minute are all read there, defaulting to "GMT+8".
                Calendar calendar = Calendar.getInstance(timeZone);
                // Without an hour, the current hour in that zone is kept. Seconds and milliseconds
                // are never cleared, so they carry over from now.
                if (json.isNull("hour") == false) {
                    calendar.set(Calendar.HOUR_OF_DAY, json.optInt("hour", 0));
                }
                calendar.set(Calendar.MINUTE, json.optInt("minute", 0));
                calendar.setTimeZone(timeZone);

                if (json.isNull("weekday") == false) {
                    // Calendar numbers Sunday as 1, which is the default used here.
                    calendar.set(Calendar.DAY_OF_WEEK, json.optInt("weekday", 1));
                    repeateTime = 3600 * 24 * 7;
                } else {
                    repeateTime = 3600 * 24;
                }
                long firstTime = calendar.getTimeInMillis();
                // Only one period is added, which moves a time that has already passed to its next
                // occurrence. At 10:00 with hour 9, minute 0 and no weekday, 9:00 today has
                // passed, so 86400 seconds move it to 9:00 tomorrow.
                if (nowTime > firstTime) {
                    firstTime += repeateTime * 1000;
                }
                time = firstTime / 1000; // 毫秒转秒
                repeateTime = repeats > 0 ? repeateTime : -1;
            }
            return new GGNotification(id, title, content, time, repeateTime);
        } catch (JSONException e) {}
        return null;
    }

    public static JSONObject To(GGNotification Notification) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", Notification.id);
            jsonObject.put("title", Notification.title);
            jsonObject.put("content", Notification.content);
            jsonObject.put("time", Notification.time);
            jsonObject.put("repeateTime", Notification.repeateTime);
            return jsonObject;
        } catch (JSONException e) {
            return null;
        }
    }
}
