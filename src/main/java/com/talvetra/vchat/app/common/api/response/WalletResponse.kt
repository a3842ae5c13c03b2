/*
 * Carries a non-null Long coin balance plus optional tips that may be null.
 */
package com.talvetra.vchat.app.common.api.response

import java.io.Serializable

data class WalletResponse(val coin_balance : Long, val tips : WalletTips?) : Serializable
