/*
 * Binds the children of a native ad view so ad-loading code can fill the headline, body,
 * advertiser, icon, call-to-action and media slots. bind receives the ad view itself and checks
 * eleven child ids one after another. It builds the binding only when every one is present;
 * otherwise it throws, naming the first id that was missing. Both an AdMob MediaView and a
 * Facebook MediaView are held, each found under the same root. The root is stored twice, as
 * rootView and as adView.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.gms.ads.nativead.MediaView;
import com.tools.free.fast.privatevpn.R;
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
    /**
     * adView is the same object as rootView, because bind passes the cast root for both
     * parameters.
     */
    @NonNull
    public final NativeAdView adView;
    @NonNull
    public final TextView body;
    @NonNull
    public final TextView advertiser;
    @NonNull
    public final TextView callToAction;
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
    public final TextView headline;
    @NonNull
    public final View separator;

    public NativeAdLayoutBinding(@NonNull NativeAdView rootView,
            @NonNull FrameLayout adChoicesContainer, @NonNull NativeAdView adView,
            @NonNull TextView callToAction, @NonNull TextView body, @NonNull TextView advertiser,
            @NonNull ImageView adIcon, @NonNull TextView headline, @NonNull View separator,
            @NonNull FrameLayout mediaContainer, @NonNull MediaView mediaView,
            @NonNull com.facebook.ads.MediaView facebookMediaView,
            @NonNull View footerView) {
        // The parameter order differs from the field order, and several parameters share a type
        // (callToAction, body, advertiser and headline are all TextView). A swapped argument would
        // compile, so the single call in bind must stay in step with this list.
        this.rootView = rootView;
        this.adChoicesContainer = adChoicesContainer;
        this.adView = adView;
        this.callToAction = callToAction;
        this.body = body;
        this.advertiser = advertiser;
        this.adIcon = adIcon;
        this.headline = headline;
        this.separator = separator;
        this.mediaContainer = mediaContainer;
        this.mediaView = mediaView;
        this.facebookMediaView = facebookMediaView;
        this.footerView = footerView;
    }

    // 주어진 루트 뷰에서 하위 뷰들을 찾아 바인딩을 만듭니다. 하나라도 없으면 예외를 던집니다.
    @NonNull
    public static NativeAdLayoutBinding bind(@NonNull View view) {
        // id always holds the id being looked up next, so when a lookup returns null the nested
        // checks fall through with id naming the missing view. Example: if ad_body is absent, id
        // ends as R.id.ad_body and the exception message names it.
        int id = R.id.ad_choices;
        // Each findViewById result is cast to the declared type at assignment. A view with the
        // right id but the wrong class throws ClassCastException instead of the missing-view
        // error.
        FrameLayout adChoicesContainer = view.findViewById(R.id.ad_choices);
        if (adChoicesContainer != null) {
            // The cast runs only after ad_choices is found. A root that lacks ad_choices therefore
            // gets the missing-view exception, while a root of another type that does have
            // ad_choices fails here with ClassCastException.
            NativeAdView adView = (NativeAdView) view;
            id = R.id.ad_call_to_action;
            TextView callToAction = view.findViewById(R.id.ad_call_to_action);
            if (callToAction != null) {
                id = R.id.ad_body;
                TextView body = view.findViewById(R.id.ad_body);
                if (body != null) {
                    id = R.id.ad_advertiser;
                    TextView advertiser = view.findViewById(R.id.ad_advertiser);
                    if (advertiser != null) {
                        id = R.id.ad_icon;
                        ImageView adIcon = view.findViewById(R.id.ad_icon);
                        if (adIcon != null) {
                            id = R.id.ad_headline;
                            TextView headline = view.findViewById(R.id.ad_headline);
                            if (headline != null) {
                                id = R.id.ad_separator;
                                View separator = view.findViewById(R.id.ad_separator);
                                if (separator != null) {
                                    id = R.id.ad_media;
                                    FrameLayout mediaContainer = view.findViewById(R.id.ad_media);
                                    if (mediaContainer != null) {
                                        id = R.id.ad_media_view;
                                        MediaView mediaView = view.findViewById(R.id.ad_media_view);
                                        if (mediaView != null) {
                                            id = R.id.ad_fb_media_view;
                                            com.facebook.ads.MediaView facebookMediaView = view.findViewById(R.id.ad_fb_media_view);
                                            if (facebookMediaView != null) {
                                                id = R.id.ad_footer;
                                                View footerView = view.findViewById(R.id.ad_footer);
                                                if (footerView != null) {
            // Reached only when all eleven lookups succeeded; the root is passed as both rootView
            // and adView.
            return new NativeAdLayoutBinding(adView, adChoicesContainer, adView,
                                                            callToAction, body, advertiser, adIcon, headline, separator,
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
        // getResourceName returns the full name in package:type/entry form, so the message reads
        // like "Missing required view with ID: <package>:id/ad_body". id here is always one of the
        // R.id constants assigned above.
        String resourceName = view.getResources().getResourceName(id);
        // NullPointerException serves as the missing-view signal, and its message tells which view
        // the layout lacks.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override // ViewBinding
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
