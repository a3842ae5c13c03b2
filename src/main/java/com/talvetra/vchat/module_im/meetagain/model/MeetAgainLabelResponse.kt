/*
 * Wraps one integer count; `var` lets callers change it after construction.
 */
package com.talvetra.vchat.module_im.meetagain.model

import java.io.Serializable

data class MeetAgainLabelResponse(
    var count:Int
):Serializable
