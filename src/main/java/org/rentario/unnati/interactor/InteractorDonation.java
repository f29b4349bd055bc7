/*
 * Handles the donation steps for ContractDonation. It checks with the server whether the logged-in
 * user may donate, and it sends the donation form, with optional proof images, as a multipart
 * background upload. Both paths report back only through the OnFinishedListener given to the
 * constructor. canMakeDonation sends a Volley request via RemoteServer, while saveDonationDetails
 * goes through the upload library's status delegate. Both requests take the user id from the
 * session profile, and failures become short fixed messages for onFailed.
 */
package org.rentario.unnati.interactor;

import android.content.Context;
import android.util.Log;

import com.android.volley.VolleyError;

import java.io.FileNotFoundException;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.gotev.uploadservice.MultipartUploadRequest;
import net.gotev.uploadservice.ServerResponse;
import net.gotev.uploadservice.UploadInfo;
import net.gotev.uploadservice.UploadNotificationConfig;
import net.gotev.uploadservice.UploadStatusDelegate;

import org.rentario.unnati.contarct.ContractDonation;
import org.rentario.unnati.database.RemoteServer;
import org.rentario.unnati.helper.SessionHelper;
import org.rentario.unnati.model.Donation;
import org.json.JSONException;
import org.json.JSONObject;

public class InteractorDonation implements ContractDonation.Interactor {

    private static final String TAG = "InteractorDonation";

    private Context mContext;
    private RemoteServer mRemoteServer;
    /**
     * Receives every result, from both requests and from the upload delegate.
     */
    private OnFinishedListener mListener;
    // The upload library holds its delegate only weakly, so it is kept here while it uploads.
    private UploadStatusDelegate mUploadDelegate;


    public InteractorDonation(OnFinishedListener onFinishedListener, Context context) {
        mListener = onFinishedListener;
        mContext = context;
        mRemoteServer = new RemoteServer(mContext);
    }

    @Override
    public void saveDonationDetails(final Donation donation) {

        try {

            Log.i(TAG, "saveDonation() method called, donation = " + donation);


            // Adds the make_donation flag to RemoteServer's key-value list before the URL is read
            // from it.
            mRemoteServer.addKeyValueToUrl("make_donation", "1");

            String url = mRemoteServer.getUrlWithKeyValue();

            Log.i(TAG, "used url in saveDonationDetails() method, URL = " + url);
            // These two cases return without any listener call, so the caller gets no result.
            if (donation == null || url == null) {
                Log.e(TAG, "donation or url is null in saveDonationDetails() method");
                return;
            }

            Log.i(TAG, "saving donation details");

            /* get ID from an auto generated UUID */
            String uploadId = UUID.randomUUID().toString();

            // The random id names this upload for the upload service, so each call starts a
            // separate upload.
            MultipartUploadRequest request = new MultipartUploadRequest(mContext, uploadId, url);

            request.addParameter("user_id",
                    SessionHelper.getInstance(mContext).getProfile().getUserId());

            request.addParameter("name", donation.getName());
            request.addParameter("address", donation.getAddress());
            request.addParameter("email", donation.getEmail());
            request.addParameter("contact_number", donation.getContact());
            request.addParameter("pan_number", donation.getPanNumber());
            request.addParameter("amount", donation.getAmount());
            request.addParameter("transaction_id", donation.getPaymentId());


            // A proof file is attached only when its path is non-null, non-empty and has no "null"
            // text anywhere in it, so a path built from a null value is skipped; without a file,
            // the form fields are still sent on their own.
            if (donation.getAddressProofFile() != null
                    && !donation.getAddressProofFile().isEmpty()
                    && !donation.getAddressProofFile().contains("null")) {

                request.addFileToUpload(donation.getAddressProofFile(), "address_proof_image");
            }

            if (donation.getPanFile() != null
                    && !donation.getPanFile().isEmpty()
                    && !donation.getPanFile().contains("null")) {

                request.addFileToUpload(donation.getPanFile(), "pan_card_image");
            }

            request.setNotificationConfig(new UploadNotificationConfig());
            // The library retries a failed attempt up to three times before onError is called.
            request.setMaxRetries(3);

            request.setDelegate(mUploadDelegate = new UploadStatusDelegate() {
                @Override
                public void onProgress(Context context, UploadInfo uploadInfo) {
                    Log.i(TAG, "saving donation , progress = " + uploadInfo.getProgressPercent());
                }

                @Override
                public void onError(Context context, UploadInfo uploadInfo, ServerResponse serverResponse, Exception exception) {
                    if (exception != null) {
                        Log.e(TAG, "saving donation details error = " + exception.getMessage());
                        exception.printStackTrace();
                    }

                    // Server errors and exceptions reach the caller as the same generic message.
                    mListener.onFailed("Please try again later...");
                }

                @Override
                public void onCompleted(Context context, UploadInfo uploadInfo, ServerResponse serverResponse) {
                    Log.i(TAG, "uploading donation details to server completed");
                    Log.i(TAG, "server response to upload donation details on server = " + serverResponse.getBodyAsString());

                    // A completed upload is treated as saved whatever the response body says; the
                    // body is only logged.
                    mListener.onDonationDetailsSavedOnServer(donation);
                }

                @Override
                public void onCancelled(Context context, UploadInfo uploadInfo) {
                    Log.e(TAG, "saving donation details cancelled , progress = " + uploadInfo.getProgressPercent());

                    // Cancellation is reported the same way as an error.
                    mListener.onFailed("Please try again later...");
                }
            });


            Log.i(TAG, "uploading donation....");
            request.startUpload();

        } catch (FileNotFoundException exp) {
            // The two checked exceptions from building the request, an unreadable proof file or a
            // bad URL, end in the same generic failure as a failed upload.
            Log.e(TAG, "FileNotFoundException in saveDonationDetails() method = " + exp.getMessage());
            exp.printStackTrace();
            mListener.onFailed("Please try again later...");

        } catch (MalformedURLException exp) {
            mListener.onFailed("Please try again later...");
            Log.e(TAG, "MalformedURLException in saveDonationDetails() method = " + exp.getMessage());
            exp.printStackTrace();
        }
    }

