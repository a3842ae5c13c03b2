/*
 * Plays PAG animations by creating a MomoPagAudioViewV2 inside a caller-supplied ViewGroup, making
 * the group visible and attaching an animation listener that takes the view out of the group when
 * playback ends or fails. playPag reports START and END to a caller lambda and plays once.
 * playPagRepeat and playPagWithElements skip the request when the path is null or the group
 * already has children, and both set a fixed scale mode. The shared lastListener field links the
 * calls: each new view first drops the listener recorded for the previous view, then records its
 * own. stopPlaying halts the views in a group, and clearPlaying also empties it.
 */
package com.talvetra.vchat.bb.common.pag

import android.view.View
import android.view.ViewGroup
import androidx.core.view.get
import com.talvetra.vchat.bb.common.dimen.findActivity
import com.talvetra.vchat.bb.common.widget.MomoPAGViewV2
import com.talvetra.vchat.bb.common.widget.MomoPagAudioViewV2
import com.talvetra.vchat.bb.common.widget.PAGDynamicEffectElement
import com.talvetra.vchat.framework.log.VLog
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import java.lang.ref.WeakReference
import org.libpag.PAGView

object PAGPlay {
    /**
     * Each method starts by passing its arguments to PatchProxy.proxy with this field; when the
     * result reports isSupported, the method returns before its own body runs.
     */
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    // Pag listener of the most recently created view
    private var lastListener: WeakReference<PAGView.PAGViewListener>? = null

    /**
     * Unlike the two methods below it, this one does not check whether the group already holds
     * views, so two calls before the first animation ends leave two views in the same group. A
     * null group makes the call do nothing, and pagUrl goes to play with no elements and a repeat
     * count of 1.
     */
    fun playPag(listener:(PlayEnum) -> Unit, group: ViewGroup?, pagUrl: String){
        if (PatchProxy.proxy(arrayOf<Any?>(listener,group,pagUrl), this, changeQuickRedirect, false, 18299, arrayOf<Class<*>>(Function1::class.java,ViewGroup::class.java,String::class.java), Void.TYPE).isSupported) {
            return
        }
        if (group != null) {
            group.visibility = View.VISIBLE
            val pagView = MomoPagAudioViewV2(group.context)
            group.addView(pagView)
            val animationCallback = AnimationCallback(listener,group, pagView)
            // The weak reference may have been cleared once nothing else holds the previous
            // listener; get() then returns null and no removal happens.
            lastListener?.get()?.let {
                pagView.removeListener(it)
            }
            // Assigned only after the removal above, so the removal uses the previous view's
            // listener rather than this one; stopPlaying and clearPlaying later read this value.
            lastListener = WeakReference(pagView.pagListener)
            // The callback is attached before play so that the start of playback can be reported
            // through it.
            pagView.setOnPAGViewAnimationListener(animationCallback)
            pagView.play(pagUrl, null, 1)
        }
    }

    /**
     * Plays path in a fresh view, passing repeatCount straight to play as its third argument. A
     * null group becomes a child count of 0 through the elvis operator, passes the check below,
     * and is then dropped by the null check that follows it.
     */
    fun playPagRepeat(group: ViewGroup?, path: String?, repeatCount: Int) {
        if (PatchProxy.proxy(arrayOf<Any?>(group,path,repeatCount), this, changeQuickRedirect, false, 18300, arrayOf<Class<*>>(ViewGroup::class.java,String::class.java,Integer.TYPE), Void.TYPE).isSupported) {
            return
        }
        // This works as a busy check. If the group already has one child, for example a view from
        // an earlier call that has not yet reached onEnd or onFail, the new request is dropped
        // rather than queued.
        if (path == null || (group?.getChildCount() ?: 0) > 0) {
            return
        }
        if (group != null) {
            group.visibility = View.VISIBLE
            val pagView = MomoPagAudioViewV2(group.context)
            group.addView(pagView)
            // This listener only removes the view and has no caller callback, so the caller is not
            // told when playback starts or ends.
            val animationCallback = PagViewRemovalListener(group, pagView)
            lastListener?.get()?.let {
                pagView.removeListener(it)
            }
            lastListener = WeakReference(pagView.pagListener)
            pagView.setOnPAGViewAnimationListener(animationCallback)
            pagView.setScaleMode(3)
            pagView.play(path, null, repeatCount)
        }
    }

    /**
     * Same flow as playPagRepeat, but it plays once and passes elements, which may be null, to
     * play along with the path.
     */
    fun playPagWithElements(group: ViewGroup?, path: String?,elements: List<PAGDynamicEffectElement>?){
        if (PatchProxy.proxy(arrayOf<Any?>(group,path,elements), this, changeQuickRedirect, false, 18301, arrayOf<Class<*>>(ViewGroup::class.java,String::class.java,List::class.java), Void.TYPE).isSupported) {
            return
        }
        if (path == null || (group?.getChildCount() ?: 0) > 0) {
            return
        }
        if (group != null) {
            group.visibility = View.VISIBLE
            val pagView = MomoPagAudioViewV2(group.context)
            group.addView(pagView)
            val animationCallback = PagDynamicRemovalListener(group, pagView)
            lastListener?.get()?.let {
                pagView.removeListener(it)
            }
            lastListener = WeakReference(pagView.pagListener)
            pagView.setOnPAGViewAnimationListener(animationCallback)
            pagView.setScaleMode(3)
            pagView.play(path, elements, 1)
        }
    }

