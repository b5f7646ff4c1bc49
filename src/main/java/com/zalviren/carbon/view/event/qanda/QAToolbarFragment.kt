/*
 * A Q&A screen that uses the shared interaction toolbar base titled from q_and_a_title, with a
 * Builder that adds no keys of its own.
 */
package com.zalviren.carbon.view.event.qanda

import com.zalviren.carbon.R
import com.zalviren.carbon.view.event.InteractionToolbarFragment

class QAToolbarFragment : InteractionToolbarFragment() {

    override fun initToolbarTitle(): String = getString(R.string.q_and_a_title)

    class Builder : InteractionToolbarFragment.Builder<Builder, QAToolbarFragment>() {

        override fun initClass(): Class<QAToolbarFragment> = QAToolbarFragment::class.java
    }
}
