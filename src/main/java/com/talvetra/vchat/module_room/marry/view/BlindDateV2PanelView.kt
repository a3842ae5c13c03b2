/*
 * Draws a blind-date room panel with a host seat, a circle of up to eight member seats, a strip of
 * stage steps and an MVP seat. Every refresh reads the shared MarryStateManager, RoomMemberManager
 * and RoomStateManager singletons, so the panel keeps no copy of room state beyond view references
 * and the selected user id. Construction inflates the layout, binds views and runs a full refresh;
 * after that, the blind-date info callback and showMessage call the narrower refresh methods. Seat
 * taps become mic requests or ban toggles sent through a RoomOnMicGridPresenter, which is attached
 * only while the view is in a window and reports back through the MicOperateView callbacks. A
 * nested layout manager puts circle items in fixed slots, and a nested adapter draws the stage
 * steps.
 */
package com.talvetra.vchat.module_room.marry.view

import android.content.Context
import android.graphics.Color
import android.graphics.RectF
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.dialog.CommonConfirmDialog
import com.talvetra.vchat.bb.common.dialog.MarryMvpRuleDialog
import com.talvetra.vchat.bb.common.dimen.DisplayUtils2
import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo
import com.talvetra.vchat.bb.common.entity.RoomVipInfo
import com.talvetra.vchat.common.helper.UserListCache
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.bb.common.util.collection.StringUtil
import com.talvetra.vchat.bb.common.widget.ColorfulLightAnimTextView
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.ui.dialog.HAlertDialog
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.logging.R
import com.talvetra.vchat.module_room.marry.adapter.MarryDateAdapter
import com.talvetra.vchat.module_room.marry.data.BlindDateApiHelperV2
import com.talvetra.vchat.module_room.marry.data.MarryStateManager
import com.talvetra.vchat.module_room.marry.data.MarryV2DateStage
import com.talvetra.vchat.module_room.marry.fragment.RoomMarryPlayWaysWindow
import com.talvetra.vchat.module_room_template_base.BaseConstraintRoomModePanelView
import com.talvetra.vchat.module_room_template_base.api.response.MicBannedResponse
import com.talvetra.vchat.module_room_template_base.api.response.MicOperateResponse
import com.talvetra.vchat.module_room_template_base.view.MicOperateView
import com.talvetra.vchat.module_room_template_base.presenter.RoomOnMicGridPresenter
import com.talvetra.vchat.module_room_template_base.ui.RoomMicBannedMenuWindow
import com.talvetra.vchat.module_room_template_base.widget.DynamicEmotionLayout
import com.talvetra.vchat.module_room_template_base.widget.RippleCircleFrameLayout
import com.talvetra.vchat.roomlink.room.RoomMemberManager
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.roomlink.room.api.response.MarryV2StageInfo
import com.talvetra.vchat.roomlink.room.api.response.RoomEmotionInfo
import com.talvetra.vchat.roomlink.room.entity.RoomMessage
import com.talvetra.vchat.util.DoubleClickInterceptor

/**
 * Implements MicOperateView so the presenter can report mic results and find seat views by user
 * id; roomGridMemberLayout and the hasEmotion hook come from the base panel.
 */
class BlindDateV2PanelView(context: Context, attrs: AttributeSet?) : BaseConstraintRoomModePanelView(context, attrs), MicOperateView {


    /**
     * Holds the panel's selection: a selected user id is stored in userId, with null turned into
     * an empty string. isSelectable always answers true, so seat taps in mAdapterListener are
     * never filtered.
     */
    private val blindDateCallback: BlindDateCallback by lazy {
        object : BlindDateCallback {
            override fun onUserSelected(userId: String?) {
                this@BlindDateV2PanelView.userId = userId ?: ""
            }

            override fun isSelectable(): Boolean {
                return true
            }
        }
    }
    /**
     * Created on first use; onAttachedToWindow and onDetachedFromWindow pair attachView and
     * detachView on this one instance.
     */
    private val mRoomOnMicGridPresenter: RoomOnMicGridPresenter by lazy {
        RoomOnMicGridPresenter()
    }

    /** The mic presenter, which the seat menu's actions use. */
    val presenter: RoomOnMicGridPresenter
        get() = mRoomOnMicGridPresenter
    /**
     * Only the second menu item acts: it flips the ban state of the given mic, unbanning when
     * RoomStateManager already reports it banned. The number is sent as text, for example position
     * 4 becomes "4".
     */
    private val mOnMicBannedItemClickListener: RoomMicBannedMenuWindow.MenuActionListener by lazy {
        object : RoomMicBannedMenuWindow.MenuActionListener {
            override fun onFirstItemAction(view: View?, position: Int) {
            }

            override fun onSecondItemAction(view: View?, position: Int) {
                if (RoomStateManager.getInstance().isMicBanned(position)) {
                    mRoomOnMicGridPresenter.unbanMic(RoomStateManager.getInstance().roomId, position.toString())
                } else {
                    mRoomOnMicGridPresenter.banMic(RoomStateManager.getInstance().roomId, position.toString())
                }
            }
        }

    }
    /**
     * Turns seat-adapter events into panel actions: plain taps and swaps open the seat request
     * dialog, long-press style menu requests open the ban menu, and user taps update the
     * selection.
     */
    private val mAdapterListener by lazy {
        object : AdapterListener {

            override fun onItemClick(position: Int) {
                if (blindDateCallback.isSelectable()) {
                    showSeatRequestDialogOf(position, null)
                }
            }

            /**
             * Left empty, so a choose event from the adapter changes nothing here.
             */
            override fun marryChoose(userid: String?) {
            }

            override fun onMicBannedMenuRequest(view: View, position: Int) {
                showMicBannedMenuOf(view, position)
            }

            /**
             * seatStatus is the seat being left, as a number in text; showSeatRequestDialogOf
             * parses it with toInt, so it must be numeric.
             */
            override fun onSeatSwapRequest(position: Int, seatStatus: String) {
                if (blindDateCallback.isSelectable()) {
                    showSeatRequestDialogOf(position, seatStatus)
                }
            }

            override fun onUserClick(userId: String?) {
                blindDateCallback.onUserSelected(userId)
            }
        }
    }

