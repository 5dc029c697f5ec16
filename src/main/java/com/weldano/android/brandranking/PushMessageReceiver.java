/*
 * Stores the text of a JPush custom message or notification through SharedPreferenceUtil;
 * broadcasts with other actions or no text store nothing.
 */
package com.weldano.android.brandranking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.weldano.android.brandranking.util.SharedPreferenceUtil;

/**
 * 接收极光推送的自定义消息和通知，保存到本地（我的消息-推送消息里显示）
 */
public class PushMessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String content = null;
		if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			// A custom message carries its text in EXTRA_MESSAGE and a notification carries it in
			// EXTRA_ALERT.
			content = intent.getStringExtra(JPushInterface.EXTRA_MESSAGE);
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			content = intent.getStringExtra(JPushInterface.EXTRA_ALERT);
		}
		if (!TextUtils.isEmpty(content)) {
			new SharedPreferenceUtil(context).savePushMessage(content);
		}
	}
}
