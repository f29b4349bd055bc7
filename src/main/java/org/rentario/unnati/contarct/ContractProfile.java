/*
 * Defines the profile fetch contract; View and OnFinishedListener extend the ContractBase
 * interfaces to gain progress and message callbacks, then add delivery of a Profile and a failure
 * signal that carries no details.
 */
package org.rentario.unnati.contarct;

import org.rentario.unnati.model.Profile;

public interface ContractProfile {
    interface View extends ContractBase.View{


        void onUpdateUi(Profile profile);


        void onFailed();
    }
    interface Presenter{
        void requestProfile();
    }

    interface Interactor {

        void requestProfile();

        interface OnFinishedListener extends ContractBase.OnFinishedListener {

            void onUpdateUi(Profile profile);

            void onFailed();
        }
    }
}
