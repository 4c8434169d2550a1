/*
 * Direction codes UP to SCALE index the IN and OUT animation arrays. NONE and DEFAULT are negative
 * and index neither.
 */
package com.cn.callanix;

public interface IData {
	public static final int UP = 0;// 上
	public static final int DOWN = 1;// 下
	public static final int LEFT = 2;// 左
	public static final int RIGHT = 3;// 右
	public static final int SCALE = 4;// 大小变换
	public static final int NONE = -1;// 无效果
	public static final int DEFAULT = -2;

	public static final int[] IN = { R.anim.in_up, R.anim.in_down,
			R.anim.in_left, R.anim.in_right, R.anim.in_scale };
	public static final int[] OUT = { R.anim.out_up, R.anim.out_down,
			R.anim.out_left, R.anim.out_right, R.anim.out_scale };

}
