/*
 * Turns a list callback into a suspended Boolean. A non-empty list opens the sub-app dialog, and
 * the coroutine stays suspended until that dialog reports its choice through BoolResultAction.
 */
package app.connect.ui

import kotlinx.coroutines.CancellableContinuation
import java.util.ArrayList
import kotlin.coroutines.resume

internal class ListCheckAction(
    private val continuation: CancellableContinuation<Boolean>,
    private val dialogHost: ConnectPresenter
) : (ArrayList<*>?) -> Unit {

    override fun invoke(list: ArrayList<*>?) {
        if (list.isNullOrEmpty()) {
            continuation.resume(false)   // 列表为空 → 直接返回 false
        } else {
            dialogHost.appSelector.showSubappDialog(list, BoolResultAction(continuation))
        }
    }
}
