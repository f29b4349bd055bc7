/*
 * Defines the registration contract: the presenter and the interactor each take a
 * RegistrationLogin to register. The outcome comes back as success with a RegistrationLogin, an
 * already-registered notice with the user, a failure with no details, or a text message, alongside
 * progress and view enable and disable callbacks.
 */
package org.rentario.unnati.contarct;

import org.rentario.unnati.model.RegistrationLogin;

public interface ContractRegistration {
    interface Presenter{
        void register(RegistrationLogin user);
    }

    interface View{
        //show errors

        void showMessage(String message);

        //results
        void onSuccess(RegistrationLogin registrationLogin);

        void onAlreadyRegistered(RegistrationLogin user);

        void onFailed();

        //progressBar

        void onSetViewsDisabledOnProgressBarVisible();

        void onSetViewsEnabledOnProgressBarGone();

        void onShowProgress();

        void onHideProgress();



    }

    interface Interactor{
        void register(RegistrationLogin registrationLogin);



        /**
         * Declares the same eight callbacks as View, so a presenter can forward each one
         * unchanged.
         */
        interface OnFinishedListener{
            //show errors

            void showMessage(String message);

            //results
            void onSuccess(RegistrationLogin registrationLogin);

            void onAlreadyRegistered(RegistrationLogin user);

            void onFailed();

            //progressBar

            void onSetViewsDisabledOnProgressBarVisible();

            void onSetViewsEnabledOnProgressBarGone();

            void onShowProgress();

            void onHideProgress();


        }
    }
}
