/*
 * Runs a full-screen stream player screen and the interaction tools around it. onActivityCreated
 * hands the launch extras to the presenter's initFlow. The presenter answers through initPlayer
 * and applyStreamHolder, which start or feed the AmazonPlayerInteractor. Once the player reports
 * ready, updateToolsView rebuilds the title, the orientation-dependent fullscreen state, the
 * bottom buttons for chat, Q&A, polling and the first custom tab, and the caption/TTS settings
 * entry. Chat, Q&A and polling open as overlay fragments through openInternalPage; the activity
 * remembers the overlay in addedFragment so onBackPressed can remove it and restart that type's
 * badge updates. The nested Builder writes the extras that initExtras reads back.
 */
package com.zalviren.carbon.view.amazon

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView

import butterknife.BindView

import com.zalviren.carbon.R
import com.zalviren.carbon.dagger.controller.home.amazonplayer.AmazonPlayerModule
import com.zalviren.carbon.dagger.controller.home.amazonplayer.AmazonPlayerSubComponent
import com.zalviren.carbon.model.amazon.AmazonCue
import com.zalviren.carbon.model.amazon.StreamHolder
import com.zalviren.carbon.model.base.AttendeeInteractionItem
import com.zalviren.carbon.model.base.StreamItem
import com.zalviren.carbon.model.entity.CustomTab
import com.zalviren.carbon.model.entity.LiveStream
import com.zalviren.carbon.model.entity.Session
import com.zalviren.carbon.provider.helper.OpenUrlItemHelper
import com.zalviren.carbon.provider.manager.amazonplayer.AmazonPlayerInteractor
import com.zalviren.carbon.provider.manager.amazonplayer.AmazonPlayerManager
import com.zalviren.carbon.provider.manager.amazonplayer.caption.CaptionManager
import com.zalviren.carbon.provider.manager.telemetry.CarbonTelemetryListener
import com.zalviren.carbon.view.amazon.settings.PlayerSettingsToolbarFragment
import com.zalviren.carbon.view.event.groupchat.GroupChatToolbarFragment
import com.zalviren.carbon.view.event.polling.PollingToolbarFragment
import com.zalviren.carbon.view.event.qanda.QAToolbarFragment
import com.zalviren.carbon.view.home.HomeActivity
import com.google.android.flexbox.FlexboxLayout
import com.socio.frame.model.VariableHolder
import com.socio.frame.provider.helper.FragmentHelper
import com.socio.frame.provider.helper.Logger
import com.socio.frame.provider.manager.OpenUriProvider
import com.socio.frame.provider.utils.ViewUtils
import com.socio.frame.provider.utils.WindowHelper
import com.socio.frame.provider.widget.OnAsyncGetter
import com.socio.frame.provider.widget.OnAsyncSetter
import com.socio.frame.view.activity.BaseActivity
import com.socio.frame.view.fragment.BaseFragment
import com.socio.frame.view.helper.MultiStateFrameLayout

import javax.inject.Inject

/**
 * Serves as the view for both the presenter and the player interactor; onActivityCreated passes
 * itself to the interactor through setViewInteractor.
 */
open class AmazonPlayerActivity : BaseActivity<AmazonPlayerActivityView, AmazonPlayerActivityPresenter>(), AmazonPlayerActivityView, AmazonPlayerView {

    /**
     * Built lazily by getAmazonPlayerSubComponent and then reused, so injection and the settings
     * overlay share one instance.
     */
    private var amazonPlayerSubComponent: AmazonPlayerSubComponent? = null

    /**
     * initPresenter returns this field, so it can only be used after initDagger has injected it.
     */
    @set:Inject
    protected lateinit var presenterAmazonPlayer: AmazonPlayerActivityPresenter

    @BindView(R.id.mslf_activity_amazon_player)
    protected lateinit var msflAmazonPlayer: MultiStateFrameLayout

