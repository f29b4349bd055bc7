/*
 * Lets the user edit a profile handed in through the fragment arguments and submit it through a
 * presenter. onCreate reads the Profile and starts a background thread that encodes its picture
 * into mSelectedImageBase64. onCreateView then binds the views, fills them from the profile and
 * wires the listeners, in that order. Tapping the picture opens an image picker, and
 * onActivityResult replaces both the encoded image and the preview. updateProfile runs on a worker
 * thread: it builds a Profile from the fields and hands it to the presenter, whose View callbacks
 * post their UI work through runOnUiThread.
 */
package org.rentario.unnati.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.rentario.unnati.R;
import org.rentario.unnati.activity.ActivityMain;
import org.rentario.unnati.contarct.ContractProfileUpdate;
import org.rentario.unnati.helper.ImageHelper;
import org.rentario.unnati.helper.PermissionHelper;
import org.rentario.unnati.helper.PreferenceHelper;
import org.rentario.unnati.helper.UtilHelper;
import org.rentario.unnati.model.Profile;
import org.rentario.unnati.presenter.PresenterProfileUpdate;

public class FragmentProfileUpdate extends Fragment implements ContractProfileUpdate.View{

    private static final String TAG=FragmentProfileUpdate.class.getSimpleName();
    private static final String UPLOAD_IMAGE_TYPE_JPEG="data:image/jpeg;base64,";
    /**
     * Argument key for the serialized Profile that getInstance stores and onCreate reads back.
     */
    public static final String KEY_PROFILE_DATA="profile data";
    private PermissionHelper mPermissionHelper;
    /**
     * Volatile because the encoding listeners write it and the update worker thread reads it in
     * getProfileData; null means no encoded picture is ready yet.
     */
    private volatile String mSelectedImageBase64=null;
    /**
     * Request code passed to startActivityForResult when the picker is opened.
     */
    private int IMAGE_REQUEST_CODE=200;
    private String mPermissionMessage="Please give read external storage permission to select image from storage";
    private String mPermissionExternalStorage= Manifest.permission.READ_EXTERNAL_STORAGE;
    private Profile mProfile;
    Context mContext;
    ActivityMain mActivityMain;
    ImageView mImgProfilePic;
    EditText mEditName,mEditAge,mEditWard,mEditContact ;
    Spinner mSpinDesignation,mSpinOrganization,mSpinJurisdiction,mSpinConstituency,mSpinDistrict;
    ProgressBar mProgresBar;
    Button mBtnUpdate;
    ContractProfileUpdate.Presenter mPresenter;
    View mLayoutUserDetails,mLayoutNoConnection;

    List<String> mListDesignationId=new ArrayList<>();

    List<String> mListJurisdictionId=new ArrayList<>();
    List<String> mListOrganizationId=new ArrayList<>();
    List<String> mListConstituencyId=new ArrayList<>();

    /**
     * Starts with an empty Profile, so a fragment created without getInstance still has a non-null
     * profile to show. onCreate replaces it only when arguments exist.
     */
    public FragmentProfileUpdate(){
        mProfile=new Profile();
    }

    /**
     * Puts the profile in the arguments bundle rather than a field, so it survives fragment
     * re-creation; Profile must be Serializable for putSerializable to accept it.
     */
    public static FragmentProfileUpdate getInstance(Profile profile){
        Bundle bundle=new Bundle();
        bundle.putSerializable(KEY_PROFILE_DATA,profile);
        FragmentProfileUpdate fragment=new FragmentProfileUpdate();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments()!=null){
            // This may set mProfile to null if the bundle lacks the key, which the thread below
            // and showPreviousDetails both check for.
            mProfile=(Profile)getArguments().getSerializable(KEY_PROFILE_DATA);
            Thread thread=new Thread(new Runnable() {
                @Override
                public void run() {
                    if (mProfile==null){
                        return;
                    }
                    // Pre-encodes the existing picture at 300 by 300 so an update without a new
                    // pick still has an image to send; the result is stored as received, with no
                    // data prefix added.
                    ImageHelper helper=new ImageHelper(mContext);
                    helper.requestBase64Image(mProfile.getProfileBitmap(), 300, 300, new ImageHelper.Base64EncodedListener() {
                        @Override
                        public void onBase64ImageReceived(String imageBase64) {
                            if (imageBase64!=null){
                                mSelectedImageBase64=imageBase64;
                            }
                        }
                    });
                }
            });
            thread.start();
        }else{
            Log.e(TAG,"getArguments() is null in onCreate() method ");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: init must bind the views before showPreviousDetails fills them and
        // setListeners attaches to them. mActivityMain is already set, because onAttach runs
        // before this.
        View view=inflater.inflate(R.layout.fragment_profile_update,container,false);
        mActivityMain.changeToolbarTitle("Update Profile");
        init(view);
        showPreviousDetails();
        setListeners();
        return view;
    }



