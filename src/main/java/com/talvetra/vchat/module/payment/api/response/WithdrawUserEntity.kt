/*
 * Carries three integer flags and two nullable strings, serializable for passing between
 * components.
 */
package com.talvetra.vchat.module.payment.api.response

import java.io.Serializable

data class WithdrawUserEntity(
  val is_real: Int,
  val is_ali: Int,
  val real_name: String?,
  val ali_acount: String?,
  val is_marry: Int
) : Serializable
