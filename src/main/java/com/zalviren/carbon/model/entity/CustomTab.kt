package com.zalviren.carbon.model.entity

import io.realm.RealmObject

/**
 * A web page offered beside a stream, opened at url.
 */
open class CustomTab(
    var id: Long = 0,
    var name: String = "",
    var url: String = ""
) : RealmObject()
