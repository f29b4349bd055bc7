/*
 * Collects a code typed one character per box across four boxes, moving focus forward as each box
 * fills and backward on delete, and passes it to the presenter together with the contact stored in
 * the session profile. The ContractVerifyOtp.View methods below react to the outcome: they toggle
 * the progress bar and the boxes, show dialogs, disable resending, or, on success, mark the
 * session logged in and replace the whole task with the main screen. A code arriving as a local
 * "otp" broadcast fills the boxes automatically. onCreate must call init before setListeners,
 * because every listener uses the views, session and presenter that init assigns.
 */
package org.rentario.unnati.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import org.rentario.unnati.R;
import org.rentario.unnati.contarct.ContractVerifyOtp;
import org.rentario.unnati.helper.SessionHelper;
import org.rentario.unnati.helper.UtilHelper;
import org.rentario.unnati.model.RegistrationLogin;
import org.rentario.unnati.presenter.PresenterVerifyOtp;

public class ActivityVerifyOtp extends AppCompatActivity implements ContractVerifyOtp.View{

    private static final String TAG = ActivityVerifyOtp.class.getSimpleName();

    TextView mTxtWrongNumber , mTxtResendOtp;
    /**
     * The four boxes each hold one character, and their order 1 to 4 is the order used when
     * joining the code and when the broadcast receiver fills it.
     */
    EditText mEditCodd1 , mEditCodd2 , mEditCodd3 , mEditCodd4;
    Button mBtnSubmit;
    ScrollView mScrollView;
    ProgressBar mProgressBar;

    /**
     * Always this activity, set in init; used for dialogs, intents, the session helper and the
     * presenter.
     */
    Context mContext;

