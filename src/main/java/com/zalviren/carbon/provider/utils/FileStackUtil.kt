/*
 * Wraps a Filestack client built from an API key. It uploads a local path to get a file link, then
 * can run image tasks, such as the standard resize, on that link. The transformed output is stored
 * as a new file link.
 */
package com.zalviren.carbon.provider.utils

import android.net.Uri
import com.filestack.Client
import com.filestack.FileLink
import com.filestack.StorageOptions
import com.filestack.transforms.ImageTransformTask
import com.filestack.transforms.tasks.ResizeTask
import com.socio.frame.provider.helper.ResourceHelper
import com.zalviren.carbon.R
import io.reactivex.rxjava3.core.Single

/**
 * Uploads and transforms images through Filestack; the Singles do their work where they are
 * subscribed.
 */
class FileStackUtil(apiKey: String) {

    private val client = Client(apiKey)

    /**
     * Returns the last path segment, or an empty string when the URI has none.
     */
    fun extractFileNameFromUri(uri: Uri): String = uri.lastPathSegment.orEmpty()

    /**
     * Exceptions from the blocking upload reach the subscriber as onError.
     */
    fun uploadFile(path: String, storageOptions: StorageOptions): Single<FileLink> =
        Single.fromCallable { client.upload(path, false, storageOptions) }

    /** Fits the image into 1024 x 1024 px, never enlarging it. */
    fun getStandardResizeTask(): ImageTransformTask =
        ResizeTask.Builder().width(STANDARD_SIZE).height(STANDARD_SIZE).fit("max").build()

    /** Stores the result of the tasks, applied in the given order, as a new file. */
    fun transformFileLink(fileLink: FileLink, vararg tasks: ImageTransformTask): Single<FileLink> =
        Single.fromCallable {
            val transform = fileLink.imageTransform()
            tasks.forEach { transform.addTask(it) }
            transform.store()
        }

    fun buildUrlFromHandle(handle: String): String =
        ResourceHelper.getString(R.string.backend_base_url) + "files/" + handle

    companion object {
        private const val STANDARD_SIZE = 1024
    }
}