    /**
     * Also creates the presenter and permission helper, so nothing that uses them may run before
     * onCreateView.
     */
    private void init(View view){
        mContext=getContext();
        mLayoutUserDetails=view.findViewById(R.id.update_profile_layout_user_details);
        mLayoutNoConnection=view.findViewById(R.id.update_profile_layout_no_connection);
        mImgProfilePic=(ImageView)view.findViewById(R.id.update_profile_img_profile_pic);
        mProgresBar=(ProgressBar)view.findViewById(R.id.update_profile_progress_bar);
        mEditName=(EditText)view.findViewById(R.id.update_profile_edit_name);
        mEditAge=(EditText)view.findViewById(R.id.update_profile_edit_age);
        mSpinDesignation=(Spinner)view.findViewById(R.id.update_profile_spin_designation);
        mSpinJurisdiction=(Spinner)view.findViewById(R.id.update_profile_spin_jurisdiction);
        mSpinOrganization=(Spinner)view.findViewById(R.id.update_profile_spin_organization);
        mEditWard=(EditText)view.findViewById(R.id.update_profile_edit_ward);
        mSpinConstituency=(Spinner)view.findViewById(R.id.update_profile_spin_constituency);
        mSpinDistrict=(Spinner) view.findViewById(R.id.update_profile_spin_district);
        mEditContact=(EditText)view.findViewById(R.id.update_profile_edit_contact);
        mBtnUpdate=(Button)view.findViewById(R.id.update_profile_btn_update);
        mPresenter=new PresenterProfileUpdate(mContext,this);
        mPermissionHelper=new PermissionHelper(mContext);
    }

