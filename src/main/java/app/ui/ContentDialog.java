/*
 * Builds and shows a themed message dialog with a text body, a confirm button and an optional
 * cancel button, and returns it to the caller. Each button dismisses the dialog and then runs its
 * optional callback through DismissListener or DismissWithCallbackListener.
 */
package app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.tools.free.fast.privatevpn.R;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class ContentDialog {
    public static final ContentDialog instance = new ContentDialog();

    /**
     * Mask bits choose defaults: 4 makes it cancelable, 8 shows the cancel button, 16 drops the
     * confirm callback and 32 drops the cancel callback. Mask 48 keeps the passed flags but drops
     * both callbacks.
     */
    public static Dialog showContentDialog$default(ContentDialog contentDialog, Activity activity, String content, boolean cancelable, boolean showCancel, Function0 onConfirm, Function0 onCancel, int mask) {
        if ((mask & 4) != 0) {
            cancelable = true;
        }
        if ((mask & 8) != 0) {
            showCancel = true;
        }
        if ((mask & 16) != 0) {
            onConfirm = null;
        }
        if ((mask & 32) != 0) {
            onCancel = null;
        }
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(content, "content");
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.ContentDialogTheme);
        builder.setCancelable(cancelable);
        builder.setView(R.layout.dialog_content);
        AlertDialog dialog = builder.create();
        // The dialog is shown before the lookups because an AlertDialog's content views can only
        // be found with findViewById after it has been created on show.
        dialog.show();
        TextView contentView = (TextView) dialog.findViewById(R.id.tv_content);
        if (contentView != null) {
            contentView.setText(content);
        }
        TextView cancelView = (TextView) dialog.findViewById(R.id.tv_cancel);
        if (cancelView != null) {
            cancelView.setVisibility(showCancel ? View.VISIBLE : View.GONE);
        }
        if (cancelView != null) {
            // The cancel button dismisses the dialog, then runs onCancel.
            cancelView.setOnClickListener(new DismissWithCallbackListener(dialog, onCancel));
        }
        TextView confirmView = (TextView) dialog.findViewById(R.id.tv_confirm);
        if (confirmView != null) {
            confirmView.setOnClickListener(new DismissListener(dialog, onConfirm));
        }
        // A touch outside never closes the dialog, even when cancelable lets the back key close
        // it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Intrinsics.checkNotNullExpressionValue(dialog, "dialog");
        return dialog;
    }
}
