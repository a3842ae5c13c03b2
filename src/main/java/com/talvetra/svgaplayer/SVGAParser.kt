package com.talvetra.svgaplayer

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import com.google.protobuf.CodedInputStream
import com.talvetra.svgaplayer.setting.SVGAAdapterContainer
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.util.concurrent.Executors
import java.util.zip.Inflater
import java.util.zip.ZipInputStream

/**
 * Reads SVGA 2 files: a zlib-deflated protobuf MovieEntity (or a zip holding movie.binary and its
 * images). Work runs on the app's [com.talvetra.svgaplayer.adapter.SVGAThreadAdapter] when one is
 * set (else on a worker thread of its own); the result comes back on the main thread.
 */
class SVGAParser(context: Context?) {
    /**
     * Keeps the application context when there is one, so queued work holds that rather than the
     * caller's context. It falls back to the given context if applicationContext is null.
     */
    private val context: Context? = context?.applicationContext ?: context

    interface ParseCompletion {
        fun onComplete(videoItem: SVGAVideoEntity)

        fun onError(errorMsg: String)
    }

    /** Decodes the SVGA file at this local path; tasks run under [tag] so they can be cancelled. */
    @JvmOverloads
    fun parseFile(path: String, callback: ParseCompletion?, tag: Any? = null) {
        // The whole file is read into memory. A missing or unreadable file throws inside the task
        // and reaches onError.
        execute(tag, callback) { decode(File(path).readBytes()) }
    }

    /** Decodes the SVGA file of this name from the app's assets. */
    @JvmOverloads
    fun decodeFromAssets(name: String, callback: ParseCompletion?, tag: Any? = null) {
        val ctx = context
        if (ctx == null) {
            callback?.onError("no context to open asset $name")
            return
        }
        // use closes the asset stream even when decoding throws.
        execute(tag, callback) { ctx.assets.open(name).use { decode(it.readBytes()) } }
    }

    /**
     * Runs task off the caller's thread and turns any Throwable into onError with its toString
     * text. Both outcomes are posted to the main thread, and a null callback just drops them.
     */
    private fun execute(tag: Any?, callback: ParseCompletion?, task: () -> SVGAVideoEntity) {
        val job = Runnable {
            var result: SVGAVideoEntity? = null
            var error: String? = null
            try {
                result = task()
            } catch (e: Throwable) {
                error = e.toString()
            }
            val entity = result
            // Exactly one of result and error gets set, so the empty fallback only satisfies the
            // type.
            val message = error ?: ""
            MAIN.post {
                if (entity != null) callback?.onComplete(entity) else callback?.onError(message)
            }
        }
        val adapter = SVGAAdapterContainer.mSVGAThreadAdapter
        // With no tag the parser itself is the tag, so cancelTaskByTag reaches only tasks posted
        // with that same object. Without an adapter, every parse runs on one shared thread, one at
        // a time.
        if (adapter != null) adapter.executeTaskByTag(tag ?: this, job) else WORKER.execute(job)
    }

