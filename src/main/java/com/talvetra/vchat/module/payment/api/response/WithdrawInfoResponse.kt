/*
 * Holds withdrawal amounts as nullable strings, plus a nullable user entity, all serializable.
 */
package com.talvetra.vchat.module.payment.api.response

import java.io.Serializable

data class WithdrawInfoResponse(
  val today_withdraw: String?,
  val charge_fee: String?,
  val real_withdraw: String?,
  val user: WithdrawUserEntity?
) : Serializable
