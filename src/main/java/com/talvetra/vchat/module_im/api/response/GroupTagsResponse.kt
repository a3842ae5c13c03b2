/*
 * Wraps a non-null list of Result items in a Serializable response.
 */
package com.talvetra.vchat.module_im.api.response

import java.io.Serializable

data class GroupTagsResponse(val result: List<Result>) : Serializable
