package com.talvetra.vchat.framework.util

import android.os.Build
import android.text.TextUtils
import java.util.Locale

/**
 * Tells vendor ROMs and devices apart, for checks whose system answer differs there (the location
 * switch before Android 8 is read from the settings on those, see FeedPermissionHelper).
 */
object DeviceUtils {
    /** System properties that only the vendor ROMs (MIUI, EMUI, ColorOS, Funtouch OS) set. */
    private val romProperties = arrayOf("ro.miui.ui.version.name", "ro.build.version.emui",
        "ro.build.version.opporom", "ro.vivo.os.version")

    private val vendors = arrayOf("xiaomi", "huawei", "honor", "meizu", "oppo", "vivo")

    /** True on a vendor ROM: one of its version properties is set, or the build names Flyme. */
    fun isSpecialRom(): Boolean {
        // Flyme is recognised from the build display string, ignoring case, not from a property.
        if (Build.DISPLAY?.contains("Flyme", true) == true) return true
        // An unset or unreadable property reads as empty and does not count.
        return romProperties.any { !TextUtils.isEmpty(systemProperty(it)) }
    }

    /** True when the maker is one of the vendors whose ROMs are special. */
    fun isSpecialDevice(): Boolean {
        // Locale.ROOT keeps the match independent of the device language (e.g. Turkish dotless i).
        val manufacturer = Build.MANUFACTURER?.lowercase(Locale.ROOT) ?: return false
        return vendors.contains(manufacturer)
    }

    private fun systemProperty(key: String): String? {
        return try {
            // SystemProperties is a hidden class reached by reflection; any failure gives null.
            val c = Class.forName("android.os.SystemProperties")
            c.getMethod("get", String::class.java).invoke(null, key) as? String
        } catch (e: Exception) {
            null
        }
    }
}
