/*
 * Loads ads for named ad positions, keeps loaded ones in a per-position cache sorted by priority,
 * and reports results to an AdCallback. loadAndShow first takes a cached ad. On a miss it makes
 * sure the ad config is parsed, from the remote value or else the bundled one, copies the
 * position's sorted ids and hands them to loadFromIds on the main thread. loadFromIds takes ids
 * one at a time and starts the matching load; each result comes back through CallbackForwarder to
 * LoadCallback. LoadCallback delivers the first ad, caches later ones and, on failure, tries the
 * cache and then the next id. adCache and the config id lists are touched under this object's
 * monitor, and preload fills the cache through the same path.
 */
package app.ads.loader

import android.app.Activity
import android.content.Context
import android.util.Base64
import ads.config.ConfigAd
import ads.config.ConfigId
import ads.wrappers.AdConfigManager
import ads.wrappers.base.AdCallback
import ads.wrappers.base.BaseAdWrapper
import ads.wrappers.impl.BannerAdWrapper
import ads.wrappers.impl.NativeAdWrapper
import app.config.store.RemoteConfigManager
import app.geo.AnalyticsTracker
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.rewarded.RewardedAd
import java.util.Collections
import java.util.LinkedList
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import unnamed.AdEventForwarder
import unnamed.BannerEventForwarder
import unnamed.LoadEventForwarder
import unnamed.NativeEventForwarder

/**
 * Implements CoroutineScope by delegating to scope, so coroutines launched on AdManager itself run
 * on the main dispatcher; the loads below are launched in GlobalScope instead.
 */
object AdManager : AdConfigManager(), CoroutineScope {

    private val scope: CoroutineScope = MainScope()
    private val adCache = HashMap<String, ArrayList<BaseAdWrapper?>>()

    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    /**
     * Appends ad under adPos, creating the list on first use, then re-sorts the whole list with
     * AdComparator so index 0 holds the highest priority. Duplicates and nulls are kept.
     */
    @Synchronized
    fun cacheAd(adPos: String, ad: BaseAdWrapper?) {
        var list = adCache[adPos]
        if (list == null) {
            list = ArrayList()
            adCache[adPos] = list
        }
        list.add(ad)
        Collections.sort(list, comparator)
    }

    /**
     * Removes and returns the head of adPos's list, which is the highest-priority cached ad.
     * Returns null when the position has no list or an empty one. A polled entry leaves the cache,
     * so that entry is not returned again.
     */
    @Synchronized
    fun pollAd(adPos: String): BaseAdWrapper? {
        val list = adCache[adPos]

        if (list == null || list.isEmpty()) {
            return null
        }

        return list.removeAt(0)
    }

