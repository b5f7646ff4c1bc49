// Stands in for the app framework com.socio.frame (outside code that cannot be had here).
package com.socio.frame.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import com.socio.frame.model.VariableHolder;
import com.socio.frame.provider.manager.DialogManager;
import com.socio.frame.view.activity.BaseActivity;
import com.socio.frame.view.helper.MultiStateFrameLayout;

import java.util.ArrayList;
import java.util.List;

import butterknife.ButterKnife;

public abstract class BaseFragment<V extends BaseFragmentView, P extends BaseFragmentPresenter<V>>
        extends Fragment implements BaseFragmentView {


    protected final String TAG = getClass().getSimpleName();
    protected P presenter;
    protected MultiStateFrameLayout multiStateFrameLayout;
    protected DialogManager dialogManager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initDagger();
        presenter = initPresenter();
        presenter.attachView(initBaseView());
        dialogManager = new DialogManager(requireActivity());
        if (savedInstanceState != null) VariableHolder.restoreAll(willSaveVariables(), savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(initLayoutId(), container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        multiStateFrameLayout = initMultiStateLayout();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        VariableHolder.saveAll(willSaveVariables(), outState);
    }

    @Override
    public void onDestroy() {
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

    protected List<VariableHolder> willSaveVariables() {
        return new ArrayList<>();
    }

    public void removeSelf() {
        if (isAdded()) getParentFragmentManager().beginTransaction().remove(this).commit();
    }

    protected void activityBackPress() {
        if (getActivity() != null) getActivity().onBackPressed();
    }

    @Override
    public BaseActivity<?, ?> getBaseActivity() {
        return (BaseActivity<?, ?>) getActivity();
    }

    @Override
    public void showSnackbarError(@StringRes int stringResId) {
        if (getBaseActivity() != null) getBaseActivity().showSnackbarError(stringResId);
    }

    @Override
    public void onContentState() {
        if (multiStateFrameLayout != null) multiStateFrameLayout.showContent();
    }

    @Override
    public void onLoadMoreState() {
        if (multiStateFrameLayout != null) multiStateFrameLayout.showProgress();
    }

    public abstract static class CoreBuilder<B, F> {

        protected abstract Class<F> initClass();

        public F build() {
            try {
                return initClass().getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create " + initClass(), e);
            }
        }
    }
}
