/*
 * Serializable page of visitor entries, with remain and count numbers alongside the list.
 */
package com.talvetra.vchat.module_im.api.response

import java.io.Serializable

data class VistorListResponse(
    var remain: Int,
    var count: Int,
    var lists: List<VistorItem>
):Serializable
