/*
 * Answers licence queries from other apps over a Messenger. The intent passed to onBind or
 * onStartCommand supplies the game info and SDK version, which readGameInfo keeps in two fields
 * shared by every later request. Each request then runs checkLicense, which checks the game id,
 * login and JSON in that order before asking the server and answering through reply.
 */
package com.sina.sina973.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;

import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.request.process.PurchaseVerifyProcess;
import com.sina.sina973.returnmodel.PurchaseReturnmodel;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.utils.GameInfoParser;

import org.json.JSONObject;

/**
 * The store's side of the game licence SDK (app.evrefen.sdk.LicenseSdk): a game binds it with its
 * APK's channel (evrefen_game_info) and asks with message 2; the answer goes to replyTo: 3 not
 * logged in, 4 not bought (error_code, error_msg), 5 licensed, 6 the APK carries no game. Only a
 * purchase the server verifies answers 5.
 */
public class SupportService extends Service {

    private String gameInfo;
    private String sdkVersion;

    /**
     * The handler runs on the main looper, so checkLicense starts on the main thread. A message
     * with any other what, or with no replyTo, is dropped without an answer.
     */
    private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2 && msg.replyTo != null) {
                checkLicense(msg.replyTo);
            }
        }
    });

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        readGameInfo(intent);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        readGameInfo(intent);
        return messenger.getBinder();
    }

    /**
     * An intent without evrefen_game_info leaves both fields as they were, so the last intent that
     * carried it decides. sdkVersion may still be null even then.
     */
    private void readGameInfo(Intent intent) {
        if (intent != null && intent.hasExtra("evrefen_game_info")) {
            gameInfo = intent.getStringExtra("evrefen_game_info");
            sdkVersion = intent.getStringExtra("evrefen_sdk_version");
        }
    }

    private void checkLicense(final Messenger replyTo) {
        String gameId = GameInfoParser.parsePrimKey(gameInfo);
        if (TextUtils.isEmpty(gameId)) {
            reply(replyTo, 6, null);
            return;
        }
        // Login is checked before the JSON parse and the network call, so a logged-out user gets 3
        // without any request being made.
        if (!UserManager.getInstance().isLogin()) {
            reply(replyTo, 3, null);
            return;
        }
        JSONObject info;
        try {
            info = new JSONObject(gameInfo);
        } catch (Exception e) {
            reply(replyTo, 6, null);
            return;
        }
        // optString gives an empty string for a missing key, so an absent packageName, uid or
        // trackKey still reaches the verify call.
        PurchaseVerifyProcess.verifyPurchase(info.optString("packageName"), gameId, info.optString("uid"),
                info.optString("trackKey"), sdkVersion, new ResponseCallback() {
                    @Override
                    public void onTaskFinished(TaskModel task) {
                        Object model = task.getReturnModel();
                        // A null model, a model of another type and isPurchased false all fall to
                        // the else branch. For example, a null return model fails instanceof and
                        // answers 4 with error_code 2 and the task's message.
                        if (model instanceof PurchaseReturnmodel && ((PurchaseReturnmodel) model).isPurchased()) {
                            reply(replyTo, 5, null);
                        } else {
                            Bundle error = new Bundle();
                            error.putInt("error_code", 2);
                            error.putString("error_msg", task.getMessage());
                            reply(replyTo, 4, error);
                        }
                    }
                });
    }

    /**
     * Only code 4 carries a data bundle. If send throws RemoteException, the answer is only logged
     * and is not retried.
     */
    private void reply(Messenger replyTo, int what, Bundle data) {
        Message answer = Message.obtain(null, what);
        if (data != null) {
            answer.setData(data);
        }
        try {
            replyTo.send(answer);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
