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
        return bind(inflater.inflate(R.layout.main_content, null, false));
    }

    // Looks up each view in turn; on the first miss, id names it in the exception.
    @NonNull
    public static MainContentBinding bind(@NonNull View view) {
        int id;
        missingId: {
            id = R.id.menu_image;
            ImageView menuImage = view.findViewById(id);
            if (menuImage == null) break missingId;
            id = R.id.connect_layout;
            ConnectLayout connectLayout = view.findViewById(id);
            if (connectLayout == null) break missingId;
            id = R.id.tv_state;
            TextView tvState = view.findViewById(id);
            if (tvState == null) break missingId;
            id = R.id.layout_server;
            View layoutServer = view.findViewById(id);
            if (layoutServer == null) break missingId;
            id = R.id.img_server_flag;
            ImageView imgServerFlag = view.findViewById(id);
            if (imgServerFlag == null) break missingId;
            id = R.id.tv_server;
            TextView tvServer = view.findViewById(id);
            if (tvServer == null) break missingId;
            id = R.id.tv_upload;
            TextView tvUpload = view.findViewById(id);
            if (tvUpload == null) break missingId;
            id = R.id.tv_download;
            TextView tvDownload = view.findViewById(id);
            if (tvDownload == null) break missingId;
            id = R.id.banner_container;
            FrameLayout bannerContainer = view.findViewById(id);
            if (bannerContainer == null) break missingId;
            id = R.id.native_ad;
            View nativeAdView = view.findViewById(id);
            if (nativeAdView == null) break missingId;
            NativeAdLayoutBinding nativeAd = NativeAdLayoutBinding.bind(nativeAdView);
            id = R.id.guide_view;
            GuideView guideView = view.findViewById(id);
            if (guideView == null) break missingId;
            return new MainContentBinding((ConstraintLayout) view, menuImage, connectLayout,
                    tvState, layoutServer, imgServerFlag, tvServer, tvUpload, tvDownload,
                    bannerContainer, nativeAd, guideView);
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
