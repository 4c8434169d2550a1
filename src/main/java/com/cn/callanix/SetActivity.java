/*
 * Lets the user edit one alarm and writes it to the database. The ClockBean comes from the
 * launching intent, or a default is built for the current time, and a fixed seven-row list shows
 * its fields. Tapping a row opens a dialog that edits the bean. While a dialog is open it shares
 * state with the activity through tv_temp (the tapped row's value label), temp_text, forward (the
 * selected index), lists (the dialog's rows) and player (the ring preview). The Save button or a
 * fling persists the bean, sets a result code and finishes with a slide transition. The Cancel
 * button finishes without saving.
 */
package com.cn.callanix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.TimePicker;

import com.cn.landerix.ClockBean;
import com.cn.db.DBOperation;

import java.sql.Time;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class SetActivity extends Activity implements OnItemClickListener, OnGestureListener, IData 
{
	private ListView listView = null;
	private ClockBean clockBean = null;
	/**
	 * Value label of the row whose dialog is open. onItemClick sets it before the dialog opens,
	 * and the dialog's confirm handler writes to it, so it must not be null when OK is pressed.
	 */
	private TextView tv_temp = null;
	/**
	 * Scratch text for the open dialog: the current music title to preselect, the repeat label, or
	 * the reminder text being typed.
	 */
	private String temp_text = "";
	/**
	 * Index of the checked row in the open single-choice dialog, or -1 in the music list when
	 * nothing matches.
	 */
	private int forward;
	private GestureDetector gDetector = null;
	/**
	 * Transition index into IN/OUT. Here -2 skips the animation, -1 picks one at random when
	 * finishing, and onFling sets a direction index.
	 */
	private int turnType = -1;
	/**
	 * Rows of the open dialog's SimpleAdapter. Each map holds "name", "select" and, for music,
	 * "uri".
	 */
	private List<HashMap<String, Object>> lists = null;
	/**
	 * Preview player for the music list. It is released whenever the list closes and again in
	 * onDestroy.
	 */
	private MediaPlayer player = null;
	/**
	 * Working delay value edited by the seek bar. It is copied into the bean only on OK.
	 */
	private int delayTime;
	/**
	 * Result codes sent back to the caller by onSave and onCancel.
	 */
	public static final int SAVE = 0;
	public static final int CANCEL = 1;
	/**
	 * Repeat types. They also serve as row positions in the onSetType dialog and as the values of
	 * forward there.
	 */
	public static final int NEVER = 0;
	public static final int EVERY = 1;
	public static final int WORK = 2;
	public static final int WEEK = 3;
	public static final int SELF = 4;
	/**
	 * Positions of the seven rows. They must match getCount() and the order of the switch cases in
	 * getView and onItemClick.
	 */
	private static final int TIME = 0;
	private static final int TYPE = 1;
	private static final int DELAY = 2;
	private static final int TEXT = 3;
	private static final int MUSIC = 4;
	private static final int RING = 5;
	private static final int VIBRATE = 6;
	
	/**
	 * Positions in the R.array.clockring menu shown by onSetClockRing.
	 */
	private static final int SYSTEMRING = 0;
	private static final int USERRING = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set);
		// initView must run before the list is shown, because the adapter reads clockBean on every
		// getView.
		initView();
		showSetListView();
		changeTheOrientation();
		gDetector = new GestureDetector(this);	
		readStyle();
	}
	
	@Override
	protected void onDestroy() 
	{
		// The field is never reset to null after release, so this call can reach a player that a
		// dialog has already released.
		if(player!=null)
		{
			player.release();
		}
		super.onDestroy();
	}
	
	private void readStyle()
	{
		// Reads the "style" key from the private "test" preferences. When it is absent, -1 selects
		// a random transition.
		turnType = getSharedPreferences("test", MODE_PRIVATE).getInt("style", -1);
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		// All activity touches go to the detector so that a fling anywhere outside the list can
		// trigger save.
		return gDetector.onTouchEvent(event);
	}
	
	public void changeTheOrientation()
	{
		Configuration cf = this.getResources().getConfiguration();
		if(cf.orientation==Configuration.ORIENTATION_LANDSCAPE)
		{
			// In landscape the Save and Cancel images each take half the display width, for
			// example 640 px each on a 1280 px screen. The cast requires their parent to be a
			// RelativeLayout.
			int px = getWindowManager().getDefaultDisplay().getWidth()/2;
			ImageView tv_save = (ImageView)findViewById(R.id.save);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)tv_save.getLayoutParams();
			layoutParams.width = px;
			tv_save.setLayoutParams(layoutParams);
			ImageView tv_cancel = (ImageView)findViewById(R.id.cancel);
			RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams)tv_cancel.getLayoutParams();
			layoutParams1.width = px;
			tv_cancel.setLayoutParams(layoutParams1);
		}
	}
	
	public void initView()
	{
		listView = (ListView)findViewById(R.id.setListView);
		listView.setOnItemClickListener(this);
		Intent intent = getIntent();
		// A null extra means a new alarm. Otherwise the title stays as in the layout and the
		// passed bean is edited in place.
		clockBean = (ClockBean)intent.getSerializableExtra("clockBean");	
		if(clockBean==null)
		{
			((TextView)findViewById(R.id.first)).setText(R.string.addclock);
			String hour = "";
			String min = "";
			long time = System.currentTimeMillis();
			Time tim = new Time(time);
			int hours = tim.getHours();
			int minute = tim.getMinutes();
			// Zero-pads both parts so the time is always "HH:mm". For example, 9:05 becomes
			// "09:05", which the TIME click handler later splits on ':'.
			if(hours<10)
			{
				hour = "0"+hours+":";
			}
			else
			{
				hour = String.valueOf(hours)+":";
			}
			if(minute<10)
			{
				min = "0"+minute;
			}
			else
			{
				min = ""+minute;
			}		
			// Index 0 and 6 are weekend slots and 1–5 are work days (see isWeek/isWork), so the
			// default marks the five work days.
			boolean tests[] = new boolean[7];
			for(int i=0;i<tests.length;i++)
			{
				tests[i] = false;
			}
			tests[1] = true;
			tests[2] = true;
			tests[3] = true;
			tests[4] = true;
			tests[5] = true;
			clockBean = new ClockBean(-1, hour+min, tests, 2, null, "default", true, true, true, String.valueOf(R.raw.temp));
			// This value does not last: drawing the TYPE row calls getDayType, which derives the
			// repeat type from the days and sets it to WORK here.
			clockBean.setRepeatType(NEVER);
		}
	}
	
	public void showSetListView()
	{
		listView.setAdapter(new MySetBaseAdapter());
	}
	
	/**
	 * Inflates a new row on every call without reusing convertView, so redrawing always reflects
	 * the current bean.
	 */
	class MySetBaseAdapter extends BaseAdapter
	{
		@Override
		public int getCount() 
		{
			return 7;
		}
		@Override
		public Object getItem(int arg0) 
		{
			return null;
		}
		@Override
		public long getItemId(int position) 
		{
			return position;
		}
		@Override
		public View getView(int position, View arg1, ViewGroup arg2) 
		{
			ViewGroup viewGroup = null;
			switch(position)
			{
				case TIME:
					viewGroup = setText(R.string.time,clockBean.getTime());
					break;
				case TYPE:
					// getDayType also writes the repeat type back into the bean, so just drawing
					// this row keeps repeatType consistent with the day flags.
					viewGroup = setText(R.string.type,getDayType(clockBean.getType()));
					break;
				case DELAY:
					viewGroup = setText(R.string.delay,clockBean.getDelay()+""+getString(R.string.delaytype));
					break;
				case TEXT:
					// A stored text of the literal "null" is turned into a real null so that the
					// row shows its hint instead.
					if("null".equals(clockBean.getText()))
					{
						clockBean.setText(null);
					}				
					viewGroup = setText(R.string.remaintext,clockBean.getText());
					break;
				case MUSIC:
					viewGroup = setText(R.string.music,clockBean.getMusic());
					break;
				case RING:
					viewGroup = setType(R.string.ring,clockBean.isRing());
					break;
				case VIBRATE:
					viewGroup = setType(R.string.vibrate, clockBean.isVibrate());
					break;
				default:break;
			}
			return viewGroup;
		}
	}
	
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		switch(position)
		{
			case TIME:
				// Assumes the "HH:mm" format produced by initView and MyTimeSetListener. The
				// picker opens in 24-hour mode.
				String time[] = clockBean.getTime().split(":");
				new TimePickerDialog(this, new MyTimeSetListener(),
						Integer.valueOf(time[0]),
						Integer.valueOf(time[1]), true).show();
				break;
			case TYPE:
				// Keeps this row's label so that the dialog can update it directly without
				// rebuilding the list.
				tv_temp = (TextView)view.findViewById(R.id.textInfo);
				onSetType();
				break;
			case DELAY:
				tv_temp = (TextView)view.findViewById(R.id.textInfo);
				onSetDelayTime();
				break;
			case TEXT:
				tv_temp = (TextView)view.findViewById(R.id.textInfo);
				onSetRemainText();
				break;
			case MUSIC:
				tv_temp = (TextView)view.findViewById(R.id.textInfo);
				onSetClockRing();
				break;
			case RING:
				// Ringing can only be toggled once a music URI has been chosen. Otherwise a notice
				// is shown and the flag is unchanged.
				if(clockBean.getMusicUri()==null)
				{
					new AlertDialog.Builder(SetActivity.this)
							  .setTitle(R.string.notice)
							  .setMessage(R.string.noticeformusic)
							  .setPositiveButton(R.string.ok, null)
							  .show();
				}
				else
				{
					// Flips the bean and the visible checkbox together rather than redrawing the
					// list.
					clockBean.setRing(!clockBean.isRing());
					CheckBox checkBox = (CheckBox)view.findViewById(R.id.remainTypeInfo);
					checkBox.setChecked(!checkBox.isChecked());
				}
				break;
			case VIBRATE:
				clockBean.setVibrate(!clockBean.isVibrate());
				CheckBox checkBox = (CheckBox)view.findViewById(R.id.remainTypeInfo);
				checkBox.setChecked(!checkBox.isChecked());
				break;
		}
	}
	
	public void onSetClockRing()
	{
		// Keeps the current title so that onSelectUserMp3 can preselect the matching track.
		temp_text = clockBean.getMusic();
		new AlertDialog.Builder(SetActivity.this)
						.setTitle(R.string.setring)
						.setItems(R.array.clockring, new DialogInterface.OnClickListener() 
						{
							public void onClick(DialogInterface dialog, int which) 
							{
								switch(which)
								{
									case SYSTEMRING:
										onSelectSystemRing();
										break;
									case USERRING:
										onSelectUserMp3();
										break;
								}
							}
						})
						.show();
	}
	
	public void onSelectSystemRing()
	{
		// Request code 1. onActivityResult does not check the code, because this is the only
		// request started.
		Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);  
        startActivityForResult(intent, 1);
	}
	
	public void onSelectUserMp3()
	{
		// Reset so that the selection stays -1 when no track title equals the current music name.
		forward = -1;
		ContentResolver resolver = SetActivity.this.getContentResolver(); 
    	Cursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 
    			                       new String[]{MediaStore.Audio.Media.TITLE,MediaStore.Audio.Media.DATA},
    			                       null, null, null); 
    	lists = new ArrayList<HashMap<String, Object>>();
    	String name = null;
    	String uri = null;
    	int number = 0;
    	while(cursor.moveToNext()) 
    	{  	    	
	    	 name = cursor.getString(0);
	    	 HashMap<String, Object> map = new HashMap<String, Object>();
			 // Preselects by title. If several tracks share the title, each is flagged and forward
			 // ends on the last one.
			 if(temp_text.equals(name))
			 {
				 forward = number;
				 map.put("select", true);
			 }
			 else
			 {
				 map.put("select", false);
			 }
	    	 map.put("name", name);
	    	 uri = cursor.getString(1);
	    	 map.put("uri", uri);
	    	 lists.add(map);
	    	 number++;
		} 
    	cursor.close();
	    
    	// Binds "select" to the check view and "name" to the label of each R.layout.type row.
    	SimpleAdapter adapter = new SimpleAdapter(SetActivity.this,
				   								  lists,
				   								  R.layout.type,
				   								  new String[]{"select","name"},
				   								  new int[]{R.id.repeatSelect,R.id.repeatType});
		new AlertDialog.Builder(SetActivity.this)
							  .setTitle(R.string.setring)
							  .setPositiveButton(R.string.ok,new DialogInterface.OnClickListener() 
							  {
								public void onClick(DialogInterface dialog, int which) 
								{
									// Only a track the user tapped or one that was preselected is
									// committed, storing both the title shown and its file path
									// URI.
									if(forward!=-1)
									{
										tv_temp.setText(lists.get(forward).get("name").toString());
								    	clockBean.setMusic(tv_temp.getText().toString());
								    	clockBean.setMusicUri(lists.get(forward).get("uri").toString());
									}
							    	if(player!=null)
							    	{
							    		player.release();
							    	}	
								}
							 })
							 .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() 
							 {
								public void onClick(DialogInterface dialog, int which) 
								{
									if(player!=null)
							    	{
										player.release();
							    	}	
								}
							 })
							 .setSingleChoiceItems(adapter, forward, new DialogInterface.OnClickListener() 
							 {
								public void onClick(DialogInterface dialog, int which) 
								{
									// Stops the previous preview before starting the tapped track.
									// MediaPlayer.create returns null when the file can't be
									// opened, so start is guarded.
									if(player!=null)
									{
										player.release();
									}
									player = MediaPlayer.create(SetActivity.this, Uri.parse(lists.get(which).get("uri").toString()));
									if(player!=null)
									{
										player.start();
									}
									// Moves the check flag in the backing maps so that the rows
									// stay in step with forward.
									if(which!=forward)
									{
										lists.get(which).put("select", true);
										if(forward!=-1)
										{
											lists.get(forward).put("select", false);
										}
										forward = which;
									}
								}
							 })
							 .setOnCancelListener(new DialogInterface.OnCancelListener() 
							 {
								public void onCancel(DialogInterface dialog) 
								{
									if(player!=null)
							    	{
										player.release();
							    	}	
								}
							 })
							 .show();
	    	
	 }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// A system ringtone is stored with the fixed label R.string.system as its name and the
		// picked URI as its musicUri.
		if(resultCode==RESULT_OK && data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI)!=null)  
	    {  
                Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);  
                tv_temp.setText(R.string.system);
                clockBean.setMusic(getString(R.string.system));
                clockBean.setMusicUri(uri.toString());
	    }  
	}

	public void onSetType()
	{
		// getDayType is called here for its side effect: it recomputes the bean's repeat type from
		// the day flags, so the preselection below matches the actual days.
		temp_text = getDayType(clockBean.getType());
    	lists = new ArrayList<HashMap<String, Object>>();
		for(int i=0;i<5;i++)
		{
			 HashMap<String, Object> map = new HashMap<String, Object>();
			 switch(i)
			 {
			 	case NEVER:
			 		map.put("name", getString(R.string.never));
			 		break;
			 	case EVERY:
			 		map.put("name", getString(R.string.everyday));
			 		break;
			 	case WORK:
			 		map.put("name", getString(R.string.workday));
			 		break;
			 	case WEEK:
			 		map.put("name", getString(R.string.weekday));
			 		break;
			 	case SELF:
			 		map.put("name", getString(R.string.self));
			 		break;
			 }
			 // repeatType is always 0–4 after getDayType, so forward is always set to one of these
			 // five rows.
			 if(clockBean.getRepeatType()==i)
			 {
				 map.put("select", true);
				 forward = i;
			 }
			 else
			 {
				 map.put("select", false);
			 }
			 lists.add(map);
		}
		
		SimpleAdapter adapter = new SimpleAdapter(SetActivity.this,
												  lists,
												  R.layout.type,
												  new String[]{"select","name"},
												  new int[]{R.id.repeatSelect,R.id.repeatType});
		
		new AlertDialog.Builder(SetActivity.this)
							  .setTitle(R.string.type)
							  .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() 
							  {
								public void onClick(DialogInterface dialog, int which) 
								{							
									dialog.dismiss();
									// Applies whichever row is in forward when OK is pressed. If
									// that row is SELF, this opens the per-day dialog.
									handleType();
								}
							  })
							  .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() 
							  {
								public void onClick(DialogInterface dialog, int which) 
								{
								
								}
							  })
							  .setSingleChoiceItems(adapter, forward, new DialogInterface.OnClickListener() 
							  {
								public void onClick(DialogInterface dialog, int which) 
								{
									// Choosing "self" opens the per-day dialog at once and closes
									// this one. The other choices wait for OK.
									if(forward!=which)
									{
										lists.get(which).put("select", true);
										lists.get(forward).put("select", false);
										forward = which;
										if(forward==SELF)
										{
											handleType();
											dialog.dismiss();
										}
									}
									
								}
							  })
							  .show();
	}
	
	private void handleType()
	{
		// Writes into the array returned by getType. The index pattern follows isWeek/isWork: 0
		// and 6 are weekend slots, 1–5 are work days.
		boolean temp[] = clockBean.getType();
		switch(forward)
		{
			case NEVER:
				clockBean.setRepeatType(NEVER);
				for(byte i=0;i<temp.length;i++)
				{
					temp[i] = false;
				}
				tv_temp.setText(R.string.never);
				break;
			case EVERY:
				clockBean.setRepeatType(EVERY);
				for(byte i=0;i<temp.length;i++)
				{
					temp[i] = true;
				}
				tv_temp.setText(R.string.everyday);
				break;
			// For example, WORK yields {false, true, true, true, true, true, false}, and WEEK
			// below yields its exact opposite.
			case WORK:
				clockBean.setRepeatType(WORK);
				for(byte i=0;i<temp.length;i++)
				{
					if(i!=0 && i!=6)
					{
						temp[i] = true;
					}
					else
					{
						temp[i] = false;
					}
				}
				tv_temp.setText(R.string.workday);
				break;
			case WEEK:
				clockBean.setRepeatType(WEEK);
				for(byte i=0;i<temp.length;i++)
				{
					if(i!=0 && i!=6)
					{
						temp[i] = false;
					}
					else
					{
						temp[i] = true;
					}
				}
				tv_temp.setText(R.string.weekday);
				break;
			case SELF:
				onSelfSelect();
				break;
		}
	}
	
	public void onSelfSelect()
	{
		lists = new ArrayList<HashMap<String, Object>>();
		String type_text[] = getResources().getStringArray(R.array.day);
		boolean type_select[] = clockBean.getType();
		// Snapshot of the day flags used to restore them on Cancel or Back, since each tap changes
		// the bean immediately.
		final boolean old_select[] = type_select.clone();
		for(byte i=0;i<type_text.length;i++)
		{
			 HashMap<String, Object> map = new HashMap<String, Object>();
			 map.put("name", type_text[i]);
			 map.put("select", type_select[i]);
			 lists.add(map);
		}
		
		SimpleAdapter adapter = new SimpleAdapter(SetActivity.this,
												  lists,
												  R.layout.self,
												  new String[]{"name","select"},
												  new int[]{R.id.selfText,R.id.selfSelect});
		new AlertDialog.Builder(SetActivity.this)
				  	  .setTitle(R.string.type)
				  	  .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() 
				  	  {
				  		public void onClick(DialogInterface dialog, int which) 
				  		{
				  			// Rebuilds the row label from the edited days. getDayType also
				  			// reclassifies the repeat type, for example to WORK if exactly days
				  			// 1–5 remain set.
				  			tv_temp.setText(getDayType(clockBean.getType()));
				  		}
				  	  })
				  	  .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() 
				  	  {
				  		public void onClick(DialogInterface dialog, int which) 
				  		{
				  			clockBean.setType(old_select);
				  		}
				  	  })
				  	  .setSingleChoiceItems(adapter, forward, new DialogInterface.OnClickListener() 
				  	  {
				  		public void onClick(DialogInterface dialog, int which) 
				  		{
				  			// The flag is stored as a Boolean object and read back through its
				  			// string form before being inverted.
				  			boolean temp = Boolean.valueOf(""+lists.get(which).get("select"));
				  			lists.get(which).put("select", !temp);	
				  			clockBean.setReverseAt(which);
				  		}
				  	  })
				  	  .setOnCancelListener(new DialogInterface.OnCancelListener() 
				  	  {
				  	  	public void onCancel(DialogInterface dialog) 
				  	  	{
				  	  		clockBean.setType(old_select);
				  	  	}
				  	  })
				  	  .show();
	}
	
	public void onSetRemainText()
	{
		// temp_text starts with the current text and is then kept equal to the field's contents by
		// the watcher below.
		temp_text = clockBean.getText();
		EditText editText = new EditText(this);
		editText.setText(clockBean.getText());
		editText.setHint(R.string.inputtext);
		editText.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) 
			{
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) 
			{
			}
			@Override
			public void afterTextChanged(Editable s) 
			{
				temp_text = s.toString();
			}	
		});
		new AlertDialog.Builder(this)
						.setTitle(R.string.remaintext)
						.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() 
						{
							public void onClick(DialogInterface dialog, int which) 
							{
								// Both buttons clear the shared row label and scratch text. A Back
								// press dismisses without clearing either.
								tv_temp = null;
								temp_text = "";
							}
						})
						.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() 
						{
							public void onClick(DialogInterface dialog, int which) 
							{
								tv_temp.setText(temp_text);
								clockBean.setText(temp_text);
								tv_temp = null;
								temp_text = "";
							}
						})
						.setView(editText)
						.show();
		
	}
	class MyTimeSetListener implements OnTimeSetListener
	{
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) 
		{
			// Same zero-padded "HH:mm" format as initView. For example, 7 and 30 give "07:30".
			StringBuffer time = new StringBuffer("");
			if(hourOfDay<10)
			{
				time.append("0"+hourOfDay);
			}
			else
			{
				time.append(hourOfDay+"");
			}
			time.append(":");
			if(minute<10)
			{
				time.append("0"+minute);
			}
			else
			{
				time.append(minute+"");
			}
			clockBean.setTime(time.toString());
			// The TIME row's label is not kept in tv_temp, so the whole list is rebuilt to show
			// the new time.
			showSetListView();
		}
		
	}
	
	public void onSetDelayTime()
	{
		// Edits a copy, so the bean is unchanged unless OK is pressed.
		delayTime = clockBean.getDelay();	
		class MyDelayBaseAdapter extends BaseAdapter
		{
			LayoutInflater inflater = SetActivity.this.getLayoutInflater();
			/**
			 * The adapter holds a single inflated view with a seek bar, which the dialog shows as
			 * its only list row.
			 */
			ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.delay, null);
			TextView tv_delay = (TextView)viewGroup.findViewById(R.id.delayTime);
			SeekBar seekBar = (SeekBar)viewGroup.findViewById(R.id.seekBar);
			public int getCount() 
			{	
				return 1;
			}
			public Object getItem(int arg0) 
			{
				return null;
			}
			public long getItemId(int arg0) 
			{
				return 0;
			}
			public View getView(int arg0, View arg1, ViewGroup arg2) 
			{	
				// Re-applies delayTime on each draw. setProgress may fire onProgressChanged, but
				// with the same value.
				seekBar.setOnSeekBarChangeListener(new MySeekBarChangeListener());
				seekBar.setProgress(delayTime);
				tv_delay.setText(delayTime+""+getString(R.string.delaytype));
				return viewGroup;
			}
			class MySeekBarChangeListener implements OnSeekBarChangeListener
			{
				public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) 
				{
					// Tracks every move, while the label below is refreshed only when the drag
					// ends.
					delayTime = progress;
				}	
				public void onStartTrackingTouch(SeekBar seekBar) 
				{
					
				}
				public void onStopTrackingTouch(SeekBar seekBar) 
				{
					tv_delay.setText(delayTime+""+getString(R.string.delaytype));
				}
			}
		}
		new AlertDialog.Builder(SetActivity.this)
								.setTitle(getString(R.string.delay))
								.setPositiveButton(R.string.ok,new DialogInterface.OnClickListener() 
								{
									public void onClick(DialogInterface dialog, int which) 
									{
										// Commits the seek bar value and updates the DELAY row's
										// label with its unit string.
										clockBean.setDelay(delayTime);
										tv_temp.setText(delayTime+""+getString(R.string.delaytype));
										tv_temp = null;
									}
								})
								.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() 
								{
									public void onClick(DialogInterface dialog, int which) 
									{
										tv_temp = null;
									}
								})
								.setAdapter(new MyDelayBaseAdapter(), null)
								.show();
	}
	
	public void onSave(View view)
	{
		// Calls setAble(true) before persisting, so the saved record always has this flag set.
		clockBean.setAble(true);
		onSaveData();
		Intent intent = new Intent();
		intent.putExtra("id", clockBean.getId());
		// The caller receives SAVE and the bean's id in the "id" extra.
		SetActivity.this.setResult(SAVE, intent);
		finish();
		// overridePendingTransition must follow finish() to affect this exit. -2 skips it. -1
		// picks a random index below IN.length, seeded with the current time.
		if(turnType!=-2)
		{
			if(turnType==-1)
			{
				turnType = new Random(System.currentTimeMillis()).nextInt(IN.length);
			}
			overridePendingTransition(IN[turnType], OUT[turnType]);
		}
	}
	
	public void onCancel(View view)
	{
		SetActivity.this.setResult(CANCEL);
		finish();
		if(turnType!=-2)
		{
			if(turnType==-1)
			{
				turnType = new Random(System.currentTimeMillis()).nextInt(IN.length);
			}
			overridePendingTransition(IN[turnType], OUT[turnType]);
		}		
	}
	
	public void onSaveData()
	{
		// An id of -1 marks a bean that has not been stored yet, so it is inserted. Any other id
		// updates the existing row.
		if(clockBean.getId()==-1)
		{
			new DBOperation(this).insertDB(clockBean);
		}
		else
		{
			new DBOperation(this).updateDB(clockBean);
		}
	}
	
	public ViewGroup setType(int tag,boolean checkBox)
	{
		// Row with a label and a checkbox. onItemClick later finds the box by R.id.remainTypeInfo
		// to toggle it.
		ViewGroup viewGroup = (ViewGroup) getLayoutInflater().inflate(R.layout.remaintype, null);
		TextView tv_tag = (TextView)viewGroup.findViewById(R.id.remainType);
		tv_tag.setText(getString(tag));
		CheckBox flag = (CheckBox)viewGroup.findViewById(R.id.remainTypeInfo);
		flag.setChecked(checkBox);
		return viewGroup;
	}

	public ViewGroup setText(int tag,String text)
	{
		// Row with a label and a value. The value view R.id.textInfo is the one kept in tv_temp,
		// and its hint shows while the value is null.
		ViewGroup viewGroup = (ViewGroup) getLayoutInflater().inflate(R.layout.text, null);
		TextView tv_tag = (TextView)viewGroup.findViewById(R.id.text);
		tv_tag.setText(getString(tag));
		TextView tv_text = (TextView)viewGroup.findViewById(R.id.textInfo);
		tv_text.setText(text);
		tv_text.setHint(R.string.inputtext);
		return viewGroup;
	}
	@Override
	public boolean onDown(MotionEvent e) 
	{
		return false;
	}
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY) 
	{
		// indices into the IN/OUT transition arrays, chosen by fling direction
		int horizontal = velocityX>0?RIGHT:LEFT;
		int vertical = velocityY>0?DOWN:UP;
		// The axis with the larger speed wins. For example, velocityX -800 and velocityY 300 give
		// LEFT, so the exit uses IN[LEFT]/OUT[LEFT].
		turnType = (Math.abs(velocityX)>Math.abs(velocityY))?horizontal:vertical;
		// A fling always saves, and onSave does not use its view argument, so null is fine.
		onSave(null);
		return true;
	}
	@Override
	public void onLongPress(MotionEvent e) 
	{
	}
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,float distanceY) 
	{
		return false;
	}
	@Override
	public void onShowPress(MotionEvent e) 
	{
	}
	@Override
	public boolean onSingleTapUp(MotionEvent e) 
	{
		return false;
	}
	/**
	 * Turns the seven day flags into a label and sets the bean's repeat type to match, as a side
	 * effect. Only flags 1–5 all set with 0 and 6 clear gives WORK; only 0 and 6 set gives WEEK;
	 * all set gives EVERY; none set gives NEVER. Anything else is SELF with a comma-separated list
	 * of day names.
	 */
	public String getDayType(boolean type[])
	{
		boolean everyDay = true;
		boolean workDay = true;
		boolean weekDay = true;
		StringBuffer sbf = new StringBuffer("");
		String dayArray[] = getResources().getStringArray(R.array.day);
		for(byte i=0;i<type.length;i++)
		{
			// Day 0 is skipped here and appended last, so index 0 comes after the others in the
			// list.
			if(type[i]&&i>0)
			{
				sbf.append(dayArray[i]+", ");
			}
			
			// Each flag starts true and is cleared by the first slot that breaks its pattern. Once
			// cleared, it stays false.
			if(everyDay)
			{
				if(!type[i])
				{
					everyDay = false;
				}
			}		
			
			if(weekDay)
			{
				if(isWeek(i) && !type[i])
				{
					weekDay = false;
					if(everyDay)
					{
						everyDay = false;
					}
				}
			}
			
			if(weekDay)			
			{
				if(isWork(i) && type[i])
				{
					weekDay = false;
				}	
			}			
			if(workDay)
			{
				if(isWeek(i) && type[i])
				{
					workDay = false;
				}
			}
			
			if(workDay)
			{
				if(isWork(i) && !type[i])
				{
					workDay = false;
					if(everyDay)
					{
						everyDay = false;
					}
				}
			}		
		}
		String text = "";
		// The three patterns can't overlap for seven flags, so the order of these checks only
		// decides which label is returned.
		if(workDay)
		{
			clockBean.setRepeatType(WORK);
			text = getString(R.string.workday);
		}
		else if(weekDay)
		{
			clockBean.setRepeatType(WEEK);
			text = getString(R.string.weekday);
		}
		else if(everyDay)
		{
			clockBean.setRepeatType(EVERY);
			text = getString(R.string.everyday);
		}
		else 
		{
			// When day 0 is set, its name takes the place of the trailing ", ". For example,
			// {T,F,T,F,F,F,F} gives day2 followed by day0.
			if(type[0])
			{
				sbf.append(dayArray[0]);
			}
			else if(sbf.length()==0)
			{
				clockBean.setRepeatType(NEVER);
				return getString(R.string.never);
			}
			else
			{
				// Removes the trailing ", " left by the last day appended in the loop.
				sbf.setLength(sbf.length()-2);
			}
			clockBean.setRepeatType(SELF);
			text = sbf.toString();
		}
		return text;
	}
	
	/**
	 * Slots 0 and 6 are treated as the weekend.
	 */
	public boolean isWeek(byte day)
	{
		if(day==6||day==0)
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Slots 1 to 5 are treated as work days.
	 */
	public boolean isWork(byte day)
	{
		if(day<6&&day>0)
		{
			return true;
		}
		return false;
	}
}
