/*
 * Drives the shared SegmentManager and reads back every payload Segment accepts, through a
 * recording source middleware placed on the app's Analytics client. setUp fixes the current user
 * and event and stores components, streams, a session and attendees in Realm. The tests then check
 * identify traits, click tracks, caption tracks, error tracks, option handling and reset. Delivery
 * runs off the test thread, so await polls the recorded list while idling the main looper, and
 * assertNothingMore uses an ordered marker event to show that nothing further is still coming.
 */
package com.zalviren.carbon.provider.manager.segment

import android.os.Looper
import com.bugsnag.android.Bugsnag
import com.google.firebase.messaging.FirebaseMessaging
import com.segment.analytics.Analytics
import com.segment.analytics.Middleware
import com.segment.analytics.integrations.BasePayload
import com.segment.analytics.integrations.IdentifyPayload
import com.segment.analytics.integrations.ScreenPayload
import com.segment.analytics.integrations.TrackPayload
import com.socio.frame.provider.helper.AppInfoHelper
import com.zalviren.backend.BackendServer
import com.zalviren.carbon.core.CarbonApp
import com.zalviren.carbon.model.base.StreamItem
import com.zalviren.carbon.model.entity.Announcement
import com.zalviren.carbon.model.entity.Attendee
import com.zalviren.carbon.model.entity.Component
import com.zalviren.carbon.model.entity.Error
import com.zalviren.carbon.model.entity.Event
import com.zalviren.carbon.model.entity.Item
import com.zalviren.carbon.model.entity.LiveStream
import com.zalviren.carbon.model.entity.MiniAttendee
import com.zalviren.carbon.model.entity.Post
import com.zalviren.carbon.model.entity.Session
import com.zalviren.carbon.model.entity.User
import com.zalviren.carbon.model.response.BaseResponseModel
import com.zalviren.carbon.provider.helper.AttendeeHelper
import com.zalviren.carbon.provider.helper.EventHelper
import com.zalviren.carbon.provider.manager.realm.RealmInteractorImpl
import com.zalviren.carbon.provider.manager.session.SessionManager
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import retrofit2.Response
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

/**
 * SegmentManager as CarbonApp sets it up; what Segment received is read by a source middleware.
 */
@RunWith(RobolectricTestRunner::class)
class SegmentManagerTest {
    /**
     * One manager is shared by every test; only the recorded list below is fresh, since JUnit
     * builds a new test object for each test.
     */
    private val segment = SegmentManager.instance
    /**
     * Written by the middleware on Segment's thread and read on the test thread, hence a
     * copy-on-write list.
     */
    private val received = CopyOnWriteArrayList<BasePayload>()
    private val me = User(42, "Ada", "Lovelace", "Ada Lovelace", "ada@example.com", null, "London")
    private val agenda = Component(30, 1, "Agenda", 2, 4)
    private val highlights = Component(33, 1, "Highlights", 1, 9)
    private val liveStream = LiveStream(101, 33, "Keynote live", highlights)
    private val session = Session(201, 30, "Opening keynote", component = agenda)
    /**
     * Expected event properties; ids are Long because recorded values are compared with equals,
     * and 1 would not equal 1L.
     */
    private val inEvent = mapOf<String, Any?>("event_id" to 1L, "event_name" to "Carbon Summit")
    /**
     * Expected for children of component 33; feature_type_id is compared as an Int, unlike the
     * Long ids.
     */
    private val inHighlights = inEvent + mapOf("component_id" to 33L, "component_name" to "Highlights", "feature_type_id" to 9)
    /**
     * Counts markers so each assertNothingMore call waits for a reason that no earlier call used.
     */
    private var markers = 0

    @Before
    fun setUp() {
        // Replaces the source middleware list of the app's client, by reflection, with one
        // middleware that records every payload and then passes it on unchanged.
        Analytics::class.java.getDeclaredField("sourceMiddleware").apply { isAccessible = true }
            .set(Analytics.with(CarbonApp.getInstance()), listOf(Middleware { chain ->
                received.add(chain.payload())
                chain.proceed(chain.payload())
            }))
        // The event_id and event_name in the expected maps above match this event.
        SessionManager.setCurrentUser(me)
        EventHelper.setInsideEvent(Event(1, "Carbon Summit", "event"))
        // Stored in Realm, where the manager's lookups by id find the component names and
        // attendees the tests expect.
        listOf(
            agenda, highlights, Component(31, 1, "Attendees", 3, 3), liveStream, session,
            Attendee(401).apply { componentId = 31; user = User(7, fullName = "Grace Hopper") },
            MiniAttendee(402, 30, User(8, fullName = "Alan Turing")),
            Attendee(403).apply { componentId = 31; user = me }
        ).forEach(RealmInteractorImpl()::insertOrUpdate)
    }

