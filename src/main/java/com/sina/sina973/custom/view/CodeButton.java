/*
 * Runs a per-second countdown on a button. startCountdown disables the button and shows the retry
 * text with the seconds left. CountdownTask and the handler then take turns: each run schedules a
 * message that calls tick one second later. At zero the button is re-enabled and its label is
 * reset. Text colors come from normalColor and disabledColor when set, and otherwise from fixed
 * gray defaults.
 */
package com.sina.sina973.custom.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.Button;

public class CodeButton extends Button{
	CountdownTask countdownTask;
	protected String normalColor;
	protected String disabledColor;
	private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                // Must match the code sent in CountdownTask.run; each such message moves the
                // countdown one step.
                case 2584600:
                    if (countdownTask!=null){
                        countdownTask.tick();
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    });

	public CodeButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		initBackground(context, attrs);
		initState(context);
	}

	protected void initState(Context context) {
		countdownTask = new CountdownTask();
		setEnabled(true);
        if (normalColor == null) {
            setTextColor(Color.parseColor("#4a4a4a"));
        } else {
            setTextColor(Color.parseColor(normalColor));
        }
	}

	protected void initBackground(Context context, AttributeSet attrs){
		int[] attributes = new int[] { android.R.attr.background };
		TypedArray ta = context.obtainStyledAttributes(attrs, attributes);
		if (ta != null) {
			int id = ta.getResourceId(0, -1);
			// getResourceId returns the -1 default when no background was given, and only then is
			// the built-in background applied.
			if  (id == -1) {
				setBackgroundResource(2131231193);
			}
			ta.recycle();
		} else {
			setBackgroundResource(2131231193);
		}
	}

    public void setDisabledColor(String disabledColor) {
        this.disabledColor = disabledColor;
    }

    public void setNormalColor(String normalColor) {
        this.normalColor = normalColor;
        setTextColor(Color.parseColor(normalColor));
    }

    /**
     * Trace for delaySecond 3: the label shows 3 at once and remaining becomes 2. The task runs
     * one second later and shows 2. Each handler message then calls tick, which shows 1, then
     * reaches 0 and resets the button. Zero or negative input does nothing.
     */
    public void startCountdown(int delaySecond) {
		String text = "重新获取";
		if (delaySecond<=0){
			return;
		}
		setEnabled(false);
        if (disabledColor == null) {
            setTextColor(Color.parseColor("#cccccc"));
        } else {
            setTextColor(Color.parseColor(disabledColor));
        }
		setText(text+"("+String.valueOf(delaySecond)+")");
		invalidate();

		if (countdownTask!=null){
			// remaining is set one below the shown value because the first delayed run displays it
			// without decrementing.
			countdownTask.setRemaining(delaySecond-1);
			postDelayed(countdownTask,1000);
		}
	}
	class CountdownTask implements Runnable{
		int remaining = 0;
		String text = "重新获取";

		public void tick(){
			// Decrements before running, unlike the first run posted by startCountdown.
			remaining--;
			run();
		}

		public void setRemaining(int remaining){
			this.remaining = remaining;
		}
		@Override
		public void run() {
			if (remaining>0){
				setEnabled(false);
                if (disabledColor == null) {
                    setTextColor(Color.parseColor("#cccccc"));
                } else {
                    setTextColor(Color.parseColor(disabledColor));
                }
				setText(text+"("+String.valueOf(remaining)+")");

                Message msg = new Message();
				msg.what = 2584600;
				handler.sendMessageDelayed(msg, 1000);
			}else {
				setEnabled(true);
                if (normalColor == null) {
                    setTextColor(Color.parseColor("#4a4a4a"));
                } else {
                    setTextColor(Color.parseColor(normalColor));
                }
				setText("获取验证码");
				invalidate();
				remaining = 0;
			}
		}
	}
}
