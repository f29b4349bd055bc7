/*
 * Fetches every news post from the server and delivers them as a list of NewsFeed objects with
 * formatted day, time and date. requestNewsFeeds posts get_all_posts=1; when the reply's success
 * flag is "1", it parses the "message" array on a new thread in updateUi, which calls the listener
 * from that thread. Parse errors and transport errors become short messages through onShowMessage.
 */
package org.rentario.unnati.interactor;

import android.content.Context;
import android.util.Log;

import com.android.volley.VolleyError;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.rentario.unnati.contarct.ContractNewsFeed;
import org.rentario.unnati.database.RemoteServer;
import org.rentario.unnati.model.NewsFeed;
import org.rentario.unnati.model.UserActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InteractorNewsFeed implements ContractNewsFeed.Interactor
{

    private static final String TAG = InteractorNewsFeed.class.getSimpleName();
    /**
     * Gets both the post list and every error message.
     */
    private OnFinishedListener listener;
    private RemoteServer remoteServer;
    private Context context;
    private UserActivity mUserActivity = new UserActivity();



    /**
     * A success value other than these two, such as "2", matches neither branch below and nothing
     * is reported.
     */
    private static final String RES_VALUE_SUCCESS = "1";
    private static final String RES_VALUE_FAILED = "0";



    private static final String KEY_ALL_POST_DEFAULT_VALUE = "get_all_posts";
    private static final String ALL_POST_DEFAULT_VALUE = "1";


    private static final String RES_KEY_SUCCESS = "success";
    private static final String RES_KEY_MESSAGE_ARRAY = "message";
    private static final String RES_KEY_ID = "id";
    private static final String RES_KEY_TITLE = "title";
    private static final String RES_KEY_CONTENT = "content";
    private static final String RES_KEY_STATUS = "status";
    private static final String RES_KEY_IMAGE_NAME = "images";
    private static final String RES_KEY_DATE_TIME = "datetime";


    public InteractorNewsFeed(OnFinishedListener listener, Context context)
    {
        this.listener = listener;
        this.remoteServer = new RemoteServer(context);
        this.context = context;
    }


    @Override
    public void requestNewsFeeds()
    {

        final Map<String, String> params = new HashMap<>();

        // The only form field sent; no user id or token goes with this request.
        params.put(KEY_ALL_POST_DEFAULT_VALUE, ALL_POST_DEFAULT_VALUE);


        remoteServer.sendData(RemoteServer.URL, params, new RemoteServer.VolleyStringListener() {

            @Override
            public void onVolleySuccessResponse(String response)
            {
                Log.i(TAG,"server response in requestNewsFeeds() method = " + response.trim());

                try {
                    final JSONObject jsonObject = new JSONObject(response.trim());

                    if(RES_VALUE_SUCCESS.equals(jsonObject.getString(RES_KEY_SUCCESS)))
                    {

                        // Parsing runs on a fresh thread, so updateUi and the listener calls it
                        // makes happen off the thread that delivered the response; the listener
                        // has to move to the main thread itself before touching views.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // A missing or non-array "message" is only printed here, and
                                    // the user sees no message.
                                    updateUi(jsonObject.getJSONArray(RES_KEY_MESSAGE_ARRAY));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();

                    } else if(RES_VALUE_FAILED.equals(jsonObject.getString(RES_KEY_SUCCESS)))
                    {
                        listener.onShowMessage("Failed...");
                    }

                } catch (JSONException e) {
                    // Reached when the body is not valid JSON or has no success key.
                    e.printStackTrace();
                    listener.onShowMessage("Failed...");
                }


            }

            @Override
            public void onVolleyErrorResponse(VolleyError error)
            {
                Log.d(TAG,"volley error = " + error.getMessage());
                error.printStackTrace();
                listener.onShowMessage("Connection Error...");
            }
        });
    }



    /**
     * Builds one NewsFeed per array element, in array order, and hands the list over only after
     * every element has been read; the first failure drops the list and shows "Failed..." instead.
     */
    private void updateUi(JSONArray messageArray)
    {

        List<NewsFeed> newsFeedList = new ArrayList<>();


        try {
            if (messageArray != null)
            {
                for (int i = 0; i < messageArray.length(); i++) {

                    NewsFeed newsFeed = new NewsFeed();


                    JSONObject jsonObject = messageArray.getJSONObject(i);


                    newsFeed.setId(jsonObject.getString(RES_KEY_ID));

                    newsFeed.setTitle(jsonObject.getString(RES_KEY_TITLE));

                    newsFeed.setContent(jsonObject.getString(RES_KEY_CONTENT));

                    newsFeed.setStatus(jsonObject.getString(RES_KEY_STATUS));

                    // The image field holds a file name appended to a fixed base, e.g. "a.jpg"
                    // becomes BASE_URL_ALL_POST_IMAGE followed by "a.jpg".
                    newsFeed.setImageUrl(RemoteServer.BASE_URL_ALL_POST_IMAGE+jsonObject.getString(RES_KEY_IMAGE_NAME));

                    newsFeed.setDateTime(jsonObject.getString(RES_KEY_DATE_TIME));


                    // The raw datetime string is kept above as it came; this parser derives the
                    // three display fields below from it.
                    SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                    // A missing key or an unparsable datetime in any one post throws out of the
                    // loop. The whole list is then dropped and failure is shown instead.
                    Date date = inputFormat.parse(jsonObject.get(RES_KEY_DATE_TIME).toString().trim());


                    // Full weekday name, built without an explicit locale, which for this
                    // constructor also means the device's default locale.
                    SimpleDateFormat outputFormat = new SimpleDateFormat("EEEE");
                    String dayName = outputFormat.format(date);
                    newsFeed.setDayOfWeek(dayName);


                    // 12-hour time with marker, e.g. an input time of 14:05:00 gives 02:05
                    // followed by the locale's PM marker.
                    SimpleDateFormat timeOutputFormat = new SimpleDateFormat("hh:mm a", Locale.getDefault());
                    String time = timeOutputFormat.format(date);
                    newsFeed.setTime(time);


                    // Day-month-year with dashes, the reverse of the input order.
                    SimpleDateFormat dateOutFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                    String dateTime = dateOutFormat.format(date);
                    newsFeed.setDate(dateTime);


                    newsFeedList.add(newsFeed);
                }//for ends here

                // An empty array still reaches onUpdateUi, as an empty list.
                listener.onUpdateUi(newsFeedList);

            } else {
                Log.e(TAG, "No data in news feed post");
            }

        } catch (Exception e)
        {
            Log.e(TAG,"error in updateUi , " + e.getMessage());
            e.printStackTrace();
            listener.onShowMessage("Failed...");
        }
    }


}
