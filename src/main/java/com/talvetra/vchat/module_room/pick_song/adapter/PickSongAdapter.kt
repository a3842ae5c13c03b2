/*
 * Shows the members who have not picked a song as rows with avatar, name, age and singer flag.
 * setMembers replaces the list and redraws every row. bindMember stores each member as a view tag
 * on the avatar and the pick button, and two listeners shared by all rows read that tag back on
 * click. An avatar click opens the member's profile page through the goto service. A pick click
 * reports the member's id and posts a PickSongStateEvent over the event bus.
 */
package com.talvetra.vchat.module_room.pick_song.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_room.pick_song.entity.NoPickSongMember
import com.talvetra.vchat.module_room.pick_song.event.PickSongDialogType
import com.talvetra.vchat.module_room.pick_song.event.PickSongStateEvent
import com.talvetra.vchat.satistics.log.SongOrderTracker
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.talvetra.vchat.v.R
import java.util.ArrayList

class PickSongAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Created on first access, so the list is allocated only when the adapter first reads or fills
     * it.
     */
    private val membersLazy: MutableList<NoPickSongMember> by lazy {
        ArrayList<NoPickSongMember>()
    }

    private val members: MutableList<NoPickSongMember>
        get() = membersLazy
    /**
     * One listener instance serves every row; the member comes from the clicked view's tag, not
     * from the holder's position.
     */
    private val profileClickListener = View.OnClickListener { v -> onPortraitClick(v) }
    private val pickClickListener = View.OnClickListener { v -> onPickClick(v) }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val itemView = inflater.inflate(R.layout.item_host_help_pick, parent, false)
        return SongMemberViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is SongMemberViewHolder) {
            holder.bindMember(members[position])
        }
    }

    override fun getItemCount(): Int = members.size

    /**
     * A placeholder of -1 or null means no placeholder or error image. For example,
     * loadAvatar(url, view) applies plain RequestOptions, while passing a drawable id shows that
     * drawable while loading and on failure.
     */
    private fun loadAvatar(url: String?, view: ImageView?, placeholder: Int? = -1) {
        view ?: return
        Glide.with(view)
                .load(url)
                .apply(
                        if (placeholder != null && -1 != placeholder) RequestOptions().placeholder(placeholder).error(placeholder)
                        else RequestOptions()
                )
                .into(view)
    }

    inner class SongMemberViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val portraitView: PortraitView? = itemView.findViewById(R.id.iv_singer_portrait)
        private val singerNameView: AppCompatTextView? = itemView.findViewById(R.id.tv_singer_name)
        private val singerFlagView: AppCompatTextView? = itemView.findViewById(R.id.tv_singer_flag)
        private val orderUserView: AppCompatTextView? = itemView.findViewById(R.id.tv_order_song_user)
        private val orderSongView: AppCompatTextView? = itemView.findViewById(R.id.tv_member_side_song_order)

        fun bindMember(noPickSongMember: NoPickSongMember) {
            val avatarUrl = UrlUtil.getAlbumImageUrl(noPickSongMember.avatar, UrlUtil.ImageSizeType.MEDIUM)
            loadAvatar(avatarUrl, portraitView?.mCircleImageView)
            portraitView?.setDecorators(noPickSongMember.decorators)
            singerNameView?.text = noPickSongMember.name
            // The suffix is added only when the member's userId equals the signed-in account's
            // userId.
            orderUserView?.text = if (ServiceManager.accountRouterService?.userId == noPickSongMember.userId) {
                "${noPickSongMember.age}岁·自己"
            } else {
                "${noPickSongMember.age}岁"
            }
            // Both branches set visibility because holders are recycled: only a value of 1 shows
            // the flag, and any other value hides a flag left by an earlier row.
            when (noPickSongMember.whetherSinger) {
                1 -> singerFlagView?.visibility = View.VISIBLE
                else -> singerFlagView?.visibility = View.GONE
            }
            orderSongView?.visibility = View.VISIBLE
            // The tag is overwritten on every bind, so a recycled view always carries the member
            // it currently shows.
            orderSongView?.setTag(R.id.help_pick_member_info, noPickSongMember)
            orderSongView?.setOnClickListener(pickClickListener)
            portraitView?.setTag(R.id.help_pick_member_info, noPickSongMember)
            portraitView?.setOnClickListener(profileClickListener)
        }

    }

    /**
     * When isSecret is true, a userId other than the signed-in user's only shows a toast.
     * Otherwise the goto payload is built and sent to the goto service.
     */
    private fun openProfile(context: Context, userId: String?, isSecret: Boolean) {
        // A secret user's profile may only be opened by that user
        if (isSecret && userId != null && userId != ServiceManager.accountRouterService?.userId) {
            ToastUtil.showToast("无法查看神秘人具体资料")
        } else {
            try {
                // Goto action that opens the lite user profile
                val data = "{\"m\":{\"t\":\"\\u67e5\\u770b\\u8be6\\u60c5\",\"a\":\"goto_user_profile_lite\",\"prm\":\"{\\\"userid\\\":\\\"${userId}\\\"}\",\"a_id\":\"\"},\"cb_prm\":\"{}\",\"cb_path\":\"\",\"cb_url\":\"\"}"
                ServiceManager.gotoHelperService?.gotoPage(context, data)
            } catch (e: Exception) {
                // A failure in gotoPage is only printed; the user gets no message.
                e.printStackTrace()
            }
        }

    }

    /**
     * A null or empty list leaves the adapter empty. The list is copied into the adapter's own
     * list, so later changes to the caller's list do not show up until setMembers is called again.
     */
    fun setMembers(list: List<NoPickSongMember>?) {
        members.clear()
        if (!list.isNullOrEmpty()) {
            members.addAll(list)
        }
        notifyDataSetChanged()
    }

    private fun onPortraitClick(v: View) {
        // A repeated click that the interceptor rejects is dropped before any profile is opened.
        if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
            return
        }
        val tag = v.getTag(R.id.help_pick_member_info)
        if (tag is NoPickSongMember) {
            val context = v.context
            openProfile(context, tag.userId, false)
        }
    }

    private fun onPickClick(v: View) {
        val tag = v.getTag(R.id.help_pick_member_info)
        var userId: String? = null
        if (tag is NoPickSongMember) {
            userId = tag.userId
        }
        // TextUtils.isEmpty is true for null, so the non-null assertion below runs only for a
        // non-empty id.
        if (!TextUtils.isEmpty(userId)) {
            SongOrderTracker.INSTANCE.reportOrderForHimClick(userId!!)
        }
        // The event is posted even when no member tag was found, in which case it carries a null
        // userId.
        EventBusUtil.postEvent(PickSongStateEvent(PickSongDialogType.PICK_SONG_TYPE.value, userId, null))
    }
}
