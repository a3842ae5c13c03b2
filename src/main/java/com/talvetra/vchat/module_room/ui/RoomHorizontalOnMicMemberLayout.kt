/*
 * Shows the room's on-mic members as a horizontal row of overlapping avatar items, built and kept
 * in sync by refreshMembers from RoomMemberManager's on-mic list. Each child view carries two
 * tags: its OnMicMemberViewHolder as the plain tag, and a private copy of the last bound
 * RoomMemberInfo under room_vertical_on_mic_member_info, which later refreshes compare against to
 * skip rebinding unchanged items. Children beyond the current member count are removed and their
 * holders pooled for reuse, and the pool is dropped on detach. Dynamic emotions are routed to the
 * child whose cached member id matches, and measuring, drawing and scrolling are constrained to a
 * fixed seven-item width.
 */
package com.talvetra.vchat.module_room.ui

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.view.forEachIndexed
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo
import com.talvetra.vchat.bb.common.entity.RoomMicBean
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.framework.util.ColorUtil
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room_template_base.widget.DynamicEmotionImageView
import com.talvetra.vchat.module_room_template_base.widget.RippleCircleFrameLayout
import com.talvetra.vchat.roomlink.room.RoomManager
import com.talvetra.vchat.roomlink.room.RoomMemberManager
import com.talvetra.vchat.roomlink.room.api.response.RoomEmotionInfo
import com.meldatra.login.api.AccountHelper

