/*
 * Hosts a SearchFragment in the fl_game_content container of the game search layout. The
 * show-in/show-out animation pair is used both on entry and on exit.
 */
package com.sina.sina973.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentTransaction;

import com.sina.sina973.R;
import com.sina.sina973.fragment.SearchFragment;

public class SearchActivity extends BaseFragmentActivity {
	private SearchFragment contentFragment;

	private void initFragment() {
		this.contentFragment = new SearchFragment();
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add((R.id.fl_game_content), this.contentFragment);
		ft.commit();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.s_show_in, R.anim.s_show_out);
		setContentView((R.layout.layout_game_search));
		initFragment();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen and replays the same show-in/show-out pair used on entry. It
		// returns true so the key goes no further.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.s_show_in, R.anim.s_show_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
