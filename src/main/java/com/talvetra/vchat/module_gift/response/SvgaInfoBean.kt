/*
 * Serializable holder pairing a list of Itemslist entries with an optional svgaName.
 */
package com.talvetra.vchat.module_gift.response

import java.io.Serializable

data class SvgaInfoBean(val itemslist: List<Itemslist>, val svgaName: String?) : Serializable {

}
