/*
 * Shared fixtures for the player tests. startPlayer stores a live stream, a session and three
 * stream items in Realm and launches the player for one item, and closePlayer destroys the one
 * launched last. waitUntil polls a condition while running the main looper, postToBackend feeds
 * the local backend, and SegmentRecorder collects the track payloads sent after its start.
 */
package com.zalviren.carbon.view.amazon

import android.os.Looper
import com.segment.analytics.Analytics
import com.segment.analytics.Middleware
import com.segment.analytics.integrations.TrackPayload
import com.zalviren.backend.BackendServer
import com.zalviren.carbon.core.CarbonApp
import com.zalviren.carbon.model.base.StreamItem
import com.zalviren.carbon.model.entity.CustomTab
import com.zalviren.carbon.model.entity.LiveStream
import com.zalviren.carbon.model.entity.Session
import com.zalviren.carbon.provider.manager.realm.RealmInteractorImpl
import com.zalviren.carbon.provider.network.CarbonNetworkManager
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The controller last returned by startPlayer; closePlayer destroys it and clears the reference.
 */
private var player: ActivityController<AmazonPlayerActivity>? = null

/** Stream items 101 (live stream 11: chat, polling, a custom tab, captions and TTS), 102 (session 21: all four buttons, no captions), 103 (no url). */
fun startPlayer(streamItemId: Long): ActivityController<AmazonPlayerActivity> {
    // The backend serves on port 8089 before the activity asks for data.
    BackendServer.start(8089)
    val live = LiveStream(11, 31, "Opening Keynote", customTabs = listOf(CustomTab(1, "Agenda", "https://example.com/agenda")),
        isChatActive = true, isPollActive = true, isCustomTabActive = true)
    val session = Session(21, 32, "Breakout", customTabs = listOf(CustomTab(2, "Slides", "https://example.com/slides")),
        isChatActive = true, isQandAActive = true, isPollActive = true, isCustomTabActive = true)
    // Items 101 and 102 share this URL; only item 103 has none.
    val url = "https://sample.playback.live-video.net/api/video/v1/live-101.m3u8"
    // Written on every start, so each test sees the same stored records.
    listOf(live, session,
        StreamItem(101, url, isCaptionActive = true, isTtsActive = true, isCaptionSettingsActive = true, parentLiveStream = live),
        StreamItem(102, url, isCaptionSettingsActive = true, parentSession = session),
        StreamItem(103, null, parentLiveStream = live)
    ).forEach { RealmInteractorImpl().insertOrUpdate(it) }
    // Built through the activity's own builder, with recording and automatic speech both off.
    val intent = AmazonPlayerActivity.Builder().streamCaller(1).streamId(streamItemId).isRecording(false).willStartTts(false)
        .buildIntent(RuntimeEnvironment.getApplication())
    // setup() takes the activity through create, start and resume before returning.
    return Robolectric.buildActivity(AmazonPlayerActivity::class.java, intent).setup().also { player = it }
}

/** Ends the player as the app would (its caption stream closes), so no test leaves one open for the next. */
fun closePlayer() {
    player?.destroy()
    player = null
}

fun idle() = shadowOf(Looper.getMainLooper()).idle()

fun waitUntil(condition: () -> Boolean) {
    // An 8 second wall-clock limit, after which check throws IllegalStateException with the text
    // timed out.
    val end = System.currentTimeMillis() + 8000
    while (true) {
        idle()
        if (condition()) return
        check(System.currentTimeMillis() < end) { "timed out" }
        // Sleeps between rounds so that background threads can make progress.
        Thread.sleep(25)
    }
}

fun postToBackend(path: String, json: String) {
    // Sends synchronously to the app's configured base URL and closes the response to free the
    // connection.
    OkHttpClient().newCall(Request.Builder().url(CarbonNetworkManager.instance.baseUrl + path)
        .post(json.toRequestBody("application/json".toMediaType())).build()).execute().close()
}

/** The tracks Segment receives from start() on, read by a source middleware put on this test's client. */
object SegmentRecorder {
    /**
     * Added to on Segment's thread and read on the test thread.
     */
    private val tracks = CopyOnWriteArrayList<TrackPayload>()

    fun start() {
        // Each start drops earlier tracks and replaces the client's source middleware by
        // reflection.
        tracks.clear()
        Analytics::class.java.getDeclaredField("sourceMiddleware").apply { isAccessible = true }
            .set(Analytics.with(CarbonApp.getInstance()), listOf(Middleware { chain ->
                (chain.payload() as? TrackPayload)?.let { tracks.add(it) }
                chain.proceed(chain.payload())
            }))
    }

    fun names() = tracks.map { it.event() }

    fun properties(name: String) = tracks.filter { it.event() == name }.map { it.properties() }
}
