/*
 * Wraps the blind-date relation endpoints for one room: one call loads the relation panel and the
 * other submits the chosen relation, the relation names of the left and right users, and a
 * background id. Both calls run on the IO dispatcher through withContextSafeResult and can only be
 * called from a coroutine.
 */
package com.talvetra.vchat.module_room.blinddate.dialog

import com.talvetra.vchat.bb.common.base.mvvm.MvvmKt
import com.talvetra.vchat.bb.common.base.mvvm.withContextSafeResult
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.module_room.blinddate.api.BlindDateApi
import com.talvetra.vchat.roomlink.room.api.response.RelationHostControlResponse
import kotlinx.coroutines.Dispatchers

class BlindDateChooseRelationBackgroundRepository : MvvmKt() {

    /**
     * The service is created through ServiceLocator on first use, so building the repository does
     * not create the API client.
     */
    private val api: BlindDateApi by lazy {
        ServiceLocator.instance.createDefaultService(BlindDateApi::class.java)
    }

    suspend fun getLimitedRelationList(roomId: String?) =
        withContextSafeResult<RelationHostControlResponse>(Dispatchers.IO) { api.getRelationPanel(roomId) }

    /**
     * All seven arguments, nulls included, are passed on unchanged and in the same order to
     * selectRelation, and the result is typed as Any.
     */
    suspend fun setLimitedRelationHit(
        roomId: String?,
        relationId: Int?,
        leftUserId: String?,
        leftRelationName: String?,
        rightUserId: String?,
        rightRelationName: String?,
        backgroundId: Int?,
    ) = withContextSafeResult<Any>(Dispatchers.IO) {
        api.selectRelation(
            roomId,
            relationId,
            leftUserId,
            leftRelationName,
            rightUserId,
            rightRelationName,
            backgroundId
        )
    }
}
