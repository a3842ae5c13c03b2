/*
 * Shows a room pop-up that invites the logged-in user to answer another room member, either by
 * giving a free gift along with a follow or by sending a diamond gift. initData reads the
 * FollowGuideInfoBean argument, and bindGuideInfo fills the avatars, gift and texts from it.
 * bindGuideInfo also stores an actionType code from 0 to 4 in the dialog. The commit listener
 * reads that code back and calls one of two helpers. followUser goes through BroadcastApi, and
 * sendGift goes through GiftApi. Results come back on the main thread and only produce toasts or a
 * FirstRechargeEvent, because the dialog dismisses itself as soon as the request starts.
 */
package com.talvetra.vchat.module_room.dialog

import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.entity.FollowGuideInfoBean
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo
import com.talvetra.vchat.app.common.event.FirstRechargeEvent
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.bb.common.firstrecharge.NewFirstRechargeHelper
import com.talvetra.vchat.bb.common.fragment.BaseDialogFragment
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.bb.common.util.collection.ListUtil
import com.talvetra.vchat.bb.common.util.collection.StringUtil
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

class RoomFollowGuideDialog : BaseDialogFragment() {
    private lateinit var ivCurrentAvatar: ImageView
    private lateinit var ivRemoteAvatar: ImageView
    private lateinit var tvUserRelation: TextView
    private lateinit var tvSayHello: TextView
    private lateinit var ivGiftIcon: ImageView
    private lateinit var tvGiftDesc: TextView
    private lateinit var tvSendReward: TextView
    private lateinit var tvCommit: TextView
    private lateinit var tvRefuse: TextView

    /**
     * Holds the bean that initData read from the arguments. It stays null when the "noticeInfo"
     * argument is missing or has another type, and in that case the commit click only shows the
     * empty-uid toast.
     */
    private var guideInfo: FollowGuideInfoBean? = null
    /**
     * Set by bindGuideInfo and read by the commit listener. 0 means a free gift plus follow to
     * recommendUser, and 1 or 2 mean a diamond gift to recommendUser. 3 means a free gift plus
     * follow to user, and 4 means a diamond gift to user. It keeps its default of 0 if binding
     * returns early.
     */
    private var actionType = 0
    /**
     * Lazily created by getGiftApi and then reused for the life of this dialog instance.
     */
    private var api: GiftApi? = null
    private var model: BroadcastApi? = null

    companion object {}

    override fun getLayoutId(): Int {
        return R.layout.dialog_room_follow_guide
    }

    override fun onViewReady(view: View) {
        super.onViewReady(view)

        ivCurrentAvatar = view.findViewById(R.id.iv_current_avatar)
        ivRemoteAvatar = view.findViewById(R.id.iv_remote_avatar)
        tvUserRelation = view.findViewById(R.id.tv_user_relation)
        tvSayHello = view.findViewById(R.id.tv_say_hello)
        ivGiftIcon = view.findViewById(R.id.iv_gift_icon)
        tvGiftDesc = view.findViewById(R.id.tv_gift_desc)
        tvSendReward = view.findViewById(R.id.tv_send_reward)
        tvCommit = view.findViewById(R.id.tv_commit)
        tvRefuse = view.findViewById(R.id.tv_refuse)
    }

