/*
 * Holds welcome-entry data: a status code, image and avatar strings, and a remaining-time integer,
 * all nullable and reassignable.
 */
package com.talvetra.vchat.app.common.api.response

import java.io.Serializable

data class WelcomeEnterResponse(var status:Int?,
                                var bgImg:String?,
                                var teacherAvatar:String?,
                                var studentRemainTime:Int?,
                                var avatarIcon:String?) : Serializable
