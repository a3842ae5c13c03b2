/*
 * Lists the preset room backgrounds and reports which one the user picks. setItems copies the
 * given entities into items and redraws everything. Each bind loads the thumbnail with Glide and
 * shows the selected marker when the entity's pic equals the room's current background pic from
 * RoomStateManager. It also stores the entity in the row's tag. One shared click listener reads
 * that tag back and calls OnBackgroundSelectedListener only for an entity that is not already the
 * current background. Markers are recomputed only on bind, so a new room background shows after
 * setItems or another rebind.
 */
package com.talvetra.vchat.module_room.background.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.request.RequestOptions
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.roomlink.room.api.response.RoomBackgroundResponse
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class BackgroundAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * Told about a tapped preset whose pic differs from the current room background.
     */
    interface OnBackgroundSelectedListener {
        fun onBackgroundSelected(bgInfo: RoomBackgroundResponse.RoomBackgroundEntity)
    }

    /**
     * Looks up the image and marker views once per holder, so the item layout must contain both
     * ids.
     */
    class BackgroundViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView: ImageView = itemView.findViewById(R.id.room_background_image_item)
        val selectedStatusView: View = itemView.findViewById(R.id.room_background_image_selected_status)
    }

    private val items = mutableListOf<RoomBackgroundResponse.RoomBackgroundEntity>()
    /**
     * The color_EEEEEE color fills the image while a thumbnail loads and when the load fails.
     */
    private val options = RequestOptions()
        .placeholder(R.color.color_EEEEEE)
        .error(R.color.color_EEEEEE)
    private var listener: OnBackgroundSelectedListener? = null
    /**
     * A single instance serves all rows; the tapped item comes from the view's tag, set in
     * bindBackgroundViewHolder.
     */
    private val clickListener = View.OnClickListener { view ->
        if (PatchProxy.proxy(arrayOf<Any?>(this, view), null, changeQuickRedirect, true, 46097, arrayOf<Class<*>?>(BackgroundAdapter::class.java, View::class.java), Void.TYPE).isSupported) {
            return@OnClickListener
        }
        // Repeated taps that DoubleClickInterceptor.isNoDoubleClick rejects are dropped.
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
            return@OnClickListener
        }
        // A view without an entity in its tag is ignored.
        val bgInfo = view.tag as? RoomBackgroundResponse.RoomBackgroundEntity ?: return@OnClickListener

        var pic: String? = null
        RoomStateManager.getInstance().background?.pic?.let {
            pic = it
        }
        // Example: with room pic "b.png", tapping an entity with pic "b.png" gives no callback,
        // while pic "c.png" reaches onBackgroundSelected. With no room background, pic is null,
        // and only an entity whose pic is also null is skipped.
        if (pic == bgInfo.pic) {
            return@OnClickListener
        } else {
            listener?.onBackgroundSelected(bgInfo)
        }


    }

    fun setListener(listener: OnBackgroundSelectedListener?) {
        this.listener = listener
    }

    /**
     * Always clears first, so null or an empty list leaves the adapter empty. Elements are copied
     * into items, so later changes to the caller's list are not seen.
     */
    fun setItems(newItems: List<RoomBackgroundResponse.RoomBackgroundEntity>?) {
        if (PatchProxy.proxy(arrayOf<Any?>(newItems), this, changeQuickRedirect, false, 46093, arrayOf<Class<*>?>(MutableList::class.java), Void.TYPE).isSupported) {
            return
        }
        items.clear()
        newItems?.takeIf(List<RoomBackgroundResponse.RoomBackgroundEntity>::isNotEmpty)
            ?.run(items::addAll)
        // Rebinds all visible rows, which also refreshes their selection markers.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var result = PatchProxy.proxy(arrayOf<Any?>(parent, viewType), this, changeQuickRedirect, false, 46098, arrayOf<Class<*>?>(ViewGroup::class.java, Int::class.java), RecyclerView.ViewHolder::class.java)
        return if (result.isSupported) {
            result.result as RecyclerView.ViewHolder
        } else {
            // viewType is not used; every row gets the same layout.
            createBackgroundViewHolder(parent, viewType)
        }
    }

    fun createBackgroundViewHolder(parent: ViewGroup, viewType: Int): BackgroundViewHolder {
        var result = PatchProxy.proxy(arrayOf<Any?>(parent, viewType), this, changeQuickRedirect, false, 46094, arrayOf<Class<*>?>(ViewGroup::class.java, Int::class.java), BackgroundViewHolder::class.java)
        return if (result.isSupported) {
            result.result as BackgroundViewHolder
        } else {
            val view = LayoutInflater.from(parent.context).inflate(
                R.layout.room_background_v2_list_item,
                parent,
                false
            )
            BackgroundViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (PatchProxy.proxy(arrayOf<Any?>(holder, position), this, changeQuickRedirect, false, 46099, arrayOf<Class<*>?>(RecyclerView.ViewHolder::class.java, Int::class.java), Void.TYPE).isSupported) {
            return
        }
        // The cast relies on holders coming from createBackgroundViewHolder.
        bindBackgroundViewHolder(holder as BackgroundViewHolder, position)
    }

    fun bindBackgroundViewHolder(holder: BackgroundViewHolder, position: Int) {
        if (PatchProxy.proxy(arrayOf<Any?>(holder, position), this, changeQuickRedirect, false, 46095, arrayOf<Class<*>?>(BackgroundViewHolder::class.java, Int::class.java), Void.TYPE).isSupported) {
            return
        }
        // position comes from RecyclerView and stays below getItemCount, which is items.size.
        val item = items[position]

        //这里使用holder而不是pic
        val pic = if (TextUtils.isEmpty(item.holder)) item.pic else item.holder

        GlideManagers.with(holder.imageView).load(pic).apply(options).into(holder.imageView)

        var pic2: String? = null
        RoomStateManager.getInstance().background?.pic?.let {
            pic2 = it
        }

        if (pic2 == item.pic) {
            holder.selectedStatusView.visibility = View.VISIBLE
        } else {
            holder.selectedStatusView.visibility = View.GONE
        }

        // Set on every bind so that a recycled row carries its current entity for clickListener to
        // read.
        holder.itemView.tag = item
        holder.itemView.setOnClickListener(clickListener)
    }

    override fun getItemCount(): Int {
        var result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 46096, arrayOf<Class<*>?>(), Int::class.java);
        if (result.isSupported) {
            return result.result as Int;
        } else {
            return items.size
        }
    }
}
