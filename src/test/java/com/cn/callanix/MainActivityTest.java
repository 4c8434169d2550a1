/*
 * Checks the main screen against what is stored. This covers the list rows, the countdown to the
 * soonest enabled alarm and how it ticks, and the enable box and delete dialog with the
 * ClockService commands they send. It also covers the style menu stored in preferences and the
 * repeat labels, which must match SetActivity's. Alarms go into the database through Host before
 * each launch, and runService after a click lets the scheduled alarms be counted.
 */
package com.cn.callanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;

import com.cn.callanix.service.ClockService;
import com.cn.db.DBOperation;
import com.cn.landerix.ClockBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;
import java.util.List;

public class MainActivityTest extends Host {
	/**
	 * The countdown text shown when no enabled alarm is left to count down to.
	 */
	private static final String NONE = "没有开启的闹钟";

	private static ListView list(MainActivity main) {
		return (ListView) main.findViewById(R.id.mainListView);
	}

	/** The countdown's four views in seconds. */
	private static int secondsLeft(MainActivity main) {
		int left = 0;
		int[] ids = { R.id.day, R.id.hour, R.id.minute, R.id.second };
		int[] units = { 86400, 3600, 60, 1 };
		for (int i = 0; i < 4; i++) {
			String shown = text(main, ids[i]);
			// Each view shows a number followed by one unit character, so the last character is
			// cut off before parsing, and an empty view counts as zero. For example, 1时, 1分 and 5秒
			// give 3600 + 60 + 5 = 3665.
			left += shown.isEmpty() ? 0 : Integer.parseInt(shown.substring(0, shown.length() - 1)) * units[i];
		}
		return left;
	}

	/** Lets the countdown tick the given number of times: the first after 5 ms, then every 999 ms. */
	private static void tick(int times) {
		for (int i = 0; i < times; i++) {
			// Each step advances the main looper 999 ms, and the first step also covers the 5 ms
			// start, so n steps give n ticks.
			idle(999);
		}
	}

	@Test
	public void listShowsEachStoredAlarm() {
		// With nothing stored, the four views joined read just the none text.
		assertEquals(NONE, countdown(launch().get()));
		store("07:30", "0111110", true);
		store("09:05", "1000001", false);
		ListView list = list(launch().get());
		// 0111110 is Monday to Friday and 1000001 is Sunday and Saturday. Each row's box follows
		// the stored enabled flag.
		assertEquals(2, list.getCount());
		assertEquals("07:30", text(row(list, 0), R.id.time));
		assertEquals("工作日", text(row(list, 0), R.id.type));
		assertTrue(((CheckBox) row(list, 0).findViewById(R.id.select)).isChecked());
		assertEquals("09:05", text(row(list, 1), R.id.time));
		assertEquals("周末", text(row(list, 1), R.id.type));
		assertFalse(((CheckBox) row(list, 1).findViewById(R.id.select)).isChecked());
	}

	@Test
	public void countdownShowsTheTimeLeftAndTicksAcrossAnHour() {
		// The alarm is 61 minutes ahead, rounded down to its minute, so the countdown starts
		// between 60 and 61 minutes.
		long at = storeIn(61 * 60 * 1000L);
		MainActivity main = launch().get();
		int left = secondsLeft(main);
		// Two seconds are allowed for the rounding to whole seconds and the time spent launching.
		assertTrue(Math.abs((at - System.currentTimeMillis()) / 1000 - left) <= 2);
		// Ticking left − 3599 times leaves 3599 s, or 59 min 59 s, with the day and hour views
		// empty; a left of 3640, for example, needs 41 ticks.
		tick(left - 3599);
		assertEquals("59分59秒", countdown(main));
	}

	@Test
	public void countdownAcrossADayClearsTheDayView() {
		// A day and a minute ahead, so the countdown starts above 24 hours with the day view in
		// use.
		storeIn(24 * 3600 * 1000L + 60 * 1000L);
		MainActivity main = launch().get();
		// Counting down to 86 399 s, one second under a day, must empty the day view.
		tick(secondsLeft(main) - (24 * 3600 - 1));
		assertEquals("23时59分59秒", countdown(main));
	}

	@Test
	public void resumingWithNoAlarmToCountClearsTheCountdown() {
		// The alarm is stored disabled and with no repeat days.
		store("06:00", "0000000", false);
		ActivityController<MainActivity> main = launch();
		// Ticking the row's box starts a countdown even though no day is set.
		row(list(main.get()), 0).findViewById(R.id.select).performClick();
		assertTrue(countdown(main.get()).endsWith("秒"));
		// After a resume the countdown must read the none text again.
		main.pause().resume();
		assertEquals(NONE, countdown(main.get()));
	}

