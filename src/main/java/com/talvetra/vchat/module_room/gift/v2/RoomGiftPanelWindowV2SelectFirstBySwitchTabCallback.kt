/*
 * Callback that writes the item view, gift and adapter it receives into three caller-owned refs,
 * for the switch-tab path. Nothing here consults the patch proxy.
 */
package com.talvetra.vchat.module_room.gift.v2

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.module_room.diamondgift.bean.GiftPanelCustom
import com.meituan.robust.ChangeQuickRedirect
import kotlin.jvm.internal.Ref

// Switch tab: stores the selected item view, gift and adapter into the given refs
class RoomGiftPanelWindowV2SelectFirstBySwitchTabCallback(
    private val itemViewRef: Ref.ObjectRef<View>,
    private val giftPanelCustomRef: Ref.ObjectRef<GiftPanelCustom>,
    private val adapterRef: Ref.ObjectRef<RoomGiftPanelTypeFragment.GiftGridAdapter>,
) : (View, GiftPanelCustom, RecyclerView.Adapter<RecyclerView.ViewHolder>) -> Unit {
    override fun invoke(
        v: View,
        custom: GiftPanelCustom,
        adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>,
    ) {
        // Later calls replace earlier values, so the refs hold only the most recent selection.
        itemViewRef.element = v; giftPanelCustomRef.element = custom
        // A non-GiftGridAdapter adapter leaves adapterRef null, while the view and gift refs still
        // hold the new values.
        adapterRef.element = adapter as? RoomGiftPanelTypeFragment.GiftGridAdapter
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
