package app.ui;

import android.view.View;

import m.b.k.f;

import p.m.a.a;

public final class DismissListener implements View.OnClickListener {
    public final f dialog;
    public final a dismissAction;

    public DismissListener(f dialog, a dismissAction) {
        this.dialog = dialog;
        this.dismissAction = dismissAction;
    }

    @Override
    public final void onClick(View view) {
        // Unlike DismissWithCallbackListener, dialog is not null-checked here. The optional action
        // runs after dismissal.
        this.dialog.dismiss();
        a action = this.dismissAction;
        if (action != null) {
            action.invoke();
        }
    }
}