    override fun initListeners() {

        // A tap outside the card closes the dialog. DoubleClickInterceptor drops a repeated tap so
        // dismiss is not triggered twice.
        contentView?.setOnClickListener{
            if (!DoubleClickInterceptor.isNoDoubleClick(it)) {
                return@setOnClickListener
            }
            dismissAllowingStateLoss()
        }

        tvCommit.setOnClickListener{
            val bean = guideInfo
            // Only recommendUser's id is checked here, even in cases 3 and 4, which act on user.
            // For those two cases the target id is read separately below.
            if (StringUtil.isEmpty(bean?.recommendUser?.userId)) {
                ToastUtil.showToast("用户uid为空")
                return@setOnClickListener
            }
            // Each branch logs the click with the same code that bindGuideInfo logged on show. It
            // then looks the target up in the cached room member list and refuses to act if that
            // member is no longer present.
            when (actionType) {
                0 -> {
                    BrocastLogger.clickRoomMsgPop(RoomStateManager.getInstance().roomId, "A1")
                    if (findMember(guideInfo?.recommendUser?.userId!!) == null) {
                        ToastUtil.showToast("对方已离开此房间")
                    } else {
                        followUser(guideInfo?.recommendUser?.userId, guideInfo?.id)
                    }
                }
                1 -> {
                    BrocastLogger.clickRoomMsgPop(RoomStateManager.getInstance().roomId, "A3")
                    if (findMember(guideInfo?.recommendUser?.userId!!) == null) {
                        ToastUtil.showToast("对方已离开此房间")
                    } else {
                        // Cases 1 and 2 send the same request and differ only in the log code. The
                        // bean's category is passed as the productId parameter of sendGift.
                        sendGift(guideInfo?.recommendUser?.userId, guideInfo?.category, guideInfo?.gift?.giftid, guideInfo?.source, guideInfo?.id)
                    }
                }
                2 -> {
                    BrocastLogger.clickRoomMsgPop(RoomStateManager.getInstance().roomId, "A2")
                    if (findMember(guideInfo?.recommendUser?.userId!!) == null) {
                        ToastUtil.showToast("对方已离开此房间")
                    } else {
                        sendGift(guideInfo?.recommendUser?.userId, guideInfo?.category, guideInfo?.gift?.giftid, guideInfo?.source, guideInfo?.id)
                    }
                }
                3 -> {
                    BrocastLogger.clickRoomMsgPop(RoomStateManager.getInstance().roomId, "B1")
                    // Cases 3 and 4 arise when the logged-in user is recommendUser, so the other
                    // party is bean.user and both the presence check and the request target that
                    // id.
                    if (findMember(guideInfo?.user?.userId!!) == null) {
                        ToastUtil.showToast("对方已离开此房间")
                    } else {
                        followUser(guideInfo?.user?.userId, guideInfo?.id)
                    }
                }
                4 -> {
                    BrocastLogger.clickRoomMsgPop(RoomStateManager.getInstance().roomId, "B2")
                    if (findMember(guideInfo?.user?.userId!!) == null) {
                        ToastUtil.showToast("对方已离开此房间")
                    } else {
                        sendGift(guideInfo?.user?.userId, guideInfo?.category, guideInfo?.gift?.giftid, guideInfo?.source, guideInfo?.id)
                    }
                }
            }
            // Runs whatever the branch did, including the early toasts, so every commit click
            // closes the dialog. Any request already started keeps running and reports only
            // through toasts.
            dismissAllowingStateLoss()
        }

        tvRefuse.setOnClickListener{
            dismissAllowingStateLoss()
        }
    }

    /**
     * The bean must arrive as a Serializable under "noticeInfo". Anything else leaves guideInfo
     * null and the views at their layout defaults.
     */
    override fun initData() {

        arguments?.apply {
            val obj = getSerializable("noticeInfo")
            if (obj is FollowGuideInfoBean) {
                guideInfo = obj
                bindGuideInfo(obj)
            }
        }

    }

