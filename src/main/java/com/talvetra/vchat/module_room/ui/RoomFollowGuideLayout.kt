/*
 * Shows a fixed-size bubble in a room that prompts the viewer to follow another user or send them
 * a gift, and sends the matching request when the button is tapped. bindData reads a
 * FollowGuideInfoBean, works out whether the viewer is the recommended user, fills in the avatar,
 * name, relation tag, coloured description and button label, and stores one SendGiftType in
 * sendGiftType. onCommitClick later reads the stored guideInfo and sendGiftType, checks that the
 * target is still among the cached room members, and calls followUser or sendGift. Both requests
 * run on the io scheduler and report back on the main thread through Rx observers that show
 * toasts. bindData must run before a tap, because the click path depends only on the state
 * bindData leaves behind.
 */
package com.talvetra.vchat.module_room.ui

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.app.common.UiUtils
import com.talvetra.vchat.bb.common.entity.FollowGuideInfoBean
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo
import com.talvetra.vchat.app.common.event.BooleanEvent02
import com.talvetra.vchat.bb.common.firstrecharge.NewFirstRechargeHelper
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.chat.common.util.StringUtils2
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.api.service.GiftApi
import com.talvetra.vchat.module_room.diamondgift.bean.DiamondGiftSendResponse
import com.talvetra.vchat.module_room.model.BroadcastApi
import com.talvetra.vchat.roomlink.room.RoomMemberManager
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.satistics.log.BrocastLogger
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meldatra.login.api.AccountHelper
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * 房间的关注引导气泡
 */
class RoomFollowGuideLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * All view references stay null until initViews runs from init, and they are assigned once
     * there; bindData dereferences some of them with !!, relying on that order.
     */
    private var avatarView: ImageView? = null
    private var userRelationView: TextView? = null
    private var nameView: TextView? = null
    private var descView: TextView? = null
    private var giftIconView: ImageView? = null
    private var commitBtn: TextView? = null
    private var refuseBtn: ImageView? = null
    /**
     * Holds the most recently bound guide data, and stays null until bindData is called.
     * onCommitClick reads it, and stops with a toast when recommendUser.userId is empty, which
     * also covers a null guideInfo or a null recommendUser.
     */
    private var guideInfo: FollowGuideInfoBean? = null
    private var giftApiService: GiftApi? = null
    private var followGuideApiService: BroadcastApi? = null

    /**
     * Selects which request onCommitClick sends. It starts as FREE, and each bindData call that
     * gets past its early return overwrites it.
     */
    private var sendGiftType = SendGiftType.FREE

    /**
     * Runs during construction, so the child views exist before any bindData call or click.
     */
    init {
        initViews()
    }

    private fun initViews() {
        val layoutInflater = LayoutInflater.from(context)
        // Inflating with a null root drops the XML root's layout_ attributes, which is why the
        // bubble's size is set explicitly as 236 by 108 dp just below.
        val view = layoutInflater.inflate(R.layout.room_follow_guide_layout, null, false)
        val layoutParams = FrameLayout.LayoutParams(
            UiUtils.dpToPx(236, context),
            UiUtils.dpToPx(108, context)
        )
        view.layoutParams = layoutParams
        this.avatarView = view.findViewById(R.id.room_follow_guide_avatar)
        this.userRelationView = view.findViewById(R.id.room_follow_guide_avatar_tag)
        this.nameView = view.findViewById(R.id.room_follow_guide_name)
        this.descView = view.findViewById(R.id.room_follow_guide_desc)
        this.giftIconView = view.findViewById(R.id.room_follow_guide_gift_icon)
        this.commitBtn = view.findViewById(R.id.room_follow_gudie_commit_txt)
        this.refuseBtn = view.findViewById(R.id.room_follow_guide_refuse_btn)
        addView(view)
        // The click listener sits on the surrounding button container, so the whole button area
        // reacts. commitBtn is only the text view whose label bindData sets.
        view.findViewById<View>(R.id.room_follow_gudie_commit_btn).setOnClickListener { onCommitClick(it) }
        refuseBtn?.setOnClickListener { onRefuseClick(it) }
    }

    /**
     * Fills the bubble from one guide record and picks the send mode. The choice follows three
     * inputs: whether the viewer is the recommended user, whether type is 1 (the free-follow
     * texts) or anything else (the paid-gift texts showing the gift price), and sameCity together
     * with relation for the tag and description. Every mode also logs a show event with a label,
     * and onCommitClick logs the click under the same label for that mode.
     */
    fun bindData(data: FollowGuideInfoBean) {
        this.guideInfo = data
        val imgUrl = UrlUtil.getAlbumImageUrl(
            data.gift?.image, UrlUtil.ImageSizeType.SMALL
        )
        // The gift icon loads before any early return, so it changes even when the rest of the
        // bubble is left untouched.
        GlideManagers.with(giftIconView!!).load(imgUrl).into(giftIconView!!)
        val myId = AccountHelper.getSelfUserId()
        var isRecommend = false
        // When the viewer's own id equals recommendUser.userId, the viewer is the recommended
        // side, so the bubble shows data.user instead and the click later targets
        // data.user.userId.
        if (StringUtils2.StringUtil.isEqualStrings(
                myId,
                data.recommendUser?.userId
            )
        ) {
            isRecommend = true
            val avatarUrl = UrlUtil.getAlbumImageUrl(
                data.user?.avatar,
                UrlUtil.ImageSizeType.MEDIUM
            )
            GlideManagers.with(avatarView!!).load(avatarUrl).into(avatarView!!)
            nameView?.text = data.user?.name
        } else {
            // Without a recommendUser, the method returns after only the gift icon has been
            // updated. The name, avatar, texts and sendGiftType all keep the values from any
            // earlier bind.
            if (data.recommendUser == null) {
                return
            }
            val avatarUrl = UrlUtil.getAlbumImageUrl(
                data.recommendUser?.avatar,
                UrlUtil.ImageSizeType.MEDIUM
            )
            GlideManagers.with(avatarView!!).load(avatarUrl).into(avatarView!!)
            nameView?.text = data.recommendUser?.name
        }
        // A type of 1 leads to the free paths (FREE or RECOMMEND_FREE). Any other value leads to
        // the diamond-priced paths, whose labels include gift.price.
        if (data.type == 1) {
            if (data.sameCity) {
                userRelationView?.text = "同城"
                userRelationView?.visibility = View.VISIBLE
            } else {
                userRelationView?.visibility = View.GONE
            }
            if (isRecommend) {
                if (data.sameCity) {
                    val descString = SpannableString("与你同城的Ta给你送礼并关注了你")
                    descString.setSpan(
                        ForegroundColorSpan(Color.parseColor("#cc242323")),
                        0,
                        15,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                    descView?.text = descString
                } else {
                    val descString = SpannableString("Ta给你送礼并关注了你")
                    descString.setSpan(
                        ForegroundColorSpan(Color.parseColor("#cc242323")),
                        0,
                        10,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                    descView?.text = descString
                }
                commitBtn?.text = "免费回赠"
                BrocastLogger.showRoomMsgPop(RoomStateManager.getInstance().roomId, "B1")
                // The viewer is the recommended side and the offer is free, so a tap follows
                // data.user back through followUser.
                sendGiftType = SendGiftType.RECOMMEND_FREE
            } else {
                if (data.sameCity) {
                    val descString = SpannableString("Ta与你同城 免费送礼关注Ta吧～")
                    descString.setSpan(
                        ForegroundColorSpan(Color.parseColor("#cc242323")),
                        0,
                        6,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                    descView?.text = descString
                } else {
                    val descString = SpannableString("Ta热情欢迎了你 免费送礼关注Ta吧～")
                    descString.setSpan(
                        ForegroundColorSpan(Color.parseColor("#cc242323")),
                        0,
                        8,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                    descView?.text = descString
                }
                commitBtn?.text = "免费加关注"
                // The viewer is not the recommended side and the offer is free, so a tap calls
                // followUser for recommendUser.
                sendGiftType = SendGiftType.FREE
                BrocastLogger.showRoomMsgPop(RoomStateManager.getInstance().roomId, "A1")
            }
        } else {
            // The relation tag has four outcomes: same city and "friend", same city only, "friend"
            // only, or hidden when neither applies. Relation values other than "friend" are
            // treated the same here, including "follow".
            if (data.sameCity) {
                if (StringUtils2.StringUtil.isEqualStrings(
                        data.relation,
                        "friend"
                    )
                ) {
                    userRelationView?.text = "同城好友"
                    userRelationView?.visibility = View.VISIBLE
                } else {
                    userRelationView?.text = "同城"
                    userRelationView?.visibility = View.VISIBLE
                }
            } else {
                if (StringUtils2.StringUtil.isEqualStrings(
                        data.relation,
                        "friend"
                    )
                ) {
                    userRelationView?.text = "好友"
                    userRelationView?.visibility = View.VISIBLE
                } else {
                    userRelationView?.visibility = View.GONE
                }
            }
            // From here on, the descriptions for the recommended side all colour the first four
            // characters, which is the shared "收到礼物" prefix.
            if (isRecommend) {
                if (data.sameCity) {
                    if (StringUtils2.StringUtil.isEqualStrings(
                            data.relation,
                            "friend"
                        )
                    ) {
                        val descString = SpannableString("收到礼物 Ta是你的同城好友")
                        descString.setSpan(
                            ForegroundColorSpan(Color.parseColor("#cc242323")),
                            0,
                            4,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                        )
                        descView?.text = descString
                    } else {
                        val descString = SpannableString("收到礼物 Ta是你的同城粉丝")
                        descString.setSpan(
                            ForegroundColorSpan(Color.parseColor("#cc242323")),
                            0,
                            4,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                        )
                        descView?.text = descString
                    }
                } else {
                    if (StringUtils2.StringUtil.isEqualStrings(
                            data.relation,
                            "friend"
                        )
                    ) {
                        val descString = SpannableString("收到礼物 Ta是你的好友")
                        descString.setSpan(
                            ForegroundColorSpan(Color.parseColor("#cc242323")),
                            0,
                            4,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                        )
                        descView?.text = descString
                    } else {
                        val descString = SpannableString("收到礼物 Ta是你的粉丝")
                        descString.setSpan(
                            ForegroundColorSpan(Color.parseColor("#cc242323")),
                            0,
                            4,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                        )
                        descView?.text = descString
                    }
                }
                // The price goes straight into a string template, so a null gift or a null price
                // shows the text "null" inside the label.
                var commitString = "回赠并关注(${data.gift?.price}钻)"
                if (StringUtils2.StringUtil.isEqualStrings(
                        data.relation,
                        "friend"
                    )
                ) {
                    commitString = "礼貌回赠(${data.gift?.price}钻)"
                }
                commitBtn?.text = commitString
                BrocastLogger.showRoomMsgPop(RoomStateManager.getInstance().roomId, "B2")
                // RECOMMEND_CASH sends the priced gift to data.user, whatever the relation.
                sendGiftType = SendGiftType.RECOMMEND_CASH
            } else {
                // Only the same-city branch gives "follow" its own description. Outside the same
                // city, a "follow" relation falls through to the warm-welcome text.
                if (data.sameCity) {
                    if (StringUtils2.StringUtil.isEqualStrings(
                            data.relation,
                            "friend"
                        )
                    ) {
                        val descString = SpannableString("Ta是你的同城好友 送个礼物加深关系吧～")
                        descString.setSpan(
                            ForegroundColorSpan(Color.parseColor("#cc242323")),
                            0,
                            9,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                        )
                        descView?.text = descString
                    } else if (StringUtils2.StringUtil.isEqualStrings(
                            data.relation,
                            "follow"
                        )
                    ) {
                        val descString = SpannableString("Ta是你的同城关注 送个礼物加深关系吧～")
                        descString.setSpan(
                            ForegroundColorSpan(Color.parseColor("#cc242323")),
                            0,
                            9,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                        )
                        descView?.text = descString
                    } else {
                        val descString = SpannableString("Ta与你同城 送个礼物加深关系吧～")
                        descString.setSpan(
                            ForegroundColorSpan(Color.parseColor("#cc242323")),
                            0,
                            7,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                        )
                        descView?.text = descString
                    }
                } else {
                    if (StringUtils2.StringUtil.isEqualStrings(
                            data.relation,
                            "friend"
                        )
                    ) {
                        val descString = SpannableString("Ta是你的好友 送个礼物加深关系吧～")
                        descString.setSpan(
                            ForegroundColorSpan(Color.parseColor("#cc242323")),
                            0,
                            7,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                        )
                        descView?.text = descString
                    } else {
                        val descString = SpannableString("Ta热情欢迎了你 送个礼物加深关系吧～")
                        descString.setSpan(
                            ForegroundColorSpan(Color.parseColor("#cc242323")),
                            0,
                            8,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                        )
                        descView?.text = descString
                    }
                }
                commitBtn?.text = "表达心意(${data.gift?.price}钻)"
                // The send mode depends only on relation. For example, type 2, sameCity false and
                // relation "follow" shows the warm-welcome text and a hidden tag, yet sets CASH
                // and logs "A3". A missing or unknown relation gets CASH_FOLLOW and logs "A2".
                if (StringUtils2.StringUtil.isEqualStrings(
                        data.relation,
                        "friend"
                    )
                ) {
                    sendGiftType = SendGiftType.CASH
                    BrocastLogger.showRoomMsgPop(RoomStateManager.getInstance().roomId, "A3")
                } else if (StringUtils2.StringUtil.isEqualStrings(
                        data.relation,
                        "follow"
                    )
                ) {
                    sendGiftType = SendGiftType.CASH
                    BrocastLogger.showRoomMsgPop(RoomStateManager.getInstance().roomId, "A3")
                } else {
                    sendGiftType = SendGiftType.CASH_FOLLOW
                    BrocastLogger.showRoomMsgPop(RoomStateManager.getInstance().roomId, "A2")
                }
            }
        }
    }


    /**
     * Creates the GiftApi service on first use through ServiceLocator and reuses the cached
     * instance afterwards. handleSendResponse calls it again for its follow-up request.
     */
    private fun getNewGiftApiService(): GiftApi {
        if (giftApiService == null) {
            giftApiService = ServiceLocator.instance.createDefaultService(GiftApi::class.java)
        }
        return giftApiService!!
    }

    /**
     * Creates the BroadcastApi service lazily in the same way; only followUser uses it.
     */
    private fun getFollowGuideApiService(): BroadcastApi {
        if (followGuideApiService == null) {
            followGuideApiService = ServiceLocator.instance.createDefaultService(BroadcastApi::class.java)
        }
        return followGuideApiService!!
    }


    /**
     * Sends the action chosen by the last bindData. Each mode first logs its click label and then
     * looks up the target in the room member cache; a missing target only shows a toast and sends
     * nothing.
     */
    private fun onCommitClick(view: View) {
        // When the interceptor rejects a tap, the method returns before anything else, so the
        // bubble neither sends nor hides.
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
            return
        }
        val guideData = this.guideInfo
        // This check uses recommendUser's id for every mode, even though the RECOMMEND_* modes
        // later target data.user.
        if (StringUtils2.StringUtil.isEmpty(guideData?.recommendUser?.userId)) {
            ToastUtil.showInfoToast("用户uid为空")
            return
        }
        when (sendGiftType) {
            SendGiftType.FREE -> {
                BrocastLogger.clickRoomMsgPop(RoomStateManager.getInstance().roomId, "A1")
                val userMember = findRoomMember(guideData?.recommendUser?.userId)
                if (userMember == null) {
                    ToastUtil.showInfoToast("对方已离开此房间")
                } else {
                    followUser(guideData?.recommendUser?.userId, guideData?.id)
                }
            }
            SendGiftType.CASH_FOLLOW -> {
                BrocastLogger.clickRoomMsgPop(RoomStateManager.getInstance().roomId, "A2")
                val userMember = findRoomMember(guideData?.recommendUser?.userId)
                if (userMember == null) {
                    ToastUtil.showInfoToast("对方已离开此房间")
                } else {
                    sendGift(
                        guideData?.recommendUser?.userId,
                        guideData?.category,
                        guideData?.gift?.giftid,
                        guideData?.source,
                        guideData?.id
                    )
                }
            }
            SendGiftType.CASH -> {
                BrocastLogger.clickRoomMsgPop(RoomStateManager.getInstance().roomId, "A3")
                val userMember = findRoomMember(guideData?.recommendUser?.userId)
                if (userMember == null) {
                    ToastUtil.showInfoToast("对方已离开此房间")
                } else {
                    sendGift(
                        guideData?.recommendUser?.userId,
                        guideData?.category,
                        guideData?.gift?.giftid,
                        guideData?.source,
                        guideData?.id
                    )
                }
            }
            SendGiftType.RECOMMEND_FREE -> {
                BrocastLogger.clickRoomMsgPop(RoomStateManager.getInstance().roomId, "B1")
                // In the RECOMMEND_* modes the target is data.user, matching what bindData
                // displayed when isRecommend was true.
                val userMember = findRoomMember(guideData?.user?.userId)
                if (userMember == null) {
                    ToastUtil.showInfoToast("对方已离开此房间")
                } else {
                    followUser(guideData?.user?.userId, guideData?.id)
                }
            }
            SendGiftType.RECOMMEND_CASH -> {
                BrocastLogger.clickRoomMsgPop(RoomStateManager.getInstance().roomId, "B2")
                val userMember = findRoomMember(guideData?.user?.userId)
                if (userMember == null) {
                    ToastUtil.showInfoToast("对方已离开此房间")
                } else {
                    sendGift(
                        guideData?.user?.userId,
                        guideData?.category,
                        guideData?.gift?.giftid,
                        guideData?.source,
                        guideData?.id
                    )
                }
            }
            else -> {
            }
        }
        // The bubble hides right after the request is started, or after the "left room" toast. It
        // does not wait for the network result, which the observers report with toasts.
        visibility = View.GONE
    }


    /**
     * Returns null for an empty id without touching the manager; otherwise it returns whatever
     * RoomMemberManager has cached for that id. A user missing from the cache counts as having
     * left the room.
     */
    private fun findRoomMember(userId: String?): RoomMemberInfo? {
        if (TextUtils.isEmpty(userId)) {
            return null
        }
        return RoomMemberManager.getInstance().getCachedMember(userId)
    }

    /**
     * Calls the free-gift endpoint of BroadcastApi for the target, using the guide id as sceneId.
     * It returns silently when either id is empty, which is why the !! on those ids cannot fail.
     */
    private fun followUser(userId: String?, sceneId: String?) {
        if (StringUtils2.StringUtil.isEmpty(userId) || StringUtils2.StringUtil.isEmpty(sceneId)) {
            return
        }
        // This uses roomId, while sendGift uses effectiveRoomId. A null room id becomes an empty
        // string instead of stopping the call.
        val roomId = RoomStateManager.getInstance().roomId ?: ""
        getFollowGuideApiService().sendFreeGift(roomId, userId!!, sceneId!!)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(FollowResultObserver())
    }

    /**
     * Sends the priced gift through sendVgiftWelcome. On a nested success it then fires a second
     * request through sendOverDiamondGift and shows a toast for success or for low balance.
     */
    private fun sendGift(
        userId: String?,
        category: String?,
        giftId: String?,
        source: String?,
        sceneId: String?
    ) {
        // Only userId, category, giftId and source are required; a null or empty sceneId is still
        // passed through as it is.
        if (StringUtils2.StringUtil.isEmpty(userId) ||
            StringUtils2.StringUtil.isEmpty(category) ||
            StringUtils2.StringUtil.isEmpty(giftId) ||
            StringUtils2.StringUtil.isEmpty(source)
        ) {
            return
        }

        getNewGiftApiService().sendVgiftWelcome(
            userId!!,
            category!!,
            giftId!!,
            RoomStateManager.getInstance().effectiveRoomId ?: "",
            1,
            0,
            0,
            "",
            "",
            source,
            sceneId
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Any> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(response: Any) {
                    // Because of type erasure, this cast checks only the VchatResponse class, not
                    // the nested type arguments. Any other response class would throw
                    // ClassCastException here.
                    handleSendResponse(response as VchatResponse<VchatResponse<DiamondGiftSendResponse>>)
                }

                private fun handleSendResponse(response: VchatResponse<VchatResponse<DiamondGiftSendResponse>>) {
                    // The response has two levels. The outer isOk covers the call itself, and
                    // ddata is another VchatResponse whose isOk, data and ec carry the gift
                    // result.
                    if (response.isOk) {
                        if (response.ddata != null) {
                            if (response.ddata.isOk) {
                                val roomId = RoomStateManager.getInstance().effectiveRoomId ?: ""
                                // The follow-up request runs only when both levels report isOk. It
                                // reuses the same user, category, gift and source, takes the
                                // current effective room id, and is handled by GiftResultObserver.
                                GiftApi.DefaultImpls.sendOverDiamondGift(getNewGiftApiService(),
                                    userId, category, giftId, roomId, 0, 0, "",
                                    "", source, null, 0, 1536, null
                                )
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(GiftResultObserver())
                                // A non-null inner data means success. Otherwise, only inner ec
                                // 508 triggers the low-balance toast and the recharge event.
                                if (response.ddata.data != null) {
                                    //送礼成功
                                    ToastUtil.showToast("赠送成功")
                                } else {
                                    // An error code of 508 shows the low-balance toast and posts
                                    // BooleanEvent02 carrying
                                    // NewFirstRechargeHelper.isFirstRecharge. The same pair runs
                                    // on all three paths that check for 508.
                                    if (response.ddata.ec == 508) {
                                        //余额不足
                                        ToastUtil.showToast("啊哦~你的余额不足了")
                                        EventBusUtil.postEvent(BooleanEvent02(NewFirstRechargeHelper.isFirstRecharge))
                                    }
                                }
                            } else if (response.ddata.ec == 508) {
                                //余额不足
                                ToastUtil.showToast("啊哦~你的余额不足了")
                                EventBusUtil.postEvent(BooleanEvent02(NewFirstRechargeHelper.isFirstRecharge))
                            }
                        }
                    } else {
                        // When the outer call fails, 508 gets the low-balance handling and any
                        // other code shows the server message em as it is.
                        if (response.ec == 508) {
                            //余额不足
                            ToastUtil.showToast("啊哦~你的余额不足了")
                            EventBusUtil.postEvent(BooleanEvent02(NewFirstRechargeHelper.isFirstRecharge))
                        } else {
                            if (!response.isOk) {
                                ToastUtil.showToast(response.em)
                            }
                        }
                    }
                }

                override fun onError(e: Throwable) {

                }

                override fun onComplete() {

                }
            })
    }

    /**
     * Subscribes to the follow-up sendOverDiamondGift request. The casting handler is its only
     * work; it changes no UI state.
     */
    class GiftResultObserver : Observer<Any> {
        override fun onSubscribe(d: Disposable) {

        }

        override fun onNext(response: Any) {
            handleSendOverResponse(response as VchatResponse<VchatResponse<DiamondGiftSendResponse>>)
        }

        private fun handleSendOverResponse(response: VchatResponse<VchatResponse<DiamondGiftSendResponse>>) {
        }

        override fun onError(e: Throwable) {
        }

        override fun onComplete() {

        }
    }

    /**
     * Handles the result of the free-gift call from followUser. It needs no reference to the
     * layout, so it stays a static nested class that only shows toasts.
     */
    class FollowResultObserver : Observer<Any> {
        override fun onSubscribe(d: Disposable) {

        }

        override fun onNext(result: Any) {
            // Because of type erasure, this cast checks only that the result is a VchatResponse.
            val response = result as VchatResponse<FollowGuideInfoBean>
            onFollowResult(response)
        }

        private fun onFollowResult(response: VchatResponse<FollowGuideInfoBean>) {
            // A success toast appears only when the call is ok and ddata is non-null. A failure
            // shows em only when it is not empty, so an empty message shows nothing.
            if (response.isOk) {
                if (response.ddata != null) {
                    ToastUtil.showToast("赠送成功")
                }
            } else {
                if (!response.isOk && !StringUtils2.StringUtil.isEmpty(response.em)) {
                    ToastUtil.showToast(response.em)
                }
            }
        }

        /**
         * A transport error shows its message as a toast only when that message is not empty.
         */
        override fun onError(e: Throwable) {
            if (!StringUtils2.StringUtil.isEmpty(e.message)) {
                ToastUtil.showToast(e.message)
            }
        }

        override fun onComplete() {
        }

    }

    /**
     * Declining just hides the bubble. It sends no request and logs no event, and the bound state
     * stays in place for a later bindData.
     */
    private fun onRefuseClick(view: View) {
        visibility = View.GONE
    }

    /**
     * FREE and RECOMMEND_FREE lead to followUser, while CASH, CASH_FOLLOW and RECOMMEND_CASH lead
     * to sendGift. The RECOMMEND_ values target data.user and the others target recommendUser.
     */
    enum class SendGiftType {
        FREE, CASH, CASH_FOLLOW, RECOMMEND_FREE, RECOMMEND_CASH
    }
}