    //SessionHelper
    SessionHelper mSessionHelper;
    //PRESENTER
    ContractVerifyOtp.Presenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_otp);
        init();
        setListeners();
    }

    private void setListeners() {
        //For Auto focusing
        addTextChangedListenerOnEditFields(mEditCodd1 , mEditCodd2);
        // Each box hands focus to the next one, so the boxes are filled left to right without
        // tapping each.
        addTextChangedListenerOnEditFields(mEditCodd2 , mEditCodd3);
        addTextChangedListenerOnEditFields(mEditCodd3 , mEditCodd4);
        // The last box passes null, so typing into it moves focus nowhere.
        addTextChangedListenerOnEditFields(mEditCodd4 , null);

        // The resend request carries only the contact and country code from the session profile,
        // with no code set, and goes to the presenter's resendOtp.
        mTxtResendOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegistrationLogin registrationLogin = new RegistrationLogin();
                registrationLogin.setContact(mSessionHelper.getProfile().getContact());
                registrationLogin.setCountryCode(mSessionHelper.getProfile().getCountryCode());
                mPresenter.resendOtp(registrationLogin);
            }
        });
        mTxtWrongNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the login screen and finishes this one so the back button does not
                // come back here.
                Intent intent = new Intent(mContext , ActivityLogin.class);
                startActivity(intent);
                finish();
            }
        });

        mEditCodd1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The scroll to the bottom is posted to run 200 ms after the tap instead of at
                // once; the other three boxes repeat the same handler.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mScrollView.fullScroll(View.FOCUS_DOWN);
                    }
                } , 200);
            }
        });
        mEditCodd2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mScrollView.fullScroll(View.FOCUS_DOWN);
                    }
                } , 200);
            }
        });
        mEditCodd3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mScrollView.fullScroll(View.FOCUS_DOWN);
                    }
                } , 200);
            }
        });
        mEditCodd4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mScrollView.fullScroll(View.FOCUS_DOWN);
                    }
                } , 200);
            }
        });

        mBtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each box is trimmed before the check, so a box holding only spaces counts as
                // empty and blocks submission.
                final boolean isCode1Empty = mEditCodd1.getText().toString().trim().isEmpty();
                final boolean isCode2Empty = mEditCodd2.getText().toString().trim().isEmpty();
                final boolean isCode3Empty = mEditCodd3.getText().toString().trim().isEmpty();
                final boolean isCode4Empty = mEditCodd4.getText().toString().trim().isEmpty();
                if (isCode1Empty || isCode2Empty || isCode3Empty || isCode4Empty){
                    UtilHelper.showSimpleDialog(mContext , "Fill All Fields");
                }else {
                    // Progress is shown here before the request; hiding it again is left to
                    // onHideProgress.
                    onShowProgress();
                    RegistrationLogin registrationLogin = new RegistrationLogin();
                    // Unlike the resend request, this one carries the joined code and the contact
                    // but no country code.
                    registrationLogin.setOtp(getOTPEnteredInEditText());
                    registrationLogin.setContact(mSessionHelper.getProfile().getContact());
                    mPresenter.verifyOTP(registrationLogin);
                }
            }
        });
    }

    private void init(){
        mContext = this;
        // Shared session helper that holds the stored profile and the logged-in flag.
        mSessionHelper = SessionHelper.getInstance(mContext);

        mTxtWrongNumber = (TextView) findViewById(R.id.verify_otp_txt_wrong_number);
        mEditCodd1 = (EditText) findViewById(R.id.verify_otp_edit_1);
        mEditCodd2 = (EditText) findViewById(R.id.verify_otp_edit_2);
        mEditCodd3 = (EditText) findViewById(R.id.verify_otp_edit_3);
        mEditCodd4 = (EditText) findViewById(R.id.verify_otp_edit_4);
        mBtnSubmit = (Button) findViewById(R.id.verify_otp_btn_submit);
        mScrollView = (ScrollView) findViewById(R.id.verify_otp_scrollview);
        mTxtResendOtp = (TextView) findViewById(R.id.verify_otp_txt_resend_otp);
        mProgressBar = (ProgressBar) findViewById(R.id.verify_otp_progress_bar);

        // Created last, after all views are bound.
        mPresenter = new PresenterVerifyOtp(mContext);
    }

    //For Auto focusing
    private void addTextChangedListenerOnEditFields(final EditText currentEdit, final EditText nextEdit) {
        // Only onTextChanged does work; the other two callbacks are left empty.
        currentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Focus moves only when the current box holds something other than spaces after
                // the change, so clearing a box never moves focus forward.
                if(!currentEdit.getText().toString().trim().isEmpty()){
                    if (nextEdit != null) {
                        nextEdit.requestFocus();
                    }
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    //for obtaining field values
    private String getOTPEnteredInEditText(){
        // Joins the four trimmed boxes in order, e.g. "1", "2", "3", "4" gives "1234"; an empty
        // box would shorten the result, which the submit check rules out.
        StringBuffer buffer = new StringBuffer();
        buffer.append(mEditCodd1.getText().toString().trim())
                .append(mEditCodd2.getText().toString().trim())
                .append(mEditCodd3.getText().toString().trim())
                .append(mEditCodd4.getText().toString().trim());
        return buffer.toString();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The result of super is discarded and true is always returned, so every key press is
        // reported as handled by this activity.
        super.onKeyDown(keyCode, event);
        // Delete clears the focused box if it has text; if it is already empty, the previous box
        // is cleared and focused instead. For example, with focus on an empty box 3, delete clears
        // box 2 and moves focus there. Box 1 has no branch, so delete there is left to super.
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            Log.i(TAG , "deleting text...");
            //For 4th edit
            if (mEditCodd4.isFocused()) {
                if (!mEditCodd4.getText().toString().trim().isEmpty()) {
                    mEditCodd4.setText("");
                } else {
                    mEditCodd3.setText("");
                    mEditCodd3.requestFocus();
                }
            }
            //For 3rd edit
            else if (mEditCodd3.isFocused()) {
                if (!mEditCodd3.getText().toString().trim().isEmpty()) {
                    mEditCodd3.setText("");
                } else {
                    mEditCodd2.setText("");
                    mEditCodd2.requestFocus();
                }
            }
            //For 2nd edit
            else if (mEditCodd2.isFocused()) {
                if (!mEditCodd2.getText().toString().trim().isEmpty()) {
                    mEditCodd2.setText("");
                } else {
                    mEditCodd1.setText("");
                    mEditCodd1.requestFocus();
                }
            }
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    // The "otp" broadcast from SmsReceiver reaches the boxes only while this screen is shown.
    @Override
    protected void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("otp"));
    }

    @Override
    protected void onPause() {
        // Unregistering here pairs with registering in onResume, so the receiver is registered at
        // most once and only while the screen is in the foreground.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onPause();
    }

    @Override
    public void onShowProgress() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onHideProgress() {
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onWrongOtp() {
        UtilHelper.showSimpleDialog(mContext , "Wrong OTP...");
    }

    @Override
    public void onVerificationSuccess() {
        // The logged-in flag is set before the main screen starts, so the session already reads as
        // logged in when it opens.
        mSessionHelper.setUserLoggedIn();
        Intent intent = new Intent(mContext , ActivityMain.class);
        // CLEAR_TOP with NEW_TASK, followed by finishAffinity, removes this screen and the
        // activities below it that share its affinity, so back cannot return to verification.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finishAffinity();
    }

    @Override
    public void onVerificationFailed() {
        UtilHelper.showSimpleDialog(mContext , "ooops" , "Verification failed");
    }

    @Override
    public void onSetViewsDisabledOnProgressBarVisible() {
        // Only the four boxes are disabled; the submit button and the resend text stay clickable.
        mEditCodd1.setEnabled(false);
        mEditCodd2.setEnabled(false);
        mEditCodd3.setEnabled(false);
        mEditCodd4.setEnabled(false);
    }

    @Override
    public void onSetViewsEnabledOnProgressBarGone() {
        mEditCodd1.setEnabled(true);
        mEditCodd2.setEnabled(true);
        mEditCodd3.setEnabled(true);
        mEditCodd4.setEnabled(true);
    }

    @Override
    public void onShowMessage(String message) {
        UtilHelper.showSimpleDialog(mContext , message);
    }

    @Override
    public void onOtpResent() {
        // Nothing in this class enables resend again, so after one successful resend it stays
        // disabled for the life of this screen.
        mTxtResendOtp.setEnabled(false);
    }

    /*for auto otp reading */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(TAG , "onReceive() method called for otp");
            try {
                // A broadcast with no action makes getAction() return null, and the
                // NullPointerException is caught by the outer handler and logged.
                if (intent.getAction().equalsIgnoreCase("otp")) {
                    String verificationCode = intent.getStringExtra("message");
                    Log.i(TAG, "onReceive() method called , verificationCode = " + verificationCode);
                    try {
                        // Only the first four characters are used, e.g. "123456" fills the boxes
                        // with 1, 2, 3, 4. A shorter message fills the boxes it can, then throws
                        // when indexing past the end, which is caught and logged. Each setText
                        // also fires the box's watcher, which moves focus forward.
                        char[] otpChars = verificationCode.toCharArray();
                        Log.i(TAG, "otp char length = " + otpChars.length);
                        mEditCodd1.setText(String.valueOf(otpChars[0]));
                        mEditCodd2.setText(String.valueOf(otpChars[1]));
                        mEditCodd3.setText(String.valueOf(otpChars[2]));
                        mEditCodd4.setText(String.valueOf(otpChars[3]));
                    } catch (Exception e) {
                        Log.e(TAG, "Error in onReceive() method , " + e.getMessage());
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "Error in onReceive() method , " + e.getMessage());
                e.printStackTrace();
            }
        }
    };

}