    /**
     * Picks the other party, the texts and actionType from three inputs: who recommendUser is,
     * bean.type (1 is the free-gift path, anything else is diamonds), and sameCity together with
     * relation. Each chosen case also logs a show event whose code matches the click log for that
     * actionType.
     */
    private fun bindGuideInfo(bean: FollowGuideInfoBean?) {
        if (bean == null) {
            return
        }

        // The left avatar is always the logged-in account's own avatar, loaded at medium size.
        val currentUrl = UrlUtil.getAlbumImageUrl(AccountHelper.getAvatar(), UrlUtil.ImageSizeType.MEDIUM)
        GlideManagers.with(ivCurrentAvatar)
                .load(currentUrl)
                .into(ivCurrentAvatar)

        val gift = bean.gift

        val giftIcon = UrlUtil.getAlbumImageUrl(gift?.image, UrlUtil.ImageSizeType.MEDIUM)
        GlideManagers.with(ivGiftIcon)
                .load(giftIcon)
                .into(ivGiftIcon)

        // This is only a first value. Most branches below overwrite it with a fixed label or hide
        // the view.
        tvUserRelation.text = bean.relation

        // Holds the single name of the other party so highlightNames can colour it inside the
        // greeting sentence.
        val names = mutableListOf<String>()
        // When the logged-in user is the recommendUser, bean.user is the one who sent a gift, so
        // the remote avatar, name and request target all come from bean.user. Otherwise
        // recommendUser is the one greeting me.
        if (StringUtil.isEqualStrings(AccountHelper.getUserId(), bean.recommendUser?.userId)) {
            //对方赠送礼物给我
            val remoteUrl = UrlUtil.getAlbumImageUrl(bean.user?.avatar, UrlUtil.ImageSizeType.MEDIUM)
            GlideManagers.with(ivRemoteAvatar)
                    .load(remoteUrl)
                    .into(ivRemoteAvatar)

            // The name goes into the list used for highlighting. The same name is also
            // interpolated into each sentence below, so highlightNames can find it there.
            names.add(bean.user?.name!!)

            if (bean.type == 1) {
                //免费礼物
                tvGiftDesc.visibility = View.VISIBLE
                tvSendReward.text = "你获得1个${gift?.name}，赶快送给Ta吧～"
                // Set before the relation checks. If relation is neither "friend" nor "follow",
                // the commit still uses case 3 while tvSayHello and tvCommit keep their layout
                // text.
                actionType = 3

                if (bean.sameCity) {
                    if (StringUtil.isEqualStrings(bean.relation, "friend")) {
                        tvUserRelation.text = "同城好友"
                        tvUserRelation.visibility = View.VISIBLE
                        tvSayHello.text = Html.fromHtml(highlightNames(names, "与你同城的 ${bean.user?.name} 给你送礼并关注了你", "00BDFF"))
                        tvCommit.text = "免费赠送"
                        BrocastLogger.showRoomMsgPop(RoomStateManager.getInstance().roomId, "B1")
                    } else if (StringUtil.isEqualStrings(bean.relation, "follow")) {
                        tvUserRelation.text = "同城"
                        tvUserRelation.visibility = View.VISIBLE
                        tvSayHello.text = Html.fromHtml(highlightNames(names, "与你同城的 ${bean.user?.name} 给你送礼并关注了你", "00BDFF"))
                        tvCommit.text = "免费赠送并关注"
                        BrocastLogger.showRoomMsgPop(RoomStateManager.getInstance().roomId, "B1")
                    }
                } else {
                    if (StringUtil.isEqualStrings(bean.relation, "friend")) {
                        tvUserRelation.text = "好友"
                        tvUserRelation.visibility = View.VISIBLE
                        tvSayHello.text = Html.fromHtml(highlightNames(names, "${bean.user?.name} 给你送礼并关注了你", "00BDFF"))
                        tvCommit.text = "免费赠送"
                        BrocastLogger.showRoomMsgPop(RoomStateManager.getInstance().roomId, "B1")
                    } else if (StringUtil.isEqualStrings(bean.relation, "follow")) {
                        tvUserRelation.visibility = View.GONE
                        tvSayHello.text = Html.fromHtml(highlightNames(names, "${bean.user?.name} 给你送礼并关注了你", "00BDFF"))
                        tvCommit.text = "免费赠送并关注"
                        BrocastLogger.showRoomMsgPop(RoomStateManager.getInstance().roomId, "B1")
                    }
                }

            } else {
                //钻石礼物
                tvGiftDesc.visibility = View.GONE
                // Case 4 is set for every relation value. Unlike the free path, the diamond path
                // also has an else branch, so texts are always filled here.
                actionType = 4
                tvSendReward.text = "仅需${gift?.price}钻石赠送${gift?.name}，礼貌回应Ta吧～"
                if (bean.sameCity) {
                    if (StringUtil.isEqualStrings(bean.relation, "friend")) {
                        tvUserRelation.text = "同城好友"
                        tvUserRelation.visibility = View.VISIBLE
                        tvSayHello.text = Html.fromHtml(highlightNames(names, "同城好友 ${bean.user?.name} 给你赠送礼物", "00BDFF"))
                        tvCommit.text = "礼貌回赠（💎${gift?.price}）"
                        BrocastLogger.showRoomMsgPop(RoomStateManager.getInstance().roomId, "B2")
                    } else if (StringUtil.isEqualStrings(bean.relation, "follow")) {
                        tvUserRelation.text = "同城"
                        tvUserRelation.visibility = View.VISIBLE
                        tvSayHello.text = Html.fromHtml(highlightNames(names, "你的同城粉丝 ${bean.user?.name} 给你赠送礼物", "00BDFF"))
                        tvCommit.text = "礼貌回赠并关注（💎${gift?.price}）"
                        BrocastLogger.showRoomMsgPop(RoomStateManager.getInstance().roomId, "B2")
                    } else {
                        // Any relation other than "friend" or "follow" gets the same labels as
                        // "follow" in this same-city diamond case.
                        tvUserRelation.text = "同城"
                        tvUserRelation.visibility = View.VISIBLE
                        tvSayHello.text = Html.fromHtml(highlightNames(names, "你的同城粉丝 ${bean.user?.name} 给你赠送礼物", "00BDFF"))
                        tvCommit.text = "礼貌回赠并关注（💎${gift?.price}）"
                        BrocastLogger.showRoomMsgPop(RoomStateManager.getInstance().roomId, "B2")
                    }
                } else {
                    if (StringUtil.isEqualStrings(bean.relation, "friend")) {
                        tvUserRelation.text = "好友"
                        tvUserRelation.visibility = View.VISIBLE
                        tvSayHello.text = Html.fromHtml(highlightNames(names, "你的好友 ${bean.user?.name} 给你赠送礼物", "00BDFF"))
                        tvCommit.text = "礼貌回赠（💎${gift?.price}）"
                        BrocastLogger.showRoomMsgPop(RoomStateManager.getInstance().roomId, "B2")
                    } else if (StringUtil.isEqualStrings(bean.relation, "follow")) {
                        tvUserRelation.visibility = View.GONE
                        tvSayHello.text = Html.fromHtml(highlightNames(names, "你的粉丝 ${bean.user?.name} 给你赠送礼物", "00BDFF"))
                        tvCommit.text = "礼貌回赠并关注（💎${gift?.price}）"
                        BrocastLogger.showRoomMsgPop(RoomStateManager.getInstance().roomId, "B2")
                    } else {
                        tvUserRelation.visibility = View.GONE
                        tvSayHello.text = Html.fromHtml(highlightNames(names, "你的粉丝 ${bean.user?.name} 给你赠送礼物", "00BDFF"))
                        tvCommit.text = "礼貌回赠并关注（💎${gift?.price}）"
                        BrocastLogger.showRoomMsgPop(RoomStateManager.getInstance().roomId, "B2")
                    }
                }
            }
        } else {
            //对方跟我打招呼
            if (bean.recommendUser == null) {
                // With no recommendUser there is no remote party to show. The dialog keeps its
                // layout defaults, and actionType stays 0.
                return
            }
            val remoteUrl = UrlUtil.getAlbumImageUrl(bean.recommendUser?.avatar, UrlUtil.ImageSizeType.MEDIUM)
            GlideManagers.with(ivRemoteAvatar)
                    .load(remoteUrl)
                    .into(ivRemoteAvatar)

            names.add(bean.recommendUser?.name!!)
            // On the greeting path, a free gift always maps to case 0, whatever the relation. Only
            // the same-city flag changes the label and sentence.
            if (bean.type == 1) {
                //免费礼物
                tvGiftDesc.visibility = View.VISIBLE
                tvSendReward.text = "你获得1个${gift?.name}，赶快送给Ta吧～"
                tvCommit.text = "免费赠送并关注"
                actionType = 0
                BrocastLogger.showRoomMsgPop(RoomStateManager.getInstance().roomId, "A1")
                if (bean.sameCity) {
                    tvUserRelation.text = "同城"
                    tvUserRelation.visibility = View.VISIBLE
                    tvSayHello.text = Html.fromHtml(highlightNames(names, "与你同城的 ${bean.recommendUser?.name} 跟你打招呼", "00BDFF"))
                } else {
                    tvUserRelation.text = ""
                    tvUserRelation.visibility = View.GONE
                    tvSayHello.text = Html.fromHtml(highlightNames(names, "${bean.recommendUser?.name} 跟你热情的打招呼", "00BDFF"))
                }
            } else {
                //钻石礼物
                tvGiftDesc.visibility = View.GONE
                tvSendReward.text = "仅需${gift?.price}钻石赠送${gift?.name}，礼貌回应Ta吧～"
                // On the diamond greeting path, "friend" and "follow" give case 1, which only
                // sends a gift. Any other relation gives case 2, whose button text adds a follow
                // to the gift.
                if (bean.sameCity) {
                    if (StringUtil.isEqualStrings(bean.relation, "friend")) {
                        tvUserRelation.text = "同城好友"
                        tvUserRelation.visibility = View.VISIBLE
                        tvSayHello.text = Html.fromHtml(highlightNames(names, "同城好友 ${bean.recommendUser?.name} 跟你打招呼", "00BDFF"))
                        tvCommit.text = "赠送礼物表达心意（💎${gift?.price}）"
                        actionType = 1
                        BrocastLogger.showRoomMsgPop(RoomStateManager.getInstance().roomId, "A3")
                    } else if (StringUtil.isEqualStrings(bean.relation, "follow")) {
                        tvUserRelation.text = "同城"
                        tvUserRelation.visibility = View.VISIBLE
                        tvSayHello.text = Html.fromHtml(highlightNames(names, "你关注的 ${bean.recommendUser?.name} 跟你打招呼", "00BDFF"))
                        tvCommit.text = "赠送礼物表达心意（💎${gift?.price}）"
                        actionType = 1
                        BrocastLogger.showRoomMsgPop(RoomStateManager.getInstance().roomId, "A3")
                    } else {
                        tvUserRelation.text = "同城"
                        tvUserRelation.visibility = View.VISIBLE
                        tvSayHello.text = Html.fromHtml(highlightNames(names, "与你同城的 ${bean.recommendUser?.name} 跟你打招呼", "00BDFF"))
                        tvCommit.text = "赠送礼物并关注（💎${gift?.price}）"
                        actionType = 2
                        BrocastLogger.showRoomMsgPop(RoomStateManager.getInstance().roomId, "A2")
                    }
                } else {
                    if (StringUtil.isEqualStrings(bean.relation, "friend")) {
                        tvUserRelation.text = "好友"
                        tvUserRelation.visibility = View.VISIBLE
                        tvSayHello.text = Html.fromHtml(highlightNames(names, "你的好友 ${bean.recommendUser?.name} 跟你打招呼", "00BDFF"))
                        tvCommit.text = "赠送礼物表达心意（💎${gift?.price}）"
                        actionType = 1
                        BrocastLogger.showRoomMsgPop(RoomStateManager.getInstance().roomId, "A3")
                    } else if (StringUtil.isEqualStrings(bean.relation, "follow")) {
                        tvUserRelation.visibility = View.GONE
                        tvSayHello.text = Html.fromHtml(highlightNames(names, "你关注的 ${bean.recommendUser?.name} 跟你打招呼", "00BDFF"))
                        tvCommit.text = "赠送礼物表达心意（💎${gift?.price}）"
                        actionType = 1
                        BrocastLogger.showRoomMsgPop(RoomStateManager.getInstance().roomId, "A3")
                    } else {
                        tvUserRelation.visibility = View.GONE
                        tvSayHello.text = Html.fromHtml(highlightNames(names, "${bean.recommendUser?.name} 跟你热情的打招呼", "00BDFF"))
                        tvCommit.text = "赠送礼物并关注（💎${gift?.price}）"
                        actionType = 2
                        BrocastLogger.showRoomMsgPop(RoomStateManager.getInstance().roomId, "A2")
                    }
                }
            }
        }
    }

