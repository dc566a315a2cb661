/*
 * Shows when the next box can be opened and, optionally, a coin reward line. onCreate inflates the
 * layout, looks up the text views and binds the buttons. showCountdown, showTomorrowCountdown and
 * setMessage write to those views, so they need onCreate to have run first, or the fields are
 * still null. Listeners stored before onCreate are bound there; a listener set afterwards takes
 * effect only once bindButtonListeners is called again. show() resizes the window after the base
 * dialog is shown.
 */
package com.sina.sina973.bussiness.usrTask;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sina.sina973.R;
import com.sina.sina973.utils.DateUtils;

public class BoxCountdownDialog extends Dialog {
	private DialogInterface.OnClickListener negativeListener;
	private DialogInterface.OnClickListener positiveListener;
	private TextView negativeButton;
	private TextView positiveButton;
	private TextView coinIcon;
	private TextView coinText;
	private TextView countdownText;
	private TextView messageText;

	public BoxCountdownDialog(@NonNull Context context) {
		super(context, 2131689682);
	}

	/**
	 * Colours only the first occurrence of highlight inside content with a fixed red, then makes
	 * the view visible. Both callers build content as prefix plus highlight, so the span always
	 * covers the tail; e.g. for content "下次开箱在明天" and highlight "明天", the last two characters are
	 * coloured.
	 */
	private void highlightText(TextView targetView, String content, String highlight) {
		int firstHighlightIndex = content.indexOf(highlight);
		SpannableString spannableString = new SpannableString(content);
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#e95a5a"));
		spannableString.setSpan(colorSpan, firstHighlightIndex, firstHighlightIndex + highlight.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		targetView.setText(spannableString);
		targetView.setVisibility(View.VISIBLE);
	}

	public void setMessage(String msg) {
		messageText.setText(msg);
	}

	public void showCountdown(long countdownSeconds, long coins) {
		// The formatted duration plus suffix is both appended to the message and passed as the
		// highlight, so highlightText always finds it.
		String countdownStr = DateUtils.formatDuration(countdownSeconds) + "后";
		String finalMessage = "下次开箱在" + countdownStr;
		highlightText(countdownText, finalMessage, countdownStr);

		// Coin logic
		coinIcon.setVisibility(View.GONE);
		// Zero or negative coins hide the reward line; coins 5 shows "+5M币".
		if (coins > 0) {
			coinText.setVisibility(View.VISIBLE);
			coinText.setText("+" + coins + "M币");
		} else {
			coinText.setVisibility(View.GONE);
		}
	}

	public void showTomorrowCountdown(long coins) {
		String countdownStr = "明天";
		String finalMessage = "下次开箱在" + countdownStr;
		highlightText(countdownText, finalMessage, countdownStr);

		// Coin logic
		if (coins > 0) {
			coinIcon.setVisibility(View.VISIBLE);
			coinText.setVisibility(View.VISIBLE);
			coinText.setText("+" + coins + "M币");
		} else {
			coinIcon.setVisibility(View.GONE);
			coinText.setVisibility(View.GONE);
		}
	}

	public void setNegativeListener(DialogInterface.OnClickListener listener) {
		negativeListener = listener;
	}

	public void setPositiveListener(DialogInterface.OnClickListener listener) {
		positiveListener = listener;
	}

	/**
	 * Wraps each stored DialogInterface listener in a View click listener, passing -2 and -1, the
	 * values of DialogInterface.BUTTON_NEGATIVE and BUTTON_POSITIVE. A null listener leaves
	 * whatever click handler that button already had.
	 */
	public void bindButtonListeners() {
		if (negativeListener != null) {
			negativeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					negativeListener.onClick(BoxCountdownDialog.this, -2);
				}
			});
		}
		if (positiveListener != null) {
			positiveButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					positiveListener.onClick(BoxCountdownDialog.this, -1);
				}
			});
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2131492956);

		negativeButton = (TextView) findViewById(R.id.quxiao);
		positiveButton = (TextView) findViewById(R.id.quedinjibulu);
		coinIcon = (TextView) findViewById(R.id.btn_jinbi);
		coinText = (TextView) findViewById(R.id.txt_jinbi);
		countdownText = (TextView) findViewById(R.id.dangqianjindu);
		messageText = (TextView) findViewById(R.id.txt_tishi);

		// Must follow the findViewById calls, because the listeners are attached to the looked-up
		// buttons.
		bindButtonListeners();
		setCanceledOnTouchOutside(false);
	}

	@Override
	public void show() {
		// The window attributes are changed after super.show(), so the full-width, content-height,
		// centred layout applies to the window that is actually showing.
		super.show();
		WindowManager.LayoutParams dialogLayoutParams = getWindow().getAttributes();
		dialogLayoutParams.gravity = Gravity.CENTER;
		dialogLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		dialogLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(dialogLayoutParams);
	}
}
