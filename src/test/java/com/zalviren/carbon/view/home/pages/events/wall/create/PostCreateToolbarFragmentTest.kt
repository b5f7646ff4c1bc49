/*
 * Exercises the post-creation screen shown inside HomeActivity against a backend started on port
 * 8089. Each test types a caption or picks a photo from the library or camera, then sends through
 * the toolbar menu. It checks three results: the post announced on the EventBusManager bus, the
 * posts the wall service returns for this event and component, and whether the activity finished.
 * setUp signs in a fixed user and subscribes to InsertPostItemEvent before the activity exists, so
 * no event is missed; tearDown disposes that subscription. Photo tests read the stored image back
 * by URL and inspect the Filestack log lines to check sizes and transform requests.
 */
package com.zalviren.carbon.view.home.pages.events.wall.create

import android.Manifest
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.view.children
import com.socio.frame.provider.manager.EventBusManager
import com.zalviren.backend.BackendServer
import com.zalviren.carbon.R
import com.zalviren.carbon.model.entity.Post
import com.zalviren.carbon.model.entity.User
import com.zalviren.carbon.model.event.InsertPostItemEvent
import com.zalviren.carbon.provider.manager.session.SessionManager
import com.zalviren.carbon.provider.network.CarbonNetworkManager
import com.zalviren.carbon.view.home.HomeActivity
import io.reactivex.rxjava3.disposables.Disposable
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import java.net.URL
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class PostCreateToolbarFragmentTest {

    private val eventId = 7L
    /**
     * A clock-derived id below 10^9 for each test instance. storedPosts filters by event and
     * component, so it sees only the posts made in this test.
     */
    private val componentId = System.nanoTime() % 1_000_000_000
    /**
     * Filled by the bus subscription, in the order the events arrive.
     */
    private val sent = mutableListOf<Post>()
    private var events = Disposable.empty()
    private lateinit var activity: HomeActivity

    @Before
    fun setUp() {
        BackendServer.start(8089)
        // The first name "Ada" feeds the caption hint that sendsCaptionWithoutPhoto asserts.
        SessionManager.setCurrentUser(User().apply { id = 3; firstName = "Ada"; lastName = "Lovelace" })
        // Subscribes before the activity is built, so an event sent during setup or a send is
        // captured.
        events = EventBusManager.getInstance().observe(InsertPostItemEvent::class.java).subscribe { sent += it.post }
        activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        activity.showFragment(PostCreateToolbarFragment.Builder().eventId(eventId).componentId(componentId).build())
        idle()
    }

    @After
    fun tearDown() = events.dispose()

    @Test
    fun sendsCaptionWithoutPhoto() {
        val caption = view<EditText>(R.id.edit_caption_input)
        assertEquals("What is on your mind, Ada?", caption.hint.toString())
        caption.setText("Hello")

        send()
        waitUntil { sent.isNotEmpty() }

        assertEquals("Hello", sent.single().caption)
        // The id announced on the bus must be the only post the backend holds for this event and
        // component.
        assertEquals(listOf(sent.single().id), storedPosts().map { it.id })
        assertTrue(activity.isFinishing)
    }

    @Test
    fun sendsLibraryPhotoWithoutCaption() {
        // With the permission already granted, the library pick goes straight on with no rationale
        // dialog.
        shadowOf(activity.application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        pick(R.string.info_choose_from_library)
        // The remove button appears only once the picked photo is attached, which happens after
        // background work, so the test polls.
        waitUntil { view<View>(R.id.image_remove).visibility == View.VISIBLE }

        send()
        waitUntil { sent.isNotEmpty() }

        val photoUrl = storedPosts().single().photoUrl!!
        assertEquals(photoUrl, sent.single().photoUrl)
        // The stored photo must be served from the backend's files/ path under the configured base
        // URL.
        assertTrue(photoUrl.startsWith(activity.getString(R.string.backend_base_url) + "files/"))
        // ImageIO.read returns null for data it cannot decode, and the size check below would then
        // throw.
        val photo = ImageIO.read(URL(photoUrl))
        assertEquals(1024 to 768, photo.width to photo.height)
    }

    @Test
    fun cameraPhotoIsResizedThenCompressedAndCanBeRemoved() {
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        pick(R.string.use_camera)
        waitUntil { view<View>(R.id.image_remove).visibility == View.VISIBLE }

        // The log records the transform chain in the order the tasks were added, each followed by
        // a slash and then store/ and the source handle, for example
        // resize=width:1024,height:1024,fit:max/compress/store/<handle>. Resize must therefore
        // come before compress.
        assertTrue(ShadowLog.getLogsForTag("Filestack").any {
            it.msg.startsWith("GET resize=width:1024,height:1024,fit:max/compress/store/")
        })

        // Removing the photo must hide the remove button again.
        view<View>(R.id.image_remove).performClick()
        idle()
        assertEquals(View.GONE, view<View>(R.id.image_remove).visibility)
    }

    @Test
    fun refusedPermissionExplainsHowToGrantIt() {
        // Refusing the camera permission must show an AlertDialog and attach no photo.
        shadowOf(activity.application).denyPermissions(Manifest.permission.CAMERA)
        pick(R.string.use_camera)

        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is AlertDialog && dialog.isShowing)
        assertEquals(View.GONE, view<View>(R.id.image_remove).visibility)
    }

    @Test
    fun emptyPostShowsErrorAndSendsNothingAndBackCloses() {
        // Sends with neither a caption nor a photo.
        send()

        // The snackbar's text view comes from the frame library's resources, not the app's.
        assertEquals(activity.getString(R.string.wall_post_create_error),
            activity.findViewById<TextView>(com.socio.frame.R.id.snackbar_text)!!.text.toString())
        assertTrue(sent.isEmpty())
        assertTrue(storedPosts().isEmpty())
        assertFalse(activity.isFinishing)

        // No idle is needed here: the arrow click must finish the activity at once.
        view<Toolbar>(R.id.toolbar).children.first { it is ImageButton }.performClick()
        assertTrue(activity.isFinishing)
    }

    private fun <T : View> view(id: Int): T = activity.findViewById<T>(id)!!

    /**
     * Taps the photo area to open the chooser, then finds the entry by its visible text in the
     * latest dialog's views; single() fails if no entry or several entries match.
     */
    private fun pick(entry: Int) {
        view<View>(R.id.image_post).performClick()
        idle()
        val entries = ArrayList<View>()
        ShadowDialog.getLatestDialog().window!!.decorView
            .findViewsWithText(entries, activity.getString(entry), View.FIND_VIEWS_WITH_TEXT)
        entries.single().performClick()
        idle()
    }

    private fun send() {
        // Runs the send menu action as if it had been tapped.
        view<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_send, 0)
        idle()
    }

    /**
     * Reads the backend through the app's own wall service and blocks until the result arrives.
     */
    private fun storedPosts(): List<Post> =
        CarbonNetworkManager.instance.wallService.getPosts(eventId, componentId).blockingGet()

    /**
     * Runs every task queued on the main looper, including callbacks posted from background work.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Polls up to 400 times with 25 ms sleeps, about 10 s in all, idling the main looper each
     * round so posted results can land; fails with "timed out" if the condition never holds.
     */
    private fun waitUntil(done: () -> Boolean) {
        repeat(400) {
            idle()
            if (done()) return
            Thread.sleep(25)
        }
        fail("timed out")
    }
}