	@Test
	public void addSavesListsAndSchedulesTheAlarm() {
		ActivityController<MainActivity> main = launch();
		// The add button asks for SetActivity with an empty form, whose repeat row defaults to
		// Monday to Friday.
		main.get().findViewById(R.id.add).performClick();
		SetActivity set = openSet(main.get()).get();
		assertEquals("添加闹钟", text(set, R.id.first));
		assertEquals("工作日", text(row((ListView) set.findViewById(R.id.setListView), 1), R.id.textInfo));
		set.findViewById(R.id.save).performClick();
		// back delivers the save result to the main screen, which must add the row and show the
		// saved toast.
		back(main, set);
		assertEquals(1, list(main.get()).getCount());
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		List<Intent> sent = runService();
		// Commands queued at launch come before the ADD command, so only the last one is checked.
		assertEquals(ClockService.ADD, sent.get(sent.size() - 1).getIntExtra(ClockService.ACTION, -1));
		List<ScheduledAlarm> alarms = alarms();
		// One weekly RTC_WAKEUP alarm per weekday gives five alarms. Date.getDay numbers Monday to
		// Friday 1 to 5, and each alarm opens the ring screen.
		assertEquals(5, alarms.size());
		for (ScheduledAlarm alarm : alarms) {
			assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
			assertEquals(7 * 24 * 3600 * 1000L, alarm.interval);
			int day = new Date(alarm.triggerAtTime).getDay();
			assertTrue(day >= 1 && day <= 5);
			assertEquals(CallAlarmActivity.class.getName(),
					shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		}
	}

	@Test
	public void boxEnablesAndDisablesTheAlarm() {
		ClockBean bean = store("06:00", "1111111", false);
		MainActivity main = launch().get();
		CheckBox box = (CheckBox) row(list(main), 0).findViewById(R.id.select);
		// Enabling writes the flag to the store at once, and once the service runs it schedules
		// one weekly alarm per day, seven in all.
		box.performClick();
		assertTrue(new DBOperation(app).getClockBean(bean.getId()).isAble());
		assertTrue(countdown(main).endsWith("秒"));
		runService();
		assertEquals(7, alarms().size());
		// Disabling sends DELETE, which must clear all seven alarms and the countdown.
		box.performClick();
		assertFalse(new DBOperation(app).getClockBean(bean.getId()).isAble());
		assertEquals(NONE, countdown(main));
		assertEquals(ClockService.DELETE, runService().get(0).getIntExtra(ClockService.ACTION, -1));
		assertEquals(0, alarms().size());
	}

	@Test
	public void deleteAsksFirstAndOkRemovesTheRowAndItsAlarms() {
		store("06:00", "0111110", true);
		MainActivity main = launch().get();
		runService();
		assertEquals(5, alarms().size());
		row(list(main), 0).findViewById(R.id.delete).performClick();
		assertEquals("确定要删除这个闹钟吗？", shadowOf(dialog()).getMessage());
		// The negative button must leave the row in place.
		press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(1, list(main).getCount());
		row(list(main), 0).findViewById(R.id.delete).performClick();
		// Confirming must remove the row, the stored alarm, its five alarms once the service runs,
		// and the countdown.
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, list(main).getCount());
		assertEquals(0, new DBOperation(app).getClockList(true).size());
		runService();
		assertEquals(0, alarms().size());
		assertEquals(NONE, countdown(main));
	}

	@Test
	public void deletingARowAboveTheCountedOneKeepsTheCountdownOnIt() {
		// A disabled alarm is stored above the enabled one that gets counted.
		store("06:00", "1111111", false);
		storeIn(2 * 3600 * 1000L);
		MainActivity main = launch().get();
		// Deleting row 0 moves the counted alarm up to row 0. Unticking its box must then clear
		// the countdown, so the screen has to follow the alarm and not its old position.
		row(list(main), 0).findViewById(R.id.delete).performClick();
		press(DialogInterface.BUTTON_POSITIVE);
		row(list(main), 0).findViewById(R.id.select).performClick();
		assertEquals(NONE, countdown(main));
	}

	@Test
	public void menuStoresTheStyleForTheNextScreenAndShowsAbout() {
		MainActivity main = launch().get();
		// Menu item 0 lists seven styles; items 5 and 6 store -1 and -2 under style in the test
		// preferences.
		shadowOf(main).clickMenuItem(0);
		assertEquals(7, shadowOf(dialog()).getItems().length);
		shadowOf(dialog()).clickOnItem(5);
		assertEquals(-1, main.getSharedPreferences("test", Context.MODE_PRIVATE).getInt("style", 0));
		shadowOf(main).clickMenuItem(0);
		shadowOf(dialog()).clickOnItem(6);
		assertEquals(-2, main.getSharedPreferences("test", Context.MODE_PRIVATE).getInt("style", 0));
		main.findViewById(R.id.add).performClick();
		// With style -1 stored, opening the add screen leaves the pending enter animation id at
		// -1.
		assertEquals(-1, shadowOf(main).getPendingTransitionEnterAnimationResourceId());
		shadowOf(main).clickMenuItem(0);
		// Choosing IData.LEFT makes the add screen slide in and out to the left.
		shadowOf(dialog()).clickOnItem(IData.LEFT);
		main.findViewById(R.id.add).performClick();
		assertEquals(R.anim.in_left, shadowOf(main).getPendingTransitionEnterAnimationResourceId());
		assertEquals(R.anim.out_left, shadowOf(main).getPendingTransitionExitAnimationResourceId());
		shadowOf(main).clickMenuItem(1);
		assertEquals(main.getString(R.string.aboutus), shadowOf(dialog()).getMessage());
	}

	@Test
	public void bothScreensNameTheSameRepeat() {
		MainActivity main = launch().get();
		// Named sets win over lists. A single day gives its own name, and any other set lists its
		// days from Monday with Sunday last, separated by a comma and a space.
		SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
		String[][] cases = { { "0111110", "工作日" }, { "1000001", "周末" }, { "1111111", "每天" },
				{ "0000000", "从不" }, { "0000001", "星期六" }, { "1000000", "星期日" },
				{ "1111110", "星期一, 星期二, 星期三, 星期四, 星期五, 星期日" }, { "0101010", "星期一, 星期三, 星期五" } };
		for (String[] c : cases) {
			// The day digits serve as the failure message, so a mismatch names the case.
			assertEquals(c[0], c[1], main.getDayType(days(c[0])));
			assertEquals(c[0], c[1], set.getDayType(days(c[0])));
		}
	}
}
