/*
 * Turns the app's analytics calls into Segment events and user identities. Each public tracker
 * without the Async suffix passes the Completable from its Async twin to executeTask from the
 * Telemetry interface. Each Async method, when subscribed, gathers ids and names from local helper
 * lookups into a property map, wraps the map in a SegmentEvent with an action key and display
 * name, and hands it to logAsync. sendEvent and sendScreen are the overrides that turn a
 * SegmentEvent into an Analytics track or screen call. initialize must run first so that
 * getAnalytics returns the configured client. Identity and global context live in that Analytics
 * singleton, not in this class.
 */
package com.zalviren.carbon.provider.manager.segment

import com.zalviren.carbon.R
import com.zalviren.carbon.core.CarbonApp
import com.zalviren.carbon.model.base.StreamItem
import com.zalviren.carbon.model.base.WhatsUpItem
import com.zalviren.carbon.model.chatkit.Conversation
import com.zalviren.carbon.model.entity.Announcement
import com.zalviren.carbon.model.entity.Attendee
import com.zalviren.carbon.model.entity.Banner
import com.zalviren.carbon.model.entity.Component
import com.zalviren.carbon.model.entity.CustomTab
import com.zalviren.carbon.model.entity.Event
import com.zalviren.carbon.model.entity.Item
import com.zalviren.carbon.model.entity.LiveStream
import com.zalviren.carbon.model.entity.Post
import com.zalviren.carbon.model.entity.Property
import com.zalviren.carbon.model.entity.Session
import com.zalviren.carbon.model.entity.SocialAccount
import com.zalviren.carbon.model.entity.User
import com.zalviren.carbon.model.entity.VideoRoom
import com.zalviren.carbon.model.entity.WebItem
import com.zalviren.carbon.model.response.BaseResponseModel
import com.zalviren.carbon.provider.helper.AttendeeHelper
import com.zalviren.carbon.provider.helper.CalendarHelper
import com.zalviren.carbon.provider.helper.CarbonAppInfoHelper
import com.zalviren.carbon.provider.helper.ComponentHelper
import com.zalviren.carbon.provider.helper.EventHelper
import com.zalviren.carbon.provider.helper.ListItemHelper
import com.zalviren.carbon.provider.helper.MeetingHelper
import com.zalviren.carbon.provider.helper.SessionHelper
import com.zalviren.carbon.provider.helper.UserHelper
import com.zalviren.carbon.provider.manager.realm.RealmInteractorImpl
import com.zalviren.carbon.provider.manager.session.SessionManager
import com.zalviren.carbon.provider.manager.telemetry.CarbonTelemetryListener
import com.bugsnag.android.Bugsnag
import com.segment.analytics.Analytics
import com.segment.analytics.Options
import com.segment.analytics.Properties
import com.segment.analytics.Traits
import com.segment.analytics.android.integrations.amplitude.AmplitudeIntegration
import com.segment.analytics.android.integrations.intercom.IntercomIntegration
import com.socio.frame.provider.helper.AppInfoHelper
import com.socio.frame.provider.helper.Logger
import com.socio.frame.provider.helper.ResourceHelper
import com.socio.frame.provider.manager.telemetry.Telemetry
import io.intercom.android.sdk.Intercom
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.disposables.Disposable
import io.realm.Realm
import retrofit2.Response
import java.util.Collections
import java.util.concurrent.TimeUnit

/**
 * the telemetry library that is used in Carbon.
 *
 * @see Telemetry
 */
class SegmentManager : Telemetry<SegmentEvent>, CarbonTelemetryListener {
    /**
     * A single shared instance, created eagerly. The manager itself holds no fields: the
     * identified user, traits and global context all live in the Analytics singleton, so every
     * caller sees the same state.
     */
    companion object {
        /**
         * Exposed as a plain static field so Java callers can read SegmentManager.instance without
         * going through the Companion accessor.
         */
        @JvmField
        val instance: SegmentManager = SegmentManager()
    }

    /**
     * Every public method of this shape builds its Completable with the matching Async method and
     * passes it to executeTask. It returns that Disposable so the caller can cancel the work. The
     * event content is decided entirely inside the Async method.
     */
    override fun identify(user: User): Disposable {
        return executeTask(identifyAsync(user))
    }

    /**
     * Used before anyone is signed in. It attaches device and app traits with no user id, so they
     * go to Segment's anonymous identity.
     */
    override fun identifyAnonymousUser(): Disposable {
        return executeTask(identifyAnonymousUserAsync())
    }

    /**
     * The added contact is described as a User target alongside the inside event id.
     */
    override fun trackAddContact(user: User): Disposable {
        return executeTask(trackAddContactAsync(user))
    }

    /**
     * Click and view of an announcement send identical properties and differ only in action key
     * and display name.
     */
    override fun trackAnnouncementClick(announcement: Announcement): Disposable {
        return executeTask(trackAnnouncementClickAsync(announcement))
    }

    override fun trackAnnouncementView(announcement: Announcement): Disposable {
        return executeTask(trackAnnouncementViewAsync(announcement))
    }

    override fun trackAppInstall(): Disposable {
        return executeTask(trackAppInstallAsync())
    }

    /**
     * All three arguments may be null. The Async method falls back to the inside event when
     * eventId is missing or not positive, and it sends response and feedback as they are.
     */
    override fun trackAppRate(eventId: Long?, response: Boolean?, feedback: String?): Disposable {
        return executeTask(trackAppRateAsync(eventId, response, feedback))
    }

    override fun trackAppRefer(): Disposable {
        return executeTask(trackAppReferAsync())
    }

    /**
     * parentSessionId and parentItemId describe where the attachment was opened. The Async method
     * uses a non-zero session id to pick the session click key, and otherwise the item click key.
     */
    override fun trackAttachmentClick(
        parentSessionId: Long?,
        parentItemId: Long?,
        item: Item
    ): Disposable {
        return executeTask(trackAttachmentClickAsync(parentSessionId, parentItemId, item))
    }

    /**
     * Only ids are passed in. The Async method resolves the attendee itself, possibly through a
     * delayed remote fetch, and skips the signed-in user.
     */
    override fun trackAttendeeClick(eventId: Long, attendeeId: Long): Disposable {
        return executeTask(trackAttendeeClickAsync(eventId, attendeeId))
    }

    /**
     * banner may be null. The event is still sent, with null id, name and event fields.
     */
    override fun trackBannerClick(banner: Banner?): Disposable {
        return executeTask(trackBannerClickAsync(banner))
    }

    override fun trackBannerView(banner: Banner?): Disposable {
        return executeTask(trackBannerViewAsync(banner))
    }

    /**
     * calendarViewState is an Int that CalendarHelper turns into the reported view in the Async
     * method.
     */
    override fun trackCalendarViewNavigation(componentId: Long, calendarViewState: Int): Disposable {
        return executeTask(trackCalendarViewNavigationAsync(componentId, calendarViewState))
    }

    /**
     * Same inputs as navigation. Only the action key, the display name and the property that holds
     * the chosen view differ.
     */
    override fun trackCalendarViewTabClick(componentId: Long, calendarViewState: Int): Disposable {
        return executeTask(trackCalendarViewTabClickAsync(componentId, calendarViewState))
    }

    override fun trackCaptionFullScreenEnabled(
        streamItem: StreamItem?,
        languageKey: String
    ): Disposable {
        return executeTask(trackCaptionFullScreenEnabledAsync(streamItem, languageKey))
    }

    /**
     * Delete, report and start of a conversation all share the same property set built by
     * getConversationProperties.
     */
    override fun trackConversationDelete(conversation: Conversation): Disposable {
        return executeTask(trackConversationDeleteAsync(conversation))
    }

    override fun trackConversationReportClick(conversation: Conversation): Disposable {
        return executeTask(trackConversationReportClickAsync(conversation))
    }

    override fun trackConversationStart(conversation: Conversation): Disposable {
        return executeTask(trackConversationStartAsync(conversation))
    }

    /**
     * addedUserIds are strings. The Async path keeps only those that parse as Long and reports
     * them instead of the full member list.
     */
    override fun trackConversationUserAdd(
        conversation: Conversation,
        addedUserIds: Array<String>
    ): Disposable {
        return executeTask(trackConversationUserAddAsync(conversation, addedUserIds))
    }

    /**
     * When parentSessionId is null or 0, the Async method treats the tab as belonging to a live
     * stream, so parentLiveStreamId must then be non-null.
     */
    override fun trackCustomTabClick(
        parentSessionId: Long?,
        parentLiveStreamId: Long?,
        customTab: CustomTab
    ): Disposable {
        return executeTask(trackCustomTabClickAsync(parentSessionId, parentLiveStreamId, customTab))
    }

    /**
     * A null eventId still produces an event, with null event fields and gathering type 0.
     */
    override fun trackEventJoin(eventId: Long?): Disposable {
        return executeTask(trackEventJoinAsync(eventId))
    }

    /**
     * The Async method sends the refresh even for a null event.
     */
    override fun trackEventRefresh(event: Event?): Disposable {
        return executeTask(trackEventRefreshAsync(event))
    }

    /**
     * The event is looked up by id on each call, so the name reflects local data at the moment of
     * sending.
     */
    override fun trackEventUptime(eventId: Long): Disposable {
        return executeTask(trackEventUptimeAsync(eventId))
    }

    override fun trackExternalLinkClick(
        parentSessionId: Long?,
        parentItemId: Long?,
        property: Property
    ): Disposable {
        return executeTask(trackExternalLinkClickAsync(parentSessionId, parentItemId, property))
    }

    /**
     * The given componentId is used for the component fields and also for the agenda's gathering
     * type and default calendar view.
     */
    override fun trackHappeningNowChildClick(inputObject: Session, componentId: Long): Disposable {
        return executeTask(trackHappeningNowChildClickAsync(inputObject, componentId))
    }

    /**
     * Item, live stream, session and video room chat messages all use the chat_message send key
     * shape with a different parent part.
     */
    override fun trackItemChatMessage(itemId: Long): Disposable {
        return executeTask(trackItemChatMessageAsync(itemId))
    }

    /**
     * Item click, content view, schedule meeting and view all send the item's id, component, type
     * and name.
     */
    override fun trackItemClick(item: Item): Disposable {
        return executeTask(trackItemClickAsync(item))
    }

    override fun trackItemContentView(item: Item): Disposable {
        return executeTask(trackItemContentViewAsync(item))
    }

    override fun trackItemScheduleMeetingClick(item: Item): Disposable {
        return executeTask(trackItemScheduleMeetingClickAsync(item))
    }

    override fun trackItemView(item: Item): Disposable {
        return executeTask(trackItemViewAsync(item))
    }

    override fun trackLanguageChange(): Disposable {
        return executeTask(trackLanguageChangeAsync())
    }

    /**
     * Unlike the item and session chat trackers, this one fails when the live stream is not stored
     * locally.
     */
    override fun trackLiveStreamChatMessage(liveStreamId: Long): Disposable {
        return executeTask(trackLiveStreamChatMessageAsync(liveStreamId))
    }

    override fun trackLiveStreamClick(liveStream: LiveStream): Disposable {
        return executeTask(trackLiveStreamClickAsync(liveStream))
    }

    override fun trackLiveStreamView(liveStream: LiveStream): Disposable {
        return executeTask(trackLiveStreamViewAsync(liveStream))
    }

    /**
     * The watching event uses the watch-ping key, and its name falls back to an empty string.
     */
    override fun trackLiveStreamWatching(liveStream: LiveStream): Disposable {
        return executeTask(trackLiveStreamWatchingAsync(liveStream))
    }

    /**
     * Map is fully qualified because its simple name would clash with kotlin.collections.Map,
     * which this class uses for property maps.
     */
    override fun trackMapView(map: com.zalviren.carbon.model.entity.Map): Disposable {
        return executeTask(trackMapViewAsync(map))
    }

    override fun trackPostClick(post: Post): Disposable {
        return executeTask(trackPostClickAsync(post))
    }

    override fun trackPostView(post: Post): Disposable {
        return executeTask(trackPostViewAsync(post))
    }

    /**
     * user may be null. The Async method sends nothing for null or for the signed-in user's own
     * profile.
     */
    override fun trackProfileView(user: User?): Disposable {
        return executeTask(trackProfileViewAsync(user))
    }

    /**
     * Every argument is optional and is copied into the event unchanged next to the event id and
     * name.
     */
    override fun trackPushNotificationClick(
        event: Event?,
        title: String?,
        body: String?,
        type: Int?
    ): Disposable {
        return executeTask(trackPushNotificationClickAsync(event, title, body, type))
    }

