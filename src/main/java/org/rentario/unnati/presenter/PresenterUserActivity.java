/*
 * Takes a UserActivity the view wants saved and hands it to the InteractorUserActivity built in
 * the constructor. Each result goes back to the view: onSuccess or onFailed for the save,
 * messages, and the progress bar with the views disabled while it shows and enabled once it is
 * gone. The interactor gets this presenter as its listener, so a constructed presenter is all the
 * view needs before calling saveUserActivity.
 */
package org.rentario.unnati.presenter;

import android.content.Context;

import org.rentario.unnati.contarct.ContractUserActivity;
import org.rentario.unnati.interactor.InteractorUserActivity;
import org.rentario.unnati.model.UserActivity;

/**
 * Passes the activity report to InteractorUserActivity and relays each result to the view
 * unchanged.
 */
public class PresenterUserActivity implements ContractUserActivity.Presenter, ContractUserActivity.Interactor.OnFinishedListener {
    private ContractUserActivity.View listener;
    private ContractUserActivity.Interactor interactor;

    public PresenterUserActivity(Context context, ContractUserActivity.View listener) {
        this.listener = listener;
        // listener is set first because the interactor calls back into this presenter, which
        // passes the calls on to it.
        this.interactor = new InteractorUserActivity(this, context);
    }

    @Override
    public void saveUserActivity(UserActivity userActivity) {
        interactor.saveUserActivity(userActivity);
    }

    @Override
    public void onShowMessage(String message) {
        listener.onShowMessage(message);
    }

    @Override
    public void onSuccess() {
        listener.onSuccess();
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
    public void onSetViewsDisabledOnProgressBarVisible() {
        listener.onSetViewsDisabledOnProgressBarVisible();
    }

    @Override
    public void onSetViewsEnabledOnProgressBarGone() {
        listener.onSetViewsEnabledOnProgressBarGone();
    }
}
