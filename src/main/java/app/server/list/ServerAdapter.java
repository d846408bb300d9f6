/*
 * Shows a RecyclerView list of servers, with a country flag and a "code - city" label on each row.
 * onCreateViewHolder inflates a row and attaches a ServerClickListener that reads this adapter's
 * servers list. Clicks and binding therefore share the same list. servers is public and can be
 * changed by callers; getItemCount, binding and clicks read it live.
 */
package app.server.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ads.flags.CountryFlags;

import com.tools.free.fast.privatevpn.R;
import com.tools.free.fast.privatevpn.ui.main.ConnServerEntity;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.Intrinsics;

public final class ServerAdapter extends RecyclerView.Adapter {
    @NotNull
    public final Context context;
    public final OnServerSelectedListener listener;
    /**
     * Starts empty, so the list shows no rows until a caller fills it.
     */
    public ArrayList<ConnServerEntity> servers;

    /**
     * Looks up the flag and name views once per row, so binding only has to set their content.
     */
    public final class ServerViewHolder extends RecyclerView.ViewHolder {
        @NotNull
        public final ImageView flagView;
        @NotNull
        public TextView nameView;

        public ServerViewHolder(@NotNull View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "itemView");
            View flag = view.findViewById(R.id.img_flag);
            Intrinsics.checkNotNullExpressionValue(flag, "itemView.findViewById(R.id.img_flag)");
            this.flagView = (ImageView) flag;
            View name = view.findViewById(R.id.tv_name);
            Intrinsics.checkNotNullExpressionValue(name, "itemView.findViewById(R.id.tv_name)");
            this.nameView = (TextView) name;
        }
    }

    public interface OnServerSelectedListener {
        void onServerSelected(@NotNull ConnServerEntity connServerEntity);
    }

    public ServerAdapter(@NotNull Context context, @NotNull OnServerSelectedListener onServerSelectedListener) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(onServerSelectedListener, "listener");
        this.context = context;
        this.listener = onServerSelectedListener;
        this.servers = new ArrayList<>();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        return this.servers.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ServerViewHolder serverViewHolder = (ServerViewHolder) viewHolder;
        Intrinsics.checkNotNullParameter(serverViewHolder, "holder");
        // An out-of-range position, such as 5 with 3 servers, leaves the row unchanged instead of
        // throwing.
        if (position >= 0 && position < this.servers.size()) {
            ConnServerEntity item = this.servers.get(position);
            Intrinsics.checkNotNullExpressionValue(item, "mList[position]");
            ConnServerEntity connServerEntity = item;
            ImageView imageView = serverViewHolder.flagView;
            // The flag image is chosen from the country code; code "US" with city "Dallas" gives
            // the label "US - Dallas".
            imageView.setImageResource(CountryFlags.getFlagResId(connServerEntity.getCountryCode()));
            serverViewHolder.nameView.setText(connServerEntity.getCountryCode() + " - " + connServerEntity.getCityName());
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        // Passing false for attachToRoot lets RecyclerView add the row itself, while the parent
        // still supplies the layout params.
        View inflate = LayoutInflater.from(this.context).inflate(R.layout.item_server, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "view");
        ServerViewHolder serverViewHolder = new ServerViewHolder(inflate);
        // The listener holds the holder rather than a position, so each click resolves the row's
        // current adapter position.
        inflate.setOnClickListener(new ServerClickListener(this, serverViewHolder));
        return serverViewHolder;
    }
}
