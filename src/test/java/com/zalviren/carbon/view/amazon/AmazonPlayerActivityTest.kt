/*
 * Exercises the stream player activity on the stream items prepared by startPlayer: titles, which
 * tool buttons show and how wide they may grow, full screen with orientation, pausing with the
 * screen, the watch ping, retry errors and interaction badges. Loading and playback finish
 * asynchronously, so checks wait through waitUntil, which idles the main looper, and each test
 * destroys its player afterwards.
 */
package com.zalviren.carbon.view.amazon

import android.os.Looper
import android.view.View
import android.view.WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN
import android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN
import android.widget.ImageView
import android.widget.TextView
import com.google.android.flexbox.FlexboxLayout
import com.socio.frame.provider.utils.WindowHelper
import com.zalviren.backend.BackendServer
import com.zalviren.carbon.R
import com.zalviren.carbon.model.base.StreamItem
import com.zalviren.carbon.model.entity.CustomTab
import com.zalviren.carbon.model.entity.LiveStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AmazonPlayerActivityTest {

    @After
    fun tearDown() = closePlayer()

    /**
     * The order of the chat, Q&A, polling and custom tab buttons in the visibility lists below.
     */
    private val buttons = listOf(R.id.frame_player_chat, R.id.frame_player_q_a, R.id.frame_player_polling, R.id.frame_player_custom_tab)

    private fun AmazonPlayerActivity.visibility(id: Int) = requireViewById<View>(id).visibility
    private fun AmazonPlayerActivity.text(id: Int) = requireViewById<TextView>(id).text.toString()
    /**
     * A button's width limit, which the tests expect to follow the window width and the number of
     * visible buttons.
     */
    private fun AmazonPlayerActivity.maxWidth(id: Int) = (requireViewById<View>(id).layoutParams as FlexboxLayout.LayoutParams).maxWidth
    private fun AmazonPlayerActivity.isFullScreen(): Boolean {
        val flags = window.attributes.flags
        // Exactly one of the two flags must be set, so a window with both or neither fails here.
        assertTrue((flags and FLAG_FULLSCREEN != 0) != (flags and FLAG_FORCE_NOT_FULLSCREEN != 0))
        return flags and FLAG_FULLSCREEN != 0
    }
    /**
     * The resource the play button's image was made from; the pause icon shows while the stream
     * plays.
     */
    private fun AmazonPlayerActivity.playIcon() = shadowOf(requireViewById<ImageView>(R.id.image_view_play).drawable).createdFromResId

    @Test
    fun liveStreamPlaysWithItsToolsThenGoesFullScreenInLandscape() {
        val controller = startPlayer(101)
        val activity = controller.get()
        // The viewer count showing marks that the live stream data has loaded.
        waitUntil { activity.visibility(R.id.text_view_viewer_count) == View.VISIBLE }

        assertEquals("Opening Keynote", activity.text(R.id.text_view_title))
        // Live stream 11 has no Q&A active, so only that button is gone.
        assertEquals(listOf(View.VISIBLE, View.GONE, View.VISIBLE, View.VISIBLE), buttons.map { activity.visibility(it) })
        assertEquals("Agenda", activity.text(R.id.text_view_custom_tab))
        val width = WindowHelper.getWindowWidth()
        // With three buttons, chat may take 23% and the custom tab 35% of the window width,
        // truncated to whole pixels.
        assertEquals((width * 0.23).toInt(), activity.maxWidth(R.id.frame_player_chat))
        assertEquals((width * 0.35).toInt(), activity.maxWidth(R.id.frame_player_custom_tab))
        assertEquals(View.VISIBLE, activity.visibility(R.id.flexbox_layout_bottom_buttons))
        assertEquals(View.VISIBLE, activity.visibility(R.id.view_player_toolbar))
        assertFalse(activity.isFullScreen())
        assertEquals("1 watching", activity.text(R.id.text_view_viewer_count))

        // Switches the qualifiers to landscape; configurationChange then delivers the new
        // configuration through the controller.
        RuntimeEnvironment.setQualifiers("+land")
        controller.configurationChange()
        assertEquals(View.GONE, activity.visibility(R.id.view_player_toolbar))
        assertEquals(View.GONE, activity.visibility(R.id.flexbox_layout_bottom_buttons))
        assertTrue(activity.isFullScreen())
    }

    @Test
    fun sessionStartedInLandscapeShowsFourButtonsInPortrait() {
        RuntimeEnvironment.setQualifiers("+land")
        val controller = startPlayer(102)
        val activity = controller.get()
        // The pause icon marks that playback has begun.
        waitUntil { activity.playIcon() == android.R.drawable.ic_media_pause }
        assertEquals("Breakout", activity.text(R.id.text_view_title))
        assertEquals(View.GONE, activity.visibility(R.id.view_player_toolbar))
        assertTrue(activity.isFullScreen())

        RuntimeEnvironment.setQualifiers("+port")
        controller.configurationChange()
        // Session 21 has all four tools active, so all four buttons show.
        assertEquals(List(4) { View.VISIBLE }, buttons.map { activity.visibility(it) })
        val width = WindowHelper.getWindowWidth()
        // With four buttons the limits drop to 19% for Q&A and 26% for the custom tab.
        assertEquals((width * 0.19).toInt(), activity.maxWidth(R.id.frame_player_q_a))
        assertEquals((width * 0.26).toInt(), activity.maxWidth(R.id.frame_player_custom_tab))
        assertFalse(activity.isFullScreen())
        assertEquals(View.GONE, activity.visibility(R.id.text_view_viewer_count))
    }

    @Test
    fun buttonWidthsFollowTheButtonCount() {
        val activity = startPlayer(101).get()
        val width = WindowHelper.getWindowWidth()
        // Lays the tools out again for a stream that has only chat and a custom tab, each switched
        // on or off as given.
        fun layOut(chat: Boolean, tab: Boolean) = activity.updateToolsView(LiveStream(11, 31, "Keynote",
            customTabs = listOf(CustomTab(1, "Agenda", "https://example.com/agenda")), isChatActive = chat, isCustomTabActive = tab), StreamItem(101))

        layOut(chat = false, tab = true)
        // A custom tab on its own may take 80% of the width.
        assertEquals((width * 0.80).toInt(), activity.maxWidth(R.id.frame_player_custom_tab))
        layOut(chat = true, tab = true)
        // Chat and tab together get 30% and 50%.
        assertEquals((width * 0.30).toInt(), activity.maxWidth(R.id.frame_player_chat))
        assertEquals((width * 0.50).toInt(), activity.maxWidth(R.id.frame_player_custom_tab))
        layOut(chat = true, tab = false)
        // Without a custom tab, chat keeps the default limit of new layout params.
        assertEquals(FlexboxLayout.LayoutParams(0, 0).maxWidth, activity.maxWidth(R.id.frame_player_chat))
    }

    @Test
    fun customTabOpensItsUrlAndIsTracked() {
        val activity = startPlayer(101).get()
        // Started after the player has loaded, so the check sees tracks from the click onward.
        SegmentRecorder.start()
        activity.requireViewById<View>(R.id.text_view_custom_tab).performClick()

        // The click starts an activity whose data is the tab's URL.
        assertEquals("https://example.com/agenda", shadowOf(activity).nextStartedActivity.dataString)
        waitUntil { "Custom Tab Clicked" in SegmentRecorder.names() }
    }

    @Test
    fun pauseAndResumeFollowTheScreen() {
        val controller = startPlayer(101)
        waitUntil { controller.get().playIcon() == android.R.drawable.ic_media_pause }
        controller.pause()
        idle()
        assertEquals(android.R.drawable.ic_media_play, controller.get().playIcon())
        controller.resume()
        idle()
        assertEquals(android.R.drawable.ic_media_pause, controller.get().playIcon())
    }

    @Test
    fun watchPingIsSentEveryMinuteWhileStarted() {
        val controller = startPlayer(101)
        SegmentRecorder.start()
        // 61 seconds of looper time cover one full minute, so exactly one ping is due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        waitUntil { SegmentRecorder.names().count { it == "Stream Watching" } == 1 }
        controller.pause().stop()
        // Five more minutes after stop would bring five more pings if the timer still ran.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5))
        // Gives Segment's threads time to record any late track before counting.
        Thread.sleep(300)
        assertEquals(1, SegmentRecorder.names().count { it == "Stream Watching" })
    }

    @Test
    fun streamWithoutUrlShowsTheRetryError() {
        // Item 103 has no URL, but its title still comes from the parent live stream.
        val activity = startPlayer(103).get()
        assertEquals("Opening Keynote", activity.text(R.id.text_view_title))
        assertEquals(activity.getString(R.string.please_try_again), activity.text(com.socio.frame.R.id.snackbar_text))
    }

    @Test
    fun unknownStreamShowsTheRetryError() {
        val activity = startPlayer(999).get()
        // Item 999 is not stored, so no title is set.
        assertEquals("", activity.text(R.id.text_view_title))
        assertEquals(activity.getString(R.string.please_try_again), activity.text(com.socio.frame.R.id.snackbar_text))
    }

    @Test
    fun onlyInteractionsAddedAfterTheWatchStartedShowABadge() {
        BackendServer.start(8089)
        // This poll exists before the watch starts, so it must not raise a badge.
        postToBackend("live-streams/11/polling", """{"text":"Earlier poll"}""")
        val activity = startPlayer(101).get()
        postToBackend("live-streams/11/chat", """{"text":"Hello"}""")

        waitUntil { activity.visibility(R.id.view_notification_chat) == View.VISIBLE }
        assertEquals(View.GONE, activity.visibility(R.id.view_notification_polling))
    }
}
