package com.talvetra.vchat.framework.util

import android.media.ExifInterface

/**
 * Reads the EXIF orientation of an image file as a rotation in degrees (0, 90, 180 or 270).
 */
object ColorUtils {
    @JvmStatic
    fun getRotationDegree(imagePath: String?): Int {
        if (imagePath.isNullOrEmpty()) {
            return 0
        }
        // The constructor reads the file; a missing or unreadable one throws IOException rather
        // than giving 0.
        return when (ExifInterface(imagePath).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90
            ExifInterface.ORIENTATION_ROTATE_180 -> 180
            // Flipped and transposed orientations map to 0: only plain rotations count.
            ExifInterface.ORIENTATION_ROTATE_270 -> 270
            else -> 0
        }
    }
}
