/*
 * Defines the profile update contract by reusing the ContractBase progress and message callbacks;
 * the only callback added is onUpdateSuccess, and there is no separate failure callback.
 */
package org.rentario.unnati.contarct;

import org.rentario.unnati.model.Profile;

public interface ContractProfileUpdate {
    interface Presenter{
        void updateProfile(Profile profile);
    }
    interface View extends ContractBase.View{
        void onUpdateSuccess();
    }
    interface Interactor{
        void updateProfile(Profile profile);

        interface OnFinishedListener extends ContractBase.OnFinishedListener{
            void onUpdateSuccess();
        }
    }
}
