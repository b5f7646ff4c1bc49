/*
 * Plain badge with an id and a name; unlike its neighbours, it is not a RealmObject.
 */
package com.zalviren.carbon.model.entity

open class Badge(
    var id: Long = 0,
    var name: String? = null
)
