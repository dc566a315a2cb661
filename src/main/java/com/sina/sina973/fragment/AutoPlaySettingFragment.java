/*
 * Shows a three-way video auto-play setting (any network, Wi-Fi only, off) and saves the choice as
 * "all", "wifi" or "no" under key "auto_play" in the "setting_video" preferences. onCreateView
 * builds the title bar and the option rows. refreshChecks then turns the stored value into one
 * visible check mark and a status text. Each option click updates the marks and writes the
 * preference at once, with no confirm step. The back button ends the host activity and hands the
 * current status text to the caller under the "result" extra.
 */
package com.sina.sina973.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.overlay.RunningEnvironment;
import com.just.agentweb.R;
import com.sina.sina973.utils.PreferenceUtils;
import com.sina.sina973.utils.ViewUtils;

public class AutoPlaySettingFragment extends BaseFragment2 implements View.OnClickListener {
	private View titleBar;
	private View backButton;
	private ViewGroup bottomBar;

	private RelativeLayout allOption;
	private RelativeLayout wifiOption;
	private RelativeLayout offOption;

	private ImageView allCheck;
	private ImageView wifiCheck;
	private ImageView offCheck;

	/**
	 * Readable label of the current choice, returned by finishWithResult. It stays empty if the
	 * stored preference matches none of the three known values.
	 */
	private String statusText = "";

	private void initOptions(View root) {
		allOption = (RelativeLayout) root.findViewById(R.id.option_auto_play_all);
		wifiOption = (RelativeLayout) root.findViewById(R.id.option_auto_play_wifi);
		offOption = (RelativeLayout) root.findViewById(R.id.option_auto_play_off);

		allCheck = (ImageView) root.findViewById(R.id.check_auto_play_all);
		wifiCheck = (ImageView) root.findViewById(R.id.check_auto_play_wifi);
		offCheck = (ImageView) root.findViewById(R.id.check_auto_play_off);

		allOption.setOnClickListener(this);
		wifiOption.setOnClickListener(this);
		offOption.setOnClickListener(this);

		// Must run after the three check views are looked up, since refreshChecks sets their
		// visibility.
		refreshChecks();
	}

	private void refreshChecks() {
		// Defaults to "wifi" when nothing is stored, so a first launch shows the Wi-Fi check and
		// the Wi-Fi status text. Any other unknown value falls through every branch below, which
		// leaves the checks as inflated and statusText unchanged.
		String autoPlay = PreferenceUtils.getPrefString(RunningEnvironment.getInstance().getApplication(), "setting_video", "auto_play", "wifi");
		if (autoPlay.equals("all")) {
			allCheck.setVisibility(View.VISIBLE);
			offCheck.setVisibility(View.INVISIBLE);
			wifiCheck.setVisibility(View.INVISIBLE);
			statusText = "任何网络下都自动播放";
		} else if (autoPlay.equals("wifi")) {
			allCheck.setVisibility(View.INVISIBLE);
			offCheck.setVisibility(View.INVISIBLE);
			wifiCheck.setVisibility(View.VISIBLE);
			statusText = "仅在WiFi下自动播放";
		} else if (autoPlay.equals("no")) {
			allCheck.setVisibility(View.INVISIBLE);
			offCheck.setVisibility(View.VISIBLE);
			wifiCheck.setVisibility(View.INVISIBLE);
			statusText = "不自动播放";
		}
	}

	private void initTitleBar(View root) {
		String title = "自动播放视频";
		titleBar = root.findViewById(R.id.title_layout);
		ViewUtils.setBackgroundRes(titleBar, R.color.white);
		ViewUtils.setImageResource2(titleBar, R.drawable.setting_icon_arrow);
		ViewUtils.setTextColor(titleBar, Color.parseColor("#343434"));
		ViewUtils.setText(titleBar, title);

		backButton = root.findViewById(R.id.btn_titlebar_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);

		ViewUtils.addInflatedView(getActivity(), titleBar, R.layout.comment_head_share);

		bottomBar = (ViewGroup) root.findViewById(R.id.invite_friends_titlebar_bottom);
		bottomBar.setVisibility(View.GONE);
	}

	private void initViews(View root) {
		initTitleBar(root);
		initOptions(root);
	}

	public void finishWithResult() {
		Intent data = new Intent();
		data.putExtra("result", statusText);
		// setResult has to come before finish() for the caller to receive the extra; the code sent
		// is RESULT_CANCELED.
		getActivity().setResult(Activity.RESULT_CANCELED, data);

		getActivity().finish();
		// Called right after finish() so the closing activity slides out to the right while the
		// one underneath stays still.
		getActivity().overridePendingTransition(R.anim.activity_nothing, R.anim.activity_slide_out_right);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Slide-in animation for the entering activity; it runs on every onCreateView, including
		// when a kept view is reused.
		getActivity().overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_nothing);
		// detachOldView returns false when a view from an earlier call still exists. That view is
		// returned as is, without reading the preference again.
		if(!detachOldView()) {
			return contentView;
		}
		contentView = inflater.inflate(R.layout.fragement_auto_play_setting, container, false);
		initViews(contentView);
		return contentView;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_titlebar_back:
			finishWithResult();
			break;
		
		// Each option repeats the mark pattern of refreshChecks for its value instead of reading
		// the preference, then saves the value. If a value or label changes, both places must
		// change together.
		case R.id.option_auto_play_all:
			allCheck.setVisibility(View.VISIBLE);
			offCheck.setVisibility(View.INVISIBLE);
			wifiCheck.setVisibility(View.INVISIBLE);
			statusText = "任何网络下都自动播放";
			PreferenceUtils.putPrefString(RunningEnvironment.getInstance().getApplication(), "setting_video", "auto_play", "all");
			break;
			
		case R.id.option_auto_play_wifi:
			allCheck.setVisibility(View.INVISIBLE);
			offCheck.setVisibility(View.INVISIBLE);
			wifiCheck.setVisibility(View.VISIBLE);
			statusText = "仅在WiFi下自动播放";
			PreferenceUtils.putPrefString(RunningEnvironment.getInstance().getApplication(), "setting_video", "auto_play", "wifi");
			break;
			
		case R.id.option_auto_play_off:
			allCheck.setVisibility(View.INVISIBLE);
			offCheck.setVisibility(View.VISIBLE);
			wifiCheck.setVisibility(View.INVISIBLE);
			statusText = "不自动播放";
			PreferenceUtils.putPrefString(RunningEnvironment.getInstance().getApplication(), "setting_video", "auto_play", "no");
			break;
			
		default:
			break;
		}
	}
}
