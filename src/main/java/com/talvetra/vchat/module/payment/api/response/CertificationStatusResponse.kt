/*
 * Wraps a certification status that may be null when the response carries none.
 */
package com.talvetra.vchat.module.payment.api.response

import java.io.Serializable

data class CertificationStatusResponse (
        var certify: CertificationStatusInfo?
): Serializable{

}
