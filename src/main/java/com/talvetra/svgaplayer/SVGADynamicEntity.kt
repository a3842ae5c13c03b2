package com.talvetra.svgaplayer

import android.graphics.Bitmap
import android.text.TextPaint

/**
 * Runtime replacements for an animation's images and texts, keyed by the sprite's image key: an
 * image drawn instead of the sprite's own, a text (with its paint and alignment, see
 * [com.talvetra.svgaplayer.bean.InsertTextBean]) drawn over the sprite, and sprites to hide.
 */
class SVGADynamicEntity {
    val dynamicImages: MutableMap<String, Bitmap> = HashMap()
    val dynamicTexts: MutableMap<String, String> = HashMap()
    val dynamicTextPaints: MutableMap<String, TextPaint> = HashMap()
    val dynamicTextAligns: MutableMap<String, Int> = HashMap()
    val dynamicHidden: MutableMap<String, Boolean> = HashMap()

    fun setDynamicImage(bitmap: Bitmap, forKey: String) {
        dynamicImages[forKey] = bitmap
    }

    /**
     * The text, its paint and its alignment go into three maps under the same key, so replacing or
     * removing one key has to touch all three.
     */
    fun setDynamicText(text: String, textPaint: TextPaint, alignType: Int, forKey: String) {
        dynamicTexts[forKey] = text
        dynamicTextPaints[forKey] = textPaint
        dynamicTextAligns[forKey] = alignType
    }

    /**
     * Empties every map, the hidden sprites included; there is no way to drop a single key here.
     */
    fun clearDynamicObjects() {
        dynamicImages.clear()
        dynamicTexts.clear()
        dynamicTextPaints.clear()
        dynamicTextAligns.clear()
        dynamicHidden.clear()
    }
}
