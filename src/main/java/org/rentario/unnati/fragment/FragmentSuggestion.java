/*
 * Collects a suggestion made of a recipient chosen from a spinner, a comment and one picked image,
 * and sends it through a ContractSuggestionForm presenter. onCreateView runs init, which finds the
 * views and builds the helpers, then setListeners, which wires the image picker, the submit
 * button, the comment field and the spinner. A picked image comes back in onActivityResult, is
 * Base64-encoded by ImageHelper and kept in mSelectedImageBase64, the state that validation, form
 * building and reset all share. Submitting validates, checks connectivity, shows progress, locks
 * the inputs and hands a SuggestionForm to the presenter, whose outcome arrives through the
 * contract's callback methods.
 */
package org.rentario.unnati.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.rentario.unnati.R;
import org.rentario.unnati.activity.ActivityMain;
import org.rentario.unnati.contarct.ContractSuggestionForm;
import org.rentario.unnati.helper.ImageHelper;
import org.rentario.unnati.helper.PermissionHelper;
import org.rentario.unnati.helper.SessionHelper;
import org.rentario.unnati.helper.UtilHelper;
import org.rentario.unnati.model.SuggestionForm;
import org.rentario.unnati.presenter.PresenterSuggestionForm;

public class FragmentSuggestion extends Fragment implements ContractSuggestionForm.View {

    private static final String TAG = FragmentSuggestion.class.getSimpleName();
    /**
     * Prepended to the raw Base64 text in onActivityResult, so the form carries a JPEG data URI
     * rather than bare Base64.
     */
    private static final String UPLOAD_IMAGE_TYPE_JPEG = "data:image/jpeg;base64,";
    ActivityMain mActivityMain;
    Context mContext;
    private View viewLayout;
    ScrollView mScrollView;
    List<String> mListEmails = new ArrayList<>();
    private Spinner mSpinGrievanceTo;
    private EditText mEditComment;
    private ImageView mImgUploadImage;
    TextView mTxtSelectedImage;
    private Button mBtnSubmit;
    private ProgressBar mProgressBar;
    /**
     * Null means no image is chosen; isAnyFieldEmpty relies on this, and both a new pick and a
     * successful submit reset it to null.
     */
    private String mSelectedImageBase64 = null;
    /**
     * Passed to startActivityForResult when the image picker is launched.
     */
    private int IMAGE_REQUEST_CODE = 100;
    ContractSuggestionForm.Presenter mPresenter;

    private PermissionHelper mPermissionHelper;
    /**
     * Sent with the storage permission to PermissionHelper.requestPermission, both when the view
     * is created and when the image is tapped without the permission.
     */
    private String mPermissionMessage = "Please give read external storage permission to select image from storage";
    private String mPermissionExternalStorage = Manifest.permission.READ_EXTERNAL_STORAGE;

    public FragmentSuggestion() {

    }

    /**
     * Binds the fragment to its UI layout, initializes the views,
     * requests the storage permission and sets the listeners.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup parentViewGroup, Bundle savedInstanceState) {
        viewLayout = layoutInflater.inflate(R.layout.fragment_suggestion, parentViewGroup, false);
        // Must run before the delayed scroll and setListeners, since both use views that init
        // assigns.
        init();
        // The scroll is posted 50 ms later rather than called here, because the returned view is
        // not yet laid out in its container when onCreateView runs.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                mScrollView.fullScroll(View.FOCUS_DOWN);
            }
        }, 50);
        // Asked up front so the first tap on the image can open the picker directly; this runs
        // every time the view is created.
        mPermissionHelper.requestPermission(mPermissionExternalStorage, mPermissionMessage);
        setListeners();
        return viewLayout;
    }

    /**
     * Method is used to initialized all the views available in the root view
     * and also to initialize all the resources
     */
    private void init() {
        mContext = getContext();
        mPermissionHelper = new PermissionHelper(mContext);

        mScrollView = (ScrollView) viewLayout.findViewById(R.id.suggestion_scrollview);
        mTxtSelectedImage = (TextView) viewLayout.findViewById(R.id.grievance_txt_selected_images);
        mSpinGrievanceTo = (Spinner) viewLayout.findViewById(R.id.grievance_spin_grievance_to);
        mImgUploadImage = (ImageView) viewLayout.findViewById(R.id.grievance_img_upolad_image);
        mEditComment = (EditText) viewLayout.findViewById(R.id.grievance_edit_comment);
        mBtnSubmit = (Button) viewLayout.findViewById(R.id.grievance_btn_submit);
        // The presenter receives this fragment as the ContractSuggestionForm.View it works with.
        mPresenter = new PresenterSuggestionForm(mContext, this);
        mProgressBar = (ProgressBar) viewLayout.findViewById(R.id.grievance_progress_bar);
    }

