/*
 * Adapts a Kotlin Function0 to a Play services OnCompleteListener of Boolean. onComplete receives
 * the finished task and invokes the stored callback only when the task succeeded.
 */
package app.config.store;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;

/**
 * Task 가 끝나면 호출되는 "완료 리스너"입니다.
 * Task 가 성공했을 때만 콜백을 호출합니다.
 */
public final class TaskCompleteListener<TResult> implements OnCompleteListener<Boolean> {
    public final Function0 callback;

    public TaskCompleteListener(Function0 callback) {
        this.callback = callback;
    }

    @Override // com.google.android.gms.tasks.OnCompleteListener
    public final void onComplete(@NotNull Task<Boolean> it) {
        // Throws if the task argument is null, before the callback is considered.
        Intrinsics.checkNotNullParameter(it, "it");
        // isSuccessful is false for both failed and cancelled tasks. The Boolean result is never
        // read, so a successful task whose result is false still triggers the callback.
        if (it.isSuccessful()) {
            this.callback.invoke();
        }
    }
}