    /**
     * Nothing is sent unless the signed-in user has an attendee record in eventId.
     */
    override fun trackQrShare(eventId: Long?, componentId: Long?): Disposable {
        return executeTask(trackQrShareAsync(eventId, componentId))
    }

    /**
     * A missing session still produces a message event, with null session fields.
     */
    override fun trackSessionChatMessage(sessionId: Long): Disposable {
        return executeTask(trackSessionChatMessageAsync(sessionId))
    }

    override fun trackSessionClick(session: Session): Disposable {
        return executeTask(trackSessionClickAsync(session))
    }

    /**
     * Uses the same watch-ping key shape as the live stream tracker, with session as the item
     * type.
     */
    override fun trackSessionStreamWatching(session: Session): Disposable {
        return executeTask(trackSessionStreamWatchingAsync(session))
    }

    override fun trackSessionView(session: Session): Disposable {
        return executeTask(trackSessionViewAsync(session))
    }

    override fun trackSessionWatchLiveClick(session: Session): Disposable {
        return executeTask(trackSessionWatchLiveClickAsync(session))
    }

    override fun trackSessionWatchOnDesktopClick(session: Session): Disposable {
        return executeTask(trackSessionWatchOnDesktopClickAsync(session))
    }

    override fun trackSessionWatchReplayClick(session: Session): Disposable {
        return executeTask(trackSessionWatchReplayClickAsync(session))
    }

    /**
     * Identifies the signed-in user before the Signed Up event is logged, just as trackLogin does.
     */
    override fun trackSignup(providerType: String): Disposable {
        return executeTask(trackSignupAsync(providerType))
    }

    override fun trackSocialAccountClick(socialAccount: SocialAccount): Disposable {
        return executeTask(trackSocialAccountClickAsync(socialAccount))
    }

    /**
     * Web items report their component name as their name.
     */
    override fun trackWebItemView(item: WebItem): Disposable {
        return executeTask(trackWebItemViewAsync(item))
    }

    /**
     * The tapped item is described by its runtime type, selected through whatsUpType.
     */
    override fun trackWhatsUpClick(whatsUpItem: WhatsUpItem): Disposable {
        return executeTask(trackWhatsUpClickAsync(whatsUpItem))
    }

    /**
     * Merges the entries into the Analytics context, which Segment attaches to every later event.
     * Existing keys with the same name are replaced.
     */
    override fun addGlobalAttributes(attributes: Map<String, Any>) {
        getAnalytics().analyticsContext.putAll(attributes)
    }

    /**
     * Calls identify with traits only, so Segment keeps the current user id, or the anonymous one,
     * and merges these values into the stored traits.
     */
    override fun addUserAttributes(attributes: Map<String, Any>) {
        val traits = Traits()
        traits.putAll(attributes)
        getAnalytics().identify(traits)
    }

    /**
     * Opens the Intercom messenger. Any exception from the Intercom client is logged and
     * swallowed, so a failure here never reaches the calling screen.
     */
    override fun displayMessenger() {
        try {
            Intercom.client().displayMessenger()
        } catch (exception: Exception) {
            Logger.e(
                "Telemetry",
                "Intercom.client().displayMessenger() failed",
                exception
            )
        }
    }

    /**
     * Waits for the push token through getAnonymousTraits, then identifies with a null user id, so
     * the traits attach to the anonymous identity Segment keeps on the device. If the token Single
     * fails, no identify call is made and the Completable errors.
     */
    override fun identifyAnonymousUserAsync(): Completable {
        return getAnonymousTraits()
            .flatMapCompletable { traits ->
                getAnalytics().identify(null, traits, null)
                // identify returns nothing to wait for, so the Completable finishes as soon as the
                // call has been handed to the Analytics client.
                Completable.complete()
            }
    }

    /**
     * Sends the user's traits under the user's id. Those traits are the anonymous traits plus user
     * fields, so this too waits for the push token, and it errors without identifying if the token
     * cannot be obtained.
     */
    override fun identifyAsync(user: User): Completable {
        Logger.d("Telemetry", "identify() called with user:$user")
        return getUserTraits(user)
            .flatMapCompletable { traits ->
                val userIdString = "${user.id}"
                // Segment takes user ids as strings, so the Long id is formatted, e.g. 42 becomes
                // "42".
                getAnalytics().identify(userIdString, traits, null)
                Completable.complete()
            }
    }

    /**
     * Initialize the telemetry library.
     */
    override fun initialize() {
        // Builds the single Analytics client for the app, with application lifecycle tracking and
        // the Intercom and Amplitude integrations. The write key comes from string resources.
        val builder = Analytics.Builder(CarbonApp.getInstance(), ResourceHelper.getString(R.string.analytics_write_key))
            .trackApplicationLifecycleEvents()
            .use(IntercomIntegration.FACTORY)
            .use(AmplitudeIntegration.FACTORY)
        // In development builds every event is uploaded at once: a flush queue size of 1 triggers
        // an upload per event, and the one-second interval bounds any wait.
        if (ResourceHelper.getBoolean(R.bool.is_developing)) {
            builder.flushInterval(1, TimeUnit.SECONDS)
            builder.flushQueueSize(1)
        }
        val analytics = builder.build()
        // Installing the singleton makes every later Analytics.with call in getAnalytics return
        // this configured client. Segment accepts a singleton only once, so initialize must run
        // once and before the first event.
        Analytics.setSingletonInstance(analytics)
    }

    /**
     * Logs the specified event.
     * @param event Event to be logged.
     */
    override fun log(event: SegmentEvent) {
        // Overridden only to bind SegmentEvent. The work is the Telemetry interface's default
        // implementation, selected with the super<Telemetry> qualifier because the class
        // implements two interfaces.
        super<Telemetry>.log(event)
    }

    override fun logAsync(event: SegmentEvent): Completable {
        return super<Telemetry>.logAsync(event)
    }

    /**
     * Reports a Retrofit failure, with the HTTP status code and message as strings. error_type "1"
     * separates this shape from the other two backend error overloads.
     */
    override fun logBackendError(response: Response<Any>) {
        val event = SegmentEvent(getErrorActionKey("backend"), "Backend Error")
        val params: MutableMap<String, Any> = LinkedHashMap()
        params["error_code"] = response.code().toString()
        params["error_message"] = response.message()
        params["error_type"] = "1"
        event.properties = params
        log(event)
    }

    /**
     * Reports an error the backend returned inside a response body: retCode comes from the
     * response model, while message and type come from the error entity. The type is formatted
     * into a string.
     */
    override fun logBackendError(
        error: com.zalviren.carbon.model.entity.Error,
        baseResponse: BaseResponseModel
    ) {
        val event = SegmentEvent(getErrorActionKey("backend"), "Backend Error")
        val params: MutableMap<String, Any> = LinkedHashMap()
        params["error_code"] = baseResponse.retCode.toString()
        params["error_message"] = error.errorMessage
        params["error_type"] = "${error.errorType}"
        event.properties = params
        log(event)
    }

    /**
     * Reports a raw OkHttp failure. Unlike the other overloads, error_code is stored as an Int.
     * The message joins the request URL and the HTTP message, e.g. "requestUrl: <url> message: Not
     * Found", and error_type is "0".
     */
    override fun logBackendError(response: okhttp3.Response) {
        val event = SegmentEvent(getErrorActionKey("backend"), "Backend Error")
        val params: MutableMap<String, Any> = LinkedHashMap()
        params["error_code"] = response.code
        params["error_message"] =
            "requestUrl: " + response.request.url + " message: " + response.message
        params["error_type"] = "0"
        event.properties = params
        log(event)
    }

    /**
     * Frontend errors carry only the free-text reason, under the app error key with a frontend
     * part.
     */
    override fun logFrontendError(message: String) {
        val event = SegmentEvent(getErrorActionKey("frontend"), "Frontend Error")
        val params: MutableMap<String, Any> = LinkedHashMap()
        params["reason"] = message
        event.properties = params
        log(event)
    }

    /**
     * Converts a SegmentEvent into a Segment track call. The properties are copied into a Segment
     * Properties map, and action_key is written last, so it overrides any property of the same
     * name.
     */
    override fun sendEvent(event: SegmentEvent) {
        Logger.d("Telemetry", "sendEvent() called with event:$event")
        val properties = event.properties
        val params = Properties()
        if (properties != null) {
            params.putAll(properties)
        }
        params["action_key"] = event.actionKey

        val integrations = event.integrations
        val analyticsContext = event.contexts

        // Options are built only when both integrations and contexts are present. Otherwise null
        // is passed and Segment applies its default options, so a pair with only one side filled
        // is ignored.
        var segmentTelemetryOptions: Options? = null
        if (integrations != null && analyticsContext != null) {
            segmentTelemetryOptions = Options(
                integrations,
                analyticsContext
            )
        }
        getAnalytics().track(event.eventName, params, segmentTelemetryOptions)
    }

    /**
     * Same conversion as sendEvent, including the action_key override and the Options rule, but
     * recorded as a screen view with the event's category and name.
     */
    override fun sendScreen(event: SegmentEvent) {
        Logger.d("Telemetry", "sendScreen() called with event:$event")
        val properties = event.properties
        val params = Properties()
        if (properties != null) {
            params.putAll(properties)
        }
        params["action_key"] = event.actionKey

        val integrations = event.integrations
        val analyticsContext = event.contexts

        var segmentTelemetryOptions: Options? = null
        if (integrations != null && analyticsContext != null) {
            segmentTelemetryOptions = Options(
                integrations,
                analyticsContext
            )
        }
        getAnalytics().screen(
            event.category,
            event.eventName,
            params,
            segmentTelemetryOptions
        )
    }

    /**
     * Each Async tracker follows this pattern. Single.create builds the SegmentEvent only when
     * subscribed, so helper lookups happen at that time. flatMapCompletable then passes the event
     * to logAsync. An exception thrown while building becomes an error of the returned
     * Completable.
     */
    override fun trackAddContactAsync(user: User): Completable {
        return Single.create { emitter: SingleEmitter<SegmentEvent> ->
            val event = SegmentEvent(
                ActionKeyBuilder()
                    .addPart("connection")
                    .addPart("contact")
                    .addPart("add")
                    .build(),
                "Contact Added"
            )
            // Starts from the inside event id, then describes the added contact as a User target
            // with its id and full name.
            val params = getInsideEventProperties()

            params["name"] = user.fullName
            params["type"] = "User"
            params["id"] = user.id

            event.properties = params
            emitter.onSuccess(event)
        }.flatMapCompletable { telemetryEvent: SegmentEvent ->
            logAsync(telemetryEvent)
        }
    }

    /**
     * Announcement properties come from its own id and component, with the title as the name.
     */
    override fun trackAnnouncementClickAsync(announcement: Announcement): Completable {
        return Single.create { emitter: SingleEmitter<SegmentEvent> ->
            val event = SegmentEvent(
                getEventClickKey("announcement"),
                "Announcement Clicked"
            )

            val params =
                getComponentChildClickProperties(announcement.id, announcement.componentId)
            params["type"] = "Announcement"
            params["name"] = announcement.title

            event.properties = params
            emitter.onSuccess(event)
        }.flatMapCompletable { telemetryEvent: SegmentEvent ->
            logAsync(telemetryEvent)
        }
    }

    /**
     * Same properties as the click tracker. Only the view key and the display name differ.
     */
    override fun trackAnnouncementViewAsync(announcement: Announcement): Completable {
        return Single.create { emitter: SingleEmitter<SegmentEvent> ->
            val event = SegmentEvent(
                getEventViewKey("announcement"),
                "Announcement Viewed"
            )

            val params =
                getComponentChildClickProperties(announcement.id, announcement.componentId)
            params["type"] = "Announcement"
            params["name"] = announcement.title

            event.properties = params
            emitter.onSuccess(event)
        }.flatMapCompletable { telemetryEvent: SegmentEvent ->
            logAsync(telemetryEvent)
        }
    }

    /**
     * The install event carries no properties, only the action key and the display name.
     */
    override fun trackAppInstallAsync(): Completable {
        return Single.create { emitter: SingleEmitter<SegmentEvent> ->
            val event = SegmentEvent(getAppActionKey("install"), "App Installed")
            emitter.onSuccess(event)
        }.flatMapCompletable { telemetryEvent: SegmentEvent ->
            logAsync(telemetryEvent)
        }
    }

