/*
 * Wraps one Amazon IVS player for the player screen. Builder collects the inputs, and build()
 * resolves the views from rootView at once, so a missing required input or view fails there; start
 * wires the listeners, loads the url and opens captions or asks for the stream info;
 * applyStreamInfo later swaps the url or token; release ends everything. Caption events, which
 * arrive on OkHttp's thread, are posted to the main thread through mainHandler before they touch
 * any view.
 */
package com.zalviren.carbon.provider.manager.amazonplayer

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.util.TypedValue
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.amazonaws.ivs.player.Player
import com.google.gson.Gson
import com.socio.frame.provider.helper.Logger
import com.socio.frame.provider.utils.ViewUtils
import com.socio.frame.provider.widget.OnAsyncGetter
import com.zalviren.carbon.R
import com.zalviren.carbon.model.amazon.AmazonCue
import com.zalviren.carbon.provider.manager.amazonplayer.caption.CaptionManager
import com.zalviren.carbon.provider.network.CarbonNetworkManager
import com.zalviren.carbon.view.amazon.AmazonPlayerView
import okhttp3.Request
import okhttp3.Response
import okhttp3.sse.EventSource
import okhttp3.sse.EventSourceListener
import okhttp3.sse.EventSources
import java.util.Locale

/**
 * Plays one stream on surface_view_player inside rootView and drives the player views there: the
 * play button, the viewer count, the captions button, the caption text and the settings button.
 * Captions arrive as server-sent events opened with the stream's sse token; lines in the caption
 * language are shown while captions are visible, lines in the TTS language are spoken while TTS is
 * on.
 */
class AmazonPlayerManager private constructor(builder: Builder) {

    /**
     * Optional callbacks of the owner: onReady is called once, at the first READY state, and onCue
     * for every caption line received, whatever its language and whether captions are shown.
     */
    interface AmazonPlayerListener {
        fun onReady()
        fun onCue(amazonCue: AmazonCue)
    }

    /**
     * One caption event parsed from its JSON data; all parameters have defaults, so a field absent
     * from the event keeps its default.
     */
    private class CaptionLine(val text: String = "", val language: String = "")

    /**
     * requireNotNull makes build() throw IllegalArgumentException naming the missing required
     * input; sseToken and the listener may be null.
     */
    private val context = requireNotNull(builder.context) { "context" }
    private val view = requireNotNull(builder.inputBaseView) { "inputBaseView" }
    private val rootView = requireNotNull(builder.rootView) { "rootView" }
    private var url = requireNotNull(builder.url) { "url" }
    private var sseToken = builder.sseToken
    private val listener = builder.amazonPlayerListener

    private val player = Player.Factory.create(context)
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Looked up at construction, so a rootView lacking any of these ids makes build() throw.
     */
    private val surfaceView: SurfaceView = find(R.id.surface_view_player)
    private val imagePlay: ImageView = find(R.id.image_view_play)
    private val textViewerCount: TextView = find(R.id.text_view_viewer_count)
    private val textCaption: TextView = find(R.id.text_view_caption)
    private val buttonCaptions: View = find(R.id.text_view_captions_button)
    private val imageSettings: View = find(R.id.imageViewCcSettings)

    private var captionLanguageKey = CaptionManager.getCaptionLanguageKey(context)
    private var ttsLanguageKey = CaptionManager.getTtsLanguageKey(context)
    private var eventSource: EventSource? = null
    private var textToSpeech: TextToSpeech? = null
    /**
     * True while the loaded url has not yet started: the first READY after a load starts playback
     * and clears it, so later READY states do not call play again.
     */
    private var playWhenReady = true
    /**
     * Whether pause interrupted running playback, so that resume restarts only in that case.
     */
    private var resumeOnReturn = false
    private var isCaptionEnlarged = false

    /**
     * Set at the first READY and never reset, not even by a reload, so onReady fires once per
     * manager.
     */
    var isReady = false
        private set
    var isVideoLandscape = false
        private set
    var isCaptionVisible = false
        private set
    var isTtsEnabled = false
        private set

    private val playerListener = object : Player.Listener() {
        override fun onStateChanged(state: Player.State) {
            imagePlay.setImageResource(
                if (state == Player.State.PLAYING) android.R.drawable.ic_media_pause else android.R.drawable.ic_media_play)
            if (state == Player.State.BUFFERING) {
                view.onPlayerLoadMoreState()
            } else if (state == Player.State.READY) {
                val isFirstReady = !isReady
                isReady = true
                view.onPlayerContentState()
                if (isFirstReady) listener?.onReady()
                // Autoplay once per load: playWhenReady is set at construction and by
                // applyStreamInfo with a new url, and cleared here.
                if (playWhenReady) {
                    playWhenReady = false
                    player.play()
                }
            }
        }

        override fun onVideoSizeChanged(width: Int, height: Int) {
            // For example 1920×1080 gives true, while 1080×1920 or a square 720×720 gives false.
            isVideoLandscape = width > height
        }
    }

