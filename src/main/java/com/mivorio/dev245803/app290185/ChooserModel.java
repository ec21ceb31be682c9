/*
 * Keeps one shared model per history file name that lists the activities resolving an intent,
 * records which ones are picked, and tells registered observers when the list is reordered.
 * getInstance creates or reuses a model and queues a background history load. setIntent fills the
 * list from the package manager. chooseActivity and setDefaultActivity turn a pick into a usage
 * record, which is appended, trimmed, queued for writing and then used to re-sort the list. Loads
 * and writes run one at a time on a single background thread, in the order they were queued.
 */
package com.mivorio.dev245803.app290185;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.DataSetObservable;
import android.os.Handler;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

class ChooserModel extends DataSetObservable {

    static final String TAG = ChooserModel.class.getSimpleName();
    private static final Object LOCK = new Object();
    /**
     * Keyed by the file name exactly as passed to getInstance, before any .xml suffix is added, so
     * "recent" and "recent.xml" map to separate models.
     */
    private static final Map REGISTRY = new HashMap();
    /**
     * Shared by every model, so history loads and writes never overlap and run in the order they
     * were queued.
     */
    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor();
    final Context context;
    final String fileName;
    private Intent intent;
    private final List activities = new ArrayList();
    final Object lock = new Object();
    final List history = new ArrayList();
    private ActivitySorter sorter = new ScoreSorter(this);
    private int historySize = 50;
    /**
     * Both loadPending and dirty start true, so the first getInstance for a model queues a load;
     * queueing a write later sets loadPending again and clears dirty.
     */
    private boolean loadPending = true;
    private boolean loaded = false;
    boolean dirty = true;
    private LaunchPolicy policy;
    final Handler handler = new Handler();

    private ChooserModel(final Context context, final String fileName) {
        // NOTE: avoid references to any Activity context
        this.context = context.getApplicationContext();
        // "recent" becomes "recent.xml". A null or empty name is kept as is, and then no load or
        // write is ever queued, because both check for an empty name.
        if (!TextUtils.isEmpty(fileName) && !fileName.endsWith(".xml")) {
            this.fileName = fileName + ".xml";
        } else {
            this.fileName = fileName;
        }
    }

    public static ChooserModel getInstance(final Context context, final String fileName) {
        synchronized (LOCK) {

            ChooserModel model = (ChooserModel) REGISTRY.get(fileName);
            if (model == null) {
                model = new ChooserModel(context, fileName);
                REGISTRY.put(fileName, model);
            }

            // read the stored history once, in the background
            synchronized (model.lock) {
                if (model.loadPending && model.dirty) {
                    model.loadPending = false;
                    // Set even when no load can run for lack of a file name, so
                    // addHistoricalRecord can still record in memory.
                    model.loaded = true;
                    if (!TextUtils.isEmpty(model.fileName)) {
                        ChooserModel.EXECUTOR.execute(new HistoryLoader(model));
                    }
                }
            }

            return model;

        }
    }

    /**
     * Appends the record, trims the history to its limit, queues a write on the background thread
     * and re-sorts the activities; returns the list's add result.
     */
    private boolean addHistoricalRecord(final UsageRecord record) {

        synchronized (lock) {

            final boolean result = history.add(record);

            if (result) {
                dirty = true;
                trimHistory();
                synchronized (lock) {
                    if (!loaded) {
                        throw new IllegalStateException("No preceding call to #readHistoricalData");
                    } else {
                        if (dirty) {
                            dirty = false;
                            loadPending = true;
                            if (!TextUtils.isEmpty(fileName)) {
                                // Runs on the same single thread as the load, so it comes after
                                // any load queued earlier for this model.
                                ChooserModel.EXECUTOR.execute(new HistoryPersister(this));
                            }
                        }
                    }
                }
                sortActivities();
            }

            return result;

        }

    }

    /**
     * The sorter reorders the activities from the history. Observers are notified only when
     * there are activities to sort.
     */
    final void sortActivities() {

        synchronized (lock) {

            if (sorter != null && !activities.isEmpty()) {
                sorter.sort(activities, Collections.unmodifiableList(history));
                notifyChanged();
            }

        }

    }

