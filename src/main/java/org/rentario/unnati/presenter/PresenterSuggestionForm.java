/*
 * Passes a suggestion form from the view to InteractorSuggestionForm and relays the interactor's
 * progress, view-enable, result and connection-error callbacks to the view unchanged. The
 * constructor gives the interactor this presenter as its listener, so each saveGrievanceForm call
 * reports back through these methods. No state is kept beyond the interactor and the view.
 */
package org.rentario.unnati.presenter;

import android.content.Context;

import org.rentario.unnati.contarct.ContractSuggestionForm;
import org.rentario.unnati.interactor.InteractorSuggestionForm;
import org.rentario.unnati.model.SuggestionForm;

public class PresenterSuggestionForm implements ContractSuggestionForm.Presenter
        , ContractSuggestionForm.Interactor.OnFinishedListener {
    private static final String TAG = PresenterSuggestionForm.class.getSimpleName();
    ContractSuggestionForm.Interactor interactor;
    ContractSuggestionForm.View listenerView;

    /**
     * The interactor is created before the view field is set; the view is needed only once a
     * callback arrives.
     */
    public PresenterSuggestionForm(Context context, ContractSuggestionForm.View listenerView) {
        this.interactor = new InteractorSuggestionForm(this, context);
        this.listenerView = listenerView;
    }

    @Override
    public void saveGrievanceForm(SuggestionForm form) {
        interactor.saveGrievanceForm(form);
    }

    @Override
    public void onShowProgress() {
        listenerView.onShowProgress();
    }

    @Override
    public void onHideProgress() {
        listenerView.onHideProgress();
    }

    @Override
    public void onSubmitSuccessfully() {
        listenerView.onSubmitSuccessfully();
    }

    @Override
    public void onSubmitFailed() {
        listenerView.onSubmitFailed();
    }

    @Override
    public void onSetViewsDisabledOnProgressBarVisible() {
        listenerView.onSetViewsDisabledOnProgressBarVisible();
    }

    @Override
    public void onSetViewsEnabledOnProgressBarGone() {
        listenerView.onSetViewsEnabledOnProgressBarGone();
    }

    @Override
    public void onConnectError() {
        listenerView.onConnectError();
    }
}
