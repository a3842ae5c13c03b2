/*
 * Pairs a nullable remain count with a nullable item list, so callers must null-check both.
 */
package com.talvetra.vchat.app.common.api.response

import java.io.Serializable

data class HideInterViewBean(val remain:Int?, val list:List<HideInterViewItemBean>?):Serializable
