/*
 * Serializable pair of nullable group message item lists.
 */
package com.talvetra.vchat.bb.common.entity

import java.io.Serializable

data class ReportGroupMessageEntity(
        val chatInfos: List<ReportGroupMessageItem>?,
        val publishNotice: List<ReportGroupMessageItem>?
) : Serializable {
    companion object {
        /**
         * Exposed to Java as a static field; starts null.
         */
        @JvmField
        var waitToReportGroupMessage: ReportGroupMessageEntity? = null
    }
}
