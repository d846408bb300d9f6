package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.gms.ads.nativead.MediaView;
import com.tools.free.fast.privatevpn.widget.NativeAdView;

/**
 * 네이티브 광고 레이아웃의 UI 요소들을 연결하는 바인딩 클래스입니다.
 * 구글 AdMob과 페이스북 광고를 모두 지원합니다.
 */
public final class NativeAdLayoutBinding implements ViewBinding {
    @NonNull
    public final View footerView;
    @NonNull
    public final FrameLayout adChoicesContainer;
    @NonNull
    public final NativeAdView adView;
    @NonNull
    public final TextView body;
    @NonNull
    public final TextView callToAction;
    @NonNull
    public final TextView headline;
    @NonNull
    public final ImageView adIcon;
    @NonNull
    public final FrameLayout mediaContainer;
    @NonNull
    public final com.facebook.ads.MediaView facebookMediaView;
    @NonNull
    public final MediaView mediaView;
    @NonNull
    public final NativeAdView rootView;
    @NonNull
    public final TextView price;
    @NonNull
    public final View separator;

    /**
     * When built by bind(), rootView and adView are the same NativeAdView instance; adView is
     * still kept as its own field.
     */
    public NativeAdLayoutBinding(@NonNull NativeAdView rootView,
            @NonNull FrameLayout adChoicesContainer, @NonNull NativeAdView adView,
            @NonNull TextView headline, @NonNull TextView body, @NonNull TextView callToAction,
            @NonNull ImageView adIcon, @NonNull TextView price, @NonNull View separator,
            @NonNull FrameLayout mediaContainer, @NonNull MediaView mediaView,
            @NonNull com.facebook.ads.MediaView facebookMediaView,
            @NonNull View footerView) {
        this.rootView = rootView;
        this.adChoicesContainer = adChoicesContainer;
        this.adView = adView;
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
        this.adIcon = adIcon;
        this.price = price;
        this.separator = separator;
        this.mediaContainer = mediaContainer;
        this.mediaView = mediaView;
        this.facebookMediaView = facebookMediaView;
        this.footerView = footerView;
    }

    // 주어진 루트 뷰에서 하위 뷰들을 찾아 바인딩을 만듭니다. 하나라도 없으면 예외를 던집니다.
    @NonNull
    public static NativeAdLayoutBinding bind(@NonNull View view) {
        // id is set before each lookup so the error names the first view not found; the lookups
        // stop at the first miss.
        int id = 2131296325;
        // findViewById searches this view and its descendants; a match of the wrong type throws
        // ClassCastException instead of the missing-view error.
        FrameLayout adChoicesContainer = (FrameLayout) view.findViewById(2131296325);
        if (adChoicesContainer != null) {
            // The root itself is used as the ad view; if it is another type, the cast throws
            // ClassCastException.
            NativeAdView adView = (NativeAdView) view;
            id = 2131296327;
            TextView headline = (TextView) view.findViewById(2131296327);
            if (headline != null) {
                id = 2131296328;
                TextView body = (TextView) view.findViewById(2131296328);
                if (body != null) {
                    id = 2131296329;
                    TextView callToAction = (TextView) view.findViewById(2131296329);
                    if (callToAction != null) {
                        id = 2131296330;
                        ImageView adIcon = (ImageView) view.findViewById(2131296330);
                        if (adIcon != null) {
                            id = 2131296331;
                            TextView price = (TextView) view.findViewById(2131296331);
                            if (price != null) {
                                id = 2131296353;
                                View separator = view.findViewById(2131296353);
                                if (separator != null) {
                                    id = 2131296512;
                                    FrameLayout mediaContainer = (FrameLayout) view.findViewById(2131296512);
                                    if (mediaContainer != null) {
                                        id = 2131296527;
                                        // Both the Google and the Facebook media views are
                                        // required; a layout lacking either one fails to bind.
                                        MediaView mediaView = (MediaView) view.findViewById(2131296527);
                                        if (mediaView != null) {
                                            id = 2131296528;
                                            com.facebook.ads.MediaView facebookMediaView = (com.facebook.ads.MediaView) view.findViewById(2131296528);
                                            if (facebookMediaView != null) {
                                                id = 2131296746;
                                                View footerView = view.findViewById(2131296746);
                                                if (footerView != null) {
            return new NativeAdLayoutBinding(adView, adChoicesContainer, adView,
                                                            headline, body, callToAction, adIcon, price, separator,
                                                            mediaContainer, mediaView, facebookMediaView, footerView);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // This is reached only after a null lookup, and id then holds the ID of that view, so its
        // resource name appears in the message.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override // ViewBinding
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
