/*
 * Cleans up after an SVGA on-mic animation finishes. It drops the matching holder from the shared
 * list and detaches the view from its parent. Unless the hosting activity is finishing or
 * destroyed, it also returns the view to the layout for reuse. All four fields must be assigned
 * before playback ends; the other listener callbacks do nothing.
 */
package com.talvetra.vchat.module_room_template_base.onmicanim.widget

import android.app.Activity
import android.view.ViewGroup
import com.talvetra.svgaplayer.SVGAAnimListenerAdapter
import com.talvetra.svgaplayer.view.MomoSVGAImageView
import com.talvetra.vchat.framework.log.VLog

internal class MicAnimCallback : SVGAAnimListenerAdapter() {
    var svgaView: MomoSVGAImageView? = null
    var parentView: ViewGroup? = null
    var layout: RoomOnMicAnimLayout? = null
    var items: MutableList<OnMicAnimHolder>? = null
    override fun onStart() {}
    override fun onPause() {}
    override fun onRepeat() {}
    override fun onStep(frame: Int, percentage: Double) {}
    override fun onFinished() {
        // Only the first holder whose view equals this callback's view is removed; when none
        // matches, the list is left as is.
        items?.firstOrNull { it.svgaView == svgaView }?.let {
            items?.remove(it)
            VLog.info(
                "TestGridMicAnim",
                "animating size=${items?.size}"
            )
        }
        svgaView?.apply {
            // skip detaching and recycling once the hosting activity is going away
            if ((context as? Activity)?.isFinishing != true && (context as? Activity)?.isDestroyed != true) {
                parentView?.removeView(this)
                layout?.recycleSvgaImageView(this)
            }
        }
        // Clearing these means a repeated finish call cannot detach or recycle the view again;
        // items is kept.
        svgaView = null
        parentView = null
        layout = null
    }
}
