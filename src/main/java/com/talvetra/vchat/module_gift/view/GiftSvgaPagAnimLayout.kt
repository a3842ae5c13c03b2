/*
 * Plays one SVGA or PAG dynamic effect inside a full-size frame, creating one child view per
 * format on first use and reusing it on later calls. playEffect picks the view from the message
 * type, feeds in the message elements as inserted images, texts or PAG replacements, starts
 * playback and records the effect with RoomStatics. Both players' callbacks pass through two
 * private listener objects into the single public onGiftCommonSvgaPagAnimListener, so the caller
 * sees the same start, finish and error events for either format.
 */
package com.talvetra.vchat.module_gift.view

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.talvetra.svgaplayer.SVGAAnimListenerAdapter
import com.talvetra.svgaplayer.bean.InsertImgBean
import com.talvetra.svgaplayer.bean.InsertTextBean
import com.talvetra.svgaplayer.view.MomoSVGAImageView
import com.talvetra.vchat.app.common.api.response.RoomStaticEffectInfo
import com.talvetra.vchat.app.common.api.response.RoomStaticEffectType
import com.talvetra.vchat.chat.common.util.ColorParser
import com.talvetra.vchat.bb.common.widget.MomoPAGView
import com.talvetra.vchat.bb.common.widget.PAGDynamicEffectElement
import com.talvetra.vchat.bb.common.widget.SvgaViewUtils
import com.talvetra.vchat.roomlink.room.entity.RoomMessage
import com.talvetra.vchat.roomlink.statics.RoomStatics

class GiftSvgaPagAnimLayout(context: Context) : FrameLayout(context) {
    private var svgaImageView: MomoSVGAImageView? = null
    private var pagView: MomoPAGView? = null
    private var resource: String? = null

    /**
     * Returns false for a null message or for a type other than "svga" or "pag"; otherwise it
     * returns true, and the PAG branch reports true whenever its view exists.
     */
    fun playEffect(animInfo: RoomMessage.SvgaDynamicEffect?):Boolean{
        if (animInfo == null) return false
        when(animInfo.type){
            "svga"->{
                // A new view is made when none exists or the old one is no longer a child of this
                // layout; LayoutParams(-1, -1) makes it match this frame in both directions.
                if (svgaImageView == null || svgaImageView?.parent != this) {
                    svgaImageView = MomoSVGAImageView(context)
                    addView(svgaImageView, LayoutParams(-1, -1))
                }else{
                    if (svgaImageView?.visibility != View.VISIBLE) {
                        svgaImageView?.visibility = View.VISIBLE
                    }
                }
                // Clearing first keeps images and texts inserted for a previous effect from
                // carrying over into this one.
                svgaImageView?.clearInsertData()
                svgaImageView?.scaleType = ImageView.ScaleType.CENTER_CROP
                animInfo.elements?.let {
                    if (it.isNotEmpty()) {
                        for (element in it) {
                            // Type 1 elements fill an image slot; any other type becomes text,
                            // where a textSize of 0 means 25 and an unparsable textColor falls
                            // back to -1.
                            if(element.type == 1){
                                svgaImageView?.insertBean(InsertImgBean(element.key, element.value, false))
                            }else{
                                svgaImageView?.insertBean(
                                    InsertTextBean(element.key,
                                        element.value,
                                        if (element.textSize == 0f) 25f else element.textSize,
                                        ColorParser.parseColorSafe(element.textColor,-1),
                                        true,
                                        0,
                                        0))
                            }
                        }
                    }
                }
                // The callbacks read onGiftCommonSvgaPagAnimListener only when they fire, so a
                // listener assigned after this call still receives the events that follow.
                svgaImageView?.startSVGAAnimWithListener(animInfo.resource,1,svgaAnimListener)

                // resource is stored only after playback starts, and the stats entry pairs it with
                // the SVGA type and a fixed label.
                resource = animInfo.resource
                RoomStatics.addEffect(
                    RoomStaticEffectInfo(RoomStaticEffectType.SVGA.getType(), resource,"通用动效")
                )
                return true

            }
            "pag"->{
                if (pagView == null || pagView?.parent != this) {
                    pagView = MomoPAGView(context)
                    addView(pagView, LayoutParams(-1, -1))
                }else{
                    if (pagView?.visibility != View.VISIBLE) {
                        pagView?.visibility = View.VISIBLE
                    }
                }
                pagView?.setScaleMode(1)
                pagView?.setOnPAGViewAnimationListener(pagAnimListener)


                val elementsList = ArrayList<PAGDynamicEffectElement>()
                animInfo.elements?.let { list->
                    if (list.isNotEmpty()) {
                        for (element in list) {
                            // elements with an unparsable key are skipped
                            try {
                                // A null element contributes key 0, an empty value and type 1; a
                                // key such as "3" becomes 3, while "logo" throws here.
                                elementsList.add(PAGDynamicEffectElement((element?.key ?: 0).toString().toInt(), element?.value ?: "", element?.type ?: 1, 1))

                            } catch (e: Throwable) {

                            }

                        }
                    }
                }

                resource = animInfo.resource
                RoomStatics.addEffect(
                    RoomStaticEffectInfo(RoomStaticEffectType.PAG.getType(), resource,"通用动效")
                )
                // play receives the collected replacements, but the true returned here does not
                // depend on anything play reports.
                return pagView?.let { it.play(animInfo.resource, elementsList, 1); true } ?:false

            }
        }
        return false
    }

    private val svgaAnimListener = object : SVGAAnimListenerAdapter(){
        override fun onFinished() {
            onGiftCommonSvgaPagAnimListener?.onFinished()
        }

        override fun onStart() {
            onGiftCommonSvgaPagAnimListener?.onStart()
        }

        // The error message is discarded; the caller only learns that an error happened.
        override fun loadResError(msg: String) {
            onGiftCommonSvgaPagAnimListener?.onError()
        }
    }

    private val pagAnimListener = object : MomoPAGView.OnPAGViewAnimationListener{
        override fun onAnimationStart() {
            onGiftCommonSvgaPagAnimListener?.onStart()
        }

        override fun onAnimationEnd() {
            onGiftCommonSvgaPagAnimListener?.onFinished()
        }

        override fun onAnimationFail() {
            onGiftCommonSvgaPagAnimListener?.onError()
        }

    }

    override fun onDetachedFromWindow() {
        // Each player is stopped only while it is visible, and the SVGA view is also released
        // through SvgaViewUtils before the frame finishes detaching.
        if(pagView?.visibility == View.VISIBLE){
            pagView?.stop()
        }
        val svgaView = svgaImageView
        if(svgaView != null && svgaView.visibility == View.VISIBLE){
            SvgaViewUtils.stopAllAnimations(svgaView)
            SvgaViewUtils.releaseViews(svgaView)
        }
        super.onDetachedFromWindow()
    }

    /**
     * Format-neutral callbacks; onError covers both SVGA resource load failures and PAG animation
     * failures.
     */
    interface GiftCommonSvgaPagAnimListener{
        fun onStart()
        fun onFinished()
        fun onError()
    }

    var onGiftCommonSvgaPagAnimListener: GiftCommonSvgaPagAnimListener? = null
}
