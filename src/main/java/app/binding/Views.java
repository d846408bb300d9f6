package app.binding;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * The bindings' view lookup: a view the layout lacks is an error that names its id.
 */
final class Views {
    private Views() {
    }

    @NonNull
    static <T extends View> T require(@NonNull View root, int id) {
        T view = root.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(
                    root.getResources().getResourceName(id)));
        }
        return view;
    }
}
