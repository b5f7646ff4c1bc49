/*
 * Declares the player presenter's calls: set up from a stream id, refresh stream info, report a
 * watcher, run the watch-time ping, and start or stop per-type badge polls.
 */
package com.zalviren.carbon.view.amazon

import com.socio.frame.view.activity.BaseActivityPresenter

interface AmazonPlayerActivityPresenter : BaseActivityPresenter<AmazonPlayerActivityView> {

    fun initFlow(streamCaller: Int?, streamId: Long?, isRecording: Boolean?)

    fun fetchStreamInfo()

    fun sendStreamWatcher()

    fun startUptimeCounter()

    fun executeInternalPageOpening(playerObserveType: String)

    fun startBadgeUpdateObservation(playerObserveType: String)

    fun removeListenerRegistration(playerObserveType: String)
}
