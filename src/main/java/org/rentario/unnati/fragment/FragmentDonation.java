package org.rentario.unnati.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.razorpay.Checkout;

import org.rentario.unnati.R;
import org.rentario.unnati.activity.ActivityMain;
import org.rentario.unnati.contarct.ContractDonation;
import org.rentario.unnati.helper.FileHelper;
import org.rentario.unnati.helper.PermissionHelper;
import org.rentario.unnati.helper.UtilHelper;
import org.rentario.unnati.model.Donation;
import org.rentario.unnati.presenter.PresenterDonations;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentDonation extends Fragment implements ContractDonation.View {

    EditText mEditAmount , mEditName , mEditContact , mEditPanNumber , mEditAddress ,
            mEditEmail;
    Button mBtnDonate;
    TextView mTxtEnteredAmount , mTxtMessage , mTxtAddressProof , mTxtPanCard;
    View mLayoutAddressProof , mLayoutPanCard;
    ContractDonation.Presenter mPresenter;
    PermissionHelper mPermissionHelper;
    Context mContext;
    ActivityMain mActivityMain;

    private static final int REQUEST_CODE_IMAGE_FOR_ADDRESS_PROOF = 100;
    private static final int REQUEST_CODE_PDF_FOR_ADDRESS_PROOF = 200;
    private static final int REQUEST_CODE_IMAGE_FOR_PAN_CARD = 300;
    private static final int REQUEST_CODE_PDF_FOR_PAN_CARD = 400;


    private static final String TAG = "FragmentDonation";
    // stores the user selected address proof
    private int mSelectedAddressProofType;
    // stores the user selected pan proof
    private int mSelectedPanCardType;
    // object of Donation model used to save the data locally
    Donation mDonation;
    // used to store whether the user can donate or not
    boolean mCanDonationBeDone = true;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_donation, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContext = getContext();
        // A fresh Donation is made each time the view is created. Files selected on an earlier
        // view are not carried over.
        mDonation = new Donation();

        mLayoutAddressProof = view.findViewById(R.id.donation_layout_address_proof);
        mLayoutPanCard = view.findViewById(R.id.donation_layout_pan_card);
        mEditAmount = view.findViewById(R.id.donation_edit_amount);
        mEditName = view.findViewById(R.id.donation_edit_name);
        mEditAddress = view.findViewById(R.id.donation_edit_address);
        mEditContact = view.findViewById(R.id.donation_edit_contact_number);
        mEditPanNumber = view.findViewById(R.id.donation_edit_pan_number);
        mTxtEnteredAmount = view.findViewById(R.id.donation_txt_entered_amount);
        mEditEmail = view.findViewById(R.id.donation_edit_email);
        mBtnDonate = view.findViewById(R.id.donation_btn_donate);
        mTxtMessage = view.findViewById(R.id.donation_txt_message);
        mTxtAddressProof = view.findViewById(R.id.donation_txt_address_proof);
        mTxtPanCard = view.findViewById(R.id.donation_txt_pan_card);
        mPermissionHelper = new PermissionHelper(mContext);
        mPresenter = new PresenterDonations(mContext , this);

        mLayoutPanCard.setOnClickListener(onLayoutPanCardClicked);
        mLayoutAddressProof.setOnClickListener(onLayoutAddressProofClicked);
        mEditAmount.addTextChangedListener(onAmountChangedListener);
        mBtnDonate.setOnClickListener(onDonateButtonCLicked);

        // The once-only rule: the server says whether this user may still donate.
        showLoader("Please wait...");
        mPresenter.canMakeDonation(mDonation);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set the title of the toolbar in the parent activity
        mActivityMain.changeToolbarTitle("Donation");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one that returns no data or no Uri, is ignored. Any earlier
        // selected file and its label stay as they were.
        if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            // Get the selected file from data

            if (requestCode == REQUEST_CODE_IMAGE_FOR_ADDRESS_PROOF) {

                mTxtAddressProof.setText(FileHelper.getFileName(mContext,  data.getData()));
                // The path comes from the Uri chosen by the picker. isImagePdfSelected only tests
                // this for null.
                mDonation.setAddressProofFile(FileHelper.getPath(mContext ,  data.getData()));
                mSelectedAddressProofType = 3;
            }
            else if(requestCode == REQUEST_CODE_PDF_FOR_ADDRESS_PROOF) {

                mTxtAddressProof.setText(FileHelper.getFileName(mContext,  data.getData()));
                mDonation.setAddressProofFile(FileHelper.getPath(mContext ,  data.getData()));
                mSelectedAddressProofType = 4;
            }
            else if(requestCode == REQUEST_CODE_IMAGE_FOR_PAN_CARD) {

                mTxtPanCard.setText(FileHelper.getFileName(mContext,  data.getData()));
                mDonation.setPanFile(FileHelper.getPath(mContext ,  data.getData()));
                mSelectedPanCardType = 1;
            }
            else if(requestCode == REQUEST_CODE_PDF_FOR_PAN_CARD) {

                mTxtPanCard.setText(FileHelper.getFileName(mContext,  data.getData()));
                mDonation.setPanFile(FileHelper.getPath(mContext ,  data.getData()));
                mSelectedPanCardType = 2;
            }
        }
    }

    // called when clicked on pan card layout
    private View.OnClickListener onLayoutPanCardClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            BottomDialogOptions dialogOptions = new BottomDialogOptions();
            dialogOptions.setListener(new BottomDialogOptions.OnOptionSelectedListener() {
                @Override
                public void onOptionSelected(int option) {

                    Log.i(TAG , "pan card onOptionSelected() method called , option = "+option);
                    // Only OPTION_IMAGE and OPTION_PDF open a picker. Any other value leaves the
                    // dialog result unused.
                    if(option == BottomDialogOptions.OPTION_IMAGE) {
                        selectFromDevice(REQUEST_CODE_IMAGE_FOR_PAN_CARD);
                    }
                    else if(option == BottomDialogOptions.OPTION_PDF) {
                        selectFromDevice(REQUEST_CODE_PDF_FOR_PAN_CARD);
                    }
                }
            });
            dialogOptions.show(getChildFragmentManager(), "");
        }
    };

    // called when clicked on address proof layout
    private View.OnClickListener onLayoutAddressProofClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            BottomDialogOptions dialogOptions = new BottomDialogOptions();
            dialogOptions.setListener(new BottomDialogOptions.OnOptionSelectedListener() {
                @Override
                public void onOptionSelected(int option) {

                    if(option == BottomDialogOptions.OPTION_IMAGE) {
                        selectFromDevice(REQUEST_CODE_IMAGE_FOR_ADDRESS_PROOF);
                    }
                    else if(option == BottomDialogOptions.OPTION_PDF) {
                        selectFromDevice(REQUEST_CODE_PDF_FOR_ADDRESS_PROOF);
                    }
                }
            });
            dialogOptions.show(getChildFragmentManager(), "");
        }
    };

    /** requestCode can be REQUEST_CODE_IMAGE_FOR_ADDRESS_PROOF , REQUEST_CODE_PDF_FOR_ADDRESS_PROOF
     * REQUEST_CODE_IMAGE_FOR_PAN_CARD , REQUEST_CODE_PDF_FOR_PAN_CARD
     *
     * can be used to select image/pdf file from device memory of address proof or pan card
     */
    private void selectFromDevice(int requestCode) {

        // check storage permission
        if (mPermissionHelper.isPermissionGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_GET_CONTENT);
            // The request code both chooses the MIME type and travels back to onActivityResult.
            // That is how the result is routed to the address proof or the pan card slot.
            if (requestCode == REQUEST_CODE_IMAGE_FOR_ADDRESS_PROOF) {
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_CODE_IMAGE_FOR_ADDRESS_PROOF);
            }
            else if (requestCode == REQUEST_CODE_IMAGE_FOR_PAN_CARD) {
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_CODE_IMAGE_FOR_PAN_CARD);
            }
            else if (requestCode == REQUEST_CODE_PDF_FOR_ADDRESS_PROOF) {
                intent.setType("application/pdf");
                startActivityForResult(intent, REQUEST_CODE_PDF_FOR_ADDRESS_PROOF);
            }
            else if (requestCode == REQUEST_CODE_PDF_FOR_PAN_CARD) {
                intent.setType("application/pdf");
                startActivityForResult(intent, REQUEST_CODE_PDF_FOR_PAN_CARD);
            }
        }
        else { // get storage permission
            // When permission is missing, no picker is opened. The user has to tap the layout
            // again after granting it.
            mPermissionHelper.requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE,
                    "Without storage permission you can not upload file.");
        }
    }

    // called when clicked on donate button
    private View.OnClickListener onDonateButtonCLicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Connectivity is checked before the once-only rule, so an offline user only sees the
            // connection dialog.
            if(UtilHelper.isConnectedToInternet(mContext)) {

                // check whether the user can do donation or not
                if (mCanDonationBeDone) {
                    startPayment();
                }
                else {
                    // show dialog that user can donate only once
                    UtilHelper.showSimpleDialog(mContext, "You can not donate...",
                            "Donation can be done only once.",
                            new UtilHelper.ShowSimpleDialogListener() {
                                @Override
                                public void onOkClicked() {
                                    // change the current fragment to home fragment
                                    if(mActivityMain != null) {
                                        mActivityMain.changeFragment(new FragmentHome(), "home", false);
                                    } else {
                                        Log.e(TAG , "mActivityMain() is null in onDonationAlreadyDone() method");
                                    }
                                }
                            });
                }
            }
            else {
                UtilHelper.showSimpleDialog(mContext, "No Connection...");
            }
        }
    };

    // called whenever user changes the amount
    private TextWatcher onAmountChangedListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // The label repeats the raw text, so "250" gives "Donate (INR 250)" even before the
            // amount is parsed.
            if(s.toString().isEmpty()) {
                mBtnDonate.setText("Donate");
            }
            else {
                mBtnDonate.setText("Donate (INR "+s.toString()+")");
            }

            try {
                // An empty field, letters, a decimal or a number beyond int range throws here. The
                // labels then keep whatever marking they already had.
                int amount = Integer.parseInt(s.toString());
                // make image/pdf to be mandatory
                if (amount > 1000) {
                    makeImagePdfMandatory();
                }
                else {
                    removeStarsImagePdf();
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };



    // Saves the data of donation object locally and start razorpay payment gateway
    private void startPayment() {

        Log.i(TAG , "startPayment() method called ");

        // check whether the amount is provided or not
        if(mEditAmount == null || mEditAmount.getText().toString().isEmpty()) {
            Log.e(TAG , "mEditAmount is null or empty in startPayment()");
            showMessage("Please Enter amount");
            return;
        }

        try {
            // get the amount
            int amount = Integer.parseInt(mEditAmount.getText().toString());
            // This uses the same strict threshold as the amount watcher. Changing one without the
            // other would show stars that are not enforced, or enforce proofs without stars.
            if (amount > 1000) { // check whether the user has selected address and pan file
                // check whether the pan card and address proof are selected
                if (isImagePdfSelected()) {
                    start();
                }
                else {
                    UtilHelper.showSimpleDialog(mContext, "Fill required fields...",
                            "Address and pan card proof are required for the amount more than 1000.");
                }
            }
            else {
                start();
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            showMessage("Please Enter valid amount");
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    // starts the razorpay payment
    private void start() {

        Log.d(TAG , "start() method called");
        try {
            // show loading
            showLoader("Processing...");

            // get the values from edittext and create Donation object
            createDonationObject();

            // int to store the amount value
            int totalAmount = Integer.valueOf(mDonation.getAmount());

            // open checkout for razorpay
            Checkout checkout = new Checkout();

            JSONObject options = new JSONObject();
            options.put("name" , "Sample Charity Trust");
            options.put("description" , "Donate to SCT");
            options.put("currency" , "INR");
            // the amount is passed in paisa
            options.put("amount", String.valueOf(totalAmount * 100));
            options.put("prefill.name", mDonation.getName());
            options.put("prefill.email", mDonation.getEmail());
            options.put("prefill.contact", mDonation.getContact());
            // Prefill values come from the trimmed fields stored by createDonationObject, which
            // must run first.
            checkout.setImage(R.mipmap.ic_launcher);

            if(getActivity() != null) {
                // Checkout only opens while the fragment is attached to an activity. Otherwise the
                // loader shown above stays up.
                checkout.open(getActivity(), options);
            }
        } catch (NumberFormatException e) {
            hideLoader(); // hide loading
            Log.e(TAG, "number format exception , " + e.getMessage());
            e.printStackTrace();
        } catch (JSONException e) {
            hideLoader(); // hide loading
            e.printStackTrace();
        }
    }

    // Checks whether any field is empty or not (not in use)
    private boolean isAnyEditFieldEmpty() {

        if(mEditAmount.getText().toString().isEmpty()) {
            return true;
        }
        else if(mEditName.getText().toString().isEmpty()) {
            return true;
        }
        else if(mEditAddress.getText().toString().isEmpty()) {
            return true;
        }
        else if(mEditContact.getText().toString().isEmpty()) {
            return true;
        }
        else if(mEditPanNumber.getText().toString().isEmpty()) {
            return true;
        }
        else if(mEditEmail.getText().toString().isEmpty()) {
            return true;
        }
        return false;
    }

    // returns true if and only if both the address proof and pan card file are selected
    private boolean isImagePdfSelected() {

        if (mDonation.getAddressProofFile() == null) {
            return false;
        }

        if (mDonation.getPanFile() == null) {
            return false;
        }
        return true;
    }

    // this method saves the edittext values to Donation object
    private void createDonationObject() {

        mDonation.setName(mEditName.getText().toString().trim());
        mDonation.setAddress(mEditAddress.getText().toString().trim());
        mDonation.setEmail(mEditEmail.getText().toString().trim());
        mDonation.setContact(mEditContact.getText().toString().trim());
        mDonation.setPanNumber(mEditPanNumber.getText().toString().trim());
        // The amount is stored trimmed, and start parses this stored copy rather than the raw
        // field.
        mDonation.setAmount(mEditAmount.getText().toString().trim());
    }

    // not in use
    private void showErrorMessage(String message) {
        if (mTxtMessage != null && message != null && !message.isEmpty()) {
            mTxtMessage.setVisibility(View.VISIBLE);
            mTxtMessage.setText(message);
        }
    }

    // not in use
    private void hideErrorMessage() {
        if (mTxtMessage != null) {
            mTxtMessage.setVisibility(View.GONE);
        }
    }

    // called when razorpay payment is successful , saves the payment details in the object
    // and submit data to server to save it to database
    public void onPaymentSuccess(String paymentId) {

        hideLoader(); // hide loader
        // The checkout loader is dismissed before a new one is shown with the saving title.
        showLoader("Donation successful...\nSaving data"); // show loader
        Log.i(TAG , "payment successful, saving donation details to server");
        // set paymentId to mDonation
        mDonation.setPaymentId(paymentId);

        // save the donation details to the server
        mPresenter.saveDonationDetails(mDonation);
    }

    // called when razorpay payment fails
    public void onPaymentError(int code, String response) {

        Log.e(TAG , "payment failed");
        hideLoader(); // hide loader

        // The gateway response is passed as the dialog's first text argument, and the fixed
        // sentence as the second.
        UtilHelper.showSimpleDialog(mContext, response, "Your donation is not successful...");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // save the context to mActivityMain
        mActivityMain = (ActivityMain) context;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This clears data the Razorpay checkout kept for the user once the fragment is destroyed.
        Checkout.clearUserData(mContext);
        hideLoader(); // hide progress bar
    }

    // called with the donation object when the donation details is saved successfully to server
    @Override
    public void onDonationDetailsSavedOnServer(Donation donation) {

        Log.i(TAG , "onDonationDetailsSavedOnServer() called");
        hideLoader(); // hide progress bar

        // set the message for showing dialog
        String message = "Hi ("+donation.getName()+"), Your donation of INR "+donation.getAmount()+
                " towards SCT was successful. We thank you for your support.";

        // show the success dialog
        UtilHelper.showSimpleDialog(mContext, "Donation Successful...", message,
                new UtilHelper.ShowSimpleDialogListener() {
            @Override
            public void onOkClicked() {
                // change current fragment to home fragment
                if(mActivityMain != null) {
                    mActivityMain.changeFragment(new FragmentHome(), "home", false);
                } else {
                    Log.e(TAG , "mActivityMain() is null in onDonationAlreadyDone() method");
                }
            }
        });
    }

    // called when the presenter reports a failure
    @Override
    public void onFailed(String message) {

        Log.i(TAG , "onFailed() called");
        hideLoader(); // hide loader

        // check if the message is provided or not
        if(message != null && !message.isEmpty()) {

            // show dialog
            UtilHelper.showSimpleDialog(mContext, getString(R.string.title_failed), message,
                    new UtilHelper.ShowSimpleDialogListener() {

                        @Override
                        public void onOkClicked() {

                            // change current fragment to home fragment
                            if(mActivityMain != null) {
                                mActivityMain.changeFragment(new FragmentHome(), "home", false);
                            }
                            else {
                                Log.e(TAG , "mActivityMain() is null in onDonationAlreadyDone() method");
                            }
                        }
                    });
        }
        else {
            // show dialog
            UtilHelper.showSimpleDialog(mContext, getString(R.string.title_failed));
        }
    }

    @Override
    public void showMessage(String message) {

        Log.i(TAG , "showMessage() called");
        hideLoader(); // hide loader
        // The loader is hidden even when there is no message to show.
        if(message != null && !message.isEmpty()) {
            UtilHelper.showSimpleDialog(mContext, message);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDonationCanBeDone() {

        // donation can be done
        hideLoader(); // hide loader
        // This turns the once-only block back off, for example after an earlier
        // onDonationAlreadyDone.
        mCanDonationBeDone = true; // set flag to true
    }

    @Override
    public void onDonationAlreadyDone(String message) {

        // set flag to false
        mCanDonationBeDone = false;
        hideLoader(); // hide loader

        // donation is already done
        UtilHelper.showSimpleDialog(mContext, "You can not donate...", "You have already donated. User can donate only once",
                new UtilHelper.ShowSimpleDialogListener() {

                    @Override
                    public void onOkClicked() {

                        // change current fragment to home fragment
                        if(mActivityMain != null) {
                            mActivityMain.changeFragment(new FragmentHome(), "home", false);
                        } else {
                            Log.e(TAG , "mActivityMain() is null in onDonationAlreadyDone() method");
                        }

                    }
                });
    }

    // provides "*" to address proof and pan proof layout
    // When pan/address proof is null then set * to that layout
    private void makeImagePdfMandatory() {

        // check address proof file is null or not
        if (mDonation.getAddressProofFile() == null || mDonation.getAddressProofFile().isEmpty()) {
            mTxtAddressProof.setText("Address Proof *");
        }

        // check pan card file is null or not
        if (mDonation.getPanFile() == null || mDonation.getPanFile().isEmpty()) {
            mTxtPanCard.setText("Pan Card*");
        }
    }

    // removes "*" from address proof and pan proof layout
    // When pan/address proof is null then remove * from that layout
    private void removeStarsImagePdf() {

        // check address proof file is null or not
        if (mDonation.getAddressProofFile() == null || mDonation.getAddressProofFile().isEmpty()) {
            mTxtAddressProof.setText("Address Proof");
        }

        // check pan card file is null or not
        if (mDonation.getPanFile() == null || mDonation.getPanFile().isEmpty()) {
            mTxtPanCard.setText("Pan Card");
        }
    }

    // shows the progress bar with title
    private void showLoader(String title) {

        try {
            // The tag "loader" is shared with hideLoader. A visible loader is retitled rather than
            // a second one being stacked on top.
            DialogLoader dialogLoader = (DialogLoader) getChildFragmentManager().findFragmentByTag("loader");
            // check whether the dialog loader already exists and is visible
            if (dialogLoader != null && dialogLoader.isVisible()) {
                // change the loader title to specified title
                dialogLoader.changeProgressTitle(title);
            } else {
                dialogLoader = DialogLoader.getInstance(title);
                // getInstance is checked for null before showing.
                if (dialogLoader != null) {
                    dialogLoader.show(getChildFragmentManager(), "loader");
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    // hides the progress bar
    private void hideLoader() {

        try {
            // dismiss the dialog
            DialogLoader dialogLoader = (DialogLoader) getChildFragmentManager().findFragmentByTag("loader");
            // When no loader with the tag exists, this does nothing. That makes repeated calls
            // harmless.
            if (dialogLoader != null) {
                dialogLoader.dismiss();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
