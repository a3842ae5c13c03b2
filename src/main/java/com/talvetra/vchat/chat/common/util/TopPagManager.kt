/*
 * Shows a pair of PAG animations for a DiamondAddEvent inside a ConstraintLayout that is inflated
 * once from a ViewStub and cached in pagContainer. Each show call adds a large view scaled to the
 * screen width and a 150dp view, records both in pagList and starts them. When one ends it leaves
 * the container and the list, and the container is hidden once the list is empty. clear stops the
 * views still playing, empties the list and drops the cached container.
 */
package com.talvetra.vchat.chat.common.util

import android.text.TextUtils
import android.view.View
import android.view.ViewStub
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.bb.common.dimen.DisplayUtils2
import com.talvetra.vchat.bb.common.entity.DiamondAddEvent
import com.talvetra.vchat.bb.common.widget.MomoPAGViewV2
import com.talvetra.vchat.bb.common.widget.MomoPagAudioViewV2

object TopPagManager {
    /**
     * Views still running; hideContainerIfEmpty hides the container only when this list is empty.
     */
    private val pagList = ArrayList<MomoPagAudioViewV2>()

    /**
     * Computed once, when the object is first used. For a 1080-pixel-wide screen the width is
     * 1458, the height about 2430 and the start offset 364 (364.5 truncated).
     */
    private val pagHeight = (DeviceInfo.getScreenWidth() * 1.6666666f * 1.35f).toInt()
    private val pagWidth = (DeviceInfo.getScreenWidth() * 1.35f).toInt()
    private val pagMarginStart = (DeviceInfo.getScreenWidth() * 0.3375f).toInt()
    private var pagContainer: ConstraintLayout? = null

    fun show(mRoomTop1PagViewStub: ViewStub, event: DiamondAddEvent?) {
        if (event == null) {
            return
        }
        if (TextUtils.isEmpty(event.pagUrl) || TextUtils.isEmpty(event.pagTopUrl)) {
            return
        }
        // Both offsets are in dp before dpToPx: with topMargin 500 the large view sits at 97dp and
        // the small one at 472dp; with a topMargin below 403 the first offset turns negative.
        addPagViews(mRoomTop1PagViewStub, event, event.topMargin - 403f, event.topMargin - 28f)
    }

    private fun addPagViews(
        stub: ViewStub?,
        event: DiamondAddEvent,
        firstTopMargin: Float,
        secondTopMargin: Float
    ) {
        // Inflated only on first use; later calls reuse it until clear resets the reference.
        if (pagContainer == null) {
            pagContainer = stub?.inflate() as ConstraintLayout
        }
        val container = pagContainer ?: return
        val context = container.context

        val pagView = MomoPagAudioViewV2(context)
        val params =
            ConstraintLayout.LayoutParams(pagWidth, pagHeight).apply {
                startToStart = ConstraintSet.PARENT_ID
                topToTop = ConstraintSet.PARENT_ID
                // The negative margin shifts the oversized view left, past the container's start
                // edge.
                marginStart = -pagMarginStart
                topMargin = DisplayUtils2.dpToPx(firstTopMargin, context).toInt()
            }
        pagView.layoutParams = params
        pagContainer?.addView(pagView)
        pagList.add(pagView)
        pagView.stop()
        pagContainer?.visibility = View.VISIBLE
        pagView.prepare()
        pagView.setOnPAGViewAnimationListener(object : MomoPAGViewV2.OnPAGViewAnimationListener {
            override fun onStart() {}

            override fun onEnd() {
                removePagView(pagView)
                hideContainerIfEmpty()
            }

            override fun onCancel() {}

            override fun onFail() {}

        })
        pagView.play(event.pagUrl, null, 1)


        val topPagView = MomoPagAudioViewV2(context)
        val sizeW = DisplayUtils2.dpToPx(150f, context).toInt()
        val sizeH = DisplayUtils2.dpToPx(150f, context).toInt()

        val topParams =
            ConstraintLayout.LayoutParams(sizeW, sizeH).apply {
                startToStart = ConstraintSet.PARENT_ID
                topToTop = ConstraintSet.PARENT_ID
                marginStart = DisplayUtils2.dpToPx(60f, context).toInt()
                topMargin = DisplayUtils2.dpToPx(secondTopMargin, context).toInt()
            }
        topPagView.layoutParams = topParams
        pagContainer?.addView(topPagView)
        pagList.add(topPagView)
        topPagView.stop()
        pagContainer?.visibility = View.VISIBLE
        topPagView.prepare()
        topPagView.setOnPAGViewAnimationListener(object : MomoPAGViewV2.OnPAGViewAnimationListener {
            override fun onStart() {}

            override fun onEnd() {
                removePagView(topPagView)
                hideContainerIfEmpty()
            }

            override fun onCancel() {}

            override fun onFail() {}
        })
        topPagView.play(event.pagTopUrl, null, 1)
    }

    /**
     * The break is needed: removing from an ArrayList while its for-each iterator continues would
     * throw ConcurrentModificationException.
     */
    private fun removePagView(v: MomoPagAudioViewV2) {
        pagContainer?.removeView(v)
        for (pag in pagList) {
            if (v == pag) {
                pagList.remove(pag)
                break
            }
        }
    }

    private fun hideContainerIfEmpty() {
        if (pagList.isEmpty()) {
            pagContainer?.visibility = View.GONE
        }
    }

    /**
     * Playing views are stopped but not removed from the container; only the list and the
     * container reference are reset.
     */
    fun clear() {
        if (pagList.isNotEmpty()) {
            for (i in (pagList.size - 1) downTo 0) {
                val v = pagList[i]
                if (v.isPlaying) {
                    v.stop()
                }
            }
            pagList.clear()
        }
        pagContainer = null
    }
}