    /**
     * Creates the GiftApi service through ServiceLocator on first use and caches it in api, so
     * later sends reuse the same instance.
     */
    private fun getGiftApi() : GiftApi{
        api?:run{
            api = ServiceLocator.instance.createDefaultService(GiftApi::class.java)
        }
        return api!!
    }

    private fun getModel() : BroadcastApi{
        model?: run{
            model = ServiceLocator.instance.createDefaultService(BroadcastApi::class.java)
        }
        return model!!
    }

    /**
     * Does nothing if uid, productId, giftId or source is empty. msgId may be null, and the room
     * id falls back to an empty string when no effective room id exists.
     */
    private fun sendGift(uid: String?, productId: String?, giftId: String?, source: String?, msgId: String?) {
        if (StringUtil.isEmpty(uid) || StringUtil.isEmpty(productId) || StringUtil.isEmpty(giftId) || StringUtil.isEmpty(source)) return
        // The call runs on the io scheduler and delivers on the main thread, so handleResponse can
        // show toasts directly. Errors are received but produce no message.
        getGiftApi().sendVgiftWelcome(uid!!, productId!!, giftId!!, RoomStateManager.getInstance().getEffectiveRoomId() ?: "", 1, 0, 0, "", "", source, msgId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Any> {
                    override fun onNext(t: Any) {
                        // The Any payload is cast to a nested response without checking, and the
                        // ids that passed the check above are forwarded with it.
                        handleResponse(t as VchatResponse<VchatResponse<DiamondGiftSendResponse>>, uid, productId, giftId, source)
                    }

                    override fun onError(e: Throwable) {
                    }

                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {

                    }
                })
    }


