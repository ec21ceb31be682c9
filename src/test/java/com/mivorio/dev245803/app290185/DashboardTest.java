package com.mivorio.dev245803.app290185;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    /** Lets the loader's worker thread finish and delivers its result to the first row. */
    static ImageView awaitThumbnail(ListView rows) throws InterruptedException {
        ImageView thumbnail = (ImageView) rows.getChildAt(0).findViewById(R.id.dashboard_thumbnail);
        for (int i = 0; i < 100 && thumbnail.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return thumbnail;
    }

    @Test
    public void rowsShowTheScreensWithThumbnailsLoadedAndCached() throws Exception {
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        ListView rows = dashboard.getListView();
        shadowOf(rows).populateItems();
        assertEquals(dashboard.getResources().getStringArray(R.array.activity_titles).length, rows.getCount());

        ImageView thumbnail = awaitThumbnail(rows);
        assertNotNull(thumbnail.getDrawable());
        assertEquals(null, thumbnail.getTag());
        assertTrue(new File(dashboard.getCacheDir(), "thumbnails/0.png").exists());

        shadowOf(rows).performItemClick(0);
        assertEquals(Radio40243.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
    }
}
