package com.cn.callanix;

import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The program's start in its host, Robolectric: launches MainActivity as Android does and prints
 * the main screen. Run with: mvn -B test -Dtest=MainScreen
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreen {
	@Test
	public void start() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = (ListView) main.findViewById(R.id.mainListView);
		System.out.println("== " + main.getString(R.string.app_name) + " ==");
		for (int i = 0; i < list.getCount(); i++) {
			android.view.View row = list.getAdapter().getView(i, null, list);
			System.out.println(text(row, R.id.time) + "  " + text(row, R.id.type) + "  ["
					+ (((CheckBox) row.findViewById(R.id.select)).isChecked() ? "x" : " ") + "]");
		}
		System.out.println(text(main.getWindow().getDecorView(), R.id.showCountDownText) + " "
				+ text(main.getWindow().getDecorView(), R.id.day) + text(main.getWindow().getDecorView(), R.id.hour)
				+ text(main.getWindow().getDecorView(), R.id.minute) + text(main.getWindow().getDecorView(), R.id.second));
	}

	private static String text(android.view.View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
