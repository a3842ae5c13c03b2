/*
 * Lists games as selectable name chips in a RecyclerView and tracks which game the user picked.
 * Selection is kept in two places: an isSelected flag on each GameListItem, which drives the chip
 * background on bind, and selectedId, which callers read through getSelectedId. A tap clears every
 * flag, marks the tapped item and stores its id, then rebinds all rows so the backgrounds update.
 * createGameViewHolder and bindGameViewHolder are open, so a subclass can change how rows are
 * built and filled while onCreateViewHolder and onBindViewHolder still route to them.
 */
package com.talvetra.vchat.match.adapter


import com.talvetra.vchat.match.R
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.bb.common.util.collection.ListUtil
import com.talvetra.vchat.match.bean.GameListItem
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

open class GameListAdapter(private var context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>()  {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * Replaced by reference in setItems, so the adapter flips isSelected on the caller's own item
     * objects.
     */
    private var items: List<GameListItem> = ArrayList()
    /**
     * Empty string, not null, until a tap or setSelectedId supplies an id.
     */
    private var selectedId: String? = ""

    class GameViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val nameView: TextView? = itemView.findViewById<TextView>(R.id.tv_game_name)

        fun getNameView(): TextView? {
            return nameView
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val result = PatchProxy.proxy(arrayOf<Any?>(parent, viewType), this, changeQuickRedirect, false, 26576, arrayOf<Class<*>>(ViewGroup::class.java, Integer.TYPE), RecyclerView.ViewHolder::class.java)
        if (result.isSupported) {
            return result.result as RecyclerView.ViewHolder
        } else {
            return createGameViewHolder(parent, viewType)
        }
    }

    open fun createGameViewHolder(parent: ViewGroup, viewType: Int): GameListAdapter.GameViewHolder {
        val result = PatchProxy.proxy(arrayOf<Any?>(parent, viewType), this, changeQuickRedirect, false, 26571, arrayOf<Class<*>>(ViewGroup::class.java, Integer.TYPE), GameViewHolder::class.java)
        if (result.isSupported) {
            return result.result as GameViewHolder
        } else {
            val itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.match_item_game_multi_type_layout, parent, false)
            return GameViewHolder(itemView)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (PatchProxy.proxy(arrayOf<Any?>(holder, position), this, changeQuickRedirect, false, 26577, arrayOf<Class<*>>(RecyclerView.ViewHolder::class.java, Integer.TYPE), Void.TYPE).isSupported) {
            return
        } else {
            // Casts to GameViewHolder, the type createGameViewHolder returns.
            bindGameViewHolder(holder as GameViewHolder, position)
        }
    }

    open fun bindGameViewHolder(holder: GameViewHolder, position: Int) {
        if (PatchProxy.proxy(arrayOf<Any?>(holder, position), this, changeQuickRedirect, false, 26572, arrayOf<Class<*>>(GameViewHolder::class.java, Integer.TYPE), Void.TYPE).isSupported) {
            return
        } else {
            val itemBean = items.get(position)
            holder.getNameView()?.text = itemBean.name
            // Both branches set a background so a recycled chip never keeps the previous item's
            // highlight.
            if (itemBean.isSelected) {
                holder.getNameView()?.setBackgroundResource(R.drawable.match_shape_gradient_ffdd00_ffbc2b)
            } else {
                holder.getNameView()?.setBackgroundResource(R.drawable.match_shape_f3f3f3)
            }

            holder.itemView.setOnClickListener(
                    object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
                                return
                            }

                            // All flags are cleared before the tapped one is set, so after a tap
                            // only the tapped item is selected.
                            for (item in items) {
                                item.isSelected = false
                            }
                            itemBean.isSelected = true
                            selectedId = itemBean.id
                            // Rebinds every row rather than just the old and new choice, since the
                            // previously selected position is not tracked.
                            notifyItemRangeChanged(0, items.size)
                        }

                    }
            )
        }
    }

    override fun getItemCount(): Int {
        val result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 26573, arrayOf<Class<*>>(), Integer.TYPE)
        if (result.isSupported) {
            return result.result as Int
        } else {
            return items.size
        }
    }

    fun setItems(items: List<GameListItem>?) {
        if (PatchProxy.proxy(arrayOf<Any?>(items), this, changeQuickRedirect, false, 26574, arrayOf<Class<*>>(List::class.java), Void.TYPE).isSupported) {
            return
        }
        // A null or empty list is ignored and the current items stay shown, so this call cannot
        // clear the list.
        if (ListUtil.isListEmpty(items)) {
            return
        }

        this.items = items!!
        notifyDataSetChanged()
    }

    fun getSelectedId(): String {
        // Maps a null id to an empty string, so callers always get a non-null value.
        return selectedId ?: ""
    }

    /**
     * Only records the id; the items' isSelected flags and the shown backgrounds are not changed,
     * and null keeps the previous id.
     */
    fun setSelectedId(selectedId: String?) {
        if (selectedId != null) {
            this.selectedId = selectedId
        }
    }
}
