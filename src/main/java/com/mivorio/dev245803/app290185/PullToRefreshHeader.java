/*
 * Header view for pull-to-refresh that inflates its layout into itself and switches among three
 * states. showPull and resetToPull show the pull label, showRelease shows the release label and
 * turns the arrow to -180 degrees, and showRefreshing hides the arrow behind a progress spinner.
 * The label setters only store text, which takes effect at the next state call. The arrow image is
 * chosen once, from the mode given at construction.
 */
package com.mivorio.dev245803.app290185;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public final class PullToRefreshHeader extends FrameLayout
{
    public PullToRefreshHeader(Context context, int mode, String releaseLabel, String pullLabel, String refreshingLabel)
    {
        super(context);

        // Inflating with this as the root attaches the layout to the header, so root is the header
        // itself and the lookups below search its children.
        ViewGroup root = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this);
        this.textView = (TextView) root.findViewById(R.id.pull_to_refresh_text);
        this.arrowView = (ImageView) root.findViewById(R.id.pull_to_refresh_image);
        this.progressBar = (ProgressBar) root.findViewById(R.id.pull_to_refresh_progress);

        final LinearInterpolator linearInterpolator = new LinearInterpolator();
        // The rotation pivots at the arrow's own centre; fillAfter holds the arrow at -180 after
        // the 150 ms run, so it stays flipped until flipDown turns it back to 0.
        this.flipUp = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        this.flipUp.setInterpolator(linearInterpolator);
        this.flipUp.setDuration(150);
        this.flipUp.setFillAfter(true);

        this.flipDown = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        this.flipDown.setInterpolator(linearInterpolator);
        this.flipDown.setDuration(150);
        this.flipDown.setFillAfter(true);

        this.pullLabel = pullLabel;
        this.refreshingLabel = refreshingLabel;
        this.releaseLabel = releaseLabel;

        // mode 2 uses the up arrow, every other mode the down arrow
        switch (mode)
        {
            default:
            {
                arrowView.setImageResource(R.drawable.pulltorefresh_down_arrow);
                break;
            }

            case 2:
            {
                arrowView.setImageResource(R.drawable.pulltorefresh_up_arrow);
                break;
            }
        }
    }

    private final ImageView arrowView;
    private final Animation flipDown;
    private final Animation flipUp;
    private final ProgressBar progressBar;

    private final TextView textView;

    private String pullLabel;
    private String refreshingLabel;
    private String releaseLabel;

    public final void resetToPull()
    {
        textView.setText(pullLabel);
        // Clearing first stops a flip still in progress so the new animation runs from its own
        // start angle.
        arrowView.clearAnimation();
        arrowView.startAnimation(flipDown);
    }

    public final void setPullLabel(String label)
    {
        pullLabel = label;
    }

    public final void setRefreshingLabel(String label)
    {
        refreshingLabel = label;
    }

    public final void setReleaseLabel(String label)
    {
        releaseLabel = label;
    }

    public final void setTextColor(int color)
    {
        textView.setTextColor(color);
    }

    public final void showPull()
    {
        textView.setText(pullLabel);
        // This makes the arrow visible again after showRefreshing hid it, but leaves any held
        // rotation in place.
        arrowView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    public final void showRefreshing()
    {
        textView.setText(refreshingLabel);
        arrowView.clearAnimation();
        // INVISIBLE, unlike GONE, keeps the arrow's layout space while the spinner shows.
        arrowView.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
    }

    public final void showRelease()
    {
        textView.setText(releaseLabel);
        arrowView.clearAnimation();
        arrowView.startAnimation(flipUp);
    }
}
