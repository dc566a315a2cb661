/*
 * Confirms the user's phone with an SMS code, then sends the gesture password from the launching
 * intent, the phone, the code and the code's seed through GestureProcess.unbindPhone. For
 * MobileCom or OCMobile logins the phone comes from the current login account. Otherwise it comes
 * from an asynchronous server lookup, and until that answers the user types the number. phoneBound
 * switches the screen between the input form and the fixed number. The seed that submit sends is
 * the one stored by the latest matching verify-code reply. On success the "to" extra picks the
 * next activity, and the host is finished.
 */
package com.sina.sina973.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.overlay.RunningEnvironment;
import com.sina.engine.base.request.model.TaskModel;
import com.sina.sina973.R;
import com.sina.sina973.activity.GestureVerifyActivity;
import com.sina.sina973.activity.LoadingDialog;
import com.sina.sina973.activity.RewardPasswordSettingsActivity;
import com.sina.sina973.activity.WithDrawAccountSettingsActivity;
import com.sina.sina973.activity.WithDrawActivity;
import com.sina.sina973.custom.view.CenterToast;
import com.sina.sina973.custom.view.CustomAlertDialog;
import com.sina.sina973.custom.view.FlexibleBgCodeButton;
import com.sina.sina973.request.process.BoundPhoneProcess;
import com.sina.sina973.request.process.GestureProcess;
import com.sina.sina973.sharesdk.AuthCallback;
import com.sina.sina973.sharesdk.CodeNumber;
import com.sina.sina973.sharesdk.CodeReason;
import com.sina.sina973.sharesdk.UserManager;
import com.sina.sina973.utils.ViewUtils;
import com.sina.sinagame.share.platforms.PlatformType;

import ui.anim.FadeAnimator;

public class PaymentPasswordFragment extends BaseContentFragment implements View.OnClickListener{

	private TextView submitButton;
	private EditText phoneEdit;
	private EditText codeEdit;
	private TextView phoneText;
	protected FlexibleBgCodeButton sendCodeButton;
	private String phoneNumber;
	private String gesturePassword;
	private String inputCode;
	private String seed;
	private boolean phoneBound = false;	// 是否在服务器端绑定了手机。默认手机未绑定。  
	private int targetType;
	protected LoadingDialog loadingDialog;
	private ViewGroup phoneInputLayout;
	private ViewGroup boundPhoneLayout;
	private View titleBarView;
	private TextView errorText;
	private FadeAnimator errorTip;
	private CenterToast messageToast;//提示toast
	private CustomAlertDialog.AlertDialogBuilder alertDialog;

	public PaymentPasswordFragment() {}

