// Stands in for the app framework com.socio.frame (outside code that cannot be had here).
package com.socio.frame.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;

import com.socio.frame.R;
import com.socio.frame.model.VariableHolder;
import com.socio.frame.provider.manager.DialogManager;
import com.socio.frame.view.fragment.BaseFragment;
import com.socio.frame.view.helper.MultiStateFrameLayout;

import java.util.ArrayList;
import java.util.List;

import butterknife.ButterKnife;

public abstract class BaseActivity<V extends BaseActivityView, P extends BaseActivityPresenter<V>>
        extends AppCompatActivity implements BaseActivityView {

    private static final long SNACKBAR_MILLIS = 2750;

    protected final String TAG = getClass().getSimpleName();
    protected P presenter;
    protected MultiStateFrameLayout multiStateFrameLayout;
    protected DialogManager dialogManager;

    private final Runnable hideSnackbar = () -> {
        View bar = findViewById(R.id.snackbar_text);
        if (bar != null) bar.setVisibility(View.GONE);
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isOverrideOrientation()) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        initDagger();
        presenter = initPresenter();
        presenter.attachView(initBaseView());
        setContentView(initLayoutId());
        ButterKnife.bind(this);
        dialogManager = new DialogManager(this);
        multiStateFrameLayout = initMultiStateLayout();
        Bundle extras = getIntent().getExtras();
        if (extras != null) initExtras(extras);
        if (savedInstanceState != null) VariableHolder.restoreAll(willSaveVariables(), savedInstanceState);
        onActivityCreated(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        VariableHolder.saveAll(willSaveVariables(), outState);
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) presenter.detachView();
        super.onDestroy();
    }

    @LayoutRes
    protected abstract int initLayoutId();

    protected abstract V initBaseView();

    protected abstract P initPresenter();

    protected abstract MultiStateFrameLayout initMultiStateLayout();

    protected void initDagger() {
    }

    protected void initExtras(@NonNull Bundle extras) {
    }

    protected List<VariableHolder> willSaveVariables() {
        return new ArrayList<>();
    }

    /** Runs at the end of onCreate: views bound, injection done, extras and saved values read. */
    protected void onActivityCreated(@Nullable Bundle savedInstanceState) {
    }

    /** True locks the screen to portrait. */
    protected boolean isOverrideOrientation() {
        return false;
    }

    public void replaceFragment(@IdRes int containerId, @Nullable BaseFragment<?, ?> fragment) {
        if (fragment == null) return;
        getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commit();
    }

    @Override
    public void showToast(@StringRes int stringResId) {
        Toast.makeText(this, stringResId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showSnackbarError(@StringRes int stringResId) {
        ViewGroup content = findViewById(android.R.id.content);
        TextView bar = content.findViewById(R.id.snackbar_text);
        if (bar == null) {
            bar = (TextView) getLayoutInflater().inflate(R.layout.frame_snackbar, content, false);
            content.addView(bar);
        }
        bar.setText(stringResId);
        bar.setVisibility(View.VISIBLE);
        bar.bringToFront();
        bar.removeCallbacks(hideSnackbar);
        bar.postDelayed(hideSnackbar, SNACKBAR_MILLIS);
    }

    @Override
    public void finishActivity() {
        finish();
    }

    @Override
    public void onContentState() {
        if (multiStateFrameLayout != null) multiStateFrameLayout.showContent();
    }

    @Override
    public void onLoadMoreState() {
        if (multiStateFrameLayout != null) multiStateFrameLayout.showProgress();
    }

    public abstract static class CoreBuilder<B, A> {

        protected abstract Class<A> initClass();

        public Intent addExtras(Intent extras) {
            return extras;
        }

        public Intent buildIntent(Context context) {
            return addExtras(new Intent(context, initClass()));
        }

        public void start(Context context) {
            Intent intent = buildIntent(context);
            if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