    private var micBannedMenu: RoomMicBannedMenuWindow? = null
    private var hostUpText: TextView? = null
    /**
     * Created with the panel and reused; each refreshSteps replaces its whole list.
     */
    private var blindDateStepAdapter = StepAdapter()
    private var stepRecycler: RecyclerView? = null

    private var stage: String? = null
    private var memberParent: RippleCircleFrameLayout? = null
    private var avatar: PortraitView? = null
    private var nobodyIcon: ImageView? = null
    /**
     * Backing value for selectUserId; it is never null, and an empty string means no selection.
     */
    private var userId: String = ""

    /** The user chosen on a seat (the panel's selection). */
    var selectUserId: String?
        get() = userId
        set(value) = selectUser(value)

    /** The seat of the last seat request (as text) and, for a swap, the seat it swaps from. */
    var uploadUserId: String? = null
    var uploadStageInfo: String? = null

    /**
     * Returns the same lazily built callback that the panel uses itself, so a caller that selects
     * through it also changes selectUserId.
     */
    fun callbackOf(): BlindDateCallback = blindDateCallback
    private var unfoldLayout: View? = null
    private var nameText: TextView? = null
    private var beatValueText: TextView? = null
    private var ruleLayout: View? = null
    private var nameTitleIcon: ImageView? = null
    private var mvpParent: View? = null
    private var mvpName: ColorfulLightAnimTextView? = null
    private var mvpAvatar: PortraitView? = null
    private var mvpNobodyIcon: ImageView? = null
    private var nextStageText: TextView? = null
    private var circleRecycler: RecyclerView? = null
    private var relationText: TextView? = null
    private var cpIcon: ImageView? = null
    private var beatValueLayout: View? = null
    private var emotionStub: ViewStub? = null
    private var emotionLayout: DynamicEmotionLayout? = null
    /**
     * Adapter for the circle seats; its listener is set in initView, and hideMicView asks it to
     * rebuild from the recycler.
     */
    private var circleMemberAdapter: MarryDateAdapter = MarryDateAdapter()

    /**
     * Order matters: initView adds the inflated layout that bindViews searches, and refreshAll
     * needs the bound fields. initData's callback refreshes again once the info request returns.
     */
    init {
        initData()
        initView(context)
        bindViews()
        refreshAll(true)
    }

    /**
     * Looks up every view from the inflated layout, so it must run after initView; the avatar and
     * the emotion stub are searched inside memberParent only, not in the whole panel.
     */
    fun bindViews() {

        hostUpText = findViewById(R.id.tv_unfold_host_up)
        stepRecycler = findViewById(R.id.rlv_unfold_step)
        nameText = findViewById(R.id.tv_unfold_name)
        unfoldLayout = findViewById(R.id.cl_unfold_layout)
        memberParent = findViewById(R.id.iv_member_parent_unfold)
        avatar = memberParent?.findViewById(R.id.on_mic_user_avatar_iv)
        nobodyIcon = findViewById(R.id.iv_un_fold_nobody)
        nameTitleIcon = findViewById(R.id.iv_name_title_unfold)
        ruleLayout = findViewById(R.id.ll_rule)
        nextStageText = findViewById(R.id.tv_next_stage)
        emotionStub = memberParent?.findViewById(R.id.dynamic_emotion_view_stub)
        mvpAvatar = findViewById(R.id.civ_mvp_user)
        mvpNobodyIcon = findViewById(R.id.marry_v2_iv_mvp_user_no_body)
        mvpParent = findViewById(R.id.cl_parent_mvp)
        mvpName = findViewById(R.id.tv_mvp_name)
        cpIcon = findViewById(R.id.iv_room_cp_icon)
        beatValueLayout = findViewById(R.id.cl_mvp_beat_value)
        beatValueText = findViewById(R.id.tv_mvp_number_beat_value)
        relationText = findViewById(R.id.tv_relation_form)
    }


    /**
     * Runs on every full refresh, so listeners and the step adapter are set again each time,
     * replacing the old ones.
     */
    private fun setupViews() {
        stepRecycler?.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        // With no item animator, a notify call redraws the step chips without change animations.
        stepRecycler?.itemAnimator = null
        stepRecycler?.adapter = blindDateStepAdapter
        ruleLayout?.setOnClickListener {
            showPlayWaysWindow();
        }
        avatar?.setOnClickListener {
            // Selects whoever holds the first mic at tap time; null when nobody is on it, which
            // selectUser stores as an empty selection.
            selectUser(RoomMemberManager.getInstance().firstMicMember?.userid)
        }
        mvpAvatar?.setOnClickListener {
            // The MVP id is read when tapped, not when the listener was set, so it follows later
            // MVP changes.
            val mvpId = MarryStateManager.getMarryResponse()?.mvpInfo?.userId
            selectUser(mvpId)
        }
        hostUpText?.setOnClickListener {
            showConfirmDialog()
        }

    }


