/*
 * Builds the outgoing promotion request: getPromoteRequestModel fills a GamePromoteRequestModel
 * from AppConfig, the host app's version code, the optional PromoteParam and device data (screen
 * size, model, system version, IMEI). It then adds a millisecond timestamp and fixed version and
 * platform values. AppConfig's key must be set beforehand, since it is read here. getMetaData
 * separately reads a manifest meta-data entry as a string.
 */
package com.sina.game.apppromoterlib.bussiness;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.sina.game.apppromoterlib.bussiness.request.GamePromoteRequestModel;
import com.sina.game.apppromoterlib.info.AppConfig;
import com.sina.game.apppromoterlib.util.AppUtils;
import com.sina.game.apppromoterlib.util.DeviceInfo;
import com.sina.game.apppromoterlib.util.ScreenUtils;

public class MakeRequestModel {

	/**
	 * 获取manifest文件中的mata-data值
	 */
	public static String getMetaData(String metadata, Context context) {
		String result = "";
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (appInfo.metaData == null) {
				return result;
			}
			String value = appInfo.metaData.getString(metadata);
			// A value stored as an integer reads as null from getString, so an empty result falls
			// back to getInt; for example, an integer 5 gives "5", while a missing key gives "0".
			result = value != null ? value : "";
			if (TextUtils.isEmpty(result)) {
				result = "" + appInfo.metaData.getInt(metadata);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return result;
	}

	public static GamePromoteRequestModel getPromoteRequestModel(Context context, PromoteParam param) {

		GamePromoteRequestModel requestData = new GamePromoteRequestModel();

		requestData.setAppKey(AppConfig.getInstance(context).getAppKey());
		requestData.setAppId(AppConfig.getInstance(context).getPackageName());
		requestData.setAppVersion("" + AppUtils.getVersionCode(context));

		// Without a param, those fields stay unset; the in, page and last-page fields are sent by
		// their getsName value only when non-null.
		if (param != null) {
			if (param.getIn() != null) {
				requestData.setIn(param.getIn().getsName());
			}

			requestData.setTargetId(param.getTargetId());

			requestData.setGuid(param.getGuid());

			if (param.getPage() != null) {
				requestData.setPage(param.getPage().getsName());
			}

			requestData.setPage_id(param.getPage_id());

			if (param.getLastPage() != null) {
				requestData.setLastPage(param.getLastPage().getsName());
			}
			requestData.setLastPage_id(param.getLastPage_id());
		}

		int[] screens = DeviceInfo.getScreenSize(context);
		requestData.setSWidth("" + ScreenUtils.scaleValue(context, screens[0]));
		requestData.setSHeight("" + ScreenUtils.scaleValue(context, screens[1]));

		requestData.setModel(DeviceInfo.getModel());

		requestData.setSystem(DeviceInfo.getSystemVersion());

		requestData.setImei(DeviceInfo.getImei(context));

		requestData.setTimestamp("" + System.currentTimeMillis());

		requestData.setVersion("1");

		requestData.setPlatform("android");

		return requestData;
	}

}