    /**
     * Gives adListener one ad for adPos. A cached ad is handed over synchronously; with cacheOnly
     * set, a miss fails at once; otherwise the position's configured ids are loaded. forceRefresh
     * is passed to loadFromIds as its skipBanner argument.
     */
    fun loadAndShow(
        context: Context, adPos: String, adListener: AdCallback,
        cacheOnly: Boolean = false, forceRefresh: Boolean = false,
        autoShow: Boolean = false
    ) {
        val cache = pollAd(adPos)

        if (cache != null) {
            // The cached ad's shown, clicked, dismissed and reward callbacks are set to forwarders
            // bound to this adListener, each with its own index, before the ad is handed over.
            // adListener.delivered is not set on this path.
            cache.setOnShown(AdEventForwarder(0, adListener))
            cache.setOnClicked(AdEventForwarder(1, adListener))
            cache.setOnDismissed(AdEventForwarder(2, adListener))
            cache.setOnReward(AdEventForwarder(3, adListener))
            adListener.onLoaded(cache)
        } else if (cacheOnly) {
            adListener.onFailed("No Cache")
        } else {
            val ads: ConfigAd?
            synchronized(this) {
                // The config is parsed only while the shared config map is null or empty. Holding
                // the monitor keeps two callers from parsing at the same time. If parsing fails
                // the map stays empty, so the next call reads and parses again.
                if (AdConfigManager.cache.isNullOrEmpty()) {
                    var config = RemoteConfigManager.remoteConfig.getString("ad_config")
                    // Fall back to the bundled default config when the remote one is empty
                    if (config.isEmpty()) {
                        val bytes = Base64.decode(
                            "ewogICAgImFkQ2ZncyI6WwogICAgICAgIHsKICAgICAgICAgICAgIm5hbWUiOiJzdGFydCIsCiAgICAgICAgICAgICJpZHMiOlsKICAgICAgICAgICAgICAgIHsKICAgICAgICAgICAgICAgICAgICAic291cmNlTmFtZSI6ImFkbW9iIiwKICAgICAgICAgICAgICAgICAgICAidHlwZSI6ImlucyIsCiAgICAgICAgICAgICAgICAgICAgIndlaWdodCI6NCwKICAgICAgICAgICAgICAgICAgICAiaWQiOiJjYS1hcHAtcHViLTE1Mjk3NDc5NzIxMzc1ODYvNTQwNzMxNjk5NyIKICAgICAgICAgICAgICAgIH0sCiAgICAgICAgICAgICAgICB7CiAgICAgICAgICAgICAgICAgICAgInNvdXJjZU5hbWUiOiJhZG1vYiIsCiAgICAgICAgICAgICAgICAgICAgInR5cGUiOiJpbnMiLAogICAgICAgICAgICAgICAgICAgICJ3ZWlnaHQiOjMsCiAgICAgICAgICAgICAgICAgICAgImlkIjoiY2EtYXBwLXB1Yi0xNTI5NzQ3OTcyMTM3NTg2Lzg4NDU4NTIxNzUiCiAgICAgICAgICAgICAgICB9LAogICAgICAgICAgICAgICAgewogICAgICAgICAgICAgICAgICAgICJzb3VyY2VOYW1lIjoiYWRtb2IiLAogICAgICAgICAgICAgICAgICAgICJ0eXBlIjoiaW5zIiwKICAgICAgICAgICAgICAgICAgICAid2VpZ2h0IjoyLAogICAgICAgICAgICAgICAgICAgICJpZCI6ImNhLWFwcC1wdWItMTUyOTc0Nzk3MjEzNzU4Ni80MTk2MTY5NDk5IgogICAgICAgICAgICAgICAgfSwKICAgICAgICAgICAgICAgIHsKICAgICAgICAgICAgICAgICAgICAic291cmNlTmFtZSI6ImFkbW9iIiwKICAgICAgICAgICAgICAgICAgICAidHlwZSI6ImlucyIsCiAgICAgICAgICAgICAgICAgICAgIndlaWdodCI6MSwKICAgICAgICAgICAgICAgICAgICAiaWQiOiJjYS1hcHAtcHViLTE1Mjk3NDc5NzIxMzc1ODYvMzkwMjY2MzYzMiIKICAgICAgICAgICAgICAgIH0KICAgICAgICAgICAgXQogICAgICAgIH0sCiAgICAgICAgewogICAgICAgICAgICAibmFtZSI6ImhvbWUiLAogICAgICAgICAgICAiaWRzIjpbCiAgICAgICAgICAgICAgICB7CiAgICAgICAgICAgICAgICAgICAgInNvdXJjZU5hbWUiOiJhZG1vYiIsCiAgICAgICAgICAgICAgICAgICAgInR5cGUiOiJuYXYiLAogICAgICAgICAgICAgICAgICAgICJ3ZWlnaHQiOjMsCiAgICAgICAgICAgICAgICAgICAgImlkIjoiY2EtYXBwLXB1Yi0xNTI5NzQ3OTcyMTM3NTg2Lzc0MzYyMjQ3MDEiLAogICAgICAgICAgICAgICAgICAgICJjbG9zZVNpemUiOjAKICAgICAgICAgICAgICAgIH0sCiAgICAgICAgICAgICAgICB7CiAgICAgICAgICAgICAgICAgICAgInNvdXJjZU5hbWUiOiJhZG1vYiIsCiAgICAgICAgICAgICAgICAgICAgInR5cGUiOiJuYXYiLAogICAgICAgICAgICAgICAgICAgICJ3ZWlnaHQiOjIsCiAgICAgICAgICAgICAgICAgICAgImlkIjoiY2EtYXBwLXB1Yi0xNTI5NzQ3OTcyMTM3NTg2LzIwMDUxMTE2NTgiLAogICAgICAgICAgICAgICAgICAgICJjbG9zZVNpemUiOjAKICAgICAgICAgICAgICAgIH0sCiAgICAgICAgICAgICAgICB7CiAgICAgICAgICAgICAgICAgICAgInNvdXJjZU5hbWUiOiJhZG1vYiIsCiAgICAgICAgICAgICAgICAgICAgInR5cGUiOiJuYXYiLAogICAgICAgICAgICAgICAgICAgICJ3ZWlnaHQiOjEsCiAgICAgICAgICAgICAgICAgICAgImlkIjoiY2EtYXBwLXB1Yi0xNTI5NzQ3OTcyMTM3NTg2LzUzOTg1NzM1MTUiLAogICAgICAgICAgICAgICAgICAgICJjbG9zZVNpemUiOjAKICAgICAgICAgICAgICAgIH0KICAgICAgICAgICAgXQogICAgICAgIH0sCiAgICAgICAgewogICAgICAgICAgICAibmFtZSI6InJlcG9ydCIsCiAgICAgICAgICAgICJpZHMiOlsKICAgICAgICAgICAgICAgIHsKICAgICAgICAgICAgICAgICAgICAic291cmNlTmFtZSI6ImFkbW9iIiwKICAgICAgICAgICAgICAgICAgICAidHlwZSI6Im5hdiIsCiAgICAgICAgICAgICAgICAgICAgIndlaWdodCI6MywKICAgICAgICAgICAgICAgICAgICAiaWQiOiJjYS1hcHAtcHViLTE1Mjk3NDc5NzIxMzc1ODYvNDY1MzU1NTc5NiIsCiAgICAgICAgICAgICAgICAgICAgImNsb3NlU2l6ZSI6MAogICAgICAgICAgICAgICAgfSwKICAgICAgICAgICAgICAgIHsKICAgICAgICAgICAgICAgICAgICAic291cmNlTmFtZSI6ImFkbW9iIiwKICAgICAgICAgICAgICAgICAgICAidHlwZSI6Im5hdiIsCiAgICAgICAgICAgICAgICAgICAgIndlaWdodCI6MiwKICAgICAgICAgICAgICAgICAgICAiaWQiOiJjYS1hcHAtcHViLTE1Mjk3NDc5NzIxMzc1ODYvNjYwMzg0Mzk3NSIsCiAgICAgICAgICAgICAgICAgICAgImNsb3NlU2l6ZSI6MAogICAgICAgICAgICAgICAgfSwKICAgICAgICAgICAgICAgIHsKICAgICAgICAgICAgICAgICAgICAic291cmNlTmFtZSI6ImFkbW9iIiwKICAgICAgICAgICAgICAgICAgICAidHlwZSI6Im5hdiIsCiAgICAgICAgICAgICAgICAgICAgIndlaWdodCI6MSwKICAgICAgICAgICAgICAgICAgICAiaWQiOiJjYS1hcHAtcHViLTE1Mjk3NDc5NzIxMzc1ODYvMTA3NTE3MzM2MCIsCiAgICAgICAgICAgICAgICAgICAgImNsb3NlU2l6ZSI6MAogICAgICAgICAgICAgICAgfQogICAgICAgICAgICBdCiAgICAgICAgfSwKICAgICAgICB7CiAgICAgICAgICAgICJuYW1lIjoiY29ubmVjdCIsCiAgICAgICAgICAgICJpZHMiOlsKICAgICAgICAgICAgICAgIHsKICAgICAgICAgICAgICAgICAgICAic291cmNlTmFtZSI6ImFkbW9iIiwKICAgICAgICAgICAgICAgICAgICAidHlwZSI6ImlucyIsCiAgICAgICAgICAgICAgICAgICAgIndlaWdodCI6MywKICAgICAgICAgICAgICAgICAgICAiaWQiOiJjYS1hcHAtcHViLTE1Mjk3NDc5NzIxMzc1ODYvMTI3NjUwMDI5NSIKICAgICAgICAgICAgICAgIH0sCiAgICAgICAgICAgICAgICB7CiAgICAgICAgICAgICAgICAgICAgInNvdXJjZU5hbWUiOiJhZG1vYiIsCiAgICAgICAgICAgICAgICAgICAgInR5cGUiOiJpbnMiLAogICAgICAgICAgICAgICAgICAgICJ3ZWlnaHQiOjIsCiAgICAgICAgICAgICAgICAgICAgImlkIjoiY2EtYXBwLXB1Yi0xNTI5NzQ3OTcyMTM3NTg2LzIwMDA3NzIwNjQiCiAgICAgICAgICAgICAgICB9LAogICAgICAgICAgICAgICAgewogICAgICAgICAgICAgICAgICAgICJzb3VyY2VOYW1lIjoiYWRtb2IiLAogICAgICAgICAgICAgICAgICAgICJ0eXBlIjoiaW5zIiwKICAgICAgICAgICAgICAgICAgICAid2VpZ2h0IjoxLAogICAgICAgICAgICAgICAgICAgICJpZCI6ImNhLWFwcC1wdWItMTUyOTc0Nzk3MjEzNzU4Ni81NzQ4NDQ1Mzg3IgogICAgICAgICAgICAgICAgfQogICAgICAgICAgICBdCiAgICAgICAgfSwKICAgICAgICB7CiAgICAgICAgICAgICJuYW1lIjoicmV3YXJkIiwKICAgICAgICAgICAgImlkcyI6WwogICAgICAgICAgICAgICAgewogICAgICAgICAgICAgICAgICAgICJzb3VyY2VOYW1lIjoiYWRtb2IiLAogICAgICAgICAgICAgICAgICAgICJ0eXBlIjoicmV3YXJkIiwKICAgICAgICAgICAgICAgICAgICAid2VpZ2h0IjoyLAogICAgICAgICAgICAgICAgICAgICJpZCI6ImNhLWFwcC1wdWItMTUyOTc0Nzk3MjEzNzU4Ni80NDY0OTM2MjY5IgogICAgICAgICAgICAgICAgfSwKICAgICAgICAgICAgICAgIHsKICAgICAgICAgICAgICAgICAgICAic291cmNlTmFtZSI6ImFkbW9iIiwKICAgICAgICAgICAgICAgICAgICAidHlwZSI6InJld2FyZCIsCiAgICAgICAgICAgICAgICAgICAgIndlaWdodCI6MSwKICAgICAgICAgICAgICAgICAgICAiaWQiOiJjYS1hcHAtcHViLTE1Mjk3NDc5NzIxMzc1ODYvNDgzMjYwMTkyMiIKICAgICAgICAgICAgICAgIH0KICAgICAgICAgICAgXQogICAgICAgIH0sCiAgICAgICAgewogICAgICAgICAgICAibmFtZSI6InRvb2wiLAogICAgICAgICAgICAiaWRzIjpbCiAgICAgICAgICAgICAgICB7CiAgICAgICAgICAgICAgICAgICAgInNvdXJjZU5hbWUiOiJhZG1vYiIsCiAgICAgICAgICAgICAgICAgICAgInR5cGUiOiJpbnMiLAogICAgICAgICAgICAgICAgICAgICJ3ZWlnaHQiOjMsCiAgICAgICAgICAgICAgICAgICAgImlkIjoiY2EtYXBwLXB1Yi0xNTI5NzQ3OTcyMTM3NTg2Lzc2OTQ4MTk5NzgiLAogICAgICAgICAgICAgICAgICAgICJjbG9zZVNpemUiOjAKICAgICAgICAgICAgICAgIH0sCiAgICAgICAgICAgICAgICB7CiAgICAgICAgICAgICAgICAgICAgInNvdXJjZU5hbWUiOiJhZG1vYiIsCiAgICAgICAgICAgICAgICAgICAgInR5cGUiOiJpbnMiLAogICAgICAgICAgICAgICAgICAgICJ3ZWlnaHQiOjIsCiAgICAgICAgICAgICAgICAgICAgImlkIjoiY2EtYXBwLXB1Yi0xNTI5NzQ3OTcyMTM3NTg2LzIwNTkzNDk5MTciLAogICAgICAgICAgICAgICAgICAgICJjbG9zZVNpemUiOjAKICAgICAgICAgICAgICAgIH0sCiAgICAgICAgICAgICAgICB7CiAgICAgICAgICAgICAgICAgICAgInNvdXJjZU5hbWUiOiJhZG1vYiIsCiAgICAgICAgICAgICAgICAgICAgInR5cGUiOiJpbnMiLAogICAgICAgICAgICAgICAgICAgICJ3ZWlnaHQiOjEsCiAgICAgICAgICAgICAgICAgICAgImlkIjoiY2EtYXBwLXB1Yi0xNTI5NzQ3OTcyMTM3NTg2Lzc4ODY4NzA1OTciLAogICAgICAgICAgICAgICAgICAgICJjbG9zZVNpemUiOjAKICAgICAgICAgICAgICAgIH0KICAgICAgICAgICAgXQogICAgICAgIH0KICAgIF0KfQ==",
                            Base64.NO_WRAP
                        )
                        // The bundled config is stored Base64-encoded and is turned back into
                        // UTF-8 JSON text before parsing.
                        config = String(bytes, Charsets.UTF_8)
                    }
                    try {
                        // JSONObject throws on text that is not a JSON object, and that exception
                        // lands in the catch below along with any parser error.
                        AdConfigManager.Configs.AdConfigParser.parse(JSONObject(config))
                    } catch (e: Exception) {
                        // a malformed config leaves the config map empty
                    }
                }

                // This is looked up inside the lock, so the map is not read while another caller
                // is parsing.
                ads = AdConfigManager.cache[adPos]
            }

            // A position missing from the config fails at once, without starting any load.
            if (ads == null) {
                adListener.onFailed("Config is null")
            } else {
                // This is a fresh copy because loadFromIds and LoadCallback consume it by removing
                // ids from the front. Consuming the config's own list would empty it for later
                // calls.
                val ids = LinkedList<ConfigId>()

                val list = ads.ids
                // Under this object's monitor, as a preload may sort the same list meanwhile.
                synchronized(this) {
                    if (list.size > 1) {
                        // Orders the config's list in place with ConfigIdComparator, so the copy
                        // below is tried in that order.
                        list.sortWith(ConfigIdComparator())
                    }

                    ids.addAll(ads.ids)
                }
                // Loads are started on the main thread, whichever thread called loadAndShow;
                // preload calls this from a GlobalScope coroutine.
                GlobalScope.launch(Dispatchers.Main) {
                    loadFromIds(context, adPos, ids, adListener, forceRefresh)
                }
            }
        }

    }

