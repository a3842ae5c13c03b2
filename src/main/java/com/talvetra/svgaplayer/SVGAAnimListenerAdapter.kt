/*
 * Gives empty default bodies for every SVGACallback event and for load hooks, so subclasses
 * override only the events they need.
 */
package com.talvetra.svgaplayer

import com.talvetra.svgaplayer.listener.SVGACallback

/**
 * des：回调接口
 */
abstract class SVGAAnimListenerAdapter : SVGACallback {
    override fun onFinished() {
    }

    override fun onRepeat() {
    }

    override fun onPause() {
    }

    override fun onStart() {
    }

    /**
     * Forwards to the no-argument form, so overriding either one receives the event.
     */
    open fun onLoadSuccess(videoItem: SVGAVideoEntity) {
        onLoadSuccess()
    }

    open fun onLoadSuccess() {
    }

    open fun loadResError(msg: String) {

    }

    override fun onStep(frame: Int, percentage: Double) {

    }
}
