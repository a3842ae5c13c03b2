/*
 * Glide calls onResourceReady, which casts the loaded resource to a Drawable and passes it to
 * applyDrawable, so the image replaces the view's background rather than any content. A failed
 * load switches to a fixed drawable resource instead, and clearing the request changes nothing.
 */
package com.talvetra.vchat.module_profile.view.fragment


import com.talvetra.vchat.module_profile.R
import android.graphics.drawable.Drawable
import android.view.View
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

/**
 * Glide target that sets the loaded drawable as the background of [targetView].
 */
class BackgroundDrawableTarget(private val targetView: View) :
    CustomViewTarget<View, Any>(targetView) {

    override fun onLoadFailed(placeholder: Drawable?) {
        if (PatchProxy.proxy(arrayOf<Any?>(placeholder), this, changeQuickRedirect, false, 40908, arrayOf<Class<*>>(Drawable::class.java), Void.TYPE).isSupported) {
            return
        }
        // On failure the view gets profile_card_gift_wall_new_bg, so a failed load still leaves a
        // background in place.
        targetView.setBackgroundResource(R.drawable.profile_card_gift_wall_new_bg)
    }

    /**
     * Clearing keeps whatever background is already set.
     */
    override fun onResourceCleared(placeholder: Drawable?) {}

    fun applyDrawable(drawable: Drawable, transition: Transition<in Drawable>?) {
        if (PatchProxy.proxy(arrayOf<Any?>(drawable, transition), this, changeQuickRedirect, false, 40909, arrayOf<Class<*>>(Drawable::class.java, Transition::class.java), Void.TYPE).isSupported) {
            return
        }
        targetView.background = drawable
    }

    override fun onResourceReady(resource: Any, transition: Transition<in Any>?) {
        if (PatchProxy.proxy(arrayOf<Any?>(resource, transition), this, changeQuickRedirect, false, 40910, arrayOf<Class<*>>(Any::class.java, Transition::class.java), Void.TYPE).isSupported) {
            return
        }
        // The cast throws if Glide delivers something other than a Drawable.
        applyDrawable(resource as Drawable, transition)
    }

    companion object {

        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

    }
}
