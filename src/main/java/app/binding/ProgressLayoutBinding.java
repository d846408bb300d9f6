/*
 * Binds the activity_splash layout, which here exposes one ProgressBar under a ConstraintLayout
 * root. inflate creates the tree without a parent, and bind casts the root and fetches
 * progress_bar by id through Views.require.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.tools.free.fast.privatevpn.R;

/**
 * Holds only a root layout and one ProgressBar; getRoot() always returns the root, never the bar.
 */
public final class ProgressLayoutBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ProgressBar progressBar;

    public ProgressLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull ProgressBar progressBar) {
        this.rootView = rootView;
        this.progressBar = progressBar;
    }

    @NonNull
    public static ProgressLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // The splash layout is inflated detached (null parent, attachToRoot false), so nothing is
        // shown until the caller attaches getRoot().
        return bind(inflater.inflate(R.layout.activity_splash, null, false));
    }

    @NonNull
    public static ProgressLayoutBinding bind(@NonNull View view) {
        return new ProgressLayoutBinding((ConstraintLayout) view,
                Views.require(view, R.id.progress_bar));
    }

    @Override // ViewBinding
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
