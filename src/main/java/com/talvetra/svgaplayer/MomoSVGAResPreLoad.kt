/*
 * Keeps one lazily created instance that forwards SVGA resource preload requests to the load
 * adapter held in SVGAAdapterContainer, passing false, the URL and the caller's callback.
 */
package com.talvetra.svgaplayer

import android.text.TextUtils
import com.talvetra.svgaplayer.adapter.SVGAResLoadAdapter
import com.talvetra.svgaplayer.adaptercallback.SVGAResLoadCallBack
import com.talvetra.svgaplayer.setting.SVGAAdapterContainer

class MomoSVGAResPreLoad private constructor() {
    //===================单例start===================
    companion object {
        private var instance: MomoSVGAResPreLoad? = null

        private fun setInstance(load: MomoSVGAResPreLoad) {
            this.instance = load
        }

        /**
         * 懒加载方式实现单例
         */
        private fun getInstance(): MomoSVGAResPreLoad? {
            if (instance == null) {
                instance = MomoSVGAResPreLoad()
            }
            return instance
        }

        fun get(): MomoSVGAResPreLoad = getInstance()!!

    }
    //===================单例end=================

    fun loadRes(resUrl: String, load: SVGAResLoadCallBack?) {
        // An empty URL returns here, so the callback is never invoked.
        if (TextUtils.isEmpty(resUrl)) {
            return
        }
        val loader: SVGAResLoadAdapter? = SVGAAdapterContainer.mSVGAResLoadAdapter
        // With no adapter registered the request is dropped and the callback never fires.
        loader?.loadSVGARes(false, resUrl, load)
    }
}
