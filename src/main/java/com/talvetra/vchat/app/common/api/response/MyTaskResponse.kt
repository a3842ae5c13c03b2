/*
 * Wraps a non-null, reassignable list of task entries as one response.
 */
package com.talvetra.vchat.app.common.api.response

import java.io.Serializable

data class MyTaskResponse(
    var lists: List<TaskInfo>
): Serializable
