/*
 * Holds at most one AmazonPlayerManager and the screen's view, and forwards each call to the
 * manager. Every call goes through a null check, so the screen may call it before initPlayer or
 * after onActivityDestroy. A manager's life here runs from initPlayer, which releases any earlier
 * manager and starts the new one, to onActivityDestroy, which releases it and forgets both the
 * manager and the view.
 */
package com.zalviren.carbon.provider.manager.amazonplayer

import com.zalviren.carbon.view.amazon.AmazonPlayerView

/**
 * Before initPlayer there is no player: the flags read false and the calls do nothing.
 */
class AmazonPlayerInteractorImpl : AmazonPlayerInteractor {

    /**
     * Non-null only between initPlayer and onActivityDestroy; this object releases it.
     */
    private var manager: AmazonPlayerManager? = null

    /**
     * Set independently of the manager, by setViewInteractor, and only read back through
     * playerView.
     */
    private var view: AmazonPlayerView? = null

    override val playerView: AmazonPlayerView?
        get() = view

    override val isPlayerReady: Boolean
        get() = manager?.isReady ?: false

    override val isVideoLandscape: Boolean
        get() = manager?.isVideoLandscape ?: false

    override val isCaptionVisible: Boolean
        get() = manager?.isCaptionVisible ?: false

    override val isTtsEnabled: Boolean
        get() = manager?.isTtsEnabled ?: false

    override fun setViewInteractor(amazonPlayerView: AmazonPlayerView) {
        view = amazonPlayerView
    }

    override fun initPlayer(amazonPlayerManager: AmazonPlayerManager) {
        // The old manager is released before the new one starts, so this object never keeps two
        // live players.
        manager?.release()
        manager = amazonPlayerManager
        amazonPlayerManager.start()
    }

    override fun applyStreamInfo(url: String?, sseToken: String?) {
        manager?.applyStreamInfo(url, sseToken)
    }

    override fun setViewerCount(viewerCount: Long, isViewerCountEnabled: Boolean) {
        manager?.setViewerCount(viewerCount, isViewerCountEnabled)
    }

    override fun setImagePlayButtonVisibility(isVisible: Boolean) {
        manager?.setPlayButtonVisible(isVisible)
    }

    override fun setCaptionFeatureActive(isActive: Boolean) {
        manager?.setCaptionFeatureActive(isActive)
    }

    override fun setTtsFeatureActive(isActive: Boolean) {
        manager?.setTtsFeatureActive(isActive)
    }

    override fun setSettingsActive(isActive: Boolean) {
        manager?.setSettingsActive(isActive)
    }

    override fun setCaptionVisibility(isVisible: Boolean) {
        manager?.setCaptionVisible(isVisible)
    }

    override fun setCaptionLanguage(languageVisibleName: String) {
        manager?.setCaptionLanguage(languageVisibleName)
    }

    override fun setTtsEnabled(isEnabled: Boolean) {
        manager?.setTtsEnabled(isEnabled)
    }

    override fun setTtsLanguage(languageVisibleName: String) {
        manager?.setTtsLanguage(languageVisibleName)
    }

    override fun onActivityPause() {
        manager?.pause()
    }

    override fun onActivityResume() {
        manager?.resume()
    }

    override fun onActivityDestroy() {
        // Released before both references are dropped; afterwards the flags read false again and a
        // new initPlayer may attach another player.
        manager?.release()
        manager = null
        view = null
    }
}