    private val surfaceCallback = object : SurfaceHolder.Callback {
        override fun surfaceCreated(holder: SurfaceHolder) = player.setSurface(holder.surface)

        override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

        override fun surfaceDestroyed(holder: SurfaceHolder) = player.setSurface(null)
    }

    private val captionListener = object : EventSourceListener() {
        override fun onEvent(eventSource: EventSource, id: String?, type: String?, data: String) {
            val line = Gson().fromJson(data, CaptionLine::class.java)
            mainHandler.post {
                // Checked on the main thread, after the post, so lines from a stream that
                // openCaptions replaced or release cancelled in the meantime are dropped.
                if (eventSource === this@AmazonPlayerManager.eventSource) onCaptionLine(line)
            }
        }

        override fun onFailure(eventSource: EventSource, t: Throwable?, response: Response?) {
            if (eventSource === this@AmazonPlayerManager.eventSource) Logger.e(TAG, "captions stream failed", t)
        }
    }

    /**
     * Without an sse token the screen is asked for the stream info, which comes back through
     * applyStreamInfo.
     */
    fun start() {
        player.addListener(playerListener)
        surfaceView.holder.addCallback(surfaceCallback)
        imagePlay.setOnClickListener {
            if (player.state == Player.State.PLAYING) player.pause() else player.play()
        }
        buttonCaptions.setOnClickListener {
            setCaptionVisible(!isCaptionVisible)
            view.onCaptionButtonClick(isCaptionVisible)
        }
        textCaption.setOnClickListener { toggleCaptionSize() }
        player.load(Uri.parse(url))
        // With a token the captions open at once; without one they open when applyStreamInfo
        // brings a token.
        if (sseToken == null) view.fetchStreamInfo() else openCaptions()
    }

    /**
     * A new url reloads the player; a new token reopens the captions.
     */
    fun applyStreamInfo(newUrl: String?, newSseToken: String?) {
        // A null or unchanged url leaves playback alone; a new one reloads and autoplays at the
        // next READY.
        if (newUrl != null && newUrl != url) {
            url = newUrl
            playWhenReady = true
            player.load(Uri.parse(newUrl))
        }
        // Compared apart from the url, null included: a token changing to null cancels the
        // captions and opens none, since openCaptions yields no source for a null token.
        if (newSseToken != sseToken) {
            sseToken = newSseToken
            openCaptions()
        }
    }

    fun setViewerCount(viewerCount: Long, isViewerCountEnabled: Boolean) {
        textViewerCount.text = context.getString(R.string.player_viewer_count, viewerCount)
        ViewUtils.setVisible(textViewerCount, isViewerCountEnabled)
    }

    fun setPlayButtonVisible(isVisible: Boolean) = ViewUtils.setVisible(imagePlay, isVisible)

    fun setSettingsActive(isActive: Boolean) = ViewUtils.setVisible(imageSettings, isActive)

    fun setCaptionFeatureActive(isActive: Boolean) {
        ViewUtils.setVisible(buttonCaptions, isActive)
        // Turning the feature off also hides captions; turning it on leaves them hidden until the
        // button is pressed.
        if (!isActive) setCaptionVisible(false)
    }

    fun setCaptionVisible(isVisible: Boolean) {
        isCaptionVisible = isVisible
        buttonCaptions.isActivated = isVisible
        if (!isVisible) clearCaption()
    }

    fun setCaptionLanguage(languageVisibleName: String) {
        captionLanguageKey = CaptionManager.getLanguageKey(context, languageVisibleName)
        clearCaption()
    }

    fun setTtsFeatureActive(isActive: Boolean) {
        if (!isActive) setTtsEnabled(false)
    }

    /**
     * Speaking starts only after the headphone warning is accepted.
     */
    fun setTtsEnabled(isEnabled: Boolean) {
        if (!isEnabled) {
            isTtsEnabled = false
            textToSpeech?.stop()
        } else if (!isTtsEnabled) {
            view.showHeadphoneWarningDialog(OnAsyncGetter { startSpeaking() })
        }
    }

