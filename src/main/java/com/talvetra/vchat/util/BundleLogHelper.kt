/*
 * Writes each non-null key and value of a Bundle to the debug log under one tag, and does nothing
 * for a null Bundle or a null key set.
 */
package com.talvetra.vchat.util

import android.os.Bundle
import com.talvetra.vchat.framework.log.VLog

object BundleLogHelper {

    fun logBundle(params: Bundle?) {
        if (params == null) return

        // Any exception raised while reading or writing the Bundle is caught and its stack trace
        // printed, so logging never throws to the caller.
        try {
            val set = params.keySet()
            if (set == null) return
            for (key in set) {
                if (key == null) continue
                // Keys whose value is null are skipped, so only present values are logged.
                val item = params[key] ?: continue
                VLog.d("BundleValueLogHeper", "key = " + key + " value = " + item)
            }

            if (!params.containsKey("")) return
            params.putString("", params.getInt("").toString())
            VLog.d("BundleValueLogHeper", "" + params.getString(""))

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
