/*
 * Shows custom-gift SVGA banners one at a time in an overlay covering the activity's content view.
 * show() records the activity, registers this singleton as its lifecycle observer, queues the bean
 * and, when nothing is playing, inflates the overlay if needed and starts the queue.
 * playNextNotice() takes the head bean, fills its image and text slots, adds a click area and
 * starts the animation. The listener's finish or load-error callback clears isPlaying and pulls
 * the next bean. All state lives in this object and is shared by every caller; destroy, and pause
 * when clearOnPause is set, empty the queue and detach the overlay.
 */
package com.talvetra.vchat.chat.common.util

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.talvetra.svgaplayer.SVGAAnimListenerAdapter
import com.talvetra.svgaplayer.bean.InsertImgBean
import com.talvetra.svgaplayer.bean.InsertTextBean
import com.talvetra.svgaplayer.listener.SVGAClickAreaListener
import com.talvetra.svgaplayer.view.MomoSVGAImageView
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.app.common.R
import com.talvetra.vchat.bb.common.dialog.CommonConfirmDialog
import com.talvetra.vchat.bb.common.entity.CustomGiftSvgaBean
import com.talvetra.vchat.biz.common.route.SchemeParams
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.bb.common.widget.SvgaViewUtils
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.util.TextFormatUtils
import java.util.LinkedList

object CustomGiftTopFloatNoticeUtils: LifecycleObserver {
    /**
     * Pending banners in arrival order: show() adds them at the tail and playNextNotice() takes
     * them from the head.
     */
    private val beanQueue = LinkedList<CustomGiftSvgaBean>()

    /**
     * True from the moment a bean is taken until its animation finishes or fails to load; show()
     * only starts the queue while this is false.
     */
    private var isPlaying = false
    private var svgaImageView: MomoSVGAImageView? = null
    private var floatView: View? = null
    /**
     * Host of the overlay; the click listeners also read it when navigating. It is nulled on
     * destroy or on a clearing pause.
     */
    private var activity: FragmentActivity? = null
    /**
     * When true, pausing the host drops the queued banners and removes the overlay.
     */
    private var clearOnPause = true
    private var currentBean: CustomGiftSvgaBean? = null

    // Height scaled from a 750-wide design to the screen width
    private val svgaHeight: Int =
        DeviceInfo.getScreenWidth() * 530 / 750

    /**
     * Drives the queue. On finish it hides the overlay and clears the inserted slots and image so
     * the next bean starts blank, then plays the next bean. On a load error it moves straight to
     * the next bean and leaves the overlay's visibility unchanged.
     */
    private class SvgaAnimListener : SVGAAnimListenerAdapter() {
        override fun onFinished() {
            VLog.info("RoomStarFullScreenAnim", "svga onFinished")
            floatView?.visibility = View.GONE
            svgaImageView?.clearInsertData()
            svgaImageView?.setImageDrawable(null)
            isPlaying = false
            resumeQueue()
        }

        override fun onLoadSuccess() {
            super.onLoadSuccess()
            VLog.info("RoomStarFullScreenAnim", "svga onLoadSuccess")
        }

        override fun onStart() {
            super.onStart()
            // Visibility is set here rather than in playNextNotice, so the overlay appears when
            // playback starts.
            floatView?.visibility = View.VISIBLE
            VLog.info("RoomStarFullScreenAnim", "svga onStart")
        }

        override fun loadResError(msg: String) {
            VLog.info("RoomStarFullScreenAnim", "svga loadResError")
            isPlaying = false
            resumeQueue()
        }
    }

    private val svgaAnimListener = SvgaAnimListener()

    /**
     * Looked up on each call, so it uses whichever activity is stored at that moment.
     */
    private fun contentContainer(activity: FragmentActivity?): ViewGroup? =
        activity?.findViewById<ViewGroup>(android.R.id.content)

    /**
     * Handles a tap on the bean's gotoKey area. It navigates only when the helper service reports
     * gotoUrl as a valid scheme, and it logs the click either way.
     */
    private class ClickAreaListener(private val bean: CustomGiftSvgaBean) : SVGAClickAreaListener {
        // Runs after the user confirms. It adds memberExitDialog=0 to the link and, for the
        // secret_shop_page flutter page with no innersource, tags it with room_banner before
        // navigating.
        private class ConfirmClickListener(private val bean: CustomGiftSvgaBean):CommonConfirmDialog.ClickListener{
            override fun onClick(view: View) {
                var gotoUrl: String? = bean.gotoUrl
                gotoUrl = SchemeParams.putParam(gotoUrl, "memberExitDialog", "0")
                if ("secret_shop_page" == SchemeParams.getFlutterPageName(gotoUrl) &&
                    TextUtils.isEmpty(SchemeParams.getParam(gotoUrl, "innersource"))) {
                    gotoUrl = SchemeParams.putParam(gotoUrl, "innersource", "room_banner")
                }
                // activity is read from the object at tap time, not when the banner was queued.
                ServiceManager.gotoHelperService?.gotoPage(activity, gotoUrl)
            }
        }