    /**
     * Emotions are handled here only while MarryStateManager reports the mode as active; otherwise
     * false lets the caller handle the emotion. The block forwards the emotion to the grid click
     * listener.
     */
    override fun hasEmotion(roomMemberInfo: RoomMemberInfo, roomEmotionInfo: RoomEmotionInfo): Boolean {
        return MarryStateManager.isActive() && playEmotionAnimation(roomMemberInfo, roomEmotionInfo) {
            roomGridMemberLayout?.mGridMicClickListener?.onEmotionReceived(roomEmotionInfo)
        }
    }

    /**
     * Shows an emotion on the seat of the sender and returns whether a seat took it. The host mic
     * path always answers true; the circle path answers true only when a currently laid out child
     * carries the sender's id tag. The block runs only when the sender is the signed-in user, and
     * only after a seat was found.
     */
    fun playEmotionAnimation(roomMemberInfo: RoomMemberInfo, roomEmotionInfo: RoomEmotionInfo, block: () -> Unit): Boolean {
        if (RoomMemberManager.getInstance().isOnHostMic(roomMemberInfo.userid)) {
            // The stub inflates on the first emotion only; later calls reuse the cached layout.
            emotionLayout = emotionLayout ?: emotionStub?.inflate() as? DynamicEmotionLayout
            emotionLayout?.showEmotion(roomMemberInfo, roomEmotionInfo)

            if (ServiceManager.accountRouterService?.getUserId() == roomMemberInfo.userid) {
                block.invoke()
            }
            return true
        } else {
            var hasShown = false
            // Only children currently attached to the recycler are checked, so a seat that is not
            // laid out cannot show the emotion.
            for (i in 0 until (circleRecycler?.childCount ?: 0)) {
                val item = circleRecycler?.getChildAt(i) ?: continue
                // The adapter tags each seat view with its user id; that tag is the only way a
                // seat is matched to a member here.
                if (roomMemberInfo.userid == item.getTag(R.id.blind_date_v2_avatar_item_user_id) as? String) {
                    // An already inflated emotion layout is used if present; otherwise the seat's
                    // stub is inflated now, so each seat inflates at most once while its view
                    // lives.
                    var view = item.findViewById<DynamicEmotionLayout>(R.id.dynamic_emotion_image_view)
                    if (view == null) {
                        val emotionStub = item.findViewById<ViewStub>(R.id.unfold_dynamic_emotion_view_stub)
                        view = emotionStub?.inflate() as? DynamicEmotionLayout
                    }
                    view?.showEmotion(roomMemberInfo, roomEmotionInfo)
                    hasShown = true
                    break
                }
            }
            if (hasShown && ServiceManager.accountRouterService?.getUserId() == roomMemberInfo.userid) {
                block.invoke()
            }
            return hasShown
        }
    }

    /**
     * With false nothing happens; with true every part of the panel is redrawn from shared state,
     * starting with setupViews.
     */
    fun refreshAll(refreshMic: Boolean) {
        if (refreshMic) {
            setupViews()
            refreshSteps()
            refreshOnMicUser()
            refreshRippleState()
            refreshMvp()
        }
    }

    /**
     * Redraws the host seat from the first mic member. A member with isMysteryMen equal to 1 shows
     * the mystery avatar when one exists, falling back to the real avatar; with no member the URL
     * is built from null.
     */
    fun refreshOnMicUser() {
        var micUser: RoomMemberInfo? = null
        val any = RoomMemberManager.getInstance().firstMicMember
        micUser = any
        val currOnMicUserAvatar = if (micUser != null && micUser.isMysteryMen == 1) {
            if (micUser.mysteryMen?.avatar != null) {
                UrlUtil.getAlbumImageUrl(micUser.mysteryMen?.avatar, UrlUtil.ImageSizeType.MEDIUM)
            } else {
                UrlUtil.getAlbumImageUrl(micUser.avatar, UrlUtil.ImageSizeType.MEDIUM)
            }
        } else {
            UrlUtil.getAlbumImageUrl(micUser?.avatar, UrlUtil.ImageSizeType.MEDIUM)
        }
        val hostIcon = MarryStateManager.getMarryResponse()?.hosterLableUrl

        avatar?.let { portraitView ->
            Glide.with(portraitView.mCircleImageView).load(currOnMicUserAvatar).into(portraitView.mCircleImageView)
            // Decorators come from the member itself when it has any, otherwise from
            // UserListCache's group map keyed by user id.
            portraitView.decorators = if (RoomMemberManager.getInstance().firstMicMember?.decorators.isNullOrEmpty()) {
                UserListCache.INSTANCE.getUserGroups()[RoomMemberManager.getInstance().firstMicMember?.userid]
            } else {
                RoomMemberManager.getInstance().firstMicMember?.decorators
            }
        }
        // With a host on mic, the avatar shows and the empty icon hides; the title icon shows only
        // when the response has a host label URL.
        if (RoomMemberManager.getInstance().firstMicMember != null) {
            nobodyIcon?.visibility = View.GONE
            hostUpText?.visibility = View.GONE
            avatar?.visibility = View.VISIBLE
            if (!StringUtil.isEmpty(hostIcon)) {
                nameTitleIcon?.let {
                    it.visibility = View.VISIBLE
                    Glide.with(it).load(hostIcon).into(it)
                    // The target page is read again at tap time, and nothing opens when it is
                    // empty.
                    it.setOnClickListener { v ->
                        if (!TextUtils.isEmpty(MarryStateManager.getMarryResponse()?.hosterRankGoto)) {
                            ServiceManager.gotoHelperService
                                    ?.gotoPage(v.context, MarryStateManager.getMarryResponse()?.hosterRankGoto)
                        }
                    }
                }
            } else {
                nameTitleIcon?.visibility = View.GONE
            }
        } else {
            nobodyIcon?.visibility = View.VISIBLE
            hostUpText?.visibility = if (RoomMemberManager.getInstance().isSelfHostOrOwner) View.VISIBLE else View.GONE
            avatar?.visibility = View.GONE
            nameTitleIcon?.visibility = View.GONE
        }
        // This assignment sets the final state of the host-up button after both branches: visible
        // only when the user is host or owner, is not on the host mic, and the host seat is empty.
        // Tapping it goes to showConfirmDialog.
        hostUpText?.visibility = if (RoomMemberManager.getInstance().isSelfHostOrOwner && !RoomMemberManager.getInstance()
                        .isSelfOnHostMic && RoomMemberManager.getInstance().firstMicMember == null) View.VISIBLE else View.GONE
    }

