package com.ralrarix.fep_mlnpm.util

import android.content.Context

/**
 * The installed app's version name, as the update check sends it; empty when it cannot be read.
 */
object AppVersion {
    fun getVersionName(context: Context): String {
        return try {
            // A null versionName, or any error, gives "", so the result is never null.
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (e: Exception) {
            ""
        }
    }
}
