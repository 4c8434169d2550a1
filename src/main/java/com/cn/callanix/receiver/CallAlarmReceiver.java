/*
 * Hands every broadcast it receives to ClockService as a start request tagged FIRSTBOOT; the
 * service has no case for that action, so only its creation-time registration matters.
 */
package com.cn.callanix.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cn.callanix.service.ClockService;

/**
 * 广播接收类，收到广播后启动ClockService进行闹钟注册
 */
public class CallAlarmReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent i) {
		Intent intent = new Intent(context, ClockService.class);
		intent.putExtra(ClockService.ACTION, ClockService.FIRSTBOOT);
		context.startService(intent);
	}
}
