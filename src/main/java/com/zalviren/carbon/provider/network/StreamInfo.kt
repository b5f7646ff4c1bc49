/*
 * Response of StreamService.getStreamInfo; both fields are nullable with null defaults.
 */
package com.zalviren.carbon.provider.network

data class StreamInfo(val streamUrl: String? = null, val sseToken: String? = null)
