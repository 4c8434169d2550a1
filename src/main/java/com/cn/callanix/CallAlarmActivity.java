/*
 * Shows an alarm dialog for the ClockBean passed in the launching intent, then wakes the device
 * and rings or vibrates according to the bean's flags. onCreate shows the time and message, lifts
 * the keyguard, takes a wake lock, raises the volumes after saving them, and starts looping
 * playback that a Handler and MyRunnable fade in once a second. onStop undoes each step. The two
 * buttons either close at once or hand the bean to ClockService to snooze first.
 */
package com.cn.callanix;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Intent;
import android.hardware.Sensor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cn.landerix.ClockBean;
import com.cn.callanix.service.ClockService;

import java.sql.Time;

/**
 * call the alarm when the alarm time is up
 */
public class CallAlarmActivity extends Activity {

	private MediaPlayer mediaPlayer = null;
	private AudioManager am = null;

	private ClockBean clockBean = null;
	private KeyguardManager.KeyguardLock keyguardLock = null;
	private PowerManager.WakeLock wakeLock = null;
	private Vibrator vibrator = null;
	/**
	 * Volumes read before they are raised, so onStop can put them back.
	 */
	private int musicCurrent;
	private int ringCurrent;
	private float rate = 0;

	private Handler handler = null;
	private Runnable runnable = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_call);
		getWindow().setFeatureDrawableAlpha(Window.FEATURE_NO_TITLE,
				android.R.drawable.ic_dialog_info);

		clockBean = (ClockBean) getIntent().getSerializableExtra("clockBean");
		KeyguardManager km = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
		TextView tv = (TextView) findViewById(R.id.title);
		// Hour and minute are padded to two digits, e.g. 9:05 shows as 09:05.
		Time t = new Time(System.currentTimeMillis());
		tv.setText("时间："
				+ (t.getHours() < 10 ? ("0" + t.getHours()) : t.getHours())
				+ ":"
				+ (t.getMinutes() < 10 ? ("0" + t.getMinutes()) : t
						.getMinutes()));
		tv = (TextView) findViewById(R.id.content);
		// Both a real null and the literal string "null" count as no message, and blank lines are
		// shown instead.
		tv.setText((clockBean.getText() != null && !"null".equals(clockBean
				.getText())) ? clockBean.getText() : "\n\n");

		// The keyguard is disabled only while it is showing, and the wake lock is taken only when
		// the screen is off.
		if (km.inKeyguardRestrictedInputMode()) {
			keyguardLock = km.newKeyguardLock("My Tag");
			keyguardLock.disableKeyguard();
		}
		PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
		if (!pm.isScreenOn()) {
			wakeLock = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP
					| PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "My Tag");
			wakeLock.acquire();
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		if (clockBean.isRing()) {
			am = (AudioManager) getSystemService(AUDIO_SERVICE);
			this.musicCurrent = am.getStreamVolume(AudioManager.STREAM_MUSIC);
			this.ringCurrent = am
					.getStreamVolume(AudioManager.STREAM_RING);
			// Target is two thirds of the stream maximum in integer math, e.g. a maximum of 15
			// gives 10 and 7 gives 4.
			am.setStreamVolume(AudioManager.STREAM_MUSIC,
					am.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 2/3,
					AudioManager.FLAG_PLAY_SOUND);
			am.setStreamVolume(AudioManager.STREAM_RING,
					am.getStreamMaxVolume(AudioManager.STREAM_RING) * 2/3,
					AudioManager.FLAG_PLAY_SOUND);
			// For "default" the stored URI string is a raw resource id parsed as an integer, and
			// anything else is parsed as a Uri.
			if (clockBean.getMusic().equals("default")) {
				mediaPlayer = MediaPlayer.create(this, Integer.valueOf(clockBean
						.getMusicUri()));
			} else {
				mediaPlayer = MediaPlayer.create(this, Uri.parse(clockBean
						.getMusicUri()));
			}
			// MediaPlayer.create returns null when the source cannot be loaded, so the bundled raw
			// sound is used instead.
			if (mediaPlayer == null) {
				mediaPlayer = MediaPlayer.create(this, R.raw.temp);
			}
			mediaPlayer.setLooping(true);
			runnable = new MyRunnable();
			// fade the ring volume in step by step until it reaches 0.7
			handler = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					// Each message adds 0.05, so volume goes 0.05, 0.10, 0.15 and so on once a
					// second. Once rate is no longer below 0.7 nothing is re-posted, and the last
					// volume set stays.
					rate += 0.05f;
					if (rate < 0.7f) {
						mediaPlayer.setVolume(rate, rate);
						handler.postDelayed(runnable, 1000);
					}
				}

			};
			handler.post(runnable);
			mediaPlayer.setVolume(rate, rate);
			mediaPlayer.start();
		}
		if (clockBean.isVibrate()) {
			vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			// The pattern waits 2000 ms and then vibrates 1000 ms, and repeat index 0 loops it
			// until onStop cancels it.
			vibrator.vibrate(new long[] { 2000, 1000 }, 0);
		}
	}

	public void onCallDelay(View v) {
		onDelayClock();
	}

	public void onCallStop(View v) {
		finish();
	}

	public void onDelayClock() {// 闹钟贪睡
		// ClockService gets the DELAY action with the bean. Finishing then runs onStop's cleanup.
		Intent intent = new Intent(CallAlarmActivity.this, ClockService.class);
		intent.putExtra(ClockService.ACTION, ClockService.DELAY);
		intent.putExtra("clockBean", clockBean);
		startService(intent);
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	protected void onStop() {
		if (keyguardLock != null) {
			keyguardLock.reenableKeyguard();
		}
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
		if (vibrator != null) {
			vibrator.cancel();
		}
		// Volumes go back to the values saved in onCreate before the player is released and the
		// queued fade runnable is removed.
		if (clockBean.isRing()) {
			am.setStreamVolume(AudioManager.STREAM_MUSIC, this.musicCurrent,
					AudioManager.FLAG_PLAY_SOUND);
			am.setStreamVolume(AudioManager.STREAM_RING, this.ringCurrent,
					AudioManager.FLAG_PLAY_SOUND);
			mediaPlayer.release();
			handler.removeCallbacks(runnable);
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	class MyRunnable implements Runnable {
		@Override
		public void run() {
			handler.sendMessage(handler.obtainMessage());
		}
	}
}
