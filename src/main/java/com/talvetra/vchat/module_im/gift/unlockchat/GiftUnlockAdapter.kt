/*
 * Shows a selectable list of gifts, each row with an image, a name and a diamond price, and
 * remembers one selected index. setGifts copies the given list and rebinds every row.
 * onBindViewHolder dims gifts that cannot be sent, marks the selected row and stores the row's
 * position in the view tag for the shared click listener. That listener reads the tag, refuses
 * gifts whose canSend is false, moves the selection and logs the click; getSelectedGift then
 * returns the gift at the current index. Each method first asks PatchProxy and returns its result
 * when isSupported is true.
 */
package com.talvetra.vchat.module_im.gift.unlockchat

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.bb.common.entity.MessageCheckSendGiftInfo
import com.talvetra.vchat.R
import com.talvetra.vchat.satistics.log.ResonanceLog
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class GiftUnlockAdapter : RecyclerView.Adapter<GiftUnlockAdapter.GiftViewHolder>() {
    /**
     * The adapter's own copy of the caller's list, so later changes to that list do not reach the
     * adapter until setGifts is called again.
     */
    private val gifts: MutableList<MessageCheckSendGiftInfo> = ArrayList()
    /**
     * Starts at 0, so the first gift counts as selected as soon as a list is set, even if its
     * canSend is false, because only clicks check canSend.
     */
    private var selectedPosition = 0

    fun setGifts(giftList: List<MessageCheckSendGiftInfo>?) {
        if (PatchProxy.proxy(arrayOf<Any?>(giftList),
                this,
                changeQuickRedirect,
                false,
                35687,
                arrayOf<Class<*>?>(List::class.java),
                Void.TYPE).isSupported) {
            return
        }
        gifts.clear()
        // A null or empty list leaves the adapter empty, and getSelectedGift then returns null.
        if (null != giftList && giftList.isNotEmpty()) {
            gifts.addAll(giftList)
        }
        // A full refresh is used because the whole list is replaced and the row count may change.
        notifyDataSetChanged()
    }

    fun setSelectedPosition(position: Int) {
        // Only stores the index. Rows that are already bound keep their selected look until they
        // are rebound, for example by setGifts.
        selectedPosition = position
    }

    fun getSelectedGift(): MessageCheckSendGiftInfo? {
        val result = PatchProxy.proxy(arrayOf<Any?>(),
            this,
            changeQuickRedirect,
            false,
            35688,
            arrayOf<Class<*>?>(),
            MessageCheckSendGiftInfo::class.java)
        return if (result.isSupported) {
            result.result as MessageCheckSendGiftInfo?
        } else {
            // Returns null when the list is empty or the position is negative or beyond the last
            // gift.
            gifts.getOrNull(selectedPosition)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GiftViewHolder {
        val result = PatchProxy.proxy(arrayOf<Any?>(parent, viewType),
            this,
            changeQuickRedirect,
            false,
            35689,
            arrayOf<Class<*>?>(ViewGroup::class.java,
                Int::class.javaPrimitiveType),
            GiftViewHolder::class.java)
        return if (result.isSupported) {
            result.result as GiftViewHolder
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.gift_unlock_chat_item_gift, parent, false)
            GiftViewHolder(view)
        }
    }

    override fun onBindViewHolder(viewHodler: GiftViewHolder, position: Int) {
        if (PatchProxy.proxy(arrayOf<Any?>(viewHodler, position),
                this,
                changeQuickRedirect,
                false,
                35690,
                arrayOf<Class<*>?>(GiftViewHolder::class.java,
                    Int::class.javaPrimitiveType),
                Void.TYPE).isSupported) {
            return
        }
        val item = gifts[position]
        val canSend = item.canSend
        holder@ run {
            // Gifts that cannot be sent are dimmed
            viewHodler.itemView.alpha = if (canSend ?: true != false) 1f else 0.4f
        }
        val imgUrl = item.image
        GlideManagers.with(viewHodler.image).load(imgUrl).into(viewHodler.image)
        viewHodler.name.text = item.name
        viewHodler.value.text = "${item.price}钻石"
        // Set on every bind so that a recycled view does not keep a previous row's selection.
        viewHodler.itemView.isSelected = selectedPosition == position
        // The click listener reads this tag to find the row, so it must be reset whenever a holder
        // is rebound to a new position.
        viewHodler.itemView.tag = position
        viewHodler.itemView.setOnClickListener(clickListener)
    }

    override fun getItemCount(): Int {
        val result = PatchProxy.proxy(arrayOf<Any?>(),
            this,
            changeQuickRedirect,
            false,
            35691,
            arrayOf<Class<*>?>(),
            Int::class.javaPrimitiveType)
        return if (result.isSupported) {
            result.result as Int
        } else gifts.size
    }

    /**
     * One listener instance is shared by all rows. A click on the row that is already selected
     * does nothing.
     */
    private val clickListener = View.OnClickListener { v: View ->
        if (PatchProxy.proxy(arrayOf<Any?>(this, v), null, changeQuickRedirect, true,
                35692,
                arrayOf<Class<*>?>(GiftUnlockAdapter::class.java, View::class.java), Void.TYPE).isSupported) {
            return@OnClickListener
        }
        if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
            return@OnClickListener
        }
        val position = v.tag as Int
        if (position != selectedPosition) {
            val item = gifts[position]
            val canSend = item.canSend
            // A null canSend is allowed, which matches the full-opacity rule in onBindViewHolder.
            if (canSend != null && !canSend) {
                return@OnClickListener
            }
            // The clicked view is marked selected directly rather than through a notify call. The
            // old row is rebound through notifyItemChanged so that its isSelected becomes false.
            v.isSelected = true
            val oldPosition = selectedPosition
            selectedPosition = position
            notifyItemChanged(oldPosition)
            val gift: MessageCheckSendGiftInfo = gifts[position]
            ResonanceLog.logChatUnlockGiftClick(gift.giftId)
        }
    }

    /**
     * Looks up the three child views once, when the holder is created, so binding only has to set
     * their values.
     */
    class GiftViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: ImageView
        val name: TextView
        val value: TextView

        init {
            image = itemView.findViewById(R.id.gift_unlock_chat_item_gift_image)
            name = itemView.findViewById(R.id.gift_unlock_chat_item_gift_name)
            value = itemView.findViewById(R.id.gift_unlock_chat_item_gift_value)
        }

        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
