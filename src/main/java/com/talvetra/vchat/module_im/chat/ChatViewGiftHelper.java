/*
 * Drives the gift features of a chat screen: it replays gifts cached locally for the chat partner,
 * turns each gift entity into a ContinuityGiftPlayBean and hands it to a lazily created slot
 * manager, opens the gift panel when the user sends a gift, and attaches the combo-send view. All
 * views and managers live in the shared chatViewVariableConfig, while chat-level state such as
 * block flags, the target user and group data comes from chatBusinessVariableConfig. Both configs
 * must be assigned before any method runs. UI objects are created on first use, and only while a
 * ChatActivity is the top activity. onDestroyView and chatDestroyAction release them.
 */
package com.talvetra.vchat.module_im.chat;

import com.talvetra.vchat.module_im.activity.ChatActivity;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.talvetra.vchat.app.common.ActivityTracker;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.app.common.VchatCloundConfig;
import com.talvetra.vchat.app.common.api.response.AppConfigResponse;
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo;
import com.talvetra.vchat.bb.common.entity.gift.GiftCategoryEnum;
import com.talvetra.vchat.app.common.event.RedPointType;
import com.talvetra.vchat.bb.common.profilenav.ProfileNavigator;
import com.talvetra.vchat.chat.common.util.UrlUtil;
import com.talvetra.vchat.framework.util.DensityUtil;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.talvetra.vchat.R;
import com.talvetra.vchat.module_gift.CpGiftEffectManager;
import com.talvetra.vchat.module_gift.GiftSlotManager;
import com.talvetra.vchat.module_gift.bean.GiftCpEffectBean;
import com.talvetra.vchat.module_gift.bean.GiftEffect;
import com.talvetra.vchat.module_gift.bean.ContinuityGiftPlayBean;
import com.talvetra.vchat.module_im.entity.GiftEffectsEntity;
import com.talvetra.vchat.module_im.service.ServiceManager;
import com.talvetra.vchat.module_im.GiftEffectsDbHelper;
import com.talvetra.vchat.module_im.RedPointDbHelper;
import com.talvetra.vchat.roomlink.room.entity.RoomGiftGiveNum;
import com.talvetra.vchat.roomlink.room.entity.RoomGiftSubTab;
import com.talvetra.vchat.roomlink.room.entity.RoomGiftTab;
import com.talvetra.vchat.roomlink.room.entity.RoomMessage;
import com.talvetra.vchat.roomlink.room.RoomMemberManager;
import com.talvetra.vchat.satistics.constants.LogConstants;
import com.talvetra.vchat.satistics.log.GiftAndRoomLogger;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.meldatra.login.api.AccountHelper;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

public class ChatViewGiftHelper {

    /**
     * Handle read by PatchProxy. Every method first calls PatchProxy.proxy with its own arguments.
     * When the result reports isSupported, the method returns at once, or returns the proxied
     * result, and its own body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public ChatViewVariableConfig chatViewVariableConfig;
    public ChatBusinessVariableConfig chatBusinessVariableConfig;

    /**
     * Optional callback, may be null. Only the sendGift overload without a userId notifies it, and
     * it does so just before the panel opens.
     */
    public GiftSendListener eventListener;

    /**
     * Read only when the gift panel is built, to flag the "package" tab as holding new items. Only
     * handleHasNewGift sets it, always to true, and nothing in this class resets it.
     */
    public boolean hasPageNewGift = false;

