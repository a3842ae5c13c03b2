/*
 * Holds one notification list row: an integer type, an optional title and an optional response
 * entry.
 */
package com.talvetra.vchat.module_im.notify.entity

import com.talvetra.vchat.module_im.api.response.NotifyListDataResponse

data class NotifyItemInfo(val type: Int, val title: String?, val item: NotifyListDataResponse.NotifyDataInfo?) {
    companion object
}
