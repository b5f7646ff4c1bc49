/*
 * Declares the app's analytics and error-reporting contract, keyed on model entities such as
 * sessions, items, live streams and conversations. Most events come as a pair: a Disposable form
 * and an Async Completable form. Both forms take the same arguments, so an implementation can have
 * the first subscribe to the second. A few calls return only a Completable without the Async
 * suffix. The attribute, messenger and error-logging calls return Unit, leaving the caller nothing
 * to dispose.
 */
package com.zalviren.carbon.provider.manager.telemetry

import com.zalviren.carbon.model.base.StreamItem
import com.zalviren.carbon.model.base.WhatsUpItem
import com.zalviren.carbon.model.chatkit.Conversation
import com.zalviren.carbon.model.entity.Announcement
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
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.disposables.Disposable
import retrofit2.Response

/**
 * The app's telemetry: what users do in Carbon, and the errors they meet. Each method without the
 * Async suffix runs its Async Completable on its own and returns the Disposable of that run.
 */
interface CarbonTelemetryListener {
    /**
     * Disposing the returned handle stops the run; the identify pair covers a known user, and
     * identifyAnonymousUser covers the case without one.
     */
    fun identify(user: User): Disposable

    fun identifyAnonymousUser(): Disposable

    /**
     * Each track method below names the entity the event is about; where a parameter is nullable,
     * callers need not check for null before tracking.
     */
    fun trackAddContact(user: User): Disposable

    fun trackAnnouncementClick(announcement: Announcement): Disposable

    fun trackAnnouncementView(announcement: Announcement): Disposable

    fun trackAppInstall(): Disposable

    /**
     * eventId, response and feedback are all optional; response here is a Boolean answer, not a
     * network response as in logBackendError.
     */
    fun trackAppRate(eventId: Long?, response: Boolean?, feedback: String?): Disposable

    fun trackAppRefer(): Disposable

    /**
     * The parent ids are nullable so an attachment can be tracked without a parent session or
     * item; external and internal link clicks follow the same pattern.
     */
    fun trackAttachmentClick(parentSessionId: Long?, parentItemId: Long?, item: Item): Disposable

    fun trackAttendeeClick(eventId: Long, attendeeId: Long): Disposable

    /**
     * banner is nullable in both banner events.
     */
    fun trackBannerClick(banner: Banner?): Disposable

    fun trackBannerView(banner: Banner?): Disposable

    /**
     * calendarViewState is passed as a plain Int; the interface does not restrict its range.
     */
    fun trackCalendarViewNavigation(componentId: Long, calendarViewState: Int): Disposable

    fun trackCalendarViewTabClick(componentId: Long, calendarViewState: Int): Disposable

    /**
     * streamItem is nullable in every caption event, while the language key is always required.
     */
    fun trackCaptionFullScreenEnabled(streamItem: StreamItem?, languageKey: String): Disposable

    fun trackConversationDelete(conversation: Conversation): Disposable

    fun trackConversationReportClick(conversation: Conversation): Disposable

    fun trackConversationStart(conversation: Conversation): Disposable

    /**
     * addedUserIds are Strings, unlike the Long ids used elsewhere in this interface.
     */
    fun trackConversationUserAdd(
        conversation: Conversation,
        addedUserIds: Array<String>
    ): Disposable

    /**
     * Takes a parent live stream id where attachment and link clicks take a parent item id.
     */
    fun trackCustomTabClick(
        parentSessionId: Long?,
        parentLiveStreamId: Long?,
        customTab: CustomTab
    ): Disposable

    /**
     * eventId is nullable here, while trackEventUptime requires one; trackEventLeave and
     * trackEventRefresh take the whole Event instead.
     */
    fun trackEventJoin(eventId: Long?): Disposable

    fun trackEventRefresh(event: Event?): Disposable

    fun trackEventUptime(eventId: Long): Disposable

    fun trackExternalLinkClick(
        parentSessionId: Long?,
        parentItemId: Long?,
        property: Property
    ): Disposable

    /**
     * Pairs the session with a required component id.
     */
    fun trackHappeningNowChildClick(inputObject: Session, componentId: Long): Disposable

    /**
     * The chat-message events each take only the id of what was chatted in: an item, a live stream
     * or a session.
     */
    fun trackItemChatMessage(itemId: Long): Disposable

    fun trackItemClick(item: Item): Disposable

    fun trackItemContentView(item: Item): Disposable

    fun trackItemScheduleMeetingClick(item: Item): Disposable

    fun trackItemView(item: Item): Disposable

    /**
     * Takes no arguments, so any language detail has to come from state the implementation reads
     * itself.
     */
    fun trackLanguageChange(): Disposable

    fun trackLiveStreamChatMessage(liveStreamId: Long): Disposable

    fun trackLiveStreamClick(liveStream: LiveStream): Disposable

    fun trackLiveStreamView(liveStream: LiveStream): Disposable

    fun trackLiveStreamWatching(liveStream: LiveStream): Disposable

