/*
 * Holds the outcome of probing one server: an optional response stream, a type label and the
 * server entry the probe belongs to.
 */
package app.ping;

import com.tools.free.fast.privatevpn.ui.main.ConnServerEntity;

import java.io.InputStream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.Intrinsics;

public final class PingResult {
    public final ConnServerEntity pingEntity;

    /**
     * Starts true on creation and is the only mutable field, so code holding the result can later
     * mark the server as dead.
     */
    public boolean alive;
    @NotNull
    public final String type;
    public final InputStream stream;

    public PingResult(@Nullable InputStream inputStream, @NotNull String type, @NotNull ConnServerEntity connServerEntity) {
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(connServerEntity, "pingEntity");
        this.stream = inputStream;
        this.type = type;
        this.pingEntity = connServerEntity;
        this.alive = true;
    }
}
