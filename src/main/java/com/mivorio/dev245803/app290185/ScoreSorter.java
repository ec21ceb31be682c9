/*
 * Ranks candidate activities by recent use. Every score is reset to zero, each history record adds
 * weight to the activity with the same package name, and the list is then sorted in place by the
 * activities' own ordering.
 */
package com.mivorio.dev245803.app290185;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class ScoreSorter
    implements ActivitySorter
{

    final ChooserModel source;
    private final Map scores;

    ScoreSorter(ChooserModel source)
    {
        this.source = source;
        scores = new HashMap();
    }

    @Override
    public final void sort(List activities, List history)
    {
        Map map = scores;
        map.clear();
        int count = activities.size();
        for(int i = 0; i < count; i++)
        {
            ScoredResolveInfo activity = (ScoredResolveInfo)activities.get(i);
            activity.score = 0.0F;
            // Activities that share a package name map to the last one stored, so only that one
            // collects history weight.
            map.put(activity.resolveInfo.activityInfo.packageName, activity);
        }

        // Newest records count most; each older one weighs 5% less
        float factor = 1.0F;
        for(int i = history.size() - 1; i >= 0; i--)
        {
            UsageRecord record = (UsageRecord)history.get(i);
            ScoredResolveInfo activity = (ScoredResolveInfo)map.get(record.componentName.getPackageName());
            if(activity != null)
            {
                activity.score = activity.score + factor * record.weight;
                // The factor shrinks only after a matching record. With three matches of weight 1,
                // the newest adds 1.0, the next 0.95 and the next 0.9025.
                factor *= 0.95F;
            }
        }

        Collections.sort(activities);
    }
}
