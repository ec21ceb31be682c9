/*
 * Shows one feed entry: newInstance packs its fields into the arguments bundle, and onCreateView
 * fills the header views from it and loads the link in the web view, whose client is given this
 * fragment. showLoading and hideLoading toggle the indicator view.
 */
package com.mivorio.dev245803.app290185;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** One feed entry: its title, feed title and date over a web view of its link, with a loading indicator. */
public class RSSContentFragment extends Fragment {
    private static final String TITLE = "title";
    private static final String LINK = "link";
    private static final String FEED_TITLE = "feedTitle";
    private static final String DATE = "date";
    private static final String FEED_ID = "feedId";

    boolean isLoading;
    private View loading;

    /**
     * Arguments, unlike constructor fields, are kept by the framework when the fragment is
     * recreated, so the view can be rebuilt from them.
     */
    static RSSContentFragment newInstance(String title, String link, String feedTitle, String date, long feedId) {
        Bundle args = new Bundle();
        args.putString(TITLE, title);
        args.putString(LINK, link);
        args.putString(FEED_TITLE, feedTitle);
        args.putString(DATE, date);
        args.putLong(FEED_ID, feedId);
        RSSContentFragment fragment = new RSSContentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.rss_content_fragment, container, false);
        ((TextView) view.findViewById(R.id.rss_title)).setText(args.getString(TITLE));
        ((TextView) view.findViewById(R.id.rss_feed_title)).setText(args.getString(FEED_TITLE));
        ((TextView) view.findViewById(R.id.rss_date)).setText(args.getString(DATE));
        // Kept for showLoading and hideLoading, which therefore work only after onCreateView.
        loading = view.findViewById(R.id.rss_loading);
        ExtendedWebView web = (ExtendedWebView) view.findViewById(R.id.rss_web);
        // Set before loadUrl so the client sees the whole page load.
        web.setWebViewClient(new RSSContentWebViewClient(this));
        web.loadUrl(args.getString(LINK));
        return view;
    }

    void showLoading() {
        loading.setVisibility(View.VISIBLE);
    }

    void hideLoading() {
        // GONE also frees the indicator's space in the layout.
        loading.setVisibility(View.GONE);
    }
}
