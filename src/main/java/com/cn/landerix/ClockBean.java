/*
 * Holds one alarm's settings: id, time, repeat type, per-day flags, snooze delay, message,
 * ringtone name and URI, and the ring, vibrate and enabled switches. It is Serializable so it can
 * travel as an intent extra between the alarm screen and ClockService.
 */
package com.cn.landerix;

import java.io.Serializable;
import java.util.Arrays;

public class ClockBean implements Serializable {

	private int id;// 闹钟id
	private String time;
	private int repeatType;// 闹钟重复
	private boolean[] type;// 闹钟类型
	private int delay;// 闹钟贪睡
	private String text;// 闹钟内容文字
	private String music;// 闹钟铃声
	private String musicUri;
	private boolean isRing;// 闹钟铃声可否
	private boolean isVibrate;// 闹钟震动可否
	private boolean isAble;// 闹钟可否

	public void setRepeatType(int repeatType) {
		this.repeatType = repeatType;
	}

	public int getRepeatType() {
		return repeatType;
	}

	/**
	 * Toggles one day flag. Position must be within the array, 0 to 6 for a bean built with the
	 * no-argument constructor.
	 */
	public void setReverseAt(int position) {
		type[position] = !type[position];
	}

	/**
	 * The flag array is stored as passed, not copied, so later changes to it by the caller show up
	 * in the bean.
	 */
	public ClockBean(int id, String time, boolean[] types, int delay,
			String text, String music, boolean isRing, boolean isVibrate,
			boolean isAble, String musicUri) {
		this.musicUri = musicUri;
		this.id = id;
		this.time = time;
		this.type = types;
		this.delay = delay;
		this.text = text;
		this.music = music;
		this.isRing = isRing;
		this.isVibrate = isVibrate;
		this.isAble = isAble;
	}

	/**
	 * Starts with seven false day flags, sized by DAY.
	 */
	public ClockBean() {
		type = new boolean[DAY];
	}

	public void setMusicUri(String musicUri) {
		this.musicUri = musicUri;
	}

	public String getMusicUri() {
		return musicUri;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * Returns the internal array itself, and writes to it change this bean.
	 */
	public boolean[] getType() {
		return type;
	}

	public void setType(boolean[] types) {
		this.type = types;
	}

	public int getDelay() {
		return delay;
	}

	public void setDelay(int delay) {
		this.delay = delay;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getMusic() {
		return music;
	}

	public void setMusic(String music) {
		this.music = music;
	}

	public boolean isRing() {
		return isRing;
	}

	public void setRing(boolean isRing) {
		this.isRing = isRing;
	}

	public boolean isVibrate() {
		return isVibrate;
	}

	public void setVibrate(boolean isVibrate) {
		this.isVibrate = isVibrate;
	}

	public boolean isAble() {
		return isAble;
	}

	public void setAble(boolean isAble) {
		this.isAble = isAble;
	}

	private static final int DAY = 7;

	public static int getDay() {
		return DAY;
	}

	/**
	 * Leaves out repeatType and musicUri.
	 */
	@Override
	public String toString() {
		return "ClockBean [id=" + id + ", time=" + time + ", type="
				+ Arrays.toString(type) + ", delay=" + delay + ", text=" + text
				+ ", music=" + music + ", isRing=" + isRing + ", isVibrate="
				+ isVibrate + ", isAble=" + isAble + "]";
	}

}
