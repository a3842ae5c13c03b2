/*
 * Balance callback for the number card: it clears the loading state and reschedules polling first,
 * then either sends the user to the payment desk or starts matching with the city and old cards
 * switched off.
 */
package com.talvetra.vchat.match.activity

import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.framework.util.ToastUtil

class InitEvent10Callback(private val activity: MatchNewActivity) : (Int) -> Unit{
    override fun invoke(p1: Int) {
        activity.hideLoading()
        activity.schedulePoll()
        // A value of -1 ends here, with no toast, no payment page and no change to the card flags.
        if(p1 == -1){
            return
        }

        // A missing card counts as cost 0. For example, with a cost of 10, a balance of 9 opens
        // payment and a balance of 10 starts matching.
        val needCost = activity.onlineNumCard?.diamondCost ?: 0
        if(p1 < needCost){
            ToastUtil.show("余额不足")
            ServiceManager.gotoHelperService?.gotoPaymentCashDesk(activity,0)
        }else{
            activity.useCityCard = false
            activity.useOldCard = false
            activity.startMatchFlow()
        }
    }
}