    @Override
    public void canMakeDonation(Donation donation) {

        // Unlike saveDonationDetails, this request posts its flag as a form parameter to
        // RemoteServer.URL rather than adding it to the URL.
        Map<String, String> params = new HashMap<>();
        params.put("validate_donation", "1");
        params.put("user_id", SessionHelper.getInstance(mContext).getProfile().getUserId());

        Log.i(TAG, "params to check if donation can be done or not : " + params);

        mRemoteServer.sendData(RemoteServer.URL, params, new RemoteServer.VolleyStringListener() {
            @Override
            public void onVolleySuccessResponse(String response) {

                try {
                    Log.i(TAG, "server response to check if donation can be done or not , response = " + response);
                    JSONObject jsonObject = new JSONObject(response.trim());
                    // When success is "1", the message text decides the case and is compared
                    // ignoring case; any other message gets no listener call.
                    if ("1".equals(jsonObject.getString("success"))) {
                        if ("You can make donation".equalsIgnoreCase(jsonObject.getString("message"))) {
                            mListener.onDonationCanBeDone();

                        } else if ("You have already made Donation".equalsIgnoreCase(jsonObject.getString("message"))) {
                            mListener.onDonationAlreadyDone(jsonObject.getString("message"));
                        }

                    } else if ("0".equals(jsonObject.getString("success"))
                            && "You have already made Donation".equals(jsonObject.getString("message"))) {

                        // When success is "0", only the exact already-donated message, case
                        // included, counts as already donated; every other response, including a
                        // success value other than "1" or "0", becomes onFailed.
                        mListener.onDonationAlreadyDone(jsonObject.getString("message"));
                    } else {
                        mListener.onFailed("Please try again later...");
                    }
                } catch (JSONException exp) {
                    // A body that is not JSON, or that lacks success or message, lands here.
                    mListener.onFailed("Error occurred...");
                    exp.printStackTrace();
                }


            }

            @Override
            public void onVolleyErrorResponse(VolleyError volleyError) {
                // timeouts and connection failures carry no network response
                if (volleyError.networkResponse == null) {
                    mListener.onFailed("Please try again later...");
                    Log.e(TAG, "volley error without network response = " + volleyError.getMessage());
                    return;
                }
                // Otherwise the message comes from RemoteServer, chosen by the HTTP status code.
                mListener.onFailed(RemoteServer.getNetworkErrorMessage(volleyError.networkResponse.statusCode));
                Log.e(TAG, "volley error code = " + volleyError.networkResponse.statusCode);
            }
        });
    }
}
