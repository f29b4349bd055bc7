/*
 * Links the OTP screen to InteractorVerifyOtp: verifyOTP and resendOtp pass the RegistrationLogin
 * straight to the interactor, and each interactor callback is forwarded unchanged to the view. The
 * view is the Context itself, so the screen that creates this presenter must implement
 * ContractVerifyOtp.View.
 */
package org.rentario.unnati.presenter;

import android.content.Context;

import org.rentario.unnati.contarct.ContractVerifyOtp;
import org.rentario.unnati.interactor.InteractorVerifyOtp;
import org.rentario.unnati.model.RegistrationLogin;

public class PresenterVerifyOtp implements ContractVerifyOtp.Presenter, ContractVerifyOtp.Interactor.OnFinishedListener {

    ContractVerifyOtp.View listener;
    ContractVerifyOtp.Interactor interactor;

    /**
     * The cast throws ClassCastException if the context does not implement ContractVerifyOtp.View;
     * the same context also goes to the interactor for server and session access.
     */
    public PresenterVerifyOtp(Context context) {
        this.listener = (ContractVerifyOtp.View) context;
        this.interactor = new InteractorVerifyOtp(this, context);
    }


    @Override
    public void verifyOTP(RegistrationLogin login) {
        interactor.verifyOTP(login);
    }


    @Override
    public void resendOtp(RegistrationLogin login) {
        interactor.resendOtp(login);
    }

    /**
     * From interactor callbacks
     */

    @Override
    public void onShowProgress() {
        listener.onShowProgress();
    }

    @Override
    public void onHideProgress() {
        listener.onHideProgress();
    }

    @Override
    public void onWrongOtp() {
        listener.onWrongOtp();
    }

    @Override
    public void onVerificationSuccess() {
        listener.onVerificationSuccess();
    }

    @Override
    public void onVerificationFailed() {
        listener.onVerificationFailed();
    }

    @Override
    public void onSetViewsDisabledOnProgressBarVisible() {
        listener.onSetViewsDisabledOnProgressBarVisible();
    }

    @Override
    public void onSetViewsEnabledOnProgressBarGone() {
        listener.onSetViewsEnabledOnProgressBarGone();
    }

    @Override
    public void onShowMessage(String message) {
        listener.onShowMessage(message);
    }

    @Override
    public void onOtpResent() {
        listener.onOtpResent();
    }
}
