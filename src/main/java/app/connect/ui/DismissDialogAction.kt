/*
 * Click handler that opens the store listing for the activity's own package, then dismisses the
 * presenter's current dialog if it is not null.
 */
package app.connect.ui

import android.app.Dialog
import app.store.StoreLauncher
import com.tools.free.fast.privatevpn.ui.main.MainActivity

class DismissDialogAction(
    private val dialogHost: ConnectPresenter,
    private val activity: MainActivity
) : () -> Unit {
    override fun invoke() {
        val packageName = activity.packageName
        StoreLauncher.openStoreListing(packageName)
        val dialog: Dialog? = dialogHost.dialog
        dialog?.dismiss()
    }
}
