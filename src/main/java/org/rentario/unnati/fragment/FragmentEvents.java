/*
 * Shows the events screen: a month calendar with its header, today's first event with a map
 * preview, and a list of upcoming events. onCreateView calls init to bind the views, sets up the
 * calendar, and, when online, asks PresenterEvents for data on a new thread. Swipe-to-refresh
 * repeats that request. The presenter answers through onUpdateUi or onShowMessage. Because the
 * request runs on a worker thread, those callbacks post each view change through
 * mActivity.runOnUiThread. init must run before anything else, since mActivity, mContext and every
 * view field stay null until it does.
 */
package org.rentario.unnati.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.rentario.unnati.R;
import org.rentario.unnati.activity.ActivityMain;
import org.rentario.unnati.activity.ActivityMaps;
import org.rentario.unnati.adapter.AdapterEventsToday;
import org.rentario.unnati.contarct.ContractEvents;
import org.rentario.unnati.helper.UtilHelper;
import org.rentario.unnati.model.Event;
import org.rentario.unnati.presenter.PresenterEvents;

public class FragmentEvents extends Fragment implements ContractEvents.View {

    private static final String TAG = FragmentEvents.class.getSimpleName();
    /**
     * Set in onAttach by casting the context, so attaching this fragment to any other activity
     * type throws ClassCastException.
     */
    ActivityMain mActivityMain;
    /**
     * Captured in init. Callbacks check it for null and skip their UI work when it is missing.
     */
    Activity mActivity;
    Context mContext;
    ContractEvents.Presenter mPresenter;

    SwipeRefreshLayout mRefreshLayout;

    CompactCalendarView mCalendar;
    ImageView mImgPreviousMonth, mImgNextMonth;
    TextView mTxtYearMonthName, mTxtCurrentDay;


    TextView mTxtTodayTotalEvents, mTxtTodayTitle, mTxtTodayTime, mTxtTodayLocation;
    TextView mTxtTotalUpcomingEvents;
    ImageView mImgMap;
    View mMapContainer;


