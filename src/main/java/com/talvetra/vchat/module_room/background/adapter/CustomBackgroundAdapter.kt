/*
 * Lists the user's custom room background images, including an add-image tile, and reports taps.
 * setItems copies the given infos into items and redraws. Each bind draws the add tile from a
 * drawable or loads the url with Glide. It then shows either the review label for status 1 or the
 * selected marker when the url equals the room's current background pic. The bound info is stored
 * in the row's tag, and one shared click listener passes it to OnCustomImageSelectedListener.
 * Unlike the preset list, every tapped item is reported, including the add tile, status 1 items
 * and the current background.
 */
package com.talvetra.vchat.module_room.background.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.request.RequestOptions
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.api.response.CustomRoomBackgroundImageInfo
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class CustomBackgroundAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * The add tile arrives here too, with isAddImage set.
     */
    interface OnCustomImageSelectedListener {
        fun onCustomImageSelected(bgInfo: CustomRoomBackgroundImageInfo)
    }

    /**
     * All three views are looked up once per holder, so the item layout must contain all three
     * ids.
     */
    class CustomViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView: ImageView = itemView.findViewById(R.id.room_background_image_item)
        val selectedStatusView: View = itemView.findViewById(R.id.room_background_image_selected_status)
        val reviewTextView: TextView = itemView.findViewById(R.id.room_background_image_review_text)
    }

    private val items = mutableListOf<CustomRoomBackgroundImageInfo>()
    /**
     * The color_EEEEEE color fills the image while a url loads and when the load fails.
     */
    private val options = RequestOptions()
        .placeholder(R.color.color_EEEEEE)
        .error(R.color.color_EEEEEE)
    private var listener: OnCustomImageSelectedListener? = null
    /**
     * Shared by all rows; the tapped info comes from the tag set in bindCustomViewHolder.
     */
    private val clickListener = View.OnClickListener { view ->
        if (PatchProxy.proxy(arrayOf<Any?>(this, view), null, changeQuickRedirect, true, 46090, arrayOf<Class<*>?>(CustomBackgroundAdapter::class.java, View::class.java), Void.TYPE).isSupported) {
            return@OnClickListener
        }
        // Repeated taps that DoubleClickInterceptor.isNoDoubleClick rejects are dropped.
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
            return@OnClickListener
        }
        // Views without an info tag are ignored; otherwise the info is forwarded without comparing
        // it to the current background.
        val bgInfo = view.tag as? CustomRoomBackgroundImageInfo ?: return@OnClickListener
        listener?.onCustomImageSelected(bgInfo)
    }

    fun setListener(listener: OnCustomImageSelectedListener?) {
        this.listener = listener
    }

    fun setItems(newItems: List<CustomRoomBackgroundImageInfo>?) {
        if (PatchProxy.proxy(arrayOf<Any?>(newItems), this, changeQuickRedirect, false, 46086, arrayOf<Class<*>?>(MutableList::class.java), Void.TYPE).isSupported) {
            return
        }
        // Always clears first, so null or an empty list leaves the adapter empty; elements are
        // copied, so later changes to the caller's list are not seen.
        items.clear()
        newItems?.takeIf(List<CustomRoomBackgroundImageInfo>::isNotEmpty)
            ?.run(items::addAll)
        // Rebinds all visible rows, refreshing their review labels and markers.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var result = PatchProxy.proxy(arrayOf<Any?>(parent, viewType), this, changeQuickRedirect, false, 46091, arrayOf<Class<*>?>(ViewGroup::class.java, Int::class.java), RecyclerView.ViewHolder::class.java)
        return if (result.isSupported) {
            result.result as RecyclerView.ViewHolder
        } else {
            // viewType is not used; every row gets the same layout.
            createCustomViewHolder(parent, viewType)
        }
    }

    fun createCustomViewHolder(parent: ViewGroup, viewType: Int): CustomViewHolder {
        var result = PatchProxy.proxy(arrayOf<Any?>(parent, viewType), this, changeQuickRedirect, false, 46087, arrayOf<Class<*>?>(ViewGroup::class.java, Int::class.java), CustomViewHolder::class.java);
        return if (result.isSupported) {
            result.result as CustomViewHolder
        } else {
            val view = LayoutInflater.from(parent.context).inflate(
                R.layout.room_background_v2_custom_list_item,
                parent,
                false
            )
            CustomViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (PatchProxy.proxy(arrayOf<Any?>(holder, position), this, changeQuickRedirect, false, 46092, arrayOf<Class<*>?>(RecyclerView.ViewHolder::class.java, Int::class.java), Void.TYPE).isSupported) {
            return
        }
        // The cast relies on holders coming from createCustomViewHolder.
        bindCustomViewHolder(holder as CustomViewHolder, position)
    }

    fun bindCustomViewHolder(holder: CustomViewHolder, position: Int) {
        if (PatchProxy.proxy(arrayOf<Any?>(holder, position), this, changeQuickRedirect, false, 46088, arrayOf<Class<*>?>(CustomViewHolder::class.java, Int::class.java), Void.TYPE).isSupported) {
            return
        }
        val item = items[position]

        // The add tile gets a fixed drawable and no Glide request; its status and url still drive
        // the label and marker below.
        if (item.isAddImage) {
            holder.imageView.setImageResource(R.drawable.room_background_custom_add_pic)
        } else {
            // A null url is passed as an empty string, so load always receives a String.
            val url = item.url ?: ""
            GlideManagers.with(holder.imageView).load(url).apply(options).into(holder.imageView)
        }

        // Status 1 shows the review label and hides the marker, even when the url is the current
        // background.
        if (item.status == 1) {
            //审核中
            holder.reviewTextView.visibility = View.VISIBLE
            holder.selectedStatusView.visibility = View.GONE
        } else {
            holder.reviewTextView.visibility = View.GONE

            var pic: String? = null
            RoomStateManager.getInstance().background?.pic?.let {
                pic = it
            }
            // Example: room pic "u1.jpg" marks only the item whose url is "u1.jpg". With no room
            // background, pic is null, and an item with a null url gets the marker.
            if (pic == item.url) {
                holder.selectedStatusView.visibility = View.VISIBLE
            } else {
                holder.selectedStatusView.visibility = View.GONE
            }
        }

        // Set on every bind so that a recycled row carries its current info for clickListener to
        // read.
        holder.itemView.tag = item
        holder.itemView.setOnClickListener(clickListener)
    }

    override fun getItemCount(): Int {
        var result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 46089, arrayOf<Class<*>?>(), Int::class.java);
        if (result.isSupported) {
            return result.result as Int;
        } else {
            return items.size
        }

    }
}
