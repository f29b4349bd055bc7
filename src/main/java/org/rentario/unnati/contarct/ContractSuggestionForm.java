/*
 * Defines the suggestion form submission contract; the save method takes a SuggestionForm under
 * the parameter name grievanceForm. Outcomes are submitted, failed, or connection error, none with
 * a payload, plus four progress and view-state callbacks.
 */
package org.rentario.unnati.contarct;

import org.rentario.unnati.model.SuggestionForm;

public interface ContractSuggestionForm {
    interface Interactor{
        void saveGrievanceForm(SuggestionForm grievanceForm);

        /**
         * Mirrors View's seven callbacks, so a presenter can pass each outcome through unchanged.
         */
        interface OnFinishedListener{
            void onSubmitSuccessfully();

            void onSubmitFailed();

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
        void onSubmitSuccessfully();

        void onSubmitFailed();

        void onConnectError();

        //ProgrssBar
        void onShowProgress();
        void onHideProgress();
        void onSetViewsEnabledOnProgressBarGone();
        void onSetViewsDisabledOnProgressBarVisible();
    }

    interface Presenter{
        void saveGrievanceForm(SuggestionForm grievanceForm);
    }
}
