/*
 * Function object that returns a new, empty MarryV2StageInfo list on every call.
 */
package com.talvetra.vchat.module_room.marry.view

import com.talvetra.vchat.roomlink.room.api.response.MarryV2StageInfo

object EmptyStageInfoSupplier : () -> List<MarryV2StageInfo> {

    override fun invoke(): List<MarryV2StageInfo> {
        return ArrayList()
    }
}
