/*
 * Glide view target that shows placeholder, error and loaded resources in an ImageView and tracks
 * a loaded resource that is Animatable. Placeholders and error drawables go through setDrawable,
 * while loaded resources go through the abstract setResource that subclasses supply. The
 * animatable starts when stored and follows Glide's onStart and onStop calls.
 */
package com.talvetra.vchat.mln.transform

import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.request.target.ViewTarget
import com.bumptech.glide.request.transition.Transition

/**
 * A base [com.bumptech.glide.request.target.Target] for displaying
 * resources in [android.widget.ImageView]s.
 *
 * @param <Z> The type of resource that will be shown.
 */
abstract class ImageViewTarget<Z>(view: ImageView) : ViewTarget<ImageView, Z>(view), Transition.ViewAdapter {

    /**
     * Holds the last shown resource only if it implements Animatable. Otherwise it is null.
     */
    private var animatable: Animatable? = null

    override fun getCurrentDrawable(): Drawable? {
        val view = view
        return view?.drawable
    }

    override fun setDrawable(drawable: Drawable?) {
        view?.setImageDrawable(drawable)
    }

    override fun onLoadStarted(placeholder: Drawable?) {
        super.onLoadStarted(placeholder)
        // Clearing through setResourceInternal also resets animatable, but unlike onLoadCleared it
        // does not stop the old one first.
        setResourceInternal(null)
        setDrawable(placeholder)
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        super.onLoadFailed(errorDrawable)
        setResourceInternal(null)
        setDrawable(errorDrawable)
    }

    override fun onLoadCleared(placeholder: Drawable?) {
        super.onLoadCleared(placeholder)
        animatable?.stop()
        setResourceInternal(null)
        setDrawable(placeholder)
    }

    /**
     * A transition returning true has already set the drawable through this ViewAdapter, so only
     * the animatable is updated. A null transition makes the comparison false and takes the
     * setResource path.
     */
    override fun onResourceReady(resource: Z & Any, transition: Transition<in Z>?) {
        if (transition?.transition(resource, this) == true) {
            maybeUpdateAnimatable(resource)
        } else {
            setResourceInternal(resource)
        }
    }

    override fun onStart() {
        animatable?.start()
    }

    override fun onStop() {
        animatable?.stop()
    }

    abstract fun setResource(resource: Z?)


    private fun setResourceInternal(resource: Z?) {
        setResource(resource)
        maybeUpdateAnimatable(resource)
    }

    private fun maybeUpdateAnimatable(resource: Z?) {
        // A null resource fails this check, so animatable becomes null.
        if (resource is Animatable) {
            animatable = resource
            animatable?.start()
        } else {
            animatable = null
        }
    }
}
