/*
 * Shows recommended rooms as cards in a RecyclerView and opens the room whose card is tapped.
 * onBindViewHolder loads the cover and avatar images, starts the two SVGA animations, sets the
 * topic and stores the room item in the card's tag. One shared click listener reads that tag back
 * in onItemClick. For same-city rooms the click adds a sameCity flag inside the room's goto JSON
 * before passing it to gotoHelperService, then logs the click with the room's position from
 * indexOf.
 */
package com.talvetra.vchat.match.adapter


import com.talvetra.vchat.match.R
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.bb.common.dimen.smallUrl
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.bb.common.widget.MomoSVGARVFixImageView
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.match.model.response.HomePlayRecommendRoomItem
import com.talvetra.vchat.satistics.log.RoomInviteLog
import com.talvetra.vchat.util.DoubleClickInterceptor
import org.json.JSONObject

class HomePlayRecommendAdapter : RecyclerView.Adapter<HomePlayRecommendAdapter.HomePlayViewHolder>() {
    /**
     * Backing list for the cards; getItem, indexOf and binding all read it by position.
     */
    private val items = mutableListOf<HomePlayRecommendRoomItem>()
    /**
     * One listener instance serves every card, so the clicked room has to come from the view's
     * tag, not from a captured position.
     */
    private val clickListener = View.OnClickListener { onItemClick(this@HomePlayRecommendAdapter, it) }

    /**
     * Bounds-checked lookup that returns null for negative or too-large positions instead of
     * throwing.
     */
    fun getItem(position: Int): HomePlayRecommendRoomItem? {
        return if (position >= 0 && position < items.size) items[position] else null
    }

    /**
     * Finds the item's position with equals, which is used for the click log.
     */
    private fun indexOf(item: HomePlayRecommendRoomItem?): Int {
        for (i in items.indices) {
            if (items[i] == item) {
                return i
            }
        }
        // Returns 0 when the item is null or not in the list, so the log then shows the same
        // position as a click on the first card.
        return 0
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomePlayViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.match_home_play_recommend_card_item, parent, false)
        return HomePlayViewHolder(v)
    }

    /**
     * Indexes items[position] directly, so position must be within the list.
     */
    override fun onBindViewHolder(holder: HomePlayViewHolder, position: Int) {
        holder.cover?.let { imageView ->
            GlideManagers.with(imageView).load(items[position].image).into(imageView)
        }
        holder.svgaAnim?.playAnimation(items[position].svga, 0)
        holder.avatar?.mCircleImageView?.let { circleImageView ->
            GlideManagers.with(circleImageView).load(items[position].avatar?.smallUrl).into(circleImageView)
        }
        holder.leftAnimLabel?.playAnimation("room_item_play.svga", 0)
        holder.title?.text = items[position].topic
        // The tag is what onItemClick reads back to find the tapped room.
        holder.itemView.tag = items[position]
        holder.itemView.setOnClickListener(clickListener)
    }

    class HomePlayViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cover = itemView.findViewById<ImageView>(R.id.image_cover)
        val avatar = itemView.findViewById<PortraitView>(R.id.user_avatar)
        val leftAnimLabel = itemView.findViewById<MomoSVGARVFixImageView>(R.id.room_left_anim_label)
        val title = itemView.findViewById<TextView>(R.id.room_title)
        val svgaAnim = itemView.findViewById<MomoSVGARVFixImageView>(R.id.svga_anim)
    }

    companion object {
        private fun onItemClick(adapter: HomePlayRecommendAdapter, v: View) {
            // Fast repeat taps return here, which skips both the navigation and the log.
            if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
                return
            }
            val tag = v.tag
            val item = if (tag is HomePlayRecommendRoomItem) tag else null
            var gotoJson = item?.roomGoto
            // Only rooms whose roomMode is "sameCity" get their goto rewritten; other rooms use
            // roomGoto unchanged.
            if (item?.roomMode == "sameCity") {
                // Mark same-city rooms inside the goto's nested "prm" params
                try {
                    val jsonObject = JSONObject(item.roomGoto ?: "{}")
                    val m = jsonObject.optJSONObject("m")
                    // "prm" holds JSON as a string, not as a nested object, so it is parsed here
                    // and turned back into a string below.
                    val prm = m?.optString("prm") ?: "{}"
                    // Example: {"m":{"prm":"{\"a\":1}"}} becomes
                    // {"m":{"prm":"{\"a\":1,\"sameCity\":\"true\"}"}}; the flag is the string
                    // "true", not a boolean. With no "m" object, the JSON is only serialized
                    // again.
                    val newPrm = m?.apply {
                        val prmObj = JSONObject(prm)
                        prmObj.put("sameCity", "true")
                        put("prm", prmObj.toString())
                    }
                    gotoJson = jsonObject.apply {
                        put("m", newPrm)
                    }.toString()
                } catch (ignore: Throwable) {
                    // Malformed goto JSON: keep the original goto
                }
            }
            // Passes the rewritten goto for same-city rooms, and roomGoto for other rooms or when
            // parsing failed.
            ServiceManager.gotoHelperService?.gotoPage(v.context, gotoJson)
            // Logs even when the tag held no room item, in which case the fields are null and the
            // position is 0.
            RoomInviteLog.INSTANCE.logHomepageTogetherCardClick(
                item?.roomId,
                adapter.indexOf(item),
                null,
                item?.userId,
                item?.topic
            )
        }
    }
}