    /**
     * Shows the red dot on the gift selector and records the new-gift state, so a panel built
     * afterwards marks its package tab.
     */
    public void handleHasNewGift() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28375, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        chatViewVariableConfig.rFSelectGift.setEnableRedDot(true);
        this.hasPageNewGift = true;
    }

    //处理礼物背包头标数据
    public void handlePacksackRedPoint() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28376, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The answer arrives in a callback whose lambda returns null as its Kotlin Unit result.
        // Until the cloud config marks the IM gift red point as seen, the dot is shown whatever
        // the answer is. A true answer also sets hasPageNewGift through handleHasNewGift.
        RedPointDbHelper.INSTANCE.checkRedPointValid(RedPointType.GIFT_PACKAGE.getType(),isAddGifts -> {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{isAddGifts}, this, changeQuickRedirect, false, 28390, new Class[]{Boolean.class}, Unit.class);
            if (result.isSupported) {
                return (Unit) result.result;
            }
            if (!VchatCloundConfig.INSTANCE.isImGiftRedPoint()){
                chatViewVariableConfig.rFSelectGift.setEnableRedDot(true);
            }
            if (isAddGifts){
                handleHasNewGift();
            }

            return null;
        });
    }

    public void handlePacksackGift() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28377, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        //加载本地礼物背包缓存
        GiftEffectsDbHelper.INSTANCE.queryGiftEffects(chatBusinessVariableConfig.toUserId, giftEffectsEntities -> {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{giftEffectsEntities}, this, changeQuickRedirect, false, 28389, new Class[]{List.class}, Unit.class);
            if (result.isSupported) {
                return (Unit) result.result;
            }
            //播放本地背包缓存礼物
            for (GiftEffectsEntity giftEffectsEntity : giftEffectsEntities) {
                handleGift(giftEffectsEntity);
            }
            //清除缓存
            GiftEffectsDbHelper.INSTANCE.clearGiftEffects(chatBusinessVariableConfig.toUserId);
            return null;
        });
    }

    /**
     * Plays nothing when the entity or its gift is null, or when the gift type is not one of "1"
     * to "6". A blind-box effect for the current user is played first as its own bean, before the
     * type is checked, so it can play even when the normal animation is skipped.
     */
    public void handleGift(GiftEffectsEntity gift) {
        if (PatchProxy.proxy(new Object[]{gift}, this, changeQuickRedirect, false, 28378, new Class[]{GiftEffectsEntity.class}, Void.TYPE).isSupported) {
            return;
        }
        if (gift == null) return;
        RoomMessage.Gift giftInfo = gift.gift;
        RoomMessage.CpEffect cpGiftInfo = gift.cp_effect;
        if (giftInfo == null) {
            return;
        }
        //通用的逻辑
        ContinuityGiftPlayBean giftPlayBean = new ContinuityGiftPlayBean();

        // The blind-box effect plays only when the sender is the logged-in account. This check
        // also guarantees the non-null gift.user that setupBoxEffect dereferences.
        if (gift.boxEffect != null && gift.user != null && AccountHelper.getUserId().equals(gift.user.userid)) {
            setupBoxEffect(gift);
        }

        // A null type becomes "0", which reaches the default branch below and returns, so no
        // normal animation plays.
        if (giftInfo.type == null){
            giftInfo.type = "0";
        }
        // Types "1" to "6" map to anim types 0 to 5; for example "3" gives 2. Any other string
        // ends the method here.
        switch (giftInfo.type) {
            case "1":
                giftPlayBean.setAnimType(0);
                break;
            case "2":
                giftPlayBean.setAnimType(1);
                break;
            case "3":
                giftPlayBean.setAnimType(2);
                break;
            case "4":
                giftPlayBean.setAnimType(3);
                break;
            case "5":
                giftPlayBean.setAnimType(4);
                break;
            case "6":
                giftPlayBean.setAnimType(5);
                break;
            default:
                return;
        }
        // Level 3 or higher is reduced to combo level 1, and lower levels pass through unchanged.
        // For example, level 2 stays 2 and level 4 becomes 1.
        if(giftInfo.level >= 3) {
            giftPlayBean.setComboLevel(1);
        }else {
            giftPlayBean.setComboLevel(giftInfo.level);
        }
        giftPlayBean.setTitle(gift.desc);

        giftPlayBean.setSubtitle(gift.present);

        giftPlayBean.setBaseImage(giftInfo.pic);
        giftPlayBean.setRepeatTimes(gift.nums);
        giftPlayBean.setGiftId(giftInfo.giftid);
        giftPlayBean.setContinuable(false);
        giftPlayBean.setRepeatId(gift.comboid);
        giftPlayBean.svgaEffects = gift.afterGiftEffects;
        // The entity's own luck info object gets source 1 before the bean is given it.
        if (gift.luckGiftInfo != null) {
            gift.luckGiftInfo.setSource(1);
            giftPlayBean.setLuckGiftInfo(gift.luckGiftInfo);
        }

        if (giftInfo.gift_effect != null) {
            GiftEffect effect = new GiftEffect();
            effect.setResourceId(giftInfo.gift_effect.resourceId);
            effect.setResourceType(giftInfo.gift_effect.resourceType);
            effect.setResourceUrl(giftInfo.gift_effect.resourceUrl);
            giftPlayBean.setGiftEffect(effect);
        }

        // Sender data fills the bean: the small avatar URL goes to setGiftName, the sender's name
        // to setImageUrl, and the extra count is fixed at 3. Without a sender, these fields stay
        // unset.
        if (gift.user != null) {
            giftPlayBean.setGiftName(UrlUtil.getImageUrl(gift.user.avatar, UrlUtil.ImageSizeType.SMALL));
            giftPlayBean.setExtraCount(3);
            giftPlayBean.setMomoId(gift.user.userid);
            giftPlayBean.setImageUrl(gift.user.name);
        }
        // The receiving owner's small avatar URL and name become the label and hint.
        if (giftInfo.owner != null) {
            giftPlayBean.setLabel(UrlUtil.getImageUrl(giftInfo.owner.avatar, UrlUtil.ImageSizeType.SMALL));
            giftPlayBean.setHint(giftInfo.owner.name);
        }
        //cp情侣礼物特效处理
        if (cpGiftInfo != null) {
            // If the bean has no combo effect, the CP resource replaces the gift effect set above
            // and the bean is marked as a CP gift, so it plays through the normal slot manager.
            // Otherwise the CP effect goes to a separate CpGiftEffectManager, which is created on
            // first use and kept in the config.
            if (giftPlayBean.getComboGiftEffect() == null) {
                GiftEffect effect = new GiftEffect();
                effect.setResourceId(cpGiftInfo.resourceId);
                effect.setResourceType(cpGiftInfo.resourceType);
                effect.setResourceUrl(cpGiftInfo.resourceUrl);
                giftPlayBean.setGiftEffect(effect);
                giftPlayBean.setCpGift(true);
            } else {
                if (chatViewVariableConfig.mRoomCpGiftEffectManager == null) {
                    chatViewVariableConfig.mRoomCpGiftEffectManager = new CpGiftEffectManager();
                }
                List<String> cpPics = new ArrayList<>();
                List<String> cpNames = new ArrayList<>();

                // The lists are filled only when both an owner and a sender exist, always in the
                // order owner first, then sender.
                if (giftInfo.owner != null && gift.user != null){
                    cpPics.add(UrlUtil.getImageUrl(giftInfo.owner.avatar, UrlUtil.ImageSizeType.SMALL));
                    cpPics.add(UrlUtil.getImageUrl(gift.user.avatar, UrlUtil.ImageSizeType.SMALL));
                    cpNames.add(giftInfo.owner.name);
                    cpNames.add(gift.user.name);
                }
                GiftCpEffectBean bean =
                        new GiftCpEffectBean(cpGiftInfo, cpPics, cpNames);
                // The separate CP effect is queued only while a ChatActivity is on top; otherwise
                // it is dropped. The normal animation is still passed to playSendGiftAnim in both
                // cases.
                Activity activity = ActivityTracker.INSTANCE.getTopActivity();
                if (activity instanceof ChatActivity) {
                    ViewStub viewStub = activity.findViewById(R.id.room_gift_cp_container);
                    chatViewVariableConfig.mRoomCpGiftEffectManager.enqueueCpEffect(viewStub, bean);
                }
            }
        }

        //播放特效
        playSendGiftAnim(giftPlayBean);
    }

    /**
     * 礼物盲盒特效
     */
    private void setupBoxEffect(final GiftEffectsEntity gift) {
        if (PatchProxy.proxy(new Object[]{gift}, this, changeQuickRedirect, false, 28379, new Class[]{GiftEffectsEntity.class}, Void.TYPE).isSupported) {
            return;
        }
        // Builds a standalone bean with anim type 5, the same type handleGift gives to "6". It
        // carries only the box resource and the sender id. The caller must ensure boxEffect and
        // user are non-null.
        ContinuityGiftPlayBean giftPlayBean = new ContinuityGiftPlayBean();
        giftPlayBean.setAnimType(5);
        GiftEffect effect = new GiftEffect();
        effect.setResourceId(gift.boxEffect.resourceId);
        effect.setResourceType(gift.boxEffect.resourceType);
        effect.setResourceUrl(gift.boxEffect.resourceUrl);
        giftPlayBean.setGiftEffect(effect);
        giftPlayBean.setMomoId(gift.user.userid);
        playSendGiftAnim(giftPlayBean);
    }

    /**
     * Nothing plays unless a ChatActivity is on top and in the foreground. The GiftSlotManager is
     * built once and kept in the config, so later calls only reach showGift.
     */
    private void playSendGiftAnim(ContinuityGiftPlayBean giftPlayBean) {
        if (PatchProxy.proxy(new Object[]{giftPlayBean}, this, changeQuickRedirect, false, 28380, new Class[]{ContinuityGiftPlayBean.class}, Void.TYPE).isSupported) {
            return;
        }
        Activity activity = ActivityTracker.INSTANCE.getTopActivity();
        if (activity instanceof ChatActivity) {
            ChatActivity chatNewActivity = (ChatActivity) activity;
            if (!chatNewActivity.isForeground()) {
                return;
            }
            if (chatViewVariableConfig.mGiftPlayManager == null) {
                // The minimum slot height is 175 plus a device offset from DensityUtil for the
                // current screen size. For example, an offset of 25 gives 200.
                int minGiftHeight = 175;
                int screenWith = DeviceInfo.INSTANCE.getScreenWidth();
                int screenHeight = DeviceInfo.INSTANCE.getScreenHeight();
                int adaptHeight = DensityUtil.getGiftOffset(screenWith, screenHeight);
                minGiftHeight += adaptHeight;
                ViewStub viewStub = chatNewActivity.findViewById(R.id.room_gift_container);
                chatViewVariableConfig.mGiftPlayManager = new GiftSlotManager(viewStub, minGiftHeight);
                int[] listLocation = new int[2];
                // The position is set only if the chat list has already been measured. The y value
                // is the list's top in the window plus half its height; for example, a top of 300
                // and a height of 1200 give 900. If the list is unmeasured when the manager is
                // created, this block never sets a position for that manager.
                if (chatViewVariableConfig.chatList.getMeasuredHeight() > 0) {
                    chatViewVariableConfig.chatList.getLocationInWindow(listLocation);
                    int start = listLocation[1];
                    int space = chatViewVariableConfig.chatList.getMeasuredHeight() >> 1;
                    chatViewVariableConfig.mGiftPlayManager.setPosition(start + space, chatViewVariableConfig.mChatRootLayout.getMeasuredHeight());
                }
                // The manager asks the activity for its foreground state. An avatar click opens
                // that member's profile only when RoomMemberManager knows the user id; unknown ids
                // do nothing.
                chatViewVariableConfig.mGiftPlayManager.setForegroundChecker(chatNewActivity::isForeground);
                chatViewVariableConfig.mGiftPlayManager.setClickListener((iconView, userId) -> {
                    if (PatchProxy.proxy(new Object[]{chatNewActivity, iconView, userId}, this, changeQuickRedirect, false, 28388, new Class[]{ChatActivity.class, View.class, String.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    RoomMemberInfo memberInfo = RoomMemberManager.getInstance().getMember(userId);
                    if (memberInfo != null) {
                        ProfileNavigator.Companion.openProfile(chatNewActivity, memberInfo.userid,chatBusinessVariableConfig.source);
                    }
                });
            }
            chatViewVariableConfig.mGiftPlayManager.showGift(giftPlayBean);
        }
    }

    //送礼物
    public void sendGift(String showScene, String giftId, int comboCount) {
        if (PatchProxy.proxy(new Object[]{showScene, giftId, comboCount}, this, changeQuickRedirect, false, 28381, new Class[]{String.class, String.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // The tip is hidden before the block checks, so it disappears even when sending is
        // refused.
        if (chatViewVariableConfig.sendGiftTip != null) {
            chatViewVariableConfig.sendGiftTip.setVisibility(View.GONE);
        }
        // A value of 1 means the partner is on the current user's blacklist, or has blocked the
        // current user. In either case a toast explains why, and no panel opens.
        if(chatBusinessVariableConfig.isMyBlackUser == 1){
            ToastUtil.INSTANCE.show("对方在你的黑名单，无法送礼。");
            return;
        }
        if(chatBusinessVariableConfig.isBlocked == 1){
            ToastUtil.INSTANCE.show("对方已将你拉黑，无法送礼。");
            return;
        }
        //连击送礼按钮隐藏
        if (chatViewVariableConfig.giftComboView != null && chatViewVariableConfig.giftComboView.getVisibility() == View.VISIBLE) {
            chatViewVariableConfig.giftComboView.setVisibility(View.GONE);
        }
        if (eventListener != null){
            eventListener.onGiftSendBegin();
        }
        showGiftPanel(chatBusinessVariableConfig.toUserId, false, null, showScene, giftId, comboCount);
        // The first send clears the selector red dot and persists that the IM gift red point was
        // seen. After that, handlePacksackRedPoint no longer forces the dot on.
        if (!VchatCloundConfig.INSTANCE.isImGiftRedPoint()){
            chatViewVariableConfig.rFSelectGift.setEnableRedDot(false);
            VchatCloundConfig.INSTANCE.markImGiftRedPoint();
        }
    }

    //送礼物
    public void sendGift(String userId, String showScene, String giftId, int comboCount) {
        // Same flow as the overload above, but for an explicit target user, and without notifying
        // eventListener.
        if (PatchProxy.proxy(new Object[]{userId, showScene, giftId, comboCount}, this, changeQuickRedirect, false, 28382, new Class[]{String.class, String.class, String.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (chatViewVariableConfig.sendGiftTip != null) {
            chatViewVariableConfig.sendGiftTip.setVisibility(View.GONE);
        }
        if(chatBusinessVariableConfig.isMyBlackUser == 1){
            ToastUtil.INSTANCE.show("对方在你的黑名单，无法送礼。");
            return;
        }
        if(chatBusinessVariableConfig.isBlocked == 1){
            ToastUtil.INSTANCE.show("对方已将你拉黑，无法送礼。");
            return;
        }
        //连击送礼按钮隐藏
        if (chatViewVariableConfig.giftComboView != null && chatViewVariableConfig.giftComboView.getVisibility() == View.VISIBLE) {
            chatViewVariableConfig.giftComboView.setVisibility(View.GONE);
        }
        showGiftPanel(userId, false, null, showScene, giftId, comboCount);
        if (!VchatCloundConfig.INSTANCE.isImGiftRedPoint()){
            chatViewVariableConfig.rFSelectGift.setEnableRedDot(false);
            VchatCloundConfig.INSTANCE.markImGiftRedPoint();
        }
    }


    public boolean showGiftPanel(String lastSendGiftTargetUserId, Boolean isActiveCall, List<String> invitedUserIds, String showScene, String giftId, int comboCount) {
        // The body returns false on every path. A panel is built only when none is open, so a call
        // while a panel is showing only logs the panel-show event.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{lastSendGiftTargetUserId, isActiveCall, invitedUserIds, showScene, giftId, comboCount}, this, changeQuickRedirect, false, 28383, new Class[]{String.class, Boolean.class, List.class, String.class, String.class, Integer.TYPE}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        String tempShowScene = showScene;
        // An empty or null scene is logged and passed on as "im".
        if (TextUtils.isEmpty(tempShowScene)){
            tempShowScene = "im";
        }
        GiftAndRoomLogger.INSTANCE.logGiftPanelShow(tempShowScene, "");
        Activity dft = ActivityTracker.INSTANCE.getTopActivity();
        if (!(dft instanceof ChatActivity)) return false;
        ChatActivity chatNewActivity = (ChatActivity) dft;
        if (chatViewVariableConfig.mRoomGiftPanelWindow == null) {
            List<RoomGiftTab> tabs =  new ArrayList<>();
            List<RoomGiftGiveNum> giveNums = new ArrayList<>();
            List<AppConfigResponse.ImGiftTabInfo> imGiftTabInfos= VchatCloundConfig.INSTANCE.getImGiftTabs();
            // Tabs come from cloud config. "diamond" is selected by default, and "package" is
            // flagged with hasPageNewGift. A sub-banner is added only when its image is non-empty,
            // and a null goto action becomes "".
            if (imGiftTabInfos != null && imGiftTabInfos.size()>0){
                for (AppConfigResponse.ImGiftTabInfo imGiftTabInfo: imGiftTabInfos){
                    boolean isDefaultSelected = false;
                    boolean hasNew = false;
                    if ("diamond".equals(imGiftTabInfo.type)){
                        isDefaultSelected = true;
                    }else if ("package".equals(imGiftTabInfo.type)){
                        hasNew = hasPageNewGift;
                    }
                    RoomGiftSubTab tmpSubBanner = null;
                    if (imGiftTabInfo.subBanner != null && !TextUtils.isEmpty(imGiftTabInfo.subBanner.img)){
                        tmpSubBanner =new RoomGiftSubTab(imGiftTabInfo.subBanner.img, imGiftTabInfo.subBanner.gotoAction==null?"":imGiftTabInfo.subBanner.gotoAction);
                    }
                    tabs.add(new RoomGiftTab(imGiftTabInfo.tabName, imGiftTabInfo.type,tmpSubBanner, isDefaultSelected, hasNew, imGiftTabInfo.categoryId));
                }
            }else {

                // These three fixed tabs, with their category ids, are used when the config list
                // is null or empty.
                tabs.add(new RoomGiftTab("礼物", "diamond",null, true, false, "11103"));
                tabs.add(new RoomGiftTab("装扮", "dressup",null, false, false, "11105"));
                tabs.add(new RoomGiftTab("背包", "package",null, false, hasPageNewGift, ""));
            }
            // Preset send quantities 1, 52, 99, 288 and 1314, each with its label.
            giveNums.add(new RoomGiftGiveNum(1, "一心一意"));
            giveNums.add(new RoomGiftGiveNum(52, "只爱你"));
            giveNums.add(new RoomGiftGiveNum(99, "长长久久"));
            giveNums.add(new RoomGiftGiveNum(288, "要抱抱"));
            giveNums.add(new RoomGiftGiveNum(1314, "一生一世"));
            // The target is recorded before the service check, so it is stored even when no panel
            // can be created.
            chatBusinessVariableConfig.lastSendGiftTargetUserId = lastSendGiftTargetUserId;
            if (ServiceManager.roomGiftWindowService == null) {
                return false;
            }
            // In group chats, toUserId and the group owner id fill the two slots after the
            // single-chat category. The owner id is null until the group profile has loaded, and
            // outside group chats both are null.
            chatViewVariableConfig.mRoomGiftPanelWindow = ServiceManager.roomGiftWindowService
                    .createRoomGiftPanelWindowV2(chatNewActivity, false, tempShowScene, lastSendGiftTargetUserId,null,null ,null,1
                            , giftId, comboCount
                    ,  false, GiftCategoryEnum.CATEGORY_FOR_SINGLE_CHAT.getValue(), chatBusinessVariableConfig.isGroupNewChat ? chatBusinessVariableConfig.toUserId : null,
                            chatBusinessVariableConfig.isGroupNewChat
                                    && chatBusinessVariableConfig.mGroupProfileResponse != null ? chatBusinessVariableConfig.mGroupProfileResponse.getGroupOwnerId() : null, null, null);
            // When the panel hides, the listener clears the field, so the next showGiftPanel call
            // builds a fresh panel instead of returning without one.
            chatViewVariableConfig.mRoomGiftPanelWindow.setStateListener(visible -> { if (!visible) chatViewVariableConfig.mRoomGiftPanelWindow = null; });
            chatViewVariableConfig.mRoomGiftPanelWindow.show(chatNewActivity.getSupportFragmentManager(), "RoomGiftPanelWindowV2");
            GiftAndRoomLogger.INSTANCE.logGiftButtonClick(LogConstants.GiftPanelShowScene.CHAT_IM);
        }
        return false;
    }

    public void dynamicAddComboGiftSendView() {
        // Adds the combo-send view at the bottom end of the chat root, at 200 by 200 dp, and
        // hidden. The service and view are created once and reused. Removing the view before
        // adding it keeps repeated calls from attaching it twice.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28384, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        //如果礼物服务未启动，则不添加礼物连击控件
        if (ServiceManager.roomGiftWindowService == null) return;
        Activity activity = ActivityTracker.INSTANCE.getTopActivity();
        if (!(activity instanceof ChatActivity)) return;
        if (this.chatViewVariableConfig.comboViewService == null) {
            this.chatViewVariableConfig.comboViewService = ServiceManager.roomGiftWindowService.createGiftPanel(activity);
        }
        if (this.chatViewVariableConfig.giftComboView == null) {
            this.chatViewVariableConfig.giftComboView = this.chatViewVariableConfig.comboViewService.getView();
        }
        this.chatViewVariableConfig.chatRootView.removeView(this.chatViewVariableConfig.giftComboView);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DeviceInfo.INSTANCE.dpToPx(200), DeviceInfo.INSTANCE.dpToPx(200));
        layoutParams.gravity = Gravity.BOTTOM | Gravity.END;
        this.chatViewVariableConfig.giftComboView.setLayoutParams(layoutParams);
        this.chatViewVariableConfig.chatRootView.addView(this.chatViewVariableConfig.giftComboView);
        this.chatViewVariableConfig.giftComboView.setVisibility(View.GONE);
    }


    /**
     * Forwards resume to the gift unlock and invite-follow panels when they exist.
     */
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28385, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (chatViewVariableConfig.mGiftUnlockChatPanel != null) {
            chatViewVariableConfig.mGiftUnlockChatPanel.onResume();
        }

        if (chatViewVariableConfig.mGiftInviteFollowChatPanel != null) {
            chatViewVariableConfig.mGiftInviteFollowChatPanel.onResume();
        }
    }

    public void onDestroyView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28386, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The state listener is removed before dismissing, so the dismissal does not call back
        // into this helper.
        if (chatViewVariableConfig.mRoomGiftPanelWindow != null) {
            chatViewVariableConfig.mRoomGiftPanelWindow.setStateListener(null);
            chatViewVariableConfig.mRoomGiftPanelWindow.dismiss();
        }

        // Drops the click and foreground callbacks that capture the activity and clears queued
        // gifts. The manager itself stays in the config.
        if (chatViewVariableConfig.mGiftPlayManager != null) {
            chatViewVariableConfig.mGiftPlayManager.setClickListener(null);
            chatViewVariableConfig.mGiftPlayManager.setForegroundChecker(null);
            chatViewVariableConfig.mGiftPlayManager.clearAll();
        }

        if (chatViewVariableConfig.mRoomCpGiftEffectManager != null) {
            chatViewVariableConfig.mRoomCpGiftEffectManager.release();
        }
    }

    /**
     * Forwards destroy to the unlock and invite-follow panels. The activity argument is used only
     * in the proxy call.
     */
    public void chatDestroyAction(ChatActivity chatNewActivity) {
        if (PatchProxy.proxy(new Object[]{chatNewActivity}, this, changeQuickRedirect, false, 28387, new Class[]{ChatActivity.class}, Void.TYPE).isSupported) {
            return;
        }
        if (chatViewVariableConfig.mGiftUnlockChatPanel != null) {
            chatViewVariableConfig.mGiftUnlockChatPanel.onDestroy();
        }

        if (chatViewVariableConfig.mGiftInviteFollowChatPanel != null) {
            chatViewVariableConfig.mGiftInviteFollowChatPanel.onDestroy();
        }
    }

    /**
     * Implemented by the host screen to learn that a send flow started from sendGift without a
     * userId.
     */
    public interface GiftSendListener{
        void onGiftSendBegin();
    }
}