	/**
	 * Reads inputCode from its edit, and reads phoneNumber from its edit only when no phone is
	 * bound, so a bound number is not overwritten. Submit becomes clickable only when the required
	 * fields are filled: just the code when bound, phone and code otherwise. Returns whether
	 * submit is enabled.
	 */
	private boolean updateSubmitState() {
		inputCode = codeEdit.getText().toString();
		if (phoneBound) {
			// 未输入验证码
			if (TextUtils.isEmpty(codeEdit.getText().toString())) {
				setSubmitEnabled(false);
				return false;
			}

		} else {
			phoneNumber = phoneEdit.getText().toString();
			// 未输入手机号
			if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
				setSubmitEnabled(false);
				return false;
			}
			// 未输入验证码
			if (TextUtils.isEmpty(codeEdit.getText().toString())) {
				setSubmitEnabled(false);
				return false;
			}
		}
		setSubmitEnabled(true);
		return true;
	}

	/**
	 * Only clickability changes here; the button's appearance is not touched.
	 */
	private void setSubmitEnabled(boolean enabled) {
		if (enabled) {
			submitButton.setClickable(true);
		} else {
			submitButton.setClickable(false);
		}
	}

	private void initViews(View rootView) {
		initTitleBar(rootView);
		phoneInputLayout = (ViewGroup) rootView.findViewById(R.id.payment_password_phone_layout);
		boundPhoneLayout = (ViewGroup) rootView.findViewById(R.id.payment_password_phone_bound_layout);
		phoneEdit = (EditText) rootView.findViewById(R.id.setphonenumber_phone_num_edit);
		codeEdit = (EditText) rootView.findViewById(R.id.withdraw_phone_num_edit);
		submitButton = (TextView) rootView.findViewById(R.id.btn_submit);
		errorText = (TextView) rootView
				.findViewById(R.id.tv_setpaypwd_phone_error);
		sendCodeButton = (FlexibleBgCodeButton) rootView
				.findViewById(R.id.btn_getverify_code);
		sendCodeButton.setBackgroundColorHex("#00000000");
		sendCodeButton.setOnClickListener(this);
		phoneText = (TextView) rootView.findViewById(R.id.tv_setpaypwd_phone_num);
		// phoneNumber is already set here only for phone-number logins, because initData runs in
		// onCreate. A number fetched from the server is written to phoneText later by its own
		// callback.
		if (phoneNumber != null) {
			phoneText.setText("手机号码："+phoneNumber);
		}

		codeEdit.addTextChangedListener(new InputWatcher());
		phoneEdit.addTextChangedListener(new InputWatcher());
		submitButton.setOnClickListener(this);
		sendCodeButton.setOnClickListener(this);
		
		codeEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		
		// Runs after setOnClickListener, which makes the button clickable, so the starting state
		// matches the empty fields.
		updateSubmitState();
		updateViewVisibility();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (!detachOldView()) {
			return contentView;
		}
		contentView = inflater.inflate(R.layout.activity_payment_password, container, false);
		initViews(contentView);
		return contentView;
	}

	private void initTitleBar(View rootView) {
		titleBarView = rootView.findViewById(R.id.payment_password_settings_title_bar);
		ViewUtils.setText(titleBarView, "支付密码设置");
		ViewUtils.setImageClickListener(titleBarView, this);
	}

	protected void finishActivity() {
		getHostActivity().finish();
		getHostActivity().overridePendingTransition(R.anim.activity_finish_enter_anim,
				R.anim.activity_finish_out_exit_anim);
	}

	/**
	 * Checks the phoneNumber field, not the edit. That field holds typed text only after the
	 * watcher has run updateSubmitState.
	 */
	private boolean checkPhoneNumber() {
		String phone = phoneNumber;
		if (phone == null || phone.length() == 0) {
			showError("手机号不能为空");
			return false;
		}
		return true;
	}

	/**
	 * Opens the screen named by the "to" extra; 0 or any unlisted value opens nothing. The host is
	 * finished in every case, without the exit animation that finishActivity adds.
	 */
	private void navigateNext() {
		switch (targetType) {
		case 2000:
			// 再跳转回提现界面
			Intent withdraw = new Intent(getHostActivity(),
					WithDrawActivity.class);
			getHostActivity().startActivity(withdraw);
			break;

		case 2001:
			// 再跳转回设置提现账户
			Intent alipay = new Intent(getHostActivity(),
					WithDrawAccountSettingsActivity.class);
			getHostActivity().startActivity(alipay);
			break;
			
		case 2002:
			// 跳转到打赏密码设置界面
			Intent rewardPassword = new Intent(getHostActivity(), RewardPasswordSettingsActivity.class);
			getHostActivity().startActivity(rewardPassword);
			break;
			
		case 2006:
			// 跳转到设置手势密码界面
			Intent gesture = new Intent(getHostActivity(), GestureVerifyActivity.class);
			gesture.putExtra("to", 0);
			getHostActivity().startActivity(gesture);
			break;	
			
		case 0:
			break;
		}
		getHostActivity().finish();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The title-bar back button asks for confirmation instead of leaving at once.
		if (id == R.id.title_bar_back_button) {
			showExitDialog("您正在设置支付密码第二步绑定手机号，如果退出，表示放弃设置打赏密码。确定退出？");
			
		} else if (id == R.id.btn_submit) {
			if (checkPhoneNumber())
				submitPassword();
			
		} else if (id == R.id.btn_getverify_code) {
			if (checkPhoneNumber()) {
				requestVerifyCode();
			}
		} 
	}

	/**
	 * Shows the shared loading dialog, created on first use, and asks UserManager for a code for
	 * phoneNumber.
	 */
	private void requestVerifyCode() {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(getHostActivity());
		}
		loadingDialog.show();

		UserManager userManager = UserManager.getInstance();
		userManager.requestCodeNumberForReason(CodeReason.ANY_PHONE_NUMBER,
				phoneNumber, null, new AuthCallback() {
					@Override
					public void onFailure(String racePhone, CodeNumber codeNumber) {
						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.dismissWithCallback();
						}
						int vt = 0;
						if (phoneNumber != null
								&& phoneNumber.equalsIgnoreCase(racePhone)) {
							vt = codeNumber.getValidtime();
							seed = codeNumber.getSeed();
						}
						if (vt > 0) {
							sendCodeButton.startCountdown(vt);
						}
					}

					@Override
					public void onWarning(String racePhone, String warningMessage) {
						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.dismissWithCallback();
						}

						if (!TextUtils.isEmpty(warningMessage)) {
							Toast.makeText(getHostActivity(), warningMessage, Toast.LENGTH_SHORT)
									.show();
						}
					}
				});
	}

	/**
	 * Returns true for every key, so all key presses are consumed. Back only opens the exit
	 * dialog, which finishes the activity on confirm.
	 */
	public boolean handleKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showExitDialog("您正在支付密码第二步绑定手机号，如果退出，表示放弃设置打赏密码。确定退出？");
		}
		return true;
	}

	/**
	 * Sends the gesture password with the phone, code and seed. The loading dialog is the same one
	 * used by the code request.
	 */
	private void submitPassword() {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(getHostActivity());
		}
		loadingDialog.show();
		GestureProcess.getInstance().unbindPhone(gesturePassword, phoneNumber, inputCode, seed, 
				new GestureProcess.GestureSetListener() {
			
			@Override
			public void onSuccess(TaskModel taskModel) {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismissWithCallback();
				}
				showToast("设置成功 ！");
				// navigateNext starts the next screen and then finishes the host.
				navigateNext();
			}
			
			@Override
			public void onFailure(TaskModel taskModel) {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismissWithCallback();
				}
				// The server's message is preferred, and the generic text appears only when that
				// message is empty or null.
				if (!TextUtils.isEmpty(taskModel.getMessage())) {
					showToast(taskModel.getMessage());
				} else {
					showToast("设置失败！");
				}
			}
		});
	}

	/**
	 * Confirm finishes the host with the exit animation and cancel only dismisses. The builder is
	 * kept in alertDialog.
	 */
	private void showExitDialog(String message){
		CustomAlertDialog.AlertDialogBuilder builder = new CustomAlertDialog.AlertDialogBuilder(getHostActivity());
		builder.setTitle("提示");
		builder.setMessage(message);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finishActivity();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		alertDialog = builder;
		alertDialog.create().show();
	}
	
	/**
	 * The FadeAnimator is created once and reused for later errors.
	 */
	private void showError(String message) {
		errorText.setText(message);
		if (errorTip == null) {
			errorTip = new FadeAnimator(errorText);
		}
		errorTip.startFade();
	}
	
	/**
	 * A single CenterToast instance is reused for every message.
	 */
	private void showToast(String message) {
		if (messageToast == null) {
			messageToast = new CenterToast(getHostActivity());
		}
		messageToast.setMessage(message);
		messageToast.show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
	}

	/**
	 * The intent supplies the next-screen code and the gesture password.
	 */
	private void initData() {
		if (getHostActivity().getIntent() != null) {
			Intent intent = getHostActivity().getIntent();
			targetType = intent.getIntExtra("to", 0);
			gesturePassword = intent.getStringExtra("gesturePwd");
		}

		PlatformType platformType = UserManager.getInstance()
				.getCurrentPlatformType();
		if (PlatformType.MobileCom == platformType || PlatformType.OCMobile == platformType) {//手机号已经登录
			// For these logins the account itself is the bound number.
			phoneBound = true;
			phoneNumber = UserManager.getInstance().getCurrentPlatformAccount();
		} else {//其他登录方式，要从后台获取绑定的手机号
			BoundPhoneProcess.fetchBoundPhone(new BoundPhoneProcess.BoundPhoneListener() {
				@Override
				public void onSuccess(TaskModel taskModel, final String phone) {
					// An empty phone leaves phoneBound false, so the user keeps typing the number,
					// and onFailure likewise changes nothing.
					if (!TextUtils.isEmpty(phone)) {
						phoneNumber = phone;
						phoneBound = true;
						// The fields are set on the callback's thread, while the view updates are
						// posted to the UI thread.
						RunningEnvironment.getInstance().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								phoneText.setText("手机号码："+phoneNumber);
								updateSubmitState();
								updateViewVisibility();
							}
						});
						
					}
				}

				@Override
				public void onFailure(TaskModel taskModel) {
				}
			});
		}
	}

	/**
	 * Exactly one of the two layouts is visible at any time.
	 */
	private void updateViewVisibility() {
		if (phoneBound) {
			phoneInputLayout.setVisibility(View.GONE);
			boundPhoneLayout.setVisibility(View.VISIBLE);
		} else {
			phoneInputLayout.setVisibility(View.VISIBLE);
			boundPhoneLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Attached to both edits, so every text change re-evaluates the submit state.
	 */
	class InputWatcher implements TextWatcher {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			updateSubmitState();
		}
	}
}
