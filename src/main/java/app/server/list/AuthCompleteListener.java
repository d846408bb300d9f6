/*
 * Adapts the completion of a Firebase auth task to a single boolean callback: true when the task
 * succeeded, false for a failed or cancelled task.
 */
package app.server.list;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class AuthCompleteListener<TResult> implements OnCompleteListener<AuthResult> {
    public final Function1 onResult;

    public AuthCompleteListener(Function1 onResult) {
        this.onResult = onResult;
    }

    @Override
    public final void onComplete(@NotNull Task<AuthResult> task) {
        // A null task throws here, before onResult is ever called.
        Intrinsics.checkNotNullParameter(task, "it");
        if (task.isSuccessful()) {
            this.onResult.invoke(true);
        } else {
            this.onResult.invoke(false);
        }
    }
}
