/*
 * Shows the room's on-mic members as a horizontal row of overlapping avatar items, each an
 * inflated item view wrapped in an OnMicMemberViewHolder that is kept in the view's default tag.
 * updateMembers walks RoomMemberManager's on-mic list and reuses existing children by position. It
 * appends new children from a last-in-first-out pool of holders and puts surplus children back
 * into that pool. A second, keyed tag on each child holds a RoomMemberInfo, which isSameMember
 * checks to decide whether the child must be rebound, and which showDynamicEmotion and
 * isSelfEmotionPlaying use to find children by user id. Width is capped at seven item widths,
 * drawing is clipped to the scrolled window, and scrollTo reports scrolls to an optional listener;
 * each method body in the layout class apart from the two listener setters first calls
 * PatchProxy.proxy with changeQuickRedirect and returns at once when it reports isSupported.
 */
package com.talvetra.vchat.module_room_template_base.onmicanim.widget

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo
import com.talvetra.vchat.bb.common.entity.RoomMicBean
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.module_room_template_base.R
import com.talvetra.vchat.module_room_template_base.widget.DynamicEmotionLayout
import com.talvetra.vchat.module_room_template_base.widget.RippleCircleFrameLayout
import com.talvetra.vchat.roomlink.room.RoomMemberManager
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.roomlink.room.api.response.RoomEmotionInfo
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

/**
 * The row changes only when updateMembers runs: once from onFinishInflate, and otherwise only when
 * it is called from outside.
 */
