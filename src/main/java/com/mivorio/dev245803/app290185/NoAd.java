/*
 * BannerView that never shows anything: it reports itself disabled, gives 0 for its layout and
 * stub resources, creates a null view, and returns false from setup and from both show calls.
 */
package com.mivorio.dev245803.app290185;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class NoAd extends BannerView
{
    @Override
    protected final int getLayoutResId()
    {
        // Resource id 0 is not a valid id, so nothing can be inflated from it.
        return 0;
    }

    @Override
    protected final int getStubResId()
    {
        return 0;
    }

    @Override
    protected final boolean isEnabled()
    {
        return false;
    }

    @Override
    protected final boolean setupView(View root)
    {
        return false;
    }

    @Override
    public final View createView(LayoutInflater inflater)
    {
        return null;
    }

    @Override
    public final boolean showInGroup(Activity context, ViewGroup parent, SlideDirection slideDirection)
    {
        return false;
    }

    @Override
    public final boolean showInStub(Activity context)
    {
        return false;
    }
}
