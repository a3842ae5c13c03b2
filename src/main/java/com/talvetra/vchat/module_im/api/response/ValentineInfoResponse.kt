/*
 * Carries a status, icons, a score pair, a goto string and two alert beans, all Serializable.
 */
package com.talvetra.vchat.module_im.api.response

import java.io.Serializable

/**
 * cpstatus defaults to "NONE", but the two scores have no defaults and must always be passed.
 */
data class ValentineInfoResponse(
    var cpstatus:String? = "NONE" ,
    var cpcoreicon:String? = null,//icon
    var cpsessionicon:String? = null,
    var cpscore:Int,
    var cpmaxscore:Int,
    var cpgoto:String? = null ,
    var cpalert:CPAlertBean? = null,
    var cprecv:CPAlertBean? = null
    ):Serializable {
}
