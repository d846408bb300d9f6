package ads.wrappers.base;

import org.jetbrains.annotations.Nullable;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * What a caller of AdManager hears about one load: the ad (or the failure), then its shown and
 * closed events. The handler fields are what the load listeners and forwarders invoke; shown and
 * dismissed reach onShown() and onClosed() unless a handler is put in their place.
 */
public abstract class AdCallback {
    /** Set once an ad has gone to this caller; later ads of the same load go to the cache. */
    public boolean delivered;
    @Nullable
    public Function0<Unit> onShown = () -> {
        onShown();
        return Unit.INSTANCE;
    };
    @Nullable
    public Function0<Unit> onClicked;
    @Nullable
    public Function0<Unit> onDismissed = () -> {
        onClosed();
        return Unit.INSTANCE;
    };
    @Nullable
    public Function0<Unit> onReward;

    public void onLoaded(@Nullable BaseAdWrapper ad) {
    }

    public void onFailed(String msg) {
    }

    public void onShown() {
    }

    public void onClosed() {
    }
}
