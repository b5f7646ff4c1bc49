/*
 * A polling screen that uses the shared interaction toolbar base with a polling title; its Builder
 * adds no keys beyond componentId, sessionId and liveStreamId.
 */
package com.zalviren.carbon.view.event.polling

import com.zalviren.carbon.R
import com.zalviren.carbon.view.event.InteractionToolbarFragment

class PollingToolbarFragment : InteractionToolbarFragment() {

    override fun initToolbarTitle(): String = getString(R.string.polling_title)

    class Builder : InteractionToolbarFragment.Builder<Builder, PollingToolbarFragment>() {

        override fun initClass(): Class<PollingToolbarFragment> = PollingToolbarFragment::class.java
    }
}
