/*
 * Routes incoming room events into local room state and into the UI. Batches from
 * dispatchMessageList, single chat messages from dispatchVchatMessage and direct calls from
 * dispatchMessage all end in handleMessage. handleMessage first lets RoomModuleManager see the
 * message, then switches on eventType to update the shared singletons (RoomStateManager,
 * RoomMemberManager, RoomKtvPlayManager, RelationGraphManager) and the link, behave and
 * floating-window services, deciding on the way whether the message also belongs in the visible
 * message list. Apart from the early return for an unsupported layout, each message is then
 * offered to member removal and to the given listener, or to the event bus when there is none.
 * Messages chosen for display go to an invite dialog on the main thread or to RoomMessageManager.
 */
package com.talvetra.vchat.roomlink.room;

import android.app.Activity;
import android.text.TextUtils;

import com.talvetra.vchat.app.common.ActivityTracker;
import com.talvetra.vchat.app.common.FeatureSwitch;
import com.talvetra.vchat.app.common.VchatLocalErrorType;
import com.talvetra.vchat.app.common.api.response.RouletteLuckyLabel;
import com.talvetra.vchat.bb.common.entity.RoomLevelBean;
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo;
import com.talvetra.vchat.app.common.event.LuckyLabelEvent;
import com.talvetra.vchat.app.common.event.ProfileEvent;
import com.talvetra.vchat.bb.common.roomparty.RoomPartyManager;
import com.talvetra.vchat.bb.common.roomparty.RoomPartyPassportManager;
import com.talvetra.vchat.bb.common.service.ImSessionService;
import com.talvetra.vchat.bb.common.util.collection.StringUtil;
import com.talvetra.vchat.framework.AppEnvironment;
import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.framework.log.VLog;
import com.talvetra.vchat.framework.thread.ThreadPool;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.talvetra.vchat.roomlink.event.EventMessage;
import com.talvetra.vchat.roomlink.event.RoleChangeEvent;
import com.talvetra.vchat.roomlink.room.dialog.RoomAlertDialogHelper;
import com.talvetra.vchat.roomlink.room.entity.AbstractRoomVchatMessage;
import com.talvetra.vchat.roomlink.room.entity.RoomActivityRankInfo;
import com.talvetra.vchat.roomlink.room.entity.RoomAwardGodRankRedBagInfo;
import com.talvetra.vchat.roomlink.room.entity.RoomMessage;
import com.talvetra.vchat.roomlink.room.entity.RoomMessageList;
import com.talvetra.vchat.roomlink.room.entity.RoomRedBagDataInfo;
import com.talvetra.vchat.roomlink.room.entity.RoomRedBagItemInfo;
import com.talvetra.vchat.roomlink.room.ktv.RoomKtvPlayManager;
import com.talvetra.vchat.roomlink.room.template.RoomModuleManager;
import com.talvetra.vchat.roomlink.router.RoomBehaveService;
import com.talvetra.vchat.roomlink.router.RoomLinkControlService;
import com.talvetra.vchat.roomlink.router.ServiceManager;
import com.lanritia.linkcore.config.LinkConfig;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.meldatra.login.api.AccountHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Has no fields of its own besides the redirect hook, so every call from any source reads and
 * writes the same room state held by the manager singletons and ServiceManager fields.
 */
