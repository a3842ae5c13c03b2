/*
 * Shows a list of quick-send gifts in a RecyclerView and reports which gift the user tapped.
 * setGifts replaces the contents of one lazily created list and refreshes all rows.
 * onCreateViewHolder inflates each cell, and onBindViewHolder passes the gift at that position to
 * bindGift, which loads the icon with Glide, sets the price and attaches a click handler. A tap
 * goes through the companion's onGiftClicked, which drops taps rejected by DoubleClickInterceptor
 * before calling the registered GiftClickListener. Each method except setOnGiftClickListener first
 * asks Robust's PatchProxy whether a patch takes over, and skips its own body if one does.
 */
package com.talvetra.vchat.module_room.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.talvetra.vchat.bb.common.entity.FastGiftInfo
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

/**
 * 快速送礼列表适配器。
 *
 * 负责数据绑定、点击事件处理与布局创建。
 */
class FastGiftAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Callback for a tapped gift; info may be null because bindGift accepts a nullable gift and
     * passes it through unchanged.
     */
    interface GiftClickListener {
        fun onGiftClick(info: FastGiftInfo?)
    }

    /**
     * Backing store for all rows, created on first access and then reused, so setGifts changes
     * this same instance rather than swapping in a new list.
     */
    private val giftList: MutableList<FastGiftInfo> by lazy {
        ArrayList()
    }

    /**
     * When this is null, taps still pass through the repeat-tap check but reach no one.
     */
    private var clickListener: GiftClickListener? = null

    /**
     * Returns the lazily created gift list backing the adapter.
     */
    fun getGifts(): MutableList<FastGiftInfo> {
        // When a patch handles this call its result is returned instead; otherwise the backing
        // list itself comes back, so a caller that changes it alters the rows without any refresh
        // notification.
        val patch = PatchProxy.proxy(
            arrayOf(),
            this,
            changeQuickRedirect,
            false,
            44344,
            arrayOf(),
            MutableList::class.java
        )
        if (patch.isSupported) {
            return patch.result as MutableList<FastGiftInfo>
        }
        return giftList
    }

    /**
     * Registers a listener for gift interactions.
     */
    fun setOnGiftClickListener(listener: GiftClickListener?) {
        // The click handlers read this field at tap time rather than capturing it, so a new
        // listener also applies to cells that are already bound.
        clickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val patch = PatchProxy.proxy(
            arrayOf(parent, viewType),
            this,
            changeQuickRedirect,
            false,
            44345,
            arrayOf(
                ViewGroup::class.java,
                java.lang.Integer.TYPE
            ),
            RecyclerView.ViewHolder::class.java
        )
        if (patch.isSupported) {
            return patch.result as RecyclerView.ViewHolder
        }
        // Because the root passed to View.inflate is null, layout_ attributes on the item layout's
        // root are not applied against the RecyclerView parent.
        val view = View.inflate(parent.context, R.layout.room_quick_send_gift_item, null)
        return FastGiftViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val patch = PatchProxy.proxy(
            arrayOf(
                holder,
                position
            ),
            this,
            changeQuickRedirect,
            false,
            44346,
            arrayOf(
                RecyclerView.ViewHolder::class.java,
                java.lang.Integer.TYPE
            ),
            Void.TYPE
        )
        if (patch.isSupported) {
            return
        }
        // The cast relies on every holder coming from onCreateViewHolder above, and position
        // indexes the same list that getItemCount measures.
        bindGift(getGifts()[position], holder as FastGiftViewHolder)
    }

    private fun bindGift(info: FastGiftInfo?, holder: FastGiftViewHolder) {
        val patch = PatchProxy.proxy(
            arrayOf<Any?>(info, holder),
            this,
            changeQuickRedirect,
            false,
            44347,
            arrayOf(
                FastGiftInfo::class.java,
                FastGiftViewHolder::class.java
            ),
            Void.TYPE
        )
        if (patch.isSupported) {
            return
        }
        // The !! asserts that the item layout contains iv_gift; if it does not, binding throws a
        // NullPointerException. When info is null, the icon model passed to Glide is null.
        Glide.with(holder.iconView!!).load(info?.giftIcon).into(holder.iconView!!)
        holder.priceView?.text = info?.giftPrice

        // A new listener is set on every bind, so a recycled cell reports the gift it shows now,
        // not the one it was first bound to.
        holder.itemView.setOnClickListener { onGiftClicked(this@FastGiftAdapter, info, it) }
    }

    override fun getItemCount(): Int {
        val patch = PatchProxy.proxy(
            arrayOf(),
            this,
            changeQuickRedirect,
            false,
            44348,
            arrayOf(),
            Integer.TYPE
        )
        if (patch.isSupported) {
            return patch.result as Int
        }
        return getGifts().size
    }

    /**
     * 设置礼物列表数据
     *
     * @param list 礼物列表（可为null，为null时清空列表）
     */
    fun setGifts(list: List<FastGiftInfo>?) {
        val patch = PatchProxy.proxy(
            arrayOf<Any?>(list),
            this,
            changeQuickRedirect,
            false,
            44349,
            arrayOf(MutableList::class.java),
            Void.TYPE
        )
        if (patch.isSupported) {
            return
        }
        // The incoming list is copied, so later changes to the caller's list do not reach the
        // adapter; a null list leaves the adapter empty.
        getGifts().clear()
        if (null != list) {
            getGifts().addAll(list)
        }
        // Triggers a full refresh with no per-item change events, because any number of rows may
        // have changed.
        notifyDataSetChanged()
    }

    /**
     * Looks up both views once per inflated cell; both are nullable, so a layout without the price
     * view simply skips the price text.
     */
    class FastGiftViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iconView: ImageView? = itemView.findViewById(R.id.iv_gift)
        val priceView: TextView? = itemView.findViewById(R.id.tv_gift_price)

        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }

    companion object {
        /**
         * Handles click interactions for gift cells.
         */
        private fun onGiftClicked(adapter: FastGiftAdapter, info: FastGiftInfo?, view: View) {
            val patch = PatchProxy.proxy(
                arrayOf<Any?>(adapter, info, view),
                null,
                changeQuickRedirect,
                true,
                44350,
                arrayOf(
                    FastGiftAdapter::class.java,
                    FastGiftInfo::class.java,
                    View::class.java
                ),
                Void.TYPE
            )
            if (patch.isSupported) {
                return
            }
            // DoubleClickInterceptor decides per view whether this tap counts; a rejected tap ends
            // here and never reaches the listener.
            if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
                return
            }
            // The gift passed on is the one captured when this cell was last bound.
            adapter.clickListener?.onGiftClick(info)
        }

        /**
         * While this is null, the PatchProxy calls in this class report no patch and the original
         * method bodies run.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
