/*
 * Wraps Volley so the app can reach one PHP endpoint on a configurable server, and holds a base
 * URL for post images. A caller builds a RemoteServer from a Context and can compose a
 * single-parameter query URL with addKeyValueToUrl, then read it back with getUrlWithKeyValue. It
 * then passes a URL to sendData for a form POST that returns text, to getJson for a POST that
 * returns a JSON object, or to getBitmap for an image. Each request gets a 5000 ms initial timeout
 * and is queued through MyVolleySingleton. Results arrive only through the caller's listener,
 * since every request method is void. getNetworkErrorMessage turns an HTTP status into a display
 * message.
 */
package org.rentario.unnati.database;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

import org.json.JSONObject;

public class RemoteServer {
    // The setting unnati.server.domain / unnati.server.scheme (system properties) points the app
    // at another server, such as the replacement on this machine; these values are the defaults.
    public static String domain = System.getProperty("unnati.server.domain", "app-server.example");
    public static String scheme = System.getProperty("unnati.server.scheme", "https");
    /**
     * Both URL constants are built once, at class load, by joining scheme, "://", domain and a
     * path. Because they are final, assigning domain or scheme later changes the URLs from
     * addKeyValueToUrl but not these two.
     */
    public static final String URL = scheme + "://" + domain + "/unnati/jsondata.php";
    public static final String BASE_URL_ALL_POST_IMAGE = scheme + "://" + domain + "/unnati/dashboard/upload_images/post_image/";

    String TAG = "RemoteServer";

    /**
     * Stays null if getInstance throws in the constructor, because that exception is only logged.
     */
    MyVolleySingleton myVolleySingleton;
    Context context;
    VolleyJsonListener mJsonListener;
    /**
     * Null until addKeyValueToUrl first runs; getUrlWithKeyValue reads it.
     */
    Uri.Builder mUriBuilder;

    public RemoteServer(Context context) {
        try {
            this.context = context;
            myVolleySingleton = MyVolleySingleton.getInstance(context);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
        }
    }

    public interface VolleyStringListener {
        void onVolleyErrorResponse(VolleyError error);

        void onVolleySuccessResponse(String response);
    }

    public interface VolleyJsonListener {
        void onJsonError(VolleyError error);

        void onJsonResponse(JSONObject response);
    }

    public interface BitamapListener {
        void onBitmapError(VolleyError error);

        void onBitmapResponse(Bitmap bitmap);
    }

    /**
     * Must follow addKeyValueToUrl: mUriBuilder starts out null, so calling this first throws a
     * NullPointerException.
     */
    public String getUrlWithKeyValue() {
        return mUriBuilder.build().toString();
    }

    public void addKeyValueToUrl(String key, String value) {
        // A fresh builder on each call means only the latest key/value pair is kept; two calls in
        // a row do not add up to two parameters.
        mUriBuilder = new Uri.Builder();
        mUriBuilder.scheme(scheme);
        // encodedAuthority takes domain as it is, without encoding, so a domain with a port such
        // as host:8080 passes through unchanged.
        mUriBuilder.encodedAuthority(domain);
        mUriBuilder.path("/unnati/jsondata.php");
        // A null or empty key or value skips the parameter and leaves the bare endpoint URL; for
        // example, key "id" with value "" yields no query string.
        if (key != null && !key.isEmpty()) {
            if (value != null && !value.isEmpty())
                mUriBuilder.appendQueryParameter(key, value);
        }
    }

    /**
     * Queues a form-encoded POST to url. The body fields come from sendData through getParams, and
     * either the raw response text or the VolleyError reaches volleyStringListener asynchronously.
     */
    public void sendData(String url, final Map sendData, final VolleyStringListener volleyStringListener) {
        Log.i(TAG, "Sending and receiving data....................................");
        Log.i(TAG, "Used Url = " + url);
        try {
            StringRequest stringRequest = new StringRequest(Request.Method.POST,
                    url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            volleyStringListener.onVolleySuccessResponse(response);
                        }

                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    volleyStringListener.onVolleyErrorResponse(error);
                }

            }) {
                // Volley calls this when it builds the request body, so the map is read at that
                // point rather than when sendData is called.
                @Override
                protected Map<String, String> getParams() {
                    return sendData;
                }
            };
            // Sets a 5000 ms initial timeout per attempt, with Volley's default retry count and
            // backoff multiplier; getJson and getBitmap use the same policy.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            myVolleySingleton.addToRequestQueue(stringRequest);

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * Sends a POST with a null JSON body, so any parameters can only travel in the URL, for
     * example one built by addKeyValueToUrl. A response that does not parse as a JSON object goes
     * to onJsonError.
     */
    public void getJson(String url, final VolleyJsonListener volleyJsonListener) {

        Log.i(TAG, "Getting json from url = " + url);

        // Unlike sendData and getBitmap, this method has no try/catch, so an exception while
        // creating or queuing the request propagates to the caller.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                url,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        volleyJsonListener.onJsonResponse(response);
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                volleyJsonListener.onJsonError(error);
            }

        });


        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        myVolleySingleton.addToRequestQueue(jsonObjectRequest);

    }

    /**
     * Fetches an image and decodes it to fit within maxWidth by maxHeight; in Volley a 0 for
     * either leaves that side unbounded.
     */
    public void getBitmap(String url, final BitamapListener bitamapListener, int maxWidth, int maxHeight) {
        try {
            ImageRequest request = new ImageRequest(url,
                    new Response.Listener<Bitmap>() {
                        @Override
                        public void onResponse(Bitmap bitmap) {
                            bitamapListener.onBitmapResponse(bitmap);
                        }
                    }, maxWidth, maxHeight,null,
                    null,
                    new Response.ErrorListener() {
                        public void onErrorResponse(VolleyError error) {
                            bitamapListener.onBitmapError(error);
                        }
                    });
            request.setRetryPolicy(new DefaultRetryPolicy(5000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            myVolleySingleton.addToRequestQueue(request);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Maps a few HTTP status codes to fixed messages: 404 gives "Not Found, Invalid URL", while
     * any code not listed, such as 500, falls to the default "Failed...".
     */
    public static String getNetworkErrorMessage(int statusCode) {
        String errorMessage;
        switch (statusCode) {
            case 403:
                errorMessage = "Forbidden, Unauthorised Request";
                break;
            case 404:
                errorMessage = "Not Found, Invalid URL";
                break;
            case 408:
                errorMessage = "Request TimeOut";
                break;
            case 415:
                errorMessage = "Unsupported Media Type";
                break;
            case 431:
                errorMessage = "Request Header Fields Too Large";
                break;
            default:
                errorMessage = "Failed...";
        }
        return errorMessage;
    }

}
