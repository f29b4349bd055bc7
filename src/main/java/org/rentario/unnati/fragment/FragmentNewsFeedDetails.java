/*
 * Shows one news feed item on its own screen. getInstance packs the item into the fragment's
 * argument bundle, and onAttach keeps the hosting ActivityMain. onCreateView inflates the layout,
 * looks up the views in init, sets the toolbar title and then fills the views from the bundle in
 * showDetails. When the fragment is destroyed, the toolbar title is set back to "News Feed".
 */
package org.rentario.unnati.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import org.rentario.unnati.R;
import org.rentario.unnati.activity.ActivityMain;
import org.rentario.unnati.model.NewsFeed;

public class FragmentNewsFeedDetails extends Fragment {

    private static final String TAG = FragmentNewsFeedDetails.class.getSimpleName();
    /**
     * Argument key: getInstance stores the NewsFeed under it and showDetails reads it back.
     */
    public static final String KEY_DATA = "data";


    Context mContext;
    Activity mActivity;

    ActivityMain mActivityMain;
    View mLayout;

    TextView mTxtTitle,
            mTxtTime,
            mTxtDate,
            mTxtDayOfWeek,
            mTxtContent;

    ImageView mImgBanner;



    /**
     * The item goes into the argument bundle as a Serializable rather than a field, so it stays
     * available if the framework re-creates the fragment.
     */
    public static FragmentNewsFeedDetails getInstance(NewsFeed newsFeed) {
        FragmentNewsFeedDetails fragment = new FragmentNewsFeedDetails();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_DATA, newsFeed);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException unless the host is an ActivityMain; the toolbar calls
        // and the screen metrics lookup depend on this reference.
        mActivityMain = (ActivityMain) context;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news_feed_details, container,false);
        mActivityMain.changeToolbarTitle("News Feed Details");

        // Must run before showDetails, which writes into the views that init looks up.
        init(view);
        if(mActivityMain !=null) {
            mActivityMain.changeToolbarTitle("News Feed Details");
        }

        showDetails();


        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs in onDestroy rather than onDestroyView, so the title resets only when the fragment
        // itself goes away, not when just its view is torn down.
        mActivityMain.changeToolbarTitle("News Feed");

    }

    private void init(View view){
        mContext = getContext();
        mActivity = getActivity();
        mTxtTitle = (TextView)view.findViewById(R.id.news_feed_details_txt_title);
        mTxtTime = view.findViewById(R.id.news_feed_details_txt_post_time);
        mTxtDate =  view.findViewById(R.id.news_feed_details_txt_date);
        mTxtDayOfWeek =view.findViewById(R.id.news_feed_details_txt_post_day);
        mImgBanner =  view.findViewById(R.id.news_feed_details_layout_img_banner);
        mTxtContent = view.findViewById(R.id.news_feed_details_txt_content);

    }

    /**
     * A missing bundle or item is only logged, and any exception thrown while filling the views is
     * caught and logged, leaving the views as inflated.
     */
    private void showDetails(){
        try{
            Bundle bundle = getArguments();
            if(bundle!=null){
                NewsFeed newsFeed = (NewsFeed)bundle.getSerializable(KEY_DATA);
                if(newsFeed != null){
                    mTxtTitle.setText(newsFeed.getTitle());
                    mTxtTime.setText(newsFeed.getTime());
                    mTxtDate.setText(newsFeed.getDate());
                    mTxtDayOfWeek.setText(newsFeed.getDayOfWeek());
                    // Content is parsed as HTML, so tags in it render as styled text instead of
                    // literal markup.
                    mTxtContent.setText(Html.fromHtml(newsFeed.getContent()));

                    // banner takes full screen width, height is width minus 200px
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    mActivityMain.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                    int width = displayMetrics.widthPixels;
                    // Example: a screen 1080 px wide gives a banner of 1080*880 px.
                    int height = width - 200;
                    Log.i(TAG, "dimen = "+width+"*"+height);
                    // A fixed pixel size replaces whatever size the layout file gave the banner.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width,height);
                    mImgBanner.setLayoutParams(layoutParams);

                    // Glide loads asynchronously and shows img_default while loading and on
                    // failure; override makes it size the image to the same width*height set on
                    // the view above.
                    Glide.with(mContext)
                            .load(newsFeed.getImageUrl())
                            .apply(new RequestOptions().placeholder(R.drawable.img_default))
                            .apply(new RequestOptions().error(R.drawable.img_default))
                            .apply(new RequestOptions().override(width,height))
                            .into(mImgBanner);

                }else{
                    Log.e(TAG,"newsFeed is null in showDetails() method");
                }

            }else{
                Log.e(TAG,"bundle is null in showDetails() method");
            }


        }catch (Exception e){
            Log.e(TAG,"error in showDetails() method , "+e.getMessage());
            e.printStackTrace();
        }

    }

}
