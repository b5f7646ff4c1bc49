/*
 * Body posted by sendStreamWatcher; userId defaults to 0.
 */
package com.zalviren.carbon.provider.network

data class StreamWatcher(val userId: Long = 0)
