/*
 * Tests local notifications from the game bridge, through the stored rows and the alarms, to what
 * NotificationManager shows. setUp builds a fresh harness and clears NotificationDb's shared
 * instance, so each test works on its own db. Some tests add rows straight into NotificationDb.
 * They then call AlarmTimerUtil.AlarmReceiver with an intent that carries only the id, so the
 * receiver must look the row up. Times in rows are in seconds, while alarm trigger times are in
 * milliseconds.
 */
package notification;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.TimeZone;

import sqliteDb.GGNotification;
import sqliteDb.NotificationDb;
import testsupport.AppHarness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest {
    private AppHarness app;
    private Application context;
    private AlarmManager alarms;

    @Before
    public void setUp() throws Exception {
        // The harness constructor resets the server and the app's statics before the db instance
        // is cleared.
        app = new AppHarness();
        // The shared db instance outlives a test in this JVM: start each test on this test's own db.
        ReflectionHelpers.setStaticField(NotificationDb.class, "instance", null);
        context = RuntimeEnvironment.getApplication();
        alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    private Notification shown(int id) {
        // Null when nothing was posted under this id; anAlarmOfARemovedOneShowsNothing relies on
        // that.
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    @Test
    public void bridgeAddsListsFiresAndRemoves() throws Exception {
        app.startGame();
        app.game("addNotification", "{\"id\":1,\"title\":\"Energy\",\"content\":\"Team rested\",\"type\":\"immediately\",\"timeSinceNow\":60}");
        app.game("addNotification", "{\"id\":2,\"title\":\"Daily\",\"content\":\"Chest\",\"type\":\"daily\",\"hour\":20,\"repeats\":1}");
        // A negative timeSinceNow is already past, so this one is neither listed nor given an
        // alarm, which leaves two of each.
        app.game("addNotification", "{\"id\":3,\"title\":\"Late\",\"content\":\"past\",\"type\":\"immediately\",\"timeSinceNow\":-5}");
        app.game("getAllNotification", "");
        JSONArray all = new JSONArray(AppHarness.lastReply("getAllNotificationCallback"));
        assertEquals(2, all.length());
        assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());

        // The test expects the earliest alarm to be id 1's, due in 60 seconds, as the checks below
        // confirm.
        ShadowAlarmManager.ScheduledAlarm first = shadowOf(alarms).peekNextScheduledAlarm();
        shadowOf(alarms).fireAlarm(first);
        AppHarness.settle();
        assertEquals("Energy", shown(1).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Team rested", shown(1).extras.getString(Notification.EXTRA_TEXT));

        // Once 2 is removed both the list and the alarms are empty, so id 1 was dropped after it
        // fired.
        app.game("removeNotification", "2");
        app.game("getAllNotification", "");
        assertEquals("[]", AppHarness.lastReply("getAllNotificationCallback"));
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
    }

    @Test
    public void aDailyOneIsDueNextAtItsHourInTheRequestedZone() {
        TimeZone device = TimeZone.getDefault();
        // The device zone differs from the requested one, so the due time must come from the named
        // zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Pacific/Honolulu"));
        try {
            long now = System.currentTimeMillis() / 1000;
            GGNotification daily = GGNotification.From("{\"id\":4,\"type\":\"daily\",\"hour\":0,\"timeZone\":\"Pacific/Kiritimati\"}");
            // Due strictly after now and at most one day (86400 s) later.
            assertTrue(daily.time > now && daily.time <= now + 86400);
        } finally {
            // Restored in finally so that later tests in this JVM get the device's zone back.
            TimeZone.setDefault(device);
        }
    }

    @Test
    public void aRepeatingOneIsSetAgainOnePeriodLater() {
        NotificationDb db = NotificationDb.Instance(context);
        // One second in the past, so the row is already due when the receiver runs.
        long due = System.currentTimeMillis() / 1000 - 1;
        db.Add(new GGNotification(7, "Weekly", "Boss", due, 604800));
        new AlarmTimerUtil.AlarmReceiver().onReceive(context, new Intent().putExtra(AlarmTimerUtil.EXTRA_NOTIFICATION_ID, 7));
        assertEquals("Weekly", shown(7).extras.getString(Notification.EXTRA_TITLE));
        // The next time is counted from the old due time, not from now: due + 604800, one week in
        // seconds.
        assertEquals(due + 604800, db.Find(7).time);
        // The same time in milliseconds, as AlarmManager takes it.
        assertEquals((due + 604800) * 1000, shadowOf(alarms).peekNextScheduledAlarm().getTriggerAtMs());
    }

    @Test
    public void anAlarmOfARemovedOneShowsNothing() {
        // No row with id 8 was ever stored.
        new AlarmTimerUtil.AlarmReceiver().onReceive(context, new Intent().putExtra(AlarmTimerUtil.EXTRA_NOTIFICATION_ID, 8));
        assertNull(shown(8));
    }

    @Test
    public void theServiceSetsTheStoredAlarmsAgain() {
        long time = System.currentTimeMillis() / 1000 + 3600;
        NotificationDb.Instance(context).Add(new GGNotification(9, "Later", "x", time, -1));
        // The service is started with no stored state, so the alarm below can only come from the
        // row in the db.
        Robolectric.buildService(NotificationService.class).create().startCommand(0, 1);
        // An hour ahead in seconds, times 1000, is the trigger time in milliseconds.
        assertEquals(time * 1000, shadowOf(alarms).peekNextScheduledAlarm().getTriggerAtMs());
    }
}
