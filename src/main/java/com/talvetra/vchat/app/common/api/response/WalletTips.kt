/*
 * Holds a start hour and an end hour, both as nullable strings.
 */
package com.talvetra.vchat.app.common.api.response

import java.io.Serializable

data class WalletTips(val start_hour : String?, val end_hour : String?) : Serializable
