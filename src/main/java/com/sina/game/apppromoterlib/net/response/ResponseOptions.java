/*
 * Holds how a response is delivered: the callback to invoke and a flag, true by default, that
 * isRunOnUIThread reports. Setters return this for chaining.
 */
package com.sina.game.apppromoterlib.net.response;

public class ResponseOptions {

	private IDataRequestCallback callback;
	private boolean runOnUIThread = true;

	public IDataRequestCallback getCallback() {
		return callback;
	}

	public boolean isRunOnUIThread() {
		return runOnUIThread;
	}

	public ResponseOptions setCallback(IDataRequestCallback callback) {
		this.callback = callback;
		return this;
	}

	public ResponseOptions setRunOnUIThread(boolean runOnUIThread) {
		this.runOnUIThread = runOnUIThread;
		return this;
	}

}
