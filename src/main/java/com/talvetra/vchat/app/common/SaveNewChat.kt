/*
 * Stores the new chat flag as a Boolean under its own preference key.
 */
package com.talvetra.vchat.app.common

import com.talvetra.vchat.framework.util.PreferenceCache

suspend fun saveNewChat(value: Boolean) {
    PreferenceCache.getInstance().put("sp_key_for_new_chat", value)
}
