/*
 * Looks up event components in the local Realm store, either directly or as a Single.
 */
package com.zalviren.carbon.provider.helper

import com.zalviren.carbon.model.entity.Component
import com.zalviren.carbon.provider.manager.realm.RealmInteractorImpl
import io.reactivex.rxjava3.core.Single

object ComponentHelper {

    @JvmStatic
    fun getComponent(componentId: Long): Component? {
        return RealmInteractorImpl().getById(Component::class.java, componentId)
    }

    /**
     * Fails with NoSuchElementException when the component is not in the local store.
     */
    @JvmStatic
    fun getComponentAsync(componentId: Long): Single<Component> {
        // fromCallable runs the lookup at subscription, on whatever scheduler the caller
        // subscribes on.
        return Single.fromCallable {
            // A missing component becomes an error instead of a null, since a Single cannot emit
            // null.
            getComponent(componentId) ?: throw NoSuchElementException("No component $componentId")
        }
    }
}
