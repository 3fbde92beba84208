/*
 * Checks how the game schedules, cancels and shows local notifications, and how tag and alias
 * requests reach the push service. addLocalMsg takes "title|text|index|seconds" and sets an
 * RTC_WAKEUP alarm whose PendingIntent targets AlarmReceiver. delLocalMsg takes a list of indexes
 * and removes their alarms. Firing an alarm runs AlarmReceiver. In these tests it posts a
 * notification when the game is paused or not running, and posts nothing when the game is in the
 * foreground.
 */
package com.selsaria.GameEmpireUniverse.mi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPendingIntent;

public class GameNotifyCenterTest extends ShellRun {

    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void localMessageSchedulesAnAlarm() {
        game();
        GameEmpireUniverse.addLocalMsg("a|b|3|");
        idle();
        // When the seconds field is empty, nothing is scheduled.
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        // The time is taken before the call, so the trigger time, about 60 s later, is checked
        // within a 5 s margin.
        long inAMinute = System.currentTimeMillis() + 60000;
        GameEmpireUniverse.addLocalMsg("Fleet|Your fleet is back|3|60");
        idle();
        ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertTrue(Math.abs(alarm.getTriggerAtMs() - inAMinute) < 5000);
        ShadowPendingIntent operation = shadowOf(alarm.operation);
        // The index 3 becomes the request code, and the extras carry the title, the text and the
        // index, all as strings.
        assertEquals(3, operation.getRequestCode());
        Intent intent = operation.getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), intent.getComponent().getClassName());
        assertEquals("Fleet", intent.getStringExtra("_LocalNotifyTitle"));
        assertEquals("Your fleet is back", intent.getStringExtra("_LocalNotifyInfo"));
        assertEquals("3", intent.getStringExtra("_LocalNotifyIndex"));
    }

    @Test
    public void localMessagesAreCancelled() {
        game();
        GameEmpireUniverse.addLocalMsg("Fleet|Your fleet is back|3|60");
        GameEmpireUniverse.addLocalMsg("Mine|Your mine is full|4|90");
        idle();
        assertEquals(2, alarms().getScheduledAlarms().size());
        // Indexes are separated by '|', and the alarm for each of them is removed, here both.
        GameEmpireUniverse.delLocalMsg("3|4");
        idle();
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    /** Schedules notice 3 as the game does and has the host fire it. */
    private static void fireNotice() {
        GameEmpireUniverse.addLocalMsg("Fleet|Your fleet is back|3|60");
        idle();
        // peekNextScheduledAlarm only reads the alarm, fireAlarm sends its intent, and the
        // receiver runs on the following idle().
        alarms().fireAlarm(alarms().peekNextScheduledAlarm());
        idle();
    }

    @Test
    public void alarmNotifiesOnlyOutsideTheForeground() {
        ActivityController<GameEmpireUniverse> controller = gameController();
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        fireNotice();
        // With the game resumed, the fired alarm posts nothing.
        assertEquals(0, shadowOf(manager).size());

        controller.pause();
        fireNotice();
        // While paused, the alarm posts notification id 3, the same as the notice index, titled
        // with the game name instead of the message title.
        Notification notice = shadowOf(manager).getNotification(3);
        assertEquals(Constant.appChannel_GameName, notice.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Your fleet is back", notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        manager.cancelAll();
        GameEmpireUniverse.isRunning = false;
        // With isRunning false the receiver also posts, and the earlier cancelAll makes the count
        // show only this notice.
        fireNotice();
        assertEquals(1, shadowOf(manager).size());
    }

    @Test
    public void tagsAndAliasReachThePushServiceAndItsAnswerNativeCode() {
        game();
        // The tags before '|' are split on commas and the alias follows them; result code 0
        // reaches native code as NS0 under tag 99904.
        GameEmpireUniverse.setTagAndAlias("t1,t2|alias1");
        idle();
        assertEquals("NS0", heard("99904"));
        assertTrue(ShadowLog.getLogsForTag(Constant._GameLogTag).stream()
                .anyMatch(log -> log.msg.endsWith("alias = alias1; tags = [t1, t2]")));

        GameEmpireUniverse.setTagAndAlias("t 1|alias1");
        idle();
        // A tag containing a space stops the request before the push call, so nothing new is
        // logged and the count stays at one.
        assertEquals(1, ShadowLog.getLogsForTag("99904").size());

        GameEmpireUniverse.setTagAndAlias("t1|alias 1");
        idle();
        // An alias containing a space reaches the push call, which refuses it, and the refusal is
        // logged as NS1| followed by the code, here NS1|1.
        assertEquals("NS1|" + JPushInterface.ALIAS_REFUSED, heard("99904"));
    }
}
