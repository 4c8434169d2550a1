/*
 * Drives the ring screen end to end. An alarm is stored, a boot broadcast makes ClockService
 * schedule it, and the intent held by the first scheduled alarm starts CallAlarmActivity. The
 * tests check what the screen shows, plays and vibrates, and what Stop restores and Snooze
 * schedules. They also check that a wake lock taken with the screen off ends released, and that a
 * tone which cannot be opened falls back to the default one.
 */
package com.cn.callanix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.PowerManager;
import android.os.Vibrator;

import com.cn.callanix.service.ClockService;
import com.cn.db.DBOperation;
import com.cn.landerix.ClockBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;

public class CallAlarmActivityTest extends Host {
	/**
	 * The tone ring registers as playable media, and the tone the fallback test expects the player
	 * to end up on.
	 */
	private static final String DEFAULT_TONE = "android.resource://com.cn.callanix/2131034112";

	/** Registers the alarm as at boot and starts the ring screen with the intent that was scheduled. */
	private ActivityController<CallAlarmActivity> ring(String tone) {
		// Gives the shadow player media info for this URI, so setting it as a data source
		// succeeds.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(tone)), new ShadowMediaPlayer.MediaInfo());
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Idling lets the boot receiver run and queue its service command, which runService then
		// carries out to schedule the alarms.
		idle(0);
		runService();
		// The first scheduled alarm's PendingIntent holds the intent the ring screen is started
		// with.
		Intent scheduled = shadowOf(alarms().get(0).operation).getSavedIntent();
		return Robolectric.buildActivity(CallAlarmActivity.class, scheduled).setup();
	}

	private static MediaPlayer player(CallAlarmActivity call) {
		// Reads the private mediaPlayer field by reflection so its shadow's state and data source
		// can be checked.
		return ReflectionHelpers.getField(call, "mediaPlayer");
	}

	@Test
	public void ringShowsPlaysAndVibratesAndStopRestores() {
		AudioManager audio = app.getSystemService(AudioManager.class);
		// Distinct starting volumes let the end of the test tell that both streams went back to
		// these exact values.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
		audio.setStreamVolume(AudioManager.STREAM_RING, 2, 0);
		// Host.store saves the label 起床 with ring and vibrate on, which the screen shows and acts
		// on.
		store("06:00", "1111111", true);
		ActivityController<CallAlarmActivity> controller = ring(DEFAULT_TONE);
		CallAlarmActivity call = controller.get();
		assertTrue(text(call, R.id.title).startsWith("时间："));
		assertEquals("起床", text(call, R.id.content));
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player(call)).getState());
		assertTrue(player(call).isLooping());
		// While ringing, the music stream sits at two thirds of its maximum with integer division;
		// a maximum of 15, for example, gives 10.
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 2 / 3,
				audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		Vibrator vibrator = app.getSystemService(Vibrator.class);
		assertTrue(shadowOf(vibrator).isVibrating());
		// Vibrator patterns alternate off and on times, so this waits 2000 ms and then vibrates
		// for 1000 ms.
		assertArrayEquals(new long[] { 2000, 1000 }, shadowOf(vibrator).getPattern());

		call.findViewById(R.id.callStop).performClick();
		assertTrue(call.isFinishing());
		// The restores are checked only after pause, stop and destroy have all run.
		controller.pause().stop().destroy();
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_RING));
		assertFalse(shadowOf(vibrator).isVibrating());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player(call)).getState());
	}

	@Test
	public void snoozeWithAChosenToneSchedulesOneShotAfterTheSnoozeMinutes() {
		String tone = "content://media/internal/audio/media/3";
		// The alarm repeats on Sunday only, with a 10-minute snooze, ring on, vibrate off and a
		// content URI as its tone.
		new DBOperation(app).insertDB(new ClockBean(-1, "06:00", days("1000000"), 10, "null", "系统铃声",
				true, false, true, tone));
		CallAlarmActivity call = ring(tone).get();
		// The player must be set to the stored tone, not to the default.
		assertEquals(DataSource.toDataSource(app, Uri.parse(tone)), shadowOf(player(call)).getDataSource());
		call.findViewById(R.id.callDelay).performClick();
		assertTrue(call.isFinishing());
		long now = System.currentTimeMillis();
		// The first command queued after the Snooze click is DELAY.
		assertEquals(ClockService.DELAY, runService().get(0).getIntExtra(ClockService.ACTION, -1));
		// The boot alarm repeats weekly, so the snooze is whichever scheduled alarm has a zero
		// interval; the list order is not relied on.
		ScheduledAlarm snooze = alarms().get(0).interval == 0 ? alarms().get(0) : alarms().get(1);
		assertEquals(0, snooze.interval);
		// The snooze must fire 10 × 60 000 = 600 000 ms after the click, with 2 s allowed for the
		// time between the click and the check.
		assertTrue(Math.abs(now + 10 * 60 * 1000L - snooze.triggerAtTime) < 2000);
		assertEquals(CallAlarmActivity.class.getName(),
				shadowOf(snooze.operation).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void ringWithTheScreenOffSurvivesBeingStoppedTwice() {
		// With the screen reported off, the ring screen holds a wake lock. Stopping, restarting
		// and stopping again must not fail and must leave the lock released.
		shadowOf(app.getSystemService(PowerManager.class)).setIsScreenOn(false);
		store("06:00", "1111111", true);
		ActivityController<CallAlarmActivity> controller = ring(DEFAULT_TONE);
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		controller.pause().stop().restart().resume().pause().stop();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void toneThatCannotBeOpenedRingsTheDefault() {
		String tone = "content://media/internal/audio/media/9";
		// Opening this URI throws IOException. The activity must therefore fall back to the
		// default tone and still start playing it.
		ShadowMediaPlayer.addException(DataSource.toDataSource(app, Uri.parse(tone)), new IOException());
		new DBOperation(app).insertDB(new ClockBean(-1, "06:00", days("1111111"), 5, "null", "系统铃声",
				true, false, true, tone));
		// Only the default tone is registered as playable here.
		CallAlarmActivity call = ring(DEFAULT_TONE).get();
		assertEquals(DataSource.toDataSource(app, Uri.parse(DEFAULT_TONE)), shadowOf(player(call)).getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player(call)).getState());
	}
}
