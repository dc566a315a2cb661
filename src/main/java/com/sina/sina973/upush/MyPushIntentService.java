/*
 * Background service that parses each push body as a JSON UMessage and logs its fields. It then
 * hands the raw body to PushDispatcher.
 */
package com.sina.sina973.upush;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.umeng.message.UmengMessageService;
import com.umeng.message.common.UmLog;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

public class MyPushIntentService extends UmengMessageService {
	@Override
	public void onMessage(Context context, Intent intent) {
		Log.d("Upush_test", "push received in MyPushIntentService");
		try {
			String message = intent.getStringExtra("body");
			// If the body is not a JSON object, this line throws. The catch then logs the error,
			// so nothing is dispatched.
			UMessage msg = new UMessage(new JSONObject(message));
			
			UmLog.d("Upush_test", "message=" + message);
			UmLog.d("Upush_test", "custom=" + msg.custom); // 自定义消息的内容
			UmLog.d("Upush_test", "title=" + msg.title); // 标题
			UmLog.d("Upush_test", "text=" + msg.text); // 内容

            // The raw string is passed rather than the parsed UMessage.
            PushDispatcher.dispatchReceivedMessage(context,message);
		} catch (Exception e) {
			UmLog.e("Upush_test", e.getMessage());
		}
	}

}
