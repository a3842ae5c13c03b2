/*
 * Hides the SVGA view once its animation finishes, after the base listener's own finish handling
 * has run.
 */
package com.talvetra.vchat.module_room.blinddate.ui

import android.view.View
import com.talvetra.svgaplayer.SVGAAnimListenerAdapter
import com.talvetra.svgaplayer.view.MomoSVGAImageView

class AnimationEndHider(private val svgaView: MomoSVGAImageView) : SVGAAnimListenerAdapter() {
    override fun onFinished() {
        super.onFinished()
        svgaView.visibility = View.GONE
    }
}
