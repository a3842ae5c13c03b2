/*
 * Shows quick-reply voice items in a single-type RecyclerView list, and each row's width grows
 * with the item's duration. setItems replaces the backing list and clears the selection. Binding
 * sizes each row, highlights the one at selectedPosition, and sends clicks to companion helpers. A
 * row click toggles selectedPosition and rebinds every row, while the close button and the custom
 * view report to the shared HomeItemListener.
 */
package com.talvetra.vchat.module_im.home.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.framework.util.DensityUtil
import com.talvetra.vchat.R
import com.talvetra.vchat.module_im.api.response.QuickReplyTextHiItem
import com.talvetra.vchat.module_im.home.HomeItemListener
import com.talvetra.vchat.module_im.home.view.QuickReplyVoiceCustomView
import com.talvetra.vchat.util.DoubleClickInterceptor

class QuickReplyVoiceAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Also handed to every bound voice view, so the custom view reports to the same listener as
     * the adapter.
     */
    var listener: HomeItemListener? = null                //监听器

    /**
     * Index of the highlighted row, or -1 for none; row clicks toggle it and setItems resets it
     * when it accepts a list.
     */
    private var selectedPosition = -1                             //选中项

    private val items: MutableList<QuickReplyTextHiItem> = ArrayList()

    /**
     * Create Voice ViewHolder。
     */
    @Suppress("UNUSED_PARAMETER")
    fun createVoiceViewHolder(
        viewGroup: ViewGroup,
        viewType: Int
    ): QuickReplyVoiceViewHolder {
        val view = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.im_quick_reply_voice_item, viewGroup, false)
        return QuickReplyVoiceViewHolder(view)
    }

    /**
     * bindVoice ViewHolder。
     */
    fun bindVoiceHolder(
        holder: QuickReplyVoiceViewHolder,
        position: Int
    ) {
        // Tells RecyclerView not to reuse this holder for another position, so each bound row
        // keeps its own views.
        holder.setIsRecyclable(false)
        val item = items[position]
        // Width is 193dp plus 20dp per whole step of 5 beyond 5, using integer division: duration
        // 17 gives 12/5 = 2 steps, 233dp; duration 3 gives 0 steps, 193dp; a null or 0 duration
        // gives -5/5 = -1 step, 173dp.
        var length = DensityUtil.dp2px(193f)
        // one 20dp step for every 5 units of duration beyond the first 5
        length += (DensityUtil.dp2px(20f) * (((item.duration ?: 0) - 5) / 5))
        // Caps the width at 265dp: from duration 25 on, the computed 273dp or more is cut to
        // 265dp.
        length = length.let {
            if (it > DeviceInfo.dpToPx(265f)) {
                DeviceInfo.dpToPx(265f)
            } else {
                length
            }
        }
        holder.itemView.layoutParams.width = length
        holder.voiceView.setOnSelected(selectedPosition == position)
        // The listeners keep the position from bind time. Every selection or data change calls
        // notifyDataSetChanged, which rebinds all rows, so that position matches the row.
        holder.itemView.setOnClickListener { onItemClicked(this, position, it) }
        holder.voiceView.quickReplyItemClose?.setOnClickListener {
            onItemCloseClicked(
                this,
                position,
                it
            )
        }
        holder.voiceView.mQuickItemClickLisener = listener
        // The two empty strings are passed as they stand, and a null duration is sent as 0, the
        // same value used for the width.
        holder.voiceView.bindData(
            item.guid,
            "",
            item.duration ?: 0,
            "",
            item.name,
            item.status
        )
    }

    /**
     * There is only one view type, so viewType is ignored.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int) : RecyclerView.ViewHolder = createVoiceViewHolder(viewGroup, viewType)


    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        bindVoiceHolder(viewHolder as QuickReplyVoiceViewHolder, position)
    }

    override fun getItemCount(): Int = items.size

    /**
     * 设置数据。
     */
    fun setItems(list: List<QuickReplyTextHiItem>?) {
        // A null list is ignored and leaves the current items and selection untouched. Otherwise
        // the selection is cleared before the contents are swapped, so an old index cannot
        // highlight a row in the new data.
        list?.run {
            selectedPosition = -1
            items.clear()
            items.addAll(this)
            notifyDataSetChanged()
        }
    }

    /**
     * 获取数据。
     */
    fun getItems(): MutableList<QuickReplyTextHiItem> = items

    /**
     * Holds the custom voice view found in the inflated row layout.
     */
    class QuickReplyVoiceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val voiceView: QuickReplyVoiceCustomView = itemView.findViewById(R.id.qrv_voice)
    }

    companion object {
        /**
         * Repeated taps that the interceptor rejects are dropped. The listener hears the click
         * before the selection changes: clicking the selected row clears the selection, and
         * clicking any other row moves it there.
         */
        private fun onItemClicked(quickReplyAdapter: QuickReplyVoiceAdapter, position: Int, v: View) {
            if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
                return
            }

            quickReplyAdapter.listener?.onItemClick(v, position)
            if (quickReplyAdapter.selectedPosition == position) {
                quickReplyAdapter.selectedPosition = -1
            } else {
                quickReplyAdapter.selectedPosition = position
            }
            quickReplyAdapter.notifyDataSetChanged()
        }

        /**
         * A tap on the close button reaches the listener as a long click on that position.
         */
        private fun onItemCloseClicked(quickReplyAdapter: QuickReplyVoiceAdapter, position: Int, v: View) {
            quickReplyAdapter.listener?.onItemLongClick(v, position)
        }
    }
}
