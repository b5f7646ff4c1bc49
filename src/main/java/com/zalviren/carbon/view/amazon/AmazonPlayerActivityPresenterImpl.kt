/*
 * Drives the player screen from one stream item read by id from the local Realm store. initFlow
 * must run first, because every other call returns at once while streamItem or
 * attendeeInteractionItem is still null. The view gets a StreamHolder built from the item and its
 * parent session or live stream, and later a refreshed one carrying a fetched url and token;
 * watcher reports bring back viewer counts. Two kinds of timer run: a one-minute telemetry ping
 * tied to the view's lifecycle, and a two-second poll per interaction type that badges a button.
 * Every subscription is also handed to addDisposable.
 */
package com.zalviren.carbon.view.amazon

import androidx.lifecycle.Lifecycle
import com.socio.frame.provider.helper.Logger
import com.socio.frame.view.activity.BaseActivityPresenterImpl
import com.zalviren.carbon.R
import com.zalviren.carbon.model.amazon.StreamHolder
import com.zalviren.carbon.model.base.AttendeeInteractionItem
import com.zalviren.carbon.model.base.StreamItem
import com.zalviren.carbon.model.entity.LiveStream
import com.zalviren.carbon.model.entity.Session
import com.zalviren.carbon.provider.manager.realm.RealmInteractorImpl
import com.zalviren.carbon.provider.manager.session.SessionManager
import com.zalviren.carbon.provider.manager.telemetry.CarbonTelemetryListener
import com.zalviren.carbon.provider.network.CarbonNetworkManager
import com.zalviren.carbon.provider.network.StreamWatcher
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.realm.Realm
import java.util.concurrent.TimeUnit

