package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.tools.free.fast.privatevpn.R;

/**
 * Holds only a root layout and one ProgressBar; a() always returns the root, never the bar.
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
        return bind(inflater.inflate(R.layout.activity_splash, null, false));
    }

    // Looks up each view in turn; on the first miss, id names it in the exception.
    @NonNull
    public static ProgressLayoutBinding bind(@NonNull View view) {
        int id;
        missingId: {
            id = R.id.progress_bar;
            ProgressBar progressBar = view.findViewById(id);
            if (progressBar == null) break missingId;
            return new ProgressLayoutBinding((ConstraintLayout) view, progressBar);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(
                view.getResources().getResourceName(id)));
    }

    @Override // ViewBinding
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
