/*
 * Receives WeChat SDK callbacks for share requests. It passes the outcome to the entry looked up
 * by transaction, shows a toast and closes. onCreate and onNewIntent hand the launching Intent to
 * the IWXAPI, which calls back onReq or onResp. All of the work happens in onResp, and onReq does
 * nothing.
 */
package com.sina.sinagame.wxapi.WXAgent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.mysharesdk.framework.f;
import com.mysharesdk.framework.n;
import com.sina.sinagame.a.d;
import com.sina.sinagame.share.R;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		api = WXAPIFactory.createWXAPI(this, n.h, false);

		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored Intent makes later getIntent calls see the newest launch rather
		// than the first.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		int result = 0;
		d entry = null;
		if (resp != null) {
			// entry stays null when resp is null, and each callback below is skipped while entry
			// or entry.c() is null.
			entry = f.a(resp.transaction);
		}
		// ERR_OK shows the success text and calls a, user cancel shows the cancel text and calls
		// b. Auth denied and every other code are handled alike, with the fail text and a call to
		// c.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			result = R.string.weibo_share_share_sucess;
			if (entry != null && entry.c() != null) {
				entry.c().a(entry.a(),entry.b());
			}
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = R.string.weibo_share_share_cancel;
			if (entry != null && entry.c() != null) {
				entry.c().b(entry.a(),entry.b());
			}
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = R.string.weibo_share_share_fail;
			if (entry != null && entry.c() != null) {
				entry.c().c(entry.a(),entry.b());
			}
			break;
		default:
			result = R.string.weibo_share_share_fail;
			if (entry != null && entry.c() != null) {
				entry.c().c(entry.a(),entry.b());
			}
			break;
		}
		Toast.makeText(this, result, Toast.LENGTH_LONG).show();
		// The activity closes right after the toast, whatever the result code.
		finish();
	}
}
