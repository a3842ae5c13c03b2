/*
 * Plain data holder, not an event, for the night-login and every-day sign-in messages; either or
 * both may be null.
 */
package com.talvetra.vchat.app.common.event

import com.talvetra.vchat.bb.common.entity.VchatEveryDaySignInMessage
import com.talvetra.vchat.bb.common.entity.VchatNightLoginMessage

data class LoginAwardParmeters(val nightLoginMessage: VchatNightLoginMessage?,
                               val everyDaySignInMessage: VchatEveryDaySignInMessage?)
