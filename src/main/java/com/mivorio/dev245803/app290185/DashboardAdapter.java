/*
 * List adapter for the dashboard. The row count and text come from two parallel string-array
 * resources, and each row's thumbnail comes from an ImageLoader keyed by row position. getView
 * reuses rows through DashboardViewHolder and uses a cached drawable when one exists. Otherwise it
 * queues an ImageRequest and makes sure the loader's worker thread is running. refreshResources
 * hands fresh Resources to the loader, and releaseResources frees the loader and any styled
 * attributes.
 */
package com.mivorio.dev245803.app290185;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class DashboardAdapter extends BaseAdapter {

    protected final LayoutInflater inflater;
    protected int rowLayoutId;
    protected int titleId;
    protected int subtitleId;
    protected int thumbnailId;

    private final Context context;
    private String[] titles;
    private String[] subtitles;
    private int secondaryColor;
    private TypedArray styledAttrs;
    private ImageLoader imageLoader = null;
    private Bitmap placeholder = null;

    public DashboardAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);

        this.rowLayoutId = R.layout.mivorio_dashboard_list_row;
        this.thumbnailId = R.id.dashboard_thumbnail;
        this.titleId = R.id.dashboard_title;
        this.subtitleId = R.id.dashboard_subtitle;

        Resources resources = context.getResources();
        if (resources != null) {
            this.titles = resources.getStringArray(R.array.activity_titles);
            this.subtitles = resources.getStringArray(R.array.activity_subtitles);

            // Create the image loader.
            this.imageLoader = new ImageLoader(new DiskImageCache(context), context);

            try {
                // If the color resource is missing, a fixed ARGB fallback is used instead.
                this.secondaryColor = resources.getColor(R.color.secondary_color);
            } catch (Resources.NotFoundException e) {
                this.secondaryColor = 0xFF0084C1;
            }
        } else {
            // Without Resources, only the color gets its fallback; titles, subtitles and the
            // loader are left unset.
            this.secondaryColor = 0xFF0084C1;
        }
    }

    /**
     * Each step is null-checked, so this can be called even when the constructor made no loader.
     */
    public final void releaseResources () {
        if (styledAttrs != null) {
            styledAttrs.recycle();
        }

        if (imageLoader != null) {
            imageLoader.release();
        }
    }

    public final void refreshResources(Context context) {
        Resources resources;

        if (context != null && imageLoader != null) {
            resources = context.getResources();
            if (resources != null) {
                imageLoader.setResources(resources);
            }
        }
    }

    @Override
    public int getCount() {
        // Titles set the count, so the subtitles array needs at least as many entries, because
        // getView indexes both arrays with the same position.
        return this.titles.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids. They stay stable, as hasStableIds claims, because the arrays
        // come from fixed resources.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        if (view == null) {
            // Passing the parent with attachToRoot false resolves the layout params against the
            // list, while the list itself attaches the row.
            view = this.inflater.inflate(rowLayoutId, parent, false);
            if (view != null) {
                DashboardViewHolder holder = new DashboardViewHolder();
                holder.titleView = (TextView) view.findViewById(titleId);
                holder.subtitleView = (TextView) view.findViewById(subtitleId);
                holder.thumbnailView = (ImageView) view.findViewById(thumbnailId);
                view.setTag(holder);
            }
        }

        if (view != null) {
            DashboardViewHolder holder = (DashboardViewHolder) view.getTag();
            if (holder != null) {

                if (holder.thumbnailView != null) {
                    final ImageTarget imageTarget = new ImageTarget(holder.thumbnailView, position);
                    // Tags the thumbnail with the row it now shows. The tag is cleared below once
                    // a drawable is set directly, so a non-null tag marks a thumbnail that is
                    // still waiting on a load.
                    holder.thumbnailView.setTag(position);

                    final ImageLoader loader = imageLoader;
                    Drawable drawable = null;

                    // Use the cached image if there is one, otherwise queue a load request.
                    if (loader.cache.contains(position)) {
                        drawable = loader.cache.get(position);
                    }

                    if (drawable == null) {
                        ImageRequest request = new ImageRequest();
                        request.position = position;
                        request.target = imageTarget;
                        // Every bind of an uncached row queues another request, so scrolling back
                        // and forth can queue the same position more than once.
                        loader.pendingRequests.add(request);
                        // A Thread can be started only once. A NEW thread is started, and a
                        // TERMINATED one is replaced by a fresh thread on the same worker
                        // runnable. A thread that is still alive is left to pick up the queued
                        // request itself.
                        if (loader.workerThread.getState() == Thread.State.NEW) {
                            loader.workerThread.start();
                        } else if (loader.workerThread.getState() == Thread.State.TERMINATED) {
                            loader.workerThread = new Thread(loader.worker);
                            loader.workerThread.start();
                        }
                    }

                    if (drawable != null) {
                        holder.thumbnailView.setImageDrawable(drawable);
                        holder.thumbnailView.setTag(null);
                    } else {
                        // Clears the image a recycled row held for its previous position while the
                        // load is pending.
                        holder.thumbnailView.setImageBitmap(null);
                    }
                }

                if (holder.subtitleView != null) {
                    String newSubtitleText = subtitles[position];
                    holder.subtitleView.setText(newSubtitleText);
                    // An empty subtitle is hidden so that it takes no space. VISIBLE is set
                    // explicitly so that a recycled row hidden earlier shows again.
                    if (newSubtitleText.equals("")) {
                        holder.subtitleView.setVisibility(View.GONE);
                    } else {
                        holder.subtitleView.setVisibility(View.VISIBLE);
                    }
                }

                if (holder.titleView != null) {
                    holder.titleView.setText(titles[position]);
                }
            }
        }

        return view;
    }
}
