/*
 * Request body of WallService.createPost; both fields may be null.
 */
package com.zalviren.carbon.provider.network

data class PostBody(val caption: String? = null, val photoUrl: String? = null)
