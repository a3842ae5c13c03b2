/*
 * Shows a game room's mic area: a large portrait for one featured member (the first mic member in
 * permanent rooms, otherwise the owner), a horizontal list of mic members fed by MicMemberAdapter,
 * and a member count that can fold the area away. The init block inflates the layout, binds the
 * child views, installs the adapter and fills the portrait once. refreshMicInfo and refresh can be
 * called again later to redraw. While the view is attached, four event subscribers keep the count
 * current, redraw the portrait and play emotions on the matching avatar. The collapsed flag is
 * shared by the click handlers, refreshMicInfo and findMemberAvatarView, so folded views stay
 * hidden across redraws.
 */
package com.talvetra.vchat.module_room.sud_game.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.bb.common.dimen.DisplayUtils2
import com.talvetra.vchat.app.common.event.StringEvent02
import com.talvetra.vchat.app.common.eventtransmit.DkEventSubscriber
import com.talvetra.vchat.bb.common.callback.ItemClickListener
import com.talvetra.vchat.bb.common.dialog.CommonConfirmDialog
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.bb.common.widget.WrapContentLinearLayoutManager
import com.talvetra.vchat.chat.common.util.AnimationHelper
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.chat.common.util.ViewUtil
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_room.sud_game.adapter.MicMemberAdapter
import com.talvetra.vchat.module_room_template_base.event.EmotionEvent
import com.talvetra.vchat.module_room_template_base.event.ItemArgsHolder
import com.talvetra.vchat.module_room_template_base.widget.DynamicEmotionLayout
import com.talvetra.vchat.module_room_template_base.widget.RippleCircleFrameLayout
import com.talvetra.vchat.roomlink.event.handler.PingEventHandler
import com.talvetra.vchat.roomlink.event.handler.UnmuteEventHandler
import com.talvetra.vchat.roomlink.event.CountEvent
import com.talvetra.vchat.roomlink.event.EventMessage
import com.talvetra.vchat.roomlink.event.UnmuteEvent
import com.talvetra.vchat.roomlink.room.RoomMemberManager
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.roomlink.room.api.response.RoomEmotionInfo
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.talvetra.vchat.res.R
import kotlin.math.max

/**
 * Holds no layout of its own: at construction it inflates the mic layout and adds it as a child,
 * and every view field below is looked up inside that child.
 */
