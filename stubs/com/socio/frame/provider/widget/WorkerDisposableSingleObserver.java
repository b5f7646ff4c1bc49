// Stands in for the app framework com.socio.frame (outside code that cannot be had here).
package com.socio.frame.provider.widget;

import com.socio.frame.R;
import com.socio.frame.provider.helper.Logger;
import com.socio.frame.view.BaseView;

import io.reactivex.rxjava3.observers.DisposableSingleObserver;

/**
 * With showLoading the view stays in its loading state from subscription until success or error.
 * Errors are logged and shown as the framework's error message.
 */
public class WorkerDisposableSingleObserver<T> extends DisposableSingleObserver<T> {

    private static final String TAG = "WorkerObserver";

    private final BaseView view;
    private final boolean showLoading;

    public WorkerDisposableSingleObserver(BaseView view, boolean showLoading) {
        this.view = view;
        this.showLoading = showLoading;
    }

    @Override
    protected void onStart() {
        if (showLoading && view != null) view.onLoadMoreState();
    }

    @Override
    public void onSuccess(T result) {
        if (showLoading && view != null) view.onContentState();
    }

    @Override
    public void onError(Throwable e) {
        Logger.e(TAG, "onError: " + e.getMessage(), e);
        if (view == null) return;
        if (showLoading) view.onContentState();
        view.showSnackbarError(R.string.frame_error);
    }
}
