/*
 * Opens a custom tab by handing its url to the shared OpenUriProvider.
 */
package com.zalviren.carbon.provider.helper

import android.content.Context
import com.socio.frame.provider.manager.OpenUriProvider
import com.zalviren.carbon.model.entity.CustomTab

object OpenUrlItemHelper {

    fun openUrlItem(context: Context, openUriProvider: OpenUriProvider, item: CustomTab) {
        openUriProvider.openUri(context, item.url)
    }
}
