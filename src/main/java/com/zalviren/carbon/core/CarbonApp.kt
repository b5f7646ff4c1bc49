package com.zalviren.carbon.core

import com.socio.frame.FrameApplication
import com.zalviren.carbon.dagger.app.AppComponent
import com.zalviren.carbon.dagger.app.AppModule
import com.zalviren.carbon.dagger.app.DaggerAppComponent
import com.zalviren.carbon.provider.manager.segment.SegmentManager

open class CarbonApp : FrameApplication() {

    lateinit var appComponent: AppComponent
        private set

    override fun onCreate() {
        super.onCreate()
        instance = this
        appComponent = DaggerAppComponent.builder().appModule(AppModule(this)).build()
        SegmentManager.instance.initialize()
    }

    companion object {
        private lateinit var instance: CarbonApp

        @JvmStatic
        fun getInstance(): CarbonApp = instance
    }
}
