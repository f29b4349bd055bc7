/*
 * Runs one tab page of a form that records a rally, meeting or D2D activity as a remark plus
 * photos, and hands it to a PresenterUserActivity for saving. The activity type travels in the
 * fragment arguments from getInstance, and onCreate copies it into mActivityType to pick the title
 * and icon. Tapping the attach icon opens ActivitySelectMultipleImages once read-storage
 * permission is granted. onActivityResult turns each returned path into a Base64 string through
 * ImageHelper and collects the strings in mListSelectedImageString. Submit checks the connection,
 * the remark and that list, builds a UserActivity and calls saveUserActivity, while the contract
 * methods below drive the progress bar, enabled state and form reset.
 */
package org.rentario.unnati.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.rentario.unnati.R;
import org.rentario.unnati.activity.ActivitySelectMultipleImages;
import org.rentario.unnati.contarct.ContractUserActivity;
import org.rentario.unnati.helper.ImageHelper;
import org.rentario.unnati.helper.PermissionHelper;
import org.rentario.unnati.helper.SessionHelper;
import org.rentario.unnati.helper.UtilHelper;
import org.rentario.unnati.model.UserActivity;
import org.rentario.unnati.presenter.PresenterUserActivity;

public class FragmentActivity extends Fragment implements ContractUserActivity.View {

    private static final String TAG = FragmentActivity.class.getSimpleName();
    /**
     * Bundle key holding the activity type. The three type codes below are the values it carries,
     * and the same code is sent as the post type.
     */
    public static final String KEY_ACTIVITY_TYPE = "activity_type";
    public static final int ACTIVITY_TYPE_RALLY = 1;
    public static final int ACTIVITY_TYPE_MEETING = 2;
    public static final int ACTIVITY_TYPE_D2DVISIT= 3;
    Context mContext;
    EditText mEditRemarks ;
    ImageView mImgAttachImages ;
    /**
     * Request code matched in onActivityResult to recognise results from the image picker.
     */
    private static final int SELECT_IMAGE_REQUEST_CODE = 200 ;
    Button mBtnSubmit ;
    ProgressBar mProgressBar ;
    ContractUserActivity.Presenter mPresenter ;
    ImageView mImgActivity ;
    /**
     * Stays 0 when no arguments were given, and 0 matches no case in setTitleAndImageBelowTabs.
     */
    private int mActivityType =0 ;
    TextView mTxtActivityTitle ,mTxtSelectedImages ;
    List<String> mListImagesPath ;
    /**
     * Starts empty so the submit check sees zero images before anything is picked. It is replaced,
     * not cleared, on each new pick and after a successful save.
     */
    List<String> mListSelectedImageString = new ArrayList<>();
    int mTotalSelectedImages ;
    PermissionHelper mPermissionHelper ;
    String mPermissionMessage = "Please give read storage permission to share images from your device";
    String mPermissionExternalStorage = Manifest.permission.READ_EXTERNAL_STORAGE;


