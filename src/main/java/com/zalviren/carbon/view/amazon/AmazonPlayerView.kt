/*
 * Callbacks that the player settings and language fragments reach through the shared interactor's
 * playerView. The caption and TTS switches send only the new state, while language picks send the
 * display name together with the old and new keys.
 */
package com.zalviren.carbon.view.amazon

import com.socio.frame.provider.widget.OnAsyncGetter

/**
 * What the player, its captions and the caption settings ask of the player screen.
 */
interface AmazonPlayerView {

    val isDevicePortrait: Boolean

    fun fetchStreamInfo()

    fun onPlayerLoadMoreState()

    fun onPlayerContentState()

    fun showHeadphoneWarningDialog(onAsyncGetter: OnAsyncGetter<Unit, Unit>)

    fun updateCaptionState(isEnabled: Boolean)

    fun onCaptionButtonClick(isEnabled: Boolean)

    fun updateTtsState(isEnabled: Boolean)

    fun updateCaptionLanguage(languageVisibleName: String, prevLanguageKey: String, newLanguageKey: String)

    fun updateTtsLanguage(languageVisibleName: String, prevLanguageKey: String, newLanguageKey: String)

    fun onCaptionFullScreen()
}
