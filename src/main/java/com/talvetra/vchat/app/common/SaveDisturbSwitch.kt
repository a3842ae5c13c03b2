/*
 * Stores the disturb switch as a Boolean under its own preference key.
 */
package com.talvetra.vchat.app.common

import com.talvetra.vchat.framework.util.PreferenceCache

suspend fun saveDisturbSwitch(value: Boolean) {
    PreferenceCache.getInstance().put("sp_key_for_switch_disturb", value)
}