class AmazonPlayerActivityPresenterImpl(
    private val networkManager: CarbonNetworkManager,
    private val telemetry: CarbonTelemetryListener
) : BaseActivityPresenterImpl<AmazonPlayerActivityView>(), AmazonPlayerActivityPresenter {

    companion object {
        /**
         * Seconds between watch pings; the first ping also waits this long, because interval emits
         * only after one full period.
         */
        const val WATCH_PING_SECONDS = 60L
        /**
         * Seconds between badge polls; the first poll runs at once, since its initial delay is 0.
         */
        const val BADGE_POLL_SECONDS = 2L
    }

    private var streamItem: StreamItem? = null
    private var attendeeInteractionItem: AttendeeInteractionItem? = null
    /**
     * Kept apart from the other disposables so that a restart can dispose the earlier counter
     * first.
     */
    private var uptimeCounter: Disposable? = null
    /**
     * One badge poll per interaction type key; starting a poll for a key that is already running
     * disposes and replaces the old one.
     */
    private val badgeObservations = HashMap<String, Disposable>()

    /**
     * The stream item and its parent come from the local store; without both nothing can play.
     */
    override fun initFlow(streamCaller: Int?, streamId: Long?, isRecording: Boolean?) {
        Logger.d(TAG, "initFlow: streamCaller = $streamCaller, streamId = $streamId, isRecording = $isRecording")
        // A null streamId skips the store read and ends in the error snackbar below; the Realm
        // instance is closed when use returns, whether or not the lookup succeeds.
        val item = streamId?.let { id ->
            Realm.getDefaultInstance().use { RealmInteractorImpl.getAndCopyFromRealmById(it, StreamItem::class.java, id) }
        }
        // When both parents are set, the live stream wins; the session is used only when
        // parentLiveStream is null.
        val parent: AttendeeInteractionItem? = item?.parentLiveStream ?: item?.parentSession
        // On this early return, the fields keep whatever an earlier successful call stored.
        if (item == null || parent == null) {
            view?.showSnackbarError(R.string.please_try_again)
            return
        }
        streamItem = item
        attendeeInteractionItem = parent

        view?.updateToolsView(parent, item)
        view?.initPlayer(StreamHolder(parent, item))

        // Badge polls start only for the features the parent has switched on, under the keys
        // "chat", "qa" and "polling".
        if (parent.isChatActive) startBadgeUpdateObservation("chat")
        if (parent.isQandAActive) startBadgeUpdateObservation("qa")
        if (parent.isPollActive) startBadgeUpdateObservation("polling")
    }

    /**
     * A url missing from the answer keeps the stored one.
     */
    override fun fetchStreamInfo() {
        // Does nothing before initFlow has stored an item.
        val item = streamItem ?: return
        addDisposable(networkManager.streamService.getStreamInfo(item.id)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ info ->
                info.streamUrl?.let { item.streamUrl = it }
                // item is the very object held in streamItem, so a new url also stays for later
                // calls; failures are only logged and the view keeps its holder.
                view?.applyStreamHolder(StreamHolder(attendeeInteractionItem, item, info.sseToken))
            }, { Logger.e(TAG, "fetchStreamInfo", it) }))
    }

    override fun sendStreamWatcher() {
        val item = streamItem ?: return
        // Reports the current user as a watcher of this item; the reply carries the count and
        // whether to show it, and failures are only logged.
        addDisposable(networkManager.streamService.sendStreamWatcher(item.id, StreamWatcher(SessionManager.getCurrentUser().id))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ view?.updateViewerCount(it.viewerCount, it.isViewerCountEnabled) },
                { Logger.e(TAG, "sendStreamWatcher", it) }))
    }

    /**
     * The counter ends at the first tick after the screen stops; onStart starts it again.
     */
    override fun startUptimeCounter() {
        // Disposing first keeps repeated calls from leaving two counters running.
        uptimeCounter?.dispose()
        // With no view there is no lifecycle to check, so nothing starts, and the old counter
        // stays disposed.
        val lifecycle = view?.lifecycle ?: return
        // Ticks arrive on the main thread, where the lifecycle state is read; because takeWhile
        // checks before each report, the tick that finds the screen below STARTED completes the
        // stream without reporting.
        val counter = Observable.interval(WATCH_PING_SECONDS, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
            .takeWhile { lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED) }
            .subscribe {
                // A parent of any other type is not reported.
                when (val parent = attendeeInteractionItem) {
                    is LiveStream -> telemetry.trackLiveStreamWatching(parent)
                    is Session -> telemetry.trackSessionStreamWatching(parent)
                }
            }
        uptimeCounter = counter
        addDisposable(counter)
    }

    override fun executeInternalPageOpening(playerObserveType: String) {
        // Example: a Session parent gives (componentId, its id, null) and a LiveStream parent
        // gives (componentId, null, its id).
        val parent = attendeeInteractionItem ?: return
        view?.openInternalPage(playerObserveType, parent.componentId,
            (parent as? Session)?.id, (parent as? LiveStream)?.id)
    }

    /**
     * Polls the parent's items of this type; the badge shows once one was created after the
     * observation started, and the observation ends there.
     */
    override fun startBadgeUpdateObservation(playerObserveType: String) {
        val parent = attendeeInteractionItem ?: return
        // Replacing any running poll of the same type keeps at most one poll per key.
        removeListenerRegistration(playerObserveType)
        // Any parent that is not a Session is addressed as a live stream.
        val parentType = if (parent is Session) "sessions" else "live-streams"
        // Only items whose createdAt is later than this wall-clock millisecond value count, so
        // items that already exist never raise the badge.
        val startedAt = System.currentTimeMillis()
        // interval runs on RxJava's computation scheduler by default, and concatMapSingle waits
        // for each request to finish before starting the next, so a slow reply delays polls
        // instead of overlapping them; a failed request becomes an empty list and the polling goes
        // on.
        val observation = Observable.interval(0, BADGE_POLL_SECONDS, TimeUnit.SECONDS)
            .concatMapSingle {
                networkManager.interactionService.getInteractions(parentType, parent.id, playerObserveType)
                    .onErrorReturnItem(emptyList())
            }
            .filter { interactions -> interactions.any { it.createdAt > startedAt } }
            .take(1)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { view?.updateButtonBadge(playerObserveType, true) }
        // The entry stays in the map after the badge shows, until removeListenerRegistration or a
        // new start for the same key drops it.
        badgeObservations[playerObserveType] = observation
        addDisposable(observation)
    }

    override fun removeListenerRegistration(playerObserveType: String) {
        // An unknown key does nothing.
        badgeObservations.remove(playerObserveType)?.dispose()
    }
}
