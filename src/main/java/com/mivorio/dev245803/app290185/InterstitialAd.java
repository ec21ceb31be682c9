/*
 * Base for interstitial ads, gated by a ten-minute cooldown kept in private shared preferences.
 * maybeShow returns false for a null activity, an unloaded ad or an unexpired cooldown; otherwise
 * it calls loadAd, sets the expiry to now plus 600000 ms, stores a random event count of 2, 3 or
 * 4, and returns true. Subclasses supply loading, load state and release.
 */
package com.mivorio.dev245803.app290185;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Random;

public abstract class InterstitialAd
{
    public final boolean maybeShow(Activity activity)
    {
        if (activity == null)
        {
            return false;
        }

        if (!isLoaded())
        {
            return false;
        }

        long expires = activity.getSharedPreferences("com.mivorio.dev245803.app290185.interstitial", Context.MODE_PRIVATE).getLong("interstitialAdExpiration", -1);
        // The default of -1 means no stored expiry, so the first call passes this check.
        if (System.currentTimeMillis() <= expires)
        {
            return false;
        }

        loadAd(activity);

        SharedPreferences.Editor editor = activity.getSharedPreferences("com.mivorio.dev245803.app290185.interstitial", Context.MODE_PRIVATE).edit();
        editor.putLong("interstitialAdExpiration", System.currentTimeMillis() + (10 * 60000));
        editor.commit();

        // reset the count until the next time the interstitial should be displayed
        int eventCount = new Random().nextInt(3) + 2;
        editor = activity.getSharedPreferences("com.mivorio.dev245803.app290185.interstitial", Context.MODE_PRIVATE).edit();
        editor.putInt("interstitialAdEventCount", eventCount);
        editor.commit();

        return true;
    }

    boolean enabled = true;
    protected abstract void release();
    protected abstract boolean loadAd(Activity activity);
    protected abstract boolean isLoaded();
}
