/*
 * Serializable holder for a mutable nullable Int and a mutable nullable Boolean.
 */
package com.talvetra.vchat.app.common.api.response

import java.io.Serializable

data class CertificationGuildReportConfigResponse(var weekReportNum: Int?, var reporting: Boolean?) : Serializable
