/*
 * Passed to remote config setup; each call reinitializes the ad configuration manager.
 */
package com.tools.free.fast.privatevpn

import ads.wrappers.AdConfigManager

object ResetAction : () -> Unit {
    override fun invoke() {
        AdConfigManager.instance.init()
    }
}
