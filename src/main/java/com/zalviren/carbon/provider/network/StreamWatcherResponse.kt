/*
 * Reply of sendStreamWatcher, carrying the viewer count and whether it is enabled.
 */
package com.zalviren.carbon.provider.network

data class StreamWatcherResponse(val viewerCount: Long = 0, val isViewerCountEnabled: Boolean = false)
