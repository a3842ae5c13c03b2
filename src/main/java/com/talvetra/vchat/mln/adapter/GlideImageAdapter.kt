/*
 * Loads images through Glide for a script-facing image loader interface, either into an ImageView
 * or as a request with no view. Every public load method funnels into one private loadImage. It
 * skips finishing or destroyed activities, attaches a weakly held callback listener when one is
 * given, then adds a clip transform, a named placeholder and an optional blur before starting.
 * Placeholder names resolve to drawable ids through a 50-entry LRU cache shared with loadDrawable.
 */
package com.talvetra.vchat.mln.adapter

import android.app.Activity
import android.content.Context
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.ImageView
import androidx.collection.LruCache
import androidx.core.content.res.ResourcesCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.talvetra.imageloader.transform.BlurTransformation
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.mls.adapter.ImageLoadCallback
import com.talvetra.mls.adapter.ImageLoaderAdapter
import com.talvetra.mls.utils.MLNUtils
import com.talvetra.vchat.mln.transform.DrawableViewTarget
import com.talvetra.vchat.mln.transform.RoundedCornersTransformation
import java.lang.ref.WeakReference

class GlideImageAdapter : ImageLoaderAdapter {
    /**
     * Keyed by drawable name; a miss also stores an id of 0, so later lookups of an unknown name
     * skip getIdentifier.
     */
    private val resourceIdCache = LruCache<String, Int>(50)

    /**
     * Argument order differs from the private loader: id becomes the placeholder name and size the
     * clip rectangle.
     */
    override fun loadImage(context: Context, imageView: ImageView, url: String, id: String?, size: RectF?, listener: ImageLoadCallback?) {
        loadImage(context, imageView, url, size, id, listener)
    }

    private fun loadImage(context: Context, view: ImageView?, url: String, clipRect: RectF?, placeholderId: String?, callback: ImageLoadCallback?, blur: Int? = null) {
        // Only Activity contexts are checked; any other context always proceeds.
        if (isContextDestroyed(context)) {
            return
        }
        val requestBuilder = if (callback != null) {
            // Held weakly, so if the callback has been collected by the time the load ends, the
            // result is dropped without notice.
            val weakRef = WeakReference(callback)
            GlideManagers.getRequestManager(context)
                    .load(url)
                    .addListener(ImageLoadListener(weakRef))
        } else {
            Glide.with(context).load(url)
        }

        var requestBuilder2 = requestBuilder
        if (clipRect != null) {
            requestBuilder2 = requestBuilder2.apply(RequestOptions.bitmapTransform(buildClipTransform(view, clipRect)))
        }

        if (placeholderId != null) {
            val resId = getResourceId(placeholderId)
            // getResourceId yields 0 for an unknown name, so only names that resolve to a positive
            // id get a placeholder.
            if (resId > 0) {
                requestBuilder2 = requestBuilder2.apply(RequestOptions().placeholder(resId))
            }
        }

        if (blur != null) {
            requestBuilder2.apply(RequestOptions.bitmapTransform(BlurTransformation(blur, 1)))
        }

        // With no view, submit() runs the load with no target, so the listener callback is the
        // only way the result is seen.
        if (view != null) {
            requestBuilder2.into(DrawableViewTarget(view))
        } else {
            requestBuilder2.submit()
        }
    }

    override fun loadImageSimple(context: Context, imageView: ImageView, url: String, id: String?, size: RectF?, listener: ImageLoadCallback?) {
        loadImage(context, imageView, url, size, id, listener)
    }

    override fun loadDrawable(context: Context?, name: String): Drawable? {
        // An empty name returns null without touching the cache.
        return if (TextUtils.isEmpty(name)) {
            null
        } else {
            val resId = getResourceId(name)
            // A null context yields null even when the name resolves.
            if (resId > 0 && context != null) ResourcesCompat.getDrawable(context.resources, resId, null) else null
        }
    }

    override fun loadImageWithRect(context: Context, url: String, rectF: RectF?, listener: ImageLoadCallback?) {
        // No view and no placeholder here, so results reach the caller only through the listener.
        loadImage(context, null, url, rectF, null, listener)
    }

    override fun pauseLoading(view: ViewGroup, context: Context) {
        Glide.with(view).pauseRequests()

    }

    override fun resumeLoading(view: ViewGroup, context: Context) {
        Glide.with(view).resumeRequests()
    }

    // Resolves a drawable resource id by name, caching the result (0 when not found).
    private fun getResourceId(placeholderId: String): Int {
        val cachedId = resourceIdCache[placeholderId]
        return if (cachedId != null) {
            cachedId
        } else {
            // Uses the context and package name from MLNUtils, not the caller's context.
            val resourceId: Int = MLNUtils.getContext().resources.getIdentifier(placeholderId, "drawable", MLNUtils.getPackageName())
            resourceIdCache.put(placeholderId, resourceId)
            resourceId
        }

    }

    private fun isContextDestroyed(context: Context): Boolean {
        return if (context is Activity) {
            context.isFinishing || context.isDestroyed
        } else false

    }

    private class ImageLoadListener constructor(private val callbackRef: WeakReference<ImageLoadCallback>) : RequestListener<Drawable> {

        /**
         * Returning false lets Glide go on to deliver the drawable to the target as usual.
         */
        override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
            val callback = callbackRef.get()
            callback?.onResult(resource, null)
            return false
        }

        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
            val callback = callbackRef.get()
            // Passes a null drawable and the exception message, which is null when Glide supplies
            // no exception.
            callback?.onResult(null, e?.message)
            return false
        }

    }

    private fun buildClipTransform(view: ImageView?, clipRect: RectF): RoundedCornersTransformation {
        // Rect values are truncated to Int, e.g. left 12.7 becomes 12; with no view the scale type
        // falls back to FIT_CENTER.
        return RoundedCornersTransformation(clipRect.left.toInt(), clipRect.top.toInt(), clipRect.right.toInt(), clipRect.bottom.toInt(), view?.scaleType ?: ImageView.ScaleType.FIT_CENTER)
    }

}
