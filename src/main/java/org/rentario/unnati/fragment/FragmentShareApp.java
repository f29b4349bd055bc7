/*
 * Shows a list of ShareApp items as a two-column grid inside a dialog. getInstance stores the list
 * as parcelable arguments, and onCreate reads it back. onCreateView inflates the layout, gives the
 * list and this fragment's Dialog to AdapterShareApp, and attaches the adapter to a RecyclerView.
 */
package org.rentario.unnati.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.rentario.unnati.R;
import org.rentario.unnati.adapter.AdapterShareApp;
import org.rentario.unnati.model.ShareApp;

public class FragmentShareApp extends DialogFragment{

    private final String TAG=FragmentShareApp.class.getSimpleName();
    public static final String KEY_LIST_SHARE_APP="list share app";
    List<ShareApp> mListShareApp;
    TextView mTitle;
    RecyclerView mRecyclerView;
    RecyclerView.LayoutManager mLayoutManager;
    AdapterShareApp mAdapter;

    /**
     * The list goes into the arguments so it survives re-creation; ShareApp must be Parcelable for
     * putParcelableArrayList.
     */
    public static FragmentShareApp getInstance(ArrayList<ShareApp> listSharApps){
        FragmentShareApp fragmentShareApp=new FragmentShareApp();
        Bundle bundle=new Bundle();
        bundle.putParcelableArrayList(KEY_LIST_SHARE_APP,listSharApps);
        fragmentShareApp.setArguments(bundle);
        return fragmentShareApp;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle=getArguments();
        if (bundle!=null){
            // Without arguments, mListShareApp stays null and is passed to the adapter as null.
            mListShareApp=bundle.getParcelableArrayList(KEY_LIST_SHARE_APP);
        }else{
            Log.e(TAG,"bundle is null in onCreate() method");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_share_app,container,false);
        Context context=getContext();
        mTitle=(TextView)view.findViewById(R.id.share_app_txt_title);
        mRecyclerView=(RecyclerView) view.findViewById(R.id.share_app_recycler_view);
        // getDialog is handed to the adapter so the adapter has a reference to the dialog that
        // hosts it.
        mAdapter=new AdapterShareApp(context,mListShareApp,getDialog());
        mLayoutManager=new GridLayoutManager(context,2);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        return view;
    }
}
