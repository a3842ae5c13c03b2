/*
 * Holds one serializable VIP privilege setting entry, with every field nullable.
 */
package com.talvetra.vchat.app.common.api.response

import java.io.Serializable

data class VipPrivilegeSetItemBean(val title: String?, val options: String?,val type: String?,val goTo :String?, val enable:Boolean?) : Serializable
