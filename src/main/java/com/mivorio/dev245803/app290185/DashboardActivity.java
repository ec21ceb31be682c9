package com.mivorio.dev245803.app290185;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockListActivity;

/**
 * The launcher: a row for each screen, in the order of the activity_titles array; the feed
 * reader's row opens the feed URL setting.
 */
public class DashboardActivity extends SherlockListActivity {
    static final Class<?>[] SCREENS = {Radio40243.class, Radio40244.class, Radio40245.class, RSSClassicContentActivity.class};

    private SelectorListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new SelectorListAdapter(this);
        setListAdapter(adapter);
    }

    @Override
    protected void onListItemClick(ListView list, View view, int position, long id) {
        startActivity(new Intent(this, SCREENS[position]).putExtra(RSSClassicContentActivity.EXTRA_URL, getString(R.string.feed_url)));
    }

    @Override
    protected void onDestroy() {
        adapter.releaseResources();
        super.onDestroy();
    }
}
