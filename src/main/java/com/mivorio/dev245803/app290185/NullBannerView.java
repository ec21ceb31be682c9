/*
 * A BannerView that never shows anything. Each override returns false, null or 0: it reports
 * itself disabled, creates no view, declines to show in a stub or a group, fails setup and gives 0
 * for both resource IDs. Callers of createView receive null.
 */
package com.mivorio.dev245803.app290185;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class NullBannerView extends BannerView {

    @Override
    protected final boolean isEnabled() {
        return false;
    }

    @Override
    public final View createView(final LayoutInflater inflater) {
        return null;
    }

    @Override
    public final boolean showInStub(final Activity activity) {
        return false;
    }

    @Override
    public final boolean showInGroup(
            final Activity activity,
            final ViewGroup layout,
            final SlideDirection direction) {
        return false;
    }

    @Override
    protected final boolean setupView(final View view) {
        return false;
    }

    @Override
    protected final int getLayoutResId() {
        return 0;
    }

    @Override
    protected final int getStubResId() {
        return 0;
    }


}
