/*
 * Shows room members in a RecyclerView with one row layout and routes taps back to the host.
 * setMembers replaces the whole list, while updateRelation changes one user's relation in place
 * and redraws only the rows that match. onCreateViewHolder gives each MemberViewHolder a listener
 * that forwards to the adapter's current OnMemberClickListener, so a listener set after the
 * holders exist still receives clicks. Row taps open the profile page directly, and follow-icon
 * taps go to the listener.
 */
package com.talvetra.vchat.module_room.introduce.member

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.talvetra.vchat.bb.common.entity.RelationType
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.bb.common.widget.CircleImageView
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.entity.RoomProfileCardUserInfo
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meldatra.login.api.AccountHelper

class MemberListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
    /**
     * Callback for follow-icon taps; info is the row's RoomProfileCardUserInfo, read from the
     * icon's tag.
     */
    interface OnMemberClickListener {
        fun onMemberClick(info: RoomProfileCardUserInfo?)
    }
    /**
     * setMembers copies element references into this list, so the element objects are shared with
     * the caller and updateRelation mutates them directly.
     */
    private val members = mutableListOf<RoomProfileCardUserInfo>()
    private var clickListener: OnMemberClickListener? = null
    /**
     * Read at click time by the forwarder each holder gets in onCreateViewHolder.
     */
    fun getOnInterestClick(): OnMemberClickListener? {
        return clickListener
    }

    fun setOnInterestClick(listener: OnMemberClickListener?) {
        clickListener = listener
    }

    /**
     * Clears and then refills the list, so a null or empty list leaves zero rows;
     * notifyDataSetChanged rebinds every visible row.
     */
    fun setMembers(list: List<RoomProfileCardUserInfo>?) {
        // When the Robust PatchProxy reports the call as handled, a patch runs instead and the
        // method returns early; the same guard opens each method below.
        if (PatchProxy.proxy(arrayOf(list), this, changeQuickRedirect, false, 50942, arrayOf(List::class.java), Void.TYPE).isSupported) {
            return
        }
        members.clear()
        if (!list.isNullOrEmpty()) {
            members.addAll(list)
        }
        notifyDataSetChanged()
    }

    /**
     * Scans every member and updates each row whose userId equals userId, so duplicate entries all
     * change. A null userId matches entries whose userId is null. notifyItemChanged makes bind
     * recompute the follow icon from the new relation.
     */
    fun updateRelation(userId: String?, relation: String?) {
        if (PatchProxy.proxy(arrayOf(userId, relation), this, changeQuickRedirect, false, 50943, arrayOf(String::class.java, String::class.java), Void.TYPE).isSupported) {
            return
        }
        members.forEachIndexed { index, roomProfileCardUserInfo ->
            if (roomProfileCardUserInfo.userId == userId) {
                roomProfileCardUserInfo.relation = relation
                notifyItemChanged(index)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // For methods that return a value, the guard also supplies the result: a handled call
        // returns patchProxy.result cast to ViewHolder.
        val patchProxy = PatchProxy.proxy(arrayOf<Any?>(parent, viewType), this, changeQuickRedirect, false, 50944, arrayOf<Class<*>?>(ViewGroup::class.java, Int::class.javaPrimitiveType), RecyclerView.ViewHolder::class.java)
        if (patchProxy.isSupported) {
            return patchProxy.result as RecyclerView.ViewHolder
        }
        // attachToRoot is false because RecyclerView attaches the row itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_for_room_introduction_member, parent, false)
        return MemberViewHolder(view).apply {
            // The forwarder calls getOnInterestClick when the tap happens rather than capturing
            // the listener now, so a later setOnInterestClick still applies; a null listener drops
            // the click.
            setOnMemberClickListener(object : OnMemberClickListener {
                override fun onMemberClick(info: RoomProfileCardUserInfo?) {
                    if (PatchProxy.proxy(arrayOf<Any?>(info), this, changeQuickRedirect, false, 50950, arrayOf<Class<*>?>(RoomProfileCardUserInfo::class.java), Void.TYPE).isSupported) {
                        return
                    }
                    this@MemberListAdapter.getOnInterestClick()?.onMemberClick(info)
                }
            })

        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (PatchProxy.proxy(arrayOf<Any?>(holder, position), this, changeQuickRedirect, false, 50945, arrayOf<Class<*>?>(RecyclerView.ViewHolder::class.java, Int::class.javaPrimitiveType), Void.TYPE).isSupported) {
            return
        }
        // members[position] throws if position is outside the list, so list changes must go
        // through setMembers or updateRelation with their notify calls.
        if (holder is MemberViewHolder) {
            holder.bind(holder.itemView.context, members[position])
        }
    }

    override fun getItemCount(): Int {
        val patchProxy = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 50946, arrayOf<Class<*>?>(), Int::class.javaPrimitiveType)
        if (patchProxy.isSupported) {
            return patchProxy.result as Int
        }
        return members.size
    }

    /**
     * Looks up the three child views once per holder; findViewById gives null for an id missing
     * from the layout, hence the safe calls in bind.
     */
    inner class MemberViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var portrait = itemView.findViewById<CircleImageView>(R.id.civ_user_portrait)
        private var roleName = itemView.findViewById<TextView>(R.id.tv_tag_role_name)
        private var followIcon = itemView.findViewById<ImageView>(R.id.iv_follow_icon)
        /**
         * Set once in onCreateViewHolder; it receives only follow-icon taps.
         */
        private var clickListener: OnMemberClickListener? = null

        /**
         * Follow-icon handler: DoubleClickInterceptor filters rapid repeat taps, then the tag
         * written in bind supplies the row data.
         */
        private val followClickListener = View.OnClickListener { v ->
            if (PatchProxy.proxy(arrayOf<Any?>(this@MemberViewHolder, v), null, changeQuickRedirect, true, 50948, arrayOf<Class<*>?>(MemberViewHolder::class.java, View::class.java), Void.TYPE).isSupported) {
                return@OnClickListener
            }
            if (!DoubleClickInterceptor.isNoDoubleClick(v)) return@OnClickListener
            // A missing tag, or a tag of another type, ends the click without any effect.
            val info = v.tag as? RoomProfileCardUserInfo ?: return@OnClickListener
            clickListener?.onMemberClick(info)
        }
        /**
         * Row-tap handler. Unlike the follow handler it has no double-click filter, and it ignores
         * users with mysterious == 1. info.userId fills the %s in the action string.
         */
        private val cardClickListener = View.OnClickListener { v ->
            if (PatchProxy.proxy(arrayOf<Any?>(v), null, changeQuickRedirect, true, 50949, arrayOf<Class<*>?>(View::class.java), Void.TYPE).isSupported) {
                return@OnClickListener
            }
            val info = v.tag as? RoomProfileCardUserInfo ?: return@OnClickListener
            if (info.mysterious == 1) return@OnClickListener
            // Opens the user's profile page through a goto action
            ServiceManager.gotoHelperService?.gotoPage(v.context, String.format("{\"m\":{\"t\":\"\\u67e5\\u770b\\u8be6\\u60c5\",\"a\":\"goto_user_profile\",\"prm\":\"{\\\"userid\\\":\\\"%s\\\"}\",\"a_id\":\"\"},\"cb_prm\":\"{}\",\"cb_path\":\"\",\"cb_url\":\"\"}", info.userId))
        }

        fun setOnMemberClickListener(listener: OnMemberClickListener?) {
            clickListener = listener
        }

        /**
         * Writes info into itemView.tag so the card listener reads the row bound last. A null info
         * returns before touching the views, leaving whatever the recycled holder showed before.
         */
        fun bind(context: Context?, info: RoomProfileCardUserInfo?) {
            if (PatchProxy.proxy(arrayOf<Any?>(context, info), this, changeQuickRedirect, false, 50947, arrayOf<Class<*>?>(Context::class.java, RoomProfileCardUserInfo::class.java), Void.TYPE).isSupported) {
                return
            }
            if (info == null) {
                return
            }
            itemView.tag = info
            itemView.setOnClickListener(cardClickListener)
            portrait?.apply {
                Glide.with(this).load(info.avatar).into(this)
            }
            roleName?.visibility = View.VISIBLE
            // Role codes "1", "2" and "4" map to fixed labels; any other value, including null,
            // sets empty text while the view stays VISIBLE.
            roleName?.text = when (info.role) {
                "1" -> "房主"
                "2" -> "管理员"
                "4" -> "主持人"
                else -> ""
            }

            // The follow icon is hidden for mysterious users, for the signed-in account
            // (getSelfUserId() compared against userId), and for users already followed or friends.
            // Only the visible branch sets the tag and listener.
            if (info.mysterious == 1 || AccountHelper.getSelfUserId() == info.userId || RelationType.isFollowOrFriend(info.relation)) {
                // The icon keeps the tag and listener from an earlier bind, but a GONE view
                // receives no taps.
                followIcon?.visibility = View.GONE
            } else {
                followIcon?.visibility = View.VISIBLE
                followIcon?.tag = info
                followIcon?.setOnClickListener(followClickListener)
            }
        }
    }
}
