/*
 * A single-container host for the home screens: showFragment puts the given fragment into
 * frame_home_container through replaceFragment. Its companion lets the player settings and event
 * landing code get a home controller component without needing an activity instance.
 */
package com.zalviren.carbon.view.home

import com.socio.frame.view.activity.BaseActivityPresenter
import com.socio.frame.view.activity.BaseActivityView
import com.socio.frame.view.activity.SimpleActivity
import com.socio.frame.view.fragment.BaseFragment
import com.zalviren.carbon.R
import com.zalviren.carbon.core.CarbonApp
import com.zalviren.carbon.dagger.controller.home.HomeControllerComponent

/**
 * Hosts the home screens' fragments in one container and owns the home controller component.
 */
class HomeActivity : SimpleActivity<BaseActivityView, BaseActivityPresenter<BaseActivityView>>() {

    override fun initLayoutId(): Int = R.layout.activity_home

    fun showFragment(fragment: BaseFragment<*, *>) {
        replaceFragment(R.id.frame_home_container, fragment)
    }

    /**
     * Nothing here caches the component; every call goes back to the current CarbonApp's app
     * component.
     */
    companion object {
        /**
         * The component holds no state of its own, so each call may build a new one from the
         * current app's component.
         */
        @JvmStatic
        fun getHomeControllerComponent(): HomeControllerComponent =
            CarbonApp.getInstance().appComponent.createHomeControllerComponent()
    }
}
