/*
 * Shows the news feed as a list with pull-to-refresh. onCreateView calls init, then setAdapter,
 * and, when online, asks PresenterNewsFedd for the feed on a new thread. The presenter answers
 * through onUpdateUi or onShowMessage, which post the adapter and spinner changes to the UI thread
 * through mActivity. setAdapter passes mActivityMain, set in onAttach, to the adapter, so onAttach
 * must come before onCreateView.
 */
package org.rentario.unnati.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import org.rentario.unnati.R;
import org.rentario.unnati.activity.ActivityMain;
import org.rentario.unnati.adapter.AdapterNewsFeed;
import org.rentario.unnati.contarct.ContractNewsFeed;
import org.rentario.unnati.helper.UtilHelper;
import org.rentario.unnati.model.NewsFeed;
import org.rentario.unnati.presenter.PresenterNewsFedd;

public class FragmentNewsFeed extends Fragment implements ContractNewsFeed.View {

    private static final String TAG = FragmentNewsFeed.class.getSimpleName();
    ActivityMain mActivityMain;
    Context mContext;
    Activity mActivity;
    View mLayout;
    RecyclerView mRecyclerView;
    SwipeRefreshLayout mRefreshLayout;

    ContractNewsFeed.Presenter mPresenter;

    AdapterNewsFeed mAdapter;

    LinearLayoutManager mLinearLayoutManager;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news_feed, container, false);
        // Kept so that onShowMessage can tell whether the view has been created.
        mLayout = view;
        init(view);
        setAdapter();
        // Connectivity is checked once. When offline, only a dialog appears and no request is
        // made, so the user has to swipe to retry.
        if (UtilHelper.isConnectedToInternet(mContext)) {
            mRefreshLayout.setRefreshing(true);

            new Thread(new Runnable() {
                @Override
                public void run() {
                    mPresenter.requestNewsFeed();
                }
            }).start();


        } else {
            UtilHelper.showSimpleDialog(mContext, "No Connection...");
        }


        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner shows while this refresh loads. onUpdateUi sets it off when data
                // arrives.
                mRefreshLayout.setRefreshing(true);
                if (UtilHelper.isConnectedToInternet(mContext)) {

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            mPresenter.requestNewsFeed();
                        }
                    }).start();


                } else {
                    // When offline, the spinner that was just turned on is turned off again before
                    // the dialog.
                    mRefreshLayout.setRefreshing(false);
                    UtilHelper.showSimpleDialog(mContext, "No Connection...");
                }
            }
        });


        return view;
    }

    private void init(View view) {
        mContext = getContext();
        mActivity = getActivity();
        // A new presenter is made each time the view is created, with this fragment as the view it
        // reports to.
        mPresenter = new PresenterNewsFedd(mContext, this);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_home);
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.news_feed_refresh_layouut);


    }


    private void setAdapter() {
        // The adapter receives the host ActivityMain, which is only set once onAttach has run.
        mAdapter = new AdapterNewsFeed(mContext, mActivityMain);
        mLinearLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivityMain = (ActivityMain) context;
    }

    @Override
    public void onShowMessage(final String message) {
        Log.i(TAG, "onShowMessage() method called");

        // The message is shown only when the activity and view exist and the fragment is not
        // hidden. Otherwise the message is dropped and the spinner keeps running.
        if (mActivity != null && mLayout != null && !isHidden()) {
            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    mRefreshLayout.setRefreshing(false);
                    UtilHelper.showSimpleDialog(mContext, message);
                }
            });
        }
    }

    @Override
    public void onUpdateUi(final List<NewsFeed> listNewsFeed) {

        Log.i(TAG, "onUpdateUi() method called");
        // When mActivity is null, neither the list nor the spinner is updated.
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mRefreshLayout.setRefreshing(false);
                    // The data is replaced and notifyDataSetChanged is called in the same
                    // UI-thread runnable, so the list never draws stale counts.
                    mAdapter.updateDataList(listNewsFeed);
                    mAdapter.notifyDataSetChanged();

                }
            });
        }
    }


}
