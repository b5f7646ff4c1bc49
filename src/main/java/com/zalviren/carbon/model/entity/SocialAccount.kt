/*
 * Social account link of a component, stored in Realm with its type.
 */
package com.zalviren.carbon.model.entity

import io.realm.RealmObject

open class SocialAccount(
    var id: Long = 0,
    var componentId: Long = 0,
    var typeId: Int = 0
) : RealmObject()