    fun setTtsLanguage(languageVisibleName: String) {
        ttsLanguageKey = CaptionManager.getLanguageKey(context, languageVisibleName)
        textToSpeech?.language = Locale.forLanguageTag(ttsLanguageKey)
    }

    fun pause() {
        // Read before pausing, since the pause itself changes the state.
        resumeOnReturn = player.state == Player.State.PLAYING
        player.pause()
    }

    fun resume() {
        // Restarts only playback that pause interrupted; a stream the user had paused stays
        // paused.
        if (resumeOnReturn) {
            resumeOnReturn = false
            player.play()
        }
    }

    fun release() {
        // Captions are cancelled and queued posts removed before the engine and the player go, so
        // no late caption reaches a shut-down engine or released player.
        eventSource?.cancel()
        eventSource = null
        textToSpeech?.shutdown()
        textToSpeech = null
        mainHandler.removeCallbacksAndMessages(null)
        surfaceView.holder.removeCallback(surfaceCallback)
        player.release()
    }

    private fun <T : View> find(id: Int): T = requireNotNull(rootView.findViewById(id)) { "activity_amazon_player lacks $id" }

    /**
     * Marks speech on and creates the engine only once; its language is set in the init callback,
     * and only when initialization succeeded.
     */
    private fun startSpeaking() {
        isTtsEnabled = true
        if (textToSpeech == null) {
            textToSpeech = TextToSpeech(context) { status ->
                if (status == TextToSpeech.SUCCESS) textToSpeech?.language = Locale.forLanguageTag(ttsLanguageKey)
            }
        }
    }

    private fun openCaptions() {
        // At most one caption stream is open: the previous one is cancelled first, and a null
        // token leaves none.
        eventSource?.cancel()
        eventSource = sseToken?.let { token ->
            val networkManager = CarbonNetworkManager.instance
            // The token is appended to baseUrl after "captions/" with no separator added, so
            // baseUrl is expected to end in a slash; token abc gives baseUrl followed by
            // captions/abc.
            val request = Request.Builder().url(networkManager.baseUrl + "captions/" + token).build()
            EventSources.createFactory(networkManager.okHttpClient).newEventSource(request, captionListener)
        }
    }

    private fun onCaptionLine(line: CaptionLine) {
        // Every line reaches the listener; showing and speaking are filtered separately by
        // language key, so with caption key en and speech key es an es line is spoken but not
        // shown.
        listener?.onCue(AmazonCue(line.text))
        if (isCaptionVisible && line.language == captionLanguageKey) {
            textCaption.text = line.text
            ViewUtils.setVisible(textCaption, true)
        }
        if (isTtsEnabled && line.language == ttsLanguageKey) {
            textToSpeech?.speak(line.text, TextToSpeech.QUEUE_ADD, null, line.text)
        }
    }

    private fun clearCaption() {
        textCaption.text = ""
        ViewUtils.setVisible(textCaption, false)
    }

    /**
     * Only enlarging is reported.
     */
    private fun toggleCaptionSize() {
        // Alternates between 16 sp and 28 sp on each tap of the caption.
        isCaptionEnlarged = !isCaptionEnlarged
        textCaption.setTextSize(TypedValue.COMPLEX_UNIT_SP, if (isCaptionEnlarged) CAPTION_LARGE_SP else CAPTION_SP)
        if (isCaptionEnlarged) view.onCaptionFullScreen()
    }

    /**
     * Fluent builder whose setters each return the builder; context, inputBaseView, rootView and
     * url must be set before build, while sseToken and amazonPlayerListener may be left out.
     */
    class Builder {
        internal var context: Context? = null
        internal var inputBaseView: AmazonPlayerView? = null
        internal var rootView: ViewGroup? = null
        internal var url: String? = null
        internal var sseToken: String? = null
        internal var amazonPlayerListener: AmazonPlayerListener? = null

        fun context(context: Context) = apply { this.context = context }

        fun inputBaseView(inputBaseView: AmazonPlayerView) = apply { this.inputBaseView = inputBaseView }

        fun rootView(rootView: ViewGroup) = apply { this.rootView = rootView }

        fun url(url: String) = apply { this.url = url }

        fun sseToken(sseToken: String?) = apply { this.sseToken = sseToken }

        fun amazonPlayerListener(amazonPlayerListener: AmazonPlayerListener) =
            apply { this.amazonPlayerListener = amazonPlayerListener }

        fun build() = AmazonPlayerManager(this)
    }

    companion object {
        private const val TAG = "AmazonPlayerManager"
        private const val CAPTION_SP = 16f
        private const val CAPTION_LARGE_SP = 28f
    }
}
