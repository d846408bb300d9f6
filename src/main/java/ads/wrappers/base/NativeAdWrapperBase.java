/*
 * Abstract base for native-format wrappers; it adds nothing to BaseAdWrapper and gives
 * NativeAdWrapper a distinct supertype.
 */
package ads.wrappers.base;

import org.jetbrains.annotations.NotNull;

import ads.config.ConfigId;
import kotlin.jvm.internal.Intrinsics;

public abstract class NativeAdWrapperBase extends BaseAdWrapper {
    public NativeAdWrapperBase(@NotNull String adPos, @NotNull ConfigId config) {
        super(adPos, config);
        Intrinsics.checkNotNullParameter(adPos, "adPos");
        Intrinsics.checkNotNullParameter(config, "config");
    }
}
