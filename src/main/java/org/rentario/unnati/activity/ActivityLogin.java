/*
 * Collects a mobile number, checks it and passes it to the registration presenter, together with a
 * fixed country code and the stored Firebase registration token. The presenter answers through the
 * ContractRegistration.View callbacks implemented here. A new registration saves the user and
 * opens OTP verification. An already registered number marks the session logged in and opens the
 * main screen. Before each request the input and button are disabled;
 * onSetViewsEnabledOnProgressBarGone and onHideProgress are the calls that undo this.
 */
package org.rentario.unnati.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import org.rentario.unnati.R;
import org.rentario.unnati.contarct.ContractRegistration;
import org.rentario.unnati.helper.PermissionHelper;
import org.rentario.unnati.helper.SessionHelper;
import org.rentario.unnati.helper.UtilHelper;
import org.rentario.unnati.model.RegistrationLogin;
import org.rentario.unnati.presenter.PresenterRegistration;

public class ActivityLogin extends AppCompatActivity implements ContractRegistration.View {
	private static final String TAG = ActivityLogin.class.getName();
	Context mContext;
	ContractRegistration.Presenter mPresenter;
	EditText mEditMobileNumber;
	Button mBtnLogin;
	ProgressBar mProgressBar;
	ScrollView mScrollView;
	SessionHelper mSessionHelper;
	/**
	 * Sent with the request, then set again on the object the presenter returns before that object
	 * is saved, in both onSuccess and onAlreadyRegistered.
	 */
	String mCountryCode = "91";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		init();
		setListeners();
		permissionRequest();
	}

	private void init() {
		mContext = ActivityLogin.this;
		mSessionHelper = SessionHelper.getInstance(mContext);
		mPresenter = new PresenterRegistration(mContext);
		mProgressBar = findViewById(R.id.login_progress_bar);
		mEditMobileNumber = findViewById(R.id.login_edit_mobile_number);
		mScrollView = findViewById(R.id.login_scroll_view);
		mBtnLogin = findViewById(R.id.login_btn_login);
	}

	private final String PERMISSION_READ_SMS = "android.permission.READ_SMS";
	String permissionMessage = "Please give read sms permission to detect otp automatically.";

	/**
	 * Runs only when READ_SMS is not yet granted; the explanation dialog comes first, and the
	 * system request is made only after OK.
	 */
	private void permissionRequest() {
		final PermissionHelper permissionHelper = new PermissionHelper(mContext);
		if (!permissionHelper.isPermissionGranted(PERMISSION_READ_SMS)) {
			UtilHelper.showSimpleDialog(mContext, "Permission Required", permissionMessage, new UtilHelper.ShowSimpleDialogListener() {
				@Override
				public void onOkClicked() {
					permissionHelper.requestPermission(PERMISSION_READ_SMS, permissionMessage);
				}
			});
		}
	}

	private void setListeners() {
		mBtnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order: empty, then format and length, then connectivity; each
				// failing step shows its own dialog and stops. The views are disabled before
				// register is called, so the number cannot be edited or sent again while the
				// request runs.
				if (isAnyFieldEmpty()) {
					UtilHelper.showSimpleDialog(mContext, "Enter Mobile Number");
					return;
				}
				if (checkValidation()) {
					if (UtilHelper.isConnectedToInternet(mContext)) {
						onSetViewsDisabledOnProgressBarVisible();
						mProgressBar.setVisibility(View.VISIBLE);
						mPresenter.register(getUserDetails());
					} else {
						UtilHelper.showSimpleDialog(mContext, "No Internet Connection");
					}
				}
			}
		});
		mEditMobileNumber.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i(TAG, "edit clicked ");
				// Scrolls the form to its end 200 ms after the field is tapped; the new Handler
				// posts on the UI thread, where view calls are allowed.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						mScrollView.fullScroll(View.FOCUS_DOWN);
					}
				}, 200L);
			}
		});

	}

	/**
	 * Whitespace-only input counts as empty.
	 */
	private boolean isAnyFieldEmpty() {
		if (TextUtils.isEmpty(mEditMobileNumber.getText().toString().trim())) {
			return true;
		}
		return false;
	}

	private boolean checkValidation() {
		// Patterns.PHONE also accepts separators such as spaces, dashes, "+" and parentheses, so
		// only the digits are counted: "98765-4321" has 9 and is refused.
		boolean isValid = Patterns.PHONE.matcher(mEditMobileNumber.getText().toString().trim()).matches();
		if (!isValid) {
			UtilHelper.showSimpleDialog(mContext, "Enter Valid Number...");
			return false;
		}
		// Country-code digits count toward the minimum. For example, "+91 12345 6789" has 11
		// digits and passes, though only 9 follow the code.
		if (mEditMobileNumber.getText().toString().replaceAll("\\D", "").length() < 10) {
			UtilHelper.showSimpleDialog(mContext, "Enter Minimum 10 Digits");
			return false;
		}
		return true;
	}

	private RegistrationLogin getUserDetails() {
		RegistrationLogin registrationLogin = new RegistrationLogin();
		// The trimmed text is sent as typed, separators included; only the length check strips
		// them.
		registrationLogin.setContact(mEditMobileNumber.getText().toString().trim());
		registrationLogin.setCountryCode(mCountryCode);
		registrationLogin.setFirebaseRegistrationToken(SessionHelper.getInstance(mContext).getFirebaseRegistrationToken());
		return registrationLogin;
	}

	@Override
	public void onShowProgress() {
		mProgressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onHideProgress() {
		mProgressBar.setVisibility(View.GONE);
	}

	/**
	 * Unlike onAlreadyRegistered, this does not call setUserLoggedIn before saving. It opens the
	 * OTP verification screen and finishes this one, so Back does not return here.
	 */
	@Override
	public void onSuccess(RegistrationLogin registrationLogin) {
		Log.i(TAG, "onSuccess ");
		Log.i(TAG, "registrationLogin mobile number = " + registrationLogin.getContact());
		Log.i(TAG, "registrationLogin id = " + registrationLogin.getUserId());
		registrationLogin.setCountryCode(mCountryCode);
		mSessionHelper.saveUser(registrationLogin);
		startActivity(new Intent(mContext, ActivityVerifyOtp.class));
		finish();
	}

	/**
	 * Shows a dialog only; the views stay disabled unless the presenter also calls the enable and
	 * hide-progress callbacks.
	 */
	@Override
	public void onFailed() {
		UtilHelper.showSimpleDialog(mContext, "Login Failed");
	}

	@Override
	public void onSetViewsDisabledOnProgressBarVisible() {
		mEditMobileNumber.setEnabled(false);
		mBtnLogin.setEnabled(false);
	}

	@Override
	public void onSetViewsEnabledOnProgressBarGone() {
		mEditMobileNumber.setEnabled(true);
		mBtnLogin.setEnabled(true);
	}

	@Override
	public void showMessage(String message) {
		Log.i(TAG, "showMessage() method called");
		UtilHelper.showSimpleDialog(mContext, message);
	}

	/**
	 * Marks the session logged in before saving the user, then goes straight to the main screen
	 * and closes this one, with no OTP step.
	 */
	@Override
	public void onAlreadyRegistered(RegistrationLogin registrationLogin) {
		Log.i(TAG, "onAlreadyRegistered() method called , now starting main activity.......");
		Log.i(TAG, "registrationLogin mobile number = " + registrationLogin.getContact());
		Log.i(TAG, "registrationLogin id = " + registrationLogin.getUserId());
		mSessionHelper.setUserLoggedIn();
		registrationLogin.setCountryCode(mCountryCode);
		mSessionHelper.saveUser(registrationLogin);
		startActivity(new Intent(mContext, ActivityMain.class));
		ActivityLogin.this.finish();
	}
}
