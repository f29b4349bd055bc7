package org.rentario.unnati.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.rentario.unnati.R;

/**
 * A spinner with a title, shown while work is in progress. The title can change while it shows.
 */
public class DialogLoader extends DialogFragment {

    private static final String KEY_TITLE = "title";
    private String mTitle;
    private TextView mTxtTitle;

    public static DialogLoader getInstance(String title) {
        DialogLoader dialogLoader = new DialogLoader();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TITLE, title);
        dialogLoader.setArguments(bundle);
        return dialogLoader;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_loader, container, false);
        mTxtTitle = (TextView) view.findViewById(R.id.dialog_loader_txt_title);
        if (mTitle == null && getArguments() != null) mTitle = getArguments().getString(KEY_TITLE);
        mTxtTitle.setText(mTitle);
        return view;
    }

    /**
     * Before the view exists the title is kept for onCreateView.
     */
    public void changeProgressTitle(String title) {
        mTitle = title;
        if (mTxtTitle != null) mTxtTitle.setText(title);
    }
}
