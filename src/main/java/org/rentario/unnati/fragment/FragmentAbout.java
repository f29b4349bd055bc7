/*
 * Wraps the about-us string resource in a small HTML page with justified 17px text. It shows that
 * page both as styled text in a TextView and as a page loaded into a WebView, and sets the toolbar
 * title on the host.
 */
package org.rentario.unnati.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.rentario.unnati.R;
import org.rentario.unnati.activity.ActivityMain;

public class FragmentAbout extends Fragment{

    private static final String TAG = "FragmentAbout";
    Context mContext ;
    TextView mTxtAboutContent;
    ActivityMain mActivityMain ;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_about,container,false);
        mTxtAboutContent = (TextView)rootView.findViewById(R.id.about_txt);
        // Relies on onAttach, which runs before onCreateView, having already stored the host
        // activity.
        mActivityMain.changeToolbarTitle("About");

        String data = "<html>\n" +
                "<body>\n" +
                "<div align=\"justify\" style=\"padding: 10px; font-size:17px\" >"+ getString(R.string.content_about_us) + "</html>" ;

        mTxtAboutContent.setText(Html.fromHtml(data));


        WebView webView = (WebView) rootView.findViewById(R.id.about_webview);


        webView.loadData(data, "text/html", "UTF-8");
        return  rootView ;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any host other than ActivityMain makes this cast throw a ClassCastException.
        mActivityMain = (ActivityMain)context;

    }
}
