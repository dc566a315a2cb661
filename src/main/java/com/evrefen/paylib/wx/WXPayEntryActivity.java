/*
 * Receives WeChat SDK responses. The activity creates an IWXAPI on create and passes its starting
 * intent, and any later intent, through handleIntent. The SDK then calls back onResp, which shows
 * a toast for the result code and closes the activity.
 */
package com.evrefen.paylib.wx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{

    private IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String appId="YOUR_WX_APP_ID";
        wxApi = WXAPIFactory.createWXAPI(this, appId);

        wxApi.handleIntent(getIntent(), this);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newer intent instead of the one that
        // started the activity.
        setIntent(intent);

        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {}

    @Override
    public void onResp(BaseResp baseResp) {
        int errCode = baseResp.errCode;
        // -2 is shown as cancelled, 0 as success and any other code as failure; finish runs in all
        // three cases.
        if(errCode==-2){
            Toast.makeText(getApplicationContext(), "取消支付！", Toast.LENGTH_SHORT).show();
        }else if(errCode==0){
            Toast.makeText(getApplicationContext(), "支付成功！", Toast.LENGTH_SHORT).show();
        }else{
            Toast.makeText(getApplicationContext(), "支付失败！", Toast.LENGTH_SHORT).show();
        }

        finish();
    }
}
