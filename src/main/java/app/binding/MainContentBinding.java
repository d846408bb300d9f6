/*
 * Holds typed references to the views of the main_content layout, looked up once in bind so a
 * screen never searches the view tree again. inflate creates the layout without a parent and hands
 * it to bind. bind casts the root to ConstraintLayout and fetches each child through
 * Views.require, which throws with the id's name when the layout lacks it. A layout edit that
 * drops or renames an id therefore fails at binding time, not at first use. The native ad slot is
 * itself a nested binding, built from its container view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.tools.free.fast.privatevpn.R;
import com.tools.free.fast.privatevpn.widget.ConnectLayout;
import com.tools.free.fast.privatevpn.widget.GuideView;

/**
 * The main screen inside the drawer: connect button, state, server row, traffic, ads and the
 * first-open guide.
 */
public final class MainContentBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;
    @NonNull
    public final ImageView menuImage;          // opens the drawer
    @NonNull
    public final ConnectLayout connectLayout;  // the connect button
    @NonNull
    public final TextView tvState;
    @NonNull
    public final View layoutServer;            // clickable server row
    @NonNull
    public final ImageView imgServerFlag;
    @NonNull
    public final TextView tvServer;
    @NonNull
    public final TextView tvUpload;
    @NonNull
    public final TextView tvDownload;
    @NonNull
    public final FrameLayout bannerContainer;  // banner ads
    @NonNull
    public final NativeAdLayoutBinding nativeAd;
    @NonNull
    public final GuideView guideView;          // gone until the first-open guide shows

    /**
     * Only stores the references; every lookup and check happens in bind, so a direct caller must
     * pass views taken from the same layout.
     */
    public MainContentBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView menuImage,
            @NonNull ConnectLayout connectLayout, @NonNull TextView tvState,
            @NonNull View layoutServer, @NonNull ImageView imgServerFlag,
            @NonNull TextView tvServer, @NonNull TextView tvUpload, @NonNull TextView tvDownload,
            @NonNull FrameLayout bannerContainer, @NonNull NativeAdLayoutBinding nativeAd,
            @NonNull GuideView guideView) {
        this.rootView = rootView;
        this.menuImage = menuImage;
        this.connectLayout = connectLayout;
        this.tvState = tvState;
        this.layoutServer = layoutServer;
        this.imgServerFlag = imgServerFlag;
        this.tvServer = tvServer;
        this.tvUpload = tvUpload;
        this.tvDownload = tvDownload;
        this.bannerContainer = bannerContainer;
        this.nativeAd = nativeAd;
        this.guideView = guideView;
    }

    @NonNull
    public static MainContentBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent and attachToRoot false the root is not attached anywhere; the caller
        // adds getRoot() to a window or parent itself, for example through setContentView.
        return bind(inflater.inflate(R.layout.main_content, null, false));
    }

    @NonNull
    public static MainContentBinding bind(@NonNull View view) {
        // The cast requires the layout's root element to be a ConstraintLayout. Views.require
        // takes its return type from the parameter it fills, so a view of another class throws
        // ClassCastException. The argument order must follow the constructor's, since a swap
        // between two TextViews would still compile.
        return new MainContentBinding((ConstraintLayout) view,
                Views.require(view, R.id.menu_image),
                Views.require(view, R.id.connect_layout),
                Views.require(view, R.id.tv_state),
                Views.require(view, R.id.layout_server),
                Views.require(view, R.id.img_server_flag),
                Views.require(view, R.id.tv_server),
                Views.require(view, R.id.tv_upload),
                Views.require(view, R.id.tv_download),
                Views.require(view, R.id.banner_container),
                NativeAdLayoutBinding.bind(Views.require(view, R.id.native_ad)),
                Views.require(view, R.id.guide_view));
    }

    @Override // ViewBinding
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
