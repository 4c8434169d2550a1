/*
 * Keeps AlarmManager in step with the stored alarms. The first start command after creation posts
 * a notification and registers every enabled alarm read through DBOperation; each start command
 * then dispatches on its action extra to cancel, register or snooze one alarm. Weekly alarms use
 * one PendingIntent per alarm and weekday, with request code -(id*7+day), which onAddClock and
 * onDeleteClock must compute alike.
 */
package com.cn.callanix.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.cn.beldelix.BeanUtils;
import com.cn.landerix.ClockBean;
import com.cn.callanix.CallAlarmActivity;
import com.cn.callanix.MainActivity;
import com.cn.callanix.R;
import com.cn.db.DBOperation;

import java.util.ArrayList;
import java.util.Date;

/**
 * 服务类，进行闹钟的添加、删除、延时，服务启动时进行所有闹钟的注册
 */
public class ClockService extends Service {

	public static final int FIRSTBOOT = 0, DELETE = 1, ADD = 2, DELAY = 3;
	/**
	 * Set in onCreate and cleared on the first onStartCommand, so bulk registration runs once per
	 * service instance.
	 */
	boolean isFirst = false;
	public static final String ACTION = "action";

	private AlarmManager am = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		am = (AlarmManager) getSystemService(ALARM_SERVICE);
		isFirst = true;
		super.onCreate();
	}

	@SuppressWarnings("deprecation")
	public void sendNotification() {
		// The notification id is fixed at 1, so each call replaces the earlier notification.
		Notification mNotification = new Notification(R.drawable.clock,
				getString(R.string.clocksetted), System.currentTimeMillis());
		// 设置点击消息后，跳到哪个页面
		Intent intent = new Intent(this, MainActivity.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		mNotification.setLatestEventInfo(this, getString(R.string.app_name),
				getString(R.string.clocksetted), pendingIntent);
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE))
				.notify(1, mNotification);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		ClockBean cb;
		if (isFirst) {
			isFirst = false;
			onFirstSet();
		}
		// A null intent gets no action handling; only the bulk registration above applies then.
		if (intent != null) {
			int action = intent.getIntExtra(ACTION, Integer.MIN_VALUE);
			switch (action) {
			case DELETE:
				onDeleteClock(intent.getIntExtra("id", Integer.MIN_VALUE));
				break;
			case ADD:
				cb = (ClockBean) intent.getSerializableExtra("clockBean");
				onAddClock(cb);
				break;
			case DELAY:
				cb = (ClockBean) intent.getSerializableExtra("clockBean");
				onDelayClock(cb);
				break;
			default:
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 首次开机启动时进行的闹钟注册
	 */
	public void onFirstSet() {
		sendNotification();
		DBOperation db = new DBOperation(this);
		ArrayList<ClockBean> list = db.getClockList(false);
		for (int i = 0; i < list.size(); i++) {
			ClockBean cb = list.get(i);
			onAddClock(cb);
		}
	}

	/**
	 * 删除id存储的闹钟
	 */
	public void onDeleteClock(int id) {
		if (id != Integer.MIN_VALUE) {
			Intent intent = new Intent(this, CallAlarmActivity.class);
			PendingIntent pi;

			for (int i = 0; i < 7; i++) {
				// Cancel matches on request code and intent component, not extras, so a bare
				// intent with flags 0 finds each of the seven weekday alarms; id 2 gives codes -14
				// to -20.
				pi = PendingIntent.getActivity(this, -(id * 7 + i), intent, 0);
				am.cancel(pi);

			}
		}
	}

	/**
	 * 进行clockBean的延时
	 * 
	 * @param clockBean
	 *            要延时的clockBean
	 */
	public void onDelayClock(ClockBean clockBean) {
		PendingIntent pi;
		Intent intent = new Intent(this, CallAlarmActivity.class);
		intent.putExtra("clockBean", clockBean);
		// The positive request code id keeps the one-shot snooze apart from the weekly alarms,
		// which use negative codes.
		pi = PendingIntent.getActivity(this, clockBean.getId(), intent,
				PendingIntent.FLAG_ONE_SHOT);
		// getDelay is in minutes: a delay of 5 fires 300000 ms from now.
		am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()
				+ clockBean.getDelay() * 60 * 1000, pi);
	}

	/**
	 * 进行clockBean的添加
	 */
	public void onAddClock(ClockBean clockBean) {
		if (clockBean != null) {
			Intent intent = new Intent(this, CallAlarmActivity.class);
			intent.putExtra("clockBean", clockBean);

			Date date = new Date(System.currentTimeMillis());
			Date now = new Date(System.currentTimeMillis());
			for (int i = 0; i < clockBean.getType().length; i++) {
				if (clockBean.getType()[i]) {
					String[] result = clockBean.getTime().split(":");
					// Index i is a Date.getDay weekday, 0 Sunday to 6 Saturday; on a Wednesday (3)
					// with i = 1, this steps back two days to Monday, which lies before now, so
					// BeanUtils.weekTime is added.
					Date target = new Date(date.getTime() + (i - date.getDay())
							* 24 * 3600 * 1000);
					target.setHours(Integer.valueOf(result[0]));
					target.setMinutes(Integer.valueOf(result[1]));
					target.setSeconds(0);
					long currentTime = target.getTime();
					if (target.before(now))
						currentTime = currentTime + BeanUtils.weekTime;

					// FLAG_UPDATE_CURRENT puts this ClockBean's extras into any existing
					// PendingIntent with the same code, so re-adding an edited alarm updates it.
					PendingIntent pi = PendingIntent.getActivity(this,
							-(clockBean.getId() * 7 + i), intent,
							PendingIntent.FLAG_UPDATE_CURRENT);
					am.setRepeating(AlarmManager.RTC_WAKEUP, currentTime,
							BeanUtils.weekTime, pi);
				}

			}
		}
	}
}
