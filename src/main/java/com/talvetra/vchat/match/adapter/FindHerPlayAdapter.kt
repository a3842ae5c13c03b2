/*
 * Shows users to play with as RecyclerView cards, each with an avatar, name, sex icon, a
 * two-colored description and a looping PAG effect, and opens the item's target page on click.
 * Items live in one lazily created list that replaceItems refills and that getItems, getItemCount
 * and the bind path all read. onCreateViewHolder inflates a card whose views the inner holder
 * finds once, and bindItem fills them per position. A click goes through openRoomOnClick, which
 * drops repeated clicks, navigates by the item's goto string and logs the click with the item's
 * user id. Every method returns the PatchProxy result instead of running its body when that result
 * is marked supported.
 */
package com.talvetra.vchat.match.adapter


import com.talvetra.vchat.match.R
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.match.model.response.HomeFindHerPlayRoomItem
import com.talvetra.vchat.satistics.log.HomePlayLog
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import org.libpag.PAGView

class FindHerPlayAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
        /**
         * Navigation happens before logging; a click that DoubleClickInterceptor rejects does
         * neither, and a null gotoHelperService skips navigation but still logs.
         */
        private fun openRoomOnClick(item: HomeFindHerPlayRoomItem, view: View) {
            if (PatchProxy.proxy(arrayOf<Any?>(item, view), null, changeQuickRedirect, true, 26587, arrayOf<Class<*>>(HomeFindHerPlayRoomItem::class.java, View::class.java), Void.TYPE).isSupported) {
                return
            }
            if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
                return
            }
            ServiceManager.gotoHelperService?.gotoPage(view.context, item.gotoStr)
            HomePlayLog.INSTANCE.logHomeFriendsPlayWithTaClick(item.userId)
        }
    }

    private var itemWidth: Int = 0

    /**
     * Created on first use and never replaced, so every caller of getItems sees the same list
     * instance.
     */
    private val lazyItems by lazy {
        arrayListOf<HomeFindHerPlayRoomItem>()
    }

    fun replaceItems(items: List<HomeFindHerPlayRoomItem>?) {
        if (PatchProxy.proxy(arrayOf<Any?>(items), this, changeQuickRedirect, false, 26580, arrayOf<Class<*>>(List::class.java), Void.TYPE).isSupported) {
            return
        }
        // Clearing first means a null or empty argument leaves the adapter empty; otherwise the
        // elements are added in, and later changes to the caller's list are not seen.
        getItems().clear()
        if (items != null && !items.isEmpty()) {
            getItems().addAll(items)
        }
        // A full refresh, since the old and new contents are not compared.
        notifyDataSetChanged()
    }

    /**
     * Returns the live backing list, so changes made through it show on screen only after a notify
     * call.
     */
    fun getItems(): MutableList<HomeFindHerPlayRoomItem> {
        val result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 26581, arrayOf<Class<*>>(), List::class.java)
        if (result.isSupported) {
            return result.result as MutableList<HomeFindHerPlayRoomItem>
        } else {
            return lazyItems
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val result = PatchProxy.proxy(arrayOf<Any?>(parent, viewType), this, changeQuickRedirect, false, 26582, arrayOf<Class<*>>(ViewGroup::class.java, Integer.TYPE), RecyclerView.ViewHolder::class.java)
        if (result.isSupported) {
            return result.result as RecyclerView.ViewHolder
        } else {
            val view = View.inflate(parent.getContext(), R.layout.match_find_her_play_item, null)
            return FindHerPlayViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (PatchProxy.proxy(arrayOf<Any?>(holder, position), this, changeQuickRedirect, false, 26583, arrayOf<Class<*>>(RecyclerView.ViewHolder::class.java, Integer.TYPE), Void.TYPE).isSupported) {
            return
        } else {
            // Indexes the list directly, so an out-of-range position throws here, unlike getItem
            // which returns null.
            bindItem(holder as FindHerPlayViewHolder, getItems().get(position), position)
        }
    }

    private fun bindItem(viewHolder: FindHerPlayViewHolder, item: HomeFindHerPlayRoomItem?, position: Int) {
        if (PatchProxy.proxy(arrayOf<Any?>(viewHolder, item, position), this, changeQuickRedirect, false, 26584, arrayOf<Class<*>>(FindHerPlayViewHolder::class.java, HomeFindHerPlayRoomItem::class.java, Integer.TYPE), Void.TYPE).isSupported) {
            return
        }
        if (item == null) {
            return
        }

        // A null user name shows as empty text instead of leaving a recycled view's previous text.
        viewHolder.getRoomNameView()?.text = item.userName ?: ""

        // With recommend "Near you" and tag "Singer", the text is "Near you.Singer": indices 0 to
        // 9 take the first color and 9 to 15 the second.
        if (!TextFormatUtils.isNullOrEmpty(item.recommend)) {
            val span = SpannableStringBuilder()
            // The period is added to the recommend part, so it falls under the first color span.
            val recommend = (item.recommend ?: "") + "."
            val tag = item.tag ?: ""

            span.append(recommend)
            span.append(tag)
            span.setSpan(ForegroundColorSpan(Color.parseColor("#396DB7")), 0, recommend.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            span.setSpan(ForegroundColorSpan(Color.parseColor("#AAAAAA")), recommend.length, recommend.length + tag.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            viewHolder.getDescView()?.text = span
        } else {
            // Without a recommend, only the tag shows, uncolored, or empty text when the tag is
            // null.
            viewHolder.getDescView()?.text = item.tag ?: ""
        }
        viewHolder.getDescView()?.isSelected = true

        // Loads the medium-size album image URL into the portrait's circle image; with no avatar
        // view nothing is loaded.
        viewHolder.getAvatarView()?.let {
            Glide.with(it).load(UrlUtil.getAlbumImageUrl(item.avatar, UrlUtil.ImageSizeType.MEDIUM)).into(it.getMCircleImageView())
        }

        // Only the exact string "M" picks the male icon; any other value, including null, gets
        // match_fale.
        if (item.sex == "M") {
            viewHolder.getSexView()?.setImageResource(R.drawable.match_male)
        } else {
            viewHolder.getSexView()?.setImageResource(R.drawable.match_fale)
        }


        // Set again on every bind, replacing the listener left from the view's previous item.
        viewHolder.itemView.setOnClickListener { FindHerPlayAdapter.openRoomOnClick(item, it) }
        viewHolder.getEffectView()?.setPath("assets://pag/friend_online_avatar_blue.pag")
        // A repeat count of 0 makes PAGView loop the effect without end.
        viewHolder.getEffectView()?.setRepeatCount(0)
        viewHolder.getEffectView()?.play()
    }

    /**
     * Bounds-checked lookup: negative or too-large positions give null instead of throwing.
     */
    fun getItem(position: Int): HomeFindHerPlayRoomItem? {
        val result = PatchProxy.proxy(arrayOf<Any?>(position), this, changeQuickRedirect, false, 26585, arrayOf<Class<*>>(Integer.TYPE), HomeFindHerPlayRoomItem::class.java)
        if (result.isSupported) {
            return result.result as HomeFindHerPlayRoomItem?
        } else {
            if (position >= 0 && position < getItems().size) {
                return getItems().get(position)
            } else {
                return null
            }
        }
    }

    override fun getItemCount(): Int {
        val result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 26586, arrayOf<Class<*>>(), Integer.TYPE)
        if (result.isSupported) {
            return result.result as Int
        } else {
            return getItems().size
        }
    }

    init {
        // Half the screen width minus the item spacing, scaled to a 3:4 item
        val totalSpace = SpacingItemDecoration.edgeSpacing * 2 + SpacingItemDecoration.innerSpacing * 2
        val availableWidth = ((DeviceInfo.getScreenWidth() - totalSpace) / 2f).toInt()
        itemWidth = (availableWidth / 0.75f).toInt()
    }


    inner class FindHerPlayViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var avatarView: PortraitView? = itemView.findViewById<PortraitView>(R.id.civ_portrait)
        private var roomNameView: TextView? = itemView.findViewById<TextView>(R.id.tv_room_name)
        private var effectView: PAGView? = itemView.findViewById<PAGView>(R.id.pv_avatar)
        private var sexView: ImageView? = itemView.findViewById<ImageView>(R.id.iv_sex)
        private var descView: TextView? = itemView.findViewById<TextView>(R.id.tv_room_desc)

        fun getAvatarView(): PortraitView? {
            return avatarView
        }

        fun getRoomNameView(): TextView? {
            return roomNameView
        }

        fun getEffectView(): PAGView? {
            return effectView
        }

        fun getSexView(): ImageView? {
            return sexView
        }

        fun getDescView(): TextView? {
            return descView
        }
    }
}
