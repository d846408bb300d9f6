/*
 * Forwards a row tap to the adapter's OnServerSelectedListener, passing the server at the holder's
 * current position.
 */
package app.server.list;

import android.view.View;

import com.tools.free.fast.privatevpn.ui.main.ConnServerEntity;

import java.util.Collection;

import kotlin.jvm.internal.Intrinsics;

public final class ServerClickListener implements View.OnClickListener {
    public final ServerAdapter adapter;
    public final ServerAdapter.ServerViewHolder holder;

    public ServerClickListener(ServerAdapter serverAdapter, ServerAdapter.ServerViewHolder serverViewHolder) {
        this.adapter = serverAdapter;
        this.holder = serverViewHolder;
    }

    @Override
    public final void onClick(View view) {
        // getAdapterPosition returns -1 (NO_POSITION) when the row has no position, for example
        // while it is being removed. That case, an empty list and any position past the end are
        // ignored, so a stale tap never indexes out of range.
        int position = this.holder.getAdapterPosition();
        if (position >= 0) {
            Collection<ConnServerEntity> collection = this.adapter.servers;
            if (!((collection == null || collection.isEmpty()) || position >= this.adapter.servers.size())) {
                ServerAdapter serverAdapter = this.adapter;
                ServerAdapter.OnServerSelectedListener onServerSelectedListener = serverAdapter.listener;
                ConnServerEntity connServerEntity = serverAdapter.servers.get(position);
                Intrinsics.checkNotNullExpressionValue(connServerEntity, "mList[pos]");
                onServerSelectedListener.onServerSelected(connServerEntity);
            }
        }
    }
}
