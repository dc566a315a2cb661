/*
 * Abstract SimpleFragment base whose subclasses handle clicks and network response callbacks.
 */
package com.sina.sina973.fragment;

import android.view.View;

import com.sina.engine.base.net.callback.ResponseCallback;

public abstract class RequestFragment extends SimpleFragment implements View.OnClickListener,
		ResponseCallback {
}
