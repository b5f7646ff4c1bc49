/*
 * Prepares the Robolectric application in a fixed order: INTERNET is granted, Segment's static
 * singleton field and INSTANCES list are emptied by reflection, the earlier client is shut down,
 * and only then does CarbonApp's own startup run.
 */
package com.zalviren.carbon.core

import android.Manifest
import com.segment.analytics.Analytics
import org.robolectric.Shadows.shadowOf

/**
 * The application of the Robolectric tests (robolectric.properties): CarbonApp with what a device
 * gives it. Robolectric grants no manifest permission (Segment refuses to start without INTERNET),
 * and keeps static state from test to test, so the Segment client of the test before, which
 * Segment would not let CarbonApp replace, is dropped first.
 */
class TestCarbonApp : CarbonApp() {

    override fun onCreate() {
        shadowOf(this).grantPermissions(Manifest.permission.INTERNET)
        val singleton = Analytics::class.java.getDeclaredField("singleton").apply { isAccessible = true }
        val previous = singleton.get(null) as Analytics?
        singleton.set(null, null)
        (Analytics::class.java.getDeclaredField("INSTANCES").apply { isAccessible = true }.get(null) as MutableList<*>).clear()
        try {
            previous?.shutdown()
        } catch (ignored: RuntimeException) {
            // the previous client's threads just stay idle
        }
        // Called last, so CarbonApp builds its Segment client with the permission already granted
        // and no earlier client still registered.
        super.onCreate()
    }
}
