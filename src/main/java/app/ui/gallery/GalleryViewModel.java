/*
 * Holds the gallery screen's text, set once at construction to a fixed string; observers get the
 * read-only text, which is the same MutableLiveData object.
 */
package app.ui.gallery;

import androidx.lifecycle.LiveData;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import org.jetbrains.annotations.NotNull;

public final class GalleryViewModel extends ViewModel {
    public final MutableLiveData<String> mutableText;
    @NotNull
    public final LiveData<String> text;

    public GalleryViewModel() {
        MutableLiveData<String> liveData = new MutableLiveData<>();
        // setValue runs during construction, so the ViewModel has to be created on the main
        // thread.
        liveData.setValue("This is gallery Fragment");
        this.mutableText = liveData;
        this.text = this.mutableText;
    }
}
