/*
 * Tests the caption and speech settings that open from the player's settings icon, on stream items
 * 101 and 102 from startPlayer. openSettings waits for the icon, starts recording tracks, opens
 * the settings fragment and returns its view. Caption lines are pushed through the backend's
 * caption endpoint until the screen or the speech shadow shows them, and the tests then check
 * visibility, the picked language and the tracks sent.
 */
package com.zalviren.carbon.view.amazon.settings

import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.zalviren.carbon.R
import com.zalviren.carbon.provider.manager.amazonplayer.caption.CaptionManager
import com.zalviren.carbon.view.amazon.AmazonPlayerActivity
import com.zalviren.carbon.view.amazon.SegmentRecorder
import com.zalviren.carbon.view.amazon.closePlayer
import com.zalviren.carbon.view.amazon.idle
import com.zalviren.carbon.view.amazon.postToBackend
import com.zalviren.carbon.view.amazon.startPlayer
import com.zalviren.carbon.view.amazon.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowTextToSpeech

@RunWith(RobolectricTestRunner::class)
class PlayerSettingsToolbarFragmentTest {

    @After
    fun tearDown() = closePlayer()

    /**
     * Set by openSettings, which each test calls first.
     */
    private lateinit var activity: AmazonPlayerActivity

    private fun <T : View> find(id: Int): T = activity.requireViewById(id)

    private fun openSettings(streamItemId: Long = 101): View {
        activity = startPlayer(streamItemId).get()
        // The icon shows once the stream item has loaded.
        waitUntil { find<View>(R.id.imageViewCcSettings).visibility == View.VISIBLE }
        // Recording starts here, so tracks sent while loading are left out.
        SegmentRecorder.start()
        find<View>(R.id.imageViewCcSettings).performClick()
        idle()
        // The settings fragment is placed in frame_player_outer.
        return activity.supportFragmentManager.findFragmentById(R.id.frame_player_outer)!!.requireView()
    }

    /** Lines posted before the caption stream is open are lost, so the line is posted again until it arrives. */
    private fun postCaptionUntil(shown: () -> Boolean) = waitUntil {
        postToBackend("captions/sse-live-101", """{"text":"Welcome","language":"en"}""")
        // Gives the server-sent line time to arrive before the looper runs.
        Thread.sleep(150)
        idle()
        shown()
    }

    private fun captionShown() = find<TextView>(R.id.text_view_caption).let { it.visibility == View.VISIBLE && it.text == "Welcome" }

    /**
     * The source and state pairs of the click tracks, in the order they were sent.
     */
    private fun captionSources() = SegmentRecorder.properties("Live Stream Closed Captions Clicked").map { it["source"] to it["state"] }

    @Test
    fun captionsOnWithTheSwitchOffWithThePlayerButton() {
        val settings = openSettings()
        settings.requireViewById<SwitchCompat>(R.id.switch_closed_captions).performClick()
        postCaptionUntil(::captionShown)

        // Back leaves the settings and returns to the player.
        activity.onBackPressed()
        idle()
        find<View>(R.id.text_view_captions_button).performClick()
        assertEquals(View.GONE, find<View>(R.id.text_view_caption).visibility)
        // The switch sent toggle with enabled, then the player button sent button with disabled.
        waitUntil { captionSources() == listOf("toggle" to "enabled", "button" to "disabled") }
    }

    @Test
    fun captionLanguageIsPickedByTypingPartOfItsName() {
        val settings = openSettings()
        fun pick(search: String): View {
            settings.requireViewById<View>(R.id.text_view_caption_language).performClick()
            idle()
            val list = settings.requireViewById<View>(R.id.frame_player_settings_child)
            list.requireViewById<EditText>(R.id.edit_text_language_search).setText(search)
            val recycler = list.requireViewById<RecyclerView>(R.id.recycler_view_languages)
            // Robolectric lays out nothing on its own, so measuring and laying out make the list
            // bind its rows.
            recycler.measure(0, 0)
            recycler.layout(0, 0, 1000, 1000)
            // The search leaves exactly one language.
            assertEquals(1, recycler.adapter!!.itemCount)
            val row = recycler.findViewHolderForAdapterPosition(0)!!.itemView
            row.performClick()
            idle()
            return row
        }

        pick("Span")
        // Span matches Spanish, which is stored under the key es.
        assertEquals("es", CaptionManager.getCaptionLanguageKey(activity))
        waitUntil { SegmentRecorder.properties("Live Stream Closed Captions Language Updated").isNotEmpty() }
        val update = SegmentRecorder.properties("Live Stream Closed Captions Language Updated").single()
        assertEquals("en" to "es", update["prev_language"] to update["new_language"])

        // Lowercase spanish finds the same row, now the current language and marked with a check.
        val row = pick("spanish")
        assertEquals(View.VISIBLE, row.requireViewById<ImageView>(R.id.imageCheck).visibility)
        // Gives a late track time to arrive; choosing the current language again sends no second
        // update.
        Thread.sleep(300)
        assertEquals(1, SegmentRecorder.properties("Live Stream Closed Captions Language Updated").size)
    }

    @Test
    fun speechStartsAfterTheHeadphoneWarning() {
        val settings = openSettings()
        settings.requireViewById<SwitchCompat>(R.id.switch_tts).performClick()
        idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()

        // Met once the speech shadow has last spoken the caption line.
        postCaptionUntil { ShadowTextToSpeech.getLastTextToSpeechInstance()?.let { shadowOf(it).lastSpokenText } == "Welcome" }
    }

    @Test
    fun tappingTheCaptionEnlargesIt() {
        openSettings()
        // Closes the settings; the captions button then turns captions on.
        activity.onBackPressed()
        find<View>(R.id.text_view_captions_button).performClick()
        postCaptionUntil(::captionShown)
        val caption = find<TextView>(R.id.text_view_caption)
        val before = caption.textSize

        caption.performClick()
        // Tapping enlarges the caption and sends the full-screen track.
        assertTrue(caption.textSize > before)
        waitUntil { "Live Stream Closed Caption Full Screen Enabled" in SegmentRecorder.names() }
    }

    @Test
    fun streamWithCaptionsInactiveOffersNoCaptionSwitch() {
        // Item 102 has caption settings but neither captions nor speech active, so both switches
        // and the player's captions button are hidden.
        val settings = openSettings(102)
        assertEquals(View.GONE, settings.requireViewById<View>(R.id.switch_closed_captions).visibility)
        assertEquals(View.GONE, settings.requireViewById<View>(R.id.switch_tts).visibility)
        assertEquals(View.GONE, find<View>(R.id.text_view_captions_button).visibility)
    }
}