class RoomHorizontalOnMicMemberLayout(
    context: Context, attrs: AttributeSet?
) : LinearLayout(context, attrs) {

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        /**
         * Caches the four child views of one item and sets itself as itemView's default tag in
         * init, so later code recovers it through itemView.tag; building another holder for the
         * same view replaces that tag.
         */
        class OnMicMemberViewHolder(
            val itemView: View
        ) {
            val ripple: RippleCircleFrameLayout = itemView.findViewById(R.id.iv_member_parent)
            val portrait: PortraitView = itemView.findViewById(R.id.civ_mic_member_portrait)
            val dynamicEmotion: DynamicEmotionLayout =
                itemView.findViewById(R.id.vertical_dynamic_emotion_image_view)
            val micStateIcon: ImageView = itemView.findViewById(R.id.iv_room_mic_statre)

            init {
                itemView.tag = this
            }

            companion object{
                @JvmField
                var changeQuickRedirect: ChangeQuickRedirect? = null
            }
        }
    }

    // 测量宽度时使用的列数
    private val maxColumns = 7

    // 单个麦位的宽度
    private val itemWidth =
        DeviceInfo.getResources2().getDimensionPixelSize((R.dimen.dimens_69_dp))
    /**
     * Holders whose views updateMembers removed; obtainViewHolder takes from the end of this list
     * and onDetachedFromWindow empties it. Pooled views keep their keyed RoomMemberInfo tag from
     * their last use.
     */
    private val recycledViewHolders: MutableList<OnMicMemberViewHolder> = mutableListOf()
    private var onDynamicEmotionListener: OnDynamicEmotionListener? = null
    private var onScrollListener: OnScrollListener? = null
    private val femaleBorderColor: Int = ContextCompat.getColor(
        DeviceInfo.getAppContext2(),
        R.color.color_FFFFFF
    )
    private val maleBorderColor: Int =
        ContextCompat.getColor(DeviceInfo.getAppContext2(), R.color.color_FFFFFF)
    private val borderWidth =
        DeviceInfo.getResources2().getDimensionPixelSize((R.dimen.dimens_1_5_dp))
    /**
     * One options object serves every avatar load; the circle placeholder shows while loading and
     * also when a load fails.
     */
    private val requestOptions: RequestOptions = RequestOptions()
        .placeholder(R.drawable.bbc_icon_home_placeholder_circle)
        .error(R.drawable.bbc_icon_home_placeholder_circle)
    /**
     * Negative, so each item after the first is pulled left by this dimension and overlaps the
     * item before it.
     */
    private val itemMarginLeft =
        -DeviceInfo.getResources2().getDimensionPixelSize((R.dimen.dimens_12_dp))

    override fun onFinishInflate() {
        if (PatchProxy.proxy(
                arrayOf(),
                this,
                changeQuickRedirect,
                false,
                58506,
                arrayOf(),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        super.onFinishInflate()
        updateMembers()
    }

    /**
     * Reconciles the children with the on-mic list in one pass. actualIndex counts only members
     * that are shown, so child k always shows the k-th shown member. Example: list [A, B with
     * fakeHideState, C] with three children gives A to child 0 and C to child 1, and child 2 is
     * removed and pooled.
     */
    fun updateMembers() {
        if (PatchProxy.proxy(
                arrayOf<Any>(),
                this,
                changeQuickRedirect,
                false,
                58507,
                arrayOf<Class<*>>(),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        val list = RoomMemberManager.getInstance().onMicList

        // 在永久房的情况下，不展示第一麦位用户
        var firstMicMember: RoomMemberInfo? = null
        if (RoomStateManager.getInstance().isPermanentRoom) {
            firstMicMember = RoomMemberManager.getInstance().firstMicMember
        }
        var actualIndex = 0
        for (i in list.indices) {
            val info = list[i]
            if (info.userid == firstMicMember?.userid) {
                continue
            }
            // Hidden members are skipped without advancing actualIndex, so no slot is reserved for
            // them.
            if (info.fakeHideState) {
                continue
            }
            // An existing child at this position is rebound only when it has no keyed member tag
            // yet, or when isSameMember reports a change against the stored tag.
            if (actualIndex < childCount) {
                val childView = getChildAt(actualIndex) as LinearLayout
                val holder: OnMicMemberViewHolder
                // 复用viewtag
                if (childView.tag is OnMicMemberViewHolder) {
                    holder = childView.tag as OnMicMemberViewHolder
                } else {
                    holder = OnMicMemberViewHolder(childView)
                }
                var oldMember: RoomMemberInfo? = null
                val tag = childView.getTag(R.id.room_vertical_on_mic_member_info)
                val hasTag = tag is RoomMemberInfo
                // 检查当前Tag是否和位置的用户一致
                if (hasTag) {
                    oldMember = tag as RoomMemberInfo
                    // isSameMember returns true when any compared field differs, so this rebinds
                    // only changed members; an unchanged member keeps its views untouched,
                    // including any emotion still playing.
                    if (isSameMember(oldMember, info)) {
                        bindMember(holder, info)
                    }
                } else {
                    bindMember(holder, info)
                }
                // 重新设置tag
                val updateInfo: RoomMemberInfo
                // On the first visit the tag becomes the result of copyMemberInfo; on later visits
                // the stored object is reused and overwritten from info, so the tag reflects what
                // was last passed in for this slot.
                if (!hasTag) {
                    updateInfo = RoomMemberInfo.copyMemberInfo(info)
                } else {
                    updateInfo = oldMember!!
                    updateInfo.userid = info.userid
                    updateInfo.updateMemberInfoFull(info)
                }
                childView.setTag(R.id.room_vertical_on_mic_member_info, updateInfo)
            } else {
                // A new slot always binds, because a pooled view may still show an earlier member.
                val holder = obtainViewHolder()
                val itemView = holder.itemView
                val params = LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
                )
                // 非第一个item添加左边距
                if (actualIndex > 0) {
                    params.leftMargin = itemMarginLeft
                }
                itemView.layoutParams = params
                bindMember(holder, info)

                addView(itemView)
                // A pooled view still carries the member tag from its previous use, so that object
                // is refreshed in place instead of being copied again.
                val tag = itemView.getTag(R.id.room_vertical_on_mic_member_info)
                val updateInfo: RoomMemberInfo
                if (tag !is RoomMemberInfo) {
                    updateInfo = RoomMemberInfo.copyMemberInfo(info)
                } else {
                    updateInfo = tag
                    updateInfo.userid = info.userid
                    updateInfo.updateMemberInfoFull(info)
                }
                itemView.setTag(R.id.room_vertical_on_mic_member_info, updateInfo)
            }
            actualIndex++
        }

        // 移除多余的麦位用户
        for (i in actualIndex until childCount) {
            val childView = getChildAt(childCount - 1)
            val holder: OnMicMemberViewHolder
            // 回收旧的数据
            if (childView.tag is OnMicMemberViewHolder) {
                holder = childView.tag as OnMicMemberViewHolder
            } else {
                holder = OnMicMemberViewHolder(childView)
            }
            //处理移除中正在播放的表情功能
            if (holder.dynamicEmotion.hasEmotion()) {
                holder.dynamicEmotion.stopPlayback()
            }
            removeView(childView)
            // Removed holders go into the pool, and obtainViewHolder reuses them on a later
            // append.
            recycleViewHolder(holder)
        }
    }

    /**
     * Returns true when the two members differ in any checked field, and false only when all of
     * them match. userid, avatar, sex and uid are compared through TextFormatUtils.notEqual, then
     * mute, the mystery flag and mystery avatar, micwave, and decorators.
     */
    private fun isSameMember(oldMember: RoomMemberInfo, newMember: RoomMemberInfo): Boolean {
        val result = PatchProxy.proxy(
            arrayOf<Any>(oldMember, newMember),
            this,
            changeQuickRedirect,
            false,
            58508,
            arrayOf<Class<*>>(
                RoomMemberInfo::class.java,
                RoomMemberInfo::class.java
            ),
            Boolean::class.javaPrimitiveType
        )
        if (result.isSupported) {
            return result.result as Boolean
        }
        if (TextFormatUtils.notEqual(
                oldMember.userid,
                newMember.userid
            )
        ) return true
        if (TextFormatUtils.notEqual(
                oldMember.avatar,
                newMember.avatar
            )
        ) return true
        if (TextFormatUtils.notEqual(
                oldMember.sex,
                newMember.sex
            )
        ) return true
        if (TextFormatUtils.notEqual(
                oldMember.uid,
                newMember.uid
            )
        ) return true

        // 判空情况如果对象为空那么就直接new一个，防止空指针
        if (oldMember.mic == null) oldMember.mic = RoomMicBean()
        if (newMember.mic == null) newMember.mic = RoomMicBean()
        if (TextFormatUtils.notEqual(
                oldMember.mic!!.mute,
                newMember.mic!!.mute
            )
        ) {
            return true
        }
        // mysteryMen may be null on either side; two null mystery avatars count as equal here.
        if (oldMember.isMysteryMen != newMember.isMysteryMen || oldMember.mysteryMen?.avatar != newMember.mysteryMen?.avatar) return true
        if (oldMember.micwave != newMember.micwave) return true

        // decorators are compared with equals, so the result depends on that type's equals.
        return oldMember.decorators != newMember.decorators

    }

    /**
     * Fully redraws one item for info without checking for changes; the callers decide through
     * isSameMember whether to call this.
     */
    private fun bindMember(holder: OnMicMemberViewHolder, info: RoomMemberInfo) {
        if (PatchProxy.proxy(
                arrayOf<Any>(holder, info),
                this,
                changeQuickRedirect,
                false,
                58509,
                arrayOf<Class<*>>(
                    OnMicMemberViewHolder::class.java,
                    RoomMemberInfo::class.java
                ),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        //处理替换中正在播放的表情功能
        if (holder.dynamicEmotion.hasEmotion()) {
            holder.dynamicEmotion.stopPlayback()
        }
        holder.portrait.mCircleImageView.background = null
        val newUrl: String?
        if (info.isMysteryMen == 1) {
            if (info.mysteryMen?.avatar != null) {
                newUrl = UrlUtil.getAlbumImageUrl(
                    info.mysteryMen?.avatar,
                    UrlUtil.ImageSizeType.SMALL
                )
            } else {
                newUrl = UrlUtil.getAlbumImageUrl(
                    info.avatar,
                    UrlUtil.ImageSizeType.SMALL
                )
            }
        } else {
            newUrl = UrlUtil.getAlbumImageUrl(
                info.avatar,
                UrlUtil.ImageSizeType.SMALL
            )
        }
        // Glide is bound to the image view, so a newer load into the same view replaces a pending
        // older one.
        Glide.with(holder.portrait.mCircleImageView)
            .load(newUrl)
            .apply(requestOptions)
            .into(holder.portrait.mCircleImageView)
        holder.ripple.setUid(info.uid)
        holder.ripple.setMicWave(info.micwave)
        holder.ripple.setEnableRipple(true)
        holder.portrait.setDecorators(info.decorators)
        // 设置边框
        holder.portrait.mCircleImageView.setBorderWidth(borderWidth)
        // The comparison is exact and case-sensitive: only "M" takes the first branch, and any
        // other value, including null, gets the second ripple colour and femaleBorderColor.
        if ("M" == info.sex) {
            // 设置波纹颜色
            holder.ripple.setArgbColor(
                255,
                0,
                189,
                255
            )

            // 设置头像边框颜色
            holder.portrait.mCircleImageView.setBorderColor(maleBorderColor)
        } else {
            holder.ripple.setArgbColor(
                255,
                244,
                79,
                73
            )

            // 设置头像边框颜色
            holder.portrait.mCircleImageView.setBorderColor(femaleBorderColor)

        }
        // Made visible first; updateMicIcon then hides it again for members who are not muted.
        holder.micStateIcon.visibility = View.VISIBLE
        updateMicIcon(holder.micStateIcon, info)
    }

    /**
     * Chooses the icon set by sex: "F" in any letter case uses the female drawables, and
     * everything else, including a null info, uses the male ones. Muted shows the off icon;
     * unmuted hides the view but still sets the on icon, so a later VISIBLE shows a matching
     * image.
     */
    private fun updateMicIcon(micIcon: ImageView, info: RoomMemberInfo?) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(micIcon, info),
                this,
                changeQuickRedirect,
                false,
                58510,
                arrayOf<Class<*>>(
                    ImageView::class.java,
                    RoomMemberInfo::class.java
                ),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        // A null info or a null mic counts as not muted.
        val isMute = info?.mic?.isMute ?: false
        if ("F".equals(info?.sex, ignoreCase = true)) {
            if (isMute) {
                micIcon.visibility = View.VISIBLE
                micIcon.setImageResource(R.drawable.icon_mic_off_female)
            } else {
                micIcon.visibility = View.GONE
                micIcon.setImageResource(R.drawable.icon_mic_on_female)
            }
        } else {
            if (isMute) {
                micIcon.visibility = View.VISIBLE
                micIcon.setImageResource(R.drawable.icon_mic_off_male)
            } else {
                micIcon.visibility = View.GONE
                micIcon.setImageResource(R.drawable.icon_mic_on_male)
            }
        }
    }

    /**
     * Reuses the most recently pooled holder when one exists, otherwise inflates a new item with
     * no parent; the caller sets the layout params and adds the view.
     */
    private fun obtainViewHolder(): OnMicMemberViewHolder {
        val result = PatchProxy.proxy(
            arrayOf(),
            this,
            changeQuickRedirect,
            false,
            58511,
            arrayOf(),
            OnMicMemberViewHolder::class.java
        )
        if (result.isSupported) {
            return result.result as OnMicMemberViewHolder
        }
        return if (recycledViewHolders.size > 0) {
            recycledViewHolders.removeAt(recycledViewHolders.size - 1)
        } else {
            val itemView = View.inflate(
                context,
                R.layout.item_room_mic_portrait_member_dynamic_emotion,
                null
            )
            OnMicMemberViewHolder(itemView)
        }
    }

    private fun recycleViewHolder(holder: OnMicMemberViewHolder) {
        if (PatchProxy.proxy(
                arrayOf<Any>(holder),
                this,
                changeQuickRedirect,
                false,
                58512,
                arrayOf<Class<*>>(OnMicMemberViewHolder::class.java),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        recycledViewHolders.add(holder)
    }

    /**
     * Plays roomEmotionInfo on the first child whose keyed member has this userid, then stops; if
     * no child matches, nothing happens. When that user is also the signed-in account, the emotion
     * is passed to onDynamicEmotionListener as well, so only the local user's own emotions are
     * forwarded.
     */
    fun showDynamicEmotion(userId: String, roomEmotionInfo: RoomEmotionInfo) {
        if (PatchProxy.proxy(
                arrayOf<Any>(userId, roomEmotionInfo),
                this,
                changeQuickRedirect,
                false,
                58513,
                arrayOf<Class<*>>(
                    String::class.java,
                    RoomEmotionInfo::class.java
                ),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        val count = childCount
        for (i in 0..<count) {
            val childView = getChildAt(i)
            val holder: OnMicMemberViewHolder
            if (childView.tag is OnMicMemberViewHolder) {
                holder = childView.tag as OnMicMemberViewHolder
            } else {
                holder = OnMicMemberViewHolder(childView)
            }
            val member = childView.getTag(R.id.room_vertical_on_mic_member_info) as? RoomMemberInfo
            if (member != null && member.userid != null && member.userid == userId) {
                holder.dynamicEmotion.showEmotion(member, roomEmotionInfo)

                val accountRouterService = ServiceManager.accountRouterService
                if (accountRouterService != null && accountRouterService.userId == userId) {
                    onDynamicEmotionListener?.sendDynamicEmotion(roomEmotionInfo)
                }
                return
            }
        }
    }

    fun setOnDynamicEmotionListener(listener: OnDynamicEmotionListener?) {
        this.onDynamicEmotionListener = listener
    }

    fun setOnScrollListener(listener: OnScrollListener?) {
        this.onScrollListener = listener
    }

    /**
     * Only the pool is dropped on detach; attached children remain and the next updateMembers
     * reuses them.
     */
    override fun onDetachedFromWindow() {
        if (PatchProxy.proxy(
                arrayOf(),
                this,
                changeQuickRedirect,
                false,
                58515,
                arrayOf(),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        super.onDetachedFromWindow()
        this.recycledViewHolders.clear()
    }

    /**
     * The parent's width spec is replaced by AT_MOST itemWidth times maxColumns, so the row wraps
     * its content but never exceeds that cap. For example, with an itemWidth of 207 px the cap is
     * 1449 px even inside a wider parent.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (PatchProxy.proxy(
                arrayOf<Any>(widthMeasureSpec, heightMeasureSpec),
                this,
                changeQuickRedirect,
                false,
                58516,
                arrayOf<Class<*>?>(
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType
                ),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        // 限制水平宽度不超过最大列数的宽度
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(
                itemWidth * maxColumns,
                MeasureSpec.AT_MOST
            ), heightMeasureSpec
        )
    }

    /**
     * Looks only at the first child whose keyed member matches the signed-in user id and reports
     * whether that child's emotion is playing; returns false when no child matches.
     */
    fun isSelfEmotionPlaying(): Boolean {
        val result = PatchProxy.proxy(
            arrayOf(),
            this,
            changeQuickRedirect,
            false,
            58517,
            arrayOf(),
            Boolean::class.javaPrimitiveType
        )
        if (result.isSupported) {
            return result.result as Boolean
        }
        val count = childCount
        for (i in 0..<count) {
            val childView = getChildAt(i)
            val member = childView.getTag(R.id.room_vertical_on_mic_member_info) as? RoomMemberInfo
            if (member != null && member.userid == ServiceManager.accountRouterService?.userId) {
                val holder: OnMicMemberViewHolder
                if (childView.tag is OnMicMemberViewHolder) {
                    holder = childView.tag as OnMicMemberViewHolder
                } else {
                    holder = OnMicMemberViewHolder(childView)
                }
                return holder.dynamicEmotion.hasEmotion()
            }
        }
        return false
    }

    override fun dispatchDraw(canvas: Canvas?) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(canvas),
                this,
                changeQuickRedirect,
                false,
                58518,
                arrayOf<Class<*>>(Canvas::class.java),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        // 限制内容绘制区域
        if (parent != null && canvas != null) {
            canvas.clipRect(
                scrollX.toFloat(), scrollY.toFloat(),
                (scrollX + measuredWidth).toFloat(), (scrollY + (parent as View).measuredHeight).toFloat()
            )
        }
        super.dispatchDraw(canvas)
    }

    override fun scrollTo(x: Int, y: Int) {
        if (PatchProxy.proxy(
                arrayOf<Any>(x, y),
                this,
                changeQuickRedirect,
                false,
                58519,
                arrayOf<Class<*>?>(
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType
                ),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        super.scrollTo(x, y)
        // The listener gets scrollX and scrollY read after super.scrollTo, so it sees the values
        // now in effect.
        if (onScrollListener != null) {
            onScrollListener!!.onScrolled(scrollX, scrollY)
        }
    }

    /**
     * Receives the emotions that showDynamicEmotion plays for the signed-in user.
     */
    interface OnDynamicEmotionListener {
        fun sendDynamicEmotion(info: RoomEmotionInfo?)
    }

    /**
     * Called after every scrollTo, which also covers scrollBy, because View.scrollBy goes through
     * scrollTo.
     */
    interface OnScrollListener {
        fun onScrolled(scrollX: Int, scrollY: Int)
    }
}
