/*
 * Pairs a description text with the list of task panel day entries.
 */
package com.talvetra.vchat.app.common.api.response

import java.io.Serializable

data class TaskPanelResponse(

    val desc: String,
    val lists: List<TaskPanelInfo>
) : Serializable