class RoomHorizontalOnMicMemberLayout(
    context: Context,
    attrs: AttributeSet?
) : LinearLayout(context, attrs) {
    
    companion object {
        /**
         * Looks up an item's subviews once and stores itself as the item view's tag, so later code
         * can fetch it with a type check instead of repeating findViewById.
         */
        class OnMicMemberViewHolder(val itemView: View) {
            val rippleLayout: RippleCircleFrameLayout = itemView.findViewById(
                R.id.iv_member_parent)
            val portraitView: PortraitView = itemView.findViewById(
                R.id.civ_mic_member_portrait)
            val emotionView: DynamicEmotionImageView = itemView.findViewById(
                R.id.vertical_dynamic_emotion_image_view)
            val micStatusView: ImageView = itemView.findViewById(R.id.iv_room_mic_statre)
            
            init {
                itemView.tag = this
            }
        }
    }
    
    /**
     * Number of items the measured width is sized for; it is used only in onMeasure and does not
     * limit how many children are added.
     */
    private val columnCount = 7
    
    //item宽度
    private val itemWidth: Int = DeviceInfo.getResources2().getDimensionPixelSize(
            R.dimen.dimens_69_dp)
    /**
     * Detached holders kept for reuse; filled by recycleViewHolder when trailing children are
     * removed, and drained last-in-first-out by obtainViewHolder.
     */
    private val viewHolderPool = mutableListOf<OnMicMemberViewHolder>()
    private val defaultBorderColor = ContextCompat.getColor(DeviceInfo.getAppContext2(), R.color.color_FFFFFF)
    private val maleBorderColor = ContextCompat.getColor(DeviceInfo.getAppContext2(), R.color.color_FFFFFF)
    private val borderWidth = DeviceInfo.getResources2().getDimensionPixelSize(
        R.dimen.dimens_1_5_dp)
    private val placeholderOptions = RequestOptions().placeholder(
            R.drawable.bbc_icon_home_placeholder_circle).error(
            R.drawable.bbc_icon_home_placeholder_circle)
    
    //用于设置item，两个头像重叠时候的偏移量
    private val itemOverlap =
        -DeviceInfo.getResources2().getDimensionPixelSize(R.dimen.dimens_12_dp)
    /**
     * Notified only when the emotion shown belongs to the logged-in user.
     */
    private var dynamicEmotionListener: OnDynamicEmotionListener? = null
    private var scrollListener: OnScrollListener? = null
    
    
    override fun onFinishInflate() {
        super.onFinishInflate()
        refreshMembers()
    }
    
    /**
     * Walks the on-mic members in order and assigns them to child positions 0, 1, 2 and so on,
     * reusing an existing child at that position or adding a new one, then trims any extra
     * children. A reused child is rebound only when it has no cached member yet, or when
     * isSameMember reports a change against its cached copy.
     */
    fun refreshMembers() {
        val mems = RoomMemberManager.getInstance().getOnMicMembers()
        val ownerMem = if (RoomManager.getInstance().isOwnerShownSeparately()) RoomMemberManager.getInstance().getOwnerMember() else null
        var index = 0;
        for (mem in mems) {
            // The owner is skipped only when the room shows the owner elsewhere; otherwise
            // ownerMem is null and the comparison is against null. Hidden members neither take a
            // slot nor advance index.
            if (mem.userid == ownerMem?.userid || mem.fakeHideState) {
                continue
            }
            
            if (index < this.childCount) {
                val childView = getChildAt(index) as LinearLayout
                // A child not created through the holder constructor has no holder tag yet;
                // building one here also sets the tag.
                val holder = if (childView.tag is OnMicMemberViewHolder) childView.tag as OnMicMemberViewHolder else OnMicMemberViewHolder(
                    childView
                )
                
                val cachedTag = childView.getTag(R.id.room_vertical_on_mic_member_info)
                val isNotNullMem = cachedTag is RoomMemberInfo
                if (isNotNullMem) {
                    // isSameMember returns true when a compared field differs, so this branch
                    // rebinds only changed members.
                    if (isSameMember(cachedTag as RoomMemberInfo, mem)) {
                        bindViewHolder(holder, mem)
                    }
                } else {
                    //没有数据，不做比较，直接刷新
                    bindViewHolder(holder, mem)
                }
                
                //缓存处理
                var roomMember: RoomMemberInfo?
                if (!isNotNullMem) {
                    // A copy is cached rather than the live member, so later refreshes have a
                    // snapshot of what was last bound to compare against.
                    roomMember = RoomMemberInfo.copyMemberInfo(mem)
                } else {
                    roomMember = cachedTag as RoomMemberInfo
                    roomMember.userid = mem.userid
                    // The cached object is updated in place after the comparison above, so the
                    // next refresh compares against this member's current values.
                    roomMember.updateMemberInfoFull(mem)
                }
                childView.setTag(R.id.room_vertical_on_mic_member_info, roomMember)
                
            } else {
                val holder = obtainViewHolder()
                val view = holder.itemView
                val params = LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
                // Every item after the first gets a negative left margin so its avatar overlaps
                // the previous one.
                if (index > 0) {
                    params.leftMargin = itemOverlap
                }
                view.layoutParams = params
                
                bindViewHolder(holder, mem)
                addView(view)
                
                //缓存处理
                val roomMember = if (view.getTag(
                        R.id.room_vertical_on_mic_member_info) is RoomMemberInfo) {
                    // A pooled view can still hold the member cached before it was recycled; it is
                    // overwritten with the new member rather than replaced.
                    val cached = view.getTag(R.id.room_vertical_on_mic_member_info) as RoomMemberInfo
                    cached.userid = mem.userid
                    cached.updateMemberInfoFull(mem)
                    cached
                } else RoomMemberInfo.copyMemberInfo(
                    mem)
                view.setTag(R.id.room_vertical_on_mic_member_info, roomMember)
            }
            
            index++
        }
        
        // Removes surplus children from the end. For example, with 5 children and 3 visible
        // members, index stops at 3 and the last two are removed, each with its emotion stopped
        // first and its holder returned to the pool.
        while (index < childCount) {
            val childView = getChildAt(childCount - 1)
            val holder = if (childView.tag is OnMicMemberViewHolder) childView.tag as OnMicMemberViewHolder else OnMicMemberViewHolder(
                childView
            )
            
            if (null != holder.emotionView.drawable) {
                holder.emotionView.stopEmotion()
            }
            
            removeView(childView)
            recycleViewHolder(holder)
        }
    }
    
    //两个用户信息 是否一致
    private fun isSameMember(member: RoomMemberInfo, mem: RoomMemberInfo): Boolean {
        
        // Returns true as soon as a displayed field differs. The userid, avatar, sex, uid, mute
        // and decorators checks go through ColorUtil.isDifferent, while mystery state and micwave
        // use plain inequality.
        if (ColorUtil.isDifferent(member.userid, mem.userid)) {
            return true;
        }
        
        if (ColorUtil.isDifferent(member.avatar, mem.avatar)) {
            return true;
        }
        
        if (ColorUtil.isDifferent(member.sex, mem.sex)) {
            return true;
        }
        
        if (ColorUtil.isDifferent(member.uid, mem.uid)) {
            return true;
        }
        
        // A missing mic is replaced with a new RoomMicBean on both objects, including the live
        // member passed in, before mute is read; this changes those objects as well as comparing
        // them.
        if (null == member.mic) {
            member.mic = RoomMicBean()
        }
        if (null == mem.mic) {
            mem.mic = RoomMicBean()
        }
        
        if (ColorUtil.isDifferent(member.mic.mute, mem.mic.mute)) {
            return true;
        }
        
        if (ColorUtil.isDifferent(member.decorators, mem.decorators)) {
            return true;
        }
        
        if (member.isMysteryMen != mem.isMysteryMen || member.mysteryMen?.avatar != mem.mysteryMen?.avatar) {
            return true;
        }
        
        if (member.micwave != mem.micwave) {
            return true;
        }
        
        return false;
    }
    
    /**
     * Fully rebinds one item: stops any running emotion, loads the avatar, configures the ripple,
     * decorators and border, and sets the mic icon.
     */
    private fun bindViewHolder(holder: OnMicMemberViewHolder, info: RoomMemberInfo) {
        if (null != holder.emotionView.drawable) {
            holder.emotionView.stopEmotion()
        }
        var avatar: String
        holder.portraitView.mCircleImageView.setBackground(null)
        // For a mystery member the mystery avatar is used when present; without one, or when not a
        // mystery member, the member's own avatar is loaded at SMALL size.
        avatar = if (info.isMysteryMen == 1) {
            if (info.mysteryMen?.avatar != null) {
                UrlUtil.getImageUrl(info.mysteryMen?.avatar, UrlUtil.ImageSizeType.SMALL)
            } else {
                UrlUtil.getImageUrl(info.avatar, UrlUtil.ImageSizeType.SMALL)
            }
        } else {
            UrlUtil.getImageUrl(info.avatar, UrlUtil.ImageSizeType.SMALL)
        }
        //加载头像
        Glide.with(holder.portraitView.mCircleImageView).load(avatar).apply(placeholderOptions).into(
            holder.portraitView.mCircleImageView)
        //设置uid
        holder.rippleLayout.setUid(info.uid)
        //设置mic气泡
        holder.rippleLayout.setMicWave(info.micwave)
        //设置波纹是否可用
        holder.rippleLayout.setEnableRipple(true)
        
        //设置挂件
        holder.portraitView.setDecorators(info.decorators)
        
        //设置边框颜色
        holder.portraitView.mCircleImageView.setBorderWidth(borderWidth)
        // Only the exact value "M" takes the first ripple colour; any other sex, including null,
        // takes the second.
        if ("M" == info.sex) {
            //设置波纹
            holder.rippleLayout.setRippleColor(255, 0, 189, 255)
            holder.portraitView.mCircleImageView.setBorderColor(maleBorderColor)
        } else {
            //设置波纹
            holder.rippleLayout.setRippleColor(255, 244, 79, 73)
            holder.portraitView.mCircleImageView.setBorderColor(defaultBorderColor)
        }
        
        //设置mic状态
        holder.micStatusView.setVisibility(View.VISIBLE)
        updateMicIcon(holder.micStatusView, info)
        
    }
    
    /**
     * The icon is visible only while the member is muted, and a missing mic counts as unmuted. "F"
     * is matched ignoring case; every other sex value, including null, uses the male icon set.
     */
    private fun updateMicIcon(view: ImageView, info: RoomMemberInfo?) {
        val mute = info?.mic?.isMute ?: false
        if ("F".equals(info?.sex, true)) {
            if (mute) {
                view.setVisibility(View.VISIBLE)
                view.setImageResource(R.drawable.icon_mic_off_female)
            } else {
                view.setVisibility(View.GONE)
                view.setImageResource(R.drawable.icon_mic_on_female)
            }
        } else {
            if (mute) {
                view.setVisibility(View.VISIBLE)
                view.setImageResource(R.drawable.icon_mic_off_male)
            } else {
                view.setVisibility(View.GONE)
                view.setImageResource(R.drawable.icon_mic_on_male)
            }
        }
    }
    
    /**
     * A pooled holder is reused when one exists; otherwise a fresh item is inflated with no
     * parent, which is why refreshMembers assigns LayoutParams before adding it.
     */
    private fun obtainViewHolder(): OnMicMemberViewHolder {
        val holder = if (viewHolderPool.size > 0) {
            viewHolderPool.removeAt(viewHolderPool.size - 1)
        } else {
            val view = View.inflate(context,
                    R.layout.item_room_mic_portrait_member_dynamic_emotion,
                    null)
            OnMicMemberViewHolder(view)
        }
        
        return holder
    }
    
    private fun recycleViewHolder(holder: OnMicMemberViewHolder) {
        viewHolderPool.add(holder)
    }
    
    /**
     * 显示动态表情动画
     * @param userId 表情发送者id
     * @param emotionInfo 表情信息
     */
    fun showDynamicEmotion(userId: String, emotionInfo: RoomEmotionInfo) {
        // Shows the emotion on the first child whose cached member id equals userId, then leaves
        // the labelled run block so no later child is checked. Children with no cached member or
        // no id are skipped, and if none match, nothing happens.
        run loop@{
            forEachIndexed { index, view ->
                val holder = if (view.tag is OnMicMemberViewHolder) {
                    view.tag as OnMicMemberViewHolder
                } else {
                    OnMicMemberViewHolder(view)
                }
                
                val roomMemberInfo =
                    if (view.getTag(R.id.room_vertical_on_mic_member_info) is RoomMemberInfo) view.getTag(
                        R.id.room_vertical_on_mic_member_info) as RoomMemberInfo else null
                if (null == roomMemberInfo || null == roomMemberInfo.userid || roomMemberInfo.userid != userId) {
                    return@forEachIndexed
                }
                
                //显示动态表情
                holder.emotionView.showEmotion(roomMemberInfo, emotionInfo)
                
                //自己发送的表情回调给监听者
                if (AccountHelper.getSelfUserId() == userId) {
                    dynamicEmotionListener?.sendDynamicEmotion(emotionInfo)
                }
                return@loop
            }
        }
        
        
    }
    
    fun setOnDynamicEmotionListener(listener: OnDynamicEmotionListener?) {
        dynamicEmotionListener = listener
    }
    
    fun setOnScrollListener(listener: OnScrollListener?) {
        scrollListener = listener
    }
    
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Pooled holders are dropped so detached item views are not kept after this layout leaves
        // the window.
        viewHolderPool.clear()
    }
    
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Caps the width at seven item widths regardless of what the parent offers, using AT_MOST
        // so a shorter row can be narrower. For example, if itemWidth resolves to 207 px, the cap
        // is 1449 px.
        val newWidth = itemWidth * columnCount
        val newWidthSpec = MeasureSpec.makeMeasureSpec(newWidth, MeasureSpec.AT_MOST)
        super.onMeasure(newWidthSpec, heightMeasureSpec)
    }
    
    /**
     * Returns whether the logged-in user's item currently shows an emotion drawable, returning
     * from the first child whose cached id matches; false when no child matches.
     */
    fun hasSelfMicIcon(): Boolean {
        forEachIndexed { index, view ->
            val roomMemberInfo =
                if (view.getTag(R.id.room_vertical_on_mic_member_info) is RoomMemberInfo) view.getTag(
                    R.id.room_vertical_on_mic_member_info) as RoomMemberInfo else null
            if (null == roomMemberInfo || roomMemberInfo.userid != ServiceManager.accountRouterService?.getUserId()) {
                return@forEachIndexed
            }
            
            val holder = if (view.tag is OnMicMemberViewHolder) {
                view.tag as OnMicMemberViewHolder
            } else {
                OnMicMemberViewHolder(view)
            }
            return null != holder.emotionView.drawable
            
            
        }
        
        return false
    }
    
    override fun dispatchDraw(canvas: Canvas?) {
        // Clips children to the visible window at the current scroll offset, using this view's
        // width and the parent's height, so content scrolled outside that window is not drawn.
        if (parent != null && canvas != null) {
            canvas.clipRect(scrollX.toFloat(), scrollY.toFloat(), (scrollX + measuredWidth).toFloat(),
                            (scrollY + (parent as View).measuredHeight).toFloat())
        }
        super.dispatchDraw(canvas)
    }
    
    override fun scrollTo(x: Int, y: Int) {
        // The listener receives scrollX and scrollY read after the scroll is applied, not the
        // requested values.
        super.scrollTo(x, y)
        scrollListener?.onScrolled(scrollX, scrollY)
    }
    
    interface OnDynamicEmotionListener {
        fun sendDynamicEmotion(emotionInfo: RoomEmotionInfo)
    }
    
    interface OnScrollListener {
        fun onScrolled(x: Int, y: Int)
    }
}
