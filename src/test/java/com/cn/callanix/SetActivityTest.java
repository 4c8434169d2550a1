/*
 * Exercises the edit screen opened from a row of the main screen. Each of its seven rows opens its
 * own picker, and Save returns the result to the main screen, which stores the alarm and sends
 * ClockService an ADD command. Cancel, a cancelled days dialog and a silent ringtone pick must
 * each leave the stored alarm as it was. A content provider registered under the media authority
 * supplies two songs, so picking and previewing an own song can be checked, including one the
 * player cannot open.
 */
package com.cn.callanix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

import com.cn.callanix.service.ClockService;
import com.cn.db.DBOperation;
import com.cn.landerix.ClockBean;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;

import java.util.List;

public class SetActivityTest extends Host {
	/**
	 * Set by edit, which each test calls first; the rest of each test works through these fields.
	 */
	private ActivityController<MainActivity> main;
	private ActivityController<SetActivity> setScreen;
	private SetActivity set;
	private ListView rows;

	/** Launches the main screen with one stored alarm and opens it for editing. */
	private ClockBean edit() {
		ClockBean bean = store("07:30", "0111110", true);
		main = launch();
		// Runs the commands queued by launch, so later checks see only those sent by the edit.
		runService();
		// Clicking the row asks for SetActivity with that alarm, and openSet starts it from that
		// request.
		clickRow((ListView) main.get().findViewById(R.id.mainListView), 0);
		setScreen = openSet(main.get());
		set = setScreen.get();
		rows = (ListView) set.findViewById(R.id.setListView);
		return bean;
	}

