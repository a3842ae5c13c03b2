/*
 * Shows room gift boxes in an AdapterView and draws each one as opened, counting down, or ready to
 * claim. It reports taps and claimable boxes to one OnGiftBoxClickListener. setBoxes replaces the
 * backing list and refreshes the view, and getView then reads boxes by position. getView reuses a
 * GiftBoxViewHolder kept in the row's default tag and writes the box and its position into two
 * keyed tags; the holder's click handler reads that position tag back. Each overridden or public
 * method first calls PatchProxy, and when the result isSupported, that result replaces the normal
 * body.
 */
package com.talvetra.vchat.module_room.gift

import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.api.response.RoomChestResponse
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

class GiftBoxAdapter : BaseAdapter() {
    /**
     * Callbacks to the host: onBoxAvailable fires while a claimable box is being drawn, and
     * onBoxClick fires on a tap that passes the double-click filter.
     */
    interface OnGiftBoxClickListener {
        fun onBoxAvailable(view: View)

        fun onBoxClick(view: View, position: Int)
    }

    companion object {
        @JvmField var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * The adapter keeps its own copy of the boxes and never holds the caller's list, so later
     * changes to that list have no effect until setBoxes runs again.
     */
    private val boxes = ArrayList<RoomChestResponse.RoomChestInfo>()
    private var listener: OnGiftBoxClickListener? = null

    fun setBoxes(boxes: List<RoomChestResponse.RoomChestInfo>?) {
        if (PatchProxy.proxy(arrayOf<Any?>(boxes), this, changeQuickRedirect, false, 48146, arrayOf<Class<*>>(List::class.java), Void.TYPE).isSupported) return
        this.boxes.clear()
        // A null or empty argument leaves the adapter empty instead of failing, and the refresh
        // below still runs.
        if (boxes != null && boxes.size > 0) this.boxes.addAll(boxes)
        this.notifyDataSetChanged()
    }

    fun setListener(listener: OnGiftBoxClickListener?) {
        this.listener = listener
    }

    override fun getCount(): Int {
        val params = arrayOf<Any?>()
        val parameterTypes = arrayOf<Class<*>?>()
        val result: PatchProxyResult = PatchProxy.proxy(params, this, changeQuickRedirect, false, 48149, parameterTypes, Int::class.javaPrimitiveType)
        if (result.isSupported) {
            return result.result as Int
        } else {
            return boxes.size
        }
    }

    override fun getItem(position: Int): Any {
        val params = arrayOf<Any?>(position)
        val parameterTypes = arrayOf<Class<*>?>(Int::class.javaPrimitiveType)
        val result: PatchProxyResult = PatchProxy.proxy(params, this, changeQuickRedirect, false, 48148, parameterTypes, Any::class.java)
        if (result.isSupported) {
            return result.result
        } else {
            return boxes[position]
        }
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val params = arrayOf<Any?>(position, convertView, parent)
        val parameterTypes = arrayOf<Class<*>?>(Int::class.javaPrimitiveType, View::class.java, ViewGroup::class.java)
        val result: PatchProxyResult = PatchProxy.proxy(params, this, changeQuickRedirect, false, 48147, parameterTypes, View::class.java)
        if (result.isSupported) {
            return result.result as View
        }
        // Reuses the recycled row when one is given; when inflating, parent must be non-null
        // because its context is taken from it.
        val view = convertView ?: View.inflate(parent!!.context, R.layout.room_gift_box_item_layout, null)
        // The holder is cached in the row's default tag (set at the end of this method), so a
        // recycled row keeps its first holder and the single click listener that holder installed.
        val holder = if (view.tag == null) GiftBoxViewHolder(view) else view.tag as GiftBoxViewHolder
        val box = boxes[position]
        // Status 1 means already opened: no clock icon, the faded text colour, the "already"
        // background and the open image; every other status uses the closed image.
        if (box.status == 1) {
            holder.getStatusView().setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            holder.getStatusLayout().setBackgroundResource(R.drawable.room_gift_box_already_bg)
            holder.getStatusView().setTextColor(ContextCompat.getColor(DeviceInfo.getAppContext2(), R.color.color_40_percent_000000))
            // Fake bold is switched only when it differs, so a recycled row that was last drawn in
            // another state is reset whichever state it came from.
            if (holder.getStatusView().paint.isFakeBoldText == true) holder.getStatusView().paint.isFakeBoldText = false
            holder.getStatusView().text = "已打开"
            Glide.with(holder.getIconView()).load(box.resource_open).into(holder.getIconView())
        } else {
            if (box.countDownTime > 0) {//大于0才显示倒计时
                val drawable: Drawable? = ContextCompat.getDrawable(DeviceInfo.getAppContext2(), R.drawable.gift_box_time_icon)
                holder.getStatusView().setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
                holder.getStatusLayout().setBackgroundResource(R.drawable.room_gift_box_pending_bg)
                holder.getStatusView().setTextColor(ContextCompat.getColor(DeviceInfo.getAppContext2(), R.color.color_000000))
                if (holder.getStatusView().paint.isFakeBoldText == false) holder.getStatusView().paint.isFakeBoldText = true
                // Converts seconds to mm:ss: 125 gives 2 and 5, shown as "02:05", and past 99
                // minutes the minute field widens, so 6000 shows "100:00".
                val times = String.format("%1\$02d:%2\$02d", box.countDownTime / 60, box.countDownTime % 60)
                holder.getStatusView().text = times
                Glide.with(holder.getIconView()).load(box.resource_close).into(holder.getIconView())
            } else {
                holder.getStatusView().setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                holder.getStatusLayout().setBackgroundResource(R.drawable.room_gift_box_available_bg)
                holder.getStatusView().setTextColor(ContextCompat.getColor(DeviceInfo.getAppContext2(), R.color.color_000000))
                if (holder.getStatusView().paint.isFakeBoldText == false) holder.getStatusView().paint.isFakeBoldText = true
                holder.getStatusView().text = "可领取"
                Glide.with(holder.getIconView()).load(box.resource_close).into(holder.getIconView())
                // This runs on every bind of a claimable box, so the listener can hear about the
                // same box many times as the list redraws.
                if (null != listener) {
                    listener!!.onBoxAvailable(view)
                }
            }
        }
        // The box and its position go into keyed tags so that click code can read them from the
        // view alone, apart from the holder kept in the default tag.
        holder.getItemView().setTag(R.id.gift_box_item_bean_tag, box)
        //主要传递位置
        holder.getItemView().setTag(R.id.gift_box_item_index_tag, position)
        holder.getItemView().tag = holder
        return view
    }

    /**
     * Looks up the icon, status background and status text once per inflated row, and attaches the
     * row's click handler in init.
     */
    inner class GiftBoxViewHolder(private val itemView: View) {
        private val iconView = itemView.findViewById(R.id.gift_box_item_image) as ImageView
        private val statusLayout = itemView.findViewById(R.id.gift_box_item_status_layout) as FrameLayout
        private val statusView = itemView.findViewById(R.id.gift_box_item_status) as TextView

        fun getItemView(): View {
            return itemView
        }

        fun getIconView(): ImageView {
            return iconView
        }

        fun getStatusLayout(): FrameLayout {
            return statusLayout
        }

        fun getStatusView(): TextView {
            return statusView
        }

        init {
            itemView.setOnClickListener(View.OnClickListener { view -> onItemClick(this@GiftBoxAdapter, this@GiftBoxViewHolder, view) })
        }

        /**
         * Ignores the tap when DoubleClickInterceptor treats it as a repeat. Otherwise it reports
         * the position getView stored most recently, which stays correct after the row is recycled
         * to another position.
         */
        private fun onItemClick(adapter: GiftBoxAdapter, holder: GiftBoxViewHolder, view: View) {
            val params = arrayOf<Any?>(adapter, holder, view)
            val parameterTypes = arrayOf<Class<*>?>(GiftBoxAdapter::class.java, GiftBoxViewHolder::class.java, View::class.java)
            if (PatchProxy.proxy(params, null, changeQuickRedirect, true, 48150, parameterTypes, Void.TYPE).isSupported) {
                return
            }
            if (!DoubleClickInterceptor.isNoDoubleClick(view)) return
            adapter.listener?.onBoxClick(view, holder.itemView.getTag(R.id.gift_box_item_index_tag) as Int)
        }
    }
}
