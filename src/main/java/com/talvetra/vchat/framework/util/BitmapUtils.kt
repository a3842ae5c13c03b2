/*
 * Decodes image files and resources into bitmaps, downsampling large files and turning them
 * upright by their EXIF orientation, and writes bitmaps out as PNG files. loadSampledBitmap drives
 * the main path: a bounds-only decode feeds calculateInSampleSize, the full decode retries at
 * coarser sampling after OutOfMemoryError, and then readExif and exifOrientationToDegrees choose
 * the angle that rotateBitmap applies. The other methods stand alone, and the object keeps no
 * state besides its log tag.
 */
package com.talvetra.vchat.framework.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Point
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import androidx.exifinterface.media.ExifInterface
import com.talvetra.vchat.framework.log.VLog
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object BitmapUtils {
    private const val TAG = "BitmapLoadUtils"

    @JvmStatic
    fun getImageSize(imagePath: String?): Point {
        return try {
            val options = BitmapFactory.Options().apply {
                inJustDecodeBounds = true
            }
            BitmapFactory.decodeFile(imagePath, options)
            val exif = ColorUtils.getRotationDegree(imagePath)
            if (exif == 90 || exif == 270) {
                Point(options.outHeight, options.outWidth)
            } else {
                Point(options.outWidth, options.outHeight)
            }
        } catch (e: Exception) {
            Point(0, 0)
        }
    }
    @JvmStatic
    fun toBitmap(drawable: Drawable?): Bitmap? {
        // A BitmapDrawable hands back its own bitmap, while any other drawable is rendered into a
        // new one.
        drawable ?: return null
        return if (drawable is BitmapDrawable) drawable.bitmap else drawToBitmap(drawable)
    }
    @JvmStatic
    fun drawToBitmap(drawable: Drawable): Bitmap {
        // Drawables with no intrinsic size report -1, so each side is raised to at least 1,
        // because createBitmap rejects sizes below 1.
        val bitmap = Bitmap.createBitmap(
            drawable.intrinsicWidth.coerceAtLeast(1),
            drawable.intrinsicHeight.coerceAtLeast(1),
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        // The drawable is stretched over the whole canvas, which matches its intrinsic size when it has one.
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }
    @JvmStatic
    fun loadResourceBitmap(context: Context, resourceId: Int): Bitmap? {
        return BitmapFactory.decodeResource(context.resources, resourceId)
    }

    @JvmStatic
    fun loadResourceBitmapWithOptions(
        context: Context,
        resourceId: Int, options: BitmapFactory.Options
    ): Bitmap? {
        return BitmapFactory.decodeResource(context.resources, resourceId, options)
    }
    @JvmStatic
    fun loadBitmap(imagePath: String?, reqWidth: Int, reqHeight: Int): Bitmap? {
        return loadSampledBitmap(imagePath, reqWidth, reqHeight, false)
    }

    @JvmStatic
    fun loadSampledBitmap(imagePath: String?, reqWidth: Int, reqHeight: Int, limitToTexture: Boolean): Bitmap? {
        imagePath ?: return null

        val options = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
        }
        BitmapFactory.decodeFile(imagePath, options)

        // The sample size is chosen from the dimensions filled in by the bounds-only pass above.
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight, limitToTexture)
        // Without this reset the next decode would again fill in only the bounds and return no
        // bitmap.
        options.inJustDecodeBounds = false

        var bitmap: Bitmap? = null
        var success = false

        // Retry with a doubled sample size until decoding fits in memory
        while (!success) {
            try {
                // decodeFile returns null for an unreadable file, and that null passes through
                // rotateBitmap unchanged.
                bitmap = BitmapFactory.decodeFile(imagePath, options)
                success = true
            } catch (e: OutOfMemoryError) {
                VLog.warn(TAG, "BitmapLoadUtils decode OutOfMemoryError")
                // Each retry halves both sides again, so going from 2 to 4 cuts pixel memory to a
                // quarter.
                options.inSampleSize *= 2
            }
        }

        // Without readable EXIF data, the bitmap is returned as decoded and unrotated.
        val exifInterface = readExif(imagePath) ?: return bitmap
        val rotationInDegrees = exifOrientationToDegrees(
            exifInterface.getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL
            )
        )
        return rotateBitmap(bitmap, rotationInDegrees)
    }
    @JvmStatic
    fun exifOrientationToDegrees(orientation: Int): Int {
        // Mirrored and transposed orientations fall into the else branch and give 0, so only pure
        // rotations are corrected.
        return when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90
            ExifInterface.ORIENTATION_ROTATE_180 -> 180
            ExifInterface.ORIENTATION_ROTATE_270 -> 270
            else -> 0
        }
    }
    @JvmStatic
    fun rotateBitmap(bitmap: Bitmap?, degrees: Int): Bitmap? {
        var rotatedBitmap  :Bitmap ? = bitmap
        if (degrees != 0 && bitmap != null) {
            val matrix = Matrix().apply {
                setRotate(degrees.toFloat(), bitmap.width / 2f, bitmap.height / 2f)
            }
            val tempBitmap = try {
                Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
            } catch (_: OutOfMemoryError) {
                // On OutOfMemoryError the input comes back unrotated and is still usable.
                return bitmap
            }
            try {
                // The input is recycled once a distinct rotated copy exists, so callers must not
                // use the bitmap they passed in after a rotation.
                if (bitmap != tempBitmap) {
                    bitmap.recycle()
                }
            } catch (_: OutOfMemoryError) {
            }
            rotatedBitmap = tempBitmap
        }
        return rotatedBitmap
    }
    @JvmStatic
    fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int, limitToTexture: Boolean): Int {
        var inSampleSize = 1
        val height = options.outHeight
        val width = options.outWidth
        // Images already within both requested sides decode at full size with a sample size of 1.
        if (height > reqHeight || width > reqWidth) {
            val halfHeight = height / 2
            val halfWidth = width / 2

            // Doubles while both halves still exceed the request, so each decoded side stays at or
            // above it: 4000x3000 asked for 1000x1000 gives halves of 2000 and 1500, so 1 becomes
            // 2, then 1000 and 750 stop the loop and the image decodes at 2000x1500.
            while (halfHeight / inSampleSize > reqHeight && halfWidth / inSampleSize > reqWidth) {
                inSampleSize *= 2
            }

            // Unlike the loop above, this one checks the full dimensions and keeps doubling until
            // both fit the value from TextureSizeUtils; it runs only when the image exceeds the
            // request.
            if (limitToTexture) {
                val maxTextureSize = TextureSizeUtils.getMaxTextureSize()
                while (height / inSampleSize > maxTextureSize || width / inSampleSize > maxTextureSize) {
                    inSampleSize *= 2
                }
            }
        }
        return inSampleSize
    }
    
    @JvmStatic
    fun readExif(path: String): ExifInterface? {
        return try {
            // Only an IOException is turned into null.
            ExifInterface(path)
        } catch (e: IOException) {
            null
        }
    }
    @JvmStatic
    fun saveBitmap(bitmap: Bitmap, destPath: String?, fileName: String?): Boolean {
        // Uses a quality of 50.
        return saveBitmapWithQuality(bitmap, destPath, fileName, 50)
    }
    @JvmStatic
    fun saveBitmapWithQuality(bitmap: Bitmap, dir: String?, fileName: String?, quality: Int): Boolean {
        // mkdir creates only the last directory level, so if a parent is missing the file creation
        // below throws IOException and the method returns false.
        val destDir = File(dir)
        if (!destDir.exists()) {
            destDir.mkdir()
        }
        val destFile = File(destDir, fileName)
        return try {
            // createNewFile returns false for an existing file, and the stream below then
            // overwrites it.
            destFile.createNewFile()
            FileOutputStream(destFile).apply {
                // PNG is lossless, so the quality argument does not change the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, quality, this)
                flush()
                close()
            }
            true
        } catch (e: IOException) {
            false
        }
    }
    @JvmStatic
    fun decodeFileSafely(filePath: String?): Bitmap? {
        return try {
            // Catching Throwable means an OutOfMemoryError also gives null, with no retry or
            // downsampling.
            BitmapFactory.decodeFile(filePath)
        } catch (e: Throwable) {
            null
        }
    }
}
