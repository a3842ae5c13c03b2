/*
 * Binds a replaceable list of cabin entries into a RecyclerView, with every row inflated from one
 * layout into a holder that caches six image views. setCabins swaps in the whole list and triggers
 * a full rebind, and the framework's create and bind calls go straight to createCabinHolder and
 * bindCabin. Each row is styled by two independent choices: its position decides between the
 * first-row marker and the strip, and the cabin's emptyView flag decides between an empty heart
 * and a pair of blurred avatars.
 */
package com.talvetra.vchat.module_room.accompany.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.request.RequestOptions
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.imageloader.transform.BlurTransformation
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.module_room.accompany.response.Cabin
import com.talvetra.vchat.resources.R

class CabinAdapter() : RecyclerView.Adapter<CabinAdapter.CabinViewHolder>() {

    /**
     * Owned by the adapter; setCabins copies elements in, so later edits to the caller's list are
     * not seen until setCabins is called again.
     */
    private val cabins: ArrayList<Cabin?> = ArrayList()

    override fun onCreateViewHolder(
        viewGroup: ViewGroup,
        i: Int
    ): CabinViewHolder {
        return createCabinHolder(
            viewGroup,
            i
        )
    }

    /**
     * The view type is ignored because every row uses the same layout; attachToRoot is false since
     * RecyclerView attaches the view itself.
     */
    fun createCabinHolder(
        viewGroup: ViewGroup,
        i: Int
    ): CabinViewHolder {
        return CabinViewHolder(
            LayoutInflater.from(viewGroup.context).inflate(R.layout.item_romance_date_view, viewGroup, false)
        )
    }

    override fun onBindViewHolder(
        cabinViewHolder: CabinViewHolder,
        i: Int
    ) {
        bindCabin(
            cabinViewHolder,
            i
        )
    }

    fun bindCabin(
        cabinViewHolder: CabinViewHolder,
        i: Int
    ) {
        // Entries may be null by type, but the emptyView check below dereferences with !!, so each
        // bound entry must be non-null.
        val cabin = cabins[i]
        // Both visibilities are set in each branch because holders are recycled: a holder first
        // used for row 0 keeps oneShow visible unless a later bind hides it.
        if (i == 0) {
            cabinViewHolder.oneShow.visibility = View.VISIBLE
            cabinViewHolder.strip.visibility = View.GONE
        } else {
            cabinViewHolder.oneShow.visibility = View.GONE
            cabinViewHolder.strip.visibility = View.VISIBLE
        }
        // An empty cabin shows the empty heart and hides the march icon; it does not load any
        // avatar.
        if (cabin!!.emptyView) {
            cabinViewHolder.heartItem.setImageResource(R.drawable.bg_romance_heart_empty)
            cabinViewHolder.romanceMarch.visibility = View.GONE
        } else {
            // Each avatar requests the SMALL album URL and is blurred with a BlurTransformation
            // built with 24 before Glide puts it into its view.
            GlideManagers.with(cabinViewHolder.avatarLeft).load(
                UrlUtil.getAlbumImageUrl(
                    cabin.leftUser?.avatar,
                    UrlUtil.ImageSizeType.SMALL
                )
            ).apply(
                RequestOptions.bitmapTransform(
                    BlurTransformation(24)
                )
            ).into(cabinViewHolder.avatarLeft)
            GlideManagers.with(cabinViewHolder.avatarRight).load(
                UrlUtil.getAlbumImageUrl(
                    cabin.rightUser?.avatar,
                    UrlUtil.ImageSizeType.SMALL
                )
            ).apply(
                RequestOptions.bitmapTransform(
                    BlurTransformation(24)
                )
            ).into(
                cabinViewHolder.avatarRight
            )
            cabinViewHolder.heartItem.setImageResource(R.drawable.bg_romance_heart_cabin)
            cabinViewHolder.romanceMarch.visibility = View.VISIBLE
        }
    }

    /**
     * Clearing before addAll replaces the list rather than appending; an empty list leaves zero
     * rows, and notifyDataSetChanged rebinds every visible row.
     */
    fun setCabins(list: List<Cabin?>) {
        cabins.clear()
        cabins.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return cabins.size
    }

    class CabinViewHolder(itemView: View) : RecyclerView.ViewHolder(
        itemView
    ) {
        val oneShow: ImageView = itemView.findViewById(R.id.iv_one_show)
        val heartItem: ImageView = itemView.findViewById(R.id.iv_heart_item)
        val romanceMarch: ImageView = itemView.findViewById(R.id.iv_room_romance_march)
        val strip: ImageView = itemView.findViewById(R.id.iv_strip)
        val avatarLeft: ImageView = itemView.findViewById(R.id.iv_avatar_left)
        val avatarRight: ImageView = itemView.findViewById(R.id.iv_avatar_right)

    }
}