    /**
     * Resets the ripple when the host seat is empty, and feeds it uid and mic wave only while the
     * unfold layout is visible. It then recolours the ripple and redraws the stage controls.
     */
    fun refreshRippleState() {
        val micMember = RoomMemberManager.getInstance().firstMicMember
        if (micMember == null) {
            memberParent?.reset()
            memberParent?.clearAnimation()
        } else if (unfoldLayout?.visibility == View.VISIBLE) {
            memberParent?.setUid(micMember.uid)
            memberParent?.setMicWave(micMember.micwave)
        }
        // Colour is chosen by sex: "M" gives blue (0, 189, 255); any other value, including an
        // empty seat, gives red (244, 79, 73), all fully opaque.
        if ("M" == micMember?.sex) {
            memberParent?.setArgbColor(255, 0, 189, 255)
        } else {
            memberParent?.setArgbColor(255, 244, 79, 73)
        }
        refreshStageUi()
    }

    /**
     * Shows the cp icon when the response has its URL, then sets up the stage button and relation
     * text. The stage button appears only for the user on the host mic, and the label and action
     * follow the current stage.
     */
    private fun refreshStageUi() {
        cpIcon?.let {

            var cpIcconUrl = MarryStateManager.getMarryResponse()?.cpIconUrl

            if (!StringUtil.isEmpty(cpIcconUrl)) {
                it.visibility = View.VISIBLE
                Glide.with(it).load(MarryStateManager.getMarryResponse()?.cpIconUrl).into(it)
            } else {
                it.visibility = View.GONE
            }
        }

        if (RoomMemberManager.getInstance().isSelfOnHostMic) {
            nextStageText?.visibility = View.VISIBLE
            val stepValue = MarryStateManager.getStage()

            // In the zero, introduce and choose stages the button asks the server to switch stage;
            // the result goes to a StageDialogHandler that holds this panel.
            if (stepValue == MarryV2DateStage.STEP_ZERO_TYPE.stepValue) {
                nextStageText?.text = "开始"
                nextStageText?.setOnClickListener {
                    BlindDateApiHelperV2.switchStage(RoomStateManager.getInstance().roomId, StageDialogHandler(this@BlindDateV2PanelView))
                }
                relationText?.visibility = View.GONE
            } else if (stepValue == MarryV2DateStage.STEP_INTRODUCE.stepValue) {
                nextStageText?.text = "下一环节"
                nextStageText?.setOnClickListener {
                    BlindDateApiHelperV2.switchStage(RoomStateManager.getInstance().roomId, StageDialogHandler(this@BlindDateV2PanelView))
                }
                relationText?.visibility = View.GONE
            } else if (stepValue == MarryV2DateStage.STEP_CHOOSE.stepValue) {
                nextStageText?.text = "公布"

                nextStageText?.setOnClickListener {
                    BlindDateApiHelperV2.switchStage(RoomStateManager.getInstance().roomId, StageDialogHandler(this@BlindDateV2PanelView))
                }
                relationText?.let {
                    it.visibility = View.VISIBLE
                    // With 3 mutual pairs the text reads that 3 pairs have formed; with 0 it shows
                    // the no-mutual-choice text instead.
                    val num = MarryStateManager.countMutualSelects()
                    if (num > 0) {
                        it.text = "当前已结成${num}对"
                    } else {
                        it.text = "当前无人互选"
                    }
                }

            } else if (stepValue == MarryV2DateStage.STEP_VINDICATE.stepValue) {
                // In this stage the button announces the next pair through hosterAnnounce instead
                // of switching stage; getPublishCountText supplies the ordinal in the label.
                val countText = MarryStateManager.getPublishCountText()
                nextStageText?.text = "公布第" + countText + "对"
                nextStageText?.setOnClickListener {
                    BlindDateApiHelperV2.hosterAnnounce(RoomStateManager.getInstance().roomId) {}
                }
                relationText?.let {
                    // Pair count here comes from publishList's size, not from countMutualSelects
                    // as in the choose stage.
                    if (MarryStateManager.getMarryResponse()?.publishList.isNullOrEmpty()) {
                        it.text = "当前无人互选"
                    } else {
                        it.visibility = View.VISIBLE
                        val size = MarryStateManager.getMarryResponse()?.publishList?.size;
                        it.text = "当前已结成${size}对"
                    }
                }

            } else {
                // Any other stage value only changes the label; the click listener from the last
                // matched stage is kept.
                nextStageText?.text = "下一环节"
            }

        } else {
            // For everyone else the stage button hides, and the relation text shows the
            // unlock-effect text only in the choose stage and only when that text is not empty.
            nextStageText?.visibility = View.GONE
            relationText?.let {
                val text = MarryStateManager.getUnlockEffectText()
                if (MarryStateManager.getStage() == MarryV2DateStage.STEP_CHOOSE.stepValue) {
                    if (!StringUtil.isEmpty(text)) {
                        it.visibility = View.VISIBLE
                        it.text = text
                    } else {
                        it.visibility = View.GONE
                    }
                } else {
                    it.visibility = View.GONE
                }
            }
        }
        // Ends by redrawing the step strip, so any call here also refreshes the selected step.
        refreshSteps()
    }


