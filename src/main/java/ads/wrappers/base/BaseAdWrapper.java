/*
 * Common base for the ad wrappers. It holds the ConfigId an ad was loaded for, plus nullable
 * callback slots that subclasses and their SDK listeners fire on load, failure, show, click,
 * dismissal and reward. Each slot is read and null-checked when an event arrives, so an unset slot
 * simply drops that event.
 */
package ads.wrappers.base;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ads.config.ConfigId;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public class BaseAdWrapper {
    @NotNull
    public final ConfigId config;
    /**
     * onLoaded and onFailed have no chaining setters and are assigned directly; onLoaded receives
     * the wrapper itself and onFailed the SDK error message.
     */
    @Nullable
    public Function1<? super BaseAdWrapper, Unit> onLoaded;
    @Nullable
    public Function1<? super String, Unit> onFailed;
    @Nullable
    public Function0<Unit> onShown;
    @Nullable
    public Function0<Unit> onClicked;
    @Nullable
    public Function0<Unit> onDismissed;
    @Nullable
    public Function0<Unit> onReward;
    
    /**
     * Does nothing by default; wrappers that own an SDK object override it to release that object.
     */
    public void destroy() {
    }
    
    /**
     * Each setter returns this, so several can be chained on one wrapper.
     */
    @NotNull
    public final BaseAdWrapper setOnClicked(@NotNull Function0<Unit> action) {
        Intrinsics.checkNotNullParameter(action, "action");
        this.onClicked = action;
        return this;
    }
    
    @NotNull
    public final BaseAdWrapper setOnDismissed(@NotNull Function0<Unit> action) {
        Intrinsics.checkNotNullParameter(action, "action");
        this.onDismissed = action;
        return this;
    }
    
    @NotNull
    public final BaseAdWrapper setOnReward(@NotNull Function0<Unit> action) {
        Intrinsics.checkNotNullParameter(action, "action");
        this.onReward = action;
        return this;
    }
    
    @NotNull
    public final BaseAdWrapper setOnShown(@NotNull Function0<Unit> action) {
        Intrinsics.checkNotNullParameter(action, "action");
        this.onShown = action;
        return this;
    }
    
    public BaseAdWrapper(@NotNull String adPos, @NotNull ConfigId config) {
        super();
        Intrinsics.checkNotNullParameter(adPos, "adPos");
        Intrinsics.checkNotNullParameter(config, "config");
        this.config = config;
    }
}
