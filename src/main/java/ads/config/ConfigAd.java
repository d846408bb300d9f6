/*
 * Holds an ad placement string together with a list of ConfigId entries. Equality and hashing both
 * cover both fields, so two instances built from the same placement and equal lists compare equal
 * and hash alike.
 */
package ads.config;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.Intrinsics;

public final class ConfigAd {
    @NotNull
    public final String adPlacement;
    @NotNull
    public final ArrayList<ConfigId> ids;
    
    @Override
    public boolean equals(@Nullable Object object) {
        if (this != object) {
            if (object instanceof ConfigAd) {
                ConfigAd other = (ConfigAd)object;
                // ArrayList equality compares elements one by one in order using ConfigId.equals,
                // so the same ids in a different order make the two objects unequal.
                if (Intrinsics.areEqual(this.adPlacement, other.adPlacement) && Intrinsics.areEqual(this.ids, other.ids)) {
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
        String placement = this.adPlacement;
        int placementHash;
        if (placement != null) {
            placementHash = placement.hashCode();
        } else {
            placementHash = 0;
        }
        
        ArrayList<ConfigId> idList = this.ids;
        int idsHash;
        if (idList != null) {
            idsHash = idList.hashCode();
        } else {
            idsHash = 0;
        }
        
        // The list's hash follows its current contents, so changing ids after using this object as
        // a map key or set entry changes its hash. Example: placement "a" (hash 97) with an empty
        // list (hash 1) gives 97 * 31 + 1 = 3008.
        return (placementHash * 31 + idsHash);
    }
    
    @Override
    @NotNull
    public String toString() {
        return "ConfigAd(adPlacement=" + this.adPlacement + ", ids=" + this.ids + ")";
    }
    
    public ConfigAd(@NotNull String adPlacement, @NotNull ArrayList<ConfigId> ids) {
        Intrinsics.checkNotNullParameter(adPlacement, "adPlacement");
        Intrinsics.checkNotNullParameter(ids, "ids");
        this.adPlacement = adPlacement;
        this.ids = ids;
    }
}
