package com.zalviren.carbon.provider.network

/** A chat message, question or poll; the backend gives the id, and createdAt (epoch millis) when it is 0. */
data class Interaction(val id: Long = 0, val text: String = "", val createdAt: Long = 0)
