/*
 * Runs the Alipay SDK payment in its own activity. onCreate reads the order string and order id
 * from the Intent and shows a wait dialog. One second later it checks two runtime permissions,
 * asking for them if needed, then calls the SDK on a background thread. The SDK result returns to
 * the main thread through a Handler, which maps it to a PayResult, hands it to the static callback
 * and closes the activity. The callback is cleared before each use, so at most one result is
 * reported per callback set.
 */
package com.evrefen.paylib.ali;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alipay.sdk.app.PayTask;
import com.evrefen.paylib.PayLog;
import com.evrefen.paylib.PayResult;
import com.evrefen.paylib.PayResultCallback;
import com.evrefen.paylib.R;

import java.util.Map;

/**
 * 支付宝支付Activity
 */
public class AliPayActivity extends AppCompatActivity {

    /**
     * Message code the pay thread posts with the SDK result map.
     */
    public static final int SDK_PAY_FLAG = 1;
    /**
     * Auth results are parsed under this code but lead to no callback.
     */
    public static final int SDK_AUTH_FLAG = 2;

    /**
     * Static so AliPay can set it before the activity exists; it is shared by every instance.
     */
    private static PayResultCallback payCallback;
    private String productInfo = "";
    private String orderId = "";

    ProgressDialog progressDialog;

    public static void setPayCallback(PayResultCallback payCallback) {
        AliPayActivity.payCallback = payCallback;
    }

    private void loadIntentData() {
        productInfo = getIntent().getStringExtra("productInfo");
        orderId = getIntent().getStringExtra("orderId");
        // Empty order data reports a failure, shows a toast and finishes; onCreate still continues
        // after this returns.
        if (TextUtils.isEmpty(productInfo)) {
            if (payCallback != null) {
                PayResult res = new PayResult();
                res.setCode("1048579");
                res.setMessage("订单信息无效");
                res.setSuccess(false);


                // The field is cleared before the call, so the callback cannot be reached twice
                // even if another path runs later.
                PayResultCallback cb = payCallback;
                payCallback = null;
                cb.onFailure(res);
            }

            showToast(this, "订单信息无效");
            finish();
        }
    }

    private static void showToast(Context ctx, String msg) {
        Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
    }

    private void reportPermissionFailure() {
        if (payCallback != null) {
            PayResult res = new PayResult();
            res.setCode("1048579");
            res.setMessage("无法获取支付宝 SDK 所需的权限");
            res.setSuccess(false);
            PayResultCallback cb = payCallback;
            payCallback = null;
            cb.onFailure(res);
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    AliPayResult payResult = new AliPayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus(); // 支付状态码
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {

                        PayResult res = new PayResult();
                        res.setSuccess(true);

                        // With no callback left, for example after one was already used, the
                        // activity just closes.
                        if (payCallback == null) {
                            finish();
                            break;
                        }

                        PayResultCallback cb = payCallback;
                        payCallback = null;
                        cb.onSuccess(res, orderId);
                        PayLog.log("in alipay->success! ");


                        finish();
                    } else {
                        //支付宝支付失败

                        if (payCallback != null) {
                            // All non-success statuses map to one fixed failure code and message;
                            // the SDK status appears only in the log.
                            PayResult res = new PayResult();

                            res.setCode("1048579");
                            res.setMessage("支付宝支付失败");
                            res.setSuccess(false);

                            PayLog.log("in alipay->fail! error code from ali is " + payResult.getResultStatus());
                            PayResultCallback cb = payCallback;
                            payCallback = null;
                            cb.onFailure(res);
                        }
                        // The activity closes whether or not a callback was present.
                        finish();
                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AliAuthResult authResult = new AliAuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    if (TextUtils.equals(resultStatus, "9000")) {
                        TextUtils.equals(authResult.getResultCode(), "200");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    private void runPayTask() {
        // Stops the SDK call when the order string is empty, as happens after loadIntentData has
        // already called finish.
        if (TextUtils.isEmpty(productInfo)) {
            return;
        }
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {

                // payV2 blocks until the user finishes in the SDK, so it runs on a new thread
                // rather than the main thread.
                PayTask alipay = new PayTask(AliPayActivity.this);

                Map<String, String> result = alipay.payV2(productInfo, true);


                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // The result goes back through the handler so the UI work and the callback happen
                // on the main thread.
                handler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }

    private void checkPermissionsAndPay() {
        // Both permissions must already be granted to pay at once; otherwise the request below
        // leads to onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            runPayTask();
        } else {
            // Request code 1002 is the one onRequestPermissionsResult matches.
            ActivityCompat.requestPermissions(AliPayActivity.this, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1002);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadIntentData();

        // The one-second delay lets the wait dialog appear before the permission check or payment
        // starts.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkPermissionsAndPay(); // 发起真实支付
            }
        }, 1000);

        if (progressDialog == null) {

            progressDialog = new ProgressDialog(this, R.style.PayWaitDialog);

        }
        progressDialog.setTitle("支付中...");
        progressDialog.show();

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1002) {
            // An empty result array means the request was interrupted, and it is treated as a
            // denial.
            if (grantResults.length == 0) {
                showToast(this, "无法获取支付宝 SDK 所需的权限, 请到系统设置开启");
                reportPermissionFailure();
                finish();
                return;
            }
            for (int res : grantResults) {
                // -1 is PackageManager.PERMISSION_DENIED. Any denial reports failure to payCallback
                // and closes the activity without paying.
                if (res == -1) {
                    showToast(this, "无法获取支付宝 SDK 所需的权限, 请到系统设置开启");
                    reportPermissionFailure();
                    finish();
                    return;
                }
            }
            // Reached only when every requested permission was granted.
            runPayTask();
        }
    }
}
