/*
 * Contract between the player screen and one AmazonPlayerManager: the screen attaches its view and
 * a player, then sends stream, caption, speech and lifecycle calls through it, and reads the
 * player's state back.
 */
package com.zalviren.carbon.provider.manager.amazonplayer

import com.zalviren.carbon.view.amazon.AmazonPlayerView

/**
 * The player screen's access to its player. One per player subcomponent, so the caption settings
 * share it with the screen.
 */
interface AmazonPlayerInteractor {

    /**
     * These flags mirror the attached player; AmazonPlayerInteractorImpl reports false while none
     * is attached.
     */
    val isPlayerReady: Boolean
    val isVideoLandscape: Boolean
    val isCaptionVisible: Boolean
    val isTtsEnabled: Boolean
    val playerView: AmazonPlayerView?

    fun setViewInteractor(amazonPlayerView: AmazonPlayerView)

    /**
     * Replaces any earlier player and starts the new one.
     */
    fun initPlayer(amazonPlayerManager: AmazonPlayerManager)

    fun applyStreamInfo(url: String?, sseToken: String?)

    fun setViewerCount(viewerCount: Long, isViewerCountEnabled: Boolean)

    fun setImagePlayButtonVisibility(isVisible: Boolean)

    fun setCaptionFeatureActive(isActive: Boolean)

    fun setTtsFeatureActive(isActive: Boolean)

    fun setSettingsActive(isActive: Boolean)

    fun setCaptionVisibility(isVisible: Boolean)

    fun setCaptionLanguage(languageVisibleName: String)

    fun setTtsEnabled(isEnabled: Boolean)

    fun setTtsLanguage(languageVisibleName: String)

    fun onActivityPause()

    fun onActivityResume()

    fun onActivityDestroy()
}
