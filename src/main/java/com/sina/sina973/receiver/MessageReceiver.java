/*
 * Handles callbacks from the XG push SDK by extending XGPushBaseReceiver. When a notification is
 * shown, it displays a toast with the content, builds a PushMessage stamped with the current local
 * time, saves it through MessageStore, and then broadcasts listUpdateIntent. Results for
 * registration, unregistration, setting tags and deleting tags are logged under the
 * "TPushReceiver" tag and handed to showMessage. Pass-through text messages go straight to
 * PushDispatcher.
 */
package com.sina.sina973.receiver;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.sina.sina973.upush.PushDispatcher;
import com.sina.sina973.receiver.store.MessageStore;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class MessageReceiver extends XGPushBaseReceiver {
    /**
     * One Intent is created per receiver instance, and it is sent again each time a notification
     * is shown.
     */
    private Intent listUpdateIntent = new Intent("com.qq.xgdemo.activity.UPDATE_LISTVIEW");

    private void showMessage(final Context context, String text) {
    }


    @Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult result) {
    }

    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult result) {
        // Without a context there is nothing to toast, store or broadcast with, and without a
        // result there is nothing to copy, so both cases return early.
        if (context == null || result == null) {
            return;
        }
        //提示
        Toast.makeText(context, result.getContent(), Toast.LENGTH_SHORT).show();


        // The SDK's fields are copied into the app's own PushMessage model, so MessageStore never
        // holds the SDK result object itself.
        PushMessage message = new PushMessage();

        message.setMsgId(result.getMsgId());
        message.setTitle(result.getTitle());
        message.setContent(result.getContent());
        message.setActionType(result.getNotificationActionType());
        message.setActivity(result.getActivity());


        // The stamp records when this callback ran on the device, in local time, using a 24-hour
        // clock with seconds.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar curDate = Calendar.getInstance();
        String date = sdf.format(curDate.getTime());


        message.setTime(date);

        //save message
        MessageStore.getInstance(context).save(message);

        //send update list
        context.sendBroadcast(listUpdateIntent);


        String text = "您有1条新消息, " + "通知被展示 ， " + result.toString();
        showMessage(context, text);
    }


    @Override
    public void onUnregisterResult(Context context, int errorCode) {
        if (context == null) {
            return;
        }
        String text = "";
        // An errorCode of 0 means success. Any other code is appended to the failure text, so code
        // 5 produces "反注册失败5".
        if (errorCode == 0) {
            text = "反注册成功";
        } else {
            text = "反注册失败" + errorCode;
        }
        Log.d("TPushReceiver", text);
        showMessage(context, text);

    }

    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {
        if (context == null) {
            return;
        }
        String text = "";
        // Both the success and failure texts wrap tagName in quotes, and only the failure text
        // adds the error code.
        if (errorCode == 0) {
            text = "\"" + tagName + "\"设置成功";
        } else {
            text = "\"" + tagName + "\"设置失败,错误码：" + errorCode;
        }
        Log.d("TPushReceiver", text);
        showMessage(context, text);
    }

    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {
        if (context == null) {
            return;
        }
        String text = "";
        if (errorCode == 0) {
            text = "\"" + tagName + "\"删除成功";
        } else {
            text = "\"" + tagName + "\"删除失败,错误码：" + errorCode;
        }
        Log.d("TPushReceiver", text);
        showMessage(context, text);
    }

    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {
        // This callback also returns early when the result object is null, because the log text is
        // built from it.
        if (context == null || message == null) {
            return;
        }
        String text = "";
        if (errorCode == 0) {
            text = message + "注册成功";
            // 在这里拿token
            message.getToken();
        } else {
            text = message + "注册失败，错误码：" + errorCode;
        }
        Log.d("TPushReceiver", text);
        showMessage(context, text);
    }

    // 消息透传
    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {

        // Pass-through messages are not saved, toasted or broadcast here. Context and message are
        // handed to PushDispatcher without a null check.
        PushDispatcher.getInstance().dispatch(context, message);
    }
}
