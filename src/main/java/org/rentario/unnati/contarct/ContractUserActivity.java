/*
 * Defines the contract for saving a UserActivity: the presenter and the interactor each take one,
 * and results reach the view as a message, a success, or a failure, plus progress and view-state
 * callbacks.
 */
package org.rentario.unnati.contarct;

import org.rentario.unnati.model.UserActivity;

public interface ContractUserActivity {
    interface Presenter{
        void saveUserActivity(UserActivity userActivity);
    }
    interface View{
        //showMessage
        void onShowMessage(String message);

        void onSuccess();

        void onFailed();

        //Progress
        void onShowProgress();

        void onHideProgress();

        void onSetViewsDisabledOnProgressBarVisible();

        void onSetViewsEnabledOnProgressBarGone();

    }
    interface Interactor{
        void saveUserActivity(UserActivity userActivity);
        /**
         * Carries the same seven callbacks as View (onShowMessage, onSuccess, onFailed and four
         * progress ones), so a presenter can forward each one directly.
         */
        interface OnFinishedListener{
            //showMessage
         void onShowMessage(String message);

        void onSuccess();

        void onFailed();

        //Progress
        void onShowProgress();

        void onHideProgress();

        void onSetViewsDisabledOnProgressBarVisible();

        void onSetViewsEnabledOnProgressBarGone();

        }
    }
}
