package com.talvetra.svgaplayer

/**
 * A parsed SVGA animation: its frame rate, frame count, canvas size and sprites. The SVGA renderer is
 * not part of this tree; this holds the parsed data the app reads.
 */
class SVGAVideoEntity(
    val fps: Int = 20,
    val frames: Int = 0,
    val videoWidth: Double = 0.0,
    val videoHeight: Double = 0.0,
    val sprites: List<Any> = emptyList()
)