    @Test
    fun identifyCallsCarryAppAndUserTraits() {
        val appTraits = mapOf(
            "app_id" to "com.zalviren.carbon", "app_name" to "Carbon", "app_version" to AppInfoHelper.getVersionName(),
            "version" to 1, "platform" to "android", "user_language" to AppInfoHelper.getLanguage(),
            "bugsnag_id" to Bugsnag.getUser().id, "notification_key" to FirebaseMessaging.LOCAL_TOKEN
        )
        segment.identifyAnonymousUser()
        // The anonymous identify is the one without a userId.
        val anonymous = await<IdentifyPayload> { it.userId() == null }.traits()
        assertHas(anonymous, appTraits)
        assertNull(anonymous["email"])
        assertNotNull(anonymous["bugsnag_id"])

        segment.identify(me)
        // The userId is the string "42", while the id trait is the Long 42L.
        assertHas(await<IdentifyPayload> { it.userId() == "42" }.traits(), appTraits + mapOf(
            "name" to "Ada Lovelace", "first_name" to "Ada", "last_name" to "Lovelace",
            "email" to "ada@example.com", "address" to "London", "id" to 42L
        ))
    }

    @Test
    fun componentChildClicksReachTrackWithEventAndComponent() {
        segment.trackAnnouncementClick(Announcement(601, 33, "Doors open"))
        segment.trackItemClick(Item(301, 33, "Venue guide"))
        segment.trackPostClick(Post(701, 1, 33))
        segment.trackLiveStreamClick(liveStream)
        segment.trackSessionClick(session)
        // No live stream 999 is stored, and the returned completable is expected to fail with
        // NullPointerException within five seconds.
        segment.trackLiveStreamChatMessageAsync(999).test().awaitDone(5, TimeUnit.SECONDS).assertError(NullPointerException::class.java)

        assertHas(track("Announcement Clicked"), inHighlights + mapOf(
            "action_key" to "event:announcement:click", "id" to 601L, "type" to "Announcement", "name" to "Doors open"))
        assertHas(track("Item Clicked"), inHighlights + mapOf(
            "action_key" to "event:item:click", "id" to 301L, "type" to "Item", "name" to "Venue guide"))
        // A post and a live stream are named after their component, Highlights, not after their
        // own title.
        assertHas(track("Post Clicked"), inHighlights + mapOf(
            "action_key" to "event:post:click", "id" to 701L, "type" to "Post", "name" to "Highlights"))
        assertHas(track("LiveStream Clicked"), inHighlights + mapOf(
            "action_key" to "event:live_stream:click", "id" to 101L, "type" to "LiveStream", "name" to "Highlights"))
        // The session belongs to component 30, Agenda, so its component fields differ from those
        // of the Highlights children.
        assertHas(track("Session Clicked"), inEvent + mapOf("action_key" to "event:session:click", "id" to 201L,
            "component_id" to 30L, "component_name" to "Agenda", "type" to "Session", "name" to "Opening keynote"))
    }

    @Test
    fun attendeeClickFindsStoredMiniOrFetchedAttendeeButNeverOnesOwn() {
        // The local backend supplies attendee 501, which is not stored in Realm, through a fetch.
        BackendServer.start(8089)
        // Attendee 403 is the current user, so this completes without sending a track.
        segment.trackAttendeeClickAsync(1, 403).blockingAwait()
        segment.trackAttendeeClick(1, 401)
        segment.trackAttendeeClick(1, 402)
        segment.trackAttendeeClick(1, 501)
        // Attendee 999 is neither stored nor known to the backend; test() subscribes without
        // blocking.
        val failedFetch = segment.trackAttendeeClickAsync(1, 999).test()

        val attendee = inEvent + mapOf("action_key" to "event:attendee:click", "type" to "Attendee",
            "component_id" to 31L, "component_name" to "Attendees")
        assertHas(track("Attendee Clicked") { it["id"] == 401L }, attendee + mapOf("name" to "Grace Hopper"))
        // The mini attendee's agenda component is replaced by the event's attendee component.
        assertHas(track("Attendee Clicked") { it["id"] == 402L }, attendee + mapOf("name" to "Alan Turing"))
        assertHas(track("Attendee Clicked") { it["id"] == 501L }, attendee + mapOf("name" to "Maya Okafor"))
        // Attendee 501 was not stored in setUp, so the helper finding it shows that the fetched
        // record was kept.
        assertEquals("Maya Okafor", AttendeeHelper.getAttendee(501)!!.user.fullName)
        // Waits for up to about 100 rounds of 20 ms, idling the main looper between waits in case
        // the fetch needs it to finish.
        repeat(100) { if (!failedFetch.await(20, TimeUnit.MILLISECONDS)) idle() }
        failedFetch.assertComplete()
        // Once the marker has arrived, any track for 403 or 999 would already be recorded, so the
        // next check is final.
        assertNothingMore()
        assertTrue(tracks("Attendee Clicked").none { it["id"] == 403L || it["id"] == 999L })
    }

