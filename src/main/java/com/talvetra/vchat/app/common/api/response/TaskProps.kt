/*
 * Holds an optional description and icon string, either of which may be null.
 */
package com.talvetra.vchat.app.common.api.response

import java.io.Serializable

data class TaskProps(

    val desc: String?,
    val icon: String?
) : Serializable
