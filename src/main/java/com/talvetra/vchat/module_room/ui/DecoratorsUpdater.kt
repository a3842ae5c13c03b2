/*
 * Receives a list of decorator strings and applies them to the portrait view of a buyer row's
 * holder.
 */
package com.talvetra.vchat.module_room.ui

import androidx.recyclerview.widget.RecyclerView
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

internal class DecoratorsUpdater(private val holder: RecyclerView.ViewHolder) :
    (List<String>) -> Unit {
    override fun invoke(list: List<String>) {
        if (PatchProxy.proxy(arrayOf<Any?>(list), this, changeQuickRedirect, false, 45411,
                arrayOf<Class<*>>(MutableList::class.java), Void.TYPE).isSupported) {
            return
        }
        (this.holder as AuctionPanelView.BuyerAdapter.BuyerViewHolder).getPortraitView()
            ?.setDecorators(list)
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
