/*
 * Opens the game-tag screen. Static start helpers build an Intent carrying optional tagId, type
 * and badgeType extras. onCreate shows an AllGameTagFragment in the single-fragment layout without
 * custom animations.
 */
package com.sina.sina973.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentTransaction;

import com.sina.sina973.R;
import com.sina.sina973.fragment.AllGameTagFragment;

public class AllGameTagActivity extends BaseFragmentActivity {

	AllGameTagFragment fragment;

	private void initFragment() {
		fragment = new AllGameTagFragment();
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.fragment_container, fragment);
		ft.commitAllowingStateLoss();
	}

	public static void start(Activity context, String tagId, String type) {
		// Passes an empty badgeType, which the check in startWithExtras skips.
		startWithExtras(context, tagId, type,"");
	}

	public static void startWithExtras(Activity context, String tagId, String type, String badgeType) {
		Intent intent = new Intent(context, AllGameTagActivity.class);
		// Only non-empty values are put, so a null or "" argument leaves the extra absent. For
		// example, start(a, "12", null) sends only tagId.
		if (!TextUtils.isEmpty(tagId)) {
			intent.putExtra("tagId", tagId);
		}
		if(!TextUtils.isEmpty(type)) {
			intent.putExtra("type", type);
		}
		if(!TextUtils.isEmpty(badgeType)) {
			intent.putExtra("badgeType", badgeType);
		}
		// context is typed as Activity, so the launch runs in its task without extra flags.
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.single_fragment_activity);
		initFragment();
	}
}
