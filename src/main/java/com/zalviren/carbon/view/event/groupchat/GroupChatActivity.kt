/*
 * Shows a group chat screen by hosting a GroupChatToolbarFragment. Callers build the launch Intent
 * with the nested Builder, whose addExtras writes five ids and a room name under string keys.
 * initExtras reads them back by the same keys. onActivityCreated then passes them, with the event
 * landing subcomponent, into the fragment's builder. Back presses go to the fragment first.
 * willSaveVariables registers three of the ids with the base class's variable-saving mechanism, so
 * they can be written back through setters.
 */
package com.zalviren.carbon.view.event.groupchat

import android.content.Intent
import android.os.Bundle
import com.zalviren.carbon.R
import com.zalviren.carbon.view.home.pages.events.landing.EventLandingFragment
import com.socio.frame.model.VariableHolder
import com.socio.frame.provider.helper.FragmentHelper
import com.socio.frame.provider.widget.OnAsyncSetter
import com.socio.frame.view.activity.BaseActivity
import com.socio.frame.view.activity.BaseActivityPresenter
import com.socio.frame.view.activity.BaseActivityView
import com.socio.frame.view.activity.SimpleActivity

class GroupChatActivity : SimpleActivity<BaseActivityView, BaseActivityPresenter<BaseActivityView>>() {

    private var componentId: Long? = null
    private var sessionId: Long? = null
    private var liveStreamId: Long? = null
    private var itemId: Long? = null
    private var videoRoomId: Long? = null
    private var videoRoomName : String? = null

    /**
     * Kept so that onBackPressed can offer back presses to the fragment; it stays null until
     * onActivityCreated builds it.
     */
    private var fragment: GroupChatToolbarFragment? = null

    /**
     * A missing key falls back to -1 for each id and to "-1" for the room name, so every field
     * holds a value after this call.
     */
    override fun initExtras(extras: Bundle) {
        super.initExtras(extras)
        componentId = extras.getLong("componentId", -1)
        sessionId = extras.getLong("sessionId", -1)
        liveStreamId = extras.getLong("liveStreamId", -1)
        itemId = extras.getLong("itemId", -1)
        videoRoomId = extras.getLong("videoRoomId", -1)
        videoRoomName = extras.getString("videoRoomName", "-1")
    }

    override fun initLayoutId(): Int {
        return R.layout.activity_group_chat
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The !! calls below expect initExtras to have filled every field, not only componentId.
        if (componentId != null) {
            fragment = GroupChatToolbarFragment.Builder()
                    .eventLandingSubComponent(EventLandingFragment.getEventLandingSubComponent())
                    .componentId(componentId!!)
                    .sessionId(sessionId!!)
                    .liveStreamId(liveStreamId!!)
                    .itemId(itemId!!)
                    .videoRoomId(videoRoomId!!)
                    .videoRoomName(videoRoomName!!)
                    .build()
            // Puts the built fragment into the frameGroupChat container of activity_group_chat.
            replaceFragment(R.id.frameGroupChat, fragment)
        } else {
            // Without a componentId there is nothing to open, so the screen shows the generic
            // error toast and closes.
            showToast(R.string.error_generic)
            finishActivity()
        }
    }

    override fun onBackPressed() {
        // When handleBackPressed returns true the fragment has used the press and the activity
        // stays open; otherwise the default back behaviour runs.
        if (fragment != null && FragmentHelper.handleBackPressed(fragment!!)) return
        super.onBackPressed()
    }

    /**
     * Adds one holder each for componentId, sessionId and liveStreamId to the base list. Each
     * holder pairs the field's current value with a setter that casts the restored input to Long
     * and assigns it back to that field.
     */
    override fun willSaveVariables(): MutableList<VariableHolder> {
        val variableHolders : MutableList<VariableHolder> = super.willSaveVariables()

        variableHolders.add(VariableHolder(componentId, object : OnAsyncSetter<Any> {
            override fun onObjectResult(input: Any) {
                this@GroupChatActivity.componentId = input as Long
            }
        }))
        variableHolders.add(VariableHolder(sessionId, object : OnAsyncSetter<Any> {
            override fun onObjectResult(input: Any) {
                this@GroupChatActivity.sessionId = input as Long
            }
        }))
        variableHolders.add(VariableHolder(liveStreamId, object : OnAsyncSetter<Any> {
            override fun onObjectResult(input: Any) {
                this@GroupChatActivity.liveStreamId = input as Long
            }
        }))

        return variableHolders
    }

    /**
     * Fluent launcher: each setter stores its value and returns the same Builder so calls can be
     * chained, and initClass tells the base CoreBuilder which activity to start.
     */
    class Builder : BaseActivity.CoreBuilder<Builder, GroupChatActivity>() {

        private var componentId: Long? = null
        private var sessionId: Long? = null
        private var liveStreamId: Long? = null
        private var itemId: Long? = null
        private var videoRoomId: Long? = null
        private var videoRoomName: String? = null

        fun componentId(componentId: Long): Builder {
            this.componentId = componentId
            return this
        }

        fun sessionId(sessionId: Long): Builder {
            this.sessionId = sessionId
            return this
        }

        fun liveStreamId(liveStreamId: Long): Builder {
            this.liveStreamId = liveStreamId
            return this
        }

        fun itemId(itemId: Long): Builder {
            this.itemId = itemId
            return this
        }

        fun videoRoomId(videoRoomId: Long): Builder {
            this.videoRoomId = videoRoomId
            return this
        }

        fun videoRoomName(videoRoomName: String): Builder {
            this.videoRoomName = videoRoomName
            return this
        }

        /**
         * Writes the six values on top of the base class's extras, under the same keys that
         * initExtras reads, so renaming a key on only one side breaks the hand-off.
         */
        override fun addExtras(extras: Intent): Intent {
            val intent = super.addExtras(extras)
            intent.putExtra("componentId", componentId)
            intent.putExtra("sessionId", sessionId)
            intent.putExtra("liveStreamId", liveStreamId)
            intent.putExtra("itemId", itemId)
            intent.putExtra("videoRoomId", videoRoomId)
            intent.putExtra("videoRoomName", videoRoomName)
            return intent
        }

        override fun initClass(): Class<GroupChatActivity> {
            return GroupChatActivity::class.java
        }
    }
}
