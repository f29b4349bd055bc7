/*
 * Takes the events request from the view to the InteractorEvents it builds. That interactor then
 * calls back onShowProgress, onHideProgress, onUpdateUi with the upcoming and today lists, or
 * onShowMessage, and each call goes straight on to the same view. The presenter keeps no state
 * beyond these two references.
 */
package org.rentario.unnati.presenter;

import android.content.Context;

import java.util.List;

import org.rentario.unnati.contarct.ContractEvents;
import org.rentario.unnati.interactor.InteractorEvents;
import org.rentario.unnati.model.Event;

/**
 * Passes the events request to InteractorEvents and relays each result to the view unchanged.
 */
public class PresenterEvents implements ContractEvents.Presenter, ContractEvents.Interactor.OnFinishedListener {
    private ContractEvents.View listener;
    private ContractEvents.Interactor interactor;

    public PresenterEvents(Context context, ContractEvents.View listener) {
        this.listener = listener;
        // listener is set one line earlier because the interactor gets this presenter as its
        // callback target, and any callback it makes needs the view.
        this.interactor = new InteractorEvents(this, context);
    }

    @Override
    public void requestEventsData() {
        interactor.requestEventsData();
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
    public void onUpdateUi(List<Event> upcomingEvents, List<Event> todayEvents) {
        listener.onUpdateUi(upcomingEvents, todayEvents);
    }

    @Override
    public void onShowMessage(String message) {
        listener.onShowMessage(message);
    }
}
