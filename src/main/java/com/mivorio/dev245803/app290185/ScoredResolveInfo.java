package com.mivorio.dev245803.app290185;

import android.content.pm.ResolveInfo;

/** A share target with its score from the use history; higher scores sort first. */
final class ScoredResolveInfo implements Comparable<ScoredResolveInfo> {
    final ResolveInfo resolveInfo;
    float score;

    ScoredResolveInfo(ResolveInfo resolveInfo) {
        this.resolveInfo = resolveInfo;
    }

    @Override
    public int compareTo(ScoredResolveInfo other) {
        return Float.compare(other.score, score);
    }
}
