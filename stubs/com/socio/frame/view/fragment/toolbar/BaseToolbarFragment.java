// Stands in for the app framework com.socio.frame (outside code that cannot be had here).
package com.socio.frame.view.fragment.toolbar;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.MenuRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.socio.frame.R;
import com.socio.frame.view.fragment.BaseFragment;

/** Its layout holds an androidx.appcompat.widget.Toolbar with id toolbar. */
public abstract class BaseToolbarFragment<V extends BaseToolbarFragmentView, P extends BaseToolbarFragmentPresenter<V>>
        extends BaseFragment<V, P> implements BaseToolbarFragmentView {

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        if (toolbar == null) return;
        toolbar.setTitle(initToolbarTitle());
        int navigationIcon = initNavigationIconRes();
        if (navigationIcon != 0) {
            toolbar.setNavigationIcon(navigationIcon);
            toolbar.setNavigationOnClickListener(v -> onNavigationClick());
        }
        int menu = initToolbarMenuResId();
        if (menu != 0) {
            toolbar.inflateMenu(menu);
            toolbar.setOnMenuItemClickListener(this::onMenuItemClick);
        }
    }

    protected abstract String initToolbarTitle();

    @DrawableRes
    protected abstract int initNavigationIconRes();

    @MenuRes
    protected abstract int initToolbarMenuResId();

    public boolean onMenuItemClick(MenuItem item) {
        return false;
    }

    @Override
    public void onNavigationClick() {
    }
}
