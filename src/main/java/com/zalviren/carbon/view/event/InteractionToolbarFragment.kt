/*
 * A shared base for the toolbar screens opened for a parent's chat, Q&A or polling; subclasses
 * supply only a title and a concrete Builder. The base fixes the presenter, the layout, the
 * back-arrow behaviour and the multi-state layout. Its generic Builder collects ids into one
 * Bundle, which build sets as the fragment's arguments. Subclass builders add their own keys
 * through putLong and putString and return their own type, so calls chain.
 */
package com.zalviren.carbon.view.event

import android.os.Bundle
import com.zalviren.carbon.R
import com.socio.frame.view.fragment.BaseFragment
import com.socio.frame.view.fragment.toolbar.BaseToolbarFragment
import com.socio.frame.view.fragment.toolbar.BaseToolbarFragmentPresenter
import com.socio.frame.view.fragment.toolbar.BaseToolbarFragmentPresenterImpl
import com.socio.frame.view.fragment.toolbar.BaseToolbarFragmentView
import com.socio.frame.view.helper.MultiStateFrameLayout

/**
 * The screens the player and the event pages open over themselves (chat, Q&A, polling): a titled
 * toolbar whose back arrow closes the screen. The ids they are opened for are in [getArguments].
 */
abstract class InteractionToolbarFragment :
        BaseToolbarFragment<BaseToolbarFragmentView, BaseToolbarFragmentPresenter<BaseToolbarFragmentView>>(),
        BaseToolbarFragmentView {

    override fun initPresenter(): BaseToolbarFragmentPresenter<BaseToolbarFragmentView> =
            BaseToolbarFragmentPresenterImpl()

    override fun initBaseView(): BaseToolbarFragmentView = this

    override fun initLayoutId(): Int = R.layout.fragment_interaction

    /**
     * Looked up in the inflated view on each call; requireView throws if this runs before the view
     * exists.
     */
    override fun initMultiStateLayout(): MultiStateFrameLayout =
            requireView().findViewById<MultiStateFrameLayout>(R.id.multi_state_frame_layout)!!

    override fun initNavigationIconRes(): Int = R.drawable.ic_arrow_back

    override fun initToolbarMenuResId(): Int = 0

    override fun onNavigationClick() {
        super.onNavigationClick()
        activityBackPress()
    }

    /**
     * Null ids and the -1 / "-1" that GroupChatActivity reads for a missing extra are left out of
     * the arguments.
     */
    abstract class Builder<B : Builder<B, F>, F : InteractionToolbarFragment> : BaseFragment.CoreBuilder<B, F>() {

        /**
         * One Bundle per Builder, handed over as is in build, so two fragments built from the same
         * Builder share the same Bundle object.
         */
        private val arguments = Bundle()

        fun componentId(componentId: Long): B = putLong("componentId", componentId)

        fun sessionId(sessionId: Long?): B = putLong("sessionId", sessionId)

        fun liveStreamId(liveStreamId: Long?): B = putLong("liveStreamId", liveStreamId)

        @Suppress("UNCHECKED_CAST")
        protected fun putLong(key: String, value: Long?): B {
            // Example: sessionId(null) and sessionId(-1) leave the key out, while sessionId(42)
            // stores 42; a later call with the same key overwrites the earlier value.
            if (value != null && value != -1L) arguments.putLong(key, value)
            // The unchecked cast holds as long as each subclass names itself as B, as the
            // subclasses' Builder declarations do.
            return this as B
        }

        @Suppress("UNCHECKED_CAST")
        protected fun putString(key: String, value: String?): B {
            // Only the exact text "-1" is dropped.
            if (value != null && value != "-1") arguments.putString(key, value)
            return this as B
        }

        override fun build(): F {
            val fragment = super.build()
            // Replaces any arguments the fragment already had.
            fragment.arguments = arguments
            return fragment
        }
    }
}
