/*
 * Holds the slideshow screen's text as LiveData, set once to a fixed string when the model is
 * built; text and mutableText are the same object, and text only exposes it read-only.
 */
package app.core.shared.lib.main.ui.slideshow;

import androidx.lifecycle.LiveData;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import org.jetbrains.annotations.NotNull;

public final class SlideshowViewModel extends ViewModel {
    public final MutableLiveData<String> mutableText;
    @NotNull
    public final LiveData<String> text;

    public SlideshowViewModel() {
        MutableLiveData<String> liveData = new MutableLiveData<>();
        liveData.setValue("This is slideshow Fragment");
        this.mutableText = liveData;
        this.text = this.mutableText;
    }
}
