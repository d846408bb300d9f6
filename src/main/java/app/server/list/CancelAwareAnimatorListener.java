/*
 * Runs the end callback only for animations that finish on their own; a cancel sets a flag that
 * suppresses the callback in the end event that follows it.
 */
package app.server.list;

import android.animation.Animator;

import org.jetbrains.annotations.Nullable;

import kotlin.jvm.functions.Function0;

/**
 * 动画监听器：动画被取消后，结束时不执行回调
 * 需要注意：
 *     执行 Animator#cancel() 方法也会导致 onAnimationEnd 被调用
 */
public final class CancelAwareAnimatorListener implements Animator.AnimatorListener {
    /**
     * Never reset, so once an instance has seen a cancel it stays silent; if it is reused on a
     * fresh animator, onEnd will not run.
     */
    public boolean cancelled;
    public final Function0 onEnd;

    /**
     * 构造方法
     * @param onEnd  结束动画时的调用
     */
    public CancelAwareAnimatorListener(Function0 onEnd) {
        this.onEnd = onEnd;
    }

    /**
     * 处理取消动画时的调用
     */
    @Override
    public void onAnimationCancel(@Nullable Animator animator) {
        cancelled = true;
    }

    /**
     * 处理结束动画时的调用
     */
    @Override
    public void onAnimationEnd(@Nullable Animator animator) {
        if (!cancelled) {
            onEnd.invoke();
        }
    }

    @Override
    public void onAnimationRepeat(@Nullable Animator animator) {
    }

    @Override
    public void onAnimationStart(@Nullable Animator animator) {
    }
}
