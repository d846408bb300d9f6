package unnamed

import ads.wrappers.base.AdCallback
import app.ads.loader.AdManager

/**
 * Forwards one ad event to target's handler, read when the event fires: index 0 shown, 1 clicked,
 * 2 dismissed, 3 reward. A null handler is skipped.
 */
open class AdEventForwarder(private val index: Int, private val target: AdCallback) : () -> Unit {
    override fun invoke() {
        when (index) {
            0 -> target.onShown
            1 -> target.onClicked
            2 -> target.onDismissed
            3 -> target.onReward
            else -> null
        }?.invoke()
    }
}

class BannerEventForwarder(index: Int, target: AdCallback) : AdEventForwarder(index, target)

class NativeEventForwarder(index: Int, target: AdCallback) : AdEventForwarder(index, target)

/** Forwards to the caller that the load callback delivers to. */
class LoadEventForwarder(index: Int, loadCallback: AdManager.LoadCallback) : AdEventForwarder(index, loadCallback.listener)
