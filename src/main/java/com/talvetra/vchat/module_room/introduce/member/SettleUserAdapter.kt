/*
 * Feeds a paged list of settled users into a RecyclerView that reuses the member row layout but
 * fills only the portrait. setMembers replaces the list and appendMembers adds a page at the end.
 * While loadMoreEnabled is true, binding the last row calls the OnLoadMoreListener, so the host
 * can fetch the next page and append it. Row taps open the tapped user's profile.
 */
package com.talvetra.vchat.module_room.introduce.member

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.bb.common.widget.CircleImageView
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.api.response.RoomSettleUserInfo
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class SettleUserAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
    /**
     * Fires each time the last row is bound, including rebinds, so the host may get repeated calls
     * for the same page.
     */
    interface OnLoadMoreListener {
        fun onLoadMore()
    }
    private val members = mutableListOf<RoomSettleUserInfo>()
    private var loadMoreListener: OnLoadMoreListener? = null
    /**
     * Read at every bind; setting it to false stops the last-row callback without needing a
     * notify.
     */
    var loadMoreEnabled = true

    fun setOnLoadMoreListener(listener: OnLoadMoreListener?) {
        loadMoreListener = listener
    }

    /**
     * Replaces everything; a null or empty list gives zero rows.
     */
    fun setMembers(list: List<RoomSettleUserInfo>?) {
        if (PatchProxy.proxy(arrayOf(list), this, changeQuickRedirect, false, 50952, arrayOf(List::class.java), Void.TYPE).isSupported) {
            return
        }
        members.clear()
        if (!list.isNullOrEmpty()) {
            members.addAll(list)
        }
        notifyDataSetChanged()
    }

    /**
     * A null or empty list does nothing. Example: with 20 rows and a 10-item page, start is 20,
     * and notifyItemRangeInserted(20, 10) inserts only rows 20 to 29.
     */
    fun appendMembers(list: List<RoomSettleUserInfo>?) {
        if (PatchProxy.proxy(arrayOf(list), this, changeQuickRedirect, false, 50953, arrayOf(List::class.java), Void.TYPE).isSupported) {
            return
        }
        if (!list.isNullOrEmpty()) {
            val start = members.size
            members.addAll(list)
            notifyItemRangeInserted(start, members.size - start)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val patchProxy = PatchProxy.proxy(arrayOf<Any?>(parent, viewType), this, changeQuickRedirect, false, 50954, arrayOf<Class<*>?>(ViewGroup::class.java, Int::class.javaPrimitiveType), RecyclerView.ViewHolder::class.java)
        if (patchProxy.isSupported) {
            return patchProxy.result as RecyclerView.ViewHolder
        }
        // Same layout as MemberListAdapter; this adapter never sets the role text or the follow
        // icon in it.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_for_room_introduction_member, parent, false)
        return SettleViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (PatchProxy.proxy(arrayOf<Any?>(holder, position), this, changeQuickRedirect, false, 50955, arrayOf<Class<*>?>(RecyclerView.ViewHolder::class.java, Int::class.javaPrimitiveType), Void.TYPE).isSupported) {
            return
        }
        if (holder is SettleViewHolder) {
            holder.bind(members[position])
        }
        // itemCount is getItemCount(), which is members.size. With 30 rows, binding position 29
        // triggers onLoadMore; an empty list binds nothing, so the callback never fires from here.
        if (loadMoreEnabled && position == (itemCount - 1)) {
            loadMoreListener?.onLoadMore()
        }
    }

    override fun getItemCount(): Int {
        val patchProxy = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 50956, arrayOf<Class<*>?>(), Int::class.javaPrimitiveType)
        if (patchProxy.isSupported) {
            return patchProxy.result as Int
        }
        return members.size
    }

    /**
     * Binds only the avatar and the tap handler that opens the profile.
     */
    inner class SettleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private var portrait = itemView.findViewById<CircleImageView>(R.id.civ_user_portrait)
        /**
         * Unlike the row handler in MemberListAdapter, this one filters rapid repeat taps before
         * opening the profile, and it ignores users with mysterious == 1.
         */
        private val cardClickListener = View.OnClickListener { v ->
            if (PatchProxy.proxy(arrayOf<Any?>(v), null, changeQuickRedirect, true, 50958, arrayOf<Class<*>?>(View::class.java), Void.TYPE).isSupported) {
                return@OnClickListener
            }
            if (!DoubleClickInterceptor.isNoDoubleClick(v)) return@OnClickListener
            val info = v.tag as? RoomSettleUserInfo ?: return@OnClickListener
            if (info.mysterious == 1) return@OnClickListener
            // Opens the user's profile page through a goto action
            ServiceManager.gotoHelperService?.gotoPage(v.context, String.format("{\"m\":{\"t\":\"\\u67e5\\u770b\\u8be6\\u60c5\",\"a\":\"goto_user_profile\",\"prm\":\"{\\\"userid\\\":\\\"%s\\\"}\",\"a_id\":\"\"},\"cb_prm\":\"{}\",\"cb_path\":\"\",\"cb_url\":\"\"}", info.userId))
        }

        fun bind(info: RoomSettleUserInfo?) {
            if (PatchProxy.proxy(arrayOf(info), this, changeQuickRedirect, false, 50957, arrayOf(RoomSettleUserInfo::class.java), Void.TYPE).isSupported) {
                return
            }
            // A null info leaves the views and tag from the previous bind in place.
            if (info == null) {
                return
            }
            itemView.tag = info
            itemView.setOnClickListener(cardClickListener)
            portrait?.apply {
                Glide.with(this).load(info.avatar).into(this)
            }
        }
    }
}
