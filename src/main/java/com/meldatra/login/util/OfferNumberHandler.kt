/*
 * Handles the offer-number result. It forwards the result to the optional listener first, then
 * gives securityphone to block (null when the result is null). On success it calls
 * launchOneKeyLogin with activity, which does nothing while activity is null. Because block runs
 * before that launch, the number it stores is already in place when the launch reads it.
 */
package com.meldatra.login.util

import android.app.Activity
import com.galravan.authbase.IOfferNumberListener
import com.galravan.authbase.OffNumberResult
import com.talvetra.vchat.framework.log.VLog

class OfferNumberHandler(private val block: (phoneNumber: String?) -> Unit) :
    IOfferNumberListener {
    var listener: IOfferNumberListener? = null
    var activity: Activity? = null
    override fun onOfferNumberResult(result: OffNumberResult?) {
        VLog.error("AuthManager", "onOfferNumberResult offNumResult=" + result?.resultCode)
        listener?.run { this.onOfferNumberResult(result) }
        block(result?.securityphone)
        if (result?.success == true) {
            OneKeyAuthManager.launchOneKeyLogin(activity) {

            }
        }
    }
}
