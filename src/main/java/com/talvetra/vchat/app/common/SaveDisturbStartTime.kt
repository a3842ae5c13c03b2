/*
 * Stores the disturb start time as an Int under its own preference key.
 */
package com.talvetra.vchat.app.common

import com.talvetra.vchat.framework.util.PreferenceCache

suspend fun saveDisturbStartTime(value: Int) {
    PreferenceCache.getInstance().put("sp_key_for_disturb_start_time", value)
}