    /**
     * Adapts the two-argument result callbacks of the load listeners to LoadCallback, ignoring the
     * message. Every index used in loadFromIds (0 to 3) leads to onAdLoaded, so all four behave
     * the same; any other index throws.
     */
    private class CallbackForwarder(private val index: Int, private val loadCallback: LoadCallback) : Function2<BaseAdWrapper?, String, Unit> {
        override fun invoke(ad: BaseAdWrapper?, msg: String) {
            when (index) {
                0, 1, 2, 3 -> {
                    loadCallback.onAdLoaded(ad)
                }
                else -> throw NullPointerException()
            }
        }
    }

    /**
     * Collects the outcome of one load attempt for adPos. It shares list with loadFromIds, so
     * after a failure the next attempt continues with the ids not yet tried. It calls
     * listener.onLoaded only while listener.delivered is false, and sets that flag first.
     */
    class LoadCallback(
        val listener: AdCallback,
        private val adPos: String,
        private val context: Context,
        private val list: LinkedList<ConfigId>
    ) : (BaseAdWrapper?, Boolean) -> Unit {
        fun onAdLoaded(ad: BaseAdWrapper?) {
            // A null ad is treated as a failed attempt.
            if (ad == null) {
                // Once the listener has been given an ad, failures are dropped: no further ids are
                // tried and onFailed is not called.
                if (!listener.delivered) {
                    val preCache =
                        pollAd(adPos)
                    // Before the next id is loaded, a cached ad for the same position is used if
                    // one exists. Its callbacks are pointed at this LoadCallback rather than at
                    // the listener.
                    if (preCache != null) {
                        preCache.setOnShown(LoadEventForwarder(0, this))
                        preCache.setOnClicked(LoadEventForwarder(1, this))
                        preCache.setOnDismissed(LoadEventForwarder(2, this))
                        preCache.setOnReward(LoadEventForwarder(3, this))

                        listener.delivered = true
                        listener.onLoaded(preCache)
                    } else {
                        // Tries the next id from the shared list. skipBanner takes its default
                        // false here, so a banner id is loaded on this path. An empty list ends in
                        // onFailed.
                        loadFromIds(context, adPos, list, listener)
                    }

                }
                return
            }

            // A successful load that arrives after delivery is kept in the cache for adPos rather
            // than handed out.
            if (listener.delivered) {
                cacheAd(adPos, ad)
            } else {
                listener.delivered = true
                listener.onLoaded(ad)
            }
        }

        /**
         * The Boolean argument is ignored; any call counts as a load result.
         */
        override fun invoke(p1: BaseAdWrapper?, p2: Boolean) {
            onAdLoaded(p1)
        }
    }

