/*
 * Builds an APNG drawable that streams the named asset through the app context, applies the loop
 * limit and autoplay flag, and sets it on the view when one is given.
 */
package com.talvetra.vchat.chat.common.util

import android.widget.ImageView
import com.github.penfeizhou.animation.apng.APNGDrawable
import com.github.penfeizhou.animation.loader.AssetStreamLoader
import com.talvetra.vchat.framework.AppEnvironment

object ApngUtils {
    fun playApng(view: ImageView?, assetFileName: String, autoPlay: Boolean, loopLimit: Int) {
        val loader = AssetStreamLoader(AppEnvironment.context, assetFileName)
        val drawable = APNGDrawable(loader)
        drawable.setLoopLimit(loopLimit)
        drawable.setAutoPlay(autoPlay)
        view?.setImageDrawable(drawable)
    }
}