    /**
     * Stops each MomoPagAudioViewV2 child and detaches the recorded listener from it, but leaves
     * the views in the group; other child types are skipped. A null group or one with no children
     * makes the call do nothing.
     */
    fun stopPlaying(group: ViewGroup?){
        if (PatchProxy.proxy(arrayOf<Any?>(group), this, changeQuickRedirect, false, 18302, arrayOf<Class<*>>(ViewGroup::class.java), Void.TYPE).isSupported) {
            return
        }
        if (group == null || group.childCount <= 0) {
            return
        }
        // The count is read once; the loop removes no views, so every index stays valid.
        val childCount = group.childCount
        var i = 0
        while (i < childCount) {
            val childAt = group[i]
            if (childAt is MomoPagAudioViewV2) {
                childAt.stop()
                lastListener?.get()?.let { childAt.removeListener(it) }
            }
            i++
        }
    }

    /**
     * Runs the same stop-and-detach pass as stopPlaying, then removes every child from the group,
     * including views that are not MomoPagAudioViewV2.
     */
    fun clearPlaying(group: ViewGroup?){
        if (PatchProxy.proxy(arrayOf<Any?>(group), this, changeQuickRedirect, false, 18303, arrayOf<Class<*>>(ViewGroup::class.java), Void.TYPE).isSupported) {
            return
        }
        if (group == null || group.childCount <= 0) {
            return
        }
        val childCount = group.childCount

        var i = 0
        while (i < childCount) {
            val childAt = group[i]
            if (childAt is MomoPagAudioViewV2) {
                childAt.stop()
                lastListener?.get()?.let { childAt.removeListener(it) }
            }
            i++
        }
        group?.removeAllViews()
    }

    /**
     * END is sent both after normal completion and after a failure, so callers cannot tell the two
     * apart; a cancel sends nothing.
     */
    enum class PlayEnum{
        START,
        END
    }

    /**
     * Passes view events on to the caller lambda given to playPag and removes the finished view
     * from its group.
     */
    class AnimationCallback(val listener: ((PlayEnum) -> Unit), val group: ViewGroup, val view: MomoPagAudioViewV2): MomoPAGViewV2.OnPAGViewAnimationListener {
        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }

        override fun onStart() {
            if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 18306, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
                return
            }
            listener.invoke(PlayEnum.START)
        }

        override fun onEnd() {
            if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 18307, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
                return
            }
            VLog.error("PAGPlay", "onEnd")
            // The view is removed only when no activity is found or the activity is neither
            // finishing nor destroyed. If the activity is finishing or destroyed, the view stays
            // attached, but the lambda is still called with END.
            val findActivity = group.context?.let { it.findActivity() }
            if (findActivity == null || (!findActivity.isFinishing && !findActivity.isDestroyed)) {
                group.removeView(view)
            }
            listener.invoke(PlayEnum.END)
        }

        /**
         * Only logs; the view stays in the group and the lambda is not called.
         */
        override fun onCancel() {
            if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 18308, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
                return
            }
            VLog.error("PAGPlay", "onCancel")
        }

        override fun onFail() {
            if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 18309, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
                return
            }
            val findActivity = group.context?.let { it.findActivity() }
            if (findActivity == null || (!findActivity.isFinishing && !findActivity.isDestroyed)) {
                group.removeView(view)
            }
            listener.invoke(PlayEnum.END)
        }
    }

    /**
     * Used by playPagRepeat. onStart does nothing, onEnd and onFail remove the view under the same
     * activity check as AnimationCallback, and onCancel only logs.
     */
    class PagViewRemovalListener(
        val group: ViewGroup, val view: MomoPagAudioViewV2
    ): MomoPAGViewV2.OnPAGViewAnimationListener {
        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }

        override fun onStart() {}

        override fun onEnd() {
            if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 18310, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
                return
            }
            VLog.error("PAGPlay", "onEnd")
            val findActivity = group.context?.let { it.findActivity() }
            if (findActivity == null || (!findActivity.isFinishing && !findActivity.isDestroyed)) {
                group.removeView(view)
            }
        }

        override fun onCancel() {
            if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 18311, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
                return
            }
            VLog.error("PAGPlay", "onCancel")
        }

        override fun onFail() {
            if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 18312, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
                return
            }
            val findActivity = group.context?.let { it.findActivity() }
            if (findActivity == null || (!findActivity.isFinishing && !findActivity.isDestroyed)) {
                group.removeView(view)
            }
        }
    }

    /**
     * Used by playPagWithElements and behaves the same as PagViewRemovalListener.
     */
    class PagDynamicRemovalListener(val group: ViewGroup, val view: MomoPagAudioViewV2): MomoPAGViewV2.OnPAGViewAnimationListener{
        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }

        override fun onStart() {}

        override fun onEnd() {
            if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 18313, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
                return
            }
            VLog.error("PAGPlay", "onEnd")
            val findActivity = group.context?.let { it.findActivity() }
            if (findActivity == null || (!findActivity.isFinishing && !findActivity.isDestroyed)) {
                group.removeView(view)
            }
        }

        override fun onCancel() {
            if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 18314, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
                return
            }
            VLog.error("PAGPlay", "onCancel")
        }

        override fun onFail() {
            if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 18315, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
                return
            }
            val findActivity = group.context?.let { it.findActivity() }
            if (findActivity == null || (!findActivity.isFinishing && !findActivity.isDestroyed)) {
                group.removeView(view)
            }
        }
    }
}
