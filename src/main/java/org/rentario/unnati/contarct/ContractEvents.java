/*
 * Defines the events screen contract: the presenter and the interactor each expose one request for
 * event data, and results come back as progress toggles, a pair of event lists, or a message.
 */
package org.rentario.unnati.contarct;

import java.util.List;

import org.rentario.unnati.model.Event;

public interface ContractEvents {
    interface View{
        void onShowProgress();

        void onHideProgress();

        /**
         * Delivers two separate Event lists in one call: the upcoming events and today's events.
         */
        void onUpdateUi(List<Event> upcomingEvents, List<Event> todayEvents);


        void onShowMessage(String message);
    }
    interface Presenter{
        void requestEventsData();
    }
    interface Interactor{
        /**
         * Matches View method for method, so a presenter can relay progress, lists and messages
         * directly.
         */
        interface OnFinishedListener{
            void onShowProgress();
            void onHideProgress();
            void onUpdateUi(List<Event> upcomingEvents, List<Event> todayEvents);

            void onShowMessage(String message);
        }

        void requestEventsData();
    }
}
