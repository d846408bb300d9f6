/*
 * Wraps the nav_drawer layout: a DrawerLayout root holding the main content and the NavigationView
 * side menu. The main content is bound as a nested MainContentBinding from the container child.
 * bind casts the root once and stores it as both rootView and drawerLayout, so the two fields
 * always refer to the same object.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import com.tools.free.fast.privatevpn.R;

/**
 * 네비게이션 드로어(사이드 메뉴)를 구성하는 바인딩 클래스입니다.
 * 드로어 레이아웃 + 메인 콘텐츠 + 사이드 네비게이션 메뉴를 하나로 묶어서 관리합니다.
 */
public final class NavDrawerBinding implements ViewBinding {
    @NonNull
    public final DrawerLayout rootView;
    @NonNull
    public final DrawerLayout drawerLayout;
    @NonNull
    public final MainContentBinding container;  // 메인 화면 콘텐츠
    @NonNull
    public final NavigationView navigationView; // 사이드 메뉴

    public NavDrawerBinding(@NonNull DrawerLayout rootView, @NonNull DrawerLayout drawerLayout,
            @NonNull MainContentBinding container, @NonNull NavigationView navigationView) {
        this.rootView = rootView;
        this.drawerLayout = drawerLayout;
        this.container = container;
        this.navigationView = navigationView;
    }

    @NonNull
    public static NavDrawerBinding inflate(@NonNull LayoutInflater inflater) {
        // As in the other bindings, the inflated root has no parent, and the caller must attach
        // getRoot().
        return bind(inflater.inflate(R.layout.nav_drawer, null, false));
    }

    @NonNull
    public static NavDrawerBinding bind(@NonNull View view) {
        // The root must be a DrawerLayout or the cast throws ClassCastException; the children of
        // container are checked inside MainContentBinding.bind.
        return new NavDrawerBinding((DrawerLayout) view,
                (DrawerLayout) view,
                MainContentBinding.bind(Views.require(view, R.id.container)),
                Views.require(view, R.id.nav_view));
    }

    @Override // ViewBinding
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
