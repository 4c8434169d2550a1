/*
 * Checks how BeanUtils finds when one alarm next rings and which of several alarms rings first.
 * Every alarm is built relative to the current minute, so the expected results hold whenever the
 * tests run.
 */
package com.cn.beldelix;

import static com.cn.callanix.Host.minuteIn;
import static org.junit.Assert.assertEquals;

import com.cn.callanix.R;
import com.cn.landerix.ClockBean;

import org.junit.Test;

import java.util.Arrays;
import java.util.Calendar;

public class BeanUtilsTest {
	private static final long HOUR = 3600 * 1000L;
	private static final long DAY = 24 * HOUR;

	/** An alarm at that minute's time of day, on the week days of the given times from now. */
	private static ClockBean alarm(boolean able, long... fromNow) {
		boolean[] type = new boolean[7];
		for (long each : fromNow) {
			// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one gives the
			// Sunday-first index the day array uses.
			type[minuteIn(each).get(Calendar.DAY_OF_WEEK) - 1] = true;
		}
		Calendar first = minuteIn(fromNow[0]);
		String time = String.format("%02d:%02d", first.get(Calendar.HOUR_OF_DAY), first.get(Calendar.MINUTE));
		return new ClockBean(1, time, type, 5, null, "default", true, true, able, String.valueOf(R.raw.temp));
	}

	/** Compared to the second, as BeanUtils keeps the current millisecond. */
	@Test
	public void latestDateIsTheSoonestDayAndAPassedTimeMovesAWeekOn() {
		// The alarm repeats on the weekday three days ahead and on the weekday two hours ahead, so
		// it must fire in two hours, the sooner of the two.
		assertEquals(minuteIn(2 * HOUR).getTimeInMillis() / 1000,
				BeanUtils.getClockBeanLatestDate(alarm(true, 3 * DAY + 2 * HOUR, 2 * HOUR)).getTime() / 1000);
		// An alarm an hour ago, on that weekday only, has passed, so its next ring is the same
		// minute seven days on.
		assertEquals((minuteIn(-HOUR).getTimeInMillis() + 7 * DAY) / 1000,
				BeanUtils.getClockBeanLatestDate(alarm(true, -HOUR)).getTime() / 1000);
	}

	@Test
	public void soonestAlarmSkipsDisabledOnesAndNoneGivesMinusOne() {
		// The disabled alarm at one hour is skipped, leaving index 2, the enabled alarm at three
		// hours, as the soonest.
		assertEquals(2, BeanUtils.getAllLatestDate(Arrays.asList(alarm(true, 5 * HOUR),
				alarm(false, HOUR), alarm(true, 3 * HOUR))));
		assertEquals(-1, BeanUtils.getAllLatestDate(Arrays.asList(alarm(false, HOUR))));
	}
}