    /**
     * Resolves the event id here rather than in the caller, so a screen with no event still
     * produces an App Rated event.
     */
    override fun trackAppRateAsync(
        eventId: Long?,
        response: Boolean?,
        feedback: String?
    ): Completable {
        return Single.create { emitter: SingleEmitter<SegmentEvent> ->
            val event = SegmentEvent(getAppActionKey("rate"), "App Rated")
            val params = mutableMapOf<String, Any?>()
            // A missing or non-positive id means the caller had no event. For example, eventId 0
            // uses the inside event's id, or null when there is none, while eventId 57 is sent as
            // 57.
            if (eventId == null || eventId <= 0) {
                val insideEvent = EventHelper.getInsideEvent()
                params["event_id"] = insideEvent?.id
            } else {
                params["event_id"] = eventId
            }

            // response and feedback are stored even when null, so the is_enjoying and feedback
            // keys are always present in the event.
            params["is_enjoying"] = response
            params["feedback"] = feedback

            event.properties = params
            emitter.onSuccess(event)
        }.flatMapCompletable { telemetryEvent: SegmentEvent ->
            logAsync(telemetryEvent)
        }
    }

    /**
     * The referral is attributed only to the inside event, through its id.
     */
    override fun trackAppReferAsync(): Completable {
        return Single.create { emitter: SingleEmitter<SegmentEvent> ->
            val event = SegmentEvent(getAppActionKey("refer"), "App Referred")

            event.properties = getInsideEventProperties()

            emitter.onSuccess(event)
        }.flatMapCompletable { telemetryEvent: SegmentEvent ->
            logAsync(telemetryEvent)
        }
    }

    /**
     * The properties describe the parent where the link was tapped and the item opened as the
     * target.
     */
    override fun trackAttachmentClickAsync(
        parentSessionId: Long?,
        parentItemId: Long?,
        item: Item
    ): Completable {
        return Single.create { emitter: SingleEmitter<SegmentEvent> ->
            val event: SegmentEvent
            // A non-null, non-zero parent session id selects the session attachment key, and null
            // or 0 selects the item key. A negative id also selects the session key here, while
            // getInternalLinkParentProperties adds parent fields only for positive ids.
            if (parentSessionId != null && parentSessionId != 0L) {
                event = SegmentEvent(
                    getEventSessionClickKey("attachment"),
                    "Attachment Clicked"
                )
            } else {
                event = SegmentEvent(
                    getEventItemClickKey("attachment"),
                    "Attachment Clicked"
                )
            }

            // Parent and target fields come from the shared internal-link helper. target_type is
            // Session when the item's component has type id 2.
            event.properties =
                getInternalLinkClickItemProperties(parentSessionId, parentItemId, item)
            emitter.onSuccess(event)
        }.flatMapCompletable { telemetryEvent: SegmentEvent ->
            logAsync(telemetryEvent)
        }
    }

