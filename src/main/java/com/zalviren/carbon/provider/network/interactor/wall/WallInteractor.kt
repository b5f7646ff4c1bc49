/*
 * Contract for creating wall posts; createPost takes an optional caption and photo URL and returns
 * the created post.
 */
package com.zalviren.carbon.provider.network.interactor.wall

import com.zalviren.carbon.model.entity.Post
import io.reactivex.rxjava3.core.Single

interface WallInteractor {

    /** Runs off the main thread and delivers the created post on the main thread. */
    fun createPost(eventId: Long, componentId: Long, caption: String?, photoUrl: String?): Single<Post>
}