    @BindView(R.id.image_button_back)
    protected lateinit var imageBack: View

    @BindView(R.id.text_view_title)
    protected lateinit var textTitle: TextView

    @BindView(R.id.view_player_toolbar)
    protected lateinit var viewPlayerToolbar: View

    @BindView(R.id.flexbox_layout_bottom_buttons)
    protected lateinit var viewBottomButtons: FlexboxLayout

    @BindView(R.id.frame_player_chat)
    protected lateinit var frameChat: View

    @BindView(R.id.frame_player_q_a)
    protected lateinit var frameQA: View

    @BindView(R.id.frame_player_polling)
    protected lateinit var framePolling: View

    @BindView(R.id.frame_player_custom_tab)
    protected lateinit var frameCustomTab: View

    @BindView(R.id.text_view_chat)
    protected lateinit var textButtonChat: TextView

    @BindView(R.id.text_view_q_a)
    protected lateinit var textButtonQA: TextView

    @BindView(R.id.text_view_polling)
    protected lateinit var textButtonPolling: TextView

    @BindView(R.id.text_view_custom_tab)
    protected lateinit var textButtonCustomTab: TextView

    @BindView(R.id.imageViewCcSettings)
    protected lateinit var imageCcSettings: View

    @BindView(R.id.view_notification_chat)
    protected lateinit var viewNotificationChat: View

    @BindView(R.id.view_notification_q_a)
    protected lateinit var viewNotificationQA: View

    @BindView(R.id.view_notification_polling)
    protected lateinit var viewNotificationPolling: View

    @BindView(R.id.surface_view_player)
    protected lateinit var surfaceViewPlayer: SurfaceView

    // Objects
    @set:Inject
    protected lateinit var amazonPlayerInteractor: AmazonPlayerInteractor

    @set:Inject
    protected lateinit var openUriProvider: OpenUriProvider

    @set:Inject
    protected lateinit var telemetry: CarbonTelemetryListener

    /**
     * attendeeInteractionItem and streamItem change only through setStreamData, which skips nulls,
     * so a later null input keeps the last known value.
     */
    private var attendeeInteractionItem: AttendeeInteractionItem? = null
    private var streamItem: StreamItem? = null
    /**
     * The overlay fragment currently shown over the player; while it is non-null, a back press is
     * routed to it instead of closing the activity.
     */
    private var addedFragment: BaseFragment<*, *>? = null
    /**
     * streamCaller through willStartTts are filled by initExtras. A missing extra reads as -1 for
     * the numbers and false for the flags.
     */
    private var streamCaller: Int? = null
    private var streamId: Long? = null
    private var isRecording: Boolean? = null
    private var willStartTts: Boolean? = null

    @Synchronized
    private fun getAmazonPlayerSubComponent(): AmazonPlayerSubComponent {
        var component = amazonPlayerSubComponent
        if (component == null) {
            component = HomeActivity.getHomeControllerComponent()
                    .createAmazonPlayerSubComponent(AmazonPlayerModule())
            amazonPlayerSubComponent = component
        }
        return component
    }

    @Synchronized
    private fun openCustomTab(customTab: CustomTab) {
        OpenUrlItemHelper.openUrlItem(this, openUriProvider, customTab)
    }

