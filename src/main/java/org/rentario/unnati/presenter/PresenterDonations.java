/*
 * Connects the donation screen to InteractorDonation: saveDonationDetails and canMakeDonation
 * forward the Donation straight to the interactor, and the interactor's callbacks are passed
 * unchanged to the view. The constructor builds the interactor with this presenter as its finished
 * listener, so results come back through this object before reaching the view.
 */
package org.rentario.unnati.presenter;

import android.content.Context;

import org.rentario.unnati.contarct.ContractDonation;
import org.rentario.unnati.interactor.InteractorDonation;
import org.rentario.unnati.model.Donation;

public class PresenterDonations
        implements ContractDonation.Presenter, ContractDonation.Interactor.OnFinishedListener {
    /**
     * The view that receives every relayed callback; set once in the constructor.
     */
    private ContractDonation.View listener;
    private ContractDonation.Interactor interactor;

    public PresenterDonations(Context context, ContractDonation.View listener) {
        this.listener = listener;
        this.interactor = new InteractorDonation(this, context);
    }



    @Override
    public void onDonationDetailsSavedOnServer(Donation donation) {
        listener.onDonationDetailsSavedOnServer(donation);
    }

    @Override
    public void onFailed(String message) {
        listener.onFailed(message);
    }

    @Override
    public void showMessage(String message) {
        listener.showMessage(message);
    }

    @Override
    public void onDonationCanBeDone() {
        listener.onDonationCanBeDone();
    }

    @Override
    public void onDonationAlreadyDone(String message) {
        listener.onDonationAlreadyDone(message);
    }


    @Override
    public void saveDonationDetails(Donation donation) {
        interactor.saveDonationDetails(donation);
    }

    @Override
    public void canMakeDonation(Donation donation) {
        interactor.canMakeDonation(donation);
    }

}
