package app.ads.loader

import ads.wrappers.base.BaseAdWrapper

/** Reports a load failure to callback as (null, msg). */
open class MessageCallback(private val callback: (BaseAdWrapper?, String) -> Unit) : (String) -> Unit {
    override fun invoke(msg: String) {
        callback(null, msg)
    }
}

class ErrorMessageCallback(callback: (BaseAdWrapper?, String) -> Unit) : MessageCallback(callback)
