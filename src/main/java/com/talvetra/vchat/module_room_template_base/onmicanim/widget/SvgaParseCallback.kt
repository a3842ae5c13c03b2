/*
 * Wraps the parsed SVGA entity in a drawable, sets it on the assigned view and starts playback;
 * parse errors are ignored.
 */
package com.talvetra.vchat.module_room_template_base.onmicanim.widget

import com.talvetra.svgaplayer.SVGADrawable
import com.talvetra.svgaplayer.SVGAParser
import com.talvetra.svgaplayer.SVGAVideoEntity
import com.talvetra.svgaplayer.view.MomoSVGAImageView

internal class SvgaParseCallback : SVGAParser.ParseCompletion {
    var svgaView: MomoSVGAImageView? = null
    override fun onComplete(videoItem: SVGAVideoEntity) {
        val drawable = SVGADrawable(videoItem)
        svgaView?.setImageDrawable(drawable)
        svgaView?.startAnimation()
        // Released after one use, so a later completion leaves the view untouched.
        svgaView = null
    }

    override fun onError(errorMsg: String) {
    }
}
