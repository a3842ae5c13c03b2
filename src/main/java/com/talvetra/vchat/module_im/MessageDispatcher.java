/*
 * Routes incoming IM messages to handlers chosen by message type, using two type-keyed tables: one
 * for single messages and one for group messages. The singleton constructor fills both tables
 * once, and getInstance hands out that one instance, so registration is finished before any
 * dispatch through it. dispatchMessage falls back to UnsupportedMessageHandler for unknown types.
 * dispatchGroupMessage first filters out invalid "GP" ids and silently drops unknown types.
 * markMessagesRead is separate from routing: it passes the sender and message ids to
 * VchatMessageCache to update read state.
 */
package com.talvetra.vchat.module_im;

import android.text.TextUtils;
import android.util.SparseArray;

import com.galravan.photon.im.PhotonIMMessage;
import com.talvetra.vchat.framework.log.VLog;
import com.talvetra.vchat.bb.common.group.GroupHelper;
import com.talvetra.vchat.module_im.cache.VchatMessageCache;
import com.talvetra.vchat.module_im.entity.VchatMessage;
import com.talvetra.vchat.module_im.handler.AcceptAnswerHandler;
import com.talvetra.vchat.module_im.handler.ActivateHostHandler;
import com.talvetra.vchat.module_im.handler.AnonymousMessageHandler;
import com.talvetra.vchat.module_im.handler.ChallengeDialogHandler;
import com.talvetra.vchat.module_im.handler.ChatMessageHandler;
import com.talvetra.vchat.module_im.handler.CosmosRoomMessageHandler;
import com.talvetra.vchat.module_im.handler.CustomGiftSvgaHandler;
import com.talvetra.vchat.module_im.handler.DefaultHandler200;
import com.talvetra.vchat.module_im.handler.DefaultHandler202;
import com.talvetra.vchat.module_im.handler.DefaultHandler204;
import com.talvetra.vchat.module_im.handler.DefaultHandler205;
import com.talvetra.vchat.module_im.handler.DefendGroupDialogAltHandler;
import com.talvetra.vchat.module_im.handler.DefendGroupDialogHandler;
import com.talvetra.vchat.module_im.handler.ErrorMessageHandler;
import com.talvetra.vchat.module_im.handler.FansGroupDialogHandler;
import com.talvetra.vchat.module_im.handler.FeedRedHandler;
import com.talvetra.vchat.module_im.handler.FriendLoginBackHandler;
import com.talvetra.vchat.module_im.handler.FriendLoginBackHandler2;
import com.talvetra.vchat.module_im.handler.GameInviteHandler;
import com.talvetra.vchat.module_im.handler.GameInviteResultHandler;
import com.talvetra.vchat.module_im.handler.GameSmallRoomHandler;
import com.talvetra.vchat.module_im.handler.GameSmallRoomHandler2;
import com.talvetra.vchat.module_im.handler.GroupInfoRefreshHandler;
import com.talvetra.vchat.module_im.handler.GroupMemberRefreshHandler;
import com.talvetra.vchat.module_im.handler.GroupMessageHandler;
import com.talvetra.vchat.module_im.handler.GroupNewJoinNoticeHandler;
import com.talvetra.vchat.module_im.handler.GroupNoticeDeleteHandler;
import com.talvetra.vchat.module_im.handler.GuidEventHandler;
import com.talvetra.vchat.module_im.handler.HatAndPanHandler;
import com.talvetra.vchat.module_im.handler.HatUpdateProfileHandler;
import com.talvetra.vchat.module_im.handler.ImRoomLinkHandler;
import com.talvetra.vchat.module_im.handler.IntimacyMessageHandler;
import com.talvetra.vchat.module_im.handler.IntimacyMessageHandler2;
import com.talvetra.vchat.module_im.handler.InviteHandler;
import com.talvetra.vchat.module_im.handler.KeepAliveHandler;
import com.talvetra.vchat.module_im.handler.LevelUpgradeHandler;
import com.talvetra.vchat.module_im.handler.LogCollectHandler;
import com.talvetra.vchat.module_im.handler.LoveMatchHandler;
import com.talvetra.vchat.module_im.handler.LoveMatchSilentHandler;
import com.talvetra.vchat.module_im.handler.MessageEventHandler;
import com.talvetra.vchat.module_im.handler.MessageForwardAltHandler;
import com.talvetra.vchat.module_im.handler.MessageForwardHandler;
import com.talvetra.vchat.module_im.handler.MessageHandler;
import com.talvetra.vchat.module_im.handler.MessageRouteHandler;
import com.talvetra.vchat.module_im.handler.NightLoginHandler;
import com.talvetra.vchat.module_im.handler.NotifyMessageHandler;
import com.talvetra.vchat.module_im.handler.PaidUserOnlineHandler;
import com.talvetra.vchat.module_im.handler.PhotoExchangeReviewHandler;
import com.talvetra.vchat.module_im.handler.ProfileRefreshHandler;
import com.talvetra.vchat.module_im.handler.ProfileUpdateHandler;
import com.talvetra.vchat.module_im.handler.RechargeGiftHandler;
import com.talvetra.vchat.module_im.handler.RechargeSuccessGiftHandler;
import com.talvetra.vchat.module_im.handler.RechargeTipMessageHandler;
import com.talvetra.vchat.module_im.handler.RefreshHandler;
import com.talvetra.vchat.module_im.handler.RelationReplyHandler;
import com.talvetra.vchat.module_im.handler.RelationStatusHandler;
import com.talvetra.vchat.module_im.handler.ResetHelperHandler;
import com.talvetra.vchat.module_im.handler.RobustPatchHandler;
import com.talvetra.vchat.module_im.handler.RoomLinkNoticeHandler;
import com.talvetra.vchat.module_im.handler.RoomMessageHandler;
import com.talvetra.vchat.module_im.handler.RoomMessageListHandler;
import com.talvetra.vchat.module_im.handler.RoomReportWarnHandler;
import com.talvetra.vchat.module_im.handler.RouletteLuckyUpgradeHandler;
import com.talvetra.vchat.module_im.handler.VisitorMessageHandler;
import com.talvetra.vchat.module_im.handler.WhoChatMeHandler;
import com.talvetra.vchat.module_im.handler.SenderEventHandler503;
import com.talvetra.vchat.module_im.handler.SenderEventHandler504;
import com.talvetra.vchat.module_im.handler.SignInMessageHandler;
import com.talvetra.vchat.module_im.handler.SmallRoomHandler;
import com.talvetra.vchat.module_im.handler.SoulMatchHandler201;
import com.talvetra.vchat.module_im.handler.SoulMatchHandler203;
import com.talvetra.vchat.module_im.handler.SoulMatchHandler206;
import com.talvetra.vchat.module_im.handler.SoulMatchHandler207;
import com.talvetra.vchat.module_im.handler.SoulMatchHandler210;
import com.talvetra.vchat.module_im.handler.SoulMatchHandler211;
import com.talvetra.vchat.module_im.handler.SystemMessageHandler;
import com.talvetra.vchat.module_im.handler.ToastMessageHandler;
import com.talvetra.vchat.module_im.handler.UnsupportedMessageHandler;
import com.talvetra.vchat.module_im.handler.UserMessageHandler;
import com.talvetra.vchat.module_im.handler.VipChangeDialogHandler;
import com.talvetra.vchat.module_im.handler.VipChangeHandler;
import com.talvetra.vchat.module_im.handler.WelcomeMessageHandler;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.meldatra.login.api.AccountHelper;

