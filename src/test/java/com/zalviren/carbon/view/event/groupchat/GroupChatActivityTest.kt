/*
 * Checks that GroupChatActivity, started from an Intent its Builder makes, hosts a
 * GroupChatToolbarFragment in frameGroupChat whose arguments hold exactly the ids that were set.
 * It also checks that an Intent without those extras shows the generic error toast and finishes
 * the activity. Back must pop the chat's own inner back stack before the toolbar arrow finishes
 * the activity, and the ids must survive recreation. start runs the activity through setup(), and
 * chat() idles the main looper first so that pending fragment transactions are committed before
 * the lookup.
 */
package com.zalviren.carbon.view.event.groupchat

import android.content.Intent
import android.widget.ImageButton
import androidx.appcompat.widget.Toolbar
import androidx.core.view.children
import androidx.fragment.app.Fragment
import com.zalviren.carbon.R
import com.zalviren.carbon.view.amazon.idle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class GroupChatActivityTest {

    private val context = RuntimeEnvironment.getApplication()

    private fun start(builder: GroupChatActivity.Builder): ActivityController<GroupChatActivity> =
        Robolectric.buildActivity(GroupChatActivity::class.java, builder.buildIntent(context)).setup()

    private fun ActivityController<GroupChatActivity>.chat(): GroupChatToolbarFragment {
        idle()
        // The cast throws if the frame is empty or holds another fragment type, so a wrong or
        // missing chat fails here.
        return get().supportFragmentManager.findFragmentById(R.id.frameGroupChat) as GroupChatToolbarFragment
    }

    @Test
    fun liveStreamChatGetsItsIds() {
        val chat = start(GroupChatActivity.Builder().componentId(3).liveStreamId(40)).chat()

        val args = chat.requireArguments()
        // Only the ids given to the builder appear: componentId(3).liveStreamId(40) yields exactly
        // these two keys, with no sessionId or video-room keys.
        assertEquals(setOf("componentId", "liveStreamId"), args.keySet())
        assertEquals(3L, args.getLong("componentId"))
        assertEquals(40L, args.getLong("liveStreamId"))
        // Confirms the fragment's eventLandingSubComponent is set by the time its view exists.
        assertNotNull(chat.eventLandingSubComponent)
        assertEquals(context.getString(R.string.group_chat_title),
            chat.requireView().findViewById<Toolbar>(R.id.toolbar)!!.title)
    }

    @Test
    fun videoRoomChatGetsItsIds() {
        val args = start(GroupChatActivity.Builder().componentId(3).videoRoomId(8).videoRoomName("Lounge"))
            .chat().requireArguments()

        // The video-room variant adds its name as a String beside the long ids, and no live-stream
        // key.
        assertEquals(setOf("componentId", "videoRoomId", "videoRoomName"), args.keySet())
        assertEquals(8L, args.getLong("videoRoomId"))
        assertEquals("Lounge", args.getString("videoRoomName"))
    }

    @Test
    fun withoutExtrasShowsErrorAndFinishes() {
        val activity = Robolectric.buildActivity(GroupChatActivity::class.java,
            Intent(context, GroupChatActivity::class.java)).setup().get()

        assertEquals(context.getString(R.string.error_generic), ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun backGoesToTheChatFirstThenTheArrowCloses() {
        val controller = start(GroupChatActivity.Builder().componentId(3))
        val chat = controller.chat()
        // Puts an empty fragment on the chat's child back stack so that back has an entry of its
        // own to pop.
        chat.childFragmentManager.beginTransaction().add(Fragment(), "inner").addToBackStack(null).commit()
        idle()

        controller.get().onBackPressed()
        idle()
        // Back popped the inner entry and left the activity running.
        assertEquals(0, chat.childFragmentManager.backStackEntryCount)
        assertFalse(controller.get().isFinishing)

        // With the inner stack now empty, the toolbar's first ImageButton, its arrow, must finish
        // the activity.
        chat.requireView().findViewById<Toolbar>(R.id.toolbar)!!.children
            .filterIsInstance<ImageButton>().first().performClick()
        idle()
        assertTrue(controller.get().isFinishing)
    }

    @Test
    fun idsComeBackAfterRecreation() {
        val controller = start(GroupChatActivity.Builder().componentId(3).sessionId(5).liveStreamId(40))

        // Destroys and rebuilds the activity; the same three ids must reach the new fragment.
        controller.recreate()

        val args = controller.chat().requireArguments()
        // The list order pairs componentId with 3, sessionId with 5 and liveStreamId with 40.
        assertEquals(listOf(3L, 5L, 40L), listOf("componentId", "sessionId", "liveStreamId").map { args.getLong(it) })
    }
}