class GameMicView(
    context: Context,
    attributeSet: AttributeSet?
) : FrameLayout(context, attributeSet) {

    private var memberList: RecyclerView? = null
    private var ownerContainer: FrameLayout? = null
    private var memberCountText: TextView? = null
    private var micParent: RippleCircleFrameLayout? = null
    private var emotionLayout: DynamicEmotionLayout? = null
    private var portraitView: PortraitView? = null

    private var micStateIcon: ImageView? = null
    private var pickUpIcon: ImageView? = null
    private var hostTagIcon: ImageView? = null
    private var hostIcon: ImageView? = null
    private var hotValueText: TextView? = null
    private var onLineView: View? = null

    /**
     * Created in setupAdapter during init and then reused for the life of the view; refresh calls
     * and the detach cleanup both go through it.
     */
    private var micAdapter: MicMemberAdapter? = null
    /**
     * Stays null until setOnRoomGameClickListener is called, and every use goes through ?., so
     * emotion, award-panel and seat callbacks are silently dropped before a listener is set.
     */
    private var roomGameClickListener: GamePlayerPanelView.RoomGameClickListener? = null

    // Whether the mic area is folded down to just the member count
    private var collapsed = false

    /**
     * 根据UserId找到对应的麦上头像View
     *
     * @param userId String
     * @return View?
     */
    fun findMemberAvatarView(userId: String?): View? {
        // While folded, the portrait and list are hidden, so no avatar is returned for any user.
        if (collapsed) return null
        val isOwner = RoomMemberManager.getInstance().isOwnerId(userId)
        // An owner id maps straight to the large portrait without scanning the list.
        if (isOwner) return portraitView
        // Users unknown to RoomMemberManager yield null.
        val roomMemberInfo = RoomMemberManager.getInstance().getMember(userId) ?: return null
        val childCount = memberList?.childCount ?: 0
        // Only rows the RecyclerView currently has laid out are scanned, matching on the
        // RoomMemberInfo kept in each row's tag, so a member scrolled off-screen is not found and
        // null is returned.
        for (i in 0 until childCount) {
            val view = memberList?.getChildAt(i) ?: continue
            val memberInfo = view.tag as? RoomMemberInfo
            // Null userids never match, even when both sides are null.
            if (memberInfo != null && memberInfo.userid != null && memberInfo.userid == roomMemberInfo.userid) {
                return view.findViewById(R.id.civ_mic_member_portrait)
            }
        }
        return null
    }

    fun setOnRoomGameClickListener(listener: GamePlayerPanelView.RoomGameClickListener) {
        roomGameClickListener = listener
    }

    fun showMemberEmotion(roomMemberInfo: RoomMemberInfo, roomEmotionInfo: RoomEmotionInfo?) {
        // The tag holds the featured member's userid, written at the end of refreshMicInfo. Until
        // the first run that finds a member, the tag is null and every emotion takes the list
        // branch.
        val ownerUserId = micParent?.tag?.toString()
        if (roomMemberInfo.userid != null && roomMemberInfo.userid == ownerUserId) {
            // The layout is made visible even when roomEmotionInfo is null; only the animation
            // itself needs the info.
            if (emotionLayout == null || emotionLayout?.visibility != View.VISIBLE) {
                emotionLayout?.visibility = View.VISIBLE
            }
            if (roomEmotionInfo != null) {
                emotionLayout?.showEmotion(roomMemberInfo, roomEmotionInfo)
                // onEmotionSent fires only for the signed-in user's own emotions, not for emotions
                // received from others.
                if (ServiceManager.accountRouterService?.userId == roomMemberInfo.userid) {
                    roomGameClickListener?.onEmotionSent(roomEmotionInfo)
                }
            }
        } else {
            val childCount = memberList?.childCount ?: 0
            // The loop does not break, so every laid-out row tagged with this userid plays the
            // emotion.
            for (i in 0 until childCount) {
                val view = memberList?.getChildAt(i) ?: continue
                val memberInfo = view.tag as? RoomMemberInfo
                if (memberInfo != null && memberInfo.userid != null && memberInfo.userid == roomMemberInfo.userid) {
                    // The emotion layout is inflated from the row's ViewStub only when no view
                    // with the emotion id exists in the row yet, so rows that never show an
                    // emotion skip that inflation.
                    val layout = view.findViewById<View>(R.id.dynamic_emotion_image_view)
                        ?: (view.findViewById<View>(R.id.vs_mic_dynamic_emotion_view_stub) as ViewStub).inflate()
                    val emotionImageLayout = layout as DynamicEmotionLayout
                    if (emotionImageLayout.visibility != View.VISIBLE) {
                        emotionImageLayout.visibility = View.VISIBLE
                    }
                    if (roomEmotionInfo != null) {
                        // Passes the member info from the row's tag rather than the argument; both
                        // carry the same userid.
                        emotionImageLayout.showEmotion(memberInfo, roomEmotionInfo)
                        if (ServiceManager.accountRouterService?.userId == roomMemberInfo.userid) {
                            roomGameClickListener?.onEmotionSent(roomEmotionInfo)
                        }
                    }
                }
            }
        }
    }

    /**
     * The layout is inflated without a parent, so MATCH_PARENT params are set explicitly before
     * the view is added.
     */
    private fun inflateMicLayout(context: Context?) {
        if (context == null) return
        val view = LayoutInflater.from(context)
            .inflate(R.layout.inflate_sud_game_room_mic_member, null, false)
        view?.layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.MATCH_PARENT
        )
        addView(view)
    }

    /**
     * Must run after inflateMicLayout, because every lookup searches the inflated child. An id
     * missing from the layout leaves its field null, and later ?. calls then skip that view.
     */
    private fun initViews() {
        memberList = findViewById(R.id.rcv_room_members)
        memberCountText = findViewById(R.id.room_member_count_tv)
        micParent = findViewById(R.id.iv_member_parent)
        ownerContainer = findViewById(R.id.fl_owner)
        portraitView = findViewById(R.id.on_mic_user_avatar_iv)
        onLineView = findViewById(R.id.tv_on_line)
        micStateIcon = findViewById(R.id.iv_room_mic_state)
        pickUpIcon = findViewById(R.id.iv_game_pick_up)
        hostTagIcon = findViewById(R.id.iv_host_tag_icon)
        hostIcon = findViewById(R.id.iv_room_host_icon)
        hotValueText = findViewById(R.id.on_mic_member_hot_value)
        hotValueText?.let {
            ViewUtil.applyTypeface(it)
        }
        // Nothing else in this class touches the mic state icon, so it stays hidden.
        micStateIcon?.visibility = View.GONE
        emotionLayout = findViewById(R.id.dynamic_emotion_image_view)

        memberCountText?.setOnClickListener {
            onMemberCountClick(this, it)
        }
        pickUpIcon?.setOnClickListener {
            onCollapseClick(this, it)
        }

        // Fills both the list and the portrait once at construction. Later redraws come from
        // callers or the event listeners below.
        setupAdapter()
        refreshMicInfo()
    }

    private fun setMemberCount(count: Int) {
        // Clamps the shown count to at least 1. For example, a count of 0 or -1 is shown as "1".
        memberCountText?.text = max(count, 1).toString()
    }

    /**
     * Read from RoomMemberManager on every access, so it is never stale when onAttachedToWindow
     * uses it.
     */
    private val memberCount: Int
        get() = RoomMemberManager.getInstance().totalMemberCount

    /**
     * When no member is found, the portrait is reset to the default image with no border or
     * decorators, and the host icons and hot value are hidden. The early return also leaves
     * micParent's tag at its previous userid.
     */
    fun refreshMicInfo() {
        val ownerMemberInfo = if (RoomStateManager.getInstance().isPermanentRoom) {
            RoomMemberManager.getInstance().firstMicMember
        } else {
            RoomMemberManager.getInstance().ownerMember
        }
        // The listener is replaced on every call and captures this call's member, so a portrait
        // click acts on the member from the most recent refresh.
        portraitView?.setOnClickListener {
            onPortraitClick(ownerMemberInfo, it)
        }
        if (ownerMemberInfo == null) {
            micParent?.stopRipple()
            AnimationHelper.stopRotation(portraitView?.mCircleImageView)
            portraitView?.mCircleImageView?.borderWidth = 0
            // Uses !!, so portraitView must have been found in the inflated layout before this
            // branch can run.
            portraitView!!.mCircleImageView.setImageResource(R.drawable.icon_game_portrait_defalut)
            portraitView?.setDecorators(null)
            micParent?.reset()
            hostTagIcon?.visibility = View.GONE
            hostIcon?.visibility = View.GONE
            hotValueText?.visibility = View.GONE
            micParent?.setMicWave(null)
            return
        }

        // Follows the collapsed flag, so a redraw while folded does not bring the portrait back.
        micParent?.visibility = if (collapsed) View.GONE else View.VISIBLE
        micParent?.setUid(ownerMemberInfo.uid)
        micParent?.setMicWave(ownerMemberInfo.micwave)
        // Inside run, this is the tag ImageView itself, so Glide loads the label image into it.
        // The label shows only when the host label is approved and the member's mic is a host mic
        // number.
        hostTagIcon?.run {
            if (RoomStateManager.getInstance().hasHostLabelApproved()) {
                val mic = ownerMemberInfo.mic
                if (mic != null && mic.isHostMicNumber) {
                    hostTagIcon?.visibility = View.VISIBLE
                    GlideManagers.with(this).load(RoomStateManager.getInstance().hostLabel?.levelUrl)
                        .into(this)
                } else {
                    hostTagIcon?.visibility = View.GONE
                }
            } else {
                hostTagIcon?.visibility = View.GONE
            }
        }

        // Both conditions must hold: the member is on the host mic and the room is in custom mode.
        hostIcon?.visibility = if (RoomMemberManager.getInstance().isOnHostMic(ownerMemberInfo.userid) && RoomStateManager.getInstance().isCustomMode) {
            View.VISIBLE
        } else {
            View.GONE
        }

        // The hot value is shown only in custom mode. Zero or negative values display as "0";
        // larger ones go through formatHotValue.
        var showHotValue = RoomStateManager.getInstance().isCustomMode

        if (showHotValue) {
            hotValueText?.visibility = View.VISIBLE
            if (ownerMemberInfo.hotValue > 0) {
                hotValueText?.text = formatHotValue(ownerMemberInfo.hotValue)
            } else {
                hotValueText?.text = "0"
            }
        } else {
            hotValueText?.visibility = View.GONE
        }
        val hatRank = ownerMemberInfo.hotValueHatRank
        var hotValueRes = R.drawable.room_game_on_mic_hot_value_icon
        // Ranks 1 through 3 get the hat icon; 0, negatives and ranks above 3 get the plain icon.
        // The icon is set even while the text is hidden, so it is already correct if the text is
        // shown later.
        if (hatRank in 1..3) {
            hotValueRes = R.drawable.room_game_on_mic_hot_value_hat_rank_icon
        }
        hotValueText?.setCompoundDrawablesWithIntrinsicBounds(hotValueRes, 0, 0, 0)

        // The same circular placeholder is used while loading and when the load fails.
        val requestOptions = RequestOptions()
            .placeholder(R.drawable.bbc_icon_home_placeholder_circle)
            .error(R.drawable.bbc_icon_home_placeholder_circle)
        // A mystery member needs both isMysteryMen == 1 and a non-null mysteryMen. Such members
        // show the mysteryMen avatar and no decorators; all others show their own avatar and
        // decorators, as decided again below.
        if (ownerMemberInfo.isMysteryMen == 1 && ownerMemberInfo.mysteryMen != null) {
            val avatar = ownerMemberInfo.mysteryMen.avatar
            if (portraitView != null && portraitView?.mCircleImageView != null) {
                portraitView?.mCircleImageView?.let {
                    Glide.with(it)
                        .load(UrlUtil.getAlbumImageUrl(avatar, UrlUtil.ImageSizeType.SMALL))
                        .apply(requestOptions)
                        .into(it)
                }
            }
        } else {
            portraitView?.let {
                it.mCircleImageView?.let {
                    Glide.with(it)
                        .load(
                            UrlUtil.getAlbumImageUrl(
                                ownerMemberInfo.avatar,
                                UrlUtil.ImageSizeType.SMALL
                            )
                        )
                        .apply(requestOptions)
                        .into(it)
                }
            }
        }
        if (ownerMemberInfo.mysteryMen != null && ownerMemberInfo.isMysteryMen == 1) {
            portraitView?.setDecorators(null)
        } else {
            portraitView?.setDecorators(ownerMemberInfo.decorators)
        } //设置装饰
        // Restores the 1dp border that the no-member branch sets to 0.
        portraitView?.mCircleImageView?.borderWidth = DeviceInfo
            .getResources2().getDimensionPixelSize(R.dimen.dimens_1_dp)
        // Only the exact value "M" selects the male style; anything else, including null, gets the
        // female style.
        if ("M" == ownerMemberInfo.sex) {
            setMaleStyle(micParent, portraitView)
        } else {
            setFemaleStyle(micParent, portraitView)
        }
        onLineView?.visibility = if (collapsed) View.INVISIBLE else View.VISIBLE
        // Written last and read by showMemberEmotion to route emotions to the large portrait.
        micParent?.tag = ownerMemberInfo.userid
    }

    /**
     * Both styles set a white border; they differ only in the hex colour components passed to the
     * ripple layout.
     */
    private fun setMaleStyle(
        micParent: RippleCircleFrameLayout?,
        portraitView: PortraitView?
    ) {
        micParent?.setColorHex("0", "BD", "FF")
        portraitView?.mCircleImageView?.setBorderColor(ContextCompat.getColor(context, R.color.color_FFFFFF))
    }

    private fun setFemaleStyle(
        micParent: RippleCircleFrameLayout?,
        portraitView: PortraitView?
    ) {
        micParent?.setColorHex("F4", "4F", "49")
        portraitView?.mCircleImageView?.setBorderColor(ContextCompat.getColor(context, R.color.color_FFFFFF))
    }

    /**
     * onAddSeat is forwarded to onGameAwardPanelShown and onDataChanged is ignored. Row clicks and
     * long presses go to MemberClickListener.
     */
    private fun setupAdapter() {
        micAdapter = MicMemberAdapter()
        micAdapter?.setCallback(object : MicMemberAdapter.Callback2 {
            override fun onDataChanged() {}
            override fun onAddSeat() {
                roomGameClickListener?.onGameAwardPanelShown()
            }
        })
        micAdapter?.setItemClickListener(MemberClickListener())
        memberList?.layoutManager = WrapContentLinearLayoutManager(
            context, LinearLayoutManager.HORIZONTAL, false
        )
        memberList?.adapter = micAdapter
        refreshAdapter()
    }

    fun refreshAdapter() {
        micAdapter?.refreshItems()
    }

    /**
     * A lighter update than refreshMicInfo: it changes only the hot value text and the list, not
     * visibility, icons, avatar or tag.
     */
    fun refresh() {
        refreshHotValue()
        refreshAdapter()
    }

    private fun refreshHotValue() {
        // Uses the same featured-member choice as refreshMicInfo. With no member, the text is left
        // unchanged.
        val member = if (RoomStateManager.getInstance().isPermanentRoom) {
            RoomMemberManager.getInstance().firstMicMember
        } else {
            RoomMemberManager.getInstance().ownerMember
        }
        member?.let {
            val hotValue = member.hotValue
            if (hotValue > 0) {
                hotValueText?.text = formatHotValue(hotValue)
            } else {
                hotValueText?.text = "0"
            }
        }
    }

    /**
     * Values below 100000 are shown as they are. Larger values are divided by 10000 with integer
     * division and get a "w" suffix: 99999 gives "99999", 100000 gives "10w" and 123456 gives
     * "12w".
     */
    private fun formatHotValue(hotValue: Int): String {
        return if (hotValue < 100000) {
            hotValue.toString()
        } else (hotValue / 10000).toString() + "w"
    }

    /**
     * Shows the current count at once, because the count listener only reacts to later events.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        setMemberCount(memberCount)
        memberCountListener.register()
        gameStateListener.register()
        emotionListener.register()
        micRefreshListener.register()
    }

    /**
     * Each listener registered on attach is unregistered here, and the adapter is also asked to
     * drop its own event registrations.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        memberCountListener.unregister()
        gameStateListener.unregister()
        emotionListener.unregister()
        micRefreshListener.unregister()
        micAdapter?.unregisterEvents()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Shows a count of 1 until onAttachedToWindow supplies the real count.
        setMemberCount(1)
    }

    private val memberCountListener: DkEventSubscriber = object : DkEventSubscriber() {
        override fun onEventMainThread(event: StringEvent02) {
            // The event value is parsed, reduced by one, then clamped by setMemberCount. For
            // example, "5" shows 4; "1" gives 0 and shows "1"; a null value is treated as "1". A
            // non-numeric value makes parseInt throw.
            setMemberCount(Integer.parseInt(event.value ?: "1") - 1)
        }
    }

    private val gameStateListener: PingEventHandler = object : PingEventHandler() {
        override fun onEventMainThread(event: CountEvent) {
            val count = event.count ?: return
            // Only counts 1 and 2 trigger a redraw; null and every other count are ignored.
            if (count != 1 && count != 2) return
            refreshMicInfo()
        }
    }

    private val micRefreshListener: UnmuteEventHandler = object : UnmuteEventHandler() {
        override fun onEventMainThread(event: UnmuteEvent) {
            // Skipped while detached or not visible. A redraw missed this way waits until
            // something calls refreshMicInfo again.
            if (!isAttachedToWindow || visibility != View.VISIBLE) return
            refreshMicInfo()
        }
    }

    private val emotionListener: ItemArgsHolder = object : ItemArgsHolder() {
        override fun onEventMainThread(event: EmotionEvent?) {
            if (!isAttachedToWindow || visibility != View.VISIBLE) return
            // Needs a non-empty userId and emotion info, and the user must be known to
            // RoomMemberManager; otherwise the event is dropped.
            if (event != null && !TextUtils.isEmpty(event.userId) && event.emotionInfo != null) {
                val info = RoomMemberManager.getInstance().getMember(event.userId) ?: return
                showMemberEmotion(info, event.emotionInfo)
            }
        }
    }

    /**
     * Declared as a nested, not inner, class, so it holds no reference to the GameMicView and
     * works only from the clicked view and its data.
     */
    class MemberClickListener : ItemClickListener<RoomMemberInfo> {
        override fun onItemClick(view: View?, position: Int, data: RoomMemberInfo?) {
            openProfile(view, position, data)
        }

        override fun onItemLongClick(view: View?, position: Int, data: RoomMemberInfo?) {
            onLongPress(view, position, data)
        }

        fun openProfile(view: View?, position: Int, data: RoomMemberInfo?) {
            // Needs the row's context to be a FragmentActivity. The userid is inserted into a
            // fixed descriptor string handed to gotoPage; position is not used.
            val activity = view?.context as? FragmentActivity ?: return
            if (data != null) {
                ServiceManager.gotoHelperService?.gotoPage(activity,
                    "{\"m\":{\"t\":\"\\u67e5\\u770b\\u8be6\\u60c5\",\"a\":\"goto_user_profile_lite\",\"prm\":\"{\\\"userid\\\":\\\""
                            + data.userid
                            + "\\\",\\\"source\\\":\\\"native_room\\\"}\",\"a_id\":\"\"},\"cb_prm\":\"{}\",\"cb_path\":\"\",\"cb_url\":\"\"}")
            }
        }

        fun onLongPress(view: View?, position: Int, data: RoomMemberInfo?) {
        }
    }

    companion object {
        /**
         * The companion handlers take the GameMicView explicitly. DoubleClickInterceptor filters
         * rapid repeat taps. When expanded, a tap only notifies onGameAwardPanelHidden. When
         * collapsed, the flag is cleared before refreshMicInfo so the portrait is computed as
         * visible, then the folded views and the count's styling are restored.
         */
        private fun onMemberCountClick(view: GameMicView, v: View) {
            if (!DoubleClickInterceptor.isNoDoubleClick(v)) return
            if (view.collapsed) {
                view.collapsed = false
                view.refreshMicInfo()
                view.micParent?.visibility = View.VISIBLE
                view.memberList?.visibility = View.VISIBLE
                view.ownerContainer?.visibility = View.VISIBLE
                view.pickUpIcon?.visibility = View.VISIBLE
                view.onLineView?.visibility = View.VISIBLE
                view.memberCountText?.gravity = Gravity.CENTER
                view.memberCountText?.setPadding(0, 0, 0, 0)
                view.memberCountText?.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            } else {
                view.roomGameClickListener?.onGameAwardPanelHidden()
            }
        }

        /**
         * Folding hides the portrait, owner container, list and pick-up icon. The online view
         * becomes INVISIBLE, so it keeps its space. The count text is right-aligned with an arrow
         * drawable and 2dp padding, and setting the flag last lets later redraws keep this state.
         * Repeated calls set the same values.
         */
        private fun onCollapseClick(view: GameMicView, v: View) {
            view.micParent?.visibility = View.GONE
            view.ownerContainer?.visibility = View.GONE
            view.memberList?.visibility = View.GONE
            view.pickUpIcon?.visibility = View.GONE
            view.onLineView?.visibility = View.INVISIBLE
            view.memberCountText?.gravity = Gravity.END or Gravity.CENTER_VERTICAL
            view.memberCountText?.compoundDrawablePadding = DisplayUtils2.dpToPx(2f, view.memberCountText!!.context).toInt()
            view.memberCountText?.setPadding(0, 0, DisplayUtils2.dpToPx(2f, view.memberCountText!!.context).toInt(), 0)
            view.memberCountText?.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.room_game_not_on_mic_right_arrow_show, 0)
            view.collapsed = true
        }

        /**
         * In a permanent room with no first mic member, hosts and owners get a confirm dialog that
         * posts an apply-for-host-mic event, others get a toast, and the profile is not opened.
         * Otherwise the profile of the member captured at the last refresh is opened, if there is
         * one.
         */
        private fun onPortraitClick(memberInfo: RoomMemberInfo?, view: View) {
            val activity = view.context
            if (activity !is FragmentActivity) return
            if (RoomStateManager.getInstance().isPermanentRoom
                && RoomMemberManager.getInstance().firstMicMember == null) {
                if (RoomMemberManager.getInstance().isSelfHostOrOwner) {
                    RoomStateManager.getInstance().showConfirmDialog(view.context,
                        object : CommonConfirmDialog.ClickListener {
                            override fun onClick(view: View) {
                                EventBusUtil.postEvent(
                                    EventMessage("event_apply_for_host_mic", Any())
                                )
                            }
                        })
                } else {
                    ToastUtil.showToast("你无权上主持位")
                }
                return
            }
            memberInfo?.let {
                ServiceManager.gotoHelperService?.gotoPage(activity,
                    "{\"m\":{\"t\":\"\\u67e5\\u770b\\u8be6\\u60c5\",\"a\":\"goto_user_profile_lite\",\"prm\":\"{\\\"userid\\\":\\\""
                            + memberInfo.userid
                            + "\\\",\\\"source\\\":\\\"native_room\\\"}\",\"a_id\":\"\"},\"cb_prm\":\"{}\",\"cb_path\":\"\",\"cb_url\":\"\"}")
            }
        }
    }

    init {
        inflateMicLayout(context)
        initViews()
    }
}
