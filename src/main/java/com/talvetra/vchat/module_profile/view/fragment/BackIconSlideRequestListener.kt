/*
 * Glide RequestListener that, once the image for imageView is ready, makes the fragment's back
 * icon slide up and later slide back down. onResourceReady hands the drawable to animateOnReady,
 * which schedules slideUp and slideDown on imageView's queue with postDelayed. Each of these
 * builds a TranslateAnimation sized from imageView's measured height and starts it on the view
 * returned by NewHomeProfileParentFragment.getBackIcon, doing nothing if that view is null.
 */
package com.talvetra.vchat.module_profile.view.fragment

import android.graphics.drawable.Drawable
import android.widget.ImageView
import android.view.animation.TranslateAnimation
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class BackIconSlideRequestListener(private val imageView: ImageView, private val fragment: NewHomeProfileParentFragment) : RequestListener<Any> {

    /**
     * Returning false lets Glide carry on with its usual failure handling, and no animation is
     * scheduled.
     */
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Any>?, isFirstResource: Boolean): Boolean {
        return false
    }

    override fun onResourceReady(resource: Any, model: Any, target: Target<Any>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
        // The boolean goes to PatchProxy as a byte of 1 or 0, and a patch's result replaces the
        // return value.
        val result = PatchProxy.proxy(arrayOf<Any?>(resource, model, target, dataSource, (if (isFirstResource) 1 else 0).toByte()), this, changeQuickRedirect, false, 40916, arrayOf<Class<*>>(Any::class.java, Any::class.java, Target::class.java, DataSource::class.java, Boolean::class.java), Boolean::class.java)
        if (result.isSupported) {
            return result.result as Boolean
        }
        // resource is expected to be a Drawable; the cast throws otherwise.
        return animateOnReady(resource as Drawable, model, target, dataSource, isFirstResource)
    }

    fun animateOnReady(placeholder: Drawable, model: Any, target: Target<Any>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
        val result = PatchProxy.proxy(arrayOf<Any?>(placeholder, model, target, dataSource, (if (isFirstResource) 1 else 0).toByte()), this, changeQuickRedirect, false, 40913, arrayOf<Class<*>>(Drawable::class.java, Any::class.java, Target::class.java, DataSource::class.java, Boolean::class.java), Boolean::class.java)
        if (result.isSupported) {
            return result.result as Boolean
        }

        // slide up shortly after loading, then back down once the first animation has run
        imageView.postDelayed({ slideUp(imageView, fragment) }, 200)
        // slideUp starts at 200 ms and runs for 5000 ms, so it ends at 5200 ms, exactly when
        // slideDown begins.
        imageView.postDelayed({ slideDown(imageView, fragment) }, 5200)
        // false lets Glide still deliver the resource to its target, so the image is shown as
        // usual.
        return false
    }

    companion object {

        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        private fun slideUp(view: ImageView, fragment: NewHomeProfileParentFragment) {
            if (PatchProxy.proxy(arrayOf<Any?>(view, fragment), null, changeQuickRedirect, true, 40914, arrayOf<Class<*>>(ImageView::class.java, NewHomeProfileParentFragment::class.java), Void.TYPE).isSupported) {
                return
            }
            // Moves the icon up by one full height of imageView, for example from 0 to -120 px for
            // a 120 px tall view. fillAfter keeps it there once the 5000 ms run ends.
            val translateAnimation = TranslateAnimation(0.0f, 0.0f, 0.0f, -view.measuredHeight.toFloat())
            translateAnimation.duration = 5000
            translateAnimation.fillAfter = true
            NewHomeProfileParentFragment.getBackIcon(fragment)?.startAnimation(translateAnimation)
        }

        private fun slideDown(view: ImageView, fragment: NewHomeProfileParentFragment) {
            if (PatchProxy.proxy(arrayOf<Any?>(view, fragment), null, changeQuickRedirect, true, 40915, arrayOf<Class<*>>(ImageView::class.java, NewHomeProfileParentFragment::class.java), Void.TYPE).isSupported) {
                return
            }
            // Starts at the raised offset where slideUp left the icon and returns to 0, so the
            // pair ends with the icon back in place.
            val translateAnimation = TranslateAnimation(0.0f, 0.0f, -view.measuredHeight.toFloat(), 0.0f)
            translateAnimation.duration = 5000
            translateAnimation.fillAfter = true
            NewHomeProfileParentFragment.getBackIcon(fragment)?.startAnimation(translateAnimation)
        }
    }

}
