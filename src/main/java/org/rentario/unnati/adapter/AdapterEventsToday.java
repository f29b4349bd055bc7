/*
 * Binds Event objects to RecyclerView rows, each holder showing a title, time and location name
 * from one inflated recycler_event_today layout. The list starts empty and is replaced wholesale
 * by updateDataList. getItemCount reports its size, or zero when it is null, so onBindViewHolder
 * never indexes a null list.
 */
package org.rentario.unnati.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.rentario.unnati.R;
import org.rentario.unnati.model.Event;

public class AdapterEventsToday extends RecyclerView.Adapter<AdapterEventsToday.MyViewHolder> {

    private static final String TAG = AdapterEventsToday.class.getSimpleName();
    Context mContext;
    List<Event> mListEvents;

    public AdapterEventsToday(Context mContext) {
        this.mContext = mContext;
        this.mListEvents = new ArrayList<>();
    }

    /**
     * Swaps the list reference without sending a change notification, so the shown rows refresh
     * only when the caller notifies the adapter; passing null makes the count zero.
     */
    public void updateDataList(List<Event> listEvents) {
        this.mListEvents = listEvents;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService( Context.LAYOUT_INFLATER_SERVICE);

        View view = null;
        if(inflater != null) {
            // Inflated with no parent, so the row is not attached here; RecyclerView attaches it
            // during layout.
            view = inflater.inflate(R.layout.recycler_event_today, null);
        }

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, int position) {
        // RecyclerView binds only positions below getItemCount, so position is always within the
        // current list.
        final Event event = mListEvents.get(position);
        myViewHolder.txtTitle.setText(event.getTitle());
        myViewHolder.txtTime.setText(event.getTime());
        myViewHolder.txtLocation.setText(event.getLocationName());
    }

    @Override
    public int getItemCount() {
        if(mListEvents != null) {
            return mListEvents.size();
        }
        else {
            Log.e(TAG, "mListNewsData is null");
            return 0;
        }
    }


    /**
     * Looks up the three text views once per row view, so each bind only sets text and does not
     * search the layout again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtTitle;
        TextView txtTime;
        TextView txtLocation;

        public MyViewHolder(View itemView) {
            super(itemView);
            txtTitle = (TextView) itemView.findViewById(R.id.adapter_today_events_today_txt_title);
            txtTime = (TextView) itemView.findViewById(R.id.adapter_today_events_today_txt_time);
            txtLocation = (TextView) itemView.findViewById(R.id.adapter_today_events_today_txt_location);
        }
    }
}
