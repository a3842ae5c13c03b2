package com.meldatra.login.accountblocked

import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.framework.basemvp.MvpMarker
import com.meldatra.login.bean.AppealCheckResponse
import com.meldatra.login.bean.AppealSubmitResponse
import io.reactivex.Flowable

/**
 * Data source of the appeal screen: checks whether the account can appeal and submits the appeal.
 */
interface AppealModel : MvpMarker {
    /**
     * Parameters go as a flat string map; each answer comes wrapped in VchatResponse through a
     * Flowable.
     */
    fun checkAppeal(params: Map<String, String>): Flowable<VchatResponse<AppealCheckResponse>>

    fun submitAppeal(params: Map<String, String>): Flowable<VchatResponse<AppealSubmitResponse>>
}
