package app.server.list;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;

import org.jetbrains.annotations.NotNull;

import p.m.a.l_2;
import p.m.b.h;

public final class AuthCompleteListener<TResult> implements OnCompleteListener<AuthResult> {
    public final l_2 onResult;

    public AuthCompleteListener(l_2 onResult) {
        this.onResult = onResult;
    }

    @Override
    public final void onComplete(@NotNull Task<AuthResult> task) {
        h.e(task, "it");
        // Only success or failure is reported, as a boolean. The cause in a failed task is not
        // passed on.
        if (task.isSuccessful()) {
            this.onResult.invoke(true);
        } else {
            this.onResult.invoke(false);
        }
    }
}
