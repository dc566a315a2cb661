/*
 * Extends the QQ platform with login, account storage and profile sync. clear() starts a Tencent
 * login whose listener calls onQqLoginSuccess, which sets the token expiry, builds a QQToken and
 * calls fetchQqUserInfo. That method asks the QQ graph endpoint for a unionid over OkHttp. Success
 * and failure both end in saveAccountAndFetchInfo, which stores the social account, reports code 1
 * and requests the QQ profile. The profile listener leads to updateQqProfile, which patches the
 * stored account and reports code 6, while share2 and invite2 adjust the parent's sharing and
 * inviting.
 */
package com.sina.sina973.sharesdk;

import android.app.Activity;
import android.os.Build;

import com.android.overlay.RunningEnvironment;
import com.android.overlay.utils.LogUtils;
import com.sina.sina973.request.process.SslConfig;
import com.sina.sinagame.share.callback.SharePlatform;
import com.sina.sinagame.share.entity.ShareParams;
import com.sina.sinagame.share.platforms.PlatformInfo;
import com.sina.sinagame.share.platforms.PlatformType;
import com.sina.sinagame.share.platforms.QQPlatform;
import com.sina.sinagame.sharesdk.AuthorizeCallbackAdapter;
import com.sina.sinagame.usercredit.AccountItem;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.Tencent;

import java.io.IOException;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享到QQ
 */
class QqPlatform extends QQPlatform {

	public QqPlatform(Activity activity, AuthorizeCallbackAdapter callback) {
		super(activity, callback);

		// The Tencent instance is created only when a share app key is set, and it is bound to the
		// application context.
		if (getPlatformInfo().getAppKeyForShare() != null) {
			Tencent.createInstance(getPlatformInfo().getAppKeyForShare(), RunningEnvironment.getInstance().getApplicationContext());
		}
	}

