/*
 * Splits the donation flow into presenter, interactor and view interfaces; the presenter and the
 * interactor each offer a check of whether a donation may be made and a save of its details.
 */
package org.rentario.unnati.contarct;

import org.rentario.unnati.model.Donation;

public interface ContractDonation {
    interface Presenter{
        void canMakeDonation(Donation donation);

        void saveDonationDetails(Donation donation);
    }
    interface Interactor{
        void canMakeDonation(Donation donation);

        void saveDonationDetails(Donation donation);


        /**
         * Has the same five callbacks as View, so a presenter implementing this can forward each
         * outcome to the view unchanged.
         */
        interface OnFinishedListener {
            void onDonationAlreadyDone(String message);

            void onDonationCanBeDone();

            void onDonationDetailsSavedOnServer(Donation donation);

            void onFailed(String msg);

            void showMessage(String message);
        }

    }

    interface View{
        void onDonationAlreadyDone(String message);

        void onDonationCanBeDone();

        void onDonationDetailsSavedOnServer(Donation donation);

        void onFailed(String msg);

        void showMessage(String message);

    }

}