    /**
     * The fragment is recorded before the replace so onBackPressed can find it. The screen is then
     * locked to sensor portrait, and onBackPressed sets it back to unspecified.
     */
    @Synchronized
    private fun openFragment(inputFragment: BaseFragment<*, *>) {
        addedFragment = inputFragment
        replaceFragment(R.id.frame_player_outer, inputFragment)
        updateRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT)
    }

    /**
     * Changes max width in place, and only when the item's params are FlexboxLayout params; any
     * other params type is left as is.
     */
    private fun setFlexButtonMaxWidth(index: Int, width: Int) {
        viewBottomButtons.getFlexItemAt(index)
                .layoutParams?.apply {
                    if (this is FlexboxLayout.LayoutParams) {
                        this.setMaxWidth(width)
                    }
                }
    }

    /**
     * Gives the first four flex items fresh wrap_content params, which also drops any max width
     * set earlier by setFlexButtonsMaxWidth.
     */
    private fun setFlexButtonsDefaultMaxWidth() {
        for (i in 0..3) {
            viewBottomButtons.getFlexItemAt(i).layoutParams = FlexboxLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    /**
     * Splits the window width between the buttons: the first three share one cap and index 3 gets
     * a larger one. Example with a 1080 px window and a count of 3: indices 0–2 get
     * (1080*0.23).toInt() = 248 and index 3 gets (1080*0.35).toInt() = 378. The caller adds the
     * custom tab to the count, so 1 means the custom tab is the only button, and only index 3 is
     * capped, at 80%. Counts outside 1–4 change nothing.
     */
    private fun setFlexButtonsMaxWidth(activeButtonCount: Int) {
        val windowWidth = WindowHelper.getWindowWidth()

        when (activeButtonCount) {
            1 -> {
                setFlexButtonMaxWidth(3, (windowWidth * 0.80).toInt())
            }
            2 -> {
                setFirstThreeFlexButtonsMaxWidth((windowWidth * 0.30).toInt())
                setFlexButtonMaxWidth(3, (windowWidth * 0.50).toInt())
            }
            3 -> {
                setFirstThreeFlexButtonsMaxWidth((windowWidth * 0.23).toInt())
                setFlexButtonMaxWidth(3, (windowWidth * 0.35).toInt())
            }
            4 -> {
                setFirstThreeFlexButtonsMaxWidth((windowWidth * 0.19).toInt())
                setFlexButtonMaxWidth(3, (windowWidth * 0.26).toInt())
            }
        }
    }

    private fun setFirstThreeFlexButtonsMaxWidth(width: Int) {
        for (i in 0..2) {
            setFlexButtonMaxWidth(i, width)
        }
    }

    /**
     * Merges rather than replaces: each non-null argument overwrites its field and each null
     * argument is ignored.
     */
    @Synchronized
    private fun setStreamData(inputAttendeeInteractionItem: AttendeeInteractionItem?,
                              inputStreamItem: StreamItem?) {
        if (inputAttendeeInteractionItem != null) {
            attendeeInteractionItem = inputAttendeeInteractionItem
        }
        if (inputStreamItem != null) {
            streamItem = inputStreamItem
        }
    }

    @Synchronized
    private fun updateRequestedOrientation(inputRequestedOrientation: Int) {
        requestedOrientation = inputRequestedOrientation
    }

    /**
     * Called from the player's onReady callback. It does nothing but log until some call has
     * stored an attendeeInteractionItem, and it uses the current resources configuration.
     */
    @Synchronized
    private fun updateToolsView() {
        if (attendeeInteractionItem != null) {
            updateToolsView(resources.configuration)
        } else {
            Logger.w(TAG, "updateToolsView: attendeeInteractionItem is null")
        }
    }

    /**
     * Entry point for the presenter. It stores the new data first so the rebuild below sees it.
     */
    @Synchronized
    override fun updateToolsView(attendeeInteractionItem: AttendeeInteractionItem, streamItem: StreamItem) {
        setStreamData(attendeeInteractionItem, streamItem)
        updateToolsView(resources.configuration)
    }

    /**
     * Rebuilds all player chrome for one configuration. It is called again on every configuration
     * change and when the player becomes ready, so each step first resets its view before applying
     * the current flags.
     */
    @Synchronized
    private fun updateToolsView(configuration: Configuration) {
        Logger.d(TAG, "updateToolsView() called with: configuration = $configuration")

        // Cleared first so the title stays blank when there is no attendeeInteractionItem.
        textTitle.text = ""

        val isDevicePortrait = isDevicePortrait(configuration)

        // Each branch clears the opposite window flag before adding its own, so rotating back and
        // forth never leaves both FULLSCREEN and FORCE_NOT_FULLSCREEN set.
        if (isDevicePortrait) {
            ViewUtils.setVisible(viewPlayerToolbar, true)
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
        } else {
            ViewUtils.setVisible(viewPlayerToolbar, false)
            window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
        // Portrait device with landscape video: the bar starts INVISIBLE and keeps its space.
        // Every other case: GONE. The visibility step further down may then show it.
        viewBottomButtons.visibility =
                if (amazonPlayerInteractor.isVideoLandscape && isDevicePortrait) View.INVISIBLE else View.GONE

        // activeButtonCount counts only chat, Q&A and polling; the custom tab is added when widths
        // are computed.
        var allButtonsHidden = true
        var activeButtonCount = 0
        var isCustomTabShown = false

        attendeeInteractionItem?.let {
            textTitle.text = it.interactorTitle
            // Every button is hidden and its listener cleared before its flag is checked, so a
            // feature turned off since the last call loses its button.
            ViewUtils.setVisible(frameChat, false)
            textButtonChat.setOnClickListener(null)
            if (it.isChatActive) {
                allButtonsHidden = false
                activeButtonCount++

                ViewUtils.setVisible(frameChat, true)
                textButtonChat.setOnClickListener { v ->
                    Logger.d(TAG, "onClick() chat called with: v = $v")
                    // Clicks go through the presenter with the same type keys ("chat", "qa",
                    // "polling") that openInternalPage and updateButtonBadge switch on.
                    presenter.executeInternalPageOpening("chat")
                }
            }

            ViewUtils.setVisible(frameQA, false)
            textButtonQA.setOnClickListener(null)
            if (it.isQandAActive) {
                allButtonsHidden = false
                activeButtonCount++

                ViewUtils.setVisible(frameQA, true)
                textButtonQA.setOnClickListener { v ->
                    Logger.d(TAG, "onClick() q&a called with: v = $v")
                    presenter.executeInternalPageOpening("qa")
                }
            }

            ViewUtils.setVisible(framePolling, false)
            textButtonPolling.setOnClickListener(null)
            if (it.isPollActive) {
                allButtonsHidden = false
                activeButtonCount++

                ViewUtils.setVisible(framePolling, true)
                textButtonPolling.setOnClickListener { v ->
                    Logger.d(TAG, "onClick() polling called with: v = $v")
                    presenter.executeInternalPageOpening("polling")
                }
            }

            ViewUtils.setVisible(frameCustomTab, false)
            textButtonCustomTab.setOnClickListener(null)
            if (it.isCustomTabActive) {
                // Only a Session supplies an id for telemetry; for a LiveStream it stays null.
                // Only the first custom tab is used, and an empty list gives no button.
                var id: Long? = null
                val customTab = when (it) {
                    is LiveStream -> it.customTabs.firstOrNull()
                    is Session -> {
                        id = it.id
                        it.customTabs.firstOrNull()
                    }
                    else -> null
                }

                // With no tab found, the button stays hidden and the widths are reset to their
                // defaults further down.
                customTab?.let { safeCustomTab ->
                    allButtonsHidden = false
                    isCustomTabShown = true

                    textButtonCustomTab.text = safeCustomTab.name
                    textButtonCustomTab.setOnClickListener { v ->
                        Logger.d(TAG, "onClick() custom tab called with: v= $v")
                        // The click handler captures this pass's id and the streamId extra.
                        telemetry.trackCustomTabClick(id, streamId, safeCustomTab)

                        openCustomTab(safeCustomTab)
                    }
                    ViewUtils.setVisible(frameCustomTab, true)

                    // count the custom tab button too
                    setFlexButtonsMaxWidth(activeButtonCount + 1)
                }
            }

            // Width caps apply only while the custom tab is shown; otherwise every button goes
            // back to wrap_content.
            if (!isCustomTabShown) {
                setFlexButtonsDefaultMaxWidth()
            }

            // The bar is shown only if at least one button survived and the configuration is
            // portrait. In landscape it keeps the GONE set above.
            if (!allButtonsHidden && configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                ViewUtils.setVisible(viewBottomButtons, true)
            }
        }

        // Caption and TTS setup waits until the player is ready. onReady calls updateToolsView
        // again, so this block runs at that point even if the first pass skipped it.
        if (amazonPlayerInteractor.isPlayerReady) {
            streamItem?.let {
                val isCaptionFeatureActive = it.isCaptionActive
                amazonPlayerInteractor.setCaptionFeatureActive(isCaptionFeatureActive)
                val isTtsFeatureActive = it.isTtsActive
                amazonPlayerInteractor.setTtsFeatureActive(isTtsFeatureActive)

                amazonPlayerInteractor.setSettingsActive(it.isCaptionSettingsActive)

                // The feature flags are captured from this pass, while caption visibility, TTS
                // enabled and streamItem are read when the click happens.
                imageCcSettings.setOnClickListener { _ ->
                    openFragment(
                        PlayerSettingsToolbarFragment.Builder()
                            .isClosedCaptionsActive(isCaptionFeatureActive)
                            .isClosedCaptionsEnabled(amazonPlayerInteractor.isCaptionVisible)
                            .isTtsActive(isTtsFeatureActive)
                            .isTtsEnabled(amazonPlayerInteractor.isTtsEnabled)
                            .amazonPlayerSubComponent(this.getAmazonPlayerSubComponent())
                            .streamItem(streamItem)
                            .build()
                    )
                }
            }
        }
    }

    /**
     * Passes the stream URL, possibly null, and the SSE token from the holder straight to the
     * interactor.
     */
    override fun applyStreamHolder(streamHolder: StreamHolder) {
        amazonPlayerInteractor.applyStreamInfo(streamHolder.streamItem?.streamUrl, streamHolder.sseToken)
    }

    /**
     * Stores the holder's data first, so updateToolsView has it when onReady fires. Without a
     * stream URL the player is not started and an error snackbar is shown.
     */
    override fun initPlayer(streamHolder: StreamHolder) {
        setStreamData(streamHolder.attendeeInteractionItem, streamHolder.streamItem)

        streamHolder.streamItem?.streamUrl?.let {
            amazonPlayerInteractor.initPlayer(
                    AmazonPlayerManager.Builder()
                            .context(this)
                            .inputBaseView(this)
                            .rootView(msflAmazonPlayer)
                            .url(it)
                            .sseToken(streamHolder.sseToken)
                            .amazonPlayerListener(object : AmazonPlayerManager.AmazonPlayerListener {

                                // Rebuilds the tools now that isPlayerReady holds, then tells the
                                // presenter a watcher has started.
                                override fun onReady() {
                                    updateToolsView()
                                    presenter.sendStreamWatcher()
                                }

                                override fun onCue(amazonCue: AmazonCue) {
                                    // cues are not handled here
                                }

                            })
                            .build()
            )
            // Returns so the failure log and snackbar below run only when there is no URL.
            return
        }
        Logger.d(TAG, "initPlayer: stream couldn't be initialized, " +
                "streamUrl: ${streamHolder.streamItem?.streamUrl}")
        showSnackbarError(R.string.please_try_again)
    }

    override fun fetchStreamInfo() {
        presenterAmazonPlayer.fetchStreamInfo()
    }

    override fun initLayoutId(): Int = R.layout.activity_amazon_player

    override fun initBaseView(): AmazonPlayerActivityView = this

    override fun initPresenter(): AmazonPlayerActivityPresenter = presenterAmazonPlayer

    override fun initDagger() {
        super.initDagger()
        this.getAmazonPlayerSubComponent().inject(this)
    }

    /**
     * The keys match what Builder.addExtras writes; note that the streamId value is stored under
     * "streamItemId".
     */
    override fun initExtras(extras: Bundle) {
        super.initExtras(extras)
        streamCaller = extras.getInt("streamCaller", -1)
        streamId = extras.getLong("streamItemId", -1)
        isRecording = extras.getBoolean("isRecording", false)
        willStartTts = extras.getBoolean("willStartTts", false)
    }

    override fun initMultiStateLayout(): MultiStateFrameLayout {
        // The progress bar is tinted white so it shows on the player's background.
        msflAmazonPlayer.setProgressBarColorResId(R.color.white)
        return msflAmazonPlayer
    }

    /**
     * Each holder pairs a current value with a setter that casts the restored value back to that
     * field's type.
     */
    override fun willSaveVariables(): MutableList<VariableHolder> {
        val variables = super.willSaveVariables()
        variables.add(VariableHolder(streamId, object : OnAsyncSetter<Any> {
            override fun onObjectResult(input: Any) {
                streamId = input as Long
            }
        }))
        variables.add(VariableHolder(streamCaller, object : OnAsyncSetter<Any> {
            override fun onObjectResult(input: Any) {
                streamCaller = input as Int
            }
        }))
        variables.add(VariableHolder(isRecording, object : OnAsyncSetter<Any> {
            override fun onObjectResult(input: Any) {
                isRecording = input as Boolean
            }
        }))
        return variables
    }

    /**
     * By this point initExtras has filled the extras. The interactor gets this view before
     * initFlow starts the presenter, because the presenter's callbacks drive the interactor.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        WindowHelper.keepScreenOn(this)
        imageBack.setOnClickListener {
            Logger.d(TAG, "onClick: imageBack")
            finishActivity()
        }
        amazonPlayerInteractor.setViewInteractor(this)
        presenter.initFlow(streamCaller, streamId, isRecording)
    }

    /**
     * Back only removes the overlay when FragmentHelper.handleBackPressed returns false; otherwise the press does
     * nothing here. Badge observation restarts for chat, Q&A and polling because openInternalPage
     * stopped it. The settings overlay has none.
     */
    override fun onBackPressed() {
        Logger.d(TAG, "onBackPressed() called")
        // The local copy allows the smart cast and keeps a reference after the field is cleared.
        val addedFragment = this.addedFragment
        if (addedFragment == null) {
            super.onBackPressed()
        } else {
            if (!FragmentHelper.handleBackPressed(addedFragment)) {
                addedFragment.removeSelf()
                this.addedFragment = null
                // Undoes the sensor-portrait lock that openFragment set.
                updateRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)

                when (addedFragment) {
                    is GroupChatToolbarFragment -> presenter.startBadgeUpdateObservation("chat")
                    is QAToolbarFragment -> presenter.startBadgeUpdateObservation("qa")
                    is PollingToolbarFragment -> presenter.startBadgeUpdateObservation("polling")
                }
            }
        }
    }

    /**
     * For the requested type, the presenter's listener is removed and the badge hidden before the
     * overlay opens; onBackPressed starts the observation again. An unknown type still removes the
     * listener and hides nothing, and opens no fragment.
     */
    override fun openInternalPage(playerObserveType: String,
                                  componentId: Long, sessionId: Long?, liveStreamId: Long?) {
        presenter.removeListenerRegistration(playerObserveType)
        updateButtonBadge(playerObserveType, false)

        when (playerObserveType) {
            "chat" -> {
                openFragment(GroupChatToolbarFragment.Builder()
                    .componentId(componentId)
                    .sessionId(sessionId)
                    .liveStreamId(liveStreamId)
                    .build())
            }
            "qa" -> {
                openFragment(QAToolbarFragment.Builder()
                    .componentId(componentId)
                    .sessionId(sessionId)
                    .liveStreamId(liveStreamId)
                    .build())
            }
            "polling" -> {
                openFragment(PollingToolbarFragment.Builder()
                    .componentId(componentId)
                    .sessionId(sessionId)
                    .liveStreamId(liveStreamId)
                    .build())
            }
        }
    }

    /**
     * Maps the type key to its badge view; an unknown key maps to null and nothing changes.
     */
    @Synchronized
    override fun updateButtonBadge(playerObserveType: String, show: Boolean) {
        when (playerObserveType) {
            "chat" -> viewNotificationChat
            "qa" -> viewNotificationQA
            "polling" -> viewNotificationPolling
            else -> null
        }?.also {
            it.visibility = if (show) View.VISIBLE else View.GONE
        }
    }

    @Synchronized
    override fun updateViewerCount(viewerCount: Long, isViewerCountEnabled: Boolean) {
        // Both values go to the interactor, which decides how to show them.
        amazonPlayerInteractor.setViewerCount(viewerCount, isViewerCountEnabled)
    }

    /**
     * The play button is shown only once the player is ready; before that the interactor is not
     * touched.
     */
    override fun onContentState() {
        super.onContentState()
        if (amazonPlayerInteractor.isPlayerReady) {
            amazonPlayerInteractor.setImagePlayButtonVisibility(true)
        }
    }

    override fun onLoadMoreState() {
        super.onLoadMoreState()
        // Background clicks are turned off while loading, and the play button is hidden if the
        // player exists.
        multiStateFrameLayout.isBackgroundClickable = false
        if (amazonPlayerInteractor.isPlayerReady) {
            amazonPlayerInteractor.setImagePlayButtonVisibility(false)
        }
    }

    /**
     * Runs the general loading state first, then turns background clicks back on; in the reverse
     * order onLoadMoreState would switch them off again.
     */
    override fun onPlayerLoadMoreState() {
        onLoadMoreState()
        multiStateFrameLayout.isBackgroundClickable = true
    }

    override fun onPlayerContentState() {
        // Same handling as the activity-level content state.
        onContentState()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        Logger.d(TAG, "onConfigurationChanged() called with: newConfig = $newConfig")
        // newConfig is passed directly so the rebuild uses the orientation being applied now.
        updateToolsView(newConfig)
    }

    override fun onDestroy() {
        // The interactor is torn down before the base class destroys the activity.
        amazonPlayerInteractor.onActivityDestroy()
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        // Called on every start, including returns from the background.
        presenterAmazonPlayer.startUptimeCounter()
    }

    override fun onPause() {
        super.onPause()
        // While TTS is enabled, the interactor's pause and resume hooks are skipped, so it is not
        // paused when the activity leaves the foreground.
        if (!amazonPlayerInteractor.isTtsEnabled) {
            amazonPlayerInteractor.onActivityPause()
        }
    }

    override fun onResume() {
        super.onResume()
        if (!amazonPlayerInteractor.isTtsEnabled) {
            amazonPlayerInteractor.onActivityResume()
        }
    }

    // <editor-fold desc="CAPTIONING" defaultstate="collapsed">
    override fun showHeadphoneWarningDialog(onAsyncGetter: OnAsyncGetter<Unit, Unit>) {
        // The dialog is shown through the activity's dialogManager, and the result goes back
        // through the getter.
        CaptionManager.showHeadphoneWarningDialog(dialogManager, onAsyncGetter)
    }

    /**
     * Records the change with a final flag of false, then applies the caption visibility.
     * onCaptionButtonClick records the same event with true and changes nothing.
     */
    override fun updateCaptionState(isEnabled: Boolean) {
        telemetry.trackCaptionClicked(
                streamItem, isEnabled,
                CaptionManager.getCaptionLanguageKey(this), isDevicePortrait, false)
        amazonPlayerInteractor.setCaptionVisibility(isEnabled)
    }

    override fun onCaptionButtonClick(isEnabled: Boolean) {
        telemetry.trackCaptionClicked(
                streamItem, isEnabled,
                CaptionManager.getCaptionLanguageKey(this), isDevicePortrait, true)
    }

    override fun updateTtsState(isEnabled: Boolean) {
        amazonPlayerInteractor.setTtsEnabled(isEnabled)
    }

    override fun updateCaptionLanguage(
            languageVisibleName: String,
            prevLanguageKey: String,
            newLanguageKey: String) {
        // Telemetry gets the current caption visibility and both language keys before the new
        // language name is applied.
        telemetry.trackCaptionLanguageUpdated(streamItem,
                amazonPlayerInteractor.isCaptionVisible,
                prevLanguageKey, newLanguageKey, isDevicePortrait)
        amazonPlayerInteractor.setCaptionLanguage(languageVisibleName)
    }

    override fun updateTtsLanguage(
            languageVisibleName: String,
            prevLanguageKey: String,
            newLanguageKey: String) {
        // Unlike captions, a TTS language change is not sent to telemetry.
        amazonPlayerInteractor.setTtsLanguage(languageVisibleName)
    }

    override fun onCaptionFullScreen() {
        // Records the caption language key in effect when fullscreen captions are switched on.
        telemetry.trackCaptionFullScreenEnabled(streamItem, CaptionManager.getCaptionLanguageKey(this))
    }
    // </editor-fold>

    override fun isOverrideOrientation(): Boolean = false

    //<editor-fold desc="Helpers" defaultstate="collapsed">

    override val isDevicePortrait: Boolean
        get() = isDevicePortrait(resources.configuration)

    /**
     * Only ORIENTATION_PORTRAIT counts; landscape, square or undefined all count as not portrait.
     */
    private fun isDevicePortrait(configuration: Configuration): Boolean {
        return configuration.orientation == Configuration.ORIENTATION_PORTRAIT
    }

    //</editor-fold>

    class Builder : BaseActivity.CoreBuilder<Builder, AmazonPlayerActivity>() {

        companion object {
            private const val TAG = "AmazonPlayer.Builder"
        }

        /**
         * A null field means the caller never set that value; addExtras logs it and still writes
         * it.
         */
        private var streamCaller: Int? = null
        private var streamId: Long? = null
        private var isRecording: Boolean? = null
        private var willStartTts: Boolean? = null

        override fun initClass(): Class<AmazonPlayerActivity> = AmazonPlayerActivity::class.java

        fun streamCaller(streamCaller: Int?): Builder {
            this.streamCaller = streamCaller
            return this
        }

        fun streamId(streamId: Long?): Builder {
            this.streamId = streamId
            return this
        }

        fun isRecording(isRecording: Boolean?): Builder {
            this.isRecording = isRecording
            return this
        }

        fun willStartTts(willStartTts: Boolean?): Builder {
            this.willStartTts = willStartTts
            return this
        }

        /**
         * The checks only log. Every value is written whatever it is; for example, streamId 0 logs
         * "not valid" and is still stored under "streamItemId". The keys here must stay in step
         * with initExtras.
         */
        override fun addExtras(extras: Intent): Intent {
            return super.addExtras(extras).let {
                val safeStreamCaller = streamCaller
                if (safeStreamCaller == null || safeStreamCaller <= 0) {
                    Logger.d(TAG, "streamCaller is not valid: $streamCaller")
                }

                val safeStreamId = streamId
                if (safeStreamId == null || safeStreamId <= 0) {
                    Logger.d(TAG, "streamId is not valid: $streamId")
                }

                if (isRecording == null) {
                    Logger.d(TAG, "isRecording is not valid: $isRecording")
                }

                if (willStartTts == null) {
                    Logger.d(TAG, "willStartTts is not valid: $willStartTts")
                }

                it.putExtra("streamCaller", streamCaller)
                it.putExtra("streamItemId", streamId)
                it.putExtra("isRecording", isRecording)
                it.putExtra("willStartTts", willStartTts)
                it
            }
        }
    }
}