    /**
     * Fully qualified because addGlobalAttributes and addUserAttributes use kotlin.collections.Map
     * unqualified; importing the entity Map would shadow it.
     */
    fun trackMapView(map: com.zalviren.carbon.model.entity.Map): Disposable

    fun trackPostClick(post: Post): Disposable

    fun trackPostView(post: Post): Disposable

    /**
     * user is nullable, so a profile view can be tracked without a loaded user.
     */
    fun trackProfileView(user: User?): Disposable

    /**
     * Every argument is nullable, so a notification with missing fields can still be tracked.
     */
    fun trackPushNotificationClick(
        event: Event?,
        title: String?,
        body: String?,
        type: Int?
    ): Disposable

    /**
     * Both ids are optional.
     */
    fun trackQrShare(eventId: Long?, componentId: Long?): Disposable

    fun trackSessionChatMessage(sessionId: Long): Disposable

    fun trackSessionClick(session: Session): Disposable

    fun trackSessionStreamWatching(session: Session): Disposable

    fun trackSessionView(session: Session): Disposable

    fun trackSessionWatchLiveClick(session: Session): Disposable

    fun trackSessionWatchOnDesktopClick(session: Session): Disposable

    fun trackSessionWatchReplayClick(session: Session): Disposable

    /**
     * providerType is a plain String; trackLogin takes the same kind of value but returns only a
     * Completable.
     */
    fun trackSignup(providerType: String): Disposable

    fun trackSocialAccountClick(socialAccount: SocialAccount): Disposable

    fun trackWebItemView(item: WebItem): Disposable

    fun trackWhatsUpClick(whatsUpItem: WhatsUpItem): Disposable

    /**
     * Both attribute calls take maps whose values must be non-null, unlike the nullable values
     * allowed in SegmentEvent properties.
     */
    fun addGlobalAttributes(attributes: Map<String, Any>)

    fun addUserAttributes(attributes: Map<String, Any>)

    /**
     * Returns Unit like the attribute and error calls, so there is no handle to cancel it.
     */
    fun displayMessenger()

    /**
     * The caller subscribes to each Async form itself and owns the resulting Disposable.
     */
    fun identifyAnonymousUserAsync(): Completable

    fun identifyAsync(user: User): Completable

    /**
     * The three overloads of logBackendError accept a Retrofit response, a parsed Error with its
     * BaseResponseModel, or a raw OkHttp response. okhttp3.Response is written out in full because
     * retrofit2.Response is imported.
     */
    fun logBackendError(response: Response<Any>)

    /**
     * Error is written out in full because the unqualified name resolves to kotlin.Error.
     */
    fun logBackendError(
        error: com.zalviren.carbon.model.entity.Error,
        baseResponse: BaseResponseModel
    )

    fun logBackendError(response: okhttp3.Response)

    /**
     * Takes only a message, with no exception or response attached.
     */
    fun logFrontendError(message: String)

    fun trackAddContactAsync(user: User): Completable

    fun trackAnnouncementClickAsync(announcement: Announcement): Completable

    fun trackAnnouncementViewAsync(announcement: Announcement): Completable

    fun trackAppInstallAsync(): Completable

    fun trackAppRateAsync(eventId: Long?, response: Boolean?, feedback: String?): Completable

    fun trackAppReferAsync(): Completable

    fun trackAttachmentClickAsync(
        parentSessionId: Long?,
        parentItemId: Long?,
        item: Item
    ): Completable

    fun trackAttendeeClickAsync(eventId: Long, attendeeId: Long): Completable

    fun trackBannerClickAsync(banner: Banner?): Completable

    fun trackBannerViewAsync(banner: Banner?): Completable

    fun trackCalendarViewNavigationAsync(componentId: Long, calendarViewState: Int): Completable

    fun trackCalendarViewTabClickAsync(componentId: Long, calendarViewState: Int): Completable

    /**
     * isPortrait and isButton are required flags; the Disposable and Async forms must keep the
     * same five parameters in the same order.
     */
    fun trackCaptionClicked(
        streamItem: StreamItem?,
        isEnabled: Boolean,
        languageKey: String,
        isPortrait: Boolean,
        isButton: Boolean
    ): Disposable

    fun trackCaptionClickedAsync(
        streamItem: StreamItem?,
        isEnabled: Boolean,
        languageKey: String,
        isPortrait: Boolean,
        isButton: Boolean
    ): Completable

    fun trackCaptionFullScreenEnabledAsync(
        streamItem: StreamItem?,
        languageKey: String
    ): Completable

    /**
     * Carries both the previous and the new language key, so a change can be traced from one key
     * to the other.
     */
    fun trackCaptionLanguageUpdated(
        streamItem: StreamItem?,
        isEnabled: Boolean,
        previousLanguageKey: String,
        newLanguageKey: String,
        isPortrait: Boolean
    ): Disposable

    fun trackCaptionLanguageUpdatedAsync(
        streamItem: StreamItem?,
        isEnabled: Boolean,
        previousLanguageKey: String,
        newLanguageKey: String,
        isPortrait: Boolean
    ): Completable

    /**
     * Overloaded on a Component or a bare component id, so callers holding only the id need not
     * load the entity.
     */
    fun trackComponentClick(component: Component): Disposable