import java.util.List;

public class MessageDispatcher {

    /**
     * Robust hot-patch hook. When a patch claims a method through it, PatchProxy reports
     * isSupported and that method returns the patch's result instead of running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Single-message handlers keyed by MessageHandler.getType(). registerHandler enforces one
     * handler per type, and dispatchMessage reads this table.
     */
    private SparseArray<MessageHandler> handlers = new SparseArray<>();
    /**
     * Group-message handlers, kept in a table apart from handlers. The same handler object may sit
     * in both tables under its type, as several do in the constructor.
     */
    private SparseArray<MessageHandler> groupHandlers = new SparseArray<>();

    /**
     * Registers every handler in a fixed order. If two handlers report the same getType() within
     * one table, registration throws here. Because this runs from SingletonHolder's static
     * initializer, the first getInstance would then fail with ExceptionInInitializerError and the
     * dispatcher could not be obtained.
     */
    private MessageDispatcher() {
        registerHandler(RoomMessageHandler.getInstance());
        registerHandler(NotifyMessageHandler.getInstance());
        registerHandler(FeedRedHandler.getInstance());
        registerHandler(ChatMessageHandler.getInstance());
        registerHandler(SignInMessageHandler.getInstance());
        registerHandler(NightLoginHandler.getInstance());
        registerHandler(IntimacyMessageHandler.getInstance());
        registerHandler(RefreshHandler.getInstance());
        registerHandler(HatUpdateProfileHandler.getInstance());
        registerHandler(HatAndPanHandler.getInstance());
        registerHandler(LoveMatchSilentHandler.getInstance());
        registerHandler(LoveMatchHandler.getInstance());
        registerHandler(ProfileRefreshHandler.getInstance());
        registerHandler(ImRoomLinkHandler.getInstance());
        registerHandler(GuidEventHandler.getInstance());
        registerHandler(ResetHelperHandler.getInstance());
        registerHandler(SystemMessageHandler.getInstance());
        registerHandler(VipChangeDialogHandler.getInstance());
        registerHandler(VipChangeHandler.getInstance());
        registerHandler(ActivateHostHandler.getInstance());
        registerHandler(DefaultHandler200.getInstance());
        registerHandler(SoulMatchHandler201.getInstance());
        registerHandler(DefaultHandler202.getInstance());
        registerHandler(SoulMatchHandler203.getInstance());
        registerHandler(DefaultHandler204.getInstance());
        registerHandler(DefaultHandler205.getInstance());
        registerHandler(SoulMatchHandler206.getInstance());
        registerHandler(SoulMatchHandler207.getInstance());
        registerHandler(SoulMatchHandler210.getInstance());
        registerHandler(SoulMatchHandler211.getInstance());
        registerHandler(InviteHandler.getInstance());
        registerHandler(SmallRoomHandler.getInstance());
        registerHandler(AcceptAnswerHandler.getInstance());
        // Fully qualified because this handler class shares the simple name MessageDispatcher with
        // the enclosing class.
        registerHandler(com.talvetra.vchat.module_im.handler.MessageDispatcher.getInstance());
        registerHandler(MessageRouteHandler.getInstance());
        registerHandler(WhoChatMeHandler.getInstance());
        registerHandler(VisitorMessageHandler.getInstance());
        registerHandler(ProfileUpdateHandler.getInstance());
        registerHandler(KeepAliveHandler.getInstance());
        registerHandler(LogCollectHandler.getInstance());
        registerHandler(RobustPatchHandler.getInstance());
        registerHandler(RechargeTipMessageHandler.getInstance());
        registerHandler(MessageForwardHandler.getInstance());
        registerHandler(SenderEventHandler503.getInstance());
        registerHandler(MessageForwardAltHandler.getInstance());
        registerHandler(SenderEventHandler504.getInstance());
        registerHandler(RelationStatusHandler.getInstance());
        registerHandler(RoomReportWarnHandler.getInstance());
        registerHandler(RechargeSuccessGiftHandler.getInstance());
        registerHandler(RechargeGiftHandler.getInstance());
        registerHandler(MessageEventHandler.getInstance());
        registerHandler(FansGroupDialogHandler.getInstance());
        registerHandler(DefendGroupDialogAltHandler.getInstance());
        registerHandler(DefendGroupDialogHandler.getInstance());
        registerHandler(CustomGiftSvgaHandler.getInstance());
        registerHandler(CosmosRoomMessageHandler.getInstance());
        registerHandler(WelcomeMessageHandler.getInstance());
        registerHandler(IntimacyMessageHandler2.getInstance());
        registerHandler(GroupInfoRefreshHandler.getInstance());
        registerHandler(GroupNewJoinNoticeHandler.getInstance());
        registerHandler(GroupMemberRefreshHandler.getInstance());
        registerHandler(GroupNoticeDeleteHandler.getInstance());
        registerHandler(ErrorMessageHandler.getInstance());
        registerHandler(FriendLoginBackHandler2.getInstance());
        registerHandler(FriendLoginBackHandler.getInstance());
        registerHandler(AnonymousMessageHandler.getInstance());
        registerHandler(ChallengeDialogHandler.getInstance());
        registerHandler(PhotoExchangeReviewHandler.getInstance());
        registerHandler(ToastMessageHandler.getInstance());
        registerHandler(LevelUpgradeHandler.getInstance());
        registerHandler(RouletteLuckyUpgradeHandler.getInstance());
        registerHandler(PaidUserOnlineHandler.getInstance());
        registerHandler(GameInviteHandler.getInstance());
        registerHandler(GameInviteResultHandler.getInstance());
        registerHandler(GameSmallRoomHandler2.getInstance());
        registerHandler(GameSmallRoomHandler.getInstance());
        // The group table starts here. GroupInfoRefreshHandler, GroupMemberRefreshHandler,
        // GroupNoticeDeleteHandler and the handler-package MessageDispatcher were also put in the
        // single table above. That is allowed because duplicate checks are made per table.
        registerGroupHandler(RoomMessageListHandler.getInstance());
        registerGroupHandler(RoomLinkNoticeHandler.getInstance());
        registerGroupHandler(com.talvetra.vchat.module_im.handler.MessageDispatcher.getInstance());
        registerGroupHandler(GroupMessageHandler.getInstance());
        registerGroupHandler(GroupInfoRefreshHandler.getInstance());
        registerGroupHandler(GroupMemberRefreshHandler.getInstance());
        registerGroupHandler(GroupNoticeDeleteHandler.getInstance());
        registerGroupHandler(RelationReplyHandler.getInstance());
        registerGroupHandler(UserMessageHandler.getInstance());
    }

