/*
 * Click handler that dismisses its dialog first and then runs the optional action; with a null
 * action the click only closes the dialog.
 */
package app.ui;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import kotlin.jvm.functions.Function0;

public final class DismissListener implements View.OnClickListener {
    public final AlertDialog dialog;
    public final Function0 dismissAction;

    public DismissListener(AlertDialog dialog, Function0 dismissAction) {
        this.dialog = dialog;
        this.dismissAction = dismissAction;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
        Function0 action = this.dismissAction;
        if (action != null) {
            action.invoke();
        }
    }
}
