/*
 * Defines the news feed contract: one request method each on the presenter and the interactor,
 * with results reaching the view as a NewsFeed list or a message through a listener with the same
 * two callbacks.
 */
package org.rentario.unnati.contarct;

import java.util.List;

import org.rentario.unnati.model.NewsFeed;

public interface ContractNewsFeed {
    interface View{

        void onUpdateUi(List<NewsFeed> newsFeedList);

        void onShowMessage(String message);
    }
    interface Presenter{
        void requestNewsFeed();
    }
    interface Interactor{
        void requestNewsFeeds();

        interface OnFinishedListener{
            void onShowMessage(String message);

            void onUpdateUi(List<NewsFeed> newsFeedList);

        }
    }
}
