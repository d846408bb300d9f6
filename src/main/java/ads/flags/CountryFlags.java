/*
 * Maps a country code to the drawable id of its flag, ignoring case, and falls back to a default
 * icon for any code outside a fixed table of ten.
 */
package ads.flags;

import java.util.Map;

import com.tools.free.fast.privatevpn.R;

import kotlin.Pair;

import org.jetbrains.annotations.NotNull;

import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

public final class CountryFlags {
    public static final CountryFlags INSTANCE = null;
    /**
     * Every key is a lowercase two-letter code, which is why getFlagResId lowers its input before
     * the lookup; the map is built once when the class loads.
     */
    @NotNull
    public static final Map<String, Integer> flagResIds = MapsKt.mapOf(new Pair("us", R.drawable.flag_us), 
        new Pair("au", R.drawable.flag_au), 
        new Pair("ca", R.drawable.flag_ca), 
        new Pair("de", R.drawable.flag_de), 
        new Pair("hk", R.drawable.flag_hk), 
        new Pair("jp", R.drawable.flag_jp), 
        new Pair("my", R.drawable.flag_my), 
        new Pair("gb", R.drawable.flag_gb), 
        new Pair("fr", R.drawable.flag_fr), 
        new Pair("it", R.drawable.flag_it));
   /**
 * Country flag icon
 */
   
    public static final int getFlagResId(@NotNull String countryCode) {

        // A null code fails here before any lookup is made.
        Intrinsics.checkNotNullParameter(countryCode, "countryCode");

        // ✨我们将传来的countryCode的所有字符全部转换为小写，例如传来的countryCode为IN，那么lowerCode为in
        String lowerCode = countryCode.toLowerCase();
        Intrinsics.checkNotNullExpressionValue(lowerCode, "(this as java.lang.String).toLowerCase()");

        // A miss yields null rather than throwing: "GB" lowers to "gb" and finds its flag, while
        // "BR" lowers to "br" and returns null.
        Integer boxedResId = flagResIds.get(lowerCode);

        // ✨如果flagResIds中没有对应key的key-value对，则返回默认值R.mipmap.ic_flag_default
        int resId;
        if (boxedResId != null) {
            resId = boxedResId;
        } else {
            resId = R.mipmap.ic_flag_default;
        }

        return resId;
    }
}
