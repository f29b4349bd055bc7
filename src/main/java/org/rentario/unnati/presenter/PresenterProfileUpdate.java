/*
 * Sends a Profile the view wants saved to the InteractorProfileUpdate it owns, then forwards that
 * interactor's callbacks to the view. These are progress shown or hidden, views disabled while the
 * bar is visible and enabled when it is gone, a message, and onUpdateSuccess when the save goes
 * through. It keeps no state of its own besides the view and the interactor.
 */
package org.rentario.unnati.presenter;

import android.content.Context;

import org.rentario.unnati.contarct.ContractProfileUpdate;
import org.rentario.unnati.interactor.InteractorProfileUpdate;
import org.rentario.unnati.model.Profile;

/**
 * Passes the profile update to InteractorProfileUpdate and relays each result to the view
 * unchanged.
 */
public class PresenterProfileUpdate implements ContractProfileUpdate.Presenter, ContractProfileUpdate.Interactor.OnFinishedListener {
    private ContractProfileUpdate.View listener;
    private ContractProfileUpdate.Interactor interactor;

    public PresenterProfileUpdate(Context context, ContractProfileUpdate.View listener) {
        this.listener = listener;
        // listener is assigned before this, so any callback from the new interactor already has a
        // view to reach.
        this.interactor = new InteractorProfileUpdate(this, context);
    }

    @Override
    public void updateProfile(Profile profile) {
        interactor.updateProfile(profile);
    }

    @Override
    public void onUpdateSuccess() {
        listener.onUpdateSuccess();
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
