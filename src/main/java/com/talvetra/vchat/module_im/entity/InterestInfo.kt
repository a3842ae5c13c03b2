/*
 * Serializable id and name pair whose nullable fields are vars, so they can be reassigned after
 * construction.
 */
package com.talvetra.vchat.module_im.entity

import java.io.Serializable

data class InterestInfo(var id: String?, var name: String?) : Serializable {
}