	/**
	 * 获取QQ unionid
	 */
	private void fetchQqUserInfo(final Activity activity, final SharePlatform platform, final AuthorizeCallbackAdapter callback, final String openId, final String accessToken, final Date issueDate, final Date expireDate, final UserInfo userInfo, final QQToken oauth) {

		// The unionid=1 parameter asks for the unionid alongside the openid in the response.
		String url = "https://graph.qq.com/oauth2.0/me?access_token=" + accessToken + "&unionid=1";

		Request.Builder aBuilder = new Request.Builder();
		aBuilder.url(url);
		final Request request = aBuilder.build();

		final OkHttpClient mOkHttpClient;
		OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
		clientBuilder.connectTimeout(15, TimeUnit.SECONDS);
		clientBuilder.writeTimeout(15, TimeUnit.SECONDS);
		clientBuilder.readTimeout(15, TimeUnit.SECONDS);
		// The URL is a fixed https address, so this block always runs.
		if (url.contains("https")) {
			// Below API 29, a socket factory from SslConfig replaces the default one.
			if (Build.VERSION.SDK_INT < 29) {
				clientBuilder.sslSocketFactory(SslConfig.getSslSocketFactory());
			}
			// Delegates to the default HttpsURLConnection verifier, so host checks match that
			// stack.
			clientBuilder.hostnameVerifier(new HostnameVerifier() {
				@Override
				public boolean verify(String s, SSLSession sslSession) {
					return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
				}
			});
		}
		mOkHttpClient = clientBuilder.build();

		// enqueue runs the request off the calling thread, so the callbacks, the account save and
		// the profile request all run on an OkHttp worker thread.
		mOkHttpClient.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				// A network failure still saves the account, just without a unionid.
				saveAccountAndFetchInfo(activity, platform, callback, openId, accessToken, null, issueDate, expireDate, userInfo, oauth);
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				String body;
				try {
					body = response.body().string();
				} catch (IOException e) {
					// Reading the body can fail after the headers arrive, and routing to onFailure
					// keeps the same fallback path.
					onFailure(call, e);
					return;
				}
				// The endpoint wraps its JSON in callback( ... );, so stripping both ends leaves
				// just the JSON object for the parser.
				body = body.replace("callback(", "").replace(");", "");

				try {
					JSONObject jsonObject = new JSONObject(body);
					String error = null;
					// org.json getString throws when the key is absent, so a missing error key is
					// the success case and leaves error null.
					try {
						error = jsonObject.getString("error");
					} catch (Exception e) {
						e.printStackTrace();
						error = null;
					}

					if (error != null) {
						try {
							jsonObject.getString("error_description");
						} catch (Exception e) {
							e.printStackTrace();
						}

						saveAccountAndFetchInfo(activity, platform, callback, openId, accessToken, null, issueDate, expireDate, userInfo, oauth);
					} else {
						String unionid = null;
						// A response without unionid saves the account with a null unionid.
						try {
							unionid = jsonObject.getString("unionid");
						} catch (Exception e) {
							e.printStackTrace();
						}
						saveAccountAndFetchInfo(activity, platform, callback, openId, accessToken, unionid, issueDate, expireDate, userInfo, oauth);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					saveAccountAndFetchInfo(activity, platform, callback, openId, accessToken, null, issueDate, expireDate, userInfo, oauth);
				}
			}
		});

	}

	private void saveAccountAndFetchInfo(Activity activity, SharePlatform platform, final AuthorizeCallbackAdapter callback, String openId, String accessToken, String unionid, Date issueDate, Date expireDate, UserInfo userInfo, QQToken oauth) {
		// A null or empty openId skips storage, but the callback and the profile fetch still run.
		if (null != openId && openId.length() > 0) {
			UserManager.getInstance().addSocialAccount(openId, null, null, null, PlatformType.QQ.name(), unionid, accessToken, null, 1, issueDate, expireDate, null, false);
		}

		if (callback != null) {
			// Code 1 is reported as soon as the account is stored, before the profile arrives.
			// Code 6 follows later from updateQqProfile.
			callback.onShareSucceeded(platform, 1);
		}

		// 拉取用户信息
		userInfo = new UserInfo(this.getActivity(), oauth);
		userInfo.getUserInfo(new QqUserInfoListener(activity, platform, callback, openId));
	}

	protected class QqUserInfoListener extends QQUserInfoListener {

		public QqUserInfoListener(Activity activity, SharePlatform platform, AuthorizeCallbackAdapter callback, String openId) {
			super(activity, platform, callback, openId);
		}

		@Override
		protected void updateProfile(Activity activity, SharePlatform platform, AuthorizeCallbackAdapter callback, String openId, String avatar, String name, String gender) {
			LogUtils.d("UI", "id=[" + openId + "]" + ", protocol=[QQ]" + ",  name=[" + name + "]" + ", gender=[" + gender + "]");
			updateQqProfile(activity, platform, callback, openId, avatar, name, gender);
		}
	}

	protected void updateQqProfile(Activity activity, SharePlatform platform, AuthorizeCallbackAdapter callback, String openId, String avatar, String name, String gender) {
		// Only the gender string 女 maps to 2. Anything else, including null, maps to 1.
		String genderVal = "女".equalsIgnoreCase(gender) ? String.valueOf(2) : String.valueOf(1);

		AccountItem account = UserManager.getInstance().getSocialAccount(openId);
		// The stored account is copied, patched and written back. If no account is stored for this
		// openId, only the callback fires.
		if (null != account) {
			AccountItem update = account.cloneAttributes();
			update.updateNickName(name).updateAvatar(avatar).updateGender(genderVal);
			UserManager.getInstance().updateSocialAccount(update);
		}

		if (callback != null) {
			callback.onShareSucceeded(platform, 6);
		}
	}

	protected void onQqLoginSuccess(Activity activity, SharePlatform platform, AuthorizeCallbackAdapter callback, String openId, String accessToken, String expires_in) {
		final Date nowDate = new Date();
		// Sets a 10-day floor: 1000*3600*24*10 = 864,000,000 ms, which still fits in an int.
		final Date minExpireDate = new Date(nowDate.getTime() + (1000 * 3600 * 24 * 10));

		Long longTime = new Date().getTime();
		Date expireDate = null;
		try {
			// expires_in is in seconds, and a null or non-numeric value throws and leaves
			// expireDate null. For example, 7776000 gives now plus 90 days and is kept, while 3600
			// gives now plus one hour and is raised to the 10-day floor below.
			longTime = (longTime + Long.valueOf(expires_in) * 1000);
			expireDate = new Date(longTime);
		} catch (Exception e) {
			expireDate = null;
		}

		if (null == expireDate || expireDate.getTime() < minExpireDate.getTime()) {
			expireDate = minExpireDate;
		}

		// The token gets the raw expires_in string, not the adjusted date.
		QQToken oauth = new QQToken(getPlatformInfo().getAppId());
		oauth.setAccessToken(accessToken, expires_in);
		oauth.setOpenId(openId);

		UserInfo userInfo = new UserInfo(this.getActivity(), oauth);
		fetchQqUserInfo(activity, platform, callback, openId, accessToken, nowDate, expireDate, userInfo, oauth);
	}

	protected class QqLoginListener extends QQLoginListener {

		public QqLoginListener(Activity activity, SharePlatform platform, AuthorizeCallbackAdapter callback) {
			super(activity, platform, callback);
		}

		@Override
		public void bindAccount(Activity activity, SharePlatform platform, AuthorizeCallbackAdapter callback, String openId, String accessToken, String expires_in) {
			onQqLoginSuccess(activity, platform, callback, openId, accessToken, expires_in);
		}

	}

	@Override
	public void invite2(ShareParams params) {
		// With a share app key, the invite runs on a new background thread; otherwise the parent
		// handles it.
		if (getPlatformInfo().getAppKeyForShare() != null) {
			new Thread(new QQInviteTask(params)).start();
		} else {
			super.invite2(params);
		}
	}

	@Override
	public void share2(ShareParams params) {
		// Appends the web URL straight after the text with no separator. Params with no text pass
		// through unchanged.
		if (null != params && null != params.getText()) {
			String text = params.getText() + params.getWeb_url();
			params.setText(text);
		}
		super.share2(params);
	}

	@Override
	public void clear() {
		// Login starts only on a live activity with platform info available; otherwise the call
		// does nothing.
		if (getActivity() != null && !getActivity().isFinishing()) {
			PlatformInfo platformInfo = getPlatformInfo();
			if (platformInfo == null) {
				return;
			}
			Tencent mTenc = Tencent.createInstance(platformInfo.getAppId(), getActivity());
			Activity loginActivity = this.getActivity();
			Activity listenerActivity = this.getActivity();
			this.getPlatform();
			mTenc.login(loginActivity, "all", this.new QqLoginListener(listenerActivity, this, this.getShareCallback()));
		}
	}
}
