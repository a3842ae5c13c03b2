/*
 * Certification status read from JSON: key is_certify fills the integer flag, while name and
 * number may be null.
 */
package com.talvetra.vchat.module.payment.api.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class CertificationStatusInfo (
        @SerializedName("is_certify")
        val isCertify: Int,
        val name: String?,
        val number: String?
): Serializable{
}
