package com.cn.callanix;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The program's start in its host, Robolectric: launches MainActivity as Android does and prints
 * the main screen. Run with: mvn -B test -Dtest=MainScreen
 */
public class MainScreen extends Host {
	@Test
	public void start() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = (ListView) main.findViewById(R.id.mainListView);
		System.out.println("== " + main.getString(R.string.app_name) + " ==");
		for (int i = 0; i < list.getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			boolean on = ((CheckBox) row.findViewById(R.id.select)).isChecked();
			System.out.println(text(row, R.id.time) + "  " + text(row, R.id.type) + "  [" + (on ? "x" : " ") + "]");
		}
		System.out.println(text(main, R.id.showCountDownText) + " " + countdown(main));
	}
}