    @Test
    fun captionEventsNameTheirParentAndWithoutOneSendNothing() {
        val live = StreamItem(parentLiveStream = liveStream, providerTypeOfStream = "ivs")
        val inSession = StreamItem(parentSession = session, providerTypeOfStream = "ivs")
        // Live stream 101 belongs to Highlights and session 201 to Agenda; StreamItem() and null
        // have no parent.
        for (streamItem in listOf(live, inSession, StreamItem(), null)) {
            segment.trackCaptionClickedAsync(streamItem, true, "en", true, false).blockingAwait()
            segment.trackCaptionFullScreenEnabledAsync(streamItem, "en").blockingAwait()
            segment.trackCaptionLanguageUpdatedAsync(streamItem, false, "en", "de", false).blockingAwait()
        }
        // Caption properties name the parent the way its click track does: the live stream by its
        // component, plus the stream's provider type.
        val liveProps = inHighlights + mapOf("id" to 101L, "type" to "LiveStream", "name" to "Highlights", "provider_type" to "ivs")
        val sessionProps = inEvent + mapOf("id" to 201L, "component_id" to 30L, "type" to "Session", "name" to "Opening keynote")
        // state, view_mode and source follow the boolean arguments passed above: enabled, portrait
        // and toggle.
        assertHas(track("Live Stream Closed Captions Clicked"), liveProps + mapOf(
            "action_key" to "event:live_stream:closed_caption:click",
            "state" to "enabled", "language" to "en", "view_mode" to "portrait", "source" to "toggle"))
        assertHas(track("Session Closed Caption Full Screen Enabled"), sessionProps + mapOf(
            "action_key" to "event:session:closed_caption:full_screen:enable", "language" to "en"))
        assertHas(track("Live Stream Closed Captions Language Updated"), liveProps + mapOf(
            "action_key" to "event:live_stream:closed_caption:language:update",
            "state" to "disabled", "prev_language" to "en", "new_language" to "de", "view_mode" to "landscape"))
        // The session and live stream counterparts only need to arrive; the checks above already
        // cover their properties.
        track("Session Closed Captions Clicked")
        track("Live Stream Closed Caption Full Screen Enabled")
        track("Session Closed Captions Language Updated")
        assertNothingMore()
        // Two parents times three kinds of call make six tracks; the item without a parent and
        // null sent none.
        assertEquals(6, received.count { it is TrackPayload && it.event().contains("Closed Caption") })
    }

    @Test
    fun captionRulesLiveStreamFirstEmptyNameAndSameLanguageIgnored() {
        // Live stream 102 points at component 99, which is not stored, and a session is set as
        // well.
        val both = StreamItem(parentLiveStream = LiveStream(102, 99), parentSession = session)
        segment.trackCaptionClicked(both, true, "en", true, true)
        // The live stream is used ahead of the session; with no stored component the name is empty
        // and component_id is null.
        assertHas(track("Live Stream Closed Captions Clicked"), mapOf("id" to 102L, "name" to "", "component_id" to null))
        // The previous and new language are the same, so no language update track is expected.
        segment.trackCaptionLanguageUpdatedAsync(both, true, "en", "en", true).blockingAwait()
        assertNothingMore()
        assertTrue(tracks("Live Stream Closed Captions Language Updated").isEmpty())
    }