    companion object {
        private val MAIN = Handler(Looper.getMainLooper())
        /**
         * Daemon, so a parse still queued never keeps the process from exiting.
         */
        private val WORKER = Executors.newSingleThreadExecutor { r -> Thread(r, "svga-parser").apply { isDaemon = true } }

        /** Decodes the bytes of an SVGA 2 file. */
        @JvmStatic
        @Throws(IOException::class)
        fun decode(bytes: ByteArray): SVGAVideoEntity {
            // Zip archives start with "PK". Anything else is taken as raw zlib data.
            if (bytes.size > 4 && bytes[0] == 'P'.code.toByte() && bytes[1] == 'K'.code.toByte()) {
                val entries = HashMap<String, ByteArray>()
                ZipInputStream(ByteArrayInputStream(bytes)).use { zip ->
                    var entry = zip.nextEntry
                    while (entry != null) {
                        // Folder names are cut off, so "a/img.png" and "b/img.png" collide and the
                        // later entry wins.
                        if (!entry.isDirectory) entries[entry.name.substringAfterLast('/')] = zip.readBytes()
                        entry = zip.nextEntry
                    }
                }
                // An archive with only movie.spec is SVGA 1 and is refused with its own message.
                val binary = entries["movie.binary"]
                    ?: throw IOException(if (entries.containsKey("movie.spec")) "SVGA 1 (movie.spec) files are not read" else "no movie in the archive")
                return decodeMovie(binary, entries)
            }
            val inflater = Inflater()
            // Four times the input is only a first size guess; the stream grows as needed.
            val out = ByteArrayOutputStream(bytes.size * 4)
            try {
                inflater.setInput(bytes)
                val buffer = ByteArray(16 * 1024)
                while (!inflater.finished()) {
                    val count = inflater.inflate(buffer)
                    // inflate returns 0 with needsInput when the data ends before the deflate
                    // stream does. Without this check the loop would spin forever. A stream that
                    // asks for a preset dictionary cannot be read either.
                    if (count == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                        throw IOException("truncated SVGA data")
                    }
                    out.write(buffer, 0, count)
                }
            } finally {
                inflater.end()
            }
            return decodeMovie(out.toByteArray(), emptyMap())
        }

        private fun decodeMovie(data: ByteArray, files: Map<String, ByteArray>): SVGAVideoEntity {
            val input = CodedInputStream.newInstance(data)
            var width = 0.0
            var height = 0.0
            // Any fps of 0 or less read from the file falls back to 20 when the entity is built.
            var fps = 20
            var frames = 0
            val images = HashMap<String, Bitmap>()
            val sprites = ArrayList<SVGAVideoSpriteEntity>()
            // readTag returns 0 at the end of the data. Unknown field numbers are skipped, so
            // extra fields do not stop the read.
            while (true) {
                val tag = input.readTag()
                if (tag == 0) break
                // The protobuf field number is the tag without its low three wire-type bits.
                when (tag ushr 3) {
                    2 -> message(input) { t ->
                        when (t ushr 3) {
                            1 -> width = input.readFloat().toDouble()
                            2 -> height = input.readFloat().toDouble()
                            3 -> fps = input.readInt32()
                            4 -> frames = input.readInt32()
                            else -> input.skipField(t)
                        }
                    }
                    3 -> {
                        var key: String? = null
                        var value: ByteArray? = null
                        message(input) { t ->
                            when (t ushr 3) {
                                1 -> key = input.readString()
                                2 -> value = input.readBytes().toByteArray()
                                else -> input.skipField(t)
                            }
                        }
                        val k = key
                        val v = value
                        // An image entry missing its key or value, or whose data does not decode,
                        // is dropped without error. Sprites naming that key then have no image.
                        if (k != null && v != null) decodeImage(v, files)?.let { images[k] = it }
                    }
                    4 -> sprites.add(readSprite(input))
                    else -> input.skipField(tag)
                }
            }
            return SVGAVideoEntity(if (fps > 0) fps else 20, frames, width, height, sprites, images)
        }

        /** An image is PNG data, or (in zip files) the name of the image file beside the movie. */
        private fun decodeImage(value: ByteArray, files: Map<String, ByteArray>): Bitmap? {
            // The value is tried first as image bytes, then as a file name in the zip, as given
            // and then with ".png" added. Outside a zip, files is empty, so undecodable bytes give
            // null.
            BitmapFactory.decodeByteArray(value, 0, value.size)?.let { return it }
            val name = String(value, Charsets.UTF_8)
            val file = files[name] ?: files["$name.png"] ?: return null
            return BitmapFactory.decodeByteArray(file, 0, file.size)
        }

        /**
         * pushLimit makes readTag return 0 at the end of this length-delimited sub-message, and
         * popLimit restores the outer limit. field must read or skip every tag it is handed, or
         * the following data would be taken for tags.
         */
        private inline fun message(input: CodedInputStream, field: (Int) -> Unit) {
            val length = input.readRawVarint32()
            val oldLimit = input.pushLimit(length)
            while (true) {
                val tag = input.readTag()
                if (tag == 0) break
                field(tag)
            }
            input.popLimit(oldLimit)
        }

        private fun readSprite(input: CodedInputStream): SVGAVideoSpriteEntity {
            var imageKey: String? = null
            var matteKey: String? = null
            val frames = ArrayList<SVGAVideoSpriteFrameEntity>()
            message(input) { t ->
                when (t ushr 3) {
                    1 -> imageKey = input.readString()
                    // Each frame is given the frame read just before it, for "keep" shapes.
                    2 -> frames.add(readFrame(input, frames.lastOrNull()))
                    3 -> matteKey = input.readString()
                    else -> input.skipField(t)
                }
            }
            // An empty matteKey means no matte.
            return SVGAVideoSpriteEntity(imageKey, matteKey?.takeIf { it.isNotEmpty() }, frames)
        }

        private fun readFrame(input: CodedInputStream, previous: SVGAVideoSpriteFrameEntity?): SVGAVideoSpriteFrameEntity {
            // A frame with no alpha field stays at 0 and is fully transparent.
            var alpha = 0.0
            val layout = RectF()
            val transform = Matrix()
            var clip: Path? = null
            val shapes = ArrayList<SVGAVideoShapeEntity>()
            message(input) { t ->
                when (t ushr 3) {
                    1 -> alpha = input.readFloat().toDouble()
                    2 -> readLayout(input, layout)
                    3 -> readTransform(input, transform)
                    4 -> input.readString().takeIf { it.isNotEmpty() }?.let { clip = SVGAPathParser.parse(it) }
                    5 -> shapes.add(readShape(input))
                    else -> input.skipField(t)
                }
            }
            val frame = SVGAVideoSpriteFrameEntity(alpha, layout, transform, clip, shapes)
            // a frame whose shapes are "keep" draws the shapes of the frame before it
            if (shapes.firstOrNull()?.keep == true && previous != null) frame.shapes = previous.shapes
            return frame
        }

        private fun readLayout(input: CodedInputStream, layout: RectF) {
            var x = 0f
            var y = 0f
            var w = 0f
            var h = 0f
            message(input) { t ->
                when (t ushr 3) {
                    1 -> x = input.readFloat()
                    2 -> y = input.readFloat()
                    3 -> w = input.readFloat()
                    4 -> h = input.readFloat()
                    else -> input.skipField(t)
                }
            }
            // The file gives x, y, width and height, while RectF wants right and bottom: x 10 and
            // width 30 give left 10 and right 40.
            layout.set(x, y, x + w, y + h)
        }

        /** An affine transform (a, b, c, d, tx, ty); a missing scale is 1. */
        private fun readTransform(input: CodedInputStream, matrix: Matrix) {
            // Identity defaults, so a transform with only tx and ty is a pure translation.
            val v = floatArrayOf(1f, 0f, 0f, 1f, 0f, 0f)
            message(input) { t ->
                val field = t ushr 3
                if (field in 1..6) v[field - 1] = input.readFloat() else input.skipField(t)
            }
            // Matrix values are row-major [a c tx; b d ty; 0 0 1]. For example, (2, 0, 0, 3, 5, 7)
            // maps the point (1, 1) to (7, 10).
            matrix.setValues(floatArrayOf(v[0], v[2], v[4], v[1], v[3], v[5], 0f, 0f, 1f))
        }

        private fun readShape(input: CodedInputStream): SVGAVideoShapeEntity {
            var type = 0
            var d: String? = null
            // rect holds x, y, width, height and corner radius. ellipse holds centre x, centre y
            // and the two radii.
            val rect = FloatArray(5)
            val ellipse = FloatArray(4)
            var transform: Matrix? = null
            var fill: Int? = null
            var stroke: Int? = null
            var strokeWidth = 0f
            var cap = Paint.Cap.BUTT
            var join = Paint.Join.MITER
            var miter = 0f
            val dash = FloatArray(3)
            message(input) { t ->
                when (t ushr 3) {
                    1 -> type = input.readEnum()
                    2 -> message(input) { s -> if (s ushr 3 == 1) d = input.readString() else input.skipField(s) }
                    3 -> message(input) { s -> val f = s ushr 3; if (f in 1..5) rect[f - 1] = input.readFloat() else input.skipField(s) }
                    4 -> message(input) { s -> val f = s ushr 3; if (f in 1..4) ellipse[f - 1] = input.readFloat() else input.skipField(s) }
                    10 -> message(input) { s ->
                        when (s ushr 3) {
                            1 -> fill = readColor(input)
                            2 -> stroke = readColor(input)
                            3 -> strokeWidth = input.readFloat()
                            4 -> cap = when (input.readEnum()) { 1 -> Paint.Cap.ROUND; 2 -> Paint.Cap.SQUARE; else -> Paint.Cap.BUTT }
                            5 -> join = when (input.readEnum()) { 1 -> Paint.Join.ROUND; 2 -> Paint.Join.BEVEL; else -> Paint.Join.MITER }
                            6 -> miter = input.readFloat()
                            // Fields 7, 8 and 9 land in dash[0], dash[1] and dash[2].
                            7, 8, 9 -> dash[(s ushr 3) - 7] = input.readFloat()
                            else -> input.skipField(s)
                        }
                    }
                    11 -> transform = Matrix().also { readTransform(input, it) }
                    else -> input.skipField(t)
                }
            }
            val path = Path()
            // Type 3 builds no outline and only marks the shape as "keep". An unknown type, or an
            // empty d, gives an empty path.
            when (type) {
                0 -> d?.takeIf { it.isNotEmpty() }?.let { path.set(SVGAPathParser.parse(it)) }
                1 -> path.addRoundRect(RectF(rect[0], rect[1], rect[0] + rect[2], rect[1] + rect[3]), rect[4], rect[4], Path.Direction.CW)
                // Centre plus and minus the radii: centre (50, 50) with radii (20, 10) gives the
                // box from 30, 40 to 70, 60.
                2 -> path.addOval(RectF(ellipse[0] - ellipse[2], ellipse[1] - ellipse[3], ellipse[0] + ellipse[2], ellipse[1] + ellipse[3]), Path.Direction.CW)
            }
            // Dashes are kept only when one of the first two values is above 0.
            val dashes = if (dash[0] > 0f || dash[1] > 0f) dash else null
            return SVGAVideoShapeEntity(type == 3, path, transform, fill, stroke, strokeWidth, cap, join, miter, dashes)
        }

        /** RGBA in 0..1 (or 0..255 when a part is over 1). */
        private fun readColor(input: CodedInputStream): Int {
            val c = FloatArray(4)
            message(input) { t -> val f = t ushr 3; if (f in 1..4) c[f - 1] = input.readFloat() else input.skipField(t) }
            // When every part is at most 1, the parts are read as 0..1 and scaled by 255: (1, 0.5,
            // 0, 1) gives alpha 255, red 255, green 127 and blue 0. Otherwise they are used as
            // given. Fields 1 to 4 are red, green, blue and alpha.
            val scale = if (c.all { it <= 1f }) 255f else 1f
            return Color.argb((c[3] * scale).toInt().coerceIn(0, 255), (c[0] * scale).toInt().coerceIn(0, 255),
                (c[1] * scale).toInt().coerceIn(0, 255), (c[2] * scale).toInt().coerceIn(0, 255))
        }
    }
}
