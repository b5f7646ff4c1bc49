// Stands in for the app framework com.socio.frame (outside code that cannot be had here).
package com.socio.frame.view.helper;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

/**
 * Shows its children (content) or a progress overlay on top of them. While the overlay is shown it
 * takes the clicks unless the background is clickable.
 */
public class MultiStateFrameLayout extends FrameLayout {

    private final FrameLayout progressView;
    private final ProgressBar progressBar;
    private boolean backgroundClickable;

    public MultiStateFrameLayout(Context context) {
        this(context, null);
    }

    public MultiStateFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context);
        progressView = new FrameLayout(context);
        progressView.addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        progressView.setClickable(true);
    }

    public void showContent() {
        progressView.setVisibility(GONE);
    }

    public void showProgress() {
        if (progressView.getParent() == null) {
            addView(progressView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        progressView.bringToFront();
        progressView.setVisibility(VISIBLE);
    }

    public void setProgressBarColorResId(@ColorRes int colorResId) {
        progressBar.setIndeterminateTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), colorResId)));
    }

    public boolean isBackgroundClickable() {
        return backgroundClickable;
    }

    public void setBackgroundClickable(boolean backgroundClickable) {
        this.backgroundClickable = backgroundClickable;
        progressView.setClickable(!backgroundClickable);
    }
}
