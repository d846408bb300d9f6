package ads.flags;

import java.util.Map;

import kotlin.Pair;

import org.jetbrains.annotations.NotNull;

import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

public final class CountryFlags {
    public static final CountryFlags INSTANCE = null;
    /**
     * Keys must stay lowercase: getFlagResId lowercases its input before the lookup, so an
     * uppercase key would never match.
     */
    @NotNull
    public static final Map<String, Integer> flagResIds = MapsKt.mapOf(new Pair("us", 2131230906), 
        new Pair("au", 2131230896), 
        new Pair("ca", 2131230897), 
        new Pair("de", 2131230899), 
        new Pair("hk", 2131230900), 
        new Pair("jp", 2131230902), 
        new Pair("my", 2131230904), 
        new Pair("gb", 2131230905), 
        new Pair("fr", 2131230898), 
        new Pair("it", 2131230901));
   /**
 * Country flag icon
 */
   
    public static final int getFlagResId(@NotNull String countryCode) {

        Intrinsics.checkNotNullParameter(countryCode, "countryCode");

        // ✨我们将传来的countryCode的所有字符全部转换为小写，例如传来的countryCode为IN，那么lowerCode为in
        String lowerCode = countryCode.toLowerCase();
        Intrinsics.checkNotNullExpressionValue(lowerCode, "(this as java.lang.String).toLowerCase()");

        // Gives null for codes missing from the map; the branch below replaces that, so the method
        // never returns null.
        Integer boxedResId = flagResIds.get(lowerCode);

        // ✨如果flagResIds中没有对应key的key-value对，则返回默认值2131623937
        int resId;
        if (boxedResId != null) {
            resId = boxedResId;
        } else {
            resId = 2131623937;
        }

        return resId;
    }
}