    /**
     * Method is called to check if any field of the Suggestion Form is empty or not.
     *
     * @return true if any of the fields is empty or false otherwise
     */
    private boolean isAnyFieldEmpty() {
        // The image is required as well as the comment; a comment of only spaces trims to "" and
        // also counts as empty.
        if (mSelectedImageBase64 == null) {
            Log.i(TAG, "mSelectedImageBase64 is empty");
            return true;
        }
        if (mEditComment.getText().toString().trim().isEmpty()) {
            Log.i(TAG, "mEditComment is empty");
            return true;
        }
        return false;
    }

    /**
     * Method is called to set all the listeners for the views which are available in the root view
     */
    private void setListeners() {

        mImgUploadImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the permission the tap only asks for it again, so the user must tap once
                // more after granting it.
                if (mPermissionHelper.isPermissionGranted(mPermissionExternalStorage)) {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(intent, IMAGE_REQUEST_CODE);
                } else {
                    mPermissionHelper.requestPermission(mPermissionExternalStorage, mPermissionMessage);
                }

            }
        });

        mBtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i(TAG, "Submit button clicked");
                // Order matters: validation and connectivity failures each show a dialog and
                // return before progress is shown or anything is sent.
                if (isAnyFieldEmpty()) {
                    UtilHelper.showSimpleDialog(mContext, "Please Enter All Fields");
                    return;
                }
                if (UtilHelper.isConnectedToInternet(mContext)) {
                    onShowProgress();
                    onSetViewsDisabledOnProgressBarVisible();
                    mPresenter.saveGrievanceForm(getGrievanceData());
                } else {
                    UtilHelper.showSimpleDialog(mContext, "No Internet Connection");
                }
            }
        });

        // Keeps the parent ScrollView from intercepting touches on the comment field until the finger is lifted
        mEditComment.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.grievance_edit_comment) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    // Masking strips the pointer index bits, so ACTION_UP matches only when the
                    // last finger is lifted; returning false lets the EditText still handle the
                    // touch itself.
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                return false;
            }
        });

        mSpinGrievanceTo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The selected view can be null, so it is checked before being recoloured and
                // stripped of padding.
                TextView selectedText = (TextView) view;
                if (selectedText != null) {
                    selectedText.setTextColor(getResources().getColor(R.color.colorTheme));
                    selectedText.setPadding(0, 0, 0, 0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }


    /**
     * Method is used to collect all input given by the user as an Object of the Model Class
     * to be sent to the server.
     *
     * @return object containing all input from the user
     */
    private SuggestionForm getGrievanceData() {
        SuggestionForm suggestionForm = new SuggestionForm();

        // The user id comes from the session profile; text fields are trimmed and the image is
        // sent with its data URI prefix.
        suggestionForm.setUserId(SessionHelper.getInstance(mContext).getProfile().getUserId());
        suggestionForm.setGrievanceTo(mSpinGrievanceTo.getSelectedItem().toString().trim());
        suggestionForm.setComment(mEditComment.getText().toString().trim());
        suggestionForm.setEncodedImage(mSelectedImageBase64);

        return suggestionForm;
    }


    /**
     * Method called As soon as fragment will be bind to the activity
     *
     * @param context Activity to which this Fragment is bind
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Casting means this fragment can only be attached to an ActivityMain; any other host
        // throws ClassCastException.
        mActivityMain = (ActivityMain) context;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        final ImageHelper imageHelper = new ImageHelper(mContext);

        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "onActivityResult() method called ");
        try {
            // A cancelled pick keeps the previous image. Otherwise the image is cleared before
            // encoding, so a failed encode leaves the form without an image.
            if (data == null || data.getData() == null) return;
            // Cleared before encoding starts, so submitting while the encode is pending reports
            // missing fields.
            mSelectedImageBase64 = null;
            // The text update below goes through runOnUiThread, so it runs on the UI thread
            // whichever thread delivers the callback.
            imageHelper.requestBase64Image(data.getData(), 800, 600, new ImageHelper.Base64EncodedListener() {

                @Override
                public void onBase64ImageReceived(String imageBase64) {
                    Log.i(TAG, "imageBase64 = " + imageBase64);
                    // A null result leaves the image unset and the label unchanged, so the form
                    // still counts as incomplete.
                    if (imageBase64 != null) {
                        // For example, an encoded result "abc" is stored as
                        // "data:image/jpeg;base64,abc".
                        mSelectedImageBase64 = UPLOAD_IMAGE_TYPE_JPEG + imageBase64;
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mTxtSelectedImage.setText("Image Selected");
                            }
                        });
                    }
                }
            });


        } catch (Exception ex) {
            // Errors are only logged; no dialog is shown, and the image stays null if the failure
            // came after it was cleared.
            Log.e(TAG, "Error in onActivityResult() method , " + ex.getMessage());
            ex.printStackTrace();
        }
    }

    @Override
    public void onShowProgress() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onHideProgress() {
        // Guarded because mProgressBar is assigned only in init, when the view is created.
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSubmitSuccessfully() {
        // Success returns the form to its starting state: comment emptied, image cleared, spinner
        // on its first item and the label back to "Upload Image".
        onHideProgress();
        Log.i(TAG, "Suggestion Form submitted successful");
        UtilHelper.showSimpleDialog(mContext, "Thank You...", "Your suggestion form has been submitted successfully...");
        mEditComment.getText().clear();
        mSelectedImageBase64 = null;
        mSpinGrievanceTo.setSelection(0);
        mTxtSelectedImage.setText("Upload Image");
    }

    @Override
    public void onSubmitFailed() {
        onHideProgress();
        Log.i(TAG, "Suggestion Form submission failed");
        UtilHelper.showSimpleDialog(mContext, "Sorry...", "Form submission failed...");
    }

    /**
     * Disables the input views while the progress bar is visible.
     */
    @Override
    public void onSetViewsDisabledOnProgressBarVisible() {
        // Locking every input while progress shows stops the form from being edited or submitted
        // twice while the request runs.
        mEditComment.setEnabled(false);
        mSpinGrievanceTo.setEnabled(false);
        mImgUploadImage.setEnabled(false);
        mBtnSubmit.setEnabled(false);
    }

    @Override
    public void onSetViewsEnabledOnProgressBarGone() {
        // Counterpart to onSetViewsDisabledOnProgressBarVisible, turning the same four views back
        // on.
        mEditComment.setEnabled(true);
        mSpinGrievanceTo.setEnabled(true);
        mImgUploadImage.setEnabled(true);
        mBtnSubmit.setEnabled(true);
    }

    @Override
    public void onConnectError() {
        // Only the progress bar is hidden; the entered comment, image and recipient are kept so
        // the user can retry.
        onHideProgress();
        UtilHelper.showSimpleDialog(mContext, "Connection Error...");
    }
}