    fun trackComponentClick(componentId: Long): Disposable

    fun trackComponentClickAsync(component: Component): Completable

    fun trackComponentClickAsync(componentId: Long): Completable

    fun trackConversationDeleteAsync(conversation: Conversation): Completable

    fun trackConversationReportClickAsync(conversation: Conversation): Completable

    fun trackConversationStartAsync(conversation: Conversation): Completable

    fun trackConversationUserAddAsync(
        conversation: Conversation,
        addedUserIds: Array<String>
    ): Completable

    fun trackCustomTabClickAsync(
        parentSessionId: Long?,
        parentLiveStreamId: Long?,
        customTab: CustomTab
    ): Completable

    fun trackEventJoinAsync(eventId: Long?): Completable

    /**
     * event is nullable for leaving, as it is for refresh.
     */
    fun trackEventLeave(event: Event?): Disposable

    fun trackEventLeaveAsync(event: Event?): Completable

    fun trackEventRefreshAsync(event: Event?): Completable

    fun trackEventUptimeAsync(eventId: Long): Completable

    fun trackExternalLinkClickAsync(
        parentSessionId: Long?,
        parentItemId: Long?,
        property: Property
    ): Completable

    fun trackHappeningNowChildClickAsync(inputObject: Session, componentId: Long): Completable

    /**
     * Three overloads by target type, Item, Session and VideoRoom, all sharing the two nullable
     * parent ids.
     */
    fun trackInternalLinkClick(parentSessionId: Long?, parentItemId: Long?, item: Item): Disposable

    fun trackInternalLinkClickAsync(
        parentSessionId: Long?,
        parentItemId: Long?,
        item: Item
    ): Completable

    fun trackInternalLinkClick(
        parentSessionId: Long?,
        parentItemId: Long?,
        session: Session
    ): Disposable

    fun trackInternalLinkClickAsync(
        parentSessionId: Long?,
        parentItemId: Long?,
        session: Session
    ): Completable

    fun trackInternalLinkClick(
        parentSessionId: Long?,
        parentItemId: Long?,
        videoRoom: VideoRoom
    ): Disposable

    fun trackInternalLinkClickAsync(
        parentSessionId: Long?,
        parentItemId: Long?,
        videoRoom: VideoRoom
    ): Completable

    fun trackItemChatMessageAsync(itemId: Long): Completable

    fun trackItemClickAsync(item: Item): Completable

    fun trackItemContentViewAsync(item: Item): Completable

    fun trackItemScheduleMeetingClickAsync(item: Item): Completable

    fun trackItemViewAsync(item: Item): Completable

    fun trackLanguageChangeAsync(): Completable

    fun trackLiveStreamChatMessageAsync(liveStreamId: Long): Completable

    fun trackLiveStreamClickAsync(liveStream: LiveStream): Completable

    fun trackLiveStreamViewAsync(liveStream: LiveStream): Completable

    fun trackLiveStreamWatchingAsync(liveStream: LiveStream): Completable

    /**
     * trackLogin, trackLogout, trackUserDelete and unIdentify return only a Completable despite
     * lacking the Async suffix, so the caller must subscribe itself and keep the Disposable.
     */
    fun trackLogin(providerType: String): Completable

    fun trackLogout(): Completable

    fun trackMapViewAsync(map: com.zalviren.carbon.model.entity.Map): Completable

    fun trackPostClickAsync(post: Post): Completable

    fun trackPostViewAsync(post: Post): Completable

    fun trackProfileViewAsync(user: User?): Completable

    fun trackPushNotificationClickAsync(
        event: Event?,
        title: String?,
        body: String?,
        type: Int?
    ): Completable

    fun trackQrShareAsync(eventId: Long?, componentId: Long?): Completable

    fun trackSessionChatMessageAsync(sessionId: Long): Completable

    fun trackSessionClickAsync(session: Session): Completable

    fun trackSessionStreamWatchingAsync(session: Session): Completable

    fun trackSessionViewAsync(session: Session): Completable

    fun trackSessionWatchLiveClickAsync(session: Session): Completable

    fun trackSessionWatchOnDesktopClickAsync(session: Session): Completable

    fun trackSessionWatchReplayClickAsync(session: Session): Completable

    fun trackSignupAsync(providerType: String): Completable

    fun trackSocialAccountClickAsync(socialAccount: SocialAccount): Completable

    fun trackUserDelete(): Completable

    /**
     * Identifies the room by component id, room id and room name, where the other chat-message
     * events take a single id.
     */
    fun trackVideoRoomChatMessage(
        componentId: Long,
        videoRoomId: Long,
        videoRoomName: String
    ): Disposable

    fun trackVideoRoomChatMessageAsync(
        componentId: Long,
        videoRoomId: Long,
        videoRoomName: String
    ): Completable

    fun trackWebItemViewAsync(item: WebItem): Completable

    fun trackWhatsUpClickAsync(whatsUpItem: WhatsUpItem): Completable

    /**
     * Takes no arguments and is the counterpart of the identify pair.
     */
    fun unIdentify(): Completable
}
