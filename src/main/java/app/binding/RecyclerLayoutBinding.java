/*
 * Binds the activity_servers layout: a ConstraintLayout root with a back image, an overlay, a
 * ContentLoadingProgressBar, a RecyclerView list and a divider view. inflate builds the tree with
 * no parent. bind fetches each child by id through Views.require and passes them to the
 * constructor in its parameter order. getRoot returns the ConstraintLayout, which the caller
 * attaches.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;

import com.tools.free.fast.privatevpn.R;

/**
 * 리사이클러뷰 레이아웃의 UI 요소들을 연결하는 바인딩 클래스입니다.
 */
public final class RecyclerLayoutBinding implements ViewBinding {
    @NonNull
    public final View dividerView;           // 구분선
    @NonNull
    public final ImageView backImage;
    @NonNull
    public final RelativeLayout overlay;
    /**
     * ContentLoadingProgressBar delays showing itself and, once shown, stays visible for a minimum
     * time, but only when it is driven through its show() and hide() methods rather than
     * setVisibility.
     */
    @NonNull
    public final ContentLoadingProgressBar progress; // 로딩 프로그레스바
    @NonNull
    public final RecyclerView recyclerView;  // 목록을 보여주는 리스트
    @NonNull
    public final ConstraintLayout rootView;  // 최상위 레이아웃

    // 생성자: 모든 UI 컴포넌트를 초기화합니다.
    public RecyclerLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView backImage,
            @NonNull RelativeLayout overlay, @NonNull ContentLoadingProgressBar progress,
            @NonNull RecyclerView recyclerView, @NonNull View dividerView) {
        // The parameter order differs from the field order: backImage comes second and
        // dividerView last, so check names when calling.
        this.rootView = rootView;
        this.backImage = backImage;
        this.overlay = overlay;
        this.progress = progress;
        this.recyclerView = recyclerView;
        this.dividerView = dividerView;
    }

    @NonNull
    public static RecyclerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.activity_servers, null, false));
    }

    @NonNull
    public static RecyclerLayoutBinding bind(@NonNull View view) {
        // Arguments follow the constructor's parameter order, not the field order: back_image,
        // overlay, progress, recycler_view, divider_view. A root that is not a ConstraintLayout
        // fails at the cast.
        return new RecyclerLayoutBinding((ConstraintLayout) view,
                Views.require(view, R.id.back_image),
                Views.require(view, R.id.overlay),
                Views.require(view, R.id.progress),
                Views.require(view, R.id.recycler_view),
                Views.require(view, R.id.divider_view));
    }

    @Override // ViewBinding
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
