/*
 * Uses the same order as DismissListener, dismissing and then running the optional action, but
 * skips a null dialog and still runs the action.
 */
package app.ui;

import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;

import kotlin.jvm.functions.Function0;

public final class DismissWithCallbackListener implements View.OnClickListener {
    public final AlertDialog dialog;
    public final Function0 dismissAction;

    public DismissWithCallbackListener(AlertDialog dialog, Function0 dismissAction) {
        this.dialog = dialog;
        this.dismissAction = dismissAction;
    }

    @Override
    public final void onClick(View view) {
        // The dialog is read through its AppCompatDialog supertype, which is enough for dismiss.
        AppCompatDialog current = this.dialog;
        if (current != null) {
            current.dismiss();
        }
        Function0 action = this.dismissAction;
        if (action != null) {
            action.invoke();
        }
    }
}
