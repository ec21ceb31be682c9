/*
 * Starts the app as a launcher would, inside a Robolectric test. It resolves ACTION_MAIN with the
 * LAUNCHER category within the app's own package, builds and sets up that activity, and lays out
 * its window at 480 by 800. After waiting for the list's thumbnail, it prints each laid-out row's
 * title and subtitle and saves a PNG of the window. NATIVE graphics mode makes Robolectric draw
 * with real graphics code, so the bitmap gets actual pixels.
 */
package com.mivorio.dev245803.app290185;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see the README): launches the manifest's LAUNCHER activity under
 * Robolectric, prints the rows it shows and writes a screenshot to target/dashboard.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    @Test
    public void start() throws Exception {
        // Limiting the intent to this app's package keeps resolution to the app's own launcher
        // activity.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        // The activity class is loaded by the name the manifest resolved, so it never has to be
        // named here. setup() then drives the activity through create, start and resume until it
        // is visible.
        Activity activity = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main)
                .setup().get();
        ListView rows = (ListView) activity.findViewById(android.R.id.list);
        View decor = activity.getWindow().getDecorView();
        // The exact 480 by 800 measure matches the screenshot bitmap, and laying out the window
        // gives the list its child rows before they are read.
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        DashboardTest.awaitThumbnail(rows);
        // Laid out again after the wait so the drawn frame and the rows reflect any change made
        // while waiting.
        decor.layout(0, 0, 480, 800);
        System.out.println("Started " + launcher.activityInfo.name + ", showing:");
        // Only child views are listed, that is the rows the list has laid out, not every adapter
        // item.
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            System.out.println("  " + ((TextView) row.findViewById(R.id.dashboard_title)).getText()
                    + " - " + ((TextView) row.findViewById(R.id.dashboard_subtitle)).getText());
        }
        Bitmap screen = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(screen));
        // The target/ path is relative to the working directory. Try-with-resources closes the
        // file even if writing throws.
        try (FileOutputStream out = new FileOutputStream("target/dashboard.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/dashboard.png");
    }
}
