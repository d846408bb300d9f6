/*
 * Orders ConfigId entries by priority, highest first.
 */
package app.ads.loader;

import java.util.Comparator;

import ads.config.ConfigId;
import kotlin.comparisons.ComparisonsKt;

public final class ConfigIdComparator<T> implements Comparator<T> {
   
    @Override
    public final int compare(T a, T b) {
        // Negating both priorities reverses natural order: priorities 3 and 1 become -3 and -1, so
        // 3 sorts first, and equal priorities return 0. Elements must be ConfigId, or the cast
        // throws ClassCastException.
        return ComparisonsKt.compareValues(-((ConfigId)a).priority, -((ConfigId)b).priority);
    }
}
