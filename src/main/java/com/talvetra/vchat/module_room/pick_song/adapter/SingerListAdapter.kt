/*
 * Shows the on-mic members who can sing as a selectable list and keeps one of them marked as the
 * chosen singer. The selection is stored in the uiSelected flags of PickSongHelper's shared lists,
 * not in the adapter. Rows are drawn from realOnLineSingerList, while getSelectedMember and
 * selectMember read and write onLineSingerList, and a row click updates both lists. Each bound row
 * carries its member as a view tag. The shared click listener reads that tag back to change the
 * selection, redraw all rows and pass the member to onSingerClick.
 */
package com.talvetra.vchat.module_room.pick_song.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.module_room.pick_song.data.PickSongHelper
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.talvetra.vchat.v.R

/**
 * Adapter whose constructor callback receives the member picked by a row click; that member can be
 * null when the clicked item has no roomMember.
 */
internal class SingerListAdapter(
    /**
     * 选择了一个演唱用户
     */
    private val onSingerClick: (RoomMemberInfo?) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * One listener is shared by all rows, and it identifies the row only through the tag set in
     * bind, so views without that tag are ignored.
     */
    private val itemClickListener = View.OnClickListener {
        // Clicks that DoubleClickInterceptor reports as repeats are dropped before any selection
        // change.
        if(!DoubleClickInterceptor.isNoDoubleClick(it)){
            return@OnClickListener
        }
        val info = it.getTag(R.id.pick_song_singer_info)
        if (info is PickSongHelper.PickSongOnLineMember) {
            // Selection is matched by userid rather than by object identity, so the same member is
            // marked in both shared lists even when they hold different item objects.
            PickSongHelper.onLineSingerList.forEach { item ->
                item.uiSelected = info.roomMember?.userid == item.roomMember?.userid
            }
            PickSongHelper.realOnLineSingerList.forEach { item ->
                item.uiSelected = info.roomMember?.userid == item.roomMember?.userid
            }
            // The whole list is redrawn because the previously selected row also has to lose its
            // highlight.
            this.notifyDataSetChanged()

            onSingerClick(info.roomMember)
        }
    }

    /**
     * 获取当前选择的演唱用户信息
     */
    fun getSelectedMember(): RoomMemberInfo? {
        // Returns the first flagged item that has a member, skipping flagged items with a null
        // roomMember; null means nothing is selected.
        PickSongHelper.onLineSingerList.forEach {
            if (it.roomMember != null && it.uiSelected) {
                return it.roomMember
            }
        }
        return null
    }

    /**
     * 按用户 id 选中演唱用户，找不到时选中第一个有用户的位置
     */
    fun selectMember(selectedUserId: String?): RoomMemberInfo? {
        // With no id, the first item that has a member is flagged and returned, and the flags on
        // other items are left as they were.
        if (TextUtils.isEmpty(selectedUserId)) {
            PickSongHelper.onLineSingerList.forEach {
                if (it.roomMember != null) {
                    it.uiSelected = true
                    return it.roomMember
                }
            }
        } else {
            // Flags are rewritten for every item, so an id that is not in the list clears all
            // earlier selections before the fallback below runs.
            PickSongHelper.onLineSingerList
                .forEach { it.uiSelected = selectedUserId == it.roomMember?.userid }
            PickSongHelper.onLineSingerList.forEach {
                if (it.uiSelected) {
                    return it.roomMember
                }
            }
            // Fallback when no item matched the id: the first item with a member becomes selected.
            // For example, an id that is not in the list selects the first item that has a member.
            PickSongHelper.onLineSingerList.forEach {
                if (it.roomMember != null) {
                    it.uiSelected = true
                    return it.roomMember
                }
            }
            // Null only when no item in onLineSingerList has a member. This method never notifies
            // the adapter itself.
            return null
        }
        return null
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_pick_song_singer, parent, false)
        return SingerViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is SingerViewHolder) {
            // Positions index realOnLineSingerList, which matches getItemCount.
            holder.bind(PickSongHelper.realOnLineSingerList[position])
        }
    }

    /**
     * Every entry is counted, including the ones bind hides, so hidden rows still take up
     * positions.
     */
    override fun getItemCount(): Int = PickSongHelper.realOnLineSingerList.size

    /**
     * Looks up the row's subviews once per inflated view. Each one can be null if the layout lacks
     * its id, which is why every use goes through ?.
     */
    internal inner class SingerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var selectedView: View? = null
        private var portraitView: PortraitView? = null
        private var statusText: AppCompatTextView? = null
        private var nameText: AppCompatTextView? = null
        private var tabLineView: View? = null

        init {
            selectedView = itemView.findViewById(R.id.view_selected)
            portraitView = itemView.findViewById(R.id.pv_singer)
            statusText = itemView.findViewById(R.id.iv_unfold_host_text_flag)
            nameText = itemView.findViewById(R.id.tv_singer_name)
            tabLineView = itemView.findViewById(R.id.view_tab_line)
        }

        fun bind(member: PickSongHelper.PickSongOnLineMember) {
            when (member.pickSongOnLineMemberEnum) {
                PickSongHelper.PickSongOnLineMemberEnum.MIC_HAS_MEMBER -> {
                    itemView.visibility = View.VISIBLE
                    // Selected rows show both the highlight and the tab line. Unselected rows keep
                    // the highlight's space (INVISIBLE) but drop the tab line (GONE).
                    if (member.uiSelected) {
                        selectedView?.visibility = View.VISIBLE
                        tabLineView?.visibility = View.VISIBLE
                    } else {
                        selectedView?.visibility = View.INVISIBLE
                        tabLineView?.visibility = View.GONE
                    }
                    // The mystery profile replaces the real avatar and name only when the flag
                    // equals 1 and the profile object exists; otherwise the member's own avatar
                    // and name are shown.
                    if (member.roomMember?.isMysteryMen == 1 && member.roomMember?.mysteryMen != null) {
                        loadAvatar(
                            UrlUtil.getAlbumImageUrl(
                                member.roomMember?.mysteryMen?.avatar,
                                UrlUtil.ImageSizeType.MEDIUM
                            ), portraitView?.mCircleImageView
                        )
                        nameText?.text = member.roomMember?.mysteryMen?.nickName
                    } else {
                        loadAvatar(
                            UrlUtil.getAlbumImageUrl(
                                member.roomMember?.avatar,
                                UrlUtil.ImageSizeType.MEDIUM
                            ), portraitView?.mCircleImageView
                        )
                        nameText?.text = member.roomMember?.name
                    }

                    // The singing id is checked before the preparing id, so a user who matches
                    // both is shown as singing; any other user hides the status label.
                    when (member.roomMember?.userid) {
                        PickSongHelper.singJoinInfo?.singingUserId -> {
                            statusText?.visibility = View.VISIBLE
                            statusText?.text = "演唱中"
                            statusText?.setBackgroundResource(R.drawable.shape_pick_singing_song)
                        }
                        PickSongHelper.singJoinInfo?.preparingUseId -> {
                            statusText?.visibility = View.VISIBLE
                            statusText?.text = "准备中"
                            statusText?.setBackgroundResource(R.drawable.shape_pick_singing_song_ready)
                        }
                        else -> {
                            statusText?.visibility = View.GONE
                        }
                    }
                    // The tag and listener are attached only for member rows, and the shared click
                    // listener depends on this tag to find the member.
                    itemView.setTag(R.id.pick_song_singer_info, member)
                    itemView.setOnClickListener(itemClickListener)
                }
                else -> {
                    // Items in any other state stay in the list but are hidden.
                    itemView.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Loads the image into the given view with Glide. A defaultId other than -1 is also used as
     * the placeholder and error image. Both calls in this file leave out defaultId, so they take
     * the plain branch.
     */
    private fun loadAvatar(url: String?, imageView: ImageView?, defaultId: Int? = -1) {
        imageView ?: return
        if (defaultId != null && -1 != defaultId) {
            Glide.with(imageView)
                .load(url)
                .apply(
                    RequestOptions()
                        .error(defaultId)
                        .placeholder(defaultId)
                ).into(imageView)
        } else {
            Glide.with(imageView)
                .load(url)
                .apply(
                    RequestOptions()
                ).into(imageView)
        }
    }
}
