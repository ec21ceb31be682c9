/*
 * Static helpers shared by the screens' action bars. setupActionBar turns the title on and paints
 * the bar with a flat ColorDrawable of the given colour, typically the one getActionBarColor reads
 * from resources. handleOptionsItem consumes the About item by showing the dialog with id 0.
 */
package com.mivorio.dev245803.app290185;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;

/** The screens' action bar: its colour, home button, the app title and the default menu's items. */
final class ActionBarHelper {
    /**
     * Holds only static methods and is never instantiated.
     */
    private ActionBarHelper() {
    }

    static int getActionBarColor(Context context) {
        return context.getResources().getColor(R.color.secondary_color);
    }

    static void setHomeButtonEnabled(ActionBar bar, boolean enabled) {
        bar.setHomeButtonEnabled(enabled);
    }

    static void setupActionBar(ActionBar bar, int color) {
        bar.setDisplayShowTitleEnabled(true);
        applyActionBarColor(bar, color);
    }

    static void applyActionBarColor(ActionBar bar, int color) {
        bar.setBackgroundDrawable(new ColorDrawable(color));
    }

    static String getTitle(Context context, int color) {
        return context.getString(R.string.app_name);
    }

    /** The About item shows dialog 0, the About dialog. */
    static boolean handleOptionsItem(Activity activity, MenuItem item) {
        if (item.getItemId() == R.id.about) {
            activity.showDialog(0);
            return true;
        }
        // False leaves the item to the activity's other handlers.
        return false;
    }
}
