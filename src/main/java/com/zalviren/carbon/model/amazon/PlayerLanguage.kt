/*
 * Language option of the player, with its shown name and whether it is currently chosen.
 */
package com.zalviren.carbon.model.amazon

/**
 * A caption or speech language the player offers; key is its language code.
 */
class PlayerLanguage(
    val key: String,
    private val visibleLanguage: String,
    var isSelected: Boolean = false
) {
    fun getVisibleLanguage(): String = visibleLanguage
}
