/*
 * Stores five alarms whose day sets cover no day, Sunday alone, Saturday alone, alternate days and
 * every day, then reads them back through both list readers. This checks that each set survives
 * the day column unchanged and that getClockList(false) returns only the enabled alarms, in
 * insertion order.
 */
package com.cn.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.cn.callanix.Host;
import com.cn.landerix.ClockBean;
import com.cn.landerix.SimpleBean;

import org.junit.Test;

import java.util.ArrayList;

public class DBOperationTest extends Host {
	@Test
	public void everyDaySetSurvivesTheBitsAndTheEnabledListSkipsTheRest() {
		String[] sets = { "0000000", "1000000", "0000001", "0101010", "1111111" };
		for (int i = 0; i < sets.length; i++) {
			// The times run from 06:00 to 06:04, and the even indexes are enabled, so 06:00, 06:02
			// and 06:04 are the three expected back.
			store("06:0" + i, sets[i], i % 2 == 0);
		}
		ArrayList<ClockBean> all = new DBOperation(app).getClockList(true);
		ArrayList<SimpleBean> simple = new DBOperation(app).getSimpleList();
		for (int i = 0; i < sets.length; i++) {
			// The day digits serve as the failure message, naming the set that did not survive.
			assertArrayEquals(sets[i], days(sets[i]), all.get(i).getType());
			assertArrayEquals(sets[i], days(sets[i]), simple.get(i).getType());
		}
		ArrayList<ClockBean> enabled = new DBOperation(app).getClockList(false);
		assertEquals(3, enabled.size());
		assertEquals("06:00", enabled.get(0).getTime());
		assertEquals("06:02", enabled.get(1).getTime());
		assertEquals("06:04", enabled.get(2).getTime());
	}
}