    /**
     * Puts the type in the arguments, which the framework keeps when the fragment is recreated, so
     * onCreate can read it. For example, getInstance(ACTIVITY_TYPE_MEETING) gives a page titled
     * Meeting.
     */
    public static  FragmentActivity getInstance(int activityType){

        Bundle bundle = new Bundle();
        bundle.putInt(KEY_ACTIVITY_TYPE,activityType);
        FragmentActivity fragmentActivity = new FragmentActivity();

        fragmentActivity.setArguments(bundle);
        return  fragmentActivity ;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();

        if (bundle != null){
            mActivityType = bundle.getInt(KEY_ACTIVITY_TYPE);
        }else {
            Log.e(TAG, "bundle is null in onCreate() method");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view =  inflater.inflate(R.layout.fragment_activity,container,false);

        // init must run first, since the listeners, the title switch and the permission request
        // all use views and helpers it assigns.
        init(view);
        setListeners();
        setTitleAndImageBelowTabs();
        // Asks for read-storage permission as soon as the page is built; the attach icon checks
        // again before opening the picker.
        mPermissionHelper.requestPermission(mPermissionExternalStorage,mPermissionMessage);
        return view;
    }

    private void init(View view){
        mContext = getContext();

        // The presenter is given this fragment as its contract view.
        mPresenter = new PresenterUserActivity(mContext ,this);

        mEditRemarks = (EditText)view.findViewById(R.id.activity_edit_remark);
        mImgAttachImages = (ImageView) view.findViewById(R.id.activity_img_attach_file);
        mBtnSubmit = (Button)view.findViewById(R.id.activity_btn_submit);
        mProgressBar = (ProgressBar) view.findViewById(R.id.activity_progressbar);
        mImgActivity = (ImageView) view.findViewById(R.id.activity_img );
        mTxtActivityTitle  = (TextView) view.findViewById(R.id.activity_txt_title);
        mTxtSelectedImages  = (TextView) view.findViewById(R.id.activity_txt_selected_images);
        mPermissionHelper = new PermissionHelper(mContext);
    }

    private void setListeners(){

        mImgAttachImages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

             // Without the permission, a tap asks again instead of opening the picker, so the user
             // has to tap once more after granting it.
             if (mPermissionHelper.isPermissionGranted(mPermissionExternalStorage)){
                 Intent intent = new Intent(mContext, ActivitySelectMultipleImages.class);
                 startActivityForResult(intent,SELECT_IMAGE_REQUEST_CODE);
             }else {
                 mPermissionHelper.requestPermission(mPermissionExternalStorage,mPermissionMessage);
             }
            }
        });

        mBtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UtilHelper.isConnectedToInternet(mContext)){
                    String remark = mEditRemarks.getText().toString().trim() ;
                    // Both a non-empty trimmed remark and at least one encoded image are required.
                    // Images still being encoded are not yet in the list, so they do not count.
                    if (remark.isEmpty() || mListSelectedImageString.size() <= 0) {
                        UtilHelper.showSimpleDialog(mContext,"Please Fill All Fields");
                    }else {

                        // Progress is shown and the inputs disabled before the save call, so the
                        // form cannot be resubmitted while the save is in progress.
                        onShowProgress();
                        onSetViewsDisabledOnProgressBarVisible();

                        UserActivity userActivity = new UserActivity();
                        userActivity.setRemark(mEditRemarks.getText().toString().trim());
                        userActivity.setListSelectedImageStrings(mListSelectedImageString);
                        userActivity.setUserId(SessionHelper.getInstance(mContext).getProfile().getUserId());
                        // The post type is the type code as text; for example,
                        // ACTIVITY_TYPE_D2DVISIT gives "3". With no arguments it is left unset.
                        if (getArguments() != null){
                            userActivity.setPostType(String.valueOf(getArguments().getInt(KEY_ACTIVITY_TYPE)));
                        }


                        mPresenter.saveUserActivity(userActivity);
                    }
                }else {
                    UtilHelper.showSimpleDialog(mContext,"No Internet Connection...");
                }
            }
        });
    }

    private void setTitleAndImageBelowTabs() {

        // Unknown codes, including the default 0, leave the title and image from the layout
        // unchanged.
        switch (mActivityType){
            case  ACTIVITY_TYPE_MEETING: {
                mTxtActivityTitle.setText("Meeting");
                mImgActivity.setBackgroundResource(R.drawable.ic_meeting);
                break;
            }
            case ACTIVITY_TYPE_RALLY: {
                mTxtActivityTitle.setText("Rally");
                mImgActivity.setBackgroundResource(R.drawable.ic_rally);
                break;
            }
            case ACTIVITY_TYPE_D2DVISIT: {
                mTxtActivityTitle.setText("D2D");
                mImgActivity.setBackgroundResource(R.drawable.ic_d2d);
                break;
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A new ImageHelper is made on every result, even for other request codes.
        ImageHelper imageHelper = new ImageHelper(mContext);
        if (requestCode == SELECT_IMAGE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            Log.i(TAG,"onActivityResult() method called ");
            // A new pick replaces the previous selection entirely rather than adding to it.
            mListSelectedImageString = new ArrayList<>();
            mListImagesPath = new ArrayList<>();
            mTotalSelectedImages = 0  ;

            try {
                // The picker returns paths under the "data" extra. A null result intent makes this
                // line throw, and the catch below only logs it.
                mListImagesPath = data.getStringArrayListExtra("data");

                if (mListImagesPath != null) {
                    for (int i = 0; i < mListImagesPath.size(); i++) {
                        mTotalSelectedImages = i ;

                       // Each path is encoded asynchronously with the arguments 700 and 600, and
                       // each result is appended in the order its callback arrives.
                       imageHelper.requestBase64Image( new File(mListImagesPath.get(i)), 700,600, new ImageHelper.Base64EncodedListener() {
                               @Override
                               public void onBase64ImageReceived(String base64Image) {
                                   mListSelectedImageString.add(base64Image);
                                   // The callback may run off the main thread, so the label is
                                   // updated through runOnUiThread, and skipped once detached.
                                   if (getActivity() != null) {
                                       getActivity().runOnUiThread(new Runnable() {
                                           @Override
                                           public void run() {
                                               // Counts the images encoded so far, e.g. "3 Images
                                               // Selected" once all three paths are ready.
                                               mTxtSelectedImages.setText(mListSelectedImageString.size() + " Images Selected");
                                           }
                                       });
                                   }
                               }
                           });

                    }
                }
            }catch (Exception e){
                // Any exception here is logged and swallowed, so the page keeps whatever images
                // had been added so far.
                Log.e(TAG, "Error in onActivityResult , "+ e.getMessage());
                e.printStackTrace();
            }

        }
    }


    @Override
    public void onShowProgress() {
        // This method and onHideProgress toggle only the bar; the two onSetViews methods enable or
        // disable the inputs.
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onHideProgress() {
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onSuccess() {
        Log.i(TAG,"onSuccess() method called");
        // Resets the remark, the images and the label for the next entry.
        mEditRemarks.setText("");
        mListSelectedImageString = new ArrayList<>();
        mTxtSelectedImages.setText("Upload Images");
        UtilHelper.showSimpleDialog(mContext,"Thank you...",
                "Your Activity submitted Successfully");
    }

    @Override
    public void onFailed() {
        // Only logs; no dialog is shown here, unlike onShowMessage.
        Log.i(TAG, "onFailed() method called");
    }

    @Override
    public void onSetViewsDisabledOnProgressBarVisible() {
        // Disables the remark, the attach icon and submit together so no input changes while a
        // save is pending; onSetViewsEnabledOnProgressBarGone reverses all three.
        mEditRemarks.setEnabled(false);
        mImgAttachImages.setEnabled(false);
        mBtnSubmit.setEnabled(false);
    }

    @Override
    public void onSetViewsEnabledOnProgressBarGone() {
        mEditRemarks.setEnabled(true);
        mImgAttachImages.setEnabled(true);
        mBtnSubmit.setEnabled(true);
    }

    @Override
    public void onShowMessage(String message) {
        Log.i(TAG,"onShowMessage() method called");
        UtilHelper.showSimpleDialog(mContext,message);
    }
}
