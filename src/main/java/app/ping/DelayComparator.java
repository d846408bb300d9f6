/*
 * Orders server entries by ascending delay, so 40 sorts before 120; a null on either side makes
 * the pair compare as equal.
 */
package app.ping;

import com.tools.free.fast.privatevpn.ui.main.ConnServerEntity;

import java.util.Comparator;

import kotlin.jvm.internal.Intrinsics;

public final class DelayComparator implements Comparator {
    @Override // java.util.Comparator
    public int compare(Object first, Object second) {
        ConnServerEntity left = (ConnServerEntity) first;
        ConnServerEntity right = (ConnServerEntity) second;
        if (left == null || right == null) {
            return 0;
        }
        return Intrinsics.compare(left.getDelay(), right.getDelay());
    }
}
