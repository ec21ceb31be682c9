package com.mivorio.dev245803.app290185;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Scores entries from usage records, then sorts the list in ScoredResolveInfo's natural order.
 */
final class ScoreSorter
    implements FeedListener
{

    final ChooserModel source;
    private final Map scores;

    private ScoreSorter(ChooserModel packagesource)
    {
        source = packagesource;
        scores = new HashMap();
    }

    /**
     * The byte argument is ignored.
     */
    ScoreSorter(ChooserModel packagesource, byte byte0)
    {
        this(packagesource);
    }

    @Override
    public final void onFeedParsed(List list, List list1)
    {
        // Every score is reset to 0 on each call. If two entries share a package name, the map
        // keeps only the last one, so the earlier one stays at 0.
        Map map = scores;
        map.clear();
        int i = list.size();
        for(int j = 0; j < i; j++)
        {
            ScoredResolveInfo scoredresolveinfo1 = (ScoredResolveInfo)list.get(j);
            scoredresolveinfo1.score = 0.0F;
            map.put(scoredresolveinfo1.resolveInfo.activityInfo.packageName, scoredresolveinfo1);
        }

        // Newest records count most; each older one weighs 5% less
        float f = 1.0F;
        for(int k = list1.size() - 1; k >= 0; k--)
        {
            UsageRecord usagerecord = (UsageRecord)list1.get(k);
            ScoredResolveInfo scoredresolveinfo = (ScoredResolveInfo)map.get(usagerecord.componentName.getPackageName());
            if(scoredresolveinfo != null)
            {
                float f1 = scoredresolveinfo.score;
                scoredresolveinfo.score = f1 + f * usagerecord.weight;
                // Decay applies only after a matched record, so unmatched records don't age later
                // ones. Example: the third matched record from the newest is weighted 0.95 × 0.95
                // = 0.9025.
                f *= 0.95F;
            }
        }

        Collections.sort(list);
    }
}
