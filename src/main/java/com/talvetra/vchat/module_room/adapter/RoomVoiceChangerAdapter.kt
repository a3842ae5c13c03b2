/*
 * Lists voice-changer options in a RecyclerView. Each row shows a logo, a name and a selection
 * background, and the playing option also shows a looping PAG animation. setItems replaces the
 * whole list and redraws every row. onBindViewHolder styles each row from its bean's isSelected
 * and isPlaying flags and records which row is selected. A row click goes to handleItemClick in
 * the companion, which filters out repeat taps and rows without a bean tag before calling the
 * OnItemClickListener the caller registered. Each guarded method first offers its call to
 * PatchProxy and returns early when that reports a supported result.
 */
package com.talvetra.vchat.module_room.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.bb.common.entity.RoomVoiceChangerItemBean
import com.talvetra.vchat.bb.common.util.collection.ListUtil
import com.talvetra.vchat.bb.common.widget.MomoPAGViewV2
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class RoomVoiceChangerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Stays null until setItems is called; until then getItemCount returns 0.
     */
    private var items: List<RoomVoiceChangerItemBean>? = null
    /**
     * Starts at 0 and changes only in onBindViewHolder when a bean with isSelected is bound. It
     * therefore holds the index of the last selected row that was bound, not the last row that was
     * clicked.
     */
    private var selectedPosition = 0
    private var itemClickListener: OnItemClickListener? = null

    fun getItems(): List<RoomVoiceChangerItemBean>? = items

    fun getSelectedPosition(): Int = selectedPosition

    fun setItems(items: List<RoomVoiceChangerItemBean>) {
        if (PatchProxy.proxy(arrayOf<Any>(items), this, changeQuickRedirect, false, 44673, arrayOf<Class<*>>(
                MutableList::class.java), Void.TYPE).isSupported) {
            return
        }
        this.items = items
        // Every row binds again, and that binding is where selectedPosition is next updated.
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.itemClickListener = listener
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val result = PatchProxy.proxy(arrayOf<Any>(viewGroup, viewType), this, changeQuickRedirect, false, 44674, arrayOf<Class<*>?>(
                ViewGroup::class.java, kotlin.Int::class.javaPrimitiveType), RecyclerView.ViewHolder::class.java)
        if (result.isSupported) {
            return result.result as RecyclerView.ViewHolder
        }

        // attachToRoot is false because RecyclerView attaches the row view itself.
        return VoiceChangerViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.item_voice_change_list_layout, viewGroup, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (PatchProxy.proxy(arrayOf<Any>(holder, position), this, changeQuickRedirect, false, 44675, arrayOf<Class<*>?>(
                RecyclerView.ViewHolder::class.java, kotlin.Int::class.javaPrimitiveType), Void.TYPE).isSupported) {
            return
        }

        if (ListUtil.isListEmpty(items)) {
            return
        }

        // items!! depends on the emptiness check above. A null element ends the bind and leaves
        // the row unstyled.
        var bean = items!![position] ?: return

        if (holder is VoiceChangerViewHolder) {
            holder.logoView.setImageResource(bean.logo)
            holder.nameView.text = bean.name
            // A selected row gets a fully opaque name and the selected background. Other rows get
            // name alpha 0.4 and the unselected background. For example, if the bean at index 2 is
            // selected, binding row 2 sets selectedPosition to 2.
            if (bean.isSelected) {
                selectedPosition = position
                holder.nameView.alpha = 1f
                holder.selectBgView.setBackgroundResource(R.drawable.bg_voice_select)
            } else {
                holder.nameView.alpha = 0.4f
                holder.selectBgView.setBackgroundResource(R.drawable.bg_voice_unselect)
            }
            // A playing row dims its logo to 0.4 and shows the PAG animation. Every other row
            // resets the logo alpha to 1 and hides the PAG view, so a recycled holder does not
            // keep the previous row's animation showing.
            if (bean.isPlaying) {
                holder.logoView.alpha = 0.4f
                holder.pagView.visibility = View.VISIBLE
                holder.pagView.play("https://static.example/s1/u/iieabcaec/voice_changer_preview.pag", null, -1)
            } else {
                holder.logoView.alpha = 1f
                holder.pagView.visibility = View.GONE
            }

            // The bean is stored as the row's tag so that handleItemClick can check the row
            // carries a RoomVoiceChangerItemBean before it forwards the click.
            holder.itemView.tag = items!![position]
            // The listener captures the position as it was at bind time and passes that value to
            // handleItemClick.
            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    handleItemClick(this@RoomVoiceChangerAdapter, position, view)
                }
            })
        }
    }

    override fun getItemCount(): Int {
        val result = PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 44676, arrayOfNulls<Class<*>>(0), Int::
        class.javaPrimitiveType)
        if (result.isSupported) {
            return result.result as Int
        }

        // Returns 0 for a null or empty list and the list size otherwise.
        return if (items == null || items!!.isEmpty()) 0 else items!!.size
    }

    /**
     * Because this is a fun interface, a lambda can be passed to setOnItemClickListener. The
     * position it receives is the adapter index captured when the row was bound.
     */
    fun interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

    /**
     * Looks up the four child views once per inflated row, so binding only has to set their state.
     */
    class VoiceChangerViewHolder(contentView: View) : RecyclerView.ViewHolder(contentView) {

        val logoView = contentView.findViewById<ImageView>(R.id.iv_voice_logo)
        val pagView = contentView.findViewById<MomoPAGViewV2>(R.id.pag_play_anim)
        val nameView = contentView.findViewById<TextView>(R.id.tv_voice_name)
        val selectBgView = contentView.findViewById<View>(R.id.view_select_bg)

        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        /**
         * Runs for each row click. The click is dropped when DoubleClickInterceptor rejects it as
         * a repeat or when the view's tag is not a RoomVoiceChangerItemBean. Otherwise the view
         * and the bound position go to the adapter's listener, and nothing happens if no listener
         * was set.
         */
        private fun handleItemClick(adapter: RoomVoiceChangerAdapter, i: Int, view: View) {
            if (PatchProxy.proxy(arrayOf<Any>(adapter, i, view), null, changeQuickRedirect, true, 44677, arrayOf<Class<*>?>(
                    RoomVoiceChangerAdapter::class.java, kotlin.Int::class.javaPrimitiveType, View::class.java), Void.TYPE).isSupported) {
                return
            }

            if (! DoubleClickInterceptor.isNoDoubleClick(view)) {
                return
            }
            if (view.tag == null || view.tag !is RoomVoiceChangerItemBean) {
                return
            }
            val bean = view.tag as RoomVoiceChangerItemBean
            adapter.itemClickListener?.onItemClick(view, i)

        }
    }
}
