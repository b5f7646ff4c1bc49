/*
 * Shows caption and TTS switches over the player and relays changes to it. All state is set on
 * Builder before the fragment exists and copied into plain fields by build; onViewCreated then
 * applies that state to the views and wires listeners that keep the fields in step and call the
 * player screen. The injected interactor comes from a subcomponent passed through Builder or,
 * failing that, one created from the home controller component in initDagger. Each language link
 * puts PlayerLanguageToolbarFragment into a child container on the back stack, and that fragment
 * reaches back here through parentFragment for the same interactor.
 */
package com.zalviren.carbon.view.amazon.settings

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import butterknife.BindView
import com.socio.frame.provider.helper.ResourceHelper
import com.socio.frame.provider.utils.ViewUtils
import com.socio.frame.view.fragment.BaseFragment
import com.socio.frame.view.fragment.toolbar.BaseToolbarFragment
import com.socio.frame.view.fragment.toolbar.BaseToolbarFragmentPresenter
import com.socio.frame.view.fragment.toolbar.BaseToolbarFragmentPresenterImpl
import com.socio.frame.view.fragment.toolbar.BaseToolbarFragmentView
import com.socio.frame.view.helper.MultiStateFrameLayout
import com.zalviren.carbon.R
import com.zalviren.carbon.dagger.controller.home.amazonplayer.AmazonPlayerModule
import com.zalviren.carbon.dagger.controller.home.amazonplayer.AmazonPlayerSubComponent
import com.zalviren.carbon.model.base.AttendeeInteractionItem
import com.zalviren.carbon.model.base.StreamItem
import com.zalviren.carbon.provider.manager.amazonplayer.AmazonPlayerInteractor
import com.zalviren.carbon.view.amazon.settings.language.PlayerLanguageToolbarFragment
import com.zalviren.carbon.view.home.HomeActivity
import javax.inject.Inject

/**
 * Caption and text-to-speech settings over the player, subtitled with the stream's parent. Each switch shows only when its feature is
 * active; changes go to the player screen through the shared interactor's AmazonPlayerView. The
 * language lists open as child fragments, so back closes them first.
 */
