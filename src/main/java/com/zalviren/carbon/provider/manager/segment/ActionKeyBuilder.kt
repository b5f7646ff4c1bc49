/*
 * Collects parts in insertion order, keeping duplicates, and joins them with a colon on each
 * build; the builder stays usable, so parts added later extend the next key.
 */
package com.zalviren.carbon.provider.manager.segment

/**
 * Joins parts into an action key with ":" (parts keep their own "_"), e.g. "event:live_stream:click".
 * A built key can be added as a part again.
 */
class ActionKeyBuilder {
    private val parts = ArrayList<String>()

    fun addPart(part: String): ActionKeyBuilder {
        parts.add(part)
        return this
    }

    fun build(): String {
        return parts.joinToString(SEPARATOR)
    }

    private companion object {
        const val SEPARATOR = ":"
    }
}
