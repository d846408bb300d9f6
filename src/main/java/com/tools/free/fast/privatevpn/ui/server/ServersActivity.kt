/*
 * Lists servers in a three-column grid. Servers are fetched from ServerRepository while a loading
 * overlay is shown. Picking a server returns it to the caller under "server_key" and closes the
 * screen. Every back path sets MainActivity.rewardPending first, and the "tool" ad slot is
 * preloaded.
 */
package com.tools.free.fast.privatevpn.ui.server

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.viewbinding.ViewBinding
import app.ads.loader.AdManager
import app.binding.RecyclerLayoutBinding
import app.server.list.ServerAdapter
import app.server.list.ServerRepository
import com.tools.free.fast.privatevpn.App
import com.tools.free.fast.privatevpn.base.BaseActivity
import com.tools.free.fast.privatevpn.ui.main.ConnServerEntity
import com.tools.free.fast.privatevpn.ui.main.MainActivity

class ServersActivity : BaseActivity() {

    private val b: RecyclerLayoutBinding get() = binding as RecyclerLayoutBinding

    override fun inflateBinding(): ViewBinding =
        RecyclerLayoutBinding.inflate(layoutInflater)

    /**
     * Hiding only sets the overlay to GONE and leaves the progress view as it is.
     */
    private inline fun ServersActivity.setLoading(show: Boolean) {
        if (show) {
            b.overlay.visibility = View.VISIBLE
            b.progress.show()
        } else {
            b.overlay.visibility = View.GONE
        }
    }

    override fun onBackPressed() {
        // The flag is set before super.onBackPressed finishes the screen. The back image at the
        // bottom also routes here, so both ways out set it.
        MainActivity.rewardPending = true
        super.onBackPressed()
    }

    private val itemClickListener = object : ServerAdapter.OnServerSelectedListener {
        override fun onServerSelected(entity: ConnServerEntity) {
            // The caller reads the chosen entity from the result extras with the key "server_key".
            // putSerializable only accepts Serializable values.
            setResult(
                Activity.RESULT_OK,
                Intent().apply {
                    putExtras(Bundle().apply { putSerializable("server_key", entity) })
                }
            )
            finish()
        }
    }

    /**
     * Property initializers run top to bottom, so itemClickListener must stay above this line or
     * the adapter would be given null.
     */
    private val adapter = ServerAdapter(this, itemClickListener)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        with(b.recyclerView) {
            layoutManager = GridLayoutManager(this@ServersActivity, 3)
            adapter = this@ServersActivity.adapter
        }

        setLoading(true)
        // The loading state is cleared whenever the callback runs. A null or empty list keeps the
        // adapter's current items instead of wiping them.
        ServerRepository.fetchServers(
            { list ->
                setLoading(false)
                if (!list.isNullOrEmpty()) {
                    adapter.servers.clear()
                    adapter.servers.addAll(list)
                    adapter.notifyDataSetChanged()
                }
            },
            8000L
        )

        b.backImage.setOnClickListener { onBackPressed() }
        AdManager.preload(App.getInstance(), "tool")
    }
}
