/*
 * Switches the image loader's Glide module to OkHttp with this app's call factory, then obtains
 * the loader.
 */
package com.talvetra.vchat.tasks

import com.talvetra.imageloader.ImageLoaderFacade
import com.talvetra.imageloader.module.OkHttpGlideModule
import com.talvetra.vchat.launch.task.BaseTask

class ImageLoaderInitTask : BaseTask() {

    override fun run() {

        // Both module settings are made before getImageLoader is called.
        OkHttpGlideModule.useOkHttp = true
        OkHttpGlideModule.customCallFactory = OkHttpCallFactory()
        ImageLoaderFacade.getImageLoader()
    }

    override fun isCritical(): Boolean {
        return true
    }
}