    RecyclerView mRecyclerUpcomingEvents;
    RecyclerView.LayoutManager mLayoutManagerUpcoingEvents;
    /**
     * Declared as a plain RecyclerView.Adapter, but updateUpcomingEvents casts it back to
     * AdapterEventsToday, so init must keep creating that type.
     */
    RecyclerView.Adapter mAdapterUpcomingEvents;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_events, container, false);

        // Must come first, because prepareCalender and the refresh code below use the fields that
        // init fills.
        init(view);

        prepareCalender();

        mRecyclerUpcomingEvents.setLayoutManager(mLayoutManagerUpcoingEvents);
        mRecyclerUpcomingEvents.setAdapter(mAdapterUpcomingEvents);

        // Connectivity is checked only once here. When offline, only a dialog is shown and no
        // request is made, so the user has to swipe to retry.
        if (UtilHelper.isConnectedToInternet(mContext)) {
            // The spinner is turned on before the request. It goes off again through
            // onHideProgress when onUpdateUi or onShowMessage is called.
            mRefreshLayout.setRefreshing(true);
            // A new thread keeps the presenter's request off the main thread. It uses the
            // presenter that init created.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    mPresenter.requestEventsData();
                }
            }).start();
        } else {
            UtilHelper.showSimpleDialog(mContext, "No Connection...");
        }


        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A user swipe has already shown the spinner, so only the offline branch has to
                // turn it off.
                if (UtilHelper.isConnectedToInternet(mContext)) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            mPresenter.requestEventsData();
                        }
                    }).start();
                } else {
                    mRefreshLayout.setRefreshing(false);
                    UtilHelper.showSimpleDialog(mContext, "No Connection...");
                }
            }
        });

        return view;
    }

    private void init(View view) {
        mContext = getContext();
        mActivity = getActivity();
        // A new presenter is made each time the view is created, with this fragment as the view it
        // reports to.
        mPresenter = new PresenterEvents(mContext, this);

        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.events_refresh_layout);


        mCalendar = (CompactCalendarView) view.findViewById(R.id.events_calender);
        mTxtCurrentDay = (TextView) view.findViewById(R.id.events_txt_current_day_number);


        mTxtTodayTime = (TextView) view.findViewById(R.id.events_txt_today_time);
        mTxtTodayLocation = (TextView) view.findViewById(R.id.events_txt_today_location);
        mTxtTodayTitle = (TextView) view.findViewById(R.id.events_txt_today_title);
        mTxtTodayTotalEvents = (TextView) view.findViewById(R.id.events_txt_total_events_today);
        mTxtTotalUpcomingEvents = (TextView) view.findViewById(R.id.events_txt_upcoming_total_events);
        mImgMap = (ImageView) view.findViewById(R.id.events_img_map);
        mMapContainer = view.findViewById(R.id.events_map_container);

        mTxtYearMonthName = (TextView) view.findViewById(R.id.event_txt_year_month_name);
        mImgPreviousMonth = (ImageView) view.findViewById(R.id.event_img_previous_month);
        mImgNextMonth = (ImageView) view.findViewById(R.id.event_img_next_month);

        mRecyclerUpcomingEvents = (RecyclerView) view.findViewById(R.id.events_recycler_upcoming_plans);
        mLayoutManagerUpcoingEvents = new LinearLayoutManager(mContext);
        mAdapterUpcomingEvents = new AdapterEventsToday(mContext);

    }

    /**
     * Wires the arrow buttons to move the calendar one month at a time. A worker thread then fills
     * the month header and today's day number, and registers the month-scroll listener that keeps
     * the header current.
     */
    private void prepareCalender() {


        mImgPreviousMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moves the calendar back one month. The onMonthScroll listener registered below
                // then rewrites the header.
                mCalendar.scrollLeft();

            }
        });

        mImgNextMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCalendar.scrollRight();
            }
        });

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The day number comes from the device clock, not from the month the calendar
                // shows, so on the 9th the text reads "9" whatever month is displayed.
                Calendar cal = Calendar.getInstance();
                final int day = cal.get(Calendar.DAY_OF_MONTH);
                Date date = mCalendar.getFirstDayOfCurrentMonth();
                // The pattern gives the full month name, a spaced dash and a four-digit year, in
                // the device's locale.
                SimpleDateFormat sdf = new SimpleDateFormat("MMMM - yyyy", Locale.getDefault());
                final String monthName = sdf.format(date);

                // mActivity is null if init ran while the fragment was detached. In that case the
                // header and day number are left unset.
                if (mActivity != null) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mTxtYearMonthName.setText(monthName);
                            mTxtCurrentDay.setText(String.valueOf(day));
                        }
                    });
                }

                // onDayClick has an empty body, so tapping a day does nothing.
                mCalendar.setListener(new CompactCalendarView.CompactCalendarViewListener() {
                    @Override
                    public void onDayClick(Date dateClicked) {

                    }

                    @Override
                    public void onMonthScroll(Date firstDayOfNewMonth) {
                        // Reads the month back from the calendar instead of using the
                        // firstDayOfNewMonth argument.
                        final Date destDay = mCalendar.getFirstDayOfCurrentMonth();
                        SimpleDateFormat sdf = new SimpleDateFormat("MMMM - yyyy", Locale.getDefault());
                        final String monthName = sdf.format(destDay);
                        if (mActivity != null) {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mTxtYearMonthName.setText(monthName);
                                }
                            });
                        }
                    }
                });
            }
        }).start();

    }

    /**
     * Handles only the first of today's events. It shows the map views, embeds a FragmentMaps for
     * that event in events_map_container, and makes the map image open ActivityMaps. An empty list
     * or a null first entry only logs.
     */
    private void prepareMap(List<Event> listTodayEvents) {
        // A screen left before its data arrived has no activity or child fragments to map in.
        if (!isAdded()) return;
        /**
         * if today events is not empty then display the first today event in map
         * */
        if (listTodayEvents.size() > 0) {
            final Event event = listTodayEvents.get(0);
            if (event != null) {
                // getActivity is non-null here because of the isAdded check above. The visibility
                // change is posted to the UI thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mImgMap.setVisibility(View.VISIBLE);
                        mMapContainer.setVisibility(View.VISIBLE);
                    }
                });
                Log.i(TAG, "latitude = " + event.getLatitude());
                Log.i(TAG, "longitude = " + event.getLongitude());
                Log.i(TAG, "location name = " + event.getLocationName());

                // The coordinates are passed as strings. FragmentMaps falls back to its default
                // position when they are null, contain "null" or do not parse.
                getChildFragmentManager().beginTransaction().add(R.id.events_map_container, FragmentMaps.getInstance(event.getLatitude(), event.getLongitude(), event.getLocationName())).commit();
                mImgMap.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.i(TAG, "map button clicked ");
                        // The full-screen map opens only when both coordinates exist. Otherwise a
                        // dialog shows just the location name.
                        if (event.getLatitude() != null && event.getLongitude() != null) {
                            Intent intent = new Intent(mContext, ActivityMaps.class);
                            // Uses the same key constants that FragmentMaps reads from its
                            // arguments.
                            intent.putExtra(FragmentMaps.KEY_LATITUDE, event.getLatitude());
                            intent.putExtra(FragmentMaps.KEY_LONGITUDE, event.getLongitude());
                            intent.putExtra(FragmentMaps.KEY_LOCATION_NAME, event.getLocationName());
                            startActivity(intent);
                        } else {
                            UtilHelper.showSimpleDialog(mContext, event.getLocationName());
                        }

                    }
                });
            } else {
                Log.i(TAG, "event is null in setListeners() method ");
            }
        } else {
            Log.i(TAG, "mListTodayEvents is empty in setListeners() method ");
        }

    }

    /**
     * Clears every calendar marker, then adds one green marker per upcoming event at its
     * getDateInLong time. A null list leaves the markers untouched, and an empty list clears them
     * all.
     */
    private void setCalendarEvents(List<Event> upcomingEvents) {
        if (upcomingEvents != null) {
            mCalendar.removeAllEvents();
            for (int i = 0; i < upcomingEvents.size(); i++) {
                // The boxed Long is unboxed for the marker's long time, so a null value here
                // throws NullPointerException.
                Long dateinlong = upcomingEvents.get(i).getDateInLong();
                com.github.sundeepk.compactcalendarview.domain.Event event = new com.github.sundeepk.compactcalendarview.domain.Event(Color.GREEN, dateinlong, "upcoming event");
                mCalendar.addEvent(event);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivityMain = (ActivityMain) context;
    }


    /**
     * Stops the spinner and shows the message.
     */
    @Override
    public void onShowMessage(final String message) {
        // onHideProgress already posts setRefreshing(false) when the view exists. The line below
        // only posts the dialog.
        onHideProgress();
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UtilHelper.showSimpleDialog(mContext, message);
                }
            });
        }
    }

    @Override
    public void onUpdateUi(final List<Event> upcomingEvents, final List<Event> todayEvents) {
        onHideProgress();
        Log.i(TAG, "onUpdateUi() method called , thread = " + Thread.currentThread().getId());
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Repeats the spinner stop already posted by onHideProgress, but only checks
                    // mActivity.
                    mRefreshLayout.setRefreshing(false);

                }
            });
        }
        updateTodayEvent(todayEvents);
        updateUpcomingEvents(upcomingEvents);


    }


    /**
     * A null list only logs. Otherwise prepareMap runs on the calling thread, and the summary text
     * is posted to the UI thread: a count with the first event's title and time, or "No Event"
     * placeholders when the list is empty.
     */
    private void updateTodayEvent(final List<Event> listTodayEvents) {
        if (listTodayEvents != null) {

            prepareMap(listTodayEvents);

            Log.i(TAG, "today events size = " + listTodayEvents.size());

            if (listTodayEvents.size() > 0) {
                if (mActivity != null) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Event event = listTodayEvents.get(0);
                            // The label is singular only for exactly one event: a size of 1 gives
                            // "1 Event Today" and a size of 3 gives "3 Events Today".
                            if (listTodayEvents.size() == 1) {
                                mTxtTodayTotalEvents.setText(listTodayEvents.size() + " Event Today");
                            } else {
                                mTxtTodayTotalEvents.setText(listTodayEvents.size() + " Events Today");
                            }
                            mTxtTodayTitle.setText(event.getTitle());
                            mTxtTodayTime.setText(event.getTime());
                            // Adds a green calendar marker at the time of today's first event.
                            com.github.sundeepk.compactcalendarview.domain.Event calendarEvent = new com.github.sundeepk.compactcalendarview.domain.Event(Color.GREEN, event.getDateInLong(), "upcoming event");
                            mCalendar.addEvent(calendarEvent);
                        }
                    });
                }
            } else {
                if (mActivity != null) {

                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mTxtTodayTotalEvents.setText("No Event");
                            mTxtTodayTime.setText("No Event");
                            mTxtTodayTitle.setText("No Event Today");
                        }
                    });
                }

            }

        } else {
            Log.i(TAG, "today is null or mActivity is null in onUpdateUi() method");
        }

    }

    /**
     * A null list only logs. Otherwise, on the UI thread, the adapter data, the count header and
     * the calendar markers are all rebuilt from the same list.
     */
    private void updateUpcomingEvents(final List<Event> listUpcomingEvents) {

        if (listUpcomingEvents != null) {

            Log.i(TAG, "total upcoming events = " + listUpcomingEvents.size());

            // updateDataList and notifyDataSetChanged run together on the UI thread.
            if (mActivity != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((AdapterEventsToday) mAdapterUpcomingEvents).updateDataList(listUpcomingEvents);
                        // For example, four events show "Upcoming Events (4)".
                        mTxtTotalUpcomingEvents.setText("Upcoming Events (" + listUpcomingEvents.size() + ")");
                        mAdapterUpcomingEvents.notifyDataSetChanged();
                        // Runs after the adapter update in the same runnable, so the list and the
                        // calendar markers reflect the same data.
                        setCalendarEvents(listUpcomingEvents);
                    }
                });
            }
        } else {
            Log.i(TAG, "listUpcomingEvents is null in onUpdateUi() method");
        }

    }

    /**
     * Left empty. onCreateView turns the spinner on directly instead.
     */
    @Override
    public void onShowProgress() {

    }

    @Override
    public void onHideProgress() {
        // mRefreshLayout is null until init has run. Callers may be on a worker thread.
        if(mRefreshLayout!=null && mActivity!=null){
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mRefreshLayout.setRefreshing(false);
                }
            });
        }

    }
}
