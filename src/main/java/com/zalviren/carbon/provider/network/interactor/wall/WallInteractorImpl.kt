/*
 * Wraps the createPost arguments into a PostBody and sends it through the network manager's wall
 * service.
 */
package com.zalviren.carbon.provider.network.interactor.wall

import com.zalviren.carbon.model.entity.Post
import com.zalviren.carbon.provider.network.CarbonNetworkManager
import com.zalviren.carbon.provider.network.PostBody
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

class WallInteractorImpl(private val networkManager: CarbonNetworkManager) : WallInteractor {

    override fun createPost(eventId: Long, componentId: Long, caption: String?, photoUrl: String?): Single<Post> =
        networkManager.wallService.createPost(eventId, componentId, PostBody(caption, photoUrl))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
}
