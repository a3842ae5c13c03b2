package com.talvetra.svgaplayer

/**
 * Runtime replacements for an animation's images and texts, keyed by the sprite's image key.
 */
class SVGADynamicEntity {
    val dynamicImages: MutableMap<String, android.graphics.Bitmap> = HashMap()
    val dynamicTexts: MutableMap<String, String> = HashMap()
    val dynamicHidden: MutableMap<String, Boolean> = HashMap()

    fun clearDynamicObjects() {
        dynamicImages.clear()
        dynamicTexts.clear()
        dynamicHidden.clear()
    }
}
