/*
 * Checks that a boot broadcast makes ClockService schedule every enabled stored alarm and post its
 * notice, and that launching the main screen then sends FIRSTBOOT. It also checks that a service
 * created fresh for a queued command carries that command out.
 */
package com.cn.callanix.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.widget.ListView;

import com.cn.callanix.Host;
import com.cn.callanix.MainActivity;
import com.cn.callanix.R;
import com.cn.landerix.ClockBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.List;

public class ClockServiceTest extends Host {
	@Test
	public void bootAndFirstLaunchRegisterEveryEnabledAlarm() {
		ClockBean on = store("06:00", "0111110", true);
		store("07:00", "1111111", false);
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle(0);
		List<Intent> sent = runService();
		assertEquals(ClockService.class.getName(), sent.get(0).getComponent().getClassName());
		// The Monday-to-Friday alarm gives five alarms, and the disabled one gives none.
		assertEquals(5, alarms().size());
		for (ScheduledAlarm alarm : alarms()) {
			assertEquals("06:00", ((ClockBean) shadowOf(alarm.operation).getSavedIntent()
					.getSerializableExtra("clockBean")).getTime());
			// Negating a request code and dividing by 7 gives the alarm id; for id 1, the codes
			// lie from -7 to -13.
			assertEquals(on.getId(), -shadowOf(alarm.operation).getRequestCode() / 7);
		}
		// The notice is posted under id 1.
		Notification notice = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
		assertEquals("闹钟已设置", notice.tickerText);

		launch();
		Intent first = shadowOf(app).getNextStartedService();
		assertEquals(ClockService.FIRSTBOOT, first.getIntExtra(ClockService.ACTION, -1));
	}

	@Test
	public void aServiceStartedAnewRunsTheCommandItWasStartedWith() {
		store("06:00", "1111111", true);
		MainActivity main = launch().get();
		runService();
		assertEquals(7, alarms().size());
		row((ListView) main.findViewById(R.id.mainListView), 0).findViewById(R.id.select).performClick();
		// Unticking the box queues a command. A new service built from that intent must still
		// remove all seven alarms, so the command travels in the intent itself.
		Robolectric.buildService(ClockService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 0);
		assertEquals(0, alarms().size());
	}
}
