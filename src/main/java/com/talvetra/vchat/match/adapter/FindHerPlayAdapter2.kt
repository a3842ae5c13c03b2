/*
 * Binds "find her play" room cards from a list of HomeFindHerPlayRoomItem. setItems replaces the
 * list and refreshes. Each bind fills the title, tag text and avatar, starts an SVGA animation,
 * and sets the card and tag backgrounds from the item's colors. A tap goes to the shared companion
 * handler, which debounces it, opens the item's page and logs the choice.
 */
package com.talvetra.vchat.match.adapter


import com.talvetra.vchat.match.R
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.bb.common.widget.MomoSVGARVFixImageView
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.match.model.response.HomeFindHerPlayRoomItem
import com.talvetra.vchat.satistics.log.HomePlayLog
import com.talvetra.vchat.util.DoubleClickInterceptor

class FindHerPlayAdapter2 : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * Ignores a tap that the interceptor reports as a repeat, then opens the page named by
         * gotoStr and logs the user and owner ids. If gotoHelperService is null, only the
         * navigation is skipped and the log call still runs.
         */
        private fun onItemClick(item: HomeFindHerPlayRoomItem, view: View) {
            if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
                return
            }
            ServiceManager.gotoHelperService?.gotoPage(view.context, item.gotoStr)
            HomePlayLog.INSTANCE.logTabVoiceHzChooseClick(item.userId, item.ownerId)
        }
    }

    private var currentTag = ""
    private var lastTag = ""

    private var cardWidth = 0

    val items: MutableList<HomeFindHerPlayRoomItem> by lazy {
        ArrayList()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // With a null parent, the layout_ attributes on the root of the XML are not applied, so
        // the card takes the layout parameters that RecyclerView assigns.
        val view = View.inflate(parent.context, R.layout.match_selection_item, null)
        return FindHerPlayViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItem(holder as FindHerPlayViewHolder, items[position], position)
    }

    private fun bindItem(holder: FindHerPlayViewHolder, item: HomeFindHerPlayRoomItem?, position: Int) {
        if (item == null) {
            return
        }
        holder.nameView?.text = item.title ?: ""
        holder.tagView?.text = item.tag ?: ""
        holder.avatarView?.let {
            Glide.with(it)
                .load(UrlUtil.getAlbumImageUrl(item.avatar, UrlUtil.ImageSizeType.MEDIUM))
                .into(it.mCircleImageView)
        }
        // A new listener is set on each bind so that a recycled holder opens the item it now
        // shows, not one it showed earlier.
        holder.itemView.setOnClickListener {
            onItemClick(item, it)
        }
        holder.roomTypeSvgaView?.playAnimation("room_find_her_play.svga",0)

        // If the item yields no server color drawable, the static shape is used; otherwise the
        // returned drawable is forced to a linear gradient before it becomes the background.
        var gradientDrawable = item.getRoomTagServerColorDrawable(10)

        if(gradientDrawable == null){
            holder.roomItemLayout?.setBackgroundResource(R.drawable.match_selection_item_shape)
        }else{
            gradientDrawable.gradientType = GradientDrawable.LINEAR_GRADIENT
            holder.roomItemLayout?.background = gradientDrawable
        }

        // Each bind builds a fresh pill drawable, filled with the parsed tagColor and rounded by
        // 42 pixels, so no two holders share one mutated background.
        var tag_gradientDrawable = GradientDrawable()
        tag_gradientDrawable.shape = GradientDrawable.RECTANGLE
        tag_gradientDrawable.setColor(TextFormatUtils.parseColor(item.tagColor))
        tag_gradientDrawable.cornerRadius = 42f
        holder.tagContainer?.background = tag_gradientDrawable

    }

    init {
        val spacing =
            SpacingItemDecoration.edgeSpacing * 2 + SpacingItemDecoration.innerSpacing * 2
        val screenWidth = DeviceInfo.getScreenWidth()

        cardWidth = ((screenWidth - spacing) / 2f).toInt() //卡片的宽度 动态计算而来
        cardWidth = (cardWidth / 0.75f).toInt()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Bounds-checked lookup that returns null for a negative position or one at or past the end,
     * e.g. position 3 in a list of 3.
     */
    fun getItem(position: Int): HomeFindHerPlayRoomItem? {
        return if (position < 0 || position >= items.size) {
            null
        } else items[position]
    }

    /**
     * Replaces the list in place; a null argument leaves it empty, and the full refresh rebinds
     * every visible card.
     */
    fun setItems(items: List<HomeFindHerPlayRoomItem>?) {
        this.items.clear()
        if (items != null) {
            this.items.addAll(items)
        }
        notifyDataSetChanged()
    }

    inner class FindHerPlayViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val avatarView: PortraitView? = itemView.findViewById(R.id.civ_portrait)

        val nameView: TextView? = itemView.findViewById(R.id.tv_room_name);

        val tagContainer: LinearLayout ? = itemView.findViewById(R.id.ll_tag)

        val roomItemLayout: LinearLayout ? = itemView.findViewById(R.id.lv_room_item)

        val roomTypeSvgaView: MomoSVGARVFixImageView? = itemView.findViewById(R.id.recommend_party_room_room_type_svga)

        val tagView: TextView? = itemView.findViewById(R.id.tv_tag)
    }

}
