/*
 * Binds the activity_web layout: a WebView for page content, a ProgressBar, an overlay view and a
 * back image under a ConstraintLayout root. inflate builds the tree detached. bind casts the root
 * and looks up each child by id through Views.require before calling the constructor.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.tools.free.fast.privatevpn.R;

/**
 * WebView(웹 페이지를 보여주는 컴포넌트)와 관련된 레이아웃의 UI 요소들을 연결하는 바인딩 클래스입니다.
 */
public final class WebLayoutBinding implements ViewBinding {
    @NonNull
    public final ImageView backImage;
    @NonNull
    public final View overlayView;          // 오버레이 뷰
    @NonNull
    public final ProgressBar progressBar;   // 로딩 프로그레스바
    @NonNull
    public final ConstraintLayout rootView; // 최상위 레이아웃
    @NonNull
    public final WebView webView;           // 웹 페이지를 보여주는 컴포넌트

    // 생성자: 모든 UI 컴포넌트를 초기화합니다.
    public WebLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView backImage,
            @NonNull ProgressBar progressBar, @NonNull View overlayView,
            @NonNull WebView webView) {
        this.rootView = rootView;
        this.backImage = backImage;
        this.progressBar = progressBar;
        this.overlayView = overlayView;
        this.webView = webView;
    }

    @NonNull
    public static WebLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.activity_web, null, false));
    }

    @NonNull
    public static WebLayoutBinding bind(@NonNull View view) {
        // The ids map by position to backImage, progressBar, overlayView and webView, matching the
        // constructor's parameters. A root that is not a ConstraintLayout throws
        // ClassCastException at the cast.
        return new WebLayoutBinding((ConstraintLayout) view,
                Views.require(view, R.id.back_image),
                Views.require(view, R.id.progress_bar),
                Views.require(view, R.id.overlay_view),
                Views.require(view, R.id.web_view));
    }

    @Override // ViewBinding
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