        override fun onClick(clickKey: String) {
            if (ServiceManager.gotoHelperService?.isGotoSchemeValid(bean.gotoUrl) == true) {
                val manager = activity?.supportFragmentManager
                // Ask before leaving when the member list is shown and the banner leads to a room
                if(manager != null
                    && ServiceManager.roomMembersHelperService?.isSelfOnMic() == true
                    && !SchemeParams.getJoinRoomId(bean.gotoKey).isNullOrEmpty()){
                    // Reached only when the user is on mic and gotoKey carries a join-room id;
                    // navigation then waits for the dialog's confirm button.
                    CommonConfirmDialog.showAndGetTag(manager,"floatingTopBannerConfirmDialogTag","","是否确认跳转至横幅房间",null,ConfirmClickListener(bean))
                }else{
                    ServiceManager.gotoHelperService?.gotoPage(activity, bean.gotoUrl)
                }
            }
            ServiceManager.statLogService?.logCustomizedGiftsAnnounceClick()
        }
    }

    /**
     * removeObserver comes first so the singleton is not registered twice on the same lifecycle,
     * and any exception from it is ignored. A call made while a banner is playing only queues the
     * bean, but its activity and clearOnPause replace the earlier ones.
     */
    @JvmStatic
    fun show(activity: FragmentActivity, clearOnPause: Boolean, bean: CustomGiftSvgaBean) {
        this.activity = activity
        this.clearOnPause = clearOnPause
        try {
            activity.lifecycle.removeObserver(this)
        } catch (e: Throwable) {
        }
        activity.lifecycle.addObserver(this)
        this.beanQueue.offer(bean)
        if (!isPlaying) {
            attachFloatView(activity)
        }
    }

    /**
     * The overlay is inflated only when floatView is null, which means on first use or after
     * destroy or a clearing pause. It is inflated without attaching, then added with MATCH_PARENT
     * params so it covers the whole content area.
     */
    private fun attachFloatView(activity: FragmentActivity) {
        if (floatView == null) {
            floatView = activity.layoutInflater.inflate(
                R.layout.bbc_custom_gift_float_public_notice_layout, contentContainer(activity),
                false
            )
            val layoutParams: FrameLayout.LayoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            contentContainer(activity)?.addView(floatView, layoutParams)
            svgaImageView = floatView?.findViewById(R.id.svga_custom_gift_image)
            val svgaLayoutParams = svgaImageView?.layoutParams
            // Example: a 1080 px wide screen gives 1080*530/750 = 763 px after integer division.
            svgaLayoutParams?.height = svgaHeight
            svgaImageView?.layoutParams = svgaLayoutParams
        }
        playNextNotice()
    }

    private fun playNextNotice() {
        // A detached view means the host page is gone, so drop whatever is pending
        if (svgaImageView != null) {
            // svgaImageView is not reset on pause or destroy, so it can still point at the view
            // removed with the old overlay.
            if (!svgaImageView!!.isAttachedToWindow) {
                isPlaying = false
                beanQueue.clear()
            }
        }
        if (beanQueue.size > 0) {
            // A non-svga bean is skipped and the next queued bean is tried.
            val bean = beanQueue.pollFirst() ?: return
            isPlaying = true
            if (bean.type == "svga") {
                currentBean = bean
                // Removes slots left by the previous bean before this bean's slots are inserted.
                svgaImageView?.clearInsertData()
                bean.elements?.apply {
                    if (!isNullOrEmpty()) {
                        forEach {
                            // Elements missing a key or value are skipped. Type 1 fills an image
                            // slot with the value; any other type fills a text slot.
                            if (!TextFormatUtils.isNullOrEmpty(it.value)  && !TextFormatUtils.isNullOrEmpty(it.key)) {
                                if (it.type == 1) {
                                    svgaImageView?.insertBean(
                                        InsertImgBean(it.key!!, it.value!!, true)
                                    )
                                } else {
                                    // A text size of 0 falls back to 25, and Color.WHITE is passed
                                    // to parseColorSafe as the fallback color.
                                    svgaImageView?.insertBean(
                                        InsertTextBean(
                                            it.key!!,
                                            it.value!!,
                                            if(it.textSize == 0f) 25f else it.textSize,
                                            ColorParser.parseColorSafe(it.textColor, Color.WHITE),
                                            true,
                                            0,
                                            1
                                        )
                                    )
                                }
                            }
                        }
                    }
                }
                svgaImageView?.insertClickArea(bean.gotoKey, ClickAreaListener(bean))
                // The queue advances only through svgaAnimListener's finish or load-error
                // callbacks.
                svgaImageView?.startSVGAAnimWithListener(
                    bean.resource,
                    1,
                    svgaAnimListener
                )
                // The show log receives "2" when the banner has no gotoUrl and "1" otherwise.
                ServiceManager.statLogService?.logCustomizedGiftsAnnounceShow(if (TextFormatUtils.isNullOrEmpty(bean.gotoUrl)) "2" else "1")
            } else {
                // Each recursive call consumes one bean, so a run of non-svga beans recurses at
                // most as deep as the queue is long.
                isPlaying = false
                playNextNotice()
            }

        } else {
            // With the queue empty, playback stays idle until the next show().
            isPlaying = false
        }
    }

    private fun resumeQueue() {
        playNextNotice()
    }

    /**
     * Stops the animation, drops the queue and detaches the overlay, so the next show() inflates a
     * new overlay.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        SvgaViewUtils.stopAllAnimations(svgaImageView)
        beanQueue.clear()
        contentContainer(activity)?.removeView(floatView)
        floatView = null
        activity = null
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        // When clearOnPause is false, the queue and overlay survive the pause and keep playing.
        if (clearOnPause) {
            beanQueue.clear()
            contentContainer(activity)?.removeView(floatView)
            floatView = null
            activity = null
        }
    }
}
