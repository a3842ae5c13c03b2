package com.talvetra.vchat.mln.transform

import android.graphics.drawable.Drawable
import android.widget.ImageView

/**
 * A target for displaying {@link Drawable} instances in a {@link ImageView}.
 */
open class DrawableViewTarget(view: ImageView) : ImageViewTarget<Drawable>(view) {
    /**
     * A null resource clears the image view.
     */
    override fun setResource(resource: Drawable?) {
        view?.setImageDrawable(resource)
    }
}
