/*
 * Runnable that hands a RequestTask's stored result to its callback, if any, when run.
 */
package com.sina.game.apppromoterlib.net.task;

class CallbackRunner implements Runnable {

	final RequestTask task;

	CallbackRunner(RequestTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		if (null != task.options.getCallback()) {
			task.options.getCallback().callbak(task.result);
		}
	}

}
