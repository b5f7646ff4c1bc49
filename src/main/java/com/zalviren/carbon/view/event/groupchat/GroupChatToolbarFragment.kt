/*
 * The group chat screen built on the shared interaction toolbar base; it adds an optional event
 * landing subcomponent and three extra argument keys. The subcomponent travels as a field set in
 * build, not in the arguments Bundle, so only instances made by Builder carry it.
 */
package com.zalviren.carbon.view.event.groupchat

import com.zalviren.carbon.R
import com.zalviren.carbon.dagger.controller.home.landing.EventLandingSubComponent
import com.zalviren.carbon.view.event.InteractionToolbarFragment

/**
 * The group chat of a stream's parent or of a video room. The player opens it without an
 * eventLandingSubComponent.
 */
class GroupChatToolbarFragment : InteractionToolbarFragment() {

    var eventLandingSubComponent: EventLandingSubComponent? = null
        /**
         * Only Builder writes it; other code can only read it.
         */
        private set

    override fun initToolbarTitle(): String = getString(R.string.group_chat_title)

    class Builder : InteractionToolbarFragment.Builder<Builder, GroupChatToolbarFragment>() {

        private var eventLandingSubComponent: EventLandingSubComponent? = null

        fun eventLandingSubComponent(eventLandingSubComponent: EventLandingSubComponent?): Builder {
            this.eventLandingSubComponent = eventLandingSubComponent
            return this
        }

        // As with the base ids, -1 is left out of the arguments.
        fun itemId(itemId: Long): Builder = putLong("itemId", itemId)

        fun videoRoomId(videoRoomId: Long): Builder = putLong("videoRoomId", videoRoomId)

        // Stored unless the name is exactly "-1".
        fun videoRoomName(videoRoomName: String): Builder = putString("videoRoomName", videoRoomName)

        override fun initClass(): Class<GroupChatToolbarFragment> = GroupChatToolbarFragment::class.java

        override fun build(): GroupChatToolbarFragment {
            // super.build has already set the arguments; the subcomponent is added after that.
            val fragment = super.build()
            fragment.eventLandingSubComponent = eventLandingSubComponent
            return fragment
        }
    }
}
