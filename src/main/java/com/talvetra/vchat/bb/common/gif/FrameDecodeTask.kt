/*
 * Turns a source GIF into a smaller GIF file on a worker thread. run parses the header, decodes
 * every frame downscaled by a power-of-two sample size, keeps the frames GifFrameSource allows,
 * then writes them to options.output with GifEncoder. sampledWidth and sampledHeight are set while
 * the decoder is built and read later when the encoder is sized, so that order must hold. Any
 * exception along the way goes to callback.onError instead of onFinish.
 */
package com.talvetra.vchat.bb.common.gif

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.Glide
import com.bumptech.glide.gifdecoder.StandardGifDecoder
import com.bumptech.glide.load.resource.gif.GifBitmapProvider
import com.talvetra.vchat.bb.common.gif.app.GifEncoder
import java.nio.ByteBuffer
import kotlin.math.ln
import kotlin.math.max
import kotlin.math.min

class FrameDecodeTask(
    private val context: Context?,
    private val options: DecodeOptions
) : Runnable {

    private var sampledWidth = 0
    private var sampledHeight = 0

    override fun run() {
        options.callback?.onStart()
        try {
            val gifReader = GifReader()
            // A null source throws here and is reported through onError like any other failure.
            val gifHeader = gifReader.parseHeader(options.source!!)
            val allFrames = readAllFrames(
                    newGifDecoder(gifReader.decodeHeader, gifReader.data, gifHeader)
            )
            val selectedFrames = selectFrames(
                    GifFrameSource(gifHeader.frames, options.frameRate), gifHeader.frameCount, allFrames
            )

            val encoder = createEncoder()
            saveGif(encoder, selectedFrames)
        } catch (e: Exception) {
            options.callback?.onError(e)
        }
    }

    private fun newGifDecoder(header: com.talvetra.vchat.bb.common.gif.GifHeader, data: ByteBuffer, gifHeader: GifHeader): StandardGifDecoder {
        if (context == null) {
            throw IllegalArgumentException("Context can not be null.")
        }
        val sampleSize = calculateInSampleSize(gifHeader.width,  gifHeader.height,
            options.targetWidth, options.targetHeight)

        val gifDecoder = StandardGifDecoder(GifBitmapProvider(Glide.get(context).bitmapPool))
        gifDecoder.setData(header, data, sampleSize)
        return gifDecoder
    }

    /**
     * Takes the smaller of the two scales so the result fits both targets, e.g. raw 400x300 and
     * target 100x100 give scale 0.25, sampled 100x75, ratios 4 and 4, so sample size 4. If a
     * sampled side rounds to 0, the integer division throws.
     */
    private fun calculateInSampleSize(rawWidth: Int, rawHeight: Int, reqWidth: Int,
                                      reqHeight: Int): Int {
        val widthScale = reqWidth.toFloat() / rawWidth
        val heightScale = reqHeight.toFloat() / rawHeight
        val scale = min(widthScale, heightScale)
        sampledWidth = (scale * rawWidth).toDouble().roundHalfUp()
        sampledHeight = (scale * rawHeight).toDouble().roundHalfUp()

        return max(1, Integer.highestOneBit(
                max(rawWidth / sampledWidth, rawHeight / sampledHeight)))
    }

    /**
     * advance must come before nextFrame for each index; frames that decode to null are skipped,
     * so the list can be shorter than frameCount.
     */
    private fun readAllFrames(gifDecoder: StandardGifDecoder): List<Bitmap?> {
        val list = mutableListOf<Bitmap?>()
        for (i in 0 until gifDecoder.frameCount) {
            gifDecoder.advance()
            val nextFrame = gifDecoder.nextFrame
            if (nextFrame != null) {
                list.add(nextFrame)
            }
        }
        return list
    }

    /**
     * isKeepingFrames is asked once per frame index, and allFrames must hold at least frameCount
     * entries or the lookup throws.
     */
    private fun selectFrames(frameSource: GifFrameSource, frameCount: Int, allFrames: List<Bitmap?>): List<Bitmap?> {
        val selectedFrames = mutableListOf<Bitmap?>()
        for (i in 0 until frameCount) {
            val bitmap = if (frameSource.isKeepingFrames()) {
                allFrames[i]
            } else {
                null
            }
            if (bitmap != null) {
                selectedFrames.add(bitmap)
            }
        }
        return selectedFrames
    }

    private fun createEncoder(): GifEncoder {
        val encoder = GifEncoder()
        // Roughly log2(maxSize) minus one, e.g. maxSize 1024 gives about 9; toInt truncates toward
        // zero.
        val quality = (ln(options.maxSize.toDouble()) / ln(2.0)).toInt() - 1
        encoder.setQuality(quality)
        encoder.setSize(sampledWidth, sampledHeight)
        encoder.setFrameRate(options.frameRate.toFloat())
        encoder.setRepeat(0)
        return encoder
    }

    /**
     * start opens the output path before any frame is added, and onFinish fires only after finish
     * returns.
     */
    private fun saveGif(encoder: GifEncoder, frames: List<Bitmap?>) {
        encoder.start(options.output?.path!!)
        for (bitmap in frames) {
            encoder.addFrame(bitmap)
        }
        encoder.finish()
        options.callback?.onFinish()
    }

    // Rounds half up to the nearest integer
    private fun Double.roundHalfUp(): Int = (this + 0.5).toInt()

}
