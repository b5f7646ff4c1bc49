// Stands in for the app framework com.socio.frame (outside code that cannot be had here).
package com.socio.frame.view.activity;

import com.socio.frame.R;
import com.socio.frame.view.helper.MultiStateFrameLayout;

/** An activity without its own presenter; its layout holds a MultiStateFrameLayout with id multi_state_frame_layout. */
@SuppressWarnings("unchecked")
public abstract class SimpleActivity<V extends BaseActivityView, P extends BaseActivityPresenter<V>>
        extends BaseActivity<V, P> {

    @Override
    protected V initBaseView() {
        return (V) this;
    }

    @Override
    protected P initPresenter() {
        return (P) new BaseActivityPresenterImpl<V>();
    }

    @Override
    protected MultiStateFrameLayout initMultiStateLayout() {
        return findViewById(R.id.multi_state_frame_layout);
    }
}
