/*
 * Shows the stored alarms in a list, lets the user enable, disable, delete, edit or add them, and
 * counts down to the nearest enabled alarm. The list is loaded through DBOperation, and every
 * enable or disable goes both to the database and to ClockService through setClockService.
 * BeanUtils gives the index of the nearest alarm, kept in flag, and its date, kept in minDate.
 * showCountDown splits that date into day, hour, minute and second and starts a MyRunnable and
 * MyHandler loop that ticks them down about once a second. turnType is stored in the "test"
 * preferences under "style" and picks the enter and exit animation pair from IN and OUT whenever
 * SetActivity is opened.
 */
package com.cn.callanix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.landerix.ClockBean;
import com.cn.callanix.service.ClockService;
import com.cn.db.DBOperation;
import com.cn.beldelix.BeanUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

/**
 * Serves as its own list-click and gesture listener; IN and OUT are reached unqualified through
 * IData and are used as paired animation resource arrays.
 */
public class MainActivity extends Activity implements AdapterView.OnItemClickListener,
		GestureDetector.OnGestureListener, IData
{
	private GestureDetector gDetector = null;
	private ListView listView = null;
	private ArrayList<ClockBean> clockBeans = null;
	private ImageView imageView = null;
	/**
	 * Animation choice: a value from 0 to IN.length-1 indexes IN and OUT, -1 means pick one at
	 * random on the next screen change, and -2 means no animation override.
	 */
	private int turnType = -1;
	/**
	 * minDate is the next ring time of the alarm at position flag, or null when none is enabled;
	 * day to second hold the remaining time that MyHandler counts down.
	 */
	private Date minDate = null;
	private int day = 0;
	private int hour = 0;
	private int minute = 0;
	private int second = 0;
	private TextView tv_day = null;
	private TextView tv_hour = null;
	private TextView tv_minute = null;
	private TextView tv_second = null;
	private MyHandler handler = null;
	private MyRunnable runnable = null;
	private static final int REQUESTTOSET = 1;
	/**
	 * Position in clockBeans of the alarm being counted down, or -1 when BeanUtils finds no
	 * enabled alarm.
	 */
	private int flag;

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		initView();
		showMainListView();
		gDetector = new GestureDetector(this);
		onCheckFirstBoot();
	}

	protected void onResume()
	{
		super.onResume();
		// Recomputed on every resume, so changes saved in onActivityResult, which runs just before
		// this, reach the countdown.
		flag = BeanUtils.getAllLatestDate(clockBeans);
		// A fresh handler each time; onPause has already removed the runnable from the previous
		// one.
		handler = new MyHandler();
		if (flag == -1)
		{
			// No enabled alarm: minDate is cleared and showCountDown zeroes day to second, which
			// shows the noneclock text.
			minDate = null;
			showCountDown();
		}
		else
		{
			minDate = BeanUtils.getClockBeanLatestDate(clockBeans.get(flag));
			showCountDown();
			// The stored style is reread here and in onActivityResult.
			turnType = getSharedPreferences("test", MODE_PRIVATE).getInt(
					"style", -1);
			// 当剩余为随机时，由于重新启动，改为随机
			if (turnType == IN.length)
			{
				turnType = -1;
			}
		}
	}

	protected void onStart()
	{
		super.onStart();
	}

	protected void onPause()
	{
		super.onPause();
		if (handler != null)
		{
			// Stops the per-second tick while the screen is hidden; onResume starts a new one.
			handler.removeCallbacks(runnable);
		}
	}

	public boolean onTouchEvent(MotionEvent event)
	{
		return gDetector.onTouchEvent(event);
	}

	public boolean onCreateOptionsMenu(Menu menu)
	{
		menu.add(0, 0, 0, R.string.set);
		menu.add(0, 1, 1, R.string.about);
		return super.onCreateOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem item)
	{

		if (item.getItemId() == 0)
		{

			new AlertDialog.Builder(this).setTitle(R.string.set)
					.setItems(getResources().getStringArray(R.array.style),
							new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog,
										int which)
								{
									SharedPreferences sharedPreferences = getSharedPreferences(
											"test", MODE_PRIVATE);
									SharedPreferences.Editor editor = sharedPreferences.edit();
									turnType = which;
									// The style list has IN.length animation entries followed by
									// two more: the first maps to -1 (random each time) and the
									// second to -2 (no animation). Example: if IN had four
									// entries, which 4 would store -1 and which 5 would store -2.
									if (turnType == IN.length)
									{
										turnType = -1;
									}
									if (turnType == IN.length + 1)
									{
										turnType = -2;
									}
									editor.putInt("style", turnType);
									editor.commit();

								}
							}).show();
		}
		else if (item.getItemId() == 1)
		{
			new AlertDialog.Builder(this)
					.setTitle(R.string.about)
					.setMessage(R.string.aboutus)
					.setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener()
							{

								public void onClick(DialogInterface dialog,
										int which)
								{
									dialog.dismiss();

								}
							}).show();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 检查应用是否第一次使用
	 */
	public void onCheckFirstBoot()
	{
		SharedPreferences preferences = getSharedPreferences("test",
				MODE_PRIVATE);
		// Defaults to true when the key is absent, and onDestroy clears the whole file, so every
		// launch after a destroy starts ClockService with FIRSTBOOT again.
		boolean isFirstRun = preferences.getBoolean("isFirst", true);
		if (isFirstRun)
		{
			Intent intent = new Intent(this, ClockService.class);
			intent.putExtra(ClockService.ACTION, ClockService.FIRSTBOOT);
			startService(intent);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("isFirst", false);
			editor.commit();
		}
	}

	/**
	 * 使应用退出时，除了会保存已存类容外，其他都清空
	 */
	protected void onDestroy()
	{
		// Also drops "style", so after a restart getInt returns its default -1 and animations go
		// back to random.
		getSharedPreferences("test", MODE_PRIVATE).edit().clear().commit();
		super.onDestroy();
	}

	/**
	 *设置完闹钟之后，保存或删除，调回主界面 此时所有信息都保存到数据库中了，重新从数据库中加载 并设置一个闹钟，进行更新操作
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// The stored style replaces the animation picked for SetActivity after any return from it.
		turnType = getSharedPreferences("test", MODE_PRIVATE).getInt("style", -1);
		if (data != null && requestCode == REQUESTTOSET && resultCode == SetActivity.SAVE)
		{
			// MIN_VALUE means no id extra (a cancel), -1 means a new alarm was saved, and a
			// positive value is the database id of an edited alarm.
			int id = data.getIntExtra("id", Integer.MIN_VALUE);
			// 可能是保存，可能是删除，也可能是取消
			if (id != Integer.MIN_VALUE)
			{
				if (id == -1)
				{
					// The list is reloaded first so the new alarm is present, and its last entry
					// is taken as the one just saved and registered with the service.
					showMainListView();
					setClockService(new DBOperation(this)
							.getClockBean(clockBeans.get(clockBeans.size() - 1)
									.getId()), true);
					Toast.makeText(this, R.string.savesucessed,
							Toast.LENGTH_SHORT).show();
				}
				else if (id > 0)
				{
					showMainListView();
					// Positions may have changed after the reload, so the edited alarm is found by
					// database id rather than by row.
					for (int i = 0; i < clockBeans.size(); i++)
					{
						if (clockBeans.get(i).getId() == id)
						{
							setClockService(new DBOperation(this)
									.getClockBean(clockBeans.get(i).getId()),
									true);
							break;
						}
					}
					Toast.makeText(this, R.string.savesucessed,
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * 初始化布局和监听
	 */
	public void initView()
	{
		tv_day = (TextView) findViewById(R.id.day);
		tv_hour = (TextView) findViewById(R.id.hour);
		tv_minute = (TextView) findViewById(R.id.minute);
		tv_second = (TextView) findViewById(R.id.second);
		listView = (ListView) findViewById(R.id.mainListView);
		listView.setOnItemClickListener(this);
	}

	/**
	 * 显示闹钟列表
	 */
	public void showMainListView()
	{
		// Replaces clockBeans, so positions stored in rows, in flag and in the checkbox tags all
		// refer to this new list.
		clockBeans = new DBOperation(this).getClockList(true);
		listView.setAdapter(new MainBaseAdapter());
	}

	/**
	 * 点击一个列表，进入闹钟设置
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{

		Intent intent = new Intent();
		intent.setClass(this, SetActivity.class);
		intent.putExtra("clockBean", clockBeans.get(position));
		startActivityForResult(intent, REQUESTTOSET);

		// A random pick is stored back into turnType, so later screen changes reuse that animation
		// until onActivityResult rereads the stored style.
		if (turnType != -2)
		{
			if (turnType == -1)
			{
				turnType = new Random(System.currentTimeMillis())
						.nextInt(IN.length);
			}
			overridePendingTransition(IN[turnType], OUT[turnType]);
		}
	}

	/**
	 * 点击checkBox,把闹钟添加到服务中，使之开始工作，更新界面的倒计时
	 */
	public void onSelect(View view)
	{

		CheckBox checkBox = (CheckBox) view;
		// MainBaseAdapter.getView stored the row position in imeOptions; it indexes clockBeans.
		int id = checkBox.getImeOptions();
		clockBeans.get(id).setAble(checkBox.isChecked());

		if (checkBox.isChecked())
		{
			Toast.makeText(this, R.string.savesucessed, Toast.LENGTH_SHORT)
					.show();
			// setClockService gets a fresh bean from the database by id, marks it enabled there
			// and sends it to ClockService.
			setClockService(new DBOperation(this).getClockBean(clockBeans.get(
					id).getId()), true);
			Date temp = BeanUtils
					.getClockBeanLatestDate(clockBeans.get(id));
			// Only a sooner alarm replaces the one being counted; otherwise the running countdown
			// is left alone.
			if (minDate == null || temp.getTime() < minDate.getTime())
			{
				flag = id;
				minDate = temp;
				showCountDown();
			}
		}
		else
		{
			Toast.makeText(this, R.string.deletesucessed, Toast.LENGTH_SHORT)
					.show();
			setClockService(new DBOperation(this).getClockBean(clockBeans.get(
					id).getId()), false);
			// Disabling the counted alarm forces a full rescan; a result of -1 leaves minDate
			// null, so showCountDown zeroes the display and starts no tick loop.
			if (id == flag)
			{
				flag = BeanUtils.getAllLatestDate(clockBeans);
				if (flag == -1)
				{
					minDate = null;
				}
				else
				{
					minDate = BeanUtils
							.getClockBeanLatestDate(clockBeans.get(flag));

				}
				showCountDown();
			}
		}

	}

	/**
	 * 点击删除图标，产生一个对话框，提示确定或取消删除 如果是确定，直接删除数据库，界面和服务
	 */
	public void onDelete(View view)
	{

		// Kept in a field so the dialog's click listener can read the row position from the icon's
		// content description.
		imageView = (ImageView) view;
		new AlertDialog.Builder(this).setTitle(R.string.delete)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
				{

					public void onClick(DialogInterface dialog, int which)
					{
						int id = Integer.valueOf(imageView
								.getContentDescription().toString());
						onRealDelete(id);

					}
				}).setNegativeButton(R.string.cancel, null)
				.setMessage(R.string.request).show();

	}

	/**
	 * 在主界面中删除
	 */
	public void onRealDelete(int id)
	{
		// The service is told to drop an enabled alarm before its row is deleted, because
		// setClockService looks the bean up in the database by id.
		if (clockBeans.get(id).isAble())
		{
			setClockService(new DBOperation(this).getClockBean(clockBeans.get(
					id).getId()), false);
		}
		new DBOperation(this).deleteDB(clockBeans.get(id).getId());
		showMainListView();

		// flag is recomputed when the deleted position is at or above it, as the rows after it move up.
		if (id <= flag)
		{
			flag = BeanUtils.getAllLatestDate(clockBeans);
			if (flag == -1)
			{
				minDate = null;
			}
			else
			{
				minDate = BeanUtils.getClockBeanLatestDate(clockBeans.get(flag));

			}
			showCountDown();
		}
	}

	/**
	 * 设置闹钟服务 需要加入或删除时，可以点击checkboxj进行操作，或者在删除时操作
	 */
	public void setClockService(ClockBean clockBean, boolean isAdd)
	{
		// The database enable state is written before the service is told, both when adding and
		// when removing; ADD carries the whole bean and DELETE only the id.
		new DBOperation(this).setAble(clockBean.getId(), isAdd);
		Intent intent = new Intent(this, ClockService.class);
		// 加或是删除
		if (isAdd)
		{
			intent.putExtra(ClockService.ACTION, ClockService.ADD);
			intent.putExtra("clockBean", clockBean);
		}
		else
		{
			intent.putExtra("id", clockBean.getId());
			intent.putExtra(ClockService.ACTION, ClockService.DELETE);

		}
		startService(intent);
	}

	/**
	 * 点击底部添加按钮，设置一个新的闹钟
	 */
	public void toSet(View view)
	{

		Intent intent = new Intent();
		intent.setClass(this, SetActivity.class);
		intent.putExtra("clockBean", (ClockBean) null);
		startActivityForResult(intent, REQUESTTOSET);
		if (turnType != -2)
		{
			if (turnType == -1)
			{
				turnType = new Random(System.currentTimeMillis())
						.nextInt(IN.length);
			}
			overridePendingTransition(IN[turnType], OUT[turnType]);
		}
	}

	public boolean onDown(MotionEvent e)
	{
		return false;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY)
	{
		// Picks one of four indices into IN and OUT from the stronger fling axis: horizontal gives
		// RIGHT for positive x velocity or LEFT otherwise, vertical gives DOWN for positive y
		// velocity or UP. Example: velocityX -800 and velocityY 300 give LEFT, and toSet then
		// opens a new alarm with that animation.
		int horizontal = velocityX > 0 ? RIGHT : LEFT;
		int vertical = velocityY > 0 ? DOWN : UP;
		turnType = Math.abs(velocityX) > Math.abs(velocityY) ? horizontal : vertical;
		toSet(null);
		return true;
	}

	public void onLongPress(MotionEvent e)
	{
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY)
	{
		return false;
	}

	public void onShowPress(MotionEvent e)
	{
	}

	public boolean onSingleTapUp(MotionEvent e)
	{
		return false;
	}

	/**
	 * 过滤布局的内容 如果每天都响，比如每天响，或者每天都不响 如果每周都响，或者每周都不响
	 * 如果周一到周五都响，或者周一到周五都不响
	 * 否则，输出都有哪些表示标识的内容，比如周一 周三 周五都响
	 */
	public String getDayType(boolean[] type)
	{

		// Index 0 of type is Sunday and is listed last. isWork needs days 1 to 5 set and 6 and 0
		// clear, isWeek needs the reverse, and isEvery needs every entry set.
		boolean isWeek = true;
		boolean isWork = true;
		boolean isEvery = true;
		StringBuffer typeText = new StringBuffer("");
		String[] dayArray = getResources().getStringArray(R.array.day);
		// Set days from index 1 up are collected, each followed by a separator, while the three
		// flags are narrowed.
		for (byte i = 0; i < type.length; i++)
		{
			if (type[i] && i > 0)
			{
				typeText.append(dayArray[i] + ", ");
			}

			if (isEvery)
			{
				if (!type[i])
				{
					isEvery = false;
				}
			}

			if (isWeek && isWeek(i))
			{
				if (!type[i])
				{
					isWeek = false;
					if (isEvery)
					{
						isEvery = false;
					}
				}
			}
			if (isWeek && isWork(i))
			{
				if (type[i])
				{
					isWeek = false;
				}
			}
			if (isWork && isWeek(i))
			{
				if (type[i])
				{
					isWork = false;
				}
			}
			if (isWork && isWork(i))
			{
				if (!type[i])
				{
					isWork = false;
					if (isEvery)
					{
						isEvery = false;
					}
				}
			}
		}
		// Checked in this order; when every day is set, isWork and isWeek are already false, so
		// the everyday text wins.
		if (isWork)
		{
			return getString(R.string.workday);
		}
		if (isWeek)
		{
			return getString(R.string.weekday);
		}
		if (isEvery)
		{
			return getString(R.string.everyday);
		}
		// Example: type {false,true,false,true,false,true,false,false} fails all three tests and
		// gives days 1, 3 and 5 with the last ", " trimmed; with nothing set the never text is
		// returned.
		if (type[0])
		{
			typeText.append(dayArray[0]);
		}
		else
		{
			if (typeText.length() == 0)
			{
				return getString(R.string.never);
			}
			typeText.setLength(typeText.length() - 2);
		}
		return typeText.toString();

	}

	/**
	 * 是否是周末
	 * 
	 * @param day
	 *            ture 周末
	 */
	public boolean isWeek(byte day)
	{
		return day == 6 || day == 0;
	}

	/**
	 * 是否是周一至周五
	 * 
	 * @param day
	 *            true 周一至周五
	 */
	public boolean isWork(byte day)
	{
		return day < 6 && day > 0;
	}

	/**
	 * 显示倒计时
	 */
	public void showCountDown()
	{

		if (minDate != null)
		{
			// Whole seconds until minDate, split by 86400, 3600 and 60. Example: 93784 seconds
			// gives 1 day, 2 hours, 3 minutes and 4 seconds.
			int time = (int) ((minDate.getTime() - System.currentTimeMillis()) / 1000);
			day = time / (60 * 24 * 60);
			time = time % (60 * 24 * 60);
			hour = time / (60 * 60);
			time = time % (60 * 60);
			minute = time / 60;
			second = time % 60;
		}
		else
		{
			day = 0;
			hour = 0;
			minute = 0;
			second = 0;
		}

		setDayHourMinuteSecond();
		// The previous runnable is removed first, so a second tick loop does not start beside the
		// first.
		if (runnable != null)
		{
			handler.removeCallbacks(runnable);
		}
		if (flag != -1)
		{
			runnable = new MyRunnable();
			// First tick after 5 ms; MyHandler then reposts every 999 ms.
			handler.postDelayed(runnable, 5);
		}
	}

	/**
	 * 设置时间轴
	 */
	public void setDayHourMinuteSecond()
	{

		// Leading units that are zero stay blank, and once one unit is shown every smaller unit is
		// shown too. Example: 0 days, 0 hours, 5 minutes and 3 seconds show blank, blank, 05分,
		// 03秒. When all are zero, the seconds view shows the noneclock text.
		boolean isNoneClock = true;
		// 天
		if (day != 0)
		{
			tv_day.setText("0" + day + "天");
			isNoneClock = false;
		}
		else
		{
			tv_day.setText("");
		}
		// 小时
		if (hour != 0 || !isNoneClock)
		{
			tv_hour.setText((hour < 10 ? ("0" + hour) : (hour + "")) + "时");
			isNoneClock = false;
		}
		else
		{
			tv_hour.setText("");
		}
		// 分
		if (minute != 0 || !isNoneClock)
		{
			tv_minute.setText((minute < 10 ? ("0" + minute) : (minute + ""))
					+ "分");
			isNoneClock = false;
		}
		else
		{
			tv_minute.setText("");
		}

		if (second != 0 || !isNoneClock)
		{
			tv_second.setText((second < 10 ? ("0" + second) : (second + ""))
					+ "秒");
			isNoneClock = false;
		}
		else
		{
			tv_second.setText("");
		}
		if (isNoneClock)
		{
			tv_second.setText(R.string.noneclock);
		}
	}

	/**
	 * 自定义的BaseAdapter
	 * 
	 */
	class MainBaseAdapter extends BaseAdapter
	{
		public int getCount()
		{
			return clockBeans.size();
		}

		public Object getItem(int position)
		{
			return null;
		}

		public long getItemId(int position)
		{
			return position;
		}

		/**
		 * Each row is inflated anew, and its position is written into the checkbox imeOptions and
		 * into the delete icon's content description so onSelect and onDelete can map a click back
		 * to clockBeans.
		 */
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ClockBean clockBean = clockBeans.get(position);

			ViewGroup viewGroup = (ViewGroup) getLayoutInflater().inflate(
					R.layout.mainlistview, null);
			CheckBox checkBox = (CheckBox) viewGroup.findViewById(R.id.select);
			checkBox.setImeOptions(position);
			checkBox.setChecked(clockBean.isAble());

			ImageView imageView = (ImageView) viewGroup
					.findViewById(R.id.delete);
			imageView.setContentDescription(position + "");

			TextView time = (TextView) viewGroup.findViewById(R.id.time);
			time.setText(clockBean.getTime());
			String typeText = getDayType(clockBean.getType());
			TextView type = (TextView) viewGroup.findViewById(R.id.type);
			type.setText(typeText);
			return viewGroup;
		}
	}

	class MyHandler extends Handler
	{
		public void handleMessage(Message msg)
		{

			super.handleMessage(msg);
			// Takes one second away and borrows up the chain: a second below 0 becomes 59 and
			// takes one minute, a minute below 0 takes one hour, an hour below 0 takes one day.
			// All four units are then redrawn.
			second--;
			if (second < 0)
			{
				second += 60;
				minute--;
				if (minute < 0)
				{
					minute += 60;
					hour--;
					if (hour < 0)
					{
						hour += 24;
						day--;
						if (day < 0)
						{
							// Counting past zero ends the loop: all units are set to zero and no
							// tick is posted again.
							day = 0;
							hour = 0;
							minute = 0;
							second = 0;
							return;
						}
					}
				}
			}
			setDayHourMinuteSecond();
			// Schedules the next tick; the runnable sends the message that brings control back
			// here.
			handler.postDelayed(runnable, 999);
		}
	}

	class MyRunnable implements Runnable
	{
		public void run()
		{
			// Turns each delayed post into a message, so the counting runs in handleMessage on the
			// handler's thread.
			handler.sendMessage(handler.obtainMessage());
		}
	}
}
