/*
 * Callbacks from the player presenter to its screen: initFlow calls updateToolsView and then
 * initPlayer, fetchStreamInfo later calls applyStreamHolder, and the badge polls and watcher
 * reports end in updateButtonBadge and updateViewerCount.
 */
package com.zalviren.carbon.view.amazon

import androidx.lifecycle.LifecycleOwner
import com.socio.frame.view.activity.BaseActivityView
import com.zalviren.carbon.model.amazon.StreamHolder
import com.zalviren.carbon.model.base.AttendeeInteractionItem
import com.zalviren.carbon.model.base.StreamItem

/**
 * What the presenter asks of the player screen. LifecycleOwner lets the watch ping run only while
 * the screen is started.
 */
interface AmazonPlayerActivityView : BaseActivityView, LifecycleOwner {

    fun updateToolsView(attendeeInteractionItem: AttendeeInteractionItem, streamItem: StreamItem)

    fun initPlayer(streamHolder: StreamHolder)

    fun applyStreamHolder(streamHolder: StreamHolder)

    /**
     * sessionId or liveStreamId is null when the parent is not of that type.
     */
    fun openInternalPage(playerObserveType: String, componentId: Long, sessionId: Long?, liveStreamId: Long?)

    fun updateButtonBadge(playerObserveType: String, show: Boolean)

    fun updateViewerCount(viewerCount: Long, isViewerCountEnabled: Boolean)
}