    /**
     * A Robust patch may supply the instance. Otherwise the holder's instance is returned, created
     * on first access by JVM class initialization, which runs once and is thread-safe without
     * explicit locks.
     */
    public static MessageDispatcher getInstance() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 32443, new Class[0], MessageDispatcher.class);
        if (proxy.isSupported) {
            return (MessageDispatcher) proxy.result;
        }
        return SingletonHolder.instance;
    }

    /**
     * Initialization-on-demand holder: the instance is built only when getInstance first touches
     * this class, not when MessageDispatcher itself is loaded.
     */
    public static class SingletonHolder {
        public static ChangeQuickRedirect changeQuickRedirect;
        private static final MessageDispatcher instance = new MessageDispatcher();
    }

    public void registerHandler(MessageHandler handler) {
        if (PatchProxy.proxy(new Object[]{handler}, this, changeQuickRedirect, false, 32444, new Class[]{MessageHandler.class}, Void.TYPE).isSupported) {
            return;
        }
        // A null handler fails here with a NullPointerException from the getType() call.
        int type = handler.getType();
        // SparseArray.get returns null for an unused key, so a non-null result means the type is
        // taken. Registering the very same instance twice also throws.
        if (this.handlers.get(type) != null) {
            throw new IllegalArgumentException("can not register same message receive handler, type=" + type);
        }
        this.handlers.put(type, handler);
    }

    public void registerGroupHandler(MessageHandler groupMessageReceive) {
        if (PatchProxy.proxy(new Object[]{groupMessageReceive}, this, changeQuickRedirect, false, 32445, new Class[]{MessageHandler.class}, Void.TYPE).isSupported) {
            return;
        }
        // Same duplicate-type rule as registerHandler, checked only against groupHandlers.
        int type = groupMessageReceive.getType();
        if (this.groupHandlers.get(type) != null) {
            throw new IllegalArgumentException("can not register same message receive handler, type=" + type);
        }
        this.groupHandlers.put(type, groupMessageReceive);
    }

    public void dispatchMessage(VchatMessage message) {
        if (PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 32446, new Class[]{VchatMessage.class}, Void.TYPE).isSupported) {
            return;
        }
        // A null message is ignored without logging or any handler call.
        if (message == null) {
            return;
        }
        // Logs the type of every non-null single message before lookup, including types that end
        // at the fallback.
        VLog.info("onMOMSingleMessageReceive", "onMOMSingleMessageReceive :" + message.getMessageType());
        // The type picks the handler. For example, a type that no registered handler returns from
        // getType() gets null here and goes to UnsupportedMessageHandler, so an unknown type is
        // still handled rather than lost.
        MessageHandler handler = this.handlers.get(message.getMessageType());
        if (handler != null) {
            handler.handle(message);
        } else {
            UnsupportedMessageHandler.getInstance().handle(message);
        }
    }

    public void dispatchGroupMessage(VchatMessage message) {
        if (PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 32447, new Class[]{VchatMessage.class}, Void.TYPE).isSupported) {
            return;
        }
        if (message == null) {
            return;
        }
        // Null from and to become empty strings so the startsWith calls cannot throw. An empty id
        // has no "GP" prefix and passes the filter.
        String from = message.getFrom();
        if (from == null) {
            from = "";
        }
        String to = message.getTo();
        if (to == null) {
            to = "";
        }
        // drop messages addressed from or to a group id that is not valid
        if (from.startsWith("GP") && !GroupHelper.isGpGroup(from) || to.startsWith("GP") && !GroupHelper.isGpGroup(to)) {
            // Because && binds tighter than ||, each side is judged alone. Only an id starting
            // with "GP" is passed to GroupHelper.isGpGroup, and one failing side is enough to drop
            // the message. For example, from "GPx" rejected by isGpGroup returns here even if to
            // is fine, while from "12" is never checked.
            return;
        }
        // There is no fallback here. A group message whose type has no entry in groupHandlers is
        // dropped without logging, unlike in dispatchMessage.
        MessageHandler handler = this.groupHandlers.get(message.getMessageType());
        if (handler != null) {
            handler.handle(message);
        }
    }

    /**
     * Updates read state in the message cache only when all of these hold: the message and its
     * sender are present, the user is logged in, and the user id is non-empty. Any failed
     * condition returns quietly.
     */
    public void markMessagesRead(PhotonIMMessage message) {
        if (PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 32448, new Class[]{PhotonIMMessage.class}, Void.TYPE).isSupported) {
            return;
        }
        if (message == null) {
            return;
        }
        String from = message.from;
        if (TextUtils.isEmpty(from)) {
            return;
        }
        if (!AccountHelper.isLogin()) {
            return;
        }
        // The logged-in user's id serves only as a presence check. Its value is not passed on.
        boolean secretEmpty = TextUtils.isEmpty(AccountHelper.getSelfUserId());
        if (secretEmpty) {
            return;
        }
        // msgIds goes to the cache as is, with no null or empty check here. How a missing list is
        // handled is left to VchatMessageCache.
        List<String> mIds = message.msgIds;
        // The sender id and the id list go to the shared VchatMessageCache instance. This class
        // keeps no read state of its own.
        VchatMessageCache.getInstance().updateSendReadStateFromPhoto(from, mIds);
    }
}
