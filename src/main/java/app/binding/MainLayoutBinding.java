/*
 * Holds direct references to the children of the activity_result layout so callers can reach them
 * without repeated lookups. inflate builds the view tree and passes it to bind, which fetches each
 * child by id through Views.require and hands them all to the constructor. The nested native ad
 * block is bound separately by NativeAdLayoutBinding.bind. Every field is final and set once in
 * the constructor, and getRoot returns the ConstraintLayout that bind received.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.tools.free.fast.privatevpn.R;

/**
 * 레이아웃의 UI 요소들(이미지, 텍스트뷰, 네이티브 광고 등)을 연결하는 바인딩 클래스입니다.
 */
public final class MainLayoutBinding implements ViewBinding {
    @NonNull
    public final FrameLayout adContainer;      // 광고가 들어갈 컨테이너
    @NonNull
    public final LinearLayout buttonRow;
    @NonNull
    public final View footer;                  // 화면 하단 영역
    @NonNull
    public final ImageView icon;
    @NonNull
    public final ImageView thumbnail;
    /**
     * This is a nested binding, not a view; its own root is reached through nativeAd.getRoot().
     */
    @NonNull
    public final NativeAdLayoutBinding nativeAd; // 네이티브 광고 레이아웃
    @NonNull
    public final View separator;               // 구분선
    @NonNull
    public final ImageView icoReload;
    @NonNull
    public final TextView tvState;             // 메인 타이틀 텍스트
    @NonNull
    public final TextView tvLocation;          // 서브 설명 텍스트
    @NonNull
    public final TextView msg;                 // 메시지 텍스트
    @NonNull
    public final View topDivider;              // 상단 구분선
    @NonNull
    public final View spacer;                  // 여백
    @NonNull
    public final ConstraintLayout rootView;    // 최상위 레이아웃

    // 생성자: 모든 UI 컴포넌트를 초기화합니다.
    public MainLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout adContainer,
            @NonNull ImageView icon, @NonNull ImageView thumbnail, @NonNull ImageView icoReload,
            @NonNull LinearLayout buttonRow, @NonNull NativeAdLayoutBinding nativeAd,
            @NonNull TextView tvState, @NonNull TextView tvLocation, @NonNull TextView msg,
            @NonNull View topDivider, @NonNull View separator, @NonNull View footer,
            @NonNull View spacer) {
        // The constructor's parameter order differs from the field declaration order, and bind
        // relies on that exact order. Several arguments share a type (the ImageViews, the
        // TextViews and the plain Views), so a swap still compiles; match them by name whenever
        // either side changes.
        this.rootView = rootView;
        this.adContainer = adContainer;
        this.icon = icon;
        this.thumbnail = thumbnail;
        this.icoReload = icoReload;
        this.buttonRow = buttonRow;
        this.nativeAd = nativeAd;
        this.tvState = tvState;
        this.tvLocation = tvLocation;
        this.msg = msg;
        this.topDivider = topDivider;
        this.separator = separator;
        this.footer = footer;
        this.spacer = spacer;
    }

    @NonNull
    public static MainLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // The null parent with attachToRoot false leaves the root unattached, so the caller must
        // add getRoot() to a window or container itself, for example with setContentView.
        return bind(inflater.inflate(R.layout.activity_result, null, false));
    }

    @NonNull
    public static MainLayoutBinding bind(@NonNull View view) {
        // The root is cast to ConstraintLayout, so bind only accepts a view whose root is that
        // type; any other root fails with ClassCastException before any child is looked up. The
        // native_ad child goes to NativeAdLayoutBinding.bind, which casts it to NativeAdView and
        // checks its own children.
        return new MainLayoutBinding((ConstraintLayout) view,
                Views.require(view, R.id.ad_container),
                Views.require(view, R.id.icon),
                Views.require(view, R.id.thumbnail),
                Views.require(view, R.id.ico_reload),
                Views.require(view, R.id.button_row),
                NativeAdLayoutBinding.bind(Views.require(view, R.id.native_ad)),
                Views.require(view, R.id.tv_state),
                Views.require(view, R.id.tv_location),
                Views.require(view, R.id.msg),
                Views.require(view, R.id.top_divider),
                Views.require(view, R.id.separator),
                Views.require(view, R.id.footer),
                Views.require(view, R.id.spacer));
    }

    @Override // ViewBinding
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
