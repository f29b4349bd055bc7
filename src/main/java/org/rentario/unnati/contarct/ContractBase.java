/*
 * Declares two interfaces with the same five callbacks for showing and hiding progress, enabling
 * or disabling views, and showing a message; the profile contracts extend both instead of
 * redeclaring them.
 */
package org.rentario.unnati.contarct;

public interface ContractBase {
    interface View{
        void onShowProgress();
        void onHideProgress();
        void onSetViewsEnabledOnProgressBarGone();
        void onSetViewsDisabledOnProgressBarVisible();
        void onShowMessage(String message);
    }
    interface OnFinishedListener{
        void onShowProgress();
        void onHideProgress();
        void onSetViewsEnabledOnProgressBarGone();
        void onSetViewsDisabledOnProgressBarVisible();
        void onShowMessage(String message);
    }
}
