/*
 * Event carrying an optional login name and extra string, both null by default.
 */
package com.meldatra.login.api.event

import android.annotation.SuppressLint
import com.talvetra.vchat.framework.event.BaseEvent

@SuppressLint("ParcelCreator")
class AccountRequest(
    val loginName: String? = null,
    val extra: String? = null): BaseEvent()
