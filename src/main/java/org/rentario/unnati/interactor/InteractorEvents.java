package org.rentario.unnati.interactor;

import android.content.Context;
import android.util.Log;

import com.android.volley.VolleyError;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.rentario.unnati.contarct.ContractEvents;
import org.rentario.unnati.database.RemoteServer;
import org.rentario.unnati.model.Event;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches all events and reports those dated today or later and those dated today, soonest first.
 */
public class InteractorEvents implements ContractEvents.Interactor {

    private static final String TAG = InteractorEvents.class.getSimpleName();
    private OnFinishedListener listener;
    private RemoteServer remoteServer;

    private static final String RES_VALUE_SUCCESS = "1";

    private static final String KEY_ALL_EVENTS_DEFAULT_VALUE = "get_all_events";
    private static final String ALL_EVENTS_DEFAULT_VALUE = "1";

    private static final String RES_KEY_SUCCESS = "success";
    private static final String RES_KEY_MESSAGE_ARRAY = "message";
    private static final String RES_KEY_TITLE = "title";
    private static final String RES_KEY_LOCATION_NAME = "location_name";
    private static final String RES_KEY_LATITUDE = "latitude";
    private static final String RES_KEY_LONGITUDE = "longitude";
    private static final String RES_KEY_DATE = "event_date";
    private static final String RES_KEY_TIME = "event_time";

    public InteractorEvents(OnFinishedListener listener, Context context) {
        this.listener = listener;
        this.remoteServer = new RemoteServer(context);
    }

    @Override
    public void requestEventsData() {

        Map<String, String> params = new HashMap<>();
        params.put(KEY_ALL_EVENTS_DEFAULT_VALUE, ALL_EVENTS_DEFAULT_VALUE);

        remoteServer.sendData(RemoteServer.URL, params, new RemoteServer.VolleyStringListener() {

            @Override
            public void onVolleySuccessResponse(String response) {
                Log.i(TAG, "server response in requestEventsData() method = " + response.trim());

                try {
                    JSONObject jsonObject = new JSONObject(response.trim());

                    if (RES_VALUE_SUCCESS.equals(jsonObject.getString(RES_KEY_SUCCESS))) {
                        updateUi(getEvents(jsonObject.getJSONArray(RES_KEY_MESSAGE_ARRAY)), System.currentTimeMillis());
                    } else {
                        listener.onShowMessage("Failed...");
                    }
                } catch (Exception e) {
                    // A reply that cannot be read gives no list, so only the progress is stopped.
                    Log.e(TAG, "error in requestEventsData() method , " + e.getMessage());
                    listener.onHideProgress();
                }
            }

            @Override
            public void onVolleyErrorResponse(VolleyError error) {
                Log.d(TAG, "volley error = " + error.getMessage());
                listener.onShowMessage("Connection Error...");
            }
        });
    }

    /**
     * Reads date "yyyy-MM-dd" and time "HH:mm:ss" of each event in the default time zone.
     */
    private List<Event> getEvents(JSONArray messageArray) throws JSONException, ParseException {

        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        SimpleDateFormat timeOutputFormat = new SimpleDateFormat("hh:mm a", Locale.getDefault());
        List<Event> events = new ArrayList<>();

        for (int i = 0; i < messageArray.length(); i++) {
            JSONObject jsonObject = messageArray.getJSONObject(i);
            Date date = inputFormat.parse(jsonObject.getString(RES_KEY_DATE) + " " + jsonObject.getString(RES_KEY_TIME));

            Event event = new Event();
            event.setTitle(jsonObject.getString(RES_KEY_TITLE));
            event.setLocationName(jsonObject.getString(RES_KEY_LOCATION_NAME));
            event.setLatitude(jsonObject.getString(RES_KEY_LATITUDE));
            event.setLongitude(jsonObject.getString(RES_KEY_LONGITUDE));
            event.setTime(timeOutputFormat.format(date));
            event.setDateInLong(date.getTime());
            events.add(event);
        }
        return events;
    }

    /**
     * Sorts the events soonest first and reports those dated on or after the day of now, and
     * those dated on that day.
     */
    void updateUi(List<Event> events, long now) {

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long todayStart = calendar.getTimeInMillis();
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        long tomorrowStart = calendar.getTimeInMillis();

        Collections.sort(events, new Comparator<Event>() {
            @Override
            public int compare(Event first, Event second) {
                return first.getDateInLong().compareTo(second.getDateInLong());
            }
        });

        List<Event> upcomingEvents = new ArrayList<>();
        List<Event> todayEvents = new ArrayList<>();
        for (Event event : events) {
            if (event.getDateInLong() >= todayStart) {
                upcomingEvents.add(event);
                if (event.getDateInLong() < tomorrowStart) {
                    todayEvents.add(event);
                }
            }
        }
        listener.onUpdateUi(upcomingEvents, todayEvents);
    }
}