    @Test
    fun errorsAreTrackedInTheThreeBackendFormsAndTheFrontendForm() {
        // A Retrofit error response with an empty body; Retrofit gives such a response the message
        // Response.error().
        segment.logBackendError(Response.error<Any>(503, "".toResponseBody()))
        // The message and type come from the Error, and the code comes from the response model.
        segment.logBackendError(Error("Seat taken", 7), BaseResponseModel(409))
        // A raw OkHttp response, whose message is combined with the request URL.
        segment.logBackendError(okhttp3.Response.Builder().code(404).message("Not Found")
            .request(Request.Builder().url("http://127.0.0.1:8089/x").build()).protocol(Protocol.HTTP_1_1).build())
        segment.logFrontendError("Map failed")

        assertHas(track("Frontend Error"), mapOf("action_key" to "app:error:frontend", "reason" to "Map failed"))
        val backend = tracks("Backend Error")
        assertEquals(3, backend.size)
        backend.forEach { assertEquals("app:error:backend", it["action_key"]) }
        assertHas(backend[0], mapOf("error_code" to "503", "error_message" to "Response.error()", "error_type" to "1"))
        assertHas(backend[1], mapOf("error_code" to "409", "error_message" to "Seat taken", "error_type" to "7"))
        // In the raw OkHttp form, error_code stays the Int 404 instead of a string.
        assertHas(backend[2], mapOf("error_code" to 404, "error_type" to "0",
            "error_message" to "requestUrl: http://127.0.0.1:8089/x message: Not Found"))
    }

    @Test
    fun sendEventCopiesPropertiesWritesActionKeyLastAndNeedsBothOptionParts() {
        // This action_key must be overwritten in the payload sent and left alone in this map.
        val properties = mapOf("action_key" to "theirs", "id" to 5L)
        // Integrations without context: the Amplitude switch is expected not to reach the payload.
        segment.sendEvent(SegmentEvent("app:rate", "App Rated", properties, integrations = mapOf("Amplitude" to false)))
        segment.sendEvent(SegmentEvent("app:refer", "App Referred", null, mapOf("Amplitude" to false), mapOf("ip" to "0.0.0.0")))
        segment.sendScreen(SegmentEvent("event:agenda:view", "Agenda", properties, category = "Event"))

        val rated = await<TrackPayload> { it.event() == "App Rated" }
        assertHas(rated.properties(), mapOf("action_key" to "app:rate", "id" to 5L))
        assertNull(rated.integrations()["Amplitude"])
        // The caller's map is unchanged, so the manager wrote into a copy.
        assertEquals(mapOf("action_key" to "theirs", "id" to 5L), properties)
        val referred = await<TrackPayload> { it.event() == "App Referred" }
        assertEquals(false, referred.integrations()["Amplitude"])
        assertEquals("0.0.0.0", referred.context()["ip"])
        val screen = await<ScreenPayload> { it.name() == "Agenda" }
        assertEquals("Event", screen.category())
        assertHas(screen.properties(), mapOf("action_key" to "event:agenda:view", "id" to 5L))
    }

    @Test
    fun unIdentifyResetsSegmentsUser() {
        segment.identify(me)
        await<IdentifyPayload> { it.userId() == "42" }
        // Read anew on each call, so the values after the reset are seen.
        val traits = { Analytics.with(CarbonApp.getInstance()).analyticsContext.traits() }
        val anonymousId = traits().anonymousId()
        assertEquals("42", traits().userId())
        segment.unIdentify().blockingAwait()
        assertNull(traits().userId())
        assertNotEquals(anonymousId, traits().anonymousId())
    }

    /**
     * Checks only the expected keys; extra keys are ignored, and an expected null also passes for
     * a missing key.
     */
    private fun assertHas(actual: Map<String, Any?>, expected: Map<String, Any?>) =
        expected.forEach { (key, value) -> assertEquals(key, value, actual[key]) }

    private fun idle() {
        // Advances the main looper's clock by 100 ms and runs whatever falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    private inline fun <reified T : BasePayload> await(crossinline match: (T) -> Boolean): T {
        // A 20 second wall-clock limit, because delivery runs on Segment's own threads.
        val deadline = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < deadline) {
            // Returns the earliest matching payload in arrival order, so repeated event names
            // yield the first one.
            received.filterIsInstance<T>().firstOrNull { match(it) }?.let { return it }
            idle()
            Thread.sleep(20)
        }
        throw AssertionError("Segment received no such ${T::class.simpleName}; it received $received")
    }

    /**
     * No waiting: the result holds only what has arrived so far, which is why the tests call it
     * after a marker or an await.
     */
    private fun tracks(name: String) = received.filterIsInstance<TrackPayload>().filter { it.event() == name }.map { it.properties() }

    /**
     * Waits for the first track of that name whose properties pass match, and returns those
     * properties.
     */
    private fun track(name: String, match: (Map<String, Any?>) -> Boolean = { true }) =
        await<TrackPayload> { it.event() == name && match(it.properties()) }.properties()

    /** Segment handles calls in order, so once a later marker arrived, nothing earlier is still on its way. */
    private fun assertNothingMore() {
        val marker = "marker ${markers++}"
        segment.logFrontendError(marker)
        track("Frontend Error") { it["reason"] == marker }
    }
}
