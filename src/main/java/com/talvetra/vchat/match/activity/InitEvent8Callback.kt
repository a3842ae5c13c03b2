/*
 * Balance callback for starting a match with the age card: the required cost also includes the
 * number card when useQuantityCard is set, and a large enough balance sets the old-card flag and
 * starts the match flow.
 */
package com.talvetra.vchat.match.activity

import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.framework.util.ToastUtil

class InitEvent8Callback(private val activity: MatchNewActivity) : (Int) -> Unit{
    override fun invoke(p1: Int) {
        activity.hideLoading()
        activity.schedulePoll()
        // A value of -1 returns after loading is hidden and polling rescheduled, so no match
        // starts.
        if(p1 == -1){
            return
        }

        // Each missing card adds 0. With an age card costing 10, a number card costing 5 and
        // useQuantityCard set, 15 is needed, so a balance of 12 opens payment.
        val needCost =  if(activity.useQuantityCard){
            (activity.onlineAgeCard?.diamondCost ?: 0) + (activity.onlineNumCard?.diamondCost ?: 0)
        }else{
            (activity.onlineAgeCard?.diamondCost ?: 0)
        }
        if(p1 < needCost){
            ToastUtil.show("余额不足")
            ServiceManager.gotoHelperService?.gotoPaymentCashDesk(activity,0)
        }else{
            activity.useCityCard = false
            activity.useOldCard = true
            activity.startMatchFlow()
        }
    }
}