    /**
     * Orders cached ads by descending config.priority, and reports any pair with a null as equal.
     * Example: priorities 1 and 3 give -1 * (1 compareTo 3) = 1, so the priority-3 ad sorts first.
     */
    object AdComparator : Comparator<BaseAdWrapper?> {
        override fun compare(a: BaseAdWrapper?, b: BaseAdWrapper?): Int {
            return if (a != null && b != null) {
                -1 * a.config.priority.compareTo(b.config.priority)
            } else {
                0
            }
        }
    }

    private val comparator: Comparator<BaseAdWrapper?> = AdComparator

    /**
     * Takes the first id off list and starts its load. It recurses to the next id when this id
     * cannot be used: a platform other than "admob", an unknown type, a rewarded id without an
     * Activity context, or a banner while skipBanner is set. Recursion depth is bounded by the
     * list size. Every recursive call here uses the default skipBanner false, so the flag only
     * affects the id taken in this call.
     */
    fun loadFromIds(
        context: Context, adPos: String, list: LinkedList<ConfigId>,
        listener: AdCallback, skipBanner: Boolean = false
    ) {

        // An empty list ends the chain with onFailed, whether it was empty from the start or every
        // id has been used up.
        if (list.isEmpty()) {
            listener.onFailed("No ids config")
            return
        }

        val id = list.removeAt(0)
        if (id.platform != "admob") {
            loadFromIds(context, adPos, list, listener)
            return
        }

        // One LoadCallback is made per attempt, and all of them share listener and list, so the
        // chain's state lives in those two objects.
        val loadCallback = LoadCallback(listener, adPos, context, list)

        when (id.type) {
            "ins" -> {
                val callback = CallbackForwarder(1, loadCallback)
                // InterstitialAd.load returns at once; InterstitialLoadListener is given callback,
                // which is the route back to LoadCallback.
                InterstitialAd.load(
                    context,
                    id.id,
                    AdRequest.Builder().build(),
                    InterstitialLoadListener(callback, adPos, id, listener)
                )
            }
            "nav" -> {
                val callback = CallbackForwarder(0, loadCallback)

                // The wrapper is created before the load so that the loader's AdListener and
                // NativeLoadListener both act on it. Load errors go through ErrorMessageCallback
                // to callback. Only shown, clicked and dismissed are wired here, with no reward
                // callback.
                val adWrapper = NativeAdWrapper(adPos, id)
                adWrapper.onFailed = ErrorMessageCallback(callback)

                adWrapper.setOnShown(NativeEventForwarder(0, listener))
                adWrapper.setOnClicked(NativeEventForwarder(1, listener))
                adWrapper.setOnDismissed(NativeEventForwarder(2, listener))

                val adLoader = AdLoader.Builder(context, id.id)
                // The AdChoices icon is placed top-left, and adWrapper.adListener receives the
                // loader's ad events.
                adLoader.forNativeAd(NativeLoadListener(adWrapper, callback))
                    .withAdListener(adWrapper.adListener)
                    .withNativeAdOptions(
                        NativeAdOptions.Builder()
                            .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_LEFT).build()
                    )
                    .build()
                    .loadAd(AdRequest.Builder().build())
            }
            "reward" -> {
                val callback = CallbackForwarder(2, loadCallback)
                // A rewarded ad is requested only with an Activity context; otherwise the next id
                // is tried.
                if (context is Activity) {
                    RewardedAd.load(
                        context,
                        id.id,
                        AdRequest.Builder().build(),
                        RewardedLoadListener(callback, adPos, id, listener)
                    )
                } else loadFromIds(context, adPos, list, listener)
            }
            "ban" -> {
                // This is set when loadAndShow was called with forceRefresh, as preload does, so a
                // banner at the head of the ids is passed over.
                if (skipBanner) {
                    loadFromIds(context, adPos, list, listener)
                    return
                }

                val callback = CallbackForwarder(3, loadCallback)
                // The view is built and given the fixed medium-rectangle size before the unit id
                // is set and the load starts.
                val adView = AdView(context)
                adView.setAdSize(AdSize.MEDIUM_RECTANGLE)
                adView.adUnitId = id.id

                val adWrapper = BannerAdWrapper(adPos, id)
                // The banner wrapper is given AdLoadedCallback, with the view and callback, for
                // success, and MessageCallback, with callback, for failure.
                adWrapper.onLoaded = AdLoadedCallback(adWrapper, adView, callback)
                adWrapper.onFailed = MessageCallback(callback)

                adWrapper.setOnShown(BannerEventForwarder(0, listener))
                adWrapper.setOnClicked(BannerEventForwarder(1, listener))
                adWrapper.setOnDismissed(BannerEventForwarder(2, listener))

                // The listener is attached before loadAd, so the view's load events reach the
                // wrapper.
                adView.adListener = adWrapper.adListener
                adView.loadAd(AdRequest.Builder().build())
            }
            else -> loadFromIds(context, adPos, list, listener)
        }
    }

    /**
     * Each of the four track functions logs one analytics event, with the ad position as the
     * ad_pos parameter.
     */
    fun trackShown(pos: String) = AnalyticsTracker.instance.logEventWithParam("ad_shown", "ad_pos", pos)

    fun trackClicked(pos: String) = AnalyticsTracker.instance.logEventWithParam("ad_clicked", "ad_pos", pos)

    fun trackDismissed(pos: String) = AnalyticsTracker.instance.logEventWithParam("ad_dismissed", "ad_pos", pos)

    fun trackReward(pos: String) = AnalyticsTracker.instance.logEventWithParam("ad_reward", "ad_pos", pos)

    /**
     * Fills the cache for adPos in the background unless it already holds an ad; the emptiness
     * check runs under the monitor.
     */
    fun preload(context: Context, adPos: String) {
        if (synchronized(this) { adCache[adPos]?.isNotEmpty() == true }) {
            return
        }

        // GlobalScope.launch without a dispatcher runs on Dispatchers.Default, and loadAndShow
        // then moves the loading itself to the main thread.
        GlobalScope.launch {
            loadAndShow(context, adPos, object : AdCallback() {
                override fun onLoaded(ad: BaseAdWrapper?) {
                    // The loaded ad is stored rather than shown. forceRefresh = true makes
                    // loadFromIds skip a banner at the head of the ids.
                    cacheAd(adPos, ad!!)
                }
            }, forceRefresh = true)
        }
    }

}
