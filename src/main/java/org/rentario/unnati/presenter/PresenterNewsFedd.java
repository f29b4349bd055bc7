/*
 * Relays news feed requests from the view to InteractorNewsFeed and passes its callbacks back to
 * the view unchanged. The constructor gives the interactor this presenter as its listener, so a
 * requestNewsFeed call is answered through onUpdateUi or onShowMessage here.
 */
package org.rentario.unnati.presenter;

import android.content.Context;

import java.util.List;

import org.rentario.unnati.contarct.ContractNewsFeed;
import org.rentario.unnati.interactor.InteractorNewsFeed;
import org.rentario.unnati.model.NewsFeed;

public class PresenterNewsFedd implements ContractNewsFeed.Presenter, ContractNewsFeed.Interactor.OnFinishedListener {
    ContractNewsFeed.Interactor interactor;
    ContractNewsFeed.View listener;

    public PresenterNewsFedd(Context context, ContractNewsFeed.View listener) {
        this.listener = listener;
        this.interactor = new InteractorNewsFeed(this, context);
    }

    @Override
    public void onShowMessage(String message) {
        listener.onShowMessage(message);
    }

    @Override
    public void onUpdateUi(List<NewsFeed> newsFeeds) {
        listener.onUpdateUi(newsFeeds);
    }

    @Override
    public void requestNewsFeed() {
        interactor.requestNewsFeeds();
    }
}
