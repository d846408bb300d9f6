/*
 * Copies an animator's integer value onto the splash screen's progress bar on every update.
 */
package app.server.list;

import android.animation.ValueAnimator;
import android.widget.ProgressBar;

import app.binding.ProgressLayoutBinding;

import com.tools.free.fast.privatevpn.ui.server.SplashActivity;

import kotlin.jvm.internal.Intrinsics;

public final class SplashProgressListener implements ValueAnimator.AnimatorUpdateListener {
    public final SplashActivity activity;

    public SplashProgressListener(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        Intrinsics.checkNotNullExpressionValue(valueAnimator, "it");
        Object animatedValue = valueAnimator.getAnimatedValue();
        // Non-Integer values, such as those from a float animator, become null and are skipped; an
        // Integer value of 40 sets the bar's progress to 40.
        if (!(animatedValue instanceof Integer)) {
            animatedValue = null;
        }
        Integer num = (Integer) animatedValue;
        if (num != null) {
            // The activity's binding is cast to ProgressLayoutBinding, so the activity must be
            // using that layout.
            ProgressBar progressBar = ((ProgressLayoutBinding) this.activity.getBinding()).progressBar;
            Intrinsics.checkNotNullExpressionValue(progressBar, "binding.progressBar");
            progressBar.setProgress(num.intValue());
        }
    }
}
