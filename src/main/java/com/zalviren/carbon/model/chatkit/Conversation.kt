package com.zalviren.carbon.model.chatkit

/**
 * A chat conversation between users (memberIds are user ids).
 */
class Conversation(
    var id: String? = null,
    var memberIds: List<Long?> = arrayListOf()
)
