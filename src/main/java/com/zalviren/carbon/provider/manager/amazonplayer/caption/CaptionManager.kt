/*
 * Persists two language keys, one for captions and one for speech, in one private preferences
 * file. It maps a visible language name back to its key through two parallel string arrays. Speech
 * is gated behind a dialog whose positive button fires the given callback. Both getters fall back
 * to the default key until a setter has run.
 */
package com.zalviren.carbon.provider.manager.amazonplayer.caption

import android.content.Context
import com.socio.frame.provider.manager.DialogManager
import com.socio.frame.provider.widget.OnAsyncGetter
import com.zalviren.carbon.R

/**
 * Keeps the caption and TTS language keys (R.array.player_language_keys) in the app's
 * preferences, and shows the headphone warning before speech starts.
 */
object CaptionManager {

    /**
     * Returned for any unset preference and for any name missing from the names array.
     */
    private const val DEFAULT_LANGUAGE_KEY = "en"
    private const val PREFERENCES = "player_captions"
    private const val CAPTION_LANGUAGE = "caption_language"
    private const val TTS_LANGUAGE = "tts_language"

    /**
     * onAsyncGetter runs when the warning is accepted; cancelling runs nothing.
     */
    fun showHeadphoneWarningDialog(dialogManager: DialogManager, onAsyncGetter: OnAsyncGetter<Unit, Unit>) {
        dialogManager.showMessageDialog(R.string.player_headphone_warning_title,
            R.string.player_headphone_warning_message, R.string.player_headphone_warning_positive) {
            onAsyncGetter.onObjectGet(Unit)
        }
    }

    fun getCaptionLanguageKey(context: Context): String = getKey(context, CAPTION_LANGUAGE)

    fun setCaptionLanguageKey(context: Context, languageKey: String) = setKey(context, CAPTION_LANGUAGE, languageKey)

    fun getTtsLanguageKey(context: Context): String = getKey(context, TTS_LANGUAGE)

    fun setTtsLanguageKey(context: Context, languageKey: String) = setKey(context, TTS_LANGUAGE, languageKey)

    /**
     * The key of a visible language name; an unknown name gives the default key.
     */
    fun getLanguageKey(context: Context, languageVisibleName: String): String {
        // Relies on the names and keys arrays being index-aligned; an unknown name gives -1, which
        // getOrNull turns into null and so into the default key.
        val index = context.resources.getStringArray(R.array.player_language_names).indexOf(languageVisibleName)
        return context.resources.getStringArray(R.array.player_language_keys).getOrNull(index) ?: DEFAULT_LANGUAGE_KEY
    }

    private fun getKey(context: Context, name: String): String =
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(name, null) ?: DEFAULT_LANGUAGE_KEY

    /**
     * apply() writes to disk in the background, but reads in the same process see the new key at
     * once.
     */
    private fun setKey(context: Context, name: String, languageKey: String) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(name, languageKey).apply()
    }
}
