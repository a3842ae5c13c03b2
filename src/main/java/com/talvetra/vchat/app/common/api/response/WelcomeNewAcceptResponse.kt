/*
 * Pairs optional extra text with a reassignable, nullable list of WindowUser entries; serializing
 * needs those entries serializable too.
 */
package com.talvetra.vchat.app.common.api.response

import java.io.Serializable

data class WelcomeNewAcceptResponse(val extText : String?, var windowUserList : List<WindowUser>?) : Serializable