    private void setListeners(){

        // The button checks connectivity first and only shows a dialog when offline, whereas
        // updateProfile would switch to the no-connection layout instead.
        mBtnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UtilHelper.isConnectedToInternet(mContext)){
                    updateProfile();
                }else{
                    UtilHelper.showSimpleDialog(mContext,"No Connection...");
                }
            }
        });

        // Tapping the no-connection layout retries directly; updateProfile repeats the
        // connectivity check itself, so an offline retry just keeps this layout visible.
        mLayoutNoConnection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG,"Update button clicked ");
                updateProfile();
            }
        });

        mImgProfilePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens only when read permission is already granted. Otherwise the
                // permission is requested and nothing else happens on this tap, so the user has to
                // tap again.
                if (mPermissionHelper.isPermissionGranted(mPermissionExternalStorage)){
                    try{
                        Intent i = new Intent();
                        i.setType("image/*");
                        i.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(i,IMAGE_REQUEST_CODE);

                    }catch (Exception e){
                        Log.e(TAG,"Error in getting image from storage , "+e.getMessage());
                        e.printStackTrace();
                    }
                }else {
                    mPermissionHelper.requestPermission(mPermissionExternalStorage,mPermissionMessage);
                }
            }
        });

        // The four listeners below do the same thing: they restyle the spinner's first child, the
        // view showing the current selection, as white 12sp text. mSpinDistrict is left with its
        // default look.
        mSpinDesignation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                TextView selectedTextView=(TextView)adapterView.getChildAt(0);
                selectedTextView.setTextColor(Color.WHITE);
                selectedTextView.setTextSize(12);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        mSpinOrganization.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                TextView selectedTextView=(TextView)adapterView.getChildAt(0);
                selectedTextView.setTextColor(Color.WHITE);
                selectedTextView.setTextSize(12);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        mSpinJurisdiction.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                TextView selectedTextView=(TextView)adapterView.getChildAt(0);
                selectedTextView.setTextColor(Color.WHITE);
                selectedTextView.setTextSize(12);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        mSpinConstituency.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                TextView selectedTextView=(TextView)adapterView.getChildAt(0);
                selectedTextView.setTextColor(Color.WHITE);
                selectedTextView.setTextSize(12);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }



    /**
     * Runs on a new thread. Both the connectivity check and the presenter call happen off the UI
     * thread, and only view changes are posted back. getActivity is checked each time because the
     * fragment can be detached before the thread runs.
     */
    private void updateProfile(){
        Log.i(TAG,"requestProfile() method called ");
        Thread thread=new Thread(new Runnable() {
            @Override
            public void run() {
                if (UtilHelper.isConnectedToInternet(mContext)){
                    if (getActivity()!=null){
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mLayoutUserDetails.setVisibility(View.VISIBLE);
                                mLayoutNoConnection.setVisibility(View.GONE);
                                mProgresBar.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                    // Called on the worker thread with data read from the views there, so the
                    // presenter receives a snapshot taken at the moment the thread runs.
                    mPresenter.updateProfile(getProfileData());
                }else{
                    if (getActivity()!=null){
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Offline: hides the form and shows the no-connection layout,
                                // whose click listener is the retry path.
                                mLayoutNoConnection.setVisibility(View.VISIBLE);
                                mLayoutUserDetails.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            }
        });
        thread.start();
    }

    /**
     * Fills only the text fields and the picture; the spinners are not touched. A null bitmap
     * leaves the layout's default image, and any exception is logged so view creation can
     * continue.
     */
    public void showPreviousDetails(){
        Log.i(TAG,"showPreviousDetails() method called");
        try{
            if (mProfile!=null){
                mLayoutUserDetails.setVisibility(View.VISIBLE);
                mLayoutNoConnection.setVisibility(View.GONE);
                mEditName.setText(mProfile.getUserName());
                mEditAge.setText(mProfile.getUserAge());
                if (mProfile.getProfileBitmap()!=null){
                    mImgProfilePic.setImageBitmap(mProfile.getProfileBitmap());
                }
                mEditWard.setText(mProfile.getWard());
                mEditContact.setText(mProfile.getContact());
            }else{
                Log.e(TAG,"mProfile is null in showPreviousDetails() method ");
            }
        }catch (Exception e){
            Log.e(TAG,"error in showPreviousDetails() method , "+e.getMessage());
            e.printStackTrace();
        }
    }


    /**
     * Builds a new Profile from the current view contents, trimming text fields. getSelectedItem
     * returns null for a spinner with no items, so every spinner needs a selection before this
     * runs.
     */
    private Profile getProfileData(){
        final Profile dataProfile=new Profile();
        dataProfile.setUserName(mEditName.getText().toString().trim());
        dataProfile.setUserAge(mEditAge.getText().toString().trim());
        // An already-encoded picture takes priority. The fallback encodes the loaded profile's
        // picture and sets a value only if its listener receives a non-null string.
        if (mSelectedImageBase64 !=null){
            dataProfile.setProfilePicBase64(mSelectedImageBase64);
        }else{
            ImageHelper helper=new ImageHelper(mContext);
            helper.requestBase64Image(mProfile != null ? mProfile.getProfileBitmap() : null, 300, 300, new ImageHelper.Base64EncodedListener() {
                @Override
                public void onBase64ImageReceived(String imageBase64) {
                    if (imageBase64!=null){
                        dataProfile.setProfilePicBase64(imageBase64);
                    }
                }
            });
        }
        // The spinner values are sent as their display titles, not as ids.
        dataProfile.setDesignationTitle(mSpinDesignation.getSelectedItem().toString());
        dataProfile.setJurisdictionTitle(mSpinJurisdiction.getSelectedItem().toString());
        dataProfile.setOrganizationTitle(mSpinOrganization.getSelectedItem().toString());
        dataProfile.setWard(mEditWard.getText().toString().trim());
        dataProfile.setConstituency(mSpinConstituency.getSelectedItem().toString().trim());
        dataProfile.setDistrict(mSpinDistrict.getSelectedItem().toString());
        dataProfile.setContact(mEditContact.getText().toString().trim());
        return dataProfile;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        final ImageHelper helper=new ImageHelper(mContext);
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG,"onActivityResult() method called ");
        try{
            // Clearing first means that if the new encoding fails or yields null, getProfileData
            // falls back to re-encoding the loaded profile's picture rather than sending an
            // earlier pick.
            mSelectedImageBase64 =null;
            if (data!=null && data.getData()!=null){
                helper.requestBase64Image(data.getData(), 300, 300, new ImageHelper.Base64EncodedListener() {
                    @Override
                    public void onBase64ImageReceived(String imageBase64) {
                        Log.i(TAG,"imageBase64 = "+imageBase64);
                        if (imageBase64!=null){
                            // Example: an encoder output of "abc" is stored as
                            // "data:image/jpeg;base64,abc", ready for upload as a data URI.
                            mSelectedImageBase64 =UPLOAD_IMAGE_TYPE_JPEG+imageBase64;
                        }
                    }
                });
                helper.requestBitmap(data.getData(), 300, 300, new ImageHelper.BitmapListener() {
                    @Override
                    public void onBitmapReceived(final Bitmap bitmap) {
                        // The preview is posted with runOnUiThread so the ImageView is only
                        // touched on the UI thread, and it is skipped if the fragment has been
                        // detached.
                        if (getActivity()!=null){
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (bitmap!=null){
                                        mImgProfilePic.setImageBitmap(bitmap);
                                    }
                                }
                            });
                        }
                    }
                });
            }else{
                Log.e(TAG,"data is null in onActivityResult() method");
            }
        }catch (Exception e){
            Log.e(TAG,"Error in onActivityResult() method , "+e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be ActivityMain, or this cast throws ClassCastException; onCreateView and
        // onDestroyView both use the reference.
        mActivityMain=(ActivityMain)context;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Hides the toolbar's edit image whenever this screen's view is torn down.
        mActivityMain.hideEditImgInToolbar();
    }

    @Override
    public void onShowProgress() {
        if (getActivity()!=null){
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
        if (getActivity()!=null){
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
        if (getActivity()!=null){
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }

    @Override
    public void onSetViewsEnabledOnProgressBarGone() {
        if (getActivity()!=null){
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }

    @Override
    public void onShowMessage(final String message) {
        if (getActivity()!=null){
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UtilHelper.showSimpleDialog(mContext,message);
                }
            });
        }
    }

    @Override
    public void onUpdateSuccess() {
        Log.i(TAG,"Profile updated successfully");
        // The preference flag is written on the calling thread before the dialog, and it is
        // written even if the fragment is already detached and no dialog can be shown.
        PreferenceHelper.getInstance(mContext).setProfileUpdated();
        if (getActivity()!=null){
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UtilHelper.showSimpleDialog(mContext,"Updated Successfully");
                }
            });
        }
    }

}
