/*
 * Wraps an optional CallBookCountsData under the "data" key; the field is mutable and may be null.
 */
package com.talvetra.vchat.app.common.api.response

import java.io.Serializable

data class CallBookCounts(
        var data: CallBookCountsData?
) : Serializable
