package app.ui.gallery;

import androidx.lifecycle.LiveData;

import m.o.q_2;
import m.o.w;

import org.jetbrains.annotations.NotNull;

public final class GalleryViewModel extends w {
    public final q_2<String> mutableText;
    @NotNull
    public final LiveData<String> text;

    /**
     * The mutable holder is exposed only as read-only text, seeded with a fixed placeholder
     * string.
     */
    public GalleryViewModel() {
        q_2<String> liveData = new q_2<>();
        liveData.h("This is gallery Fragment");
        this.mutableText = liveData;
        this.text = this.mutableText;
    }
}
