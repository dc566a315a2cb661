/*
 * Fragment with no view of its own, since onCreateView returns null. Its onCreate and
 * onDestroyView only call the superclass. The click and task-result callbacks have empty bodies,
 * so clicks and task outcomes change nothing.
 */
package com.sina.sina973.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sina.engine.base.net.callback.ResponseCallback;
import com.sina.engine.base.request.model.TaskModel;

public class SearchSuggestFragment extends BaseFragment2 implements View.OnClickListener,ResponseCallback {
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
		return null;
	}
	public void onDestroyView() {
		super.onDestroyView();
	}
	@Override
	public void onClick(View arg0) {
		
	}
	@Override
	public void onTaskSuccess(TaskModel model) {
	}
	@Override
	public void onTaskFailure(TaskModel model) {
	}
}
