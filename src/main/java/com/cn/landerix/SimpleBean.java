/*
 * Carries only an alarm's id, time, per-day flags and enabled switch, a subset of ClockBean's
 * fields. Unlike ClockBean it is not Serializable.
 */
package com.cn.landerix;

import java.util.Arrays;

public class SimpleBean {
	private int id;// 闹钟id
	private String time;
	private boolean[] type;// 闹钟类型
	private boolean isAble;// 闹钟可否

	/**
	 * Starts with seven false day flags. The other constructor keeps the caller's array as passed.
	 */
	public SimpleBean() {
		type = new boolean[DAY];
	}

	public SimpleBean(int id, String time, boolean[] types, boolean isAble) {
		this.id = id;
		this.time = time;
		this.type = types;
		this.isAble = isAble;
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
	 * Returns the internal array, so changes by the caller alter this bean.
	 */
	public boolean[] getType() {
		return type;
	}

	public void setType(boolean[] types) {
		this.type = types;
	}

	public boolean isAble() {
		return isAble;
	}

	public void setAble(boolean isAble) {
		this.isAble = isAble;
	}

	private static final int DAY = 7;

	@Override
	public String toString() {
		return "SimpleBean [id=" + id + ", time=" + time + ", type="
				+ Arrays.toString(type) + ", isAble=" + isAble + "]";
	}

}
