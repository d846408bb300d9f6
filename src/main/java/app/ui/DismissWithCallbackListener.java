package app.ui;

import android.view.View;

import m.b.k.f;
import m.b.k.m_2;

import p.m.a.a;

public final class DismissWithCallbackListener implements View.OnClickListener {
    public final f dialog;
    public final a dismissAction;

    public DismissWithCallbackListener(f dialog, a dismissAction) {
        this.dialog = dialog;
        this.dismissAction = dismissAction;
    }

    @Override
    public final void onClick(View view) {
        // The dialog is dismissed first and the action runs after it. Either one may be null and
        // is then skipped.
        m_2 current = this.dialog;
        if (current != null) {
            current.dismiss();
        }
        a action = this.dismissAction;
        if (action != null) {
            action.invoke();
        }
    }
}