    /**
     * Reads two levels of result. The outer response must be ok before the inner ddata is
     * examined. An error code of 508 at either level shows the low-balance toast and posts
     * FirstRechargeEvent with the current first-recharge flag.
     */
    private fun handleResponse(t: VchatResponse<VchatResponse<DiamondGiftSendResponse>>, uid: String, productId: String, giftId: String, source: String?) {
        if (t.isOk) {
            run {
                // Only when both the outer and the inner response succeed is the follow-up
                // sendOverDiamondGift call made.
                if (t.ddata != null && t.ddata.isOk) {
                    // This goes through the generated DefaultImpls helper, passing the trailing
                    // mask and null as the code shows. Its result is sent to ForwardObserver,
                    // which does not act on it.
                    GiftApi.DefaultImpls.sendOverDiamondGift(getGiftApi(), uid, productId, giftId,
                            RoomStateManager.getInstance().getEffectiveRoomId() ?: "", 0, 0, "", "", source, null, 0, 1536, null)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(RoomFollowGuideDialog.ForwardObserver())

                    // The success toast needs inner data. An ok inner response with null data and
                    // ec 508 is treated as low balance instead.
                    if (t.ddata.data != null) {
                        ToastUtil.showMessage("赠送成功")
                    } else {
                        if (t.ddata.ec == 508) {
                            ToastUtil.showMessage("啊哦~你的余额不足了")
                            EventBusUtil.postEvent(FirstRechargeEvent(NewFirstRechargeHelper.isFirstRecharge))
                        }
                    }
                } else if (t.ddata != null && t.ddata.ec == 508) {
                    // Covers an outer success whose inner response failed with 508. Other inner
                    // failures show nothing.
                    ToastUtil.showMessage("啊哦~你的余额不足了")
                    EventBusUtil.postEvent(FirstRechargeEvent(NewFirstRechargeHelper.isFirstRecharge))
                }
            }
        } else {
            // When the outer response fails, 508 triggers the recharge prompt, and any other code
            // shows the server's em text.
            if (t.ec == 508) {
                ToastUtil.showMessage("啊哦~你的余额不足了")
                EventBusUtil.postEvent(FirstRechargeEvent(NewFirstRechargeHelper.isFirstRecharge))
            } else if (!t.isOk) {
                ToastUtil.showMessage(t.em)
            }
        }
    }

