/*
 * Defines the OTP step: the presenter and the interactor can verify a code or ask for it to be
 * resent, both taking a RegistrationLogin. Outcomes are verified, wrong code, verification failed,
 * or code resent, plus a message and four progress and view-state callbacks.
 */
package org.rentario.unnati.contarct;

import org.rentario.unnati.model.RegistrationLogin;

public interface ContractVerifyOtp {
    interface Presenter{
        void verifyOTP(RegistrationLogin user);

        void resendOtp(RegistrationLogin user);
    }

    interface Interactor{
        void verifyOTP(RegistrationLogin user);

        void resendOtp(RegistrationLogin user);

        /**
         * Matches View's nine callbacks one for one, so a presenter can relay them directly.
         */
        interface OnFinishedListener{
            //ProgressBar
            void onShowProgress();

            void onHideProgress();

            void onSetViewsEnabledOnProgressBarGone();

            void onSetViewsDisabledOnProgressBarVisible();

            void onShowMessage(String message);

            void onVerificationSuccess();

            void onWrongOtp();

            void onVerificationFailed();

            void onOtpResent();

        }
    }

    interface View{
     //ProgressBar
     void onShowProgress();

     void onHideProgress();

     void onSetViewsEnabledOnProgressBarGone();

     void onSetViewsDisabledOnProgressBarVisible();

     void onShowMessage(String message);

     void onVerificationSuccess();

     void onWrongOtp();

     void onVerificationFailed();

     void onOtpResent();
 }

}
