/*
 * Stores the disturb end time as an Int under its own preference key.
 */
package com.talvetra.vchat.app.common

import com.talvetra.vchat.framework.util.PreferenceCache

suspend fun saveDisturbEndTime(value: Int) {
    PreferenceCache.getInstance().put("sp_key_for_disturb_end_time", value)
}
