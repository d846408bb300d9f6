/*
 * Turns a (Boolean) -> Unit callback into resuming a suspended coroutine with the received value.
 */
package app.connect.ui

import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

internal class BoolResultAction(
    private val continuation: CancellableContinuation<Boolean>
) : (Boolean) -> Unit {

    override fun invoke(allowed: Boolean) {
        continuation.resume(allowed)
    }
}