    /**
     * Resolves the clicked attendee in three stages: a local lookup, a rebuild from a mini
     * attendee, and finally a remote fetch. The event is skipped when nothing is found or when the
     * attendee is the signed-in user.
     */
    override fun trackAttendeeClickAsync(eventId: Long, attendeeId: Long): Completable {
        return Single.fromCallable {
            // First, try the full attendee stored locally.
            var attendee: Attendee? = AttendeeHelper.getAttendee(attendeeId)

            if (attendee == null) {
                // Build the attendee from the MiniAttendee, using the attendee component of its event
                val miniAttendee = AttendeeHelper.getMiniAttendee(attendeeId)

                // Rebuilds a minimal Attendee with only its id, componentId and user. The result
                // is null when the mini attendee or either component lookup is missing.
                attendee = if (miniAttendee != null) {
                    val myAttendee = Attendee(attendeeId)
                    var maybeComponent = ComponentHelper.getComponent(miniAttendee.componentId)

                    if (maybeComponent != null) {
                        // A mini attendee whose component is of another type is reattached to the
                        // attendee component of that component's event, so the reported component
                        // is always an attendee component.
                        if (maybeComponent.typeId != AttendeeHelper.ATTENDEE_COMPONENT_TYPE_ID) {
                            maybeComponent =
                                AttendeeHelper.getAttendeeComponentOfEvent(maybeComponent.eventId)
                        }

                        if (maybeComponent != null) {
                            myAttendee.componentId = maybeComponent.id
                            myAttendee.user = miniAttendee.user
                            myAttendee
                        } else {
                            null
                        }
                    } else {
                        null
                    }
                } else {
                    null
                }
            }

            // RxJava 3 forbids null values in a Single, so the possibly null attendee is wrapped
            // in a one-element list and unwrapped with firstOrNull downstream.
            Collections.singletonList(attendee) // Can be null here!
        }
            .flatMap { list -> // Now fetch the attendee if needed!
                if (list.firstOrNull() == null) {
                    // Attendee isn't found locally, so fetch it after a short delay
                    Completable.timer(750, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                        .andThen(AttendeeHelper.getOrFetchAttendeeAsync(eventId, attendeeId))
                        .onErrorResumeNext {
                            // Fetch errors are logged and replaced by a sentinel, so the chain
                            // continues instead of failing.
                            Logger.e(
                                "Telemetry",
                                "trackAttendeeClickAsync: getOrFetchAttendeeAsync: ",
                                it
                            )
                            // The sentinel id -1 is checked in the next step, which then falls
                            // back to the original list, which still holds null, so no event is
                            // sent. The fetch starts only after a 750 ms timer on the Android main
                            // thread.
                            Single.just(Attendee(-1))
                        }
                        .flatMap { fetchedAttendee ->
                            if (fetchedAttendee.id != -1L) {
                                // Success! Pass the new attendee
                                Single.just(listOf<Attendee?>(fetchedAttendee))
                            } else {
                                // Fetch failed, so reuse the attendee list
                                Single.just(list)
                            }
                        }
                } else {
                    // Attendee is found locally, so let's continue!
                    Single.just(list)
                }
            }
            .flatMapCompletable { list -> // And create the telemetry event!
                val attendee = list.firstOrNull()
                // Clicks on one's own attendee entry are not tracked. getMyself is read at this
                // point, after any fetch.
                if (attendee != null && attendee.user.id != getMyself().id) {
                    Single.create { emitter: SingleEmitter<SegmentEvent> ->
                        val event = SegmentEvent(
                            getEventClickKey("attendee"),
                            "Attendee Clicked"
                        )
                        val params =
                            getComponentChildClickProperties(attendee.id, attendee.componentId)
                        params["type"] = "Attendee"
                        params["name"] = attendee.user.fullName

                        event.properties = params
                        emitter.onSuccess(event)
                    }
                        .flatMapCompletable { telemetryEvent: SegmentEvent ->
                            logAsync(telemetryEvent)
                        }
                } else {
                    // Nothing is logged, and the Completable still completes normally.
                    Completable.complete()
                }
            }
    }

    override fun trackBannerClickAsync(banner: Banner?): Completable {
        return Single.create { emitter: SingleEmitter<SegmentEvent> ->
            val event = SegmentEvent(getEventClickKey("banner"), "Banner Clicked")
            // With a null banner, getEventProperties receives null and every field becomes null,
            // but the event is still logged.
            val params = getEventProperties(banner?.eventId)
            params["id"] = banner?.id
            params["name"] = banner?.name
            params["type"] = "Banner"

            event.properties = params
            emitter.onSuccess(event)
        }.flatMapCompletable { telemetryEvent: SegmentEvent ->
            logAsync(telemetryEvent)
        }
    }

    override fun trackBannerViewAsync(banner: Banner?): Completable {
        return Single.create { emitter: SingleEmitter<SegmentEvent> ->
            val event = SegmentEvent(getEventViewKey("banner"), "Banner Viewed")
            val params = getEventProperties(banner?.eventId)
            params["id"] = banner?.id
            params["name"] = banner?.name
            params["type"] = "Banner"

            event.properties = params
            emitter.onSuccess(event)
        }.flatMapCompletable { telemetryEvent: SegmentEvent ->
            logAsync(telemetryEvent)
        }
    }

    /**
     * Reports navigation inside the agenda's calendar, combining the component's fields with the
     * event's gathering type and the target view.
     */
    override fun trackCalendarViewNavigationAsync(
        componentId: Long,
        calendarViewState: Int
    ): Completable {
        return Single.create { emitter: SingleEmitter<SegmentEvent> ->
            val event =
                SegmentEvent(getAgendaCalendarViewKey("navigation"), "Calendar Navigated")
            // Component Information
            val params = getComponentChildClickProperties(componentId = componentId)
            // The agenda component adds the gathering type of its event and its default calendar
            // view. If the component is missing, both keys are left out. If only the event is
            // missing, just gathering_type is left out.
            val agendaComponent = ComponentHelper.getComponent(componentId)
            if (agendaComponent != null) {
                val agendaEvent = EventHelper.getEvent(agendaComponent.eventId)
                if (agendaEvent != null) {
                    // gathering_type is the numeric code from getSegmentGatheringType, e.g.
                    // "community" gives 2, and an unknown or null value gives 0.
                    params["gathering_type"] =
                        getSegmentGatheringType(agendaEvent.gatheringType)
                }
                params["default_calendar_view"] =
                    agendaComponent.defaultCalendarView
            }
            // Calendar Navigation
            params["navigated_to"] =
                CalendarHelper.getPresetAgendaViewState(calendarViewState)

            event.properties = params
            emitter.onSuccess(event)
        }.flatMapCompletable { telemetryEvent: SegmentEvent ->
            logAsync(telemetryEvent)
        }
    }

    /**
     * Same property set as calendar navigation, except that the chosen view is reported as
     * clicked_view instead of navigated_to.
     */
    override fun trackCalendarViewTabClickAsync(
        componentId: Long,
        calendarViewState: Int
    ): Completable {
        return Single.create { emitter: SingleEmitter<SegmentEvent> ->
            val event =
                SegmentEvent(getAgendaCalendarViewKey("click"), "Calendar View Clicked")
            // Component Information
            val params = getComponentChildClickProperties(componentId = componentId)
            val agendaComponent = ComponentHelper.getComponent(componentId)
            if (agendaComponent != null) {
                val agendaEvent = EventHelper.getEvent(agendaComponent.eventId)
                if (agendaEvent != null) {
                    params["gathering_type"] =
                        getSegmentGatheringType(agendaEvent.gatheringType)
                }
                params["default_calendar_view"] =
                    agendaComponent.defaultCalendarView
            }
            // Calendar Navigation
            params["clicked_view"] =
                CalendarHelper.getPresetAgendaViewState(calendarViewState)

            event.properties = params
            emitter.onSuccess(event)
        }.flatMapCompletable { telemetryEvent: SegmentEvent ->
            logAsync(telemetryEvent)
        }
    }

    /**
     * The four flags and the language key are passed through unchanged and become readable labels
     * in the Async method.
     */
    override fun trackCaptionClicked(
        streamItem: StreamItem?,
        isEnabled: Boolean,
        languageKey: String,
        isPortrait: Boolean,
        isButton: Boolean
    ): Disposable {
        return executeTask(
            trackCaptionClickedAsync(streamItem, isEnabled, languageKey, isPortrait, isButton)
        )
    }

    /**
     * Needs a stream item whose parent is a live stream or, failing that, a session; the live
     * stream wins when both are set. Any other case, including a null item, errors internally and
     * is turned into a logged, completed Completable, so subscribers never see a failure.
     */
    override fun trackCaptionClickedAsync(
        streamItem: StreamItem?,
        isEnabled: Boolean,
        languageKey: String,
        isPortrait: Boolean,
        isButton: Boolean
    ): Completable {
        return Single.create { emitter: SingleEmitter<SegmentEvent> ->
            streamItem?.let { stream ->
                val parentLiveStream = stream.parentLiveStream
                val parentSession = stream.parentSession

                // These locals stay null unless one of the branches below fills them, and the
                // check before the event is built relies on that. The two lambdas exist so that
                // both branches fill the same six values in one way.
                var parentId: Long? = null
                var componentId: Long? = null
                var name: String? = null

                var clickActionPart: String? = null
                var eventName: String? = null
                var type: String? = null

                // Create two lambdas to set properties of the parent component based on if
                // the stream item belongs to a live stream or session
                val setParentIdComponentIdAndNameLambda = { id: Long, componentIdLambda: Long, nameLambda: String ->
                    parentId = id
                    componentId = componentIdLambda
                    name = nameLambda
                }
                val setClickActionPartEventNameAndTypeLambda = { clickActionPartLambda: String,
                                                                 eventNameLambda: String,
                                                                 typeLambda: String ->
                    clickActionPart = clickActionPartLambda
                    eventName = eventNameLambda
                    type = typeLambda
                }

                // The live stream branch runs first, and ?: run reaches the session only when
                // parentLiveStream is null. A live stream without a component gets an empty name
                // rather than null, so it still passes the check below.
                parentLiveStream?.let { liveStream ->
                    setParentIdComponentIdAndNameLambda(
                        liveStream.id,
                        liveStream.componentId,
                        liveStream.component?.name ?: ""
                    )
                    setClickActionPartEventNameAndTypeLambda(
                        "live_stream",
                        "Live Stream",
                        "LiveStream"
                    )
                } ?: run {
                    parentSession?.let { session ->
                        setParentIdComponentIdAndNameLambda(
                            session.id,
                            session.componentId,
                            session.name
                        )
                        setClickActionPartEventNameAndTypeLambda(
                            "session",
                            "Session",
                            "Session"
                        )
                    }
                }

                // All five values must be set. The compiler cannot smart-cast vars captured by the
                // lambdas, so the values are re-read with !! after this check.
                if (clickActionPart != null
                    && parentId != null
                    && componentId != null
                    && name != null
                    && type != null
                ) {
                    // The display name inserts eventName, e.g. "Live Stream Closed Captions
                    // Clicked" or "Session Closed Captions Clicked". The action key uses the
                    // snake-case part instead.
                    val segmentEvent = SegmentEvent(
                        getEventStreamCaptionClickKey(clickActionPart!!),
                        String.format("%1\$s Closed Captions Clicked", eventName)
                    )
                    val params = getComponentChildClickProperties(parentId!!, componentId)
                    params["type"] = type
                    params["name"] = name
                    // provider_type is read from the stream item itself, not from its parent.
                    params["provider_type"] = stream.providerTypeOfStream
                    // The Booleans become readable labels: state is enabled or disabled, view_mode
                    // is portrait or landscape, and source is button or toggle.
                    params["state"] = if (isEnabled) "enabled" else "disabled"
                    params["language"] = languageKey
                    params["view_mode"] = if (isPortrait) "portrait" else "landscape"
                    params["source"] = if (isButton) "button" else "toggle"

                    segmentEvent.properties = params

                    emitter.onSuccess(segmentEvent)
                    // Returning here skips the onError below, which is reached only when no event
                    // could be built.
                    return@create
                }
            }
            // The NullPointerException is only a signal. onErrorResumeNext downstream logs it and
            // completes.
            emitter.onError(NullPointerException("Couldn't create Segment Event for track captions button click"))
        }.flatMapCompletable { segmentEvent: SegmentEvent ->
            logAsync(segmentEvent)
        }.onErrorResumeNext {
            // Swallows every error, including failures from logAsync, so this tracker never fails
            // for its subscriber.
            Logger.e("Telemetry", "trackCaptionsButtonClickedAsync: ", it)
            Completable.complete()
        }
    }

    /**
     * Same parent resolution and error handling as trackCaptionClickedAsync. Only type, name,
     * provider type and language are sent, with no state, orientation or source.
     */
    override fun trackCaptionFullScreenEnabledAsync(
        streamItem: StreamItem?,
        languageKey: String
    ): Completable {
        return Single.create { emitter: SingleEmitter<SegmentEvent> ->
            streamItem?.let { stream ->
                val parentLiveStream = stream.parentLiveStream
                val parentSession = stream.parentSession

                var parentId: Long? = null
                var componentId: Long? = null
                var name: String? = null

                var clickActionPart: String? = null
                var eventName: String? = null
                var type: String? = null

                // Create two lambdas to set properties of the parent component based on if
                // the stream item belongs to a live stream or session
                val setParentIdComponentIdAndNameLambda = { id: Long, componentIdLambda: Long, nameLambda: String ->
                    parentId = id
                    componentId = componentIdLambda
                    name = nameLambda
                }
                val setClickActionPartEventNameAndTypeLambda = { clickActionPartLambda: String,
                                                                 eventNameLambda: String,
                                                                 typeLambda: String ->
                    clickActionPart = clickActionPartLambda
                    eventName = eventNameLambda
                    type = typeLambda
                }

                parentLiveStream?.let { liveStream ->
                    setParentIdComponentIdAndNameLambda(
                        liveStream.id,
                        liveStream.componentId,
                        liveStream.component?.name ?: ""
                    )
                    setClickActionPartEventNameAndTypeLambda(
                        "live_stream",
                        "Live Stream",
                        "LiveStream"
                    )
                } ?: run {
                    parentSession?.let { session ->
                        setParentIdComponentIdAndNameLambda(
                            session.id,
                            session.componentId,
                            session.name
                        )
                        setClickActionPartEventNameAndTypeLambda(
                            "session",
                            "Session",
                            "Session"
                        )
                    }
                }

                if (clickActionPart != null
                    && parentId != null
                    && componentId != null
                    && name != null
                    && type != null
                ) {
                    val segmentEvent = SegmentEvent(
                        getEventStreamCaptionFullScreenEnableKey(clickActionPart!!),
                        String.format("%1\$s Closed Caption Full Screen Enabled", eventName)
                    )
                    // The parent id and component feed the shared child-click base, so event and
                    // feature fields come from the parent's component.
                    val params = getComponentChildClickProperties(parentId!!, componentId)
                    params["type"] = type
                    params["name"] = name
                    params["provider_type"] = stream.providerTypeOfStream
                    params["language"] = languageKey

                    segmentEvent.properties = params

                    emitter.onSuccess(segmentEvent)
                    return@create
                }
            }
            emitter.onError(NullPointerException("Couldn't create Segment Event for track caption full screen enable"))
        }.flatMapCompletable { segmentEvent: SegmentEvent ->
            logAsync(segmentEvent)
        }.onErrorResumeNext {
            Logger.e("Telemetry", "trackCaptionsButtonClickedAsync: ", it)
            Completable.complete()
        }
    }

    override fun trackCaptionLanguageUpdated(
        streamItem: StreamItem?,
        isEnabled: Boolean,
        previousLanguageKey: String,
        newLanguageKey: String,
        isPortrait: Boolean
    ): Disposable {
        return executeTask(
            trackCaptionLanguageUpdatedAsync(
                streamItem,
                isEnabled,
                previousLanguageKey,
                newLanguageKey,
                isPortrait
            )
        )
    }

    /**
     * Reports a caption language switch. An unchanged language is rejected before any lookup, so
     * e.g. "en" to "en" logs an error and sends nothing.
     */
    override fun trackCaptionLanguageUpdatedAsync(
        streamItem: StreamItem?,
        isEnabled: Boolean,
        previousLanguageKey: String,
        newLanguageKey: String,
        isPortrait: Boolean
    ): Completable {
        return Single.create { emitter: SingleEmitter<SegmentEvent> ->
            if (previousLanguageKey == newLanguageKey) {
                // Signals with an error rather than completing, so the no-op case goes through the
                // same logging path in onErrorResumeNext as a missing parent.
                emitter.onError(NullPointerException("Language keys are same, therefore we will not fire caption language update event"))
                return@create
            }
            streamItem?.let { stream ->
                val parentLiveStream = stream.parentLiveStream
                val parentSession = stream.parentSession

                var parentId: Long? = null
                var componentId: Long? = null
                var name: String? = null

                var clickActionPart: String? = null
                var eventName: String? = null
                var type: String? = null

                // Create two lambdas to set properties of the parent component based on if
                // the stream item belongs to a live stream or session
                val setParentIdComponentIdAndNameLambda = { id: Long, componentIdLambda: Long, nameLambda: String ->
                    parentId = id
                    componentId = componentIdLambda
                    name = nameLambda
                }
                val setClickActionPartEventNameAndTypeLambda = { clickActionPartLambda: String,
                                                                 eventNameLambda: String,
                                                                 typeLambda: String ->
                    clickActionPart = clickActionPartLambda
                    eventName = eventNameLambda
                    type = typeLambda
                }

                parentLiveStream?.let { liveStream ->
                    setParentIdComponentIdAndNameLambda(
                        liveStream.id,
                        liveStream.componentId,
                        liveStream.component?.name ?: ""
                    )
                    setClickActionPartEventNameAndTypeLambda(
                        "live_stream",
                        "Live Stream",
                        "LiveStream"
                    )
                } ?: run {
                    parentSession?.let { session ->
                        setParentIdComponentIdAndNameLambda(
                            session.id,
                            session.componentId,
                            session.name
                        )
                        setClickActionPartEventNameAndTypeLambda(
                            "session",
                            "Session",
                            "Session"
                        )
                    }
                }

                if (clickActionPart != null
                    && parentId != null
                    && componentId != null
                    && name != null
                    && type != null
                ) {
                    val segmentEvent = SegmentEvent(
                        getEventStreamCaptionLanguageUpdateKey(clickActionPart!!),
                        String.format("%1\$s Closed Captions Language Updated", eventName)
                    )
                    // Besides the parent fields, both the old and the new language keys are sent,
                    // together with the caption state and orientation at the moment of the change.
                    val params = getComponentChildClickProperties(parentId!!, componentId)
                    params["type"] = type
                    params["name"] = name
                    params["provider_type"] = stream.providerTypeOfStream
                    params["state"] = if (isEnabled) "enabled" else "disabled"
                    params["prev_language"] = previousLanguageKey
                    params["new_language"] = newLanguageKey
                    params["view_mode"] = if (isPortrait) "portrait" else "landscape"

                    segmentEvent.properties = params

                    emitter.onSuccess(segmentEvent)
                    return@create
                }
            }
            emitter.onError(NullPointerException("Couldn't create Segment Event for track captions language update"))
        }.flatMapCompletable { segmentEvent: SegmentEvent ->
            logAsync(segmentEvent)
        }.onErrorResumeNext {
            Logger.e("Telemetry", "trackCaptionsButtonClickedAsync: ", it)
            Completable.complete()
        }
    }

    /**
     * Two overloads: one takes a loaded Component, the other only its id, which is loaded
     * asynchronously. Both end in innerTrackComponentClick.
     */
    override fun trackComponentClick(component: Component): Disposable {
        return executeTask(trackComponentClickAsync(component))
    }

    override fun trackComponentClick(componentId: Long): Disposable {
        return executeTask(trackComponentClickAsync(componentId))
    }

    override fun trackComponentClickAsync(component: Component): Completable {
        // fromCallable defers reading the already loaded component until subscription, giving the
        // same Single shape as the id-based overload.
        return innerTrackComponentClick(Single.fromCallable { component })
    }

    override fun trackComponentClickAsync(componentId: Long): Completable {
        // Loading is left to ComponentHelper. Whatever that Single emits or fails with flows
        // straight into innerTrackComponentClick.
        return innerTrackComponentClick(ComponentHelper.getComponentAsync(componentId))
    }

    /**
     * Conversation events share getConversationProperties: the inside event id, the conversation
     * id and the other members as users.
     */
    override fun trackConversationDeleteAsync(conversation: Conversation): Completable {
        return Single.create { emitter: SingleEmitter<SegmentEvent> ->
            val event = SegmentEvent(
                ActionKeyBuilder()
                    .addPart("conversation")
                    .addPart("delete")
                    .build(),
                "Conversation Deleted"
            )

            event.properties = getConversationProperties(conversation)

            emitter.onSuccess(event)
        }.flatMapCompletable { telemetryEvent: SegmentEvent ->
            logAsync(telemetryEvent)
        }
    }

    /**
     * Reporting sends the same member list as start and delete, under a report-click key.
     */
    override fun trackConversationReportClickAsync(conversation: Conversation): Completable {
        return Single.create { emitter: SingleEmitter<SegmentEvent> ->
            val event =
                SegmentEvent(
                    ActionKeyBuilder()
                        .addPart("conversation")
                        .addPart("report")
                        .addPart("click")
                        .build(),
                    "Conversation Reported"
                )

            event.properties = getConversationProperties(conversation)

            emitter.onSuccess(event)
        }.flatMapCompletable { telemetryEvent: SegmentEvent ->
            logAsync(telemetryEvent)
        }
    }

    /**
     * A new conversation reports every other member from its member list.
     */
    override fun trackConversationStartAsync(conversation: Conversation): Completable {
        return Single.create { emitter: SingleEmitter<SegmentEvent> ->
            val event = SegmentEvent(
                ActionKeyBuilder()
                    .addPart("conversation")
                    .addPart("start")
                    .build(),
                "Conversation Started"
            )

            event.properties = getConversationProperties(conversation)

            emitter.onSuccess(event)
        }.flatMapCompletable { telemetryEvent: SegmentEvent ->
            logAsync(telemetryEvent)
        }
    }

    override fun trackConversationUserAddAsync(
        conversation: Conversation,
        addedUserIds: Array<String>
    ): Completable {
        return Single.create { emitter: SingleEmitter<SegmentEvent> ->
            val event = SegmentEvent(
                ActionKeyBuilder()
                    .addPart("conversation")
                    .addPart("user")
                    .addPart("add")
                    .build(),
                "Conversation User Added"
            )

            // Passing addedUserIds makes the users list contain only the newly added people
            // instead of every member.
            event.properties = getConversationProperties(conversation, addedUserIds)

            emitter.onSuccess(event)
        }.flatMapCompletable { telemetryEvent: SegmentEvent ->
            logAsync(telemetryEvent)
        }
    }

    /**
     * The tab's parent is either a session or a live stream, and that choice sets the type, name,
     * component fields and action key. The tab itself is always nested under custom_tab.
     */
    override fun trackCustomTabClickAsync(
        parentSessionId: Long?,
        parentLiveStreamId: Long?,
        customTab: CustomTab
    ): Completable {
        return Single.create { emitter: SingleEmitter<SegmentEvent> ->
            val params: MutableMap<String, Any?>
            val event: SegmentEvent

            // A non-zero session id makes this a session tab. The session is looked up locally,
            // and a missing session leaves its fields null.
            if (parentSessionId != null && parentSessionId != 0L) {
                val session = SessionHelper.getSession(parentSessionId)

                params = getComponentChildClickProperties(session?.id, session?.componentId)
                params["name"] = session?.name
                params["type"] = "Session"
                event = SegmentEvent(
                    getEventSessionClickKey("custom_tab"),
                    "Custom Tab Clicked"
                )
            } else {
                // Otherwise the tab belongs to a live stream, and parentLiveStreamId must be
                // non-null or the !! throws, which Single.create turns into an error of the
                // Completable. The Realm is opened with use, so it is closed when the block ends,
                // even on exceptions.
                params = Realm.getDefaultInstance().use { realm ->
                    val liveStream = RealmInteractorImpl.getAndCopyFromRealmById(
                        realm,
                        LiveStream::class.java,
                        parentLiveStreamId!!
                    )

                    // A live stream that is not stored locally yields an empty map, so only type,
                    // name and custom_tab are sent.
                    if (liveStream != null) getComponentChildClickProperties(
                        liveStream.id,
                        liveStream.componentId
                    )
                    else mutableMapOf()
                }

                params["type"] = "LiveStream"
                // Live stream events use the component name as their name, which is null when the
                // map is empty.
                params["name"] = params["component_name"]

                event = SegmentEvent(
                    getEventLiveStreamClickKey("custom_tab"),
                    "Custom Tab Clicked"
                )
            }

            // The tab is nested as its own map, keeping its name and url apart from the parent's
            // name key.
            val customTabMap = HashMap<String, Any>()
            customTabMap["name"] = customTab.name
            customTabMap["url"] = customTab.url
            params["custom_tab"] = customTabMap

            event.properties = params

            emitter.onSuccess(event)
        }.flatMapCompletable { telemetryEvent: SegmentEvent ->
            logAsync(telemetryEvent)
        }
    }

    override fun trackEventJoinAsync(eventId: Long?): Completable {
        return Single.create { emitter: SingleEmitter<SegmentEvent> ->
            val event = SegmentEvent(getEventActionKey("join"), "Event Joined")

            // A null eventId skips the lookup, and the event is still sent with null id and name
            // and gathering type 0.
            val eventToJoin = if (eventId != null) EventHelper.getEvent(eventId) else null
            val params = getEventProperties(eventToJoin)
            params["type"] = "Event"

            params["gathering_type"] = getSegmentGatheringType(eventToJoin?.gatheringType)
            event.properties = params

            emitter.onSuccess(event)
        }.flatMapCompletable { telemetryEvent: SegmentEvent ->
            logAsync(telemetryEvent)
        }
    }

    override fun trackEventLeave(event: Event?): Disposable {
        return executeTask(trackEventLeaveAsync(event))
    }

    /**
     * event falls back to the inside event. When both are null, nothing is sent and the
     * Completable completes.
     */
    override fun trackEventLeaveAsync(event: Event?): Completable {
        // Wrapped in a list because RxJava 3 does not allow a null result from fromCallable.
        return Single.fromCallable { Collections.singletonList(event ?: EventHelper.getInsideEvent()) }
            .flatMapCompletable { list ->
                val leavingEvent = list.firstOrNull()
                if (leavingEvent != null) {
                    Single.create { emitter: SingleEmitter<SegmentEvent> ->
                        val segmentEvent = SegmentEvent(getEventActionKey("leave"), "Event Left")
                        val params = getEventProperties(leavingEvent)
                        params["type"] = "Event"

                        segmentEvent.properties = params
                        emitter.onSuccess(segmentEvent)
                    }
                        .flatMapCompletable { segmentEvent: SegmentEvent ->
                            logAsync(segmentEvent)
                        }
                } else {
                    Completable.complete()
                }
            }
    }

    /**
     * event may be null, and the refresh is still logged with null event fields.
     */
    override fun trackEventRefreshAsync(event: Event?): Completable {
        return Single.create { emitter: SingleEmitter<SegmentEvent> ->
            val segmentEvent = SegmentEvent(getEventActionKey("hard_refresh"), "Event Refreshed")
            val params = getEventProperties(event)
            params["type"] = "Event"

            segmentEvent.properties = params
            emitter.onSuccess(segmentEvent)
        }.flatMapCompletable { telemetryEvent: SegmentEvent ->
            logAsync(telemetryEvent)
        }
    }

    override fun trackEventUptimeAsync(eventId: Long): Completable {
        return Single.create { emitter: SingleEmitter<SegmentEvent> ->
            val event = SegmentEvent(getEventActionKey("uptime"), "Event Uptime")

            // A null or unknown event id still yields both event keys, set to null.
            val params: MutableMap<String, Any?> = getEventProperties(eventId)
            params["type"] = "Event"
            event.properties = params

            emitter.onSuccess(event)
        }.flatMapCompletable { telemetryEvent: SegmentEvent ->
            logAsync(telemetryEvent)
        }
    }

    /**
     * Uses the same session-or-item key choice as attachments. The target is a Property, whose id
     * and name become target_id and target_name, with target_type Property.
     */
    override fun trackExternalLinkClickAsync(
        parentSessionId: Long?,
        parentItemId: Long?,
        property: Property
    ): Completable {
        return Single.create { emitter: SingleEmitter<SegmentEvent> ->
            val event: SegmentEvent
            if (parentSessionId != null && parentSessionId != 0L) {
                event = SegmentEvent(
                    getEventSessionClickKey("external_link"),
                    "External Link Clicked"
                )
            } else {
                event = SegmentEvent(
                    getEventItemClickKey("external_link"),
                    "External Link Clicked"
                )
            }

            event.properties =
                getExternalLinkClickProperties(parentSessionId, parentItemId, property)
            emitter.onSuccess(event)
        }.flatMapCompletable { telemetryEvent: SegmentEvent ->
            logAsync(telemetryEvent)
        }
    }

    /**
     * Reports a tap on an agenda child shown under happening now, which may be a session or a
     * meeting.
     */
    override fun trackHappeningNowChildClickAsync(
        inputObject: Session,
        componentId: Long
    ): Completable {
        return Single.create { emitter: SingleEmitter<SegmentEvent> ->
            val event = SegmentEvent(getAgendaHappeningNowClickKey(), "Happening Now Clicked")

            // Meetings are passed in as Session objects, so their id goes through
            // MeetingHelper.convertId before being sent, and the type becomes Meeting.
            val params = getComponentChildClickProperties(
                if (inputObject.isMeeting) MeetingHelper.convertId(inputObject.id) else inputObject.id,
                componentId
            )
            params["name"] = inputObject.name
            params["type"] =
                if (inputObject.isMeeting) "Meeting" else "Session"
            // The agenda's gathering type and default calendar view are added just as in the
            // calendar trackers, and are left out when the component or event is missing.
            val agendaComponent = ComponentHelper.getComponent(componentId)
            if (agendaComponent != null) {
                val agendaEvent = EventHelper.getEvent(agendaComponent.eventId)
                if (agendaEvent != null) {
                    params["gathering_type"] =
                        getSegmentGatheringType(agendaEvent.gatheringType)
                }
                params["default_calendar_view"] =
                    agendaComponent.defaultCalendarView
            }

            event.properties = params
            emitter.onSuccess(event)
        }.flatMapCompletable { telemetryEvent: SegmentEvent ->
            logAsync(telemetryEvent)
        }
    }

    /**
     * Three overloads track internal links to an Item, a Session or a VideoRoom. They differ only
     * in their target fields, and each picks the session or item key from parentSessionId.
     */
    override fun trackInternalLinkClick(
        parentSessionId: Long?,
        parentItemId: Long?,
        item: Item
    ): Disposable {
        return executeTask(trackInternalLinkClickAsync(parentSessionId, parentItemId, item))
    }

    /**
     * The target type depends on the item's component, so an item that belongs to a session
     * component is reported as a Session target.
     */
    override fun trackInternalLinkClickAsync(
        parentSessionId: Long?,
        parentItemId: Long?,
        item: Item
    ): Completable {
        return Single.create { emitter: SingleEmitter<SegmentEvent> ->
            val event: SegmentEvent
            if (parentSessionId != null && parentSessionId != 0L) {
                event = SegmentEvent(
                    getEventSessionClickKey("internal_link"),
                    "Internal Link Clicked"
                )
            } else {
                event = SegmentEvent(
                    getEventItemClickKey("internal_link"),
                    "Internal Link Clicked"
                )
            }

            event.properties =
                getInternalLinkClickItemProperties(parentSessionId, parentItemId, item)
            emitter.onSuccess(event)
        }.flatMapCompletable { telemetryEvent: SegmentEvent ->
            logAsync(telemetryEvent)
        }
    }

    override fun trackInternalLinkClick(
        parentSessionId: Long?,
        parentItemId: Long?,
        session: Session
    ): Disposable {
        return executeTask(trackInternalLinkClickAsync(parentSessionId, parentItemId, session))
    }

    /**
     * The target fields come straight from the session and its loaded component, with target_type
     * always Session.
     */
    override fun trackInternalLinkClickAsync(
        parentSessionId: Long?,
        parentItemId: Long?,
        session: Session
    ): Completable {
        return Single.create { emitter: SingleEmitter<SegmentEvent> ->
            val event: SegmentEvent
            if (parentSessionId != null && parentSessionId != 0L) {
                event = SegmentEvent(
                    getEventSessionClickKey("internal_link"),
                    "Internal Link Clicked"
                )
            } else {
                event = SegmentEvent(
                    getEventItemClickKey("internal_link"),
                    "Internal Link Clicked"
                )
            }

            event.properties =
                getInternalLinkClickSessionProperties(parentSessionId, parentItemId, session)
            emitter.onSuccess(event)
        }.flatMapCompletable { telemetryEvent: SegmentEvent ->
            logAsync(telemetryEvent)
        }
    }

    override fun trackInternalLinkClick(
        parentSessionId: Long?,
        parentItemId: Long?,
        videoRoom: VideoRoom
    ): Disposable {
        return executeTask(
            trackInternalLinkClickAsync(
                parentSessionId,
                parentItemId,
                videoRoom
            )
        )
    }

    /**
     * The video room's component is looked up by id, because only its componentId is used from the
     * room.
     */
    override fun trackInternalLinkClickAsync(
        parentSessionId: Long?,
        parentItemId: Long?,
        videoRoom: VideoRoom
    ): Completable {
        return Single.create { emitter: SingleEmitter<SegmentEvent> ->
            val event: SegmentEvent
            // This overload selects the session key only for a positive id, so e.g. -1 uses the
            // item key here, matching the parent lookup.
            if (parentSessionId != null && parentSessionId > 0) {
                event = SegmentEvent(
                    getEventSessionClickKey("internal_link"),
                    "Internal Link Clicked"
                )
            } else {
                event = SegmentEvent(
                    getEventItemClickKey("internal_link"),
                    "Internal Link Clicked"
                )
            }

            event.properties =
                getInternalLinkClickVideoRoomProperties(parentSessionId, parentItemId, videoRoom)
            emitter.onSuccess(event)
        }.flatMapCompletable { telemetryEvent: SegmentEvent ->
            logAsync(telemetryEvent)
        }
    }

    override fun trackItemChatMessageAsync(itemId: Long): Completable {
        return Single.create { emitter: SingleEmitter<SegmentEvent> ->
            val item = ListItemHelper.getItem(itemId)

            val event = SegmentEvent(getChatMessageSendKey("item"), "Message Sent")

            val params = getComponentChildClickProperties(item?.id, item?.componentId)
            params["type"] = "Item"
            params["name"] = item?.name

            event.properties = params
            emitter.onSuccess(event)
        }.flatMapCompletable { telemetryEvent: SegmentEvent ->
            logAsync(telemetryEvent)
        }
    }

    override fun trackItemClickAsync(item: Item): Completable {
        return Single.create { emitter: SingleEmitter<SegmentEvent> ->
            val event = SegmentEvent(getEventClickKey("item"), "Item Clicked")

            val params = getComponentChildClickProperties(item.id, item.componentId)
            params["type"] = "Item"
            params["name"] = item.name

            event.properties = params
            emitter.onSuccess(event)
        }.flatMapCompletable { telemetryEvent: SegmentEvent ->
            logAsync(telemetryEvent)
        }
    }

    /**
     * The content key nests item and content as the middle part of a view key, so it differs from
     * a plain item view.
     */
    override fun trackItemContentViewAsync(item: Item): Completable {
        return Single.create { emitter: SingleEmitter<SegmentEvent> ->
            val event = SegmentEvent(getEventContentViewKey("item"), "Item Content Viewed")

            val params = getComponentChildClickProperties(item.id, item.componentId)
            params["type"] = "Item"
            params["name"] = item.name

            event.properties = params
            emitter.onSuccess(event)
        }.flatMapCompletable { telemetryEvent: SegmentEvent ->
            logAsync(telemetryEvent)
        }
    }

    /**
     * A meeting request from an item is filed under the item click key with a schedule_meeting
     * part.
     */
    override fun trackItemScheduleMeetingClickAsync(item: Item): Completable {
        return Single.create { emitter: SingleEmitter<SegmentEvent> ->
            val event = SegmentEvent(
                getEventItemClickKey("schedule_meeting"),
                "Meeting Scheduled"
            )

            val params = getComponentChildClickProperties(item.id, item.componentId)
            params["type"] = "Item"
            params["name"] = item.name

            event.properties = params
            emitter.onSuccess(event)
        }.flatMapCompletable { telemetryEvent: SegmentEvent ->
            logAsync(telemetryEvent)
        }
    }

    override fun trackItemViewAsync(item: Item): Completable {
        return Single.create { emitter: SingleEmitter<SegmentEvent> ->
            val event = SegmentEvent(getEventViewKey("item"), "Item Viewed")

            val params = getComponentChildClickProperties(item.id, item.componentId)
            params["type"] = "Item"
            params["name"] = item.name

            event.properties = params
            emitter.onSuccess(event)
        }.flatMapCompletable { telemetryEvent: SegmentEvent ->
            logAsync(telemetryEvent)
        }
    }

    /**
     * A language change sends only the inside event id; the new language itself is not a property.
     */
    override fun trackLanguageChangeAsync(): Completable {
        return Single.create { emitter: SingleEmitter<SegmentEvent> ->
            val event = SegmentEvent(
                ActionKeyBuilder()
                    .addPart("app")
                    .addPart("language")
                    .addPart("change")
                    .build(),
                "App Language Changed"
            )

            val params = getInsideEventProperties()

            event.properties = params
            emitter.onSuccess(event)
        }.flatMapCompletable { telemetryEvent: SegmentEvent ->
            logAsync(telemetryEvent)
        }
    }

    override fun trackLiveStreamChatMessageAsync(liveStreamId: Long): Completable {
        return Single.create { emitter: SingleEmitter<SegmentEvent> ->
            Realm.getDefaultInstance().use { realm ->
                val liveStream = RealmInteractorImpl.getAndCopyFromRealmById(
                    realm,
                    LiveStream::class.java,
                    liveStreamId
                )

                // A missing live stream ends the Completable with an error, unlike the item and
                // session chat trackers, which send null fields.
                liveStream?.let {
                    val event = SegmentEvent(getChatMessageSendKey("live_stream"), "Message Sent")

                    val params = getComponentChildClickProperties(
                        liveStream.id,
                        liveStream.componentId
                    )
                    params["type"] = "LiveStream"
                    params["name"] = liveStream.component?.name

                    event.properties = params
                    emitter.onSuccess(event)
                } ?: emitter.onError(NullPointerException("Couldn't create Segment Event for live stream chat message"))
            }
        }.flatMapCompletable { telemetryEvent: SegmentEvent ->
            logAsync(telemetryEvent)
        }
    }

    override fun trackLiveStreamClickAsync(liveStream: LiveStream): Completable {
        return Single.create { emitter: SingleEmitter<SegmentEvent> ->
            val event =
                SegmentEvent(getEventClickKey("live_stream"), "LiveStream Clicked")

            val params = getComponentChildClickProperties(liveStream.id, liveStream.componentId)
            params["type"] = "LiveStream"
            // name copies the component_name set by getComponentChildClickProperties, so it is
            // null when the component is not stored locally.
            params["name"] = params["component_name"]

            event.properties = params
            emitter.onSuccess(event)
        }.flatMapCompletable { telemetryEvent: SegmentEvent ->
            logAsync(telemetryEvent)
        }
    }

    override fun trackLiveStreamViewAsync(liveStream: LiveStream): Completable {
        return Single.create { emitter: SingleEmitter<SegmentEvent> ->
            val event =
                SegmentEvent(getEventViewKey("live_stream"), "LiveStream Viewed")

            val params = getComponentChildClickProperties(liveStream.id, liveStream.componentId)
            params["type"] = "LiveStream"
            // Same rule as the click tracker: the name mirrors component_name.
            params["name"] = params["component_name"]

            event.properties = params
            emitter.onSuccess(event)
        }.flatMapCompletable { telemetryEvent: SegmentEvent ->
            logAsync(telemetryEvent)
        }
    }

    override fun trackLiveStreamWatchingAsync(liveStream: LiveStream): Completable {
        return Single.create { emitter: SingleEmitter<SegmentEvent> ->
            val event =
                SegmentEvent(getEventStreamWatchingKey("live_stream"), "Stream Watching")

            val params = getComponentChildClickProperties(liveStream.id, liveStream.componentId)
            params["type"] = "LiveStream"

            // This tracker reads the name from the live stream's component directly and uses an
            // empty string when it is missing.
            params["name"] = liveStream.component?.name ?: ""

            event.properties = params
            emitter.onSuccess(event)
        }.flatMapCompletable { telemetryEvent: SegmentEvent ->
            logAsync(telemetryEvent)
        }
    }

    /**
     * Identifies the signed-in user before logging, so Segment files the login under that user.
     * andThen subscribes to the event Single only after identify completes, so an identify
     * failure, such as a missing push token, means no Logged In event.
     */
    override fun trackLogin(providerType: String): Completable {
        return Single.fromCallable { getMyself() }
            .flatMapCompletable { user -> identifyAsync(user) }
            .andThen(Single.create { emitter: SingleEmitter<SegmentEvent> ->
                val event = SegmentEvent(getUserActionKey("log_in"), "Logged In")
                val params = mutableMapOf<String, Any?>()

                // Maps the auth provider id to a short label, e.g. "google.com" gives "google" and
                // "password" gives "email". Unknown providers send an empty string.
                params["provider"] = getSegmentLoginProviderType(providerType)

                event.properties = params
                emitter.onSuccess(event)
            })
            .flatMapCompletable { telemetryEvent: SegmentEvent ->
                logAsync(telemetryEvent)
            }
    }

    /**
     * Logout does not reset the Segment identity here. That is done by the separate unIdentify
     * call.
     */
    override fun trackLogout(): Completable {
        return Single.create { emitter: SingleEmitter<SegmentEvent> ->
            val event = SegmentEvent(getUserActionKey("log_out"), "Logged Out")

            val params = getInsideEventProperties()

            event.properties = params
            emitter.onSuccess(event)
        }.flatMapCompletable { telemetryEvent: SegmentEvent ->
            logAsync(telemetryEvent)
        }
    }

    /**
     * A map reports its own name and component, with type Map.
     */
    override fun trackMapViewAsync(map: com.zalviren.carbon.model.entity.Map): Completable {
        return Single.create { emitter: SingleEmitter<SegmentEvent> ->
            val event = SegmentEvent(getEventViewKey("map"), "Map Viewed")

            val params = getComponentChildClickProperties(map.id, map.componentId)
            params["type"] = "Map"
            params["name"] = map.name

            event.properties = params
            emitter.onSuccess(event)
        }.flatMapCompletable { telemetryEvent: SegmentEvent ->
            logAsync(telemetryEvent)
        }
    }

    override fun trackPostClickAsync(post: Post): Completable {
        return Single.create { emitter: SingleEmitter<SegmentEvent> ->
            val event = SegmentEvent(getEventClickKey("post"), "Post Clicked")

            // Posts report the component name as their name, and it is null when the component is
            // missing.
            val params = getComponentChildClickProperties(post.id, post.componentId)
            params["type"] = "Post"
            params["name"] = params["component_name"]

            event.properties = params
            emitter.onSuccess(event)
        }.flatMapCompletable { telemetryEvent: SegmentEvent ->
            logAsync(telemetryEvent)
        }
    }

    override fun trackPostViewAsync(post: Post): Completable {
        return Single.create { emitter: SingleEmitter<SegmentEvent> ->
            val event = SegmentEvent(getEventViewKey("post"), "Post Viewed")

            val params = getComponentChildClickProperties(post.id, post.componentId)
            params["type"] = "Post"
            params["name"] = params["component_name"]

            event.properties = params
            emitter.onSuccess(event)
        }.flatMapCompletable { telemetryEvent: SegmentEvent ->
            logAsync(telemetryEvent)
        }
    }

    override fun trackProfileViewAsync(user: User?): Completable {
        return Single.fromCallable {
            // Null and the signed-in user both become null in the list, so viewing one's own
            // profile is not tracked.
            Collections.singletonList(if (user == null || user.id == getMyself().id) null else user)
        }
            .flatMapCompletable { list ->
                val userToView = list.firstOrNull()
                if (userToView != null) {
                    Single.create { emitter: SingleEmitter<SegmentEvent> ->
                        val event = SegmentEvent(
                            ActionKeyBuilder()
                                .addPart("profile")
                                .addPart("view")
                                .build(),
                            "Profile Viewed"
                        )

                        // The viewed user is reported together with the inside event id, not with
                        // the user's own event.
                        val params = getInsideEventProperties()
                        params["id"] = userToView.id
                        params["name"] = userToView.fullName
                        params["type"] = "User"

                        event.properties = params
                        emitter.onSuccess(event)
                    }.flatMapCompletable { telemetryEvent: SegmentEvent ->
                        logAsync(telemetryEvent)
                    }
                } else {
                    Completable.complete()
                }
            }
    }

    override fun trackPushNotificationClickAsync(
        event: Event?,
        title: String?,
        body: String?,
        type: Int?
    ): Completable {
        return Single.create { emitter: SingleEmitter<SegmentEvent> ->
            val segmentEvent = SegmentEvent(
                ActionKeyBuilder()
                    .addPart("push_notification")
                    .addPart("click")
                    .build(),
                "Push Notification Clicked"
            )

            // The notification fields are added to the event's id and name. event may be null, in
            // which case those two fields are null.
            val params = getEventProperties(event)
            params["notification_title"] = title
            params["notification_body"] = body
            params["notification_type"] = type

            segmentEvent.properties = params
            emitter.onSuccess(segmentEvent)
        }.flatMapCompletable { telemetryEvent: SegmentEvent ->
            logAsync(telemetryEvent)
        }
    }

    /**
     * The QR share is tracked only for a user who has an attendee record in eventId. A null
     * eventId or a missing record completes without sending anything.
     */
    override fun trackQrShareAsync(eventId: Long?, componentId: Long?): Completable {
        return Single.fromCallable {
            Collections.singletonList(
                if (eventId != null) AttendeeHelper.getEventAttendee(
                    eventId,
                    getMyself().id
                ) else null
            )
        }.flatMapCompletable { list ->
            val attendee = list.firstOrNull()
            if (attendee != null) {
                Single.create { emitter: SingleEmitter<SegmentEvent> ->
                    val attendeeComponent =
                        if (componentId != null) ComponentHelper.getComponent(componentId) else null

                    val event = SegmentEvent(
                        getQrActionKey("share"),
                        "QR Shared"
                    )

                    // The event fields come from the attendee's own event. The component fields
                    // come from componentId, which may be null, leaving component_name and
                    // feature_type_id null.
                    val params = getEventProperties(attendee.event)
                    params["id"] = attendee.id
                    params["type"] = "Attendee"
                    params["name"] = attendee.user.fullName
                    params["component_id"] = componentId
                    params["component_name"] = attendeeComponent?.name
                    params["feature_type_id"] = attendeeComponent?.featureTypeId

                    event.properties = params
                    emitter.onSuccess(event)
                }.flatMapCompletable { telemetryEvent: SegmentEvent ->
                    logAsync(telemetryEvent)
                }
            } else {
                // attendee is not in event
                Completable.complete()
            }
        }
    }

    /**
     * Session chat uses the local session and sends null fields when it is missing.
     */
    override fun trackSessionChatMessageAsync(sessionId: Long): Completable {
        return Single.create { emitter: SingleEmitter<SegmentEvent> ->
            val session = SessionHelper.getSession(sessionId)

            val event =
                SegmentEvent(getChatMessageSendKey("session"), "Message Sent")

            val params = getComponentChildClickProperties(
                session?.id,
                session?.componentId
            )
            params["type"] = "Session"
            params["name"] = session?.name

            event.properties = params
            emitter.onSuccess(event)
        }.flatMapCompletable { telemetryEvent: SegmentEvent ->
            logAsync(telemetryEvent)
        }
    }

    /**
     * Click, view, stream-watch and watch-button trackers for sessions all send the same id,
     * component, type and name fields, and they differ only in key and display name.
     */
    override fun trackSessionClickAsync(session: Session): Completable {
        return Single.create { emitter: SingleEmitter<SegmentEvent> ->
            val event =
                SegmentEvent(getEventClickKey("session"), "Session Clicked")

            val params = getComponentChildClickProperties(session.id, session.componentId)
            params["type"] = "Session"
            params["name"] = session.name

            event.properties = params
            emitter.onSuccess(event)
        }.flatMapCompletable { telemetryEvent: SegmentEvent ->
            logAsync(telemetryEvent)
        }
    }

    override fun trackSessionStreamWatchingAsync(session: Session): Completable {
        return Single.create { emitter: SingleEmitter<SegmentEvent> ->
            val event =
                SegmentEvent(
                    getEventStreamWatchingKey("session"),
                    "Stream Watching"
                )

            val params = getComponentChildClickProperties(session.id, session.componentId)
            params["type"] = "Session"
            params["name"] = session.name

            event.properties = params
            emitter.onSuccess(event)
        }.flatMapCompletable { telemetryEvent: SegmentEvent ->
            logAsync(telemetryEvent)
        }
    }

    override fun trackSessionViewAsync(session: Session): Completable {
        return Single.create { emitter: SingleEmitter<SegmentEvent> ->
            val event =
                SegmentEvent(getEventViewKey("session"), "Session Viewed")

            val params = getComponentChildClickProperties(session.id, session.componentId)
            params["type"] = "Session"
            params["name"] = session.name

            event.properties = params
            emitter.onSuccess(event)
        }.flatMapCompletable { telemetryEvent: SegmentEvent ->
            logAsync(telemetryEvent)
        }
    }

    /**
     * The watch-live, watch-on-desktop and watch-replay keys are built in four parts: event,
     * session, the button and click.
     */
    override fun trackSessionWatchLiveClickAsync(session: Session): Completable {
        return Single.create { emitter: SingleEmitter<SegmentEvent> ->
            val event = SegmentEvent(
                ActionKeyBuilder()
                    .addPart("event")
                    .addPart("session")
                    .addPart("watch_live")
                    .addPart("click")
                    .build(),
                "Live Stream Joined"
            )

            val params = getComponentChildClickProperties(session.id, session.componentId)
            params["type"] = "Session"
            params["name"] = session.name

            event.properties = params
            emitter.onSuccess(event)
        }.flatMapCompletable { telemetryEvent: SegmentEvent ->
            logAsync(telemetryEvent)
        }
    }

    override fun trackSessionWatchOnDesktopClickAsync(session: Session): Completable {
        return Single.create { emitter: SingleEmitter<SegmentEvent> ->
            val event = SegmentEvent(
                ActionKeyBuilder()
                    .addPart("event")
                    .addPart("session")
                    .addPart("watch_on_desktop")
                    .addPart("click")
                    .build(),
                "Watch on Desktop Clicked"
            )

            val params = getComponentChildClickProperties(session.id, session.componentId)
            params["type"] = "Session"
            params["name"] = session.name

            event.properties = params
            emitter.onSuccess(event)
        }.flatMapCompletable { telemetryEvent: SegmentEvent ->
            logAsync(telemetryEvent)
        }
    }

    override fun trackSessionWatchReplayClickAsync(session: Session): Completable {
        return Single.create { emitter: SingleEmitter<SegmentEvent> ->
            val event = SegmentEvent(
                ActionKeyBuilder()
                    .addPart("event")
                    .addPart("session")
                    .addPart("watch_replay")
                    .addPart("click")
                    .build(),
                "Video Replay Watched"
            )

            val params = getComponentChildClickProperties(session.id, session.componentId)
            params["type"] = "Session"
            params["name"] = session.name

            event.properties = params
            emitter.onSuccess(event)
        }.flatMapCompletable { telemetryEvent: SegmentEvent ->
            logAsync(telemetryEvent)
        }
    }

    /**
     * Same order as trackLogin: identify first, then the Signed Up event with the mapped provider.
     * A failed identify skips the event.
     */
    override fun trackSignupAsync(providerType: String): Completable {
        return Single.fromCallable { getMyself() }
            .flatMapCompletable { user -> identifyAsync(user) }
            .andThen(Single.create { emitter: SingleEmitter<SegmentEvent> ->
                val event = SegmentEvent(getUserActionKey("sign_up"), "Signed Up")
                val params = mutableMapOf<String, Any?>()

                params["provider"] = getSegmentLoginProviderType(providerType)

                event.properties = params
                emitter.onSuccess(event)
            })
            .flatMapCompletable { telemetryEvent: SegmentEvent ->
                logAsync(telemetryEvent)
            }
    }

    override fun trackSocialAccountClickAsync(socialAccount: SocialAccount): Completable {
        return Single.create { emitter: SingleEmitter<SegmentEvent> ->
            val event =
                SegmentEvent(getEventClickKey("social_account"), "Social Account Clicked")

            val params = getComponentChildClickProperties(
                socialAccount.id,
                socialAccount.componentId
            )
            params["type"] = "SocialAccount"
            // The social account is named by its numeric type id as text, e.g. 3 becomes "3".
            params["name"] = "${socialAccount.typeId}"

            event.properties = params
            emitter.onSuccess(event)
        }.flatMapCompletable { telemetryEvent: SegmentEvent ->
            logAsync(telemetryEvent)
        }
    }

    /**
     * Account deletion sends only the inside event id and leaves the Segment identity in place.
     */
    override fun trackUserDelete(): Completable {
        return Single.create { emitter: SingleEmitter<SegmentEvent> ->
            val event =
                SegmentEvent(getUserActionKey("delete"), "Account Deleted")

            val params = getInsideEventProperties()

            event.properties = params
            emitter.onSuccess(event)
        }.flatMapCompletable { telemetryEvent: SegmentEvent ->
            logAsync(telemetryEvent)
        }
    }

    override fun trackVideoRoomChatMessage(
        componentId: Long,
        videoRoomId: Long,
        videoRoomName: String
    ): Disposable {
        return executeTask(
            trackVideoRoomChatMessageAsync(
                componentId,
                videoRoomId,
                videoRoomName
            )
        )
    }

    /**
     * The caller supplies the room id and name directly, so only the component is looked up.
     */
    override fun trackVideoRoomChatMessageAsync(
        componentId: Long,
        videoRoomId: Long,
        videoRoomName: String
    ): Completable {
        return Single.create { emitter: SingleEmitter<SegmentEvent> ->
            val event =
                SegmentEvent(getChatMessageSendKey("video_room"), "Message Sent")

            val params = getComponentChildClickProperties(videoRoomId, componentId)
            params["type"] = "VideoRoom"
            params["name"] = videoRoomName

            event.properties = params
            emitter.onSuccess(event)
        }.flatMapCompletable { telemetryEvent: SegmentEvent ->
            logAsync(telemetryEvent)
        }
    }

    override fun trackWebItemViewAsync(item: WebItem): Completable {
        return Single.create { emitter: SingleEmitter<SegmentEvent> ->
            val event = SegmentEvent(getEventViewKey("web_item"), "Web Item Viewed")

            // Web items use their component name as their name, like live streams and posts.
            val params = getComponentChildClickProperties(item.id, item.componentId)
            params["type"] = "WebItem"
            params["name"] = params["component_name"]

            event.properties = params
            emitter.onSuccess(event)
        }.flatMapCompletable { telemetryEvent: SegmentEvent ->
            logAsync(telemetryEvent)
        }
    }

    override fun trackWhatsUpClickAsync(whatsUpItem: WhatsUpItem): Completable {
        return Single.create { emitter: SingleEmitter<SegmentEvent> ->
            val event = SegmentEvent(getEventClickKey("whats_up"), "Whats Up Clicked")

            // The tapped item is described as a target, using its runtime type.
            val params = getWhatsUpClickProperties(whatsUpItem)

            event.properties = params
            emitter.onSuccess(event)
        }.flatMapCompletable { telemetryEvent: SegmentEvent ->
            logAsync(telemetryEvent)
        }
    }

    /**
     * Segment's reset clears the stored user id and traits, so later events are anonymous. It runs
     * only when the Completable is subscribed.
     */
    override fun unIdentify(): Completable {
        Logger.d("Telemetry", "unIdentify() called")
        return Completable.fromCallable { getAnalytics().reset() }
    }

    /**
     * Builds the Feature Clicked event from a component. When the parent event is not stored
     * locally, the event is still logged, but with no properties at all, not even type.
     */
    private fun innerTrackComponentClick(single: Single<Component>): Completable {
        return single.flatMapCompletable { component ->
            val event = SegmentEvent(getEventClickKey("component"), "Feature Clicked")
            val parentEvent = EventHelper.getEvent(component.eventId)

            if (parentEvent != null) {
                val properties: MutableMap<String, Any?> = LinkedHashMap()
                properties["type"] = "Component"
                properties["event_id"] = parentEvent.id
                properties["event_name"] = parentEvent.name
                properties["component_id"] = component.id
                properties["component_name"] = component.name
                properties["feature_type_id"] = component.featureTypeId
                event.properties = properties
            }
            logAsync(event)
        }
    }

    /**
     * Resolves the id locally first. A null id or an unknown event gives null values.
     */
    private fun getEventProperties(eventId: Long?): MutableMap<String, Any?> {
        return getEventProperties(
            if (eventId != null) EventHelper.getEvent(eventId)
            else null
        )
    }

    /**
     * The base map for event-level trackers always has the event_id and event_name keys, possibly
     * null. LinkedHashMap keeps the keys in insertion order.
     */
    private fun getEventProperties(event: Event?): MutableMap<String, Any?> {
        val properties: MutableMap<String, Any?> = LinkedHashMap()
        properties["event_id"] = event?.id
        properties["event_name"] = event?.name
        return properties
    }

    /**
     * Starts from the parent description and adds the Property as the target. With no valid
     * parent, the map holds only the target keys.
     */
    private fun getExternalLinkClickProperties(
        parentSessionId: Long?,
        parentItemId: Long?,
        propertyObject: Property
    ): MutableMap<String, Any?> {
        val properties = getInternalLinkParentProperties(parentSessionId, parentItemId)
        properties["target_id"] = propertyObject.id
        properties["target_name"] = propertyObject.name
        properties["target_type"] = "Property"
        return properties
    }

    /**
     * These traits are sent with every identify. They wait on the push token Single, so identify
     * is delayed until the token is available and fails when the token fails.
     */
    private fun getAnonymousTraits(): Single<Traits> {
        return CarbonAppInfoHelper.getNotificationFcmToken().flatMap { pushToken ->
            val traits = Traits()
            traits.putValue("app_id", CarbonAppInfoHelper.getAppId())
            traits.putValue("app_name", ResourceHelper.getString(R.string.app_name))
            traits.putValue("app_version", AppInfoHelper.getVersionName())
            traits.putValue("version", 1)
            traits.putValue("platform", "android")
            traits.putValue("user_language", AppInfoHelper.getLanguage())
            traits.putValue("bugsnag_id", Bugsnag.getUser().id)
            traits.putValue("notification_key", pushToken)
            Single.just(traits)
        }
    }

    /**
     * Reads the signed-in user from SessionManager on each call. Several trackers compare ids with
     * it to skip the user's own profile or attendee entry.
     */
    private fun getMyself(): User {
        return SessionManager.getCurrentUser()
    }

    private fun getSegmentCalendarViewText(calendarViewState: Int): String {
        return when (calendarViewState) {
            1 -> "Month"
            2 -> "Year"
            else -> "Day"
        }
    }

    /**
     * The shared base for child-item events. Both ids are optional: a null id omits the id key,
     * and a null or unknown componentId leaves the component and event fields null. For example,
     * id 5 with a stored component and event gives id, event_id, event_name, component_id,
     * component_name and feature_type_id, in that order.
     */
    private fun getComponentChildClickProperties(
        id: Long? = null,
        componentId: Long? = null
    ): MutableMap<String, Any?> {
        val component =
            if (componentId != null) ComponentHelper.getComponent(componentId) else null
        val parentEvent =
            if (component != null) EventHelper.getEvent(component.eventId) else null

        val properties: MutableMap<String, Any?> = LinkedHashMap()
        if (id != null) {
            properties["id"] = id
        }
        properties["event_id"] = parentEvent?.id
        properties["event_name"] = parentEvent?.name
        properties["component_id"] = component?.id
        properties["component_name"] = component?.name
        properties["feature_type_id"] = component?.featureTypeId
        return properties
    }

    /**
     * Lists the conversation's other people as users, each as a Properties map with id and name,
     * leaving out the signed-in user. Names come from local users and are null when a user is
     * unknown.
     */
    private fun getConversationProperties(
        conversation: Conversation,
        addedUserIds: Array<String>? = null
    ): MutableMap<String, Any?> {
        val properties = getInsideEventProperties()
        val users = ArrayList<Any>()
        val myself = getMyself()

        // Explicit added ids take priority over the member list. Strings that are not numbers are
        // dropped, e.g. ["12", "x"] gives [12].
        val contributorIds =
            addedUserIds?.mapNotNull { userId -> userId.toLongOrNull() } ?: conversation.memberIds

        for (userId in contributorIds) {
            // Null entries in the id list are skipped, and so is the signed-in user.
            if (userId != null) {
                if (userId != myself.id) {
                    val user = UserHelper.getUser(userId)

                    val userProperty = Properties().apply {
                        this["id"] = userId
                        this["name"] = user?.fullName
                    }
                    users.add(userProperty)
                }
            }
        }
        properties["users"] = users
        properties["conversation_id"] = conversation.id

        return properties
    }

    /**
     * The minimal base map for app-level events. The event_id key is present even when there is no
     * inside event.
     */
    private fun getInsideEventProperties(): MutableMap<String, Any?> {
        return mutableMapOf("event_id" to EventHelper.getInsideEvent()?.id)
    }

    /**
     * Target fields for an internal link to an Item. target_component_name is null when the item's
     * component is not loaded.
     */
    private fun getInternalLinkClickItemProperties(
        parentSessionId: Long?,
        parentItemId: Long?,
        item: Item
    ): MutableMap<String, Any?> {
        val properties = getInternalLinkParentProperties(parentSessionId, parentItemId)

        properties["target_component_id"] = item.componentId
        properties["target_component_name"] = item.component?.name
        properties["target_id"] = item.id
        properties["target_name"] = item.name
        // Component type 2 is a session component
        properties["target_type"] =
            if (item.component?.typeId == 2) "Session" else "Item"
        return properties
    }

    /**
     * Unlike the item and session variants, this one looks up the video room's component by id
     * rather than reading a loaded one.
     */
    private fun getInternalLinkClickVideoRoomProperties(
        parentSessionId: Long?,
        parentItemId: Long?,
        videoRoom: VideoRoom
    ): MutableMap<String, Any?> {
        val properties = getInternalLinkParentProperties(parentSessionId, parentItemId)
        val component =
            ComponentHelper.getComponent(videoRoom.componentId)

        properties["target_component_id"] = videoRoom.componentId
        properties["target_component_name"] = component?.name
        properties["target_id"] = videoRoom.id
        properties["target_name"] = videoRoom.name
        properties["target_type"] = "VideoRoom"
        return properties
    }

    private fun getInternalLinkClickSessionProperties(
        parentSessionId: Long?,
        parentItemId: Long?,
        session: Session
    ): MutableMap<String, Any?> {
        // The target fields are taken from the session and its loaded component, so the component
        // name may be null.
        val properties = getInternalLinkParentProperties(parentSessionId, parentItemId)

        properties["target_component_id"] = session.componentId
        properties["target_component_name"] = session.component?.name
        properties["target_id"] = session.id
        properties["target_name"] = session.name
        properties["target_type"] = "Session"
        return properties
    }

    /**
     * Describes where the link was clicked. A positive session id wins over the item id, so e.g.
     * session 10 with item 20 uses only session 10. If the chosen parent is not found, or neither
     * id is positive, the map stays empty and the other branch is not tried.
     */
    private fun getInternalLinkParentProperties(
        parentSessionId: Long?,
        parentItemId: Long?
    ): MutableMap<String, Any?> {
        var result: MutableMap<String, Any?> = LinkedHashMap()
        if (parentSessionId != null && parentSessionId > 0) {
            val session = SessionHelper.getSession(parentSessionId)
            if (session != null) {
                result = getComponentChildClickProperties(
                    session.id,
                    session.componentId
                ).apply {
                    this["name"] = session.name
                    this["type"] = "Session"
                }
            }
        } else if (parentItemId != null && parentItemId > 0) {
            val parentItem = ListItemHelper.getItem(parentItemId)
            if (parentItem != null) {
                result = getComponentChildClickProperties(
                    parentItem.id, parentItem.componentId
                ).apply {
                    this["name"] = parentItem.name
                    this["type"] = "Item"
                }
            }
        }
        return result
    }

    /**
     * Turns the gathering type text into a number: "event" is 1, "community" is 2, and anything
     * else, including null, is 0.
     */
    private fun getSegmentGatheringType(gatheringType: String?): Int {
        return if (gatheringType == "event") {
            1
        } else if (gatheringType == "community") {
            2
        } else {
            0
        }
    }

    /**
     * Only these six provider strings map to labels, and any other input gives an empty string.
     */
    private fun getSegmentLoginProviderType(providerType: String): String {
        return when (providerType) {
            "linkedin.com" -> "linkedin"
            "google.com" -> "google"
            "facebook.com" -> "facebook"
            "sso" -> "sso"
            "webex" -> "webex"
            "password" -> "email"
            else -> ""
        }
    }

    /**
     * User traits extend the anonymous traits with name, email, address and id, so an identified
     * user also carries the device and app values.
     */
    private fun getUserTraits(user: User): Single<Traits> {
        return getAnonymousTraits().flatMap { traits: Traits ->
            traits.putName(user.fullName)
            traits.putValue("first_name", user.firstName)
            traits.putValue("last_name", user.lastName)
            traits.putValue("address", user.placeAddress)
            traits.putValue("email", user.email)
            traits.putValue("id", user.id)
            Single.just(traits)
        }
    }

    /**
     * The event fields come from the inside event, not from the item. The type code selects the
     * cast; if the object is not of the expected class, the safe cast yields null and every target
     * field except target_type is null. A code outside 1 to 4 adds no target fields.
     */
    private fun getWhatsUpClickProperties(whatsUpItem: WhatsUpItem): MutableMap<String, Any?> {
        val returnObject = LinkedHashMap<String, Any?>()

        val parentEvent = EventHelper.getInsideEvent()
        returnObject["event_id"] = parentEvent?.id
        returnObject["event_name"] = parentEvent?.name

        // Whats up types: 1 session, 2 attendee, 3 announcement, 4 item
        when (whatsUpItem.whatsUpType) {
            1 -> {
                val session = whatsUpItem as? Session
                val component = session?.component

                returnObject["target_component_id"] = component?.id
                returnObject["target_component_name"] = component?.name
                returnObject["target_id"] = session?.id
                returnObject["target_name"] = session?.name
                returnObject["target_type"] = "Session"
            }
            2 -> {
                val attendee = whatsUpItem as? Attendee
                val component = attendee?.component

                returnObject["target_component_id"] = component?.id
                returnObject["target_component_name"] = component?.name
                returnObject["target_id"] = attendee?.id
                returnObject["target_name"] = attendee?.user?.fullName
                returnObject["target_type"] = "Attendee"
            }
            3 -> {
                val announcement = whatsUpItem as? Announcement
                val component = announcement?.component

                returnObject["target_component_id"] = component?.id
                returnObject["target_component_name"] = component?.name
                returnObject["target_id"] = announcement?.id
                returnObject["target_name"] = announcement?.title
                returnObject["target_type"] = "Announcement"
            }
            4 -> {
                val item = whatsUpItem as? Item
                val component = item?.component

                returnObject["target_component_id"] = component?.id
                returnObject["target_component_name"] = component?.name
                returnObject["target_id"] = item?.id
                returnObject["target_name"] = item?.name
                returnObject["target_type"] = "Item"
            }
        }
        return returnObject
    }

    /**
     * Returns the singleton installed by initialize. It is looked up on every call rather than
     * cached in a field.
     */
    private fun getAnalytics(): Analytics {
        return Analytics.with(CarbonApp.getInstance())
    }

    // region Action Keys

    private fun getEventActionKey(action: String): String {
        // Action keys are built part by part with ActionKeyBuilder. For example,
        // getEventActionKey("join") passes the parts event and join, in that order.
        return ActionKeyBuilder()
            .addPart("event")
            .addPart(action)
            .build()
    }

    /**
     * App-level keys start with app, e.g. install, rate, refer, and, through getErrorActionKey,
     * error.
     */
    private fun getAppActionKey(action: String): String {
        return ActionKeyBuilder().addPart("app").addPart(action).build()
    }

    private fun getUserActionKey(action: String): String {
        return ActionKeyBuilder().addPart("user").addPart(action).build()
    }

    /**
     * QR keys nest under the event and attendee parts before qr and the action.
     */
    private fun getQrActionKey(action: String): String {
        return ActionKeyBuilder()
            .addPart("event")
            .addPart("attendee")
            .addPart("qr")
            .addPart(action)
            .build()
    }

    private fun getErrorActionKey(action: String): String {
        return ActionKeyBuilder()
            .addPart("app")
            .addPart("error")
            .addPart(action)
            .build()
    }

    private fun getEventClickKey(itemType: String): String {
        return ActionKeyBuilder()
            .addPart("event")
            .addPart(itemType)
            .addPart("click")
            .build()
    }

    private fun getEventViewKey(itemType: String): String {
        return ActionKeyBuilder()
            .addPart("event")
            .addPart(itemType)
            .addPart("view")
            .build()
    }

    private fun getEventContentViewKey(itemType: String): String {
        // Nests a two-part item type inside a view key: getEventContentViewKey("item") yields
        // event, then the built item-content part, then view.
        return getEventViewKey(ActionKeyBuilder().addPart(itemType).addPart("content").build())
    }

    private fun getChatMessageSendKey(parent: String): String {
        return ActionKeyBuilder()
            .addPart("event")
            .addPart(parent)
            .addPart("chat_message")
            .addPart("send")
            .build()
    }

    private fun getAgendaCalendarViewKey(actionPart: String): String {
        return ActionKeyBuilder()
            .addPart("event")
            .addPart("agenda")
            .addPart("calendar_view")
            .addPart(actionPart)
            .build()
    }

    private fun getAgendaHappeningNowClickKey(): String {
        return ActionKeyBuilder()
            .addPart("event")
            .addPart("agenda")
            .addPart("happening_now")
            .addPart("click")
            .build()
    }

    /**
     * Item and session click keys wrap a child element, e.g. getEventSessionClickKey("custom_tab")
     * gives the parts event, session, custom_tab and click.
     */
    private fun getEventItemClickKey(child: String): String {
        return ActionKeyBuilder()
            .addPart("event")
            .addPart("item")
            .addPart(child)
            .addPart("click")
            .build()
    }

    private fun getEventSessionClickKey(child: String): String {
        return ActionKeyBuilder()
            .addPart("event")
            .addPart("session")
            .addPart(child)
            .addPart("click")
            .build()
    }

    private fun getEventLiveStreamClickKey(itemType: String): String {
        return ActionKeyBuilder()
            .addPart("event")
            .addPart("live_stream")
            .addPart(itemType)
            .addPart("click")
            .build()
    }

    /**
     * Stream watching puts watch and then ping after the item type, e.g. event, session, watch,
     * ping.
     */
    private fun getEventStreamWatchingKey(itemType: String): String {
        return ActionKeyBuilder()
            .addPart("event")
            .addPart(itemType)
            .addPart("watch")
            .addPart("ping")
            .build()
    }

    /**
     * The three caption keys share event, the item type and closed_caption, then add click,
     * language and update, or full_screen and enable.
     */
    private fun getEventStreamCaptionClickKey(itemType: String): String {
        return ActionKeyBuilder()
            .addPart("event")
            .addPart(itemType)
            .addPart("closed_caption")
            .addPart("click")
            .build()
    }

    private fun getEventStreamCaptionLanguageUpdateKey(itemType: String): String {
        return ActionKeyBuilder()
            .addPart("event")
            .addPart(itemType)
            .addPart("closed_caption")
            .addPart("language")
            .addPart("update")
            .build()
    }

    private fun getEventStreamCaptionFullScreenEnableKey(itemType: String): String {
        return ActionKeyBuilder()
            .addPart("event")
            .addPart(itemType)
            .addPart("closed_caption")
            .addPart("full_screen")
            .addPart("enable")
            .build()
    }

    // endregion
}