    /**
     * Copies the response's stage list into the strip, then marks the current stage; a null
     * response clears the strip.
     */
    private fun refreshSteps() {
        blindDateStepAdapter.setSteps(MarryStateManager.getMarryResponse()?.stageInfo)
        blindDateStepAdapter.updateSelectedStep(MarryStateManager.getStage())
    }

    /**
     * Shows the stages as a horizontal row of chips with an arrow between neighbours; the selected
     * flag is written onto the shared MarryV2StageInfo objects.
     */
    class StepAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private val steps = mutableListOf<MarryV2StageInfo>()

        /**
         * The list is copied into the adapter's own list, so later changes to the caller's list do
         * not appear until the next call.
         */
        fun setSteps(steps: MutableList<MarryV2StageInfo>?) {
            this.steps.clear()
            steps?.let { stepsList ->
                this.steps.addAll(stepsList)
            }
            notifyItemRangeChanged(0, this.steps.size)
        }

        /**
         * A null stage id changes nothing; otherwise exactly the steps whose stageId equals it
         * become selected and all others are cleared.
         */
        fun updateSelectedStep(stepId: String?) {
            stepId ?: return
            for (step in steps) {
                step.stepSelected = step.stageId == stepId
            }
            notifyItemRangeChanged(0, this.steps.size)
        }


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return StepViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_blind_date_v2_step, parent, false))
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val data = steps[position]
            when (holder) {
                is StepViewHolder -> {
                    // The arrow links a step to the next one, so the last step hides it; with
                    // three steps only position 2 hides it.
                    if (position == steps.size - 1) {
                        holder.arrowIcon?.visibility = View.GONE
                    } else {
                        holder.arrowIcon?.visibility = View.VISIBLE
                    }
                    holder.nameText?.text = data.text
                    holder.nameText?.isSelected = data.stepSelected
                }
            }
        }

        override fun getItemCount(): Int {
            return steps.size;
        }

        class StepViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val nameText: TextView? = itemView.findViewById(R.id.tv_step_name)
            val arrowIcon: ImageView? = itemView.findViewById(R.id.iv_step_arrow)
        }
    }

    /**
     * The panel's own implementation stores the chosen user and always allows selection.
     */
    interface BlindDateCallback {
        fun onUserSelected(userId: String?)

        fun isSelectable(): Boolean
    }

    /**
     * Opens the play-ways window through the host activity's fragment manager; the cast requires
     * an AppCompatActivity context.
     */
    private fun showPlayWaysWindow() {
        val supportFragmentManager = (context as AppCompatActivity).supportFragmentManager
        RoomMarryPlayWaysWindow().show(supportFragmentManager, "RoomMarryPlayWaysWindow")
    }

    /**
     * Places circle seats in fixed slots around the centre instead of a scrolling list: indices 0
     * to 3 run down the left half and 4 to 7 run up the right half. Each slot is recomputed on
     * every layout pass from the recycler's size and the measured child.
     */
    class CircleLayoutManager(private val context: Context) : RecyclerView.LayoutManager() {
        private val childRects = mutableListOf<RectF>()

        /**
         * Default item params fill the recycler; onLayoutChildren then measures each child and
         * places it in its slot.
         */
        override fun generateDefaultLayoutParams() = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT)

        /**
         * Every layout pass detaches all views and rebuilds childRects from scratch, so the slot
         * for index i is always childRects[i] from the same pass.
         */
        override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
            recycler ?: return
            detachAndScrapAttachedViews(recycler)
            childRects.clear()
            for (i in 0 until itemCount) {
                val viewForPosition = recycler.getViewForPosition(i)
                addView(viewForPosition)
                measureChildWithMargins(viewForPosition, 0, 0)
                val childWidth = getDecoratedMeasuredWidth(viewForPosition)
                val childHeight = getDecoratedMeasuredHeight(viewForPosition)
                // Slots are built in index order because later ones reuse earlier rects: 1 and 3
                // depend on 0, 2 on 1, and 5 and 6 on 4, with 6 also taking 1's top.
                when (i) {
                    0 -> {
                        // Slot 0 ends 5dp left of the centre line. With width 400px, 5dp at 10px
                        // and a 80px wide child, the rect spans 110 to 190.
                        var left = width * 0.5f - DisplayUtils2.dpToPx(5f, context)
                        var top = DisplayUtils2.dpToPx(0f, context)
                        val r = RectF(left - childWidth, top.toFloat(), left, (top + childHeight).toFloat())
                        childRects.add(r)
                    }

                    1 -> {
                        // Slot 1 sits a further 10dp left of slot 0. With the numbers above, its
                        // right edge is 110 - 20 = 90 and it spans 10 to 90.
                        var left = childRects[0].left - DisplayUtils2.dpToPx(10f, context)
                        // Top is 20% of the free height: with height 500 and child height 100, top
                        // = 100 - 20 = 80.
                        var top = height * 0.2f - childHeight * 0.2f
                        val r = RectF(left - childWidth, top, left, top + childHeight)
                        childRects.add(r)
                    }

                    2 -> {
                        // Slot 2 shares slot 1's columns and starts at half the height.
                        var left = childRects[1].left
                        var right = childRects[1].right
                        var top = height * 0.5f
                        val r = RectF(left, top, right, top + childHeight)
                        childRects.add(r)
                    }

                    3 -> {
                        val left = childRects[0].left
                        val right = childRects[0].right
                        // Slot 3 aligns with slot 0's columns and rests on the bottom edge.
                        val top = height - childHeight
                        val r = RectF(left, top.toFloat(), right, (top + childHeight).toFloat())
                        childRects.add(r)
                    }

                    4 -> {

                        // The right half mirrors the left: slot 4 starts 5dp right of the centre
                        // line at the bottom, and slot 7 starts there at the top.
                        var left = width * 0.5f + DisplayUtils2.dpToPx(5f, context)
                        var top = height - childHeight
                        val r = RectF(left, top.toFloat(), left + childWidth, (top + childHeight).toFloat())
                        childRects.add(r)
                    }

                    5 -> {
                        // Slots 5 and 6 share a column 10dp right of slot 4; slot 5 starts at half
                        // the height and slot 6 at slot 1's top.
                        var left = childRects[4].right + DisplayUtils2.dpToPx(10f, context)
                        var top = height * 0.5f
                        val r = RectF(left, top, left + childWidth, top + childHeight)
                        childRects.add(r)
                    }

                    6 -> {
                        var left = childRects[4].right + DisplayUtils2.dpToPx(10f, context)
                        var top = childRects[1].top
                        val r = RectF(left, top, left + childWidth, top + childHeight)
                        childRects.add(r)
                    }

                    7 -> {
                        var left = width * 0.5f + DisplayUtils2.dpToPx(5f, context)
                        var top = DisplayUtils2.dpToPx(0f, context)
                        val r = RectF(left, top.toFloat(), left + childWidth, (top + childHeight).toFloat())
                        childRects.add(r)
                    }

                }
                // Float rects are truncated to ints when the child is placed.
                layoutDecorated(viewForPosition, childRects[i].left.toInt(), childRects[i].top.toInt(), childRects[i].right.toInt(), childRects[i].bottom.toInt())
            }
        }

        override fun onLayoutCompleted(state: RecyclerView.State?) {
            super.onLayoutCompleted(state)
        }
    }

    /**
     * This panel shows no VIP info, draws no separate mic waves, and keeps no mic state to clear;
     * hasMicWave answers false so the caller knows it was not drawn here.
     */
    override fun showVipInfo(userId: String?, info: RoomVipInfo?) {

    }

    override fun hasMicWave(userId: String, wave: BaseProfileNoCompanionResponse.MicWave?): Boolean {
        return false
    }

    override fun clearMicState() {
    }

    /**
     * Maps room events to partial refreshes; events of any other type are ignored.
     */
    override fun showMessage(message: RoomMessage?) {
        message ?: return
        when (message.eventType) {
            "micBanned", "micUnbanned" -> {
                // Mic number n is item n - 2 of the circle adapter, so numbers below 2 touch no
                // circle seat; a ban on mic 5 redraws item 3.
                if (message.number >= 2) {
                    circleMemberAdapter.notifyItemChanged(message.number - 2)
                }
            }
            "micOnline", "micNumberChange" -> {
                // When the event is about the host seat user, the host seat and ripple redraw;
                // otherwise only the circle seats rebuild.
                if (message.userid == RoomMemberManager.getInstance().firstMicMember?.userid) {
                    refreshOnMicUser()
                    refreshRippleState()
                } else {
                    hideMicView()
                }
            }
            "roomLeave", "roomKick" -> {
                // Leaving, going offline and being kicked share the same handling: the host seat
                // redraws only once it is empty, and the circle seats always rebuild.
                if (RoomMemberManager.getInstance().firstMicMember == null) {
                    refreshOnMicUser()
                    refreshRippleState()
                }
                hideMicView()
            }
            "micOffline" -> {
                if (RoomMemberManager.getInstance().firstMicMember == null) {
                    refreshOnMicUser()
                    refreshRippleState()
                }
                hideMicView()
            }
            "micKick" -> {
                if (RoomMemberManager.getInstance().firstMicMember == null) {
                    refreshOnMicUser()
                    refreshRippleState()
                }
                hideMicView()
            }
            "marryV2Change" -> {
                // A blind-date state change redraws the stage controls, the MVP seat, the circle
                // and the host seat, but not the step ripple.
                refreshStageUi()
                refreshMvp()
                hideMicView()
                refreshOnMicUser()
            }
        }
    }

    /**
     * Coordinates of the last touch-down on the circle, used in initView to tell a tap from a
     * drag.
     */
    var eventX = 0f
    var eventY = 0f

    /**
     * Inflates with no parent and then adds the view with match-parent params, so the panel's
     * ConstraintLayout owns the layout. A null context leaves the panel empty and later lookups
     * return null.
     */
    private fun initView(context: Context?) {
        context ?: return
        LayoutInflater.from(context).inflate(R.layout.inflate_bind_date_v2_panel, null, false)?.apply {
            layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT)
            addView(this)
        }

        // The adapter listener is an AdapterListenerImpl holding this panel; mAdapterListener is
        // not the one handed to the adapter here.
        circleMemberAdapter.setListener(AdapterListenerImpl(this))
        circleRecycler = findViewById<RecyclerView>(R.id.rlv_circle_member)?.apply {
            layoutManager = CircleLayoutManager(context)
            itemAnimator=null
            adapter = circleMemberAdapter
        }
        // Watches raw touches on the circle to catch taps on the cp icon without consuming them.
        circleRecycler?.setOnTouchListener { view, event ->

            when (event.action) {
                // The down position is kept so the up handler can measure how far the finger
                // moved.
                MotionEvent.ACTION_DOWN -> {
                    eventX = event.x
                    eventY = event.y
                }
                MotionEvent.ACTION_UP -> {
                    // a tap that barely moved and lands on the cp icon opens the play-ways window
                    if (!view.id.equals(0)) {
                        // Movement of at most 5px in both directions counts as a tap; a 6px drag
                        // does not.
                        if (Math.abs(eventX - event.x) <= 5 && Math.abs(eventY - event.y) <= 5) {
                            if (cpIcon?.let {
                                        event.x > it.getLeft() && event.x < it.getRight() && event.y > it.getTop() && event.y < it.getBottom()
                                    } == true) {
                                showPlayWaysWindow()
                            }
                        }
                    }
                }
            }
            // Returning false lets the recycler and its items still receive every event.
            return@setOnTouchListener false
        }


    }

    /**
     * Requests blind-date info for the current room and, when its callback runs, redraws steps,
     * stage controls, host seat, MVP seat and circle.
     */
    private fun initData() {
        BlindDateApiHelperV2.getBlindDateInfo(RoomStateManager.getInstance().roomId) {
            refreshSteps()
            refreshStageUi()
            refreshOnMicUser()
            refreshMvp()
            hideMicView()
        }
    }

    /**
     * Opens the ban menu for a mic number, passing whether RoomStateManager reports it banned. The
     * menu reports back through a MicBannedItemClickListener holding this panel, and the cast
     * requires a FragmentActivity context.
     */
    internal fun showMicBannedMenuOf(memberView: View, member: Int) {
        micBannedMenu = RoomMicBannedMenuWindow.newInstance(memberView.context, true, RoomStateManager.getInstance().isMicBanned(member), member).also {
            it.setListener(MicBannedItemClickListener(this))
            it.setMicView(memberView);
            (context as FragmentActivity).let { activity ->
                it.show(activity.supportFragmentManager, "RoomMicBannedMenuWindow")
            }
        }
    }

    /**
     * The presenter sends results to this view only between attach and detach, so requests made
     * while detached report nowhere here.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        mRoomOnMicGridPresenter.attachView(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mRoomOnMicGridPresenter.detachView()
    }

    /**
     * Finds the view that represents a user: the host seat's ripple frame when that user holds the
     * first mic and the avatar is visible, otherwise a laid-out circle seat whose tag matches.
     * Null when neither matches.
     */
    override fun findView(position: String?): View? {
        if (position == RoomMemberManager.getInstance().firstMicMember?.userid) {
            if (avatar != null && avatar!!.visibility == View.VISIBLE) {
                return memberParent
            }
        } else {
            for (i in 0 until (circleRecycler?.childCount ?: 0)) {
                val view = circleRecycler?.getChildAt(i)
                if (position == view?.getTag(R.id.blind_date_v2_avatar_item_user_id) as? String) {
                    return view
                }
            }

        }

        return null
    }

    /**
     * Only failures with a server message are shown; success shows nothing.
     */
    override fun onMicOperated(response: VchatResponse<MicOperateResponse>?) {
        if (!response!!.isOk && !TextUtils.isEmpty(response.em)) {
            ToastUtil.show(response.em)
        }
    }

    /**
     * On success the new ban state from the response is written to RoomStateManager, so later
     * isMicBanned checks and the ban menu toggle the other way.
     */
    override fun onMicBanned(response: VchatResponse<MicBannedResponse>?) {
        if (response != null && response.isOk) {
            ToastUtil.show("麦位已封禁，没有小伙伴可以上此麦，再次点击麦位可以解开")
            response.data?.let {
                RoomStateManager.getInstance().setMicBanned(it.number, it.isBanned)
            }
        } else {
            if (!TextUtils.isEmpty(response?.em)) {
                ToastUtil.show(response?.em)
            }
        }
    }

    override fun onMicUnbanned(response: VchatResponse<MicBannedResponse>?) {
        if (response != null && response.isOk) {
            ToastUtil.show("麦位已解封，小伙伴们可以点击麦位正常上麦了")
            response.data?.let {
                RoomStateManager.getInstance().setMicBanned(it.number, it.isBanned)
            }
        } else {
            if (!TextUtils.isEmpty(response?.em)) {
                ToastUtil.show(response?.em)
            }
        }
    }


    /**
     * If showing the confirm dialog throws, the host-up request is sent straight away without
     * asking.
     */
    fun showConfirmDialog() {
        try {
            RoomStateManager.getInstance().showConfirmDialog(context, ConfirmClickListener())
        } catch (e: Exception) {
            e.printStackTrace()
            BlindDateApiHelperV2.roomMicHosterUp(RoomStateManager.getInstance().roomId)
        }
    }

    /**
     * Confirming sends the host-up request for the current room.
     */
    private class ConfirmClickListener : CommonConfirmDialog.ClickListener {
        override fun onClick(view: View) {
            BlindDateApiHelperV2.roomMicHosterUp(RoomStateManager.getInstance().roomId)
        }
    }

    /**
     * onItemClick and onUserClick have no default body; the other three do nothing unless
     * overridden.
     */
    interface AdapterListener {

        /**
         * @param position: 第多少个麦位,从0开始
         */
        fun onItemClick(position: Int)

        fun marryChoose(userId: String?) {}

        /**
         * @param position: 第多少个麦位,从0开始
         */
        fun onSeatSwapRequest(position: Int, seatStatus: String) {}

        /**
         * @param position: 第多少个麦位,从0开始
         */
        fun onMicBannedMenuRequest(view: View, position: Int) {}

        fun onUserClick(userId: String?)
    }

    /**
     * All selection paths go through the callback, so the stored id and any callback logic stay in
     * step.
     */
    fun selectUser(userId: String?) {
        blindDateCallback.onUserSelected(userId)
    }

    /**
     * Asks to join a seat or swap into one after a confirmation dialog. Dialog text numbers seats
     * from 1 while the request uses mic numbers offset by 2: position 0 reads as seat 1 and enters
     * mic "2".
     */
    internal fun showSeatRequestDialogOf(position: Int, seatStatus: String?) {
        // The addressee depends on the room type: the host for permanent rooms, the owner
        // otherwise.
        val hostName = if (RoomStateManager.getInstance().isPermanentRoom()) "主持人" else "房主"
        // For a swap, seatStatus "3" and position 5 read as a move from seat 4 to seat 6.
        val message = if (seatStatus != null)
            "向" + hostName + "申请从${seatStatus.toInt() + 1}号麦位换成" + (position + 1) + "号麦位"
        else
            "向" + hostName + "申请上" + (position + 1) + "号麦位聊天"

        HAlertDialog.createWithMessage(context, message, null) { view: View ->
            if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
                return@createWithMessage
            }
            // Rapid repeat taps on the confirm button are dropped before this request is sent.
            mRoomOnMicGridPresenter.enterMic(RoomStateManager.getInstance().roomId, (position + 2).toString() + "")
        }.show()
    }

    override fun refreshOnMicMemberView(member: Int) {
    }

    /**
     * Rebuilds the circle seats from the recycler; the log line records the current stage.
     */
    override fun hideMicView() {
        val marryResponse = MarryStateManager.getMarryResponse()
        VLog.info("MarryV2","notifyOnMic:${marryResponse?.stage}")
        circleRecycler?.let {
            circleMemberAdapter.refreshMembers(it)
        }
    }

    /**
     * Fills the MVP seat when the response names an MVP with a non-empty user id; otherwise shows
     * the empty seat whose tap opens the MVP rule dialog.
     */
    private fun refreshMvp() {
        val marryResponse = MarryStateManager.getMarryResponse()
        val mvp = marryResponse?.mvpInfo
        if (mvp != null && !StringUtil.isEmpty(mvp.userId)) {
            val member = RoomMemberManager.getInstance().getMember(mvp.userId)
            mvpAvatar?.visibility = View.VISIBLE
            beatValueLayout?.visibility = View.VISIBLE
            mvpNobodyIcon?.let {
                Glide.with(it).load(mvp.mvpIcon).apply(RequestOptions().placeholder(R.drawable.icon_blind_date_mvp_no_body)).into(it)
            }
            mvpAvatar?.let {
                val currOnMicUserAvatar = if (member != null && member.isMysteryMen == 1) {
                    if (member.mysteryMen?.avatar != null) {
                        UrlUtil.getAlbumImageUrl(member.mysteryMen?.avatar, UrlUtil.ImageSizeType.MEDIUM)
                    } else {
                        UrlUtil.getAlbumImageUrl(member.avatar, UrlUtil.ImageSizeType.MEDIUM)
                    }
                } else {
                    UrlUtil.getAlbumImageUrl(member?.avatar, UrlUtil.ImageSizeType.MEDIUM)
                }
                it.mCircleImageView.setBorderWidth(DisplayUtils2.dpToPx(0, null))
                Glide.with(it).load(currOnMicUserAvatar).apply(RequestOptions().placeholder(R.drawable.icon_blind_date_mvp_no_body)).into(it.mCircleImageView)
                // When the MVP also holds the first mic and has decorators, those are used; in
                // every other case decorators come from UserListCache by the MVP id.
                it.decorators = when (mvp.userId) {
                    RoomMemberManager.getInstance().firstMicMember?.userid -> {
                        RoomMemberManager.getInstance().firstMicMember?.decorators.let { mics ->
                            if (mics != null && mics.isNotEmpty()) RoomMemberManager.getInstance().firstMicMember?.decorators else UserListCache.INSTANCE.getUserGroups()[mvp.userId]
                        }
                    }
                    else -> {
                        UserListCache.INSTANCE.getUserGroups()[mvp.userId]
                    }
                }
            }
            mvpName?.setTextColor(Color.parseColor("#FFFFFF"))
            mvpName?.let {
                // A mystery member with a nickname shows that nickname; otherwise the MVP name is
                // drawn with the member's colourful-name data, if any.
                if (member != null && member.isMysteryMen == 1 && member.mysteryMen?.nickName != null) {
                    it.text = member.mysteryMen?.nickName
                } else {
                    val member = RoomMemberManager.getInstance().getMember(mvp.userId)
                    it.setColorfulName(mvp.name, member?.colorfulName)
                }
            }

            // A missing value counts as 0 before formatting.
            beatValueText?.text = MarryStateManager.formatValue(mvp.value ?: 0)
            mvpParent?.setOnClickListener {
                selectUser(mvp.userId)
            }
        } else {
            // The empty seat hides the avatar and value, and the icon still loads the response's
            // MVP icon if any, with the placeholder otherwise.
            mvpAvatar?.visibility = View.GONE
            beatValueLayout?.visibility = View.GONE
            mvpName?.text = "虚位以待"
            // The empty label uses white at alpha 0x80, about half opacity, against full white for
            // a named MVP.
            mvpName?.setTextColor(Color.parseColor("#80FFFFFF"))
            mvpNobodyIcon?.let {
                Glide.with(it).load(mvp?.mvpIcon).apply(RequestOptions().placeholder(R.drawable.icon_blind_date_mvp_no_body)).into(it)
            }
            // The rule text is read at tap time and falls back to an empty string; nothing opens
            // unless the context is a FragmentActivity.
            mvpParent?.setOnClickListener {
                if (context is FragmentActivity) {
                    val activity = context as FragmentActivity
                    val mMvpText = MarryStateManager.getMarryResponse()?.mvpInfo?.mvpText ?: ""
                    MarryMvpRuleDialog.show(activity.supportFragmentManager, "MVP席位说明", mMvpText)
                }
            }

        }
    }


}
