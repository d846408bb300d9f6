/*
 * Value type describing one ad unit entry by id, type, platform and an integer priority. All four
 * fields take part in equality, hashing and the text form, and the constructor rejects a null for
 * any of the three strings.
 */
package ads.config;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.Intrinsics;

public final class ConfigId {
    @NotNull
    public final String id;
    @NotNull
    public final String type;
    @NotNull
    public final String platform;
    /**
     * Higher values sort first under ConfigIdComparator.
     */
    public final int priority;
    
    @Override
    public boolean equals(@Nullable Object object) {
        if (this != object) {
            if (object instanceof ConfigId) {
                ConfigId other = (ConfigId)object;
                // All four fields must match; the strings are compared by content, not by
                // reference.
                if (Intrinsics.areEqual(this.id, other.id) && Intrinsics.areEqual(this.type, other.type) && Intrinsics.areEqual(this.platform, other.platform) && this.priority == other.priority) {
                    return true;
                }
            }
    
            return false;
        } else {
            return true;
        }
    }
    
    @Override
    public int hashCode() {
        String value = this.id;
        int idHash;
        if (value != null) {
            idHash = value.hashCode();
        } else {
            idHash = 0;
        }
        
        value = this.type;
        int typeHash;
        if (value != null) {
            typeHash = value.hashCode();
        } else {
            typeHash = 0;
        }
        
        int partial = (idHash * 31 + typeHash) * 31;
        value = this.platform;
        int platformHash;
        if (value != null) {
            platformHash = value.hashCode();
        } else {
            platformHash = 0;
        }
        
        // Uses a 31-multiplier chain over id, type, platform and then priority, which wraps
        // silently on int overflow. Example: id "a" (97), type "b" (98), platform "c" (99),
        // priority 1: (97 * 31 + 98) * 31 = 96255, plus 99 is 96354, times 31 is 2986974, plus 1
        // gives 2986975.
        return (partial + platformHash) * 31 + this.priority;
    }
    
    @Override
    @NotNull
    public String toString() {
        return "ConfigId(id=" + this.id + ", type=" + this.type + ", platform=" + this.platform + ", priority=" + this.priority + ")";
    }
    
    public ConfigId(@NotNull String id, @NotNull String type, @NotNull String platform, int priority) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(platform, "platform");
        this.id = id;
        this.type = type;
        this.platform = platform;
        this.priority = priority;
    }
}
