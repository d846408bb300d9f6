/*
 * Resumes a suspended coroutine with a callback's Boolean. The callback must fire only once,
 * because a second resume throws.
 */
package app.connect.ui

import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class BoolResumeAction(
    private val continuation: CancellableContinuation<Boolean>
) : (Boolean) -> Unit {

    override fun invoke(allowed: Boolean) {
        continuation.resume(allowed)   // 仅恢复协程，不做额外逻辑
    }
}
