/*
 * Shows a profile and asks for it to be loaded. onCreateView sets the toolbar, shows the edit
 * icon, looks up the views, creates a PresenterProfile and calls requestProfile. requestProfile
 * checks connectivity on a background thread. If connected, it shows the details area with a
 * spinner and asks the presenter to load. Otherwise it shows the no-connection layout, and tapping
 * that layout retries. The presenter answers through the ContractProfile.View callbacks; each one
 * posts its UI work with runOnUiThread, and only while an activity is attached. The loaded
 * profile, or null on failure, is also handed to the activity, and the edit icon is hidden again
 * when the view is destroyed.
 */
package org.rentario.unnati.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.rentario.unnati.R;
import org.rentario.unnati.activity.ActivityMain;
import org.rentario.unnati.contarct.ContractProfile;
import org.rentario.unnati.helper.UtilHelper;
import org.rentario.unnati.model.Profile;
import org.rentario.unnati.presenter.PresenterProfile;

public class FragmentProfile extends Fragment implements ContractProfile.View {


    private static final String TAG = FragmentProfile.class.getSimpleName();
    ActivityMain mActivityMain;
    Context mContext;

    /**
     * Created in init with this fragment as its view, so results come back through the callback
     * methods below.
     */
    ContractProfile.Presenter mPresenter;


    View mLayoutUserDetails;
    View mLayoutNoConnection;


    TextView mTxtUserName,
            mTxtUserAge,
            mTxtDesignation,
            mTxtJurisdiction,
            mTxtOrganization,
            mTxtWard,
            mTxtConstituency,
            mTxtDistrict,
            mTxtContact;

     ProgressBar mProgresBar;

    ImageView mImgProfilePic;








    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mActivityMain = (ActivityMain)context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_profile, container ,false);
        mActivityMain.changeToolbarTitle("PROFILE");
        // Paired with hideEditImgInToolbar in onDestroyView, so the icon shows only while this
        // view exists.
        mActivityMain.showEditImgInToolbar();
        // Must run before requestProfile and setListeners, since both use the views and the
        // presenter it sets up.
        init(view);
        requestProfile();
        setListeners();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();


        mActivityMain.hideEditImgInToolbar();

    }
    private void init(View view) {
        mContext = getContext();
        mLayoutUserDetails = view.findViewById(R.id.profile_layout_user_details);
        mLayoutNoConnection = view.findViewById(R.id.profile_layout_no_connection);
        mTxtUserName = (TextView)view.findViewById(R.id.profile_txt_user_name);
        mTxtUserAge = (TextView)view.findViewById(R.id.profile_txt_user_age);
        mImgProfilePic = (ImageView)view.findViewById(R.id.profile_img_profile_pic);
        mProgresBar = (ProgressBar) view.findViewById(R.id.profile_progress_bar);
        mTxtDesignation = (TextView) view.findViewById(R.id.profile_txt_designation);
        mTxtJurisdiction = (TextView)view.findViewById(R.id.profile_txt_jurisdiction);
        mTxtOrganization = (TextView)view.findViewById(R.id.profile_txt_organization);
        mTxtWard = (TextView)view.findViewById(R.id.profile_txt_ward);
        mTxtConstituency = (TextView)view.findViewById(R.id.profile_txt_constituency);
        mTxtDistrict = (TextView)view.findViewById(R.id.profile_txt_district);
        mTxtContact = (TextView)view.findViewById(R.id.profile_txt_contact);

        // Built with the fragment's context and this fragment as the callback target.
        mPresenter = new PresenterProfile(mContext,this);

    }

    private void requestProfile() {
        Log.i(TAG, "requestProfile() method called ");
        // connectivity check runs off the UI thread
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(UtilHelper.isConnectedToInternet(mContext)){
                    // getActivity returns null once the fragment is detached; the UI change is
                    // then skipped, but the presenter request below is still made.
                    if(getActivity() !=null){
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mLayoutUserDetails.setVisibility(View.VISIBLE);
                                mLayoutNoConnection.setVisibility(View.GONE);
                                mProgresBar.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                    // Called on the background thread right after posting the UI change, so that
                    // posted change may run after the request has started.
                    mPresenter.requestProfile();
                }else {
                    if(getActivity() !=null){
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mLayoutNoConnection.setVisibility(View.VISIBLE);
                                mLayoutUserDetails.setVisibility(View.GONE);
                            }
                        });
                    }
                }

            }
        }).start();

    }


    private void setListeners() {
        // The whole no-connection layout acts as a retry button and reruns the connectivity check.
        mLayoutNoConnection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestProfile();
            }
        });
    }



    @Override
    public void onUpdateUi(final Profile profile) {
        if(getActivity() !=null){
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    mActivityMain.onProfileLoadingComplete(profile);
                    mLayoutUserDetails.setVisibility(View.VISIBLE);
                    mLayoutNoConnection.setVisibility(View.GONE);
                    mProgresBar.setVisibility(View.GONE);
                    mTxtUserName.setText(profile.getUserName());

                    // Age and picture are set only when present, so a missing value leaves the
                    // view as the layout inflated it. The other fields are set unconditionally.
                    if(profile.getUserAge()!= null){
                        mTxtUserAge.setText(profile.getUserAge());
                    }
                    if(profile.getProfileBitmap() !=null){
                        mImgProfilePic.setImageBitmap(profile.getProfileBitmap());
                    }
                    mTxtDesignation.setText(profile.getDesignationTitle());
                    mTxtJurisdiction.setText(profile.getJurisdictionTitle());
                    mTxtOrganization.setText(profile.getOrganizationTitle());
                    mTxtWard.setText(profile.getWard());
                    mTxtConstituency.setText(profile.getConstituency());
                    mTxtDistrict.setText(profile.getDistrict());
                    mTxtContact.setText(profile.getContact());




                }
            });
        }

    }

    @Override
    public void onFailed() {
        // Null tells the activity that loading ended without a profile. This call runs on the
        // caller's thread, before the attach check.
        mActivityMain.onProfileLoadingComplete(null);
        if(getActivity() !=null){
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mProgresBar.setVisibility(View.GONE);

                }
            });
        }
    }

    @Override
    public void onShowProgress() {
        if(getActivity() !=null){
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mProgresBar.setVisibility(View.VISIBLE);

                }
            });
        }
    }

    @Override
    public void onHideProgress() {
        if(getActivity() !=null){
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mProgresBar.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public void onSetViewsDisabledOnProgressBarVisible() {
        if(getActivity() !=null){
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                }
            });
        }
    }

    @Override
    public void onSetViewsEnabledOnProgressBarGone() {
        if(getActivity() !=null){
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                }
            });
        }
    }

    @Override
    public void onShowMessage(final String message) {
        if(getActivity() != null){
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UtilHelper.showSimpleDialog(mContext,message);
                }
            });
        }
    }
}
