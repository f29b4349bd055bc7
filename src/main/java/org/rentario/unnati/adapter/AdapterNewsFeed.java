/*
 * Binds NewsFeed items to card rows in a RecyclerView and opens a details fragment when a row is
 * tapped. Each bind fills the text fields, sizes the banner from the display width read through
 * the hosting ActivityMain, and has Glide load the image at half that size. The list starts empty
 * and changes through updateDataList or addNewsFeed. The same ActivityMain supplies both the
 * window metrics and the fragment manager, so it must be set before any row is bound.
 */
package org.rentario.unnati.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import org.rentario.unnati.R;
import org.rentario.unnati.activity.ActivityMain;
import org.rentario.unnati.fragment.FragmentNewsFeedDetails;
import org.rentario.unnati.helper.UtilHelper;
import org.rentario.unnati.model.NewsFeed;

public class AdapterNewsFeed extends RecyclerView.Adapter<AdapterNewsFeed.MyViewHolder> {

    private Context mContext;
    private List<NewsFeed> mListNewsFeed;
    private ActivityMain mActivityMain;

    private static final String TAG = AdapterNewsFeed.class.getSimpleName();

    public AdapterNewsFeed(Context context, ActivityMain activityMain) {
        mContext = context;
        mListNewsFeed = new ArrayList<>();
        mActivityMain = activityMain;
    }

    /**
     * Replaces the list reference and sends no change notification; a null list makes getItemCount
     * return zero and makes addNewsFeed ignore new items.
     */
    public void updateDataList(List<NewsFeed> listNewsFeed) {
        this.mListNewsFeed = listNewsFeed;
    }

    /**
     * Appends to whatever list is current, including one passed to updateDataList, and drops null
     * items silently; no notification is sent.
     */
    public void addNewsFeed(NewsFeed newsFeed) {
        if(newsFeed != null && mListNewsFeed != null) {
            mListNewsFeed.add(newsFeed);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.recycler_news_feed, null);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, int position) {
        final NewsFeed newsFeed = mListNewsFeed.get(position);
        myViewHolder.txtTitle.setText(newsFeed.getTitle());
        myViewHolder.txtTime.setText(newsFeed.getTime());
        myViewHolder.txtDayOfWeek.setText(newsFeed.getDayOfWeek());
        myViewHolder.txtDate.setText(newsFeed.getDate());
        // Content is treated as HTML, so its tags are rendered as styling rather than shown as
        // text.
        myViewHolder.txtContentInBrief.setText(Html.fromHtml(newsFeed.getContent()));


        //get screen width or banner width
        DisplayMetrics displayMetrics = new DisplayMetrics();
        mActivityMain.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        //Margin of banner image from both side
        int margin = (int) UtilHelper.convertDpToPixel(mContext, mContext.getResources().getDimension(R.dimen.newsFeedRecyclerMarginLeftRight));
        // The margin cancels out, so the banner width is the display width; on a 1080-pixel
        // display the banner is 1080 by 980 pixels.
        int widthBanner = displayMetrics.widthPixels - margin + margin ;
        int heightBanner = widthBanner - 100;

        //create layout params
        RelativeLayout.LayoutParams layoutParamsBanner = new RelativeLayout.LayoutParams(widthBanner, heightBanner);

        //setting layout params for image view
        myViewHolder.imgBanner.setLayoutParams(layoutParamsBanner);

        //resize image with glide
        int widthReqImage = widthBanner / 2;
        // Glide decodes the image at half the banner size, 540 by 490 in the 1080-pixel case,
        // while the ImageView keeps its full layout size.
        int heightReqImage = heightBanner / 2;

        // The default image is shown both while loading and when loading fails.
        Glide.with(mContext)
                .load(newsFeed.getImageUrl())
                .apply(new RequestOptions().placeholder(R.drawable.img_default))
                .apply(new RequestOptions().error(R.drawable.img_default))
                .apply(new RequestOptions().override(widthReqImage, heightReqImage))
                .into(myViewHolder.imgBanner);

        // newsFeed is captured on each bind, so a recycled row opens the item most recently bound
        // to it.
        myViewHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fragmentManager = mActivityMain.getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // Using add rather than replace keeps the list fragment underneath, and
                // addToBackStack lets Back remove the details fragment and return to the list.
                fragmentTransaction.add(R.id.activity_main_container_fragment, FragmentNewsFeedDetails.getInstance(newsFeed), "new feed details");
                fragmentTransaction.addToBackStack("").commit();
            }
        });

    }

    @Override
    public int getItemCount() {
        if(mListNewsFeed != null) {
            return mListNewsFeed.size();
        }
        else {
            Log.e(TAG, "mListNewsData is null");
            return 0;
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        /**
         * Holds the row's root view so the whole row takes the click listener.
         */
        View layout;
        TextView txtTitle, txtTime, txtDayOfWeek;
        TextView txtDate, txtContentInBrief;
        ImageView imgBanner;

        public MyViewHolder(View view) {
            super(view);
            layout = view;
            txtTitle = (TextView) view.findViewById(R.id.news_feed_layout_txt_title);
            txtTime = (TextView) view.findViewById(R.id.news_feed_layout_txt_post_time);
            txtDayOfWeek = (TextView) view.findViewById(R.id.news_feed_layout_txt_post_day);
            imgBanner = (ImageView) view.findViewById(R.id.news_feed_layout_img_banner);
            txtDate = (TextView) view.findViewById(R.id.news_feed_txt_date);
            txtContentInBrief = (TextView) view.findViewById(R.id.news_feed_txt_content_in_brief);
        }
    }
}
