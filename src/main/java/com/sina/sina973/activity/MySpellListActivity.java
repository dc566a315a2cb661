/*
 * Hosts a MySpellListFragment, obtained from its newInstance factory, in a container of this
 * activity's own layout. The static launch helper starts this activity from any Context. Activity
 * results pass through the base class and then reach the fragment, and back finishes the activity
 * with a closing animation.
 */
package com.sina.sina973.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentTransaction;

import com.sina.sina973.fragment.MySpellListFragment;

public class MySpellListActivity extends BaseFragmentActivity {

	private MySpellListFragment fragment;

	private void showFragment() {
		fragment = MySpellListFragment.newInstance();
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		// The numeric container id must belong to the layout inflated in onCreate, which runs
		// before this transaction.
		fragmentTransaction.add(2131296647, fragment);
		fragmentTransaction.commit();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(2130772027, 2130772030);
		setContentView(2131492898);
		showFragment();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(2130772030, 2130772029);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Builds an explicit intent that carries no extras.
	 */
	public static void launch(Context context) {
		Intent intent = new Intent(context, MySpellListActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (fragment != null) {
			fragment.onActivityResult(requestCode, resultCode, data);
		}
	}
}