    /**
     * Records are appended at the end, so removing index 0 drops the oldest: with 52 records and a
     * limit of 50, overflow is 2 and the two oldest go.
     */
    final void trimHistory() {
        final List history = this.history;
        final int overflow = history.size() - historySize;
        if (overflow > 0) {
            dirty = true;
            for (int i = 0; i < overflow; i++) {
                history.remove(0);
            }
        }
    }

    public final int getActivityCount() {

        synchronized (lock) {
            return activities.size();
        }

    }

    /**
     * Matches by reference, not equals, so a ResolveInfo is found only if it is the very object
     * stored in the list; anything else gives -1.
     */
    public final int getActivityIndex(final ResolveInfo activity) {

        int result = -1;

        final List activities = this.activities;
        final int activityCount = activities.size();
        for (int i = 0; i < activityCount; i++) {
            if (((ScoredResolveInfo) activities.get(i)).resolveInfo == activity) {
                result = i;
                break;
            }
        }

        return result;

    }

    public final ResolveInfo getActivity(final int index) {
        synchronized (lock) {
            return ((ScoredResolveInfo) activities.get(index)).resolveInfo;
        }
    }

    /**
     * A different intent object, even an equal one, clears the list and queries it again; the same
     * object does nothing. With a non-null intent, observers are told only when at least one
     * activity matched, since sortActivities skips an empty list. A null intent empties the list
     * and notifies at once.
     */
    public final void setIntent(final Intent intent) {

        synchronized (lock) {

            if (this.intent != intent) {

                this.intent = intent;
                activities.clear();

                if (this.intent != null) {
                    final PackageManager manager = context.getPackageManager();
                    final List activities = manager.queryIntentActivities(this.intent, 0);
                    for (int i = 0, count = activities.size(); i < count; i += 1) {
                        final ResolveInfo resolveInfo = (ResolveInfo) activities.get(i);
                        this.activities.add(new ScoredResolveInfo(resolveInfo));
                    }
                    sortActivities();
                } else {
                    notifyChanged();
                }

            }

        }

    }

    public final void setLaunchPolicy(final LaunchPolicy policy) {
        this.policy = policy;
    }

    /**
     * Builds a copy of the current intent aimed at the chosen activity's package and class. If the
     * launch policy blocks, it returns null and records nothing; otherwise it records a usage of
     * weight 1.0 and returns the copy.
     */
    public final Intent chooseActivity(final int index) {

        final ScoredResolveInfo chosenResolveInfo =
                (ScoredResolveInfo) activities.get(index);

        final ComponentName activity = new ComponentName(
                chosenResolveInfo.resolveInfo.activityInfo.packageName,
                chosenResolveInfo.resolveInfo.activityInfo.name);

        final Intent choiceIntent = new Intent(intent);
        choiceIntent.setComponent(activity);

        if (policy != null) {

            if (policy.shouldBlock()) {
                return null;
            }
        }

        final UsageRecord usageRecord = new UsageRecord(activity, System.currentTimeMillis(), 1.0F);

        addHistoricalRecord(usageRecord);

        return choiceIntent;
    }

    public final ResolveInfo getDefaultActivity() {

        synchronized (lock) {
            if (!activities.isEmpty()) {
                return ((ScoredResolveInfo) activities.get(0)).resolveInfo;
            } else {
                return null;
            }
        }

    }

    /**
     * Index 0 is always read as well, so an empty list throws IndexOutOfBoundsException.
     */
    public final void setDefaultActivity(final int index) {

        final ScoredResolveInfo defaultResolveInfo =
                (ScoredResolveInfo) activities.get(index);

        final ScoredResolveInfo topResolveInfo =
                (ScoredResolveInfo) activities.get(0);

        final float score;

        if (topResolveInfo != null) {
            // With the top activity at score 8 and the chosen one at 3, the record weighs 8 - 3 +
            // 5 = 10; picking the top one itself gives 5.
            score = topResolveInfo.score - defaultResolveInfo.score + 5.0F;
        } else {
            score = 1.0F;
        }

        final ComponentName defaultName =
                new ComponentName(
                        defaultResolveInfo.resolveInfo.activityInfo.packageName,
                        defaultResolveInfo.resolveInfo.activityInfo.name);

        final UsageRecord usageRecord =
                new UsageRecord(defaultName, System.currentTimeMillis(), score);

        addHistoricalRecord(usageRecord);

    }


}
