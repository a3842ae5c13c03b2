/*
 * Plays PAG animations inside a ViewGroup the caller supplies, and stops them again. playPag makes
 * the group visible and appends a new MomoPagAudioViewV2. On end or failure it removes that view
 * and runs the caller's callback; on cancel it only logs. The shared listenerRef holds the
 * pagListener of the latest view. stopAndHide and stopAndRemoveAll stop each MomoPagAudioViewV2
 * child and remove that listener from it, then hide the group or empty it.
 */
package com.talvetra.vchat.chat.common.util

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.core.view.get
import com.talvetra.vchat.bb.common.dimen.findActivity
import com.talvetra.vchat.bb.common.widget.MomoPAGViewV2
import com.talvetra.vchat.bb.common.widget.MomoPagAudioViewV2
import com.talvetra.vchat.bb.common.widget.PAGDynamicEffectElement
import com.talvetra.vchat.framework.log.VLog
import java.lang.ref.WeakReference
import org.libpag.PAGView

object PagViewHelper {
    // PAG listener of the most recently created view, detached from views before reuse or stop
    private var listenerRef: WeakReference<PAGView.PAGViewListener?>? = null
    /**
     * Returns null when url is null, and also when group is null, since no view is then created;
     * otherwise returns the view just added and started.
     */
    fun playPag(
        group: ViewGroup?,
        url: String?,
        list: List<PAGDynamicEffectElement>?,
        listener: () -> Unit
    ): MomoPagAudioViewV2? {
        if (url == null) {
            return null
        }
        var view: MomoPagAudioViewV2? = null
        group?.let {
            it.visibility = View.VISIBLE
            val context = it.context
            view = MomoPagAudioViewV2(context)
            it.addView(view)


            val animationListener = object : MomoPAGViewV2.OnPAGViewAnimationListener {
                override fun onStart() {

                }

                override fun onEnd() {
                    VLog.error("PAGPlay", "onEnd")
                    var activity: Activity? = null
                    it.context?.let {
                        activity = it.findActivity()
                    }
                    // Removal is skipped only when an activity is found and it is finishing or
                    // destroyed; with no activity found the view is still removed, and the
                    // callback runs in every case.
                    if (activity == null || !(activity!!.isFinishing || activity!!.isDestroyed)) {
                        it.removeView(view)
                    }
                    listener.invoke()
                }

                override fun onCancel() {
                    VLog.error("PAGPlay", "onCancel")
                }

                override fun onFail() {
                    var activity: Activity? = null
                    it.context?.let {
                        activity = it.findActivity()
                    }
                    if (activity == null || !(activity!!.isFinishing || activity!!.isDestroyed)) {
                        it.removeView(view)
                    }
                    listener.invoke()
                }
            }
            // The listener saved by the previous call is removed from the new view before the
            // saved reference is replaced.
            listenerRef?.let {
                val listener = it.get()
                if (listener != null) {
                    view?.removeListener(listener)
                }
            }
            // Both stop methods read this; the weak reference does not keep the listener alive.
            listenerRef = WeakReference(
                view?.pagListener
            )
            view?.setOnPAGViewAnimationListener(animationListener)
            view?.setScaleMode(3)
            view?.play(url, list, 1)
        }
        return view
    }

    /**
     * Children stay attached and stopped; a later playPag on this group sets it visible again and
     * adds a new view beside them.
     */
    fun stopAndHide(group: ViewGroup?) {
        if (group == null) {
            return
        }
        // An empty group returns here, so its visibility is left unchanged.
        if (group.childCount <= 0) {
            return
        }
        for (i in 0 until group.childCount) {
            val v = group[i]
            if (v is MomoPagAudioViewV2) {
                v.stop()
                listenerRef?.let {
                    val listener = it.get()
                    if (listener != null) {
                        v.removeListener(listener)
                    }
                }
            }
        }
        group.visibility = View.GONE
    }

    /**
     * Runs the same stop-and-detach pass as stopAndHide, then removes every child, PAG or not, and
     * leaves visibility as it is.
     */
    fun stopAndRemoveAll(group: ViewGroup?) {
        if (group == null) {
            return
        }
        if (group.childCount <= 0) {
            return
        }
        for (i in 0 until group.childCount) {
            val v = group[i]
            if (v is MomoPagAudioViewV2) {
                v.stop()
                listenerRef?.let {
                    val listener = it.get()

                    if (listener != null) {
                        v.removeListener(listener)
                    }
                }
            }
        }
        group.removeAllViews()
    }
}