public class RoomMessageDispatcher {
    /**
     * Read by every PatchProxy.proxy call in this class; when it yields a result whose isSupported
     * is true, the method returns at once (with that result for boolean methods) and its own body
     * does not run.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Entry point for a batch of room events. fromAppIM is stamped on each message, while
     * handleMessage itself is always called here with needToCacheSVGA and isFromAppIM set to true.
     */
    public static void dispatchMessageList(RoomMessageList messages, boolean fromAppIM) {
        if (PatchProxy.proxy(new Object[]{messages, new Byte(fromAppIM ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 59808, new Class[]{RoomMessageList.class, boolean.class}, void.class).isSupported) {
            return;
        }
        // A batch without a room id is dropped whole, because every event except newCreateRoom is
        // matched against the current room by this id.
        if (messages == null || TextUtils.isEmpty(messages.roomid)) {
            return;
        }
        if (messages.events == null || messages.events.isEmpty()) {
            return;
        }
        //解析消息，将两个相关消息合并成一个
        mergeSvgaIntoRelationReward(messages);
        // By the time this loop runs, mergeSvgaIntoRelationReward has already folded a qualifying
        // effect message into its reward message, so the removed effect is not dispatched on its
        // own.
        for (RoomMessage msg : messages.events) {
            if (msg == null) {
                continue;
            }
            // The per-message flag, not the isFromAppIM argument, is what the roomKick branch
            // later reads to choose its toast text.
            msg.isFromAppIM = fromAppIM;
            // newCreateRoom skips the current-room check and handleMessage entirely; it reaches
            // the behave service only when roomData and its resource are present and the service
            // is registered.
            if ("newCreateRoom".equals(msg.eventType)) {
                if (msg.roomData != null && msg.roomData.resource != null) {
                    if (ServiceManager.roomBehaveService != null) {
                        ServiceManager.roomBehaveService.handleRoomMessage(msg);
                    }
                }
            } else {
                // Events for any room other than the one RoomStateManager holds are silently
                // ignored. A null listener makes handleMessage post to the event bus instead.
                if (messages.roomid.equals(RoomStateManager.getInstance().roomId)) {
                    handleMessage(msg, null, true, true);
                }
            }
        }
    }

    /**
     * Unwraps a chat-layer message into its RoomMessage and dispatches it, but only for the
     * current room and only when the wrapper has a RoomMessage and a content type other than none.
     */
    public static void dispatchVchatMessage(AbstractRoomVchatMessage rvMessage, String roomId) {
        if (PatchProxy.proxy(new Object[]{rvMessage, roomId}, null, changeQuickRedirect, true, 59809, new Class[]{AbstractRoomVchatMessage.class, String.class}, void.class).isSupported) {
            return;
        }
        if (TextUtils.isEmpty(roomId)) {
            return;
        }
        if (!roomId.equals(RoomStateManager.getInstance().roomId)) {
            return;
        }
        if (rvMessage == null || rvMessage.getRoomMessage() == null || rvMessage.isNoneContentType()) {
            return;
        }
        // After these steps the RoomMessage points to its wrapper through vchatMessage, while the
        // wrapper no longer points back. handleQuickMsgReceipt later relies on msg.vchatMessage.
        RoomMessage msg = rvMessage.getRoomMessage();
        msg.vchatMessage = rvMessage;
        rvMessage.setRoomMessage(null);
        handleMessage(msg, null, true, true);
    }

    /**
     * Unlike the two entry points above, this performs no room id check and lets the caller supply
     * the listener and both flags unchanged.
     */
    public static void dispatchMessage(RoomMessage message, RoomEventListener listener, boolean needToCacheSVGA, boolean isFromAppIM) {
        if (PatchProxy.proxy(new Object[]{message, listener, new Byte(needToCacheSVGA ? (byte) 1 : (byte) 0), new Byte(isFromAppIM ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 59810, new Class[]{RoomMessage.class, RoomEventListener.class, boolean.class, boolean.class}, void.class).isSupported) {
            return;
        }
        handleMessage(message, listener, needToCacheSVGA, isFromAppIM);
    }

    //合并svga + 关系文案
    private static void mergeSvgaIntoRelationReward(RoomMessageList messages) {
        if (PatchProxy.proxy(new Object[]{messages}, null, changeQuickRedirect, true, 59811, new Class[]{RoomMessageList.class}, void.class).isSupported) {
            return;
        }
        // A null list or one without events is left untouched.
        if (messages == null || messages.events == null || messages.events.isEmpty()) {
            return;
        }
        // Looks for a relation-reward message directly preceded by an SVGA effect message.
        // Example: [A, svga, reward, B] becomes [A, reward, B], with reward.extraRoomMessage set
        // to the svga message. The loop stops after the first merge, so only one pair per batch is
        // merged, and removing an item while indexing is harmless because iteration ends right
        // away.
        for (int i = 0; i < messages.events.size(); i++) {
            RoomMessage m = messages.events.get(i);
            if (m == null) {
                continue;
            }
            if (TextUtils.equals(m.eventType, "roomMarryLimitRelationReward")) {
                // A reward at index 0 has no predecessor and stays unmerged.
                if (i > 0) {
                    RoomMessage lastMsg = messages.events.get(i - 1);
                    if (lastMsg != null && TextUtils.equals(lastMsg.eventType, "roomSvgaDynamiceffect")) {
                        m.extraRoomMessage = lastMsg;
                        messages.events.remove(i - 1);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Core of the class, and every public entry point ends here. The steps are: quick-message
     * receipt, eventType normalisation, gift income update, module dispatch, the per-type switch,
     * member removal, listener or bus delivery, and finally optional display. listener,
     * needToCacheSVGA and isFromAppIM pass straight through to the receipt step and to
     * RoomMessageManager.
     */
    private static void handleMessage(RoomMessage msg, RoomEventListener listener, boolean needToCacheSVGA, boolean isFromAppIM) {
        if (PatchProxy.proxy(new Object[]{msg, listener, new Byte(needToCacheSVGA ? (byte) 1 : (byte) 0), new Byte(isFromAppIM ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 59812, new Class[]{RoomMessage.class, RoomEventListener.class, boolean.class, boolean.class}, void.class).isSupported) {
            return;
        }
        // Messages whose fields are all empty carry nothing to apply, so they are dropped before
        // any side effect.
        if (msg == null || msg.isAllNull()) {
            return;
        }
        // Runs before eventType is examined, because it depends only on the wrapped chat message.
        handleQuickMsgReceipt(msg, isFromAppIM);
        // A Java switch on a null String throws NullPointerException, so a missing type becomes
        // "", which falls to the default branch.
        if (TextUtils.isEmpty(msg.eventType)) {
            msg.eventType = "";
        }
        // The returned flag is true only when eventType is now "" (the value set just above for a
        // missing type). Inside any named case it is therefore false.
        boolean isEventTypeEmpty = RoomMessageDispatcher.handleGiftSend(msg);
        // Every message, whatever its type, reaches the module manager before local state changes
        // below.
        RoomModuleManager.INSTANCE.dispatchMessageWithListener(msg, listener);
        // Decides whether the message is shown after the switch, either as an invite dialog or as
        // an entry in the room message list.
        boolean needToCurrent = false;
        switch (msg.eventType) {
            case "message":
                needToCurrent = true;
                break;
            case "roomJion":
                { // 进入房间
                    needToCurrent = true;
                    break;
                }
            case "micInvite":
                { // 邀请上麦
                    needToCurrent = true;
                    break;
                }
            case "refuseMic":
                { // 拒绝邀请
                    needToCurrent = true;
                    break;
                }
            case "groupInvite":
                { // 群邀请
                    needToCurrent = true;
                    break;
                }
            case "micApply":
                { // 申请连麦
                    // 是否可操作麦位
                    if (!RoomMemberManager.getInstance().isSelfHostOrRoomOwner()) {
                        // Users who are neither host nor room owner cannot act on mic requests, so
                        // the message is marked to hide the apply button.
                        msg.isHandleNotShowApplyMicBtn = true;
                    }
                    needToCurrent = true;
                    break;
                }
            case "giftSend":
                { // 送礼物
                    break;
                }
            case "joinRoomSeat":
                {
                    break;
                }
            case "micOnline":
                { // 上麦
                    // Link pausing keys off the LinkConfig user id, while the timer and relation
                    // steps below use AccountHelper's id.
                    if (TextUtils.equals(LinkConfig.getInstance().getUserId(), msg.userid)) {
                        RoomLinkControlService linkControlService = ServiceManager.roomLinkControlService;
                        if (linkControlService != null) {
                            linkControlService.pauseLink();
                        }
                    }
                    if (msg.hostLabel != null) {
                        RoomStateManager.getInstance().setHostLabel(msg.hostLabel); // 设置角色标签
                    }
                    // When the event concerns the local user, syncSelfMicState has already updated
                    // the self mic state; otherwise the user is marked on mic by id.
                    if (!syncSelfMicState(msg)) {
                        RoomMessageDispatcher.addMicUser(msg);
                    }
                    if (TextUtils.equals(AccountHelper.getSelfUserId(), msg.userid)) {
                        RoomMemberManager.getInstance().startMicTimer();
                    }
                    // Pairs among everyone on mic are refreshed for any user. Then either all of
                    // the local user's relations or only the newcomer's relations are refetched.
                    RelationGraphManager.INSTANCE.fetchOnMicPairs(); //关系链,上麦更新自己与麦上所有人的关系
                    if (TextUtils.equals(AccountHelper.getSelfUserId(), msg.userid)) {  //关系链,上麦更新自己与房间内所有人的关系
                        RelationGraphManager.INSTANCE.fetchSelfRelations(true);
                        needToCurrent = true;
                        break;
                    } else {
                        RelationGraphManager.INSTANCE.fetchOtherRelations(msg.userid);
                        needToCurrent = true;
                        break;
                    }
                }
            case "micNumberChange":
                { // 麦位人数变化
                    if (!RoomMessageDispatcher.syncSelfMicState(msg)) {
                        RoomMessageDispatcher.addMicUser(msg);
                    }
                    break;
                }
            case "micOffline":
                { // 下麦
                    // Mirrors micOnline: the link paused when the user went on mic is resumed
                    // here.
                    RoomLinkControlService linkControlService = ServiceManager.roomLinkControlService;
                    if (TextUtils.equals(LinkConfig.getInstance().getUserId(), msg.userid)) {
                        if (linkControlService != null) {
                            linkControlService.resumeLink();
                        }
                    }
                    // Must run before removeMicUser so that getFirstMicMember still sees the
                    // leaving user in the first seat.
                    updateSelfOldHostFlag(msg);
                    RoomMemberManager.getInstance().resetHotValue(msg.userid);
                    // If the leaving user was the singer, the singer is cleared so the KTV view
                    // stops pointing at someone off mic.
                    if (RoomMemberManager.getInstance().isSinger(msg.userid)) {
                        RoomMemberManager.getInstance().setSingerIdAndNotify("");
                    }
                    if (TextUtils.equals(msg.userid, AccountHelper.getSelfUserId())) {
                        RoomStateManager.getInstance().micLinked = false;
                        RoomMemberManager.getInstance().endMicTimer();
                    }
                    // Removal happens after all state that depends on the user still being on mic
                    // has been read.
                    RoomMessageDispatcher.removeMicUser(msg);
                    RelationGraphManager.INSTANCE.fetchOnMicPairs();
                    needToCurrent = true;
                    break;
                }
            case "permissionClose":
                { // 关闭权限
                    // The permission field stores "1" while closed and "0" while open.
                    RoomStateManager.getInstance().permission = "1";
                    needToCurrent = true;
                    break;
                }
            case "permissionOpen":
                { // 开启权限
                    RoomStateManager.getInstance().permission = "0";
                    needToCurrent = true;
                    break;
                }
            case "muteMic":
                { // 闭麦
                    // Same state as the muted path of syncSelfMicState: linkConnected becomes
                    // true, the self member is muted and the link is left. Other users' mute
                    // events change nothing here.
                    if (AccountHelper.getSelfUserId().equals(msg.userid)) {
                        RoomStateManager.getInstance().linkConnected = true;
                        RoomMemberManager.getInstance().setSelfMute(true);
                        RoomLinkControlService linkControlService = ServiceManager.roomLinkControlService;
                        if (linkControlService != null) {
                            linkControlService.leaveLink();
                        }
                    }
                    break;
                }
            case "KtvPause":
                { // ktv暂停
                    break;
                }
            case "KtvResume":
                { // ktv恢复
                    break;
                }
            case "songChange":
                { // 切歌
                    break;
                }
            case "micKick":
                { // 踢下麦
                    // Like micOffline, the link is resumed for the kicked LinkConfig user before
                    // the local mic state is cleared.
                    if (TextUtils.equals(LinkConfig.getInstance().getUserId(), msg.userid)) {
                        RoomLinkControlService linkControlService = ServiceManager.roomLinkControlService;
                        if (linkControlService != null) {
                            linkControlService.resumeLink();
                        }
                    }
                    VLog.info("mickick","roommessagedispatcher  收到了");
                    updateSelfOldHostFlag(msg);
                    RoomMemberManager.getInstance().resetHotValue(msg.userid);
                    if (AccountHelper.getSelfUserId().equals(msg.userid)) {
                        // A host or room owner kicked from mic keeps micLinked, linkConnected and
                        // self mic state unchanged, while the mic timer still ends.
                        if (!RoomMemberManager.getInstance().isSelfHostOrRoomOwner()) {
                            RoomStateManager.getInstance().micLinked = false;
                            RoomStateManager.getInstance().linkConnected = false;
                            RoomMemberManager.getInstance().setSelfMicState(false, false);
                        }
                        RoomMemberManager.getInstance().endMicTimer();
                    }
                    RoomMessageDispatcher.removeMicUser(msg);
                    needToCurrent = true;
                    break;
                }
            case "roomClose":
                { // 房间关闭
                    // Both the sweet-room flag and the origin room values are read before leaving,
                    // because exitRoomBehave may reset room state.
                    boolean isSweetRoom = RoomStateManager.getInstance().isSweetRoom(); //是否是心动房间
                    // The window state is captured before the first closeFloatingWindow call hides
                    // it, so the check below still sees whether it was showing.
                    boolean floatingWindowShowing = isFloatingWindowShowing();
                    closeFloatingWindow();
                    String originRoomId = RoomStateManager.getInstance().roomResponse == null ? null : RoomStateManager.getInstance().roomResponse.originRoomId;
                    String romanticOriginRoomSource = RoomStateManager.getInstance().roomResponse == null ? null : RoomStateManager.getInstance().roomResponse.romanticOriginRoomSource;
                    // The room is left when the floating window was showing or no link is active;
                    // otherwise only the window is hidden and the room stays entered.
                    if (floatingWindowShowing || !isLinkControlActive()) {
                        closeFloatingWindow();
                        exitRoomBehave();
                        EventBusUtil.postEvent(new RoleChangeEvent());
                    }
                    RoomBehaveService roomBehaveService = ServiceManager.roomBehaveService;
                    // A sweet room reopens its origin room through the behave service, even when
                    // the current room was not exited above.
                    if (isSweetRoom && roomBehaveService != null) {
                        roomBehaveService.openRoomWithInfo(AppEnvironment.context,originRoomId,romanticOriginRoomSource);
                    }
                    needToCurrent = true;
                    break;
                }
            case "tagChange":
                { // 标签变更
                    if (msg.tag != null && !TextUtils.isEmpty(msg.tag.name)) {
                        RoomStateManager.getInstance().setSceneTag(msg.tag);
                        RoomStateManager.getInstance().tagName = msg.tag.name;
                    }
                    break;
                }
            case "topicChange":
                { // topic变更
                    if (!TextUtils.isEmpty(msg.topic)) {
                        RoomStateManager.getInstance().topic = msg.topic;
                    }
                    break;
                }
            case "roomLeave":
                { // 用户退出
                    if (TextUtils.equals(AccountHelper.getSelfUserId(), msg.userid)) {
                        RoomMemberManager.getInstance().endMicTimer();
                    }
                    RoomMemberManager.getInstance().resetHotValue(msg.userid);//清除热度值
                    break;
                }
            case "roomKick":
                { // 踢出聊天室
                    RoomMemberManager.getInstance().resetHotValue(msg.userid);
                    // Everything below applies only to the local user; for others this case resets
                    // the hot value and marks the message for display.
                    if (!TextUtils.isEmpty(msg.userid) && msg.userid.equals(AccountHelper.getSelfUserId())) {
                        // The toast choice goes by msg.isFromAppIM: a server kick, an app-IM kick
                        // with the feature switch on, or an app-IM kick with it off.
                        if (!msg.isFromAppIM) {
                            ToastUtil.INSTANCE.showToast("你已被移出聊天室");
                        } else if (FeatureSwitch.INSTANCE.isFeatureEnabled()) {
                            ToastUtil.INSTANCE.showToast("心跳超时导致被移出房间，忽略~");
                        } else {
                            ToastUtil.INSTANCE.showToast("当前网络不佳，可检查网络后重启ExampleApp");
                        }
                        // The same exit rule as roomClose. The error log entry is cached only when
                        // an exit actually happens and the log service exists.
                        if (isFloatingWindowShowing() || !isLinkControlActive()) {
                            closeFloatingWindow();
                            exitRoomBehave();
                            if (com.talvetra.vchat.bb.common.service.ServiceManager.vchatLogCacheDataHelperService != null) {
                                com.talvetra.vchat.bb.common.service.ServiceManager.vchatLogCacheDataHelperService.cacheErrorLog("ExitRoom", "kick from owner", VchatLocalErrorType.ERROR_ROOM_KICK_FROM_OWNER);
                            }
                        }
                        RoomMemberManager.getInstance().endMicTimer();
                    }
                    needToCurrent = true;
                    break;
                }
            case "joinRoomScroll":
                { // 跑马灯
                    break;
                }
            case "ktvApplaud":
                { // 给某个人点赞

                    break;
                }
            case "roomWelcomeNotice":
                { // 房间欢迎通知

                    break;
                }
            case "hatUpdate":
                { // 帽子修改

                    break;
                }
            case "hostLevelChange":
                { // 主持等级变更

                    if (msg.hostLabel != null) {
                        RoomStateManager.getInstance().setHostLabel(msg.hostLabel); // 设置角色标签
                    }
                    // eventType is "hostLevelChange" here, so isEventTypeEmpty is false and the
                    // message is not displayed. The same holds for every case below that assigns
                    // isEventTypeEmpty.
                    needToCurrent = isEventTypeEmpty;
                    break;
                }
            case "badgeLight":
                { // 指定一个人点亮某一个徽章
                    if (ServiceManager.roomBehaveService != null) {
                        ServiceManager.roomBehaveService.cancelRoomAction(AccountHelper.getSelfUserId());
                    }
                    needToCurrent = true;
                    break;
                }
            case "openMic":
                { // 开麦
                    break;
                }
            case "musicFavorite":
                { // 点歌喜欢
                    needToCurrent = true;
                    break;
                }
            case "backgroundChange":
                { // 背景变更
                    if (!TextUtils.isEmpty(msg.shadow)) {
                        RoomStateManager.getInstance().setBackgroundShadow(msg.shadow);
                    }
                    break;
                }
            case "movieOpen":
                { // 打开电影模式
                    // Hides every module except the new mic layout. KTV is released and movie mode
                    // entered only when movie mode was not already on, so a repeated movieOpen
                    // keeps playback running.
                    RoomModuleManager.INSTANCE.hideExcept(new int[]{RoomPlayTemplate.NEW_MIC_TYPE.getLayoutValue()});
                    RoomKtvPlayManager.getInstance().setKtvPage(false);
                    RoomMemberManager.getInstance().setSingerIdAndNotify("");
                    if (!RoomKtvPlayManager.getInstance().isMoviePage()) {
                        RoomKtvPlayManager.getInstance().releaseKtv();
                        RoomKtvPlayManager.getInstance().setMoviePage(true);
                    }
                    if (msg.movie != null && msg.movie.getSetting() != null)
                        RoomStateManager.getInstance().setMovieSetting(msg.movie.getSetting());
                    break;
                }
            case "movieClose":
                { // 关闭电影模式
                    RoomKtvPlayManager.getInstance().setMoviePage(false);
                    RoomKtvPlayManager.getInstance().releaseKtv();
                    if (com.talvetra.vchat.bb.common.service.ServiceManager.vchatLogCacheDataHelperService != null)
                        com.talvetra.vchat.bb.common.service.ServiceManager.vchatLogCacheDataHelperService.cacheErrorLog("event_movie_close", "收到了关闭电影的event", VchatLocalErrorType.ERROR_EVENT_KTV_CLOSED);
                    // Function type 0 together with a false function-room flag returns the room to
                    // its plain state after the movie ends.
                    RoomStateManager.getInstance().setFunctionType(0);
                    RoomStateManager.getInstance().setFunctionRoomType(false);
                    break;
                }
            case "ktvOpen":
                { // 打开ktv模式
                    // Mirrors movieOpen: only a switch into KTV from another mode releases the
                    // current player.
                    RoomModuleManager.INSTANCE.hideExcept(new int[]{RoomPlayTemplate.NEW_MIC_TYPE.getLayoutValue()});
                    RoomKtvPlayManager.getInstance().setMoviePage(false);
                    RoomMemberManager.getInstance().setSingerIdAndNotify("");
                    if (!RoomKtvPlayManager.getInstance().isKtvPage()) {
                        RoomKtvPlayManager.getInstance().releaseKtv();
                        RoomKtvPlayManager.getInstance().setKtvPage(true);
                    }
                    if (msg.ktv != null && msg.ktv.getSetting() != null)
                        RoomStateManager.getInstance().setKtvSetting(msg.ktv.getSetting());
                    break;
                }
            case "ktvClose":
                { // 关闭ktv模式
                    RoomMemberManager.getInstance().setSingerIdAndNotify("");
                    RoomKtvPlayManager.getInstance().setKtvPage(false);
                    RoomKtvPlayManager.getInstance().releaseKtv();
                    if (com.talvetra.vchat.bb.common.service.ServiceManager.vchatLogCacheDataHelperService != null)
                        com.talvetra.vchat.bb.common.service.ServiceManager.vchatLogCacheDataHelperService.cacheErrorLog("event_ktv_close", "收到了关闭ktv的event", VchatLocalErrorType.ERROR_EVENT_KTV_CLOSED);
                    RoomStateManager.getInstance().setFunctionType(0);
                    RoomStateManager.getInstance().setFunctionRoomType(false);
                    break;
                }
            case "ktvPlay":
                { // ktv播放
                    // An empty singer id is set when the play payload or its user is missing.
                    // switchSong still receives msg.play, even when it is null.
                    if (msg.play != null && msg.play.getUser() != null)
                        RoomMemberManager.getInstance().setSingerIdAndNotify(msg.play.getUser().getUserid());
                    else
                        RoomMemberManager.getInstance().setSingerIdAndNotify("");
                    RoomKtvPlayManager.getInstance().switchSong(msg.play);
                    break;
                }
            case "ktvMenuRefresh":
                { // 点歌菜单
                    // Only marks the song menu as pending; nothing is refetched here.
                    RoomKtvPlayManager.getInstance().setPending(true);
                    break;
                }
            case "topicClose":
                { // 关闭topic
                    RoomFocusTopicManager.getInstance().reset();
                    break;
                }
            case "topicSelect":
                { // 选择topic
                    RoomFocusTopicManager.getInstance().setFocusTopicInfo(msg.data);
                    break;
                }
            case "topicMenuRefresh":
                { // topic剩余数量
                    RoomFocusTopicManager.getInstance().setFocusTopicCount(msg.count);
                    break;
                }
            case "layoutChange":
                { // 布局调整
                    boolean isAllTemplates = com.talvetra.vchat.bb.common.service.ServiceManager.mAppInitHelperService.isSvipSkinEnabled();
                    // With the SVIP skin enabled every layout is accepted; otherwise the filter
                    // decides.
                    if (isAllTemplates || !PlayTemplateFilter.instance.isUnsupported(msg.layout)) {
                        // Layout values of 0 or below are not stored, but onLayoutChanged is still
                        // called with them.
                        if (msg.layout > 0) {
                            RoomStateManager.getInstance().setLayout(msg.layout);
                        }
                        // Switching to layout 2 while an auction, blind-date or auction V2
                        // function is running resets the function type to 0.
                        if (msg.layout == 2 && (RoomStateManager.getInstance().isAuctionFunction() || RoomStateManager.getInstance().isBlindDateFunction()
                                || RoomStateManager.getInstance().isAuctionV2Function())) {
                            RoomStateManager.getInstance().setFunctionType(0);
                        }
                        RoomStateManager.getInstance().onLayoutChanged(msg.layout);
                    } else {
                        // An unsupported layout posts a bare RoomEvent and returns. Member
                        // removal, listener or bus delivery and display are all skipped for this
                        // message.
                        EventBusUtil.postEvent(new RoomEvent());
                        return;
                    }
                    break;
                }
            case "micFreeChange":
                { // 自由麦变更
                    // A negative micFree is treated as absent and leaves the stored value
                    // unchanged.
                    if (msg.micFree >= 0) {
                        RoomStateManager.getInstance().setMicFree(msg.micFree);
                    }
                    break;
                }
            case "roleChange":
                { // 角色改变
                    RoomMemberManager.getInstance().setRole(msg.userid, msg.role);
                    break;
                }
            case "settingChange":
                { // 变更房间设置
                    if (msg.setting != null) {
                        RoomStateManager.getInstance().imImageMode = msg.setting.getImImageEnable();
                    }
                    needToCurrent = isEventTypeEmpty;
                    break;
                }
            case "wealthUpdate":
                { // 財富等级
                    // The behave service gets every user's wealth update, while the toast text is
                    // shown only to the local user it names.
                    if (ServiceManager.roomBehaveService != null && !TextUtils.isEmpty(msg.userid))
                        ServiceManager.roomBehaveService.showToast(msg.userid);
                    if (!TextUtils.isEmpty(msg.toast) && AccountHelper.getSelfUserId().equals(msg.userid)) {
                        ToastUtil.INSTANCE.showToast(msg.toast);
                    }
                    // Displayed only when there is rich text or a title to render; an update
                    // without either is applied silently.
                    if ((msg.richText != null && !msg.richText.isEmpty()) || (msg.title != null && !msg.title.isEmpty())) {
                        needToCurrent = true;
                    }
                    break;
                }
            case "micBanned":
                { // 设置禁麦
                    // The second argument stores 1 for banned and 0 for unbanned for the seat in
                    // msg.number.
                    RoomStateManager.getInstance().setMicBanned(msg.number, 1);
                    if ((msg.richText != null && !msg.richText.isEmpty()) || (msg.title != null && !msg.title.isEmpty()))
                        needToCurrent = true;
                    break;
                }
            case "micUnbanned":
                { // 解除禁麦
                    RoomStateManager.getInstance().setMicBanned(msg.number, 0);
                    if ((msg.richText != null && !msg.richText.isEmpty()) || (msg.title != null && !msg.title.isEmpty()))
                        needToCurrent = true;
                    break;
                }
            case "bannerChange":
                { // banner变更
                    RoomStateManager.getInstance().setBanners(msg.banners);
                    needToCurrent = isEventTypeEmpty;
                    break;
                }
            case "roomOwnerHourRank":
            case "roomActivityRank":
                { // 设置房间排行
                    // A fresh rank object replaces the stored one, so fields missing from the
                    // message become null rather than keeping old values.
                    RoomActivityRankInfo info = new RoomActivityRankInfo();
                    info.title = msg.title;
                    info.titles = msg.titles;
                    info.colours = msg.colours;
                    info.gotoActionStrList = msg.gotoActionStrList;
                    RoomStateManager.getInstance().setRankInfo(info);
                    needToCurrent = isEventTypeEmpty;
                    break;
                }
            case "refreshUserProfile":
                { // 更新用户资料
                    // The profile event is posted even when the user is not a known room member,
                    // but only when the profile names a user id.
                    if (msg.profile != null && !TextUtils.isEmpty(msg.profile.userid)) {
                        RoomMemberInfo memberInfo = RoomMemberManager.getInstance().getMember(msg.profile.userid);
                        if (memberInfo != null) {
                            memberInfo.updateProfile(msg.profile);
                        }
                        EventBusUtil.postEvent(new ProfileEvent(msg.profile));
                    }
                    needToCurrent = isEventTypeEmpty;
                    break;
                }
            case "refreshRouletteLuckyLevel":
                { // 更新轮盘幸运标签
                    RouletteLuckyLabel luckyLabel = new RouletteLuckyLabel(msg.userId, msg.rouletteLuckyLabel);
                    EventBusUtil.postEvent(new LuckyLabelEvent(luckyLabel));
                    needToCurrent = isEventTypeEmpty;
                    break;
                }
            case "roomProfleRefresh":
                { // 更新房间profile
                    RoomStateManager.getInstance().setProfile(msg.roomProfile);
                    needToCurrent = isEventTypeEmpty;
                    break;
                }
            case "roomToast":
                { // 房间toast
                    if (!TextUtils.isEmpty(msg.text)) {
                        ToastUtil.INSTANCE.showToast(msg.text);
                    }
                    break;
                }
            case "subGameChange":
                { // 子游戏变更
                    needToCurrent = true;
                    break;
                }
            case "godRedBag":
                { // 更新房间排行榜红包背景信息
                    // Without a loaded room response the red-bag background info is dropped.
                    if (RoomStateManager.getInstance().roomResponse != null)
                        RoomStateManager.getInstance().roomResponse.redBgInfo = new RoomAwardGodRankRedBagInfo(msg.redTextBoxImg, msg.redBackImg, msg.redText, msg.redOpen, msg.redBgStatus);
                    break;
                }
            case "intimacyPopup":
                { // 亲密度弹窗
                    if (ServiceManager.roomBehaveService != null) {
                        ServiceManager.roomBehaveService.sendRoomMessage(msg);
                    }
                    break;
                }
            case "intimacyRefresh":
                { // 刷新麦上关系
                    RelationGraphManager.INSTANCE.fetchOnMicPairs();
                    break;
                }
            case "myIntimacyRefresh":
                { // 刷新个人的所有心动关系
                    RelationGraphManager.INSTANCE.fetchSelfRelations(false);
                    break;
                }
            case "roomRedPacket":
                { // 房间红包刷新
                    // A null envelope clears the stored red-bag data.
                    if (msg.redEnvelopeInfo == null) {
                        RoomStateManager.getInstance().redBagData = null;
                        break;
                    }
                    RoomStateManager.getInstance().redBagData = msg.redEnvelopeInfo;

                    RoomRedBagDataInfo info = RoomStateManager.getInstance().redBagData;
                    // Keeps only packets that the local user has not already received. Example:
                    // with the self id u1, items with userIds [u1,u2], null and [u3] become a list
                    // of the last two. A missing list becomes an empty list.
                    List<RoomRedBagItemInfo> items = new ArrayList<>();
                    if (info != null && info.getList() != null) {
                        for (RoomRedBagItemInfo item : info.getList()) {
                            List<String> userIds = item.getUserIds();
                            if (userIds == null || !userIds.contains(AccountHelper.getSelfUserId())) {
                                items.add(item);
                            }
                        }
                    }
                    RoomStateManager.getInstance().redBagData.setList(items);
                    break;
                }
            case "quickSendGiftInfoUpdate":
                { // 房间快捷送礼数据更新
                    RoomStateManager.getInstance().giftInfo = msg.quickSendGiftInfo;
                    break;
                }
            case "micApplyNumberChange":
                { // 申请上麦人数变化
                    RoomModuleManager.INSTANCE.dispatchMessage(msg);
                    break;
                }
            case "roomSubscriptionEvent":
                { // 关注状态更新
                    // Follow status is written only when a room response is loaded; otherwise the
                    // event is lost.
                    if (RoomStateManager.getInstance().roomResponse != null)
                        RoomStateManager.getInstance().roomResponse.followStatus = msg.status;
                    break;
                }
            case "userSettleInRoomEvent":
                { // 用户入驻状态修改
                    if (RoomStateManager.getInstance().roomResponse != null) {
                        RoomStateManager.getInstance().roomResponse.settleInStatus = msg.settleInStatus;
                    }
                    // The IM session is started on every settle-in change, even without a room
                    // response.
                    ImSessionService imSessionService = com.talvetra.vchat.bb.common.service.ServiceManager.imSessionService;
                    if (imSessionService != null) {
                        imSessionService.startSession();
                    }
                    break;
                }
            case "roomLevelRefresh":
                { // 房间等级刷新
                    // The first level creates a new bean; later levels overwrite the fields of the
                    // existing bean.
                    if (RoomStateManager.getInstance().roomResponse != null && msg.roomLevel != null) {
                        if (RoomStateManager.getInstance().roomResponse.roomLevel == null) {
                            RoomStateManager.getInstance().roomResponse.roomLevel = new RoomLevelBean(msg.roomLevel.roomId, msg.roomLevel.score, msg.roomLevel.level, msg.roomLevel.badgeIcon);
                        } else {
                            RoomStateManager.getInstance().roomResponse.roomLevel.setRoomId(msg.roomLevel.roomId);
                            RoomStateManager.getInstance().roomResponse.roomLevel.setScore(msg.roomLevel.score);
                            RoomStateManager.getInstance().roomResponse.roomLevel.setLevel(msg.roomLevel.level);
                            RoomStateManager.getInstance().roomResponse.roomLevel.setBadgeIcon(msg.roomLevel.badgeIcon);
                        }
                    }
                    break;
                }
            case "userPassValueChangeEvent":
                { // 通行证等级更新
                    RoomPartyManager.INSTANCE.setUserPassLevel(msg.userPassLevel);
                    break;
                }
            case "micUserFirePowerChange":
                { //刷新上麦用户热度
                    RoomMemberManager.getInstance().updateHotValues(msg.firePowers);
                    break;
                }
            // Progress goes to the passport manager keyed by the task id carried in the message.
            case "ROOM_SHOW_TAG": { //通行证任务进度更新
                RoomPartyPassportManager.INSTANCE.updateTaskProgress(msg.taskId, msg.currProgress);
                break;
            }
            case "RECEIVE_REWARDS": { //通行证任务奖励更新
                // The banner response is cleared only when the rewarded task is the one currently
                // shown.
                if (TextUtils.equals(RoomPartyPassportManager.INSTANCE.getCurrentTaskId(), msg.taskId)) {
                    RoomPartyPassportManager.INSTANCE.setTaskBannerResponse(null);
                }
                break;
            }
            case "roomHatGrabPlayStatusChange": { //房间帽子榜活动开关状态修改
                RoomStateManager.getInstance().setHatGrabStatus(msg.status);
                break;
            }

            case "fansGroupChange": { //房间粉丝团信息修改
                RoomMemberManager.getInstance().updateFansGroup(msg);
                break;
            }
            case "guardGroupChange"://房间守护团信息修改
                RoomMemberManager.getInstance().updateGuardGroup(msg);
                break;
            // Unknown types, including the "" used for a missing type, are displayed only when the
            // type is empty.
            default:
                needToCurrent = isEventTypeEmpty;
                break;
        }
        //触发成员改变
        RoomMemberManager.getInstance().removeMemberAndNotifyIfOwner(msg);
        // A listener receives the message directly and replaces the global "new_room_message" bus
        // event.
        if (listener != null) {
            listener.onMessageReceived(msg);
        } else {
            EventBusUtil.postEvent(new EventMessage("new_room_message", msg));
        }
        // Non-display messages have still been applied to state and delivered above.
        if (!needToCurrent) {
            return;
        }
        final RoomMessage finalMsg = msg;
        // Two or more goto entries turn the message into a dialog, which is posted to the main
        // thread because dispatch may run elsewhere; such messages never enter the message list.
        if (msg.hasGoto() && msg.getGotoEntityList().size() >= 2) {
            ThreadPool.INSTANCE.getMainHandler().post(() -> showAlertDialogAsync(finalMsg));
        } else if (msg.hideMsg != 1) {
            //标记为不展示的进房消息不加入消息列表
            if (StringUtil.isEqualStrings("roomJion", msg.eventType) && msg.notShow) {
                return;
            }
            RoomMessageManager.getInstance().addMessage(msg, listener, needToCacheSVGA);
        }
    }

    /**
     * Runs on the main thread through the handler post in handleMessage.
     */
    private static void showAlertDialogAsync(RoomMessage msg) {
        if (PatchProxy.proxy(new Object[]{msg}, null, changeQuickRedirect, true, 59824, new Class[]{RoomMessage.class}, void.class).isSupported) {
            return;
        }
        showAlertDialog(msg);
    }

    /**
     * Subscribes to a receipt topic only for quick text messages that came through app IM, were
     * sent by another user and carry a non-empty guid.
     */
    private static void handleQuickMsgReceipt(RoomMessage msg, boolean isFromAppIM) {
        if (PatchProxy.proxy(new Object[]{msg, new Byte(isFromAppIM ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 59813, new Class[]{RoomMessage.class, boolean.class}, void.class).isSupported) {
            return;
        }
        AbstractRoomVchatMessage vchatMessage = msg.vchatMessage;
        if (!isFromAppIM || vchatMessage == null)
            return;
        if (!vchatMessage.isTextContentType())
            return;
        if (AccountHelper.getSelfUserId().equals(vchatMessage.getFrom()))
            return;
        if (!vchatMessage.isSubTypeQuickMsgContentType()) {
            return;
        }
        String msgId = vchatMessage.getGuid();
        if (ServiceManager.roomBehaveService != null && msgId != null && !TextUtils.isEmpty(msgId))
            ServiceManager.roomBehaveService.subscribeRoomTopic(msgId);
    }

    /**
     * Returns whether eventType is empty and, for giftSend only, updates host income and coin
     * before the switch runs.
     */
    private static boolean handleGiftSend(RoomMessage msg) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{msg}, null, changeQuickRedirect, true, 59814, new Class[]{RoomMessage.class}, boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        boolean needToCurrent = TextUtils.isEmpty(msg.eventType);
        if ("giftSend".equals(msg.eventType)) {
            RoomStateManager.getInstance().updateHostIncome(msg.hostIncomeValue);
            RoomStateManager.getInstance().setHostCoin(msg.coinVal);
        }
        return needToCurrent;
    }

    /**
     * Returns true when it has fully applied a mic event about the local user. It returns false
     * for other users, and also when isSelfOwnerNotRoom holds, so the caller falls back to
     * addMicUser.
     */
    private static boolean syncSelfMicState(RoomMessage roomMessage) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{roomMessage}, null, changeQuickRedirect, true, 59815, new Class[]{RoomMessage.class}, boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        boolean sameUserId = TextUtils.equals(AccountHelper.getSelfUserId(), roomMessage.userid);
        if (!sameUserId) {
            return false;
        }
        if (RoomMemberManager.getInstance().isSelfOwnerNotRoom()) {
            return false;
        }
        // Example: a self event with a muted mic sets micLinked true and linkConnected true and
        // leaves the link; an unmuted one sets linkConnected false and stops the link.
        RoomStateManager.getInstance().micLinked = true;
        if (roomMessage.mic != null && roomMessage.mic.isMute()) {
            RoomStateManager.getInstance().linkConnected = true;
            RoomLinkControlService linkControlService = ServiceManager.roomLinkControlService;
            if (linkControlService != null) {
                linkControlService.leaveLink();
            }
        } else {
            RoomStateManager.getInstance().linkConnected = false;
            RoomLinkControlService linkControlService = ServiceManager.roomLinkControlService;
            if (linkControlService != null) {
                linkControlService.stopLink();
            }
        }
        // The member manager gets both flags from RoomStateManager after they are set, so the two
        // stay in step.
        RoomMemberManager.getInstance().setSelfMicState(RoomStateManager.getInstance().micLinked, RoomStateManager.getInstance().linkConnected);
        return true;
    }

    /**
     * Marks the user as on mic, carrying the mute flag from the message (false when no mic info is
     * present). An empty user id is ignored.
     */
    private static void addMicUser(RoomMessage msg) {
        if (PatchProxy.proxy(new Object[]{msg}, null, changeQuickRedirect, true, 59816, new Class[]{RoomMessage.class}, void.class).isSupported) {
            return;
        }
        if (TextUtils.isEmpty(msg.userid)) {
            return;
        }
        boolean isMuted = false;
        if (msg.mic != null) {
            isMuted = msg.mic.isMute();
        }
        RoomMemberManager.getInstance().setMicStateById(msg.userid, true, isMuted);
    }

    /**
     * Same as addMicUser except that the user is marked off mic.
     */
    private static void removeMicUser(RoomMessage msg) {
        if (PatchProxy.proxy(new Object[]{msg}, null, changeQuickRedirect, true, 59817, new Class[]{RoomMessage.class}, void.class).isSupported) {
            return;
        }
        if (TextUtils.isEmpty(msg.userid)) {
            return;
        }
        boolean isMuted = false;
        if (msg.mic != null) {
            isMuted = msg.mic.isMute();
        }
        RoomMemberManager.getInstance().setMicStateById(msg.userid, false, isMuted);
    }

    /**
     * Sets isSelfOldHostBeforeMicOff true only when the event concerns the local user and that
     * user holds the first mic seat. For example, self u1 leaving while u1 is first gives true,
     * and u1 leaving while u2 is first gives false.
     */
    private static void updateSelfOldHostFlag(RoomMessage msg) {
        if (PatchProxy.proxy(new Object[]{msg}, null, changeQuickRedirect, true, 59818, new Class[]{RoomMessage.class}, void.class).isSupported) {
            return;
        }
        if (msg == null) {
            return;
        }

        String firstMicUserId = null;
        RoomMemberInfo firstMicMember = RoomMemberManager.getInstance().getFirstMicMember();
        if (firstMicMember != null) {
            firstMicUserId = firstMicMember.userid;
        }
        msg.isSelfOldHostBeforeMicOff = TextUtils.equals(AccountHelper.getSelfUserId(), msg.userid) &&
                TextUtils.equals(firstMicUserId, msg.userid);
    }

    /**
     * The dialog is shown only over a live top activity; with none, or with one that is destroyed
     * or finishing, the message is dropped.
     */
    private static void showAlertDialog(RoomMessage msg) {
        if (PatchProxy.proxy(new Object[]{msg}, null, changeQuickRedirect, true, 59819, new Class[]{RoomMessage.class}, void.class).isSupported) {
            return;
        }
        Activity activity = ActivityTracker.INSTANCE.getTopActivity();
        if (activity == null) {
            return;
        }
        if (activity.isDestroyed() || activity.isFinishing()) {
            return;
        }
        RoomAlertDialogHelper.getInstance().showMicInviteDialog(activity, msg);
    }

    /**
     * Without a floating-window service the window counts as hidden.
     */
    private static boolean isFloatingWindowShowing() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 59820, new Class[0], boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return ServiceManager.roomFloatingWindowService != null ? ServiceManager.roomFloatingWindowService.isWindowShowing() : false;
    }

    /**
     * Does nothing when the floating-window service is not registered.
     */
    private static void closeFloatingWindow() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 59821, new Class[0], void.class).isSupported) {
            return;
        }
        if (ServiceManager.roomFloatingWindowService != null) {
            ServiceManager.roomFloatingWindowService.hideWindow();
        }
    }

    /**
     * Leaving the room is delegated entirely to the behave service and skipped when it is absent.
     */
    private static void exitRoomBehave() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 59822, new Class[0], void.class).isSupported) {
            return;
        }
        RoomBehaveService roomBehaveService = ServiceManager.roomBehaveService;
        if (roomBehaveService != null) {
            roomBehaveService.leaveRoom();
        }
    }

    /**
     * Without a link control service this returns false, so roomClose and roomKick then leave the
     * room.
     */
    private static boolean isLinkControlActive() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 59823, new Class[0], boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        RoomLinkControlService linkControlService = ServiceManager.roomLinkControlService;
        return linkControlService != null ? linkControlService.isLinking() : false;
    }
}
