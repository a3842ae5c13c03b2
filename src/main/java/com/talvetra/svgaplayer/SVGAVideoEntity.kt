package com.talvetra.svgaplayer

import android.graphics.Bitmap

/**
 * A parsed SVGA animation: its frame rate, frame count, canvas size, its sprites (one layer each,
 * with a state per frame) and the images the sprites draw, keyed by image key.
 */
class SVGAVideoEntity(
    val fps: Int = 20,
    val frames: Int = 0,
    val videoWidth: Double = 0.0,
    val videoHeight: Double = 0.0,
    val sprites: List<SVGAVideoSpriteEntity> = emptyList(),
    val images: Map<String, Bitmap> = emptyMap()
)
