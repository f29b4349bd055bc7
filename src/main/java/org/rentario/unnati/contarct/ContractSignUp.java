/*
 * Defines the account creation contract: the presenter and the interactor each take a
 * RegistrationLogin. Outcomes reach the view as success, failure, mobile already registered, or
 * connection error, none of which carries data, alongside four progress and view-state callbacks.
 */
package org.rentario.unnati.contarct;

import org.rentario.unnati.model.RegistrationLogin;

public interface ContractSignUp {
    interface Presenter{
        void createAccount(RegistrationLogin user);
    }

    interface Interactor{
        void createAccount(RegistrationLogin user);

        /**
         * Identical to View's eight callbacks, so each one can be relayed one to one.
         */
        interface OnFinishedListener{
            void onSignUpSuccess();

            void onSignUpFailed();

            void onMobileAlreadyRegistered();

            void onConnectError();

            //ProgrssBar
            void onShowProgress();
            void onHideProgress();
            void onSetViewsEnabledOnProgressBarGone();
            void onSetViewsDisabledOnProgressBarVisible();
        }
    }

    interface View{

        //Result
        void onSignUpSuccess();

        void onSignUpFailed();

        void onMobileAlreadyRegistered();

        void onConnectError();

        //ProgrssBar
        void onShowProgress();
        void onHideProgress();
        void onSetViewsEnabledOnProgressBarGone();
        void onSetViewsDisabledOnProgressBarVisible();
    }
}
