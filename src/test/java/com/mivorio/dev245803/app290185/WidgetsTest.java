/*
 * Robolectric tests cover ImageViewTouch zooming and panning under synthetic touches, the banner
 * views when no ad may show, and ChooserModel's ranking of share targets and its saved history.
 * touch builds one multi-pointer MotionEvent from x,y pairs and then moves the main looper clock
 * on by 50 ms. doubleTap and pinch are therefore timed sequences of touch calls that the gesture
 * detectors read as real gestures. Each test gets its own bare Activity because JUnit makes a new
 * instance of the class per test, and imageView puts a 400×400 view holding an 800×800 bitmap into
 * it.
 */
package com.mivorio.dev245803.app290185;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Holds the down time of the current gesture. It is set at ACTION_DOWN and stamped on every
     * later event until the next down.
     */
    private long downTime;

    private ImageViewTouch imageView() {
        ImageViewTouch view = new ImageViewTouch(activity, null);
        FrameLayout frame = new FrameLayout(activity);
        frame.addView(view, 400, 400);
        activity.setContentView(frame);
        // Measure and layout run by hand so the view is 400×400 before the bitmap goes in. The
        // tests expect a maximum zoom of 8 with this 800×800 bitmap and 5 with a 500×500 one.
        frame.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        frame.layout(0, 0, 400, 400);
        view.setImageBitmap(Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888));
        return view;
    }

    private void touch(View view, int action, float... xy) {
        // xy holds one x,y pair per pointer, with pointer ids 0, 1, … in order. A trailing odd
        // value is dropped, so three values make one pointer.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = SystemClock.uptimeMillis();
        }
        // Meta state, button state, device, edge flags, source and flags are all 0, and both
        // precisions are 1. The event time is the current clock, which the idleFor below moves on.
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        // Taps of a double tap are at least 40 ms apart.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private void doubleTap(View view) {
        // With the 50 ms step after each event, the first up comes 50 ms after the first down and
        // the second down 50 ms after that, all at (200, 200).
        for (int i = 0; i < 2; i++) {
            touch(view, MotionEvent.ACTION_DOWN, 200, 200);
            touch(view, MotionEvent.ACTION_UP, 200, 200);
        }
        // Lets delayed work posted by the gesture, up to 400 ms later, run before the test reads
        // the scale.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /** A pinch about (200, 200): it starts at the first move (span 200) and scales on the next (span 2 × halfSpan). */
    private void pinch(View view, float halfSpan) {
        touch(view, MotionEvent.ACTION_DOWN, 150, 200);
        // POINTER_DOWN with index 1 shifted in puts the second finger down at (250, 200).
        touch(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 150, 200, 250, 200);
        touch(view, MotionEvent.ACTION_MOVE, 100, 200, 300, 200);
        // With halfSpan 150 the span goes from 200 to 300, a factor of 1.5. With halfSpan 400 it
        // goes to 800, a factor of 4.
        touch(view, MotionEvent.ACTION_MOVE, 200 - halfSpan, 200, 200 + halfSpan, 200);
        touch(view, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 200 - halfSpan, 200, 200 + halfSpan, 200);
        // Finger 1 lifts first, then finger 0 lifts with the final up.
        touch(view, MotionEvent.ACTION_UP, 200 - halfSpan, 200);
    }

    @Test
    public void aNewImageZoomsFromItsOwnScale() {
        ImageViewTouch view = imageView();
        doubleTap(view);
        // The new bitmap must reset the scale to 1 and the limit to 5. The pinch by 1.5 then gives
        // 1.5, not that factor times the double-tap zoom.
        view.setImageBitmap(Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888));
        assertEquals(5f, view.getMaxZoom(), 0.01f);
        pinch(view, 150);
        assertEquals(1.5f, view.getScale(), 0.05f);
        // A factor of 4 from 1.5 would reach 6, so the scale is expected to stop at the limit of
        // 5.
        pinch(view, 400);
        assertEquals(5f, view.getScale(), 0.05f);
    }

    @Test
    public void imageZoomsByDoubleTapAndPinchWithinItsLimitsAndPans() {
        ImageViewTouch view = imageView();
        assertEquals(8f, view.getMaxZoom(), 0.01f);
        assertEquals(1f, view.getScale(), 0.01f);

        doubleTap(view);
        // Successive double taps are expected to cycle the scale 1 → 1 + 8/3 ≈ 3.67 → 8 (the
        // limit) → 1.
        assertEquals(1f + 8f / 3, view.getScale(), 0.05f);
        doubleTap(view);
        assertEquals(8f, view.getScale(), 0.05f);
        doubleTap(view);
        assertEquals(1f, view.getScale(), 0.05f);

        pinch(view, 150);
        assertEquals(1.5f, view.getScale(), 0.05f);

        float[] before = new float[9];
        view.getImageMatrix().getValues(before);
        // A drag of 60 px right and 20 px down on the zoomed image must move its translation to
        // the right.
        touch(view, MotionEvent.ACTION_DOWN, 200, 200);
        touch(view, MotionEvent.ACTION_MOVE, 230, 210);
        touch(view, MotionEvent.ACTION_MOVE, 260, 220);
        touch(view, MotionEvent.ACTION_UP, 260, 220);
        float[] after = new float[9];
        view.getImageMatrix().getValues(after);
        assertTrue(after[Matrix.MTRANS_X] > before[Matrix.MTRANS_X]);
        // A fling on a view that saw no down event is no crash.
        ImageViewTouch fresh = imageView();
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < 3; i++) {
            // Sends two moves and an up, 10 ms and 100 px apart along x (100, 200, 300), sharing
            // one down time with no ACTION_DOWN delivered.
            fresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, i < 2 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, 100 + 100 * i, 200, 0));
        }

        // A request past the limit is held at the maximum of 8.
        view.zoomTo(20f, 200, 200);
        assertEquals(8f, view.getScale(), 0.01f);
    }

    @Test
    public void bannersShowNoAdUnderTheAdStandIn() {
        activity.setContentView(R.layout.audio_list);
        FrameLayout group = new FrameLayout(activity);
        // Both no-ad variants report false and add nothing to the group.
        assertFalse(new NoAd().showInGroup(activity, group, SlideDirection.DOWN));
        assertFalse(new NullBannerView().showInStub(activity));
        assertEquals(0, group.getChildCount());

        // This banner allows showing through every hook and is set to inflate radio_controls into
        // the music_controls stub of audio_list.
        BannerView banner = new BannerView() {
            @Override
            protected int getLayoutResId() {
                return R.layout.radio_controls;
            }

            @Override
            protected int getStubResId() {
                return R.id.music_controls;
            }

            @Override
            protected boolean isEnabled() {
                return true;
            }

            @Override
            protected boolean setupView(View view) {
                return true;
            }
        };
        ViewStub stub = (ViewStub) activity.findViewById(R.id.music_controls);
        // Even so, showInStub reports false, the stub stays gone, and no view with the id play is
        // found in the screen.
        assertFalse(banner.showInStub(activity));
        assertEquals(View.GONE, stub.getVisibility());
        assertTrue(activity.findViewById(R.id.play) == null);
    }

    private static ResolveInfo target(String pkg) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        // For "com.c" this gives the component com.c/com.c.Share that is checked below.
        info.activityInfo.name = pkg + ".Share";
        return info;
    }

    private static void waitForHistory() throws Exception {
        // 100 rounds of 20 ms give other threads about 2 s of real time, and each idle runs
        // anything posted to the main looper in that time.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void chooserRanksShareTargetsByUseAndKeepsTheHistory() throws Exception {
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain");
        for (String pkg : new String[] {"com.a", "com.b", "com.c"}) {
            // Registers the three targets for the share intent in the order a, b, c.
            shadowOf(activity.getPackageManager()).addResolveInfoForIntent(share, target(pkg));
        }
        ChooserModel model = ChooserModel.getInstance(activity, "share_history");
        model.setIntent(share);
        assertEquals(3, model.getActivityCount());

        // With no history yet, index 2 is com.c. Choosing it returns an intent for that target and
        // makes it the default.
        Intent chosen = model.chooseActivity(model.getActivityIndex(model.getActivity(2)));
        assertEquals(new ComponentName("com.c", "com.c.Share"), chosen.getComponent());
        assertEquals("com.c", model.getDefaultActivity().activityInfo.packageName);
        // Two uses of com.b against one of com.c make com.b the default.
        model.chooseActivity(model.getActivityIndex(findTarget(model, "com.b")));
        model.chooseActivity(model.getActivityIndex(findTarget(model, "com.b")));
        assertEquals("com.b", model.getDefaultActivity().activityInfo.packageName);
        waitForHistory();

        // The history named share_history is written to the app's files as share_history.xml.
        File saved = activity.getFileStreamPath("share_history.xml");
        assertTrue(saved.exists());
        // Copying the file under a second name lets a second model load it, so the ranking below
        // comes from what was written to disk.
        Files.copy(saved.toPath(), activity.getFileStreamPath("share_history_copy.xml").toPath());
        ChooserModel reloaded = ChooserModel.getInstance(activity, "share_history_copy");
        reloaded.setIntent(new Intent(share));
        waitForHistory();
        assertEquals("com.b", reloaded.getDefaultActivity().activityInfo.packageName);
        // com.b, with two uses, ranks first and com.c, with one, ranks second.
        assertEquals("com.c", reloaded.getActivity(1).activityInfo.packageName);

        reloaded.setLaunchPolicy(() -> true);
        // With a launch policy that returns true, chooseActivity gives null instead of an intent.
        assertEquals(null, reloaded.chooseActivity(2));
    }

    /**
     * Looks up a target by package in the model's current order. A missing one fails the test with
     * the package as the message.
     */
    private static ResolveInfo findTarget(ChooserModel model, String pkg) {
        for (int i = 0; i < model.getActivityCount(); i++) {
            if (model.getActivity(i).activityInfo.packageName.equals(pkg)) {
                return model.getActivity(i);
            }
        }
        throw new AssertionError(pkg);
    }

    @Test
    public void olderUsesCountLessWhenScoring() {
        ChooserModel model = ChooserModel.getInstance(activity, "");
        java.util.List<ScoredResolveInfo> targets = new java.util.ArrayList<>();
        targets.add(new ScoredResolveInfo(target("com.a")));
        targets.add(new ScoredResolveInfo(target("com.b")));
        java.util.List<UsageRecord> history = new java.util.ArrayList<>();
        // Both records carry weight 1, and com.b's is the later one (2 against 1).
        history.add(new UsageRecord(new ComponentName("com.a", "com.a.Share"), 1, 1f));
        history.add(new UsageRecord(new ComponentName("com.b", "com.b.Share"), 2, 1f));
        new ScoreSorter(model).sort(targets, history);
        assertEquals("com.b", targets.get(0).resolveInfo.activityInfo.packageName);
        // After sorting, com.b's target scores 1 and com.a's scores 0.95, so com.b comes first.
        assertEquals(1f, targets.get(0).score, 0.0001f);
        assertEquals(0.95f, targets.get(1).score, 0.0001f);
    }
}