class PlayerSettingsToolbarFragment :
    BaseToolbarFragment<BaseToolbarFragmentView, BaseToolbarFragmentPresenter<BaseToolbarFragmentView>>() {

    /**
     * Filled by initDagger; PlayerLanguageToolbarFragment reads playerView through this property,
     * so it has to stay visible outside the class.
     */
    @Inject
    lateinit var amazonPlayerInteractor: AmazonPlayerInteractor

    @BindView(R.id.multi_state_frame_layout)
    internal lateinit var multiStateLayout: MultiStateFrameLayout

    @BindView(R.id.switch_closed_captions)
    internal lateinit var switchClosedCaptions: SwitchCompat

    @BindView(R.id.text_view_caption_language)
    internal lateinit var textCaptionLanguage: TextView

    @BindView(R.id.switch_tts)
    internal lateinit var switchTts: SwitchCompat

    @BindView(R.id.text_view_tts_language)
    internal lateinit var textTtsLanguage: TextView

    /**
     * Null unless Builder supplied one; getAmazonPlayerSubComponent fills it on first use.
     */
    private var amazonPlayerSubComponent: AmazonPlayerSubComponent? = null
    private var streamItem: StreamItem? = null
    /**
     * An "active" flag decides whether a feature's switch and language link are shown; an
     * "enabled" flag is that switch's on state.
     */
    private var isClosedCaptionsActive = false
    /**
     * These are plain fields, not arguments, so a fragment instance that the system recreates gets
     * only these initializers: all four flags false and streamItem null.
     */
    private var isClosedCaptionsEnabled = false
    private var isTtsActive = false
    private var isTtsEnabled = false

    /**
     * Returns the Builder-supplied or earlier-created component; otherwise it creates one with a
     * fresh AmazonPlayerModule and keeps it, so later calls return the same instance.
     */
    private fun getAmazonPlayerSubComponent(): AmazonPlayerSubComponent {
        return amazonPlayerSubComponent ?: HomeActivity.getHomeControllerComponent()
            .createAmazonPlayerSubComponent(AmazonPlayerModule())
            .also { amazonPlayerSubComponent = it }
    }

    override fun initDagger() {
        super.initDagger()
        // amazonPlayerInteractor is lateinit, so reading it before this injection throws.
        getAmazonPlayerSubComponent().inject(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Makes the same live-stream-first choice as the presenter; with no streamItem the
        // subtitle is set to null.
        val parent: AttendeeInteractionItem? = streamItem?.parentLiveStream ?: streamItem?.parentSession
        view.findViewById<Toolbar>(R.id.toolbar)?.subtitle = parent?.interactorTitle
        // Hidden switches still get their checked state and listeners below; only their visibility
        // depends on the active flags.
        ViewUtils.setVisible(switchClosedCaptions, isClosedCaptionsActive)
        ViewUtils.setVisible(textCaptionLanguage, isClosedCaptionsActive)
        ViewUtils.setVisible(switchTts, isTtsActive)
        ViewUtils.setVisible(textTtsLanguage, isTtsActive)

        // The checked state is set before the listener is attached, so restoring it does not echo
        // back to the player screen.
        switchClosedCaptions.isChecked = isClosedCaptionsEnabled
        switchClosedCaptions.setOnCheckedChangeListener { _, isChecked ->
            isClosedCaptionsEnabled = isChecked
            // A null playerView drops the change, while the local field still records it.
            amazonPlayerInteractor.playerView?.updateCaptionState(isChecked)
        }
        switchTts.isChecked = isTtsEnabled
        switchTts.setOnCheckedChangeListener { _, isChecked ->
            isTtsEnabled = isChecked
            amazonPlayerInteractor.playerView?.updateTtsState(isChecked)
        }
        // false opens the caption list and true opens the TTS list.
        textCaptionLanguage.setOnClickListener { openLanguageList(false) }
        textTtsLanguage.setOnClickListener { openLanguageList(true) }
    }

    private fun openLanguageList(isTts: Boolean) {
        // Each click replaces whatever list sits in frame_player_settings_child and adds one
        // back-stack entry to this fragment's child manager.
        childFragmentManager.beginTransaction()
            .replace(R.id.frame_player_settings_child, PlayerLanguageToolbarFragment.Builder()
                .isTts(isTts)
                .build())
            .addToBackStack(null)
            .commit()
    }

    override fun onNavigationClick() {
        super.onNavigationClick()
        // The back arrow is handled as a back press through activityBackPress.
        activityBackPress()
    }

    override fun initPresenter(): BaseToolbarFragmentPresenter<BaseToolbarFragmentView> =
        BaseToolbarFragmentPresenterImpl()

    override fun initBaseView(): BaseToolbarFragmentView = this

    override fun initMultiStateLayout(): MultiStateFrameLayout = multiStateLayout

    override fun initLayoutId(): Int = R.layout.fragment_player_settings

    override fun initToolbarTitle(): String = ResourceHelper.getString(R.string.player_settings_title)

    override fun initNavigationIconRes(): Int = R.drawable.ic_arrow_back

    /**
     * 0 is never a valid Android resource id, so no menu is named.
     */
    override fun initToolbarMenuResId(): Int = 0

    /**
     * Collects the settings before the fragment exists; every option defaults to off or null, and
     * build copies them onto the instance that super.build creates.
     */
    class Builder : BaseFragment.CoreBuilder<Builder, PlayerSettingsToolbarFragment>() {

        private var amazonPlayerSubComponent: AmazonPlayerSubComponent? = null
        private var streamItem: StreamItem? = null
        private var isClosedCaptionsActive = false
        private var isClosedCaptionsEnabled = false
        private var isTtsActive = false
        private var isTtsEnabled = false

        override fun initClass(): Class<PlayerSettingsToolbarFragment> = PlayerSettingsToolbarFragment::class.java

        /**
         * The fields are copied once, so Builder calls made after build do not reach the built
         * fragment.
         */
        override fun build(): PlayerSettingsToolbarFragment = super.build().also {
            it.amazonPlayerSubComponent = amazonPlayerSubComponent
            it.streamItem = streamItem
            it.isClosedCaptionsActive = isClosedCaptionsActive
            it.isClosedCaptionsEnabled = isClosedCaptionsEnabled
            it.isTtsActive = isTtsActive
            it.isTtsEnabled = isTtsEnabled
        }

        fun isClosedCaptionsActive(isClosedCaptionsActive: Boolean) = apply { this.isClosedCaptionsActive = isClosedCaptionsActive }

        fun isClosedCaptionsEnabled(isClosedCaptionsEnabled: Boolean) = apply { this.isClosedCaptionsEnabled = isClosedCaptionsEnabled }

        fun isTtsActive(isTtsActive: Boolean) = apply { this.isTtsActive = isTtsActive }

        fun isTtsEnabled(isTtsEnabled: Boolean) = apply { this.isTtsEnabled = isTtsEnabled }

        /**
         * Optional; without it, initDagger creates a subcomponent itself.
         */
        fun amazonPlayerSubComponent(amazonPlayerSubComponent: AmazonPlayerSubComponent) =
            apply { this.amazonPlayerSubComponent = amazonPlayerSubComponent }

        /**
         * Accepts null, which leaves the toolbar with no subtitle.
         */
        fun streamItem(streamItem: StreamItem?) = apply { this.streamItem = streamItem }
    }
}
