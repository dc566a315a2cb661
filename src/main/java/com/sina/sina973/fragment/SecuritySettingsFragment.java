/*
 * Security settings screen with a title bar and two rows: gesture password opens
 * GestureVerifyActivity and phone verification opens PhoneNumberChangeActivity. One onClick
 * dispatches by view id for the title bar's left image and both rows. The back key and the left
 * image both close the activity with a slide animation.
 */
package com.sina.sina973.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.sina.sina973.R;
import com.sina.sina973.activity.GestureVerifyActivity;
import com.sina.sina973.activity.PhoneNumberChangeActivity;
import com.sina.sina973.utils.ViewUtils;

public class SecuritySettingsFragment extends BaseFragment2 implements OnClickListener {
	
	private View gestureItem;
	private RelativeLayout gestureLayout, phoneLayout;

	private void initTitleBar(View contentView) {
		gestureItem = contentView.findViewById(R.id.switch_titlebar);
		ViewUtils.setText(gestureItem, "手势密码");
		ViewUtils.setImageClickListener(gestureItem, this);
	}

	private void initViews(View contentView) {
		initTitleBar(contentView);
		gestureLayout = (RelativeLayout)contentView.findViewById(R.id.item_gesture_layout);
		phoneLayout = (RelativeLayout)contentView.findViewById(R.id.item_phone_verify_layout);
		gestureLayout.setOnClickListener(this);
		phoneLayout.setOnClickListener(this);
	}

	protected void finishActivity() {
		getHostActivity().finish();
		getHostActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	/**
	 * Returns true for every key, so every key is reported as handled; only BACK closes the
	 * activity.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishActivity();
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		// The title bar's left image closes the screen the same way the back key does.
		if (vid == R.id.item_left_imageview_click) {
			finishActivity();
		} else if (vid == R.id.item_gesture_layout) {
			Intent intent = new Intent(getHostActivity(), GestureVerifyActivity.class);
			// GestureVerifyActivity receives the value 2004 under the "to" extra.
			intent.putExtra("to", 2004);
			getHostActivity().startActivity(intent);
		} else if (vid == R.id.item_phone_verify_layout) {
			Intent intent = new Intent(getHostActivity(), PhoneNumberChangeActivity.class);
			getHostActivity().startActivity(intent);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // If detachOldView returns false, the view built earlier is reused and the listeners are
        // not bound again.
        if (!detachOldView()) {
            return contentView;
        }
        contentView = inflater.inflate(R.layout.security_settings_layout, container, false);
        initViews(contentView);
		return contentView;
	}
	
}
