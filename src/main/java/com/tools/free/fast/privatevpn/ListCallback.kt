package com.tools.free.fast.privatevpn

object ListCallback : (Any?) -> Unit {
    override fun invoke(list: Any?) {
        // list must be an ArrayList; null or any other type makes this cast throw.
        val servers = list as ArrayList<*>
    }
}
