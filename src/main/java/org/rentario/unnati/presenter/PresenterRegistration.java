/*
 * Forwards a RegistrationLogin from the screen to InteractorLogin through register and reports the
 * interactor's outcomes back: onSuccess with the user, onAlreadyRegistered, onFailed, messages,
 * and progress and view-enabling changes. This presenter takes no separate view argument and gets
 * the view from the context instead.
 */
package org.rentario.unnati.presenter;

import android.content.Context;

import org.rentario.unnati.contarct.ContractRegistration;
import org.rentario.unnati.interactor.InteractorLogin;
import org.rentario.unnati.model.RegistrationLogin;

/**
 * Connects the login screen and InteractorLogin. Requests go down to the interactor, and every
 * callback is forwarded to the view without change.
 */
public class PresenterRegistration implements ContractRegistration.Presenter, ContractRegistration.Interactor.OnFinishedListener {

    /**
     * Package-private, so classes in this package can reach the view and the interactor directly.
     */
    ContractRegistration.View listener;
    ContractRegistration.Interactor interactor;

    public PresenterRegistration(Context context) {
        // The context must be the screen itself, which implements ContractRegistration.View.
        this.listener = (ContractRegistration.View) context;
        // If the context does not implement the view interface, the cast one line up throws
        // ClassCastException, so construction fails before any interactor is created.
        this.interactor = new InteractorLogin(this, context);
    }

    @Override
    public void register(RegistrationLogin user) {
        interactor.register(user);
    }

    @Override
    public void showMessage(String message) {
        listener.showMessage(message);
    }

    @Override
    public void onSuccess(RegistrationLogin registrationLogin) {
        listener.onSuccess(registrationLogin);
    }

    @Override
    public void onAlreadyRegistered(RegistrationLogin user) {
        listener.onAlreadyRegistered(user);
    }

    @Override
    public void onFailed() {
        listener.onFailed();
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
    public void onShowProgress() {
        listener.onShowProgress();
    }

    @Override
    public void onHideProgress() {
        listener.onHideProgress();
    }
}
