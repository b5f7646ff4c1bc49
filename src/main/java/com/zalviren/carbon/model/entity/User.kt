/*
 * User profile stored in Realm.
 */
package com.zalviren.carbon.model.entity

import io.realm.RealmObject

open class User(
    var id: Long = 0,
    var firstName: String? = null,
    var lastName: String? = null,
    var fullName: String? = null,
    var email: String? = null,
    var pictureUrl: String? = null,
    var placeAddress: String? = null
) : RealmObject() {
    /**
     * Prints only the id and the full name, so the e-mail, picture and address are left out of the
     * string.
     */
    override fun toString(): String = "User(id=$id, fullName=$fullName)"
}
