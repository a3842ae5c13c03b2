/*
 * An SVGA listener that hides the gift view when playback finishes, after the adapter's own finish
 * handling.
 */
package com.talvetra.vchat.module_room.ui

import com.talvetra.svgaplayer.SVGAAnimListenerAdapter
import com.talvetra.svgaplayer.view.MomoSVGAImageView
import android.view.View

class HideOnFinishListener(val giftSvgaView: MomoSVGAImageView) : SVGAAnimListenerAdapter() {
    override fun onFinished() {
        super.onFinished()
        giftSvgaView.visibility = View.GONE
    }
}
