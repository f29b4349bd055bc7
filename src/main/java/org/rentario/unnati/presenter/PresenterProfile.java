/*
 * Hands a profile request from the view to the InteractorProfile it creates and, as that
 * interactor's finished listener, sends each callback back to the same view. The callbacks cover
 * progress shown or hidden, views disabled or enabled around the progress bar, the loaded Profile,
 * a failure, or a message. The presenter holds nothing besides the two references, so the view
 * decides what each call does on screen.
 */
package org.rentario.unnati.presenter;

import android.content.Context;

import org.rentario.unnati.contarct.ContractProfile;
import org.rentario.unnati.interactor.InteractorProfile;
import org.rentario.unnati.model.Profile;

/**
 * Passes the profile request to InteractorProfile and relays each result to the view unchanged.
 */
public class PresenterProfile implements ContractProfile.Presenter, ContractProfile.Interactor.OnFinishedListener {
    private ContractProfile.View listener;
    private ContractProfile.Interactor interactor;

    public PresenterProfile(Context context, ContractProfile.View listener) {
        this.listener = listener;
        // Built with this presenter as its listener, so every interactor result comes back through
        // the methods below; listener is already set by then.
        this.interactor = new InteractorProfile(this, context);
    }

    @Override
    public void requestProfile() {
        interactor.requestProfile();
    }

    @Override
    public void onUpdateUi(Profile profile) {
        listener.onUpdateUi(profile);
    }

    @Override
    public void onFailed() {
        listener.onFailed();
    }

    @Override
    public void onShowProgress() {
        listener.onShowProgress();
    }

    @Override
    public void onHideProgress() {
        listener.onHideProgress();
    }

    @Override
    public void onSetViewsEnabledOnProgressBarGone() {
        listener.onSetViewsEnabledOnProgressBarGone();
    }

    @Override
    public void onSetViewsDisabledOnProgressBarVisible() {
        listener.onSetViewsDisabledOnProgressBarVisible();
    }

    @Override
    public void onShowMessage(String message) {
        listener.onShowMessage(message);
    }
}
