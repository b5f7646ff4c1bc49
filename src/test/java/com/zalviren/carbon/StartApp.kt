/*
 * Runs the app once as a JUnit test under Robolectric to show the player screen for one stored
 * stream. It starts BackendServer, parses the seed file with Gson and writes each streamItems
 * entry through RealmInteractorImpl, so the items are in the store before the activity is built.
 * The player activity is then built from an intent and driven by repeated idles of the main
 * looper. Finally, print dumps the visible view tree with ids and texts.
 */
package com.zalviren.carbon

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.zalviren.backend.BackendServer
import com.zalviren.carbon.model.base.StreamItem
import com.zalviren.carbon.provider.manager.realm.RealmInteractorImpl
import com.zalviren.carbon.view.amazon.AmazonPlayerActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * The README's start command: the backend stand-in, CarbonApp in Robolectric, the sample stream
 * items of seed.json in the local store, then the player for one of them (-DstreamItem, 101 by
 * default), printing what the screen shows once the stream plays.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        BackendServer.start(8089)
        // The path is resolved against the directory the test runs in.
        val seed = JsonParser.parseString(File("stubs/com/zalviren/backend/seed.json").readText()).asJsonObject
        seed.getAsJsonObject("localStore").getAsJsonArray("streamItems").forEach {
            // Gson maps each entry onto StreamItem by field names before it is stored.
            RealmInteractorImpl().insertOrUpdate(Gson().fromJson(it, StreamItem::class.java))
        }
        // -DstreamItem picks the stream id; a value that is not a number makes toLong throw before
        // the activity is built.
        val intent = AmazonPlayerActivity.Builder().streamCaller(1)
            .streamId(System.getProperty("streamItem", "101").toLong()).isRecording(false).willStartTts(false)
            .buildIntent(RuntimeEnvironment.getApplication())
        // In Robolectric, setup() moves the activity through create, start, resume and visible.
        val activity = Robolectric.buildActivity(AmazonPlayerActivity::class.java, intent).setup().get()
        // Idling the main looper runs the main-thread work posted so far, and the sleeps give
        // background calls time to post their results: about two seconds in all, 40 × 50 ms.
        repeat(40) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        println("== ${activity.javaClass.simpleName}")
        print(activity.window.decorView, "")
    }

    private fun print(view: View, indent: String) {
        // A view that is hidden or gone also hides its whole subtree.
        if (view.visibility != View.VISIBLE) return
        // getResourceEntryName throws for an id that has no resource entry, and runCatching turns
        // that into no name.
        val name = if (view.id != View.NO_ID) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
        val text = (view as? TextView)?.text?.takeIf { it.isNotEmpty() }
        // A view with neither an id name nor text is not printed, but its children still are,
        // indented one step further; for example, a TextView with id title and text Hi prints as
        // title: "Hi".
        if (name != null || text != null) println("$indent${name ?: view.javaClass.simpleName}${text?.let { ": \"$it\"" } ?: ""}")
        if (view is ViewGroup) (0 until view.childCount).forEach { print(view.getChildAt(it), "$indent  ") }
    }
}