    /**
     * A nested class rather than inner, so it holds no reference to the dialog. It can outlive the
     * dismissed dialog while the follow-up request completes.
     */
    class ForwardObserver : Observer<Any> {
        override fun onComplete() {

        }

        override fun onSubscribe(d: Disposable) {

        }

        override fun onNext(t: Any) {
            handleResponse(t as VchatResponse<VchatResponse<DiamondGiftSendResponse>>)
        }

        override fun onError(e: Throwable) {

        }

        private fun handleResponse(t: VchatResponse<VchatResponse<DiamondGiftSendResponse>>) {

        }
    }

    /**
     * Returns the description unchanged if there are no names, or if the description or colour is
     * empty. Otherwise it wraps the first occurrence of each name in a font tag for Html.fromHtml.
     */
    private fun highlightNames(names: List<String>?, strDescription: String?, color: String?): String? {
        // Example: names ["Amy"] with "Amy 跟你热情的打招呼" and colour "00BDFF". startIndex is 0 and the
        // prefix is empty. The loop then appends the font tag with colour #00BDFF, then Amy and
        // the closing tag, then the rest from index 3.
        if (ListUtil.isListEmpty(names) || StringUtil.isEmpty(strDescription) || StringUtil.isEmpty(color)) {
            return strDescription
        }
        // 需要替换的文本
        var str = strDescription
        for (name in names!!) {
            val builder = StringBuilder()
            // A name that does not occur is skipped, and only its first occurrence is wrapped.
            // Later names are searched in the string built so far, which already contains the
            // earlier markup.
            if (str!!.contains(name)) {
                val startIndex = str.indexOf(name)
                builder.append(str.substring(0, startIndex))
                builder.append("<font color='#").append(color).append("'>")
                builder.append(name)
                builder.append("</font>")
                // The tail is appended only when text follows the name. A name at the very end
                // gets no suffix.
                if (name.length + startIndex < str.length) {
                    builder.append(str.substring(name.length + startIndex))
                }
                // 将当前内容再次赋值给str变量，可以形成str叠加变色
                str = builder.toString()
            }
        }
        return str
    }


