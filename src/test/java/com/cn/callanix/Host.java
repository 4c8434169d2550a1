package com.cn.callanix;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.callanix.service.ClockService;
import com.cn.db.DBOperation;
import com.cn.landerix.ClockBean;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The device's part shared by the tests: the store, the screens, the service and the alarms. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h900dp")
public abstract class Host {
	protected final Application app = RuntimeEnvironment.getApplication();
	private ServiceController<ClockService> service;

	/** Days as seven digits, Sunday first: "0111110" is Monday to Friday. */
	protected static boolean[] days(String digits) {
		boolean[] type = new boolean[7];
		for (int i = 0; i < 7; i++) {
			type[i] = digits.charAt(i) == '1';
		}
		return type;
	}

	protected ClockBean store(String time, String days, boolean able) {
		new DBOperation(app).insertDB(new ClockBean(-1, time, days(days), 5, "起床", "default",
				true, true, able, String.valueOf(R.raw.temp)));
		ArrayList<ClockBean> all = new DBOperation(app).getClockList(true);
		return all.get(all.size() - 1);
	}

	/** The start of the minute at the given time from now. */
	public static Calendar minuteIn(long millis) {
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(System.currentTimeMillis() + millis);
		at.set(Calendar.SECOND, 0);
		at.set(Calendar.MILLISECOND, 0);
		return at;
	}

	/** Stores an enabled alarm for the minute that starts within the given time from now, on that day only. */
	protected long storeIn(long millis) {
		Calendar at = minuteIn(millis);
		StringBuilder day = new StringBuilder("0000000");
		day.setCharAt(at.get(Calendar.DAY_OF_WEEK) - 1, '1');
		store(String.format("%02d:%02d", at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE)),
				day.toString(), true);
		return at.getTimeInMillis();
	}

	protected ActivityController<MainActivity> launch() {
		return Robolectric.buildActivity(MainActivity.class).setup();
	}

	/** Starts the SetActivity that the main screen asked for. */
	protected ActivityController<SetActivity> openSet(MainActivity main) {
		return Robolectric.buildActivity(SetActivity.class, shadowOf(main).peekNextStartedActivity()).setup();
	}

	/** Hands SetActivity's result back to the main screen and resumes it, as Android does. */
	protected void back(ActivityController<MainActivity> main, SetActivity set) {
		main.pause();
		shadowOf(main.get()).receiveResult(shadowOf(main.get()).getNextStartedActivity(),
				shadowOf(set).getResultCode(), shadowOf(set).getResultIntent());
		main.resume();
	}

	/** Runs every command sent to ClockService, in order, on the one running service. */
	protected List<Intent> runService() {
		List<Intent> sent = new ArrayList<Intent>();
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			service = service == null ? Robolectric.buildService(ClockService.class, intent).create()
					: service.withIntent(intent);
			service.startCommand(0, sent.size());
			sent.add(intent);
		}
		return sent;
	}

	protected List<ScheduledAlarm> alarms() {
		return shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms();
	}

	protected static View row(ListView list, int position) {
		idle(0);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	protected static void clickRow(ListView list, int position) {
		list.performItemClick(row(list, position), position, position);
	}

	protected static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	protected static String text(android.app.Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/** The countdown's four views, day to second. */
	protected static String countdown(MainActivity main) {
		return text(main, R.id.day) + text(main, R.id.hour) + text(main, R.id.minute) + text(main, R.id.second);
	}

	protected static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Presses a button of the dialog on top and lets its click run. */
	protected static void press(int which) {
		dialog().getButton(which).performClick();
		idle(0);
	}

	protected static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
