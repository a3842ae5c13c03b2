/*
 * Balance callback for the age card: it clears the loading state and reschedules polling, then
 * either opens the payment desk or marks the old card as in use and refreshes the match state
 * without starting a match.
 */
package com.talvetra.vchat.match.activity

import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.framework.util.ToastUtil

class InitEvent3Callback(private val activity: MatchNewActivity) : (Int) -> Unit {
    override fun invoke(p1: Int) {
        activity.hideLoading()
        activity.schedulePoll()
        // A value of -1 returns early, so no toast is shown, no payment page opens and no flags
        // change.
        if(p1 == -1){
            return
        }

        // A null age card needs 0, so any balance other than -1 passes; an equal balance also
        // passes.
        val needCost = activity.onlineAgeCard?.diamondCost ?: 0
        if(p1 < needCost){
            ToastUtil.show("余额不足")
            ServiceManager.gotoHelperService?.gotoPaymentCashDesk(activity,0)
        }else{
            activity.useCityCard = false
            activity.useOldCard = true
            activity.updateMatchState()
        }
    }
}
