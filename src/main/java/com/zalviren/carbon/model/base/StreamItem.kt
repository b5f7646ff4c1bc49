package com.zalviren.carbon.model.base

import com.zalviren.carbon.model.entity.LiveStream
import com.zalviren.carbon.model.entity.Session
import io.realm.RealmObject

/**
 * A stream of a live stream or a session; providerTypeOfStream names the service that plays it.
 */
open class StreamItem(
    var id: Long = 0,
    var streamUrl: String? = null,
    var isCaptionActive: Boolean = false,
    var isTtsActive: Boolean = false,
    var isCaptionSettingsActive: Boolean = false,
    var parentLiveStream: LiveStream? = null,
    var parentSession: Session? = null,
    var providerTypeOfStream: String? = null
) : RealmObject()
