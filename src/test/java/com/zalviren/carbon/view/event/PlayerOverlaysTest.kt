/*
 * Drives the Amazon player activity under Robolectric to check its chat, Q&A and polling overlays.
 * Each overlay opens in the outer player frame from its button with the component and session ids
 * as long arguments, locks portrait orientation while open and clears the lock when closed. While
 * an overlay is shown, its new-item badge stays hidden. The helpers idle the main looper after
 * each click, so every assertion sees the UI after queued work has run. New items are posted
 * through postToBackend and arrive later, so badge checks poll over time instead of reading once.
 */
package com.zalviren.carbon.view.event

import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
import android.view.View
import android.widget.ImageButton
import androidx.appcompat.widget.Toolbar
import androidx.core.view.children
import com.zalviren.carbon.R
import com.zalviren.carbon.view.amazon.AmazonPlayerActivity
import com.zalviren.carbon.view.amazon.idle
import com.zalviren.carbon.view.amazon.postToBackend
import com.zalviren.carbon.view.amazon.startPlayer
import com.zalviren.carbon.view.amazon.waitUntil
import com.zalviren.carbon.view.event.groupchat.GroupChatToolbarFragment
import com.zalviren.carbon.view.event.polling.PollingToolbarFragment
import com.zalviren.carbon.view.event.qanda.QAToolbarFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Stream item 102 plays session 21 (component 32) with chat, Q&A and polling on. */
@RunWith(RobolectricTestRunner::class)
class PlayerOverlaysTest {

    /**
     * The fragment now shown in the outer player frame; null means no overlay is open.
     */
    private fun AmazonPlayerActivity.overlay() = supportFragmentManager.findFragmentById(R.id.frame_player_outer)

    /**
     * The !! makes a missing view id fail the test at once instead of comparing against null.
     */
    private fun AmazonPlayerActivity.badge(id: Int) = findViewById<View>(id)!!.visibility

    private fun AmazonPlayerActivity.click(id: Int) {
        findViewById<View>(id)!!.performClick()
        idle()
    }

    /**
     * Checks repeatedly for 2.5 s, idling and sleeping 50 ms each round (about 50 checks), because
     * a badge raised late by a background update would pass a single check.
     */
    private fun AmazonPlayerActivity.assertBadgeStaysGone(id: Int) {
        val end = System.currentTimeMillis() + 2500
        while (System.currentTimeMillis() < end) {
            idle()
            assertEquals(View.GONE, badge(id))
            Thread.sleep(50)
        }
    }

    private fun addToSession(type: String) {
        Thread.sleep(5)
        postToBackend("sessions/21/$type", """{"text":"new"}""")
    }

    @Test
    fun eachOverlayOpensFromItsButtonAndItsArrowClosesIt() {
        val activity = startPlayer(102).get()
        // mapOf keeps insertion order, so chat, Q&A and polling run in turn, and each overlay is
        // closed before the next button is clicked.
        mapOf(R.id.text_view_chat to GroupChatToolbarFragment::class.java,
            R.id.text_view_q_a to QAToolbarFragment::class.java,
            R.id.text_view_polling to PollingToolbarFragment::class.java).forEach { (button, type) ->
            activity.click(button)

            val overlay = activity.overlay()!!
            assertEquals(type, overlay.javaClass)
            val args = overlay.requireArguments()
            // Rebuilding the whole bundle as a map means an extra or missing key fails too, not
            // only a wrong value; every value is read as a long.
            assertEquals(mapOf("componentId" to 32L, "sessionId" to 21L), args.keySet().associateWith { args.getLong(it) })
            assertEquals(SCREEN_ORIENTATION_SENSOR_PORTRAIT, activity.requestedOrientation)

            // The close arrow is taken to be the first ImageButton among the toolbar's children.
            overlay.requireView().findViewById<Toolbar>(R.id.toolbar)!!.children
                .filterIsInstance<ImageButton>().first().performClick()
            idle()
            assertNull(activity.overlay())
            // Closing must release the portrait lock, or the player would stay portrait after the
            // overlay is gone.
            assertEquals(SCREEN_ORIENTATION_UNSPECIFIED, activity.requestedOrientation)
        }
    }

    @Test
    fun chatAndQaBadgesStayHiddenWhileOpenAndShowAfterBack() {
        val activity = startPlayer(102).get()
        mapOf("chat" to (R.id.text_view_chat to R.id.view_notification_chat),
            "qa" to (R.id.text_view_q_a to R.id.view_notification_q_a)).forEach { (type, ids) ->
            val (button, badge) = ids
            activity.click(button)
            // An item added while its own overlay is open must not raise that overlay's badge.
            addToSession(type)
            activity.assertBadgeStaysGone(badge)

            // After back closes the overlay, the next item must raise the badge; the test waits
            // because the update arrives later.
            activity.onBackPressed()
            idle()
            addToSession(type)
            waitUntil { activity.badge(badge) == View.VISIBLE }
        }
    }

    @Test
    fun backFromTheSettingsOverlayRestartsNoWatch() {
        val activity = startPlayer(102).get()
        // Clicking before the settings button has a listener would do nothing, so the test waits
        // for the listener to be attached.
        waitUntil { activity.findViewById<View>(R.id.imageViewCcSettings)!!.hasOnClickListeners() }
        activity.click(R.id.text_view_chat)
        // Opens the settings screen while the chat overlay is open.
        activity.click(R.id.imageViewCcSettings)

        // Back must leave no overlay behind, and the chat badge must then stay hidden even when a
        // new chat item arrives.
        activity.onBackPressed()
        idle()
        assertNull(activity.overlay())
        addToSession("chat")
        activity.assertBadgeStaysGone(R.id.view_notification_chat)
    }
}
