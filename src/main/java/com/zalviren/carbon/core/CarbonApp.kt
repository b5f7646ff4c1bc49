/*
 * Prepares the process-wide services in a fixed order: it publishes itself as the static instance,
 * initializes Realm, starts Bugsnag crash reporting, builds the Dagger graph that the rest of the
 * app takes its components from, and initializes SegmentManager.
 */
package com.zalviren.carbon.core

import com.bugsnag.android.Bugsnag
import com.bugsnag.android.Configuration
import com.socio.frame.FrameApplication
import com.socio.frame.provider.helper.ResourceHelper
import com.zalviren.carbon.R
import com.zalviren.carbon.dagger.app.AppComponent
import com.zalviren.carbon.dagger.app.AppModule
import com.zalviren.carbon.dagger.app.DaggerAppComponent
import com.zalviren.carbon.provider.manager.segment.SegmentManager
import io.realm.Realm

open class CarbonApp : FrameApplication() {

    /**
     * Set once in onCreate; reading it before then throws, as with any lateinit property.
     */
    lateinit var appComponent: AppComponent
        private set

    override fun onCreate() {
        super.onCreate()
        // Published first so code run by the later steps can already call getInstance.
        instance = this
        Realm.init(this)
        val bugsnagConfiguration = Configuration(ResourceHelper.getString(R.string.bugsnag_api_key))
        // Developing builds report nothing to Bugsnag.
        bugsnagConfiguration.releaseStage = if (ResourceHelper.getBoolean(R.bool.is_developing)) "development" else "production"
        bugsnagConfiguration.enabledReleaseStages = setOf("production")
        Bugsnag.start(this, bugsnagConfiguration)
        appComponent = DaggerAppComponent.builder().appModule(AppModule(this)).build()
        SegmentManager.instance.initialize()
    }

    companion object {
        private lateinit var instance: CarbonApp

        @JvmStatic
        fun getInstance(): CarbonApp = instance
    }
}