	@Test
	public void editChangesEveryFieldAndSaveStoresThem() {
		ClockBean bean = edit();
		assertEquals("修改闹钟", text(set, R.id.first));
		clickRow(rows, 0);
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// The time row's picker is set to 08:05 and confirmed.
		time.updateTime(8, 5);
		press(DialogInterface.BUTTON_POSITIVE);
		clickRow(rows, 1);
		// SELF opens the per-day dialog. Clicking items 0 and 5 turns Sunday on and Friday off, so
		// 0111110 becomes 1111100.
		shadowOf(dialog()).clickOnItem(SetActivity.SELF);
		shadowOf(dialog()).clickOnItem(0);
		shadowOf(dialog()).clickOnItem(5);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("星期一, 星期二, 星期三, 星期四, 星期日", text(row(rows, 1), R.id.textInfo));
		clickRow(rows, 2);
		((SeekBar) ((ViewGroup) dialog().getListView().getAdapter().getView(0, null, null))
				.findViewById(R.id.seekBar)).setProgress(10);
		press(DialogInterface.BUTTON_POSITIVE);
		clickRow(rows, 3);
		((EditText) shadowOf(dialog()).getView()).setText("开会");
		press(DialogInterface.BUTTON_POSITIVE);
		// Tone item 0 starts the system ringtone picker. Its result is handed back here with the
		// picked URI, which is saved with the name 系统铃声.
		clickRow(rows, 4);
		shadowOf(dialog()).clickOnItem(0);
		Uri tone = Uri.parse("content://media/internal/audio/media/3");
		shadowOf(set).receiveResult(shadowOf(set).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
		// Rows 5 and 6 toggle ring and vibrate, which Host.store saved as true, so both end false.
		clickRow(rows, 5);
		clickRow(rows, 6);
		set.findViewById(R.id.save).performClick();
		back(main, set);

		ClockBean saved = new DBOperation(app).getClockBean(bean.getId());
		assertEquals("08:05", saved.getTime());
		assertArrayEquals(days("1111100"), saved.getType());
		assertEquals(10, saved.getDelay());
		assertEquals("开会", saved.getText());
		assertEquals("系统铃声", saved.getMusic());
		assertEquals(tone.toString(), saved.getMusicUri());
		assertFalse(saved.isRing());
		assertFalse(saved.isVibrate());
		Intent sent = runService().get(0);
		assertEquals(ClockService.ADD, sent.getIntExtra(ClockService.ACTION, -1));
		// The ADD command carries the edited alarm under clockBean.
		assertEquals("08:05", ((ClockBean) sent.getSerializableExtra("clockBean")).getTime());
	}

	@Test
	public void ownAudioIsPickedFromTheMediaStore() {
		// Media queries now go to Songs, which returns Rain and Birds.
		ShadowContentResolver.registerProviderInternal("media", new Songs());
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse("/sdcard/b.mp3")),
				new ShadowMediaPlayer.MediaInfo());
		ClockBean bean = edit();
		clickRow(rows, 4);
		// Tone item 1 lists own audio, and picking item 1 there chooses Birds.
		shadowOf(dialog()).clickOnItem(1);
		shadowOf(dialog()).clickOnItem(1);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Birds", text(row(rows, 4), R.id.textInfo));
		set.findViewById(R.id.save).performClick();
		back(main, set);
		ClockBean saved = new DBOperation(app).getClockBean(bean.getId());
		assertEquals("Birds", saved.getMusic());
		// The song's file path is saved as the music URI.
		assertEquals("/sdcard/b.mp3", saved.getMusicUri());
	}

	@Test
	public void cancelStoresAndSendsNothing() {
		ClockBean bean = edit();
		clickRow(rows, 0);
		((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(9, 0);
		press(DialogInterface.BUTTON_POSITIVE);
		set.findViewById(R.id.cancel).performClick();
		back(main, set);
		assertEquals("07:30", new DBOperation(app).getClockBean(bean.getId()).getTime());
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void cancelledDaysAndASilentPickChangeNothing() {
		ClockBean bean = edit();
		clickRow(rows, 1);
		shadowOf(dialog()).clickOnItem(SetActivity.SELF);
		// Sunday is toggled and the dialog dismissed with the negative button, so the workday set
		// must stay.
		shadowOf(dialog()).clickOnItem(0);
		press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("工作日", text(row(rows, 1), R.id.textInfo));
		clickRow(rows, 4);
		shadowOf(dialog()).clickOnItem(0);
		shadowOf(set).receiveResult(shadowOf(set).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, (Uri) null));
		set.findViewById(R.id.save).performClick();
		back(main, set);
		ClockBean saved = new DBOperation(app).getClockBean(bean.getId());
		assertArrayEquals(days("0111110"), saved.getType());
		assertEquals("default", saved.getMusic());
	}

	@Test
	public void previewSkipsAnUnplayableSongAndStopsWhenTheDialogIsLeft() {
		ShadowContentResolver.registerProviderInternal("media", new Songs());
		// a.mp3 throws on open and b.mp3 plays. After the failed Rain preview, picking Birds must
		// leave a started player.
		ShadowMediaPlayer.addException(DataSource.toDataSource(app, Uri.parse("/sdcard/a.mp3")), new IOException());
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse("/sdcard/b.mp3")),
				new ShadowMediaPlayer.MediaInfo());
		edit();
		clickRow(rows, 4);
		shadowOf(dialog()).clickOnItem(1);
		shadowOf(dialog()).clickOnItem(0);
		shadowOf(dialog()).clickOnItem(1);
		MediaPlayer player = ReflectionHelpers.getField(set, "player");
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
		// Cancelling the dialog, once the looper has run its listeners, must end the preview
		// player.
		dialog().cancel();
		idle(0);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		clickRow(rows, 4);
		shadowOf(dialog()).clickOnItem(1);
		shadowOf(dialog()).clickOnItem(1);
		// The new preview replaces the player field, and destroying the screen must end that
		// player.
		player = ReflectionHelpers.getField(set, "player");
		setScreen.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
	}

	/** The media store's audio list: two songs. */
	public static class Songs extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
			MatrixCursor songs = new MatrixCursor(columns);
			for (String[] song : new String[][] { { "Rain", "/sdcard/a.mp3" }, { "Birds", "/sdcard/b.mp3" } }) {
				// Column order follows the projection. If the first requested column is TITLE,
				// each row is title then path; otherwise it is path then title, so only these two
				// columns can be asked for.
				songs.addRow(columns[0].equals(MediaStore.Audio.Media.TITLE) ? song
						: new String[] { song[1], song[0] });
			}
			return songs;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String where, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String where, String[] args) {
			return 0;
		}
	}
}
