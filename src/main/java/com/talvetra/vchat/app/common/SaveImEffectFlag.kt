/*
 * Stores the im effect flag as a Boolean under its own preference key.
 */
package com.talvetra.vchat.app.common

import com.talvetra.vchat.framework.util.PreferenceCache

suspend fun saveImEffectFlag(value: Boolean) {
    PreferenceCache.getInstance().put("sp_key_for_im_effct", value)
}
