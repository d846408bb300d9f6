package com.tools.free.fast.privatevpn

object ListCallback : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        // p1 must be an ArrayList; null or any other type makes this cast throw.
        val servers = p1 as ArrayList<*>
    }
}