    /**
     * Returns null for an empty id without querying the manager. Otherwise it returns the cached
     * member, and the commit listener reads a null result as the user having left the room.
     */
    private fun findMember(userId: String?): RoomMemberInfo? {
        return if (TextUtils.isEmpty(userId)) {
            null
        } else RoomMemberManager.getInstance().getCachedMember(userId)
    }

    /**
     * Needs both the target uid and the guide message id. It uses the plain roomId, with an empty
     * string as fallback, unlike sendGift, which uses the effective room id.
     */
    private fun followUser(uid: String?, msgId: String?) {
        if (StringUtil.isEmpty(uid) || StringUtil.isEmpty(msgId)) return
        getModel().sendFreeGift(RoomStateManager.getInstance().roomId ?: "", uid!!, msgId!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(FollowObserver())
    }

    /**
     * A nested class with no reference to the dialog. It reports the outcome of followUser through
     * toasts only, on the main thread.
     */
    class FollowObserver : Observer<Any> {
        override fun onComplete() {

        }

        override fun onSubscribe(d: Disposable) {

        }

        override fun onNext(t: Any) {
            handleResponse(t as VchatResponse<FollowGuideInfoBean>)
        }

        /**
         * Transport or parsing errors show their message only when it is not empty.
         */
        override fun onError(e: Throwable) {
            if (!StringUtil.isEmpty(e.message)) {
                ToastUtil.showMessage(e.message)
            }
        }

        /**
         * Success shows the sent toast only if data came back. A failure shows the server's em
         * text when present, and otherwise shows nothing.
         */
        private fun handleResponse(t: VchatResponse<FollowGuideInfoBean>) {
            if (t.isOk) {
                run {
                    if (t.ddata != null) {
                        ToastUtil.showMessage("赠送成功")
                    }
                }
            } else {
                if (!t.isOk && !StringUtil.isEmpty(t.em)) {
                    ToastUtil.showMessage(t.em)
                }
            }
        }
    }
}
