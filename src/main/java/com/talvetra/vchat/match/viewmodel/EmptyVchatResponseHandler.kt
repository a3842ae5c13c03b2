/*
 * Success callback that takes any VchatResponse and ignores it entirely.
 */
package com.talvetra.vchat.match.viewmodel

import com.talvetra.vchat.bb.common.base.net.VchatResponse

val EmptyVchatResponseHandler: (VchatResponse<Any?>) -> Unit = {

}
