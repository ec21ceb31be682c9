/*
 * Base for a banner whose subclass supplies the layout, the stub id, an enabled check and the
 * setup of the inflated view. showInStub inflates the banner into a ViewStub found in the
 * activity. showInGroup builds it through createView, adds it to a given ViewGroup and can
 * schedule a slide-out. The destroy, pause and resume hooks do nothing by default, so subclasses
 * override only the ones they need.
 */
package com.mivorio.dev245803.app290185;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;

public abstract class BannerView {

    boolean inflated = false;
    Banner banner;

    protected abstract int getLayoutResId();

    protected abstract int getStubResId();

    protected abstract boolean isEnabled();

    protected abstract boolean setupView(View view);

    protected void onDestroyView(final Activity activity) {
    }

    protected void onPauseView(final Activity activity) {
    }

    protected void onResumeView(final Activity activity) {
    }

    /**
     * Returns null when the banner is disabled, the inflater is null or inflation yields null.
     * setupView's result is ignored here, so a view is returned even when setup reports failure.
     */
    public View createView(LayoutInflater inflater) {
        View view = null;

        final int layoutResId = getLayoutResId();

        if (isEnabled() && inflater != null) {
            view = inflater.inflate(layoutResId, null);
            if (view != null) {
                setupView(view);
            }
        }

        return view;
    }

    public boolean showInStub(final Activity activity) {
        boolean viewCreated;
        final ViewStub stub;

        viewCreated = false;

        // Returns false before any lookup, so a disabled banner never touches the stub.
        if (!isEnabled() || activity == null) {
            return false;
        }
        stub = (ViewStub) activity.findViewById(getStubResId());

        if ((activity != null) && (stub != null)) {
            // When the activity may not show a banner, nothing is inflated, viewCreated stays
            // false and the stub is hidden below.
            if (ActivityUtils.canShowBanner(activity)) {
                final int height;

                final float density = (activity != null) ? activity.getResources().getDisplayMetrics().density : 1;

                // 50dp in pixels
                height = (int) ((density * 50) + 0.5f);

                final View bannerView;
                final int layoutId = getLayoutResId();

                stub.setLayoutResource(layoutId);
                // The inflated view keeps the id from its own layout.
                stub.setInflatedId(View.NO_ID);
                // Inflation replaces the stub in its parent, so each stub can be inflated only
                // once.
                bannerView = stub.inflate();

                if (bannerView != null) {
                    if (height > 0) {
                        bannerView.setMinimumHeight(height);
                    }

                    // Success is decided by setupView, not by inflation alone.
                    viewCreated = setupView(bannerView);
                }
            }

            // If the stub was already inflated but setupView returned false, ViewStub forwards
            // this visibility to the inflated view, so the banner itself is hidden.
            if (!viewCreated) {
                stub.setVisibility(View.GONE);
            }
        }

        return viewCreated;
    }

    /**
     * Returns true as soon as the view is added to the group, whether or not a slide-out is
     * scheduled.
     */
    public boolean showInGroup(Activity activity, ViewGroup bannerStub, SlideDirection slideDirection) {
        boolean viewCreated = false;
        if ((activity != null) && (bannerStub != null)) {
            LayoutInflater inflater = null;
            if (activity != null) {
                inflater = activity.getLayoutInflater();
            }

            final View view = createView(inflater);
            if (view != null) {
                bannerStub.addView(view);

                final TranslateAnimation ta;
                final Handler handler;

                // Slide the banner out after 20 seconds.
                switch (slideDirection) {
                    // Moves the view from its place down by one full height of itself over 500 ms,
                    // with an accelerating curve. The animation is handed to AutoHideRunnable,
                    // which is posted to run after 20000 ms. When DeviceUtils.canAnimate is false,
                    // nothing is posted. new Handler() binds to the calling thread's Looper, so
                    // this must run on a thread that has one.
                    case DOWN:
                        if (DeviceUtils.canAnimate(activity)) {
                            handler = new Handler();
                            ta = new TranslateAnimation(
                                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 1.0f);

                            ta.setDuration(500L);

                            ta.setInterpolator(new AccelerateInterpolator(1f));

                            ta.setAnimationListener(new AnimationEndListener(view));

                            handler.postDelayed(new AutoHideRunnable(view, ta), 20000L);
                        }
                        break;
                    // Same as DOWN, except the end offset is -1.0, so the view moves up by its own
                    // height.
                    case UP:
                        if (DeviceUtils.canAnimate(activity)) {
                            handler = new Handler();
                            ta = new TranslateAnimation(
                                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, -1.0f);
                            ta.setDuration(500L);
                            ta.setInterpolator(new AccelerateInterpolator(1f));
                            ta.setAnimationListener(new AnimationEndListener(view));

                            handler.postDelayed(new AutoHideRunnable(view, ta), 20000L);
                        }
                        break;
                    // With NONE, the banner stays in place and no timer is posted.
                    case NONE:
                    default:
                        break;
                }

                viewCreated = true;
            }
        }

        return viewCreated;
    }
}
