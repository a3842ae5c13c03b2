/*
 * Shows a chat's messages in a RecyclerView by handing each row to one of many content-type
 * delegates, while keeping the row list, an id-to-row map and the delegates' shared settings in
 * step. The constructor turns the stored messages into UI wrappers and derives read status and
 * send-time dividers. It then builds every delegate with the same click handler, label provider,
 * title, session prefix and type filters, and registers each under a view type, with a text
 * delegate as fallback. Binding any row reports load state to the listener, and binding row 0
 * pulls an older page from VchatMessageCache, which appendMessages prepends; addMessage appends
 * newer messages at the end, and most update, find and remove methods search from the newest row
 * down. release is the teardown: it stops both voice players, unhooks the shared one from its
 * delegates and drops listeners and the context.
 */
package com.talvetra.vchat.module_im.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.bb.common.popup.ChatMsgCopyWindow;
import com.talvetra.vchat.bb.common.util.collection.ListUtil;
import com.talvetra.vchat.bb.common.widget.voiceplay.VoicePlayer;
import com.talvetra.vchat.framework.log.VLog;
import com.talvetra.vchat.framework.thread.ThreadPool;
import com.talvetra.vchat.framework.util.TextFormatUtils;
import com.talvetra.vchat.module_group.entity.GroupProfileMemberInfo;
import com.talvetra.vchat.module_im.activity.ChatActivity;
import com.talvetra.vchat.module_im.adapter.delegate.AnchorVoiceNoticeDelegate;
import com.talvetra.vchat.module_im.adapter.delegate.AuctionRelationContinueTimeDelegate;
import com.talvetra.vchat.module_im.adapter.delegate.AuctionRelationDeleteFriendDelegate;
import com.talvetra.vchat.module_im.adapter.delegate.AuctionRelationDeleteFriendPlaceholderDelegate;
import com.talvetra.vchat.module_im.adapter.delegate.BestPartnerRecordDelegate;
import com.talvetra.vchat.module_im.adapter.delegate.CallTypeDelegate;
import com.talvetra.vchat.module_im.adapter.delegate.ChatAudioDelegate;
import com.talvetra.vchat.module_im.adapter.delegate.ChatEffectTypeDelegate;
import com.talvetra.vchat.module_im.adapter.delegate.ChatFeedMsgDelegate;
import com.talvetra.vchat.module_im.adapter.delegate.ChatGuideFeedDelegate;
import com.talvetra.vchat.module_im.adapter.delegate.ChatVoiceMsgDelegate;
import com.talvetra.vchat.module_im.adapter.delegate.CommonPicNoticeDelegate;
import com.talvetra.vchat.module_im.adapter.delegate.EmotionEffectImageDelegate;
import com.talvetra.vchat.module_im.adapter.delegate.FeedGuideDelegate;
import com.talvetra.vchat.module_im.adapter.delegate.FeedShareDelegate;
import com.talvetra.vchat.module_im.adapter.delegate.FeedShareDelegate2;
import com.talvetra.vchat.module_im.adapter.delegate.FeedShareMessageDelegate;
import com.talvetra.vchat.module_im.adapter.delegate.FirstRechargeGiftDelegate;
import com.talvetra.vchat.module_im.adapter.delegate.FreeGiftMessageDelegate;
import com.talvetra.vchat.module_im.adapter.delegate.GameInviteAdapterDelegate;
import com.talvetra.vchat.module_im.adapter.delegate.GiftCardDelegate;
import com.talvetra.vchat.module_im.adapter.delegate.GiftNotifyCardDelegate;
import com.talvetra.vchat.module_im.adapter.delegate.GroupAssistantTextDelegate;
import com.talvetra.vchat.module_im.adapter.delegate.GroupInviteJoinDelegate;
import com.talvetra.vchat.module_im.adapter.delegate.GroupNoticeDelegate;
import com.talvetra.vchat.module_im.adapter.delegate.GroupNoticeDelegate2;
import com.talvetra.vchat.module_im.adapter.delegate.HiTextDelegate;
import com.talvetra.vchat.module_im.adapter.delegate.ImBaseMessageDelegate;
import com.talvetra.vchat.module_im.adapter.delegate.ImSystemDelegate;
import com.talvetra.vchat.module_im.adapter.delegate.ImTextMessageDelegate;
import com.talvetra.vchat.module_im.adapter.delegate.ImageMessageDelegate;
import com.talvetra.vchat.module_im.adapter.delegate.ImageMessageDelegate2;
import com.talvetra.vchat.module_im.adapter.delegate.InterestTopicQuestionCommentDelegate;
import com.talvetra.vchat.module_im.adapter.delegate.InterestTopicQuestionDelegate;
import com.talvetra.vchat.module_im.adapter.delegate.IntimacySkinUnlockDelegate;
import com.talvetra.vchat.module_im.adapter.delegate.InviteJoinGroupDelegate;
import com.talvetra.vchat.module_im.adapter.delegate.InviteMessageDelegate;
import com.talvetra.vchat.module_im.adapter.delegate.InviteMessageDelegate2;
import com.talvetra.vchat.module_im.adapter.delegate.InviteMessageDelegate3;
import com.talvetra.vchat.module_im.adapter.delegate.InviteWelcomeNewDelegate;
import com.talvetra.vchat.module_im.adapter.delegate.InviteWelcomeNewDelegate2;
import com.talvetra.vchat.module_im.adapter.delegate.JoinNoticeDelegate;
import com.talvetra.vchat.module_im.adapter.delegate.MatchMessageDelegate;
import com.talvetra.vchat.module_im.adapter.delegate.MessageInviteWelcomeGiftDelegate;
import com.talvetra.vchat.module_im.adapter.delegate.NewChallengeDelegate;
import com.talvetra.vchat.module_im.adapter.delegate.NoticeDelegate;
import com.talvetra.vchat.module_im.adapter.delegate.PaiPaiMessageDelegate;
import com.talvetra.vchat.module_im.adapter.delegate.PaiPaiMessageDelegate2;
import com.talvetra.vchat.module_im.adapter.delegate.PhotoExchangeDelegate;
import com.talvetra.vchat.module_im.adapter.delegate.ProfileMessageDelegate;
import com.talvetra.vchat.module_im.adapter.delegate.QaMessageDelegate;
import com.talvetra.vchat.module_im.adapter.delegate.QuestionGuideDelegate;
import com.talvetra.vchat.module_im.adapter.delegate.RecallMessageDelegate;
import com.talvetra.vchat.module_im.adapter.delegate.RecommendFreeGiftDelegate;
import com.talvetra.vchat.module_im.adapter.delegate.RelationApplyChatDelegate;
import com.talvetra.vchat.module_im.adapter.delegate.RelationRemoveDelegate;
import com.talvetra.vchat.module_im.adapter.delegate.ReplyMessageDelegate;
import com.talvetra.vchat.module_im.adapter.delegate.ResonanceCardAdapterDelegate;
import com.talvetra.vchat.module_im.adapter.delegate.SecretMessageDelegate;
import com.talvetra.vchat.module_im.adapter.delegate.ShareFeedDelegate;
import com.talvetra.vchat.module_im.adapter.delegate.ShareUserCardDelegate;
import com.talvetra.vchat.module_im.adapter.delegate.SweetConfessionTimeRankDelegate;
import com.talvetra.vchat.module_im.adapter.delegate.TextMessageDelegate;
import com.talvetra.vchat.module_im.adapter.delegate.TextMessageDelegate2;
import com.talvetra.vchat.module_im.adapter.delegate.VoiceHiDelegate;
import com.talvetra.vchat.module_im.adapter.delegate.VoiceInviteDelegate;
import com.talvetra.vchat.module_im.adapter.delegate.VoiceMessageDelegate;
import com.talvetra.vchat.module_im.adapter.delegate.VoiceNoticeDelegate;
import com.talvetra.vchat.module_im.adapter.delegate.VoiceNoticeDelegate2;
import com.talvetra.vchat.module_im.adapter.delegate.ZodiacPushDelegate;
import com.talvetra.vchat.module_im.anonymous.ChatAnonymousHelper;
import com.talvetra.vchat.module_im.audio.VoiceMessagePlayer;
import com.talvetra.vchat.module_im.bubble.TimeDividerUtil;
import com.talvetra.vchat.module_im.cache.VchatMessageCache;
import com.talvetra.vchat.module_im.entity.VchatMessage;
import com.talvetra.vchat.module_im.entity.VchatMessageContentType;
import com.talvetra.vchat.module_im.entity.VchatQAMessage;
import com.talvetra.vchat.module_im.entity.VchatRelationApplyMessage;
import com.talvetra.vchat.module_im.entity.VchatRelationRemoveMessage;
import com.talvetra.vchat.module_im.entity.VchatUIMessage;
import com.talvetra.vchat.module_im.widget.VchatAudioPlayView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.meldatra.login.api.AccountHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

/**
 * Row order is oldest first: index 0 is the earliest loaded message, older pages are put in front
 * of it and addMessage appends at the end, so most searches below walk from size - 1 down to reach
 * the newest match first.
 */
public class ChatAdapter extends ListDelegationAdapter<List<VchatUIMessage>> {
    /**
     * Passed to every PatchProxy.proxy call below; when the proxy reports a call as supported, the
     * method ends at once, returning the proxy's result where it has one, and its own body does
     * not run.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Told onDataEmpty or onDataLoaded on each bind through notifyLoadState; release drops it,
     * after which those calls are skipped.
     */
    private LoadStateListener loadListener;
    /**
     * Receives onMessageAdded from addMessage once a new row is in place; release sets it to null,
     * after which that callback is skipped.
     */
    MessageActionListener actionListener;
    ReportSelectionListener reportListener;
    ItemEventListener itemEventListener;
    String source;
    int mode;
    ItemBindListener itemBindListener;
    String extraText = "";
    /**
     * Starts true and turns false when a history query returns nothing, or nothing survives the
     * anonymous filter; while false, loadHistoryMessages returns without querying. setHasMore can
     * set it either way.
     */
    private boolean hasMore = true;
    /**
     * Blocks overlapping history loads: loadHistoryMessages sets it before querying and
     * appendMessages clears it after the older rows are inserted, so a second bind of row 0 while
     * an async append is still pending does not start another query.
     */
    private boolean loadingPre = false;
    /**
     * A single MessageClickHandler built around this adapter and handed to every delegate as its
     * renderer, so taps in all rows go through the same object; release clears this field.
     */
    private ChatItemActionListener messageListener = new MessageClickHandler(this);
    /**
     * Taken from isChat in the constructor, the same flag every delegate receives through
     * setEnabled.
     */
    boolean isFromChat;
    /**
     * Read only by loadHistoryMessages in report mode, where it picks the notice-session report
     * query over the regular one; the class has no setter for it, so it is written directly.
     */
    public boolean isNoticeSession;
    /**
     * 会话身份前缀
     */
    String sessionPrefix;
    /**
     * pauseAudioView stops this view's animation when it is set; release drops it.
     */
    VchatAudioPlayView audioPlayView;
    /**
     * playingMessage and audioFile are what playAudio hands back to VoiceMessagePlayer when it
     * restarts playback from a new position, which is then kept in playPosition.
     */
    VchatUIMessage playingMessage;
    File audioFile;
    long playPosition;
    /**
     * Fixed at construction; loadHistoryMessages switches to the report queries when it is set,
     * with a page capped so the list stays within 500 rows, and the delegates with a report setter
     * receive it too.
     */
    public boolean isReportMode;
    /**
     * Dismissed by release if it is still showing, then dropped.
     */
    ChatMsgCopyWindow loadingDialog;
    /**
     * The context given to the constructor. addMessage only reports read state when it is a
     * ChatActivity that is neither finishing nor destroyed; release sets it to null, which also
     * turns that step off.
     */
    Context context;
    String chatTitle;
    String toUserId;
    String range;
    /**
     * Every delegate the constructor builds, the fallback included, so updateDelegateStates,
     * applyDelegateList and notifyDelegateChanged can reset type filters on all of them in one
     * pass. Which delegate draws a row is decided by delegatesManager, not by this list.
     */
    private List<BaseMessageDelegate> delegates;

    /**
     * The delegates below are kept in typed fields because later calls reach them again:
     * updateMemberInfo hands several of them the member status map, and detachVoicePlayer takes
     * the shared player back from the ones that play audio.
     */
    private TextMessageDelegate headerDelegate;
    private ImageMessageDelegate2 emptyDelegate;
    private ChatAudioDelegate audioDelegate;
    /**
     * One VoicePlayer created in the constructor and given to the audio, hi, profile, resonance,
     * record and feed-guide delegates, so they all play through the same instance;
     * pauseVoicePlayer stops it and detachVoicePlayer stops, releases and nulls it.
     */
    private VoicePlayer voicePlayer;
    private VoiceHiDelegate bubbleDelegate;
    /**
     * Public, unlike the other delegate fields, so code outside the adapter can reach the
     * resonance card delegate directly.
     */
    public ResonanceCardAdapterDelegate resonanceDelegate;
    private CallTypeDelegate memberDelegate;
    private GiftCardDelegate systemDelegate;
    private ChatVoiceMsgDelegate recordDelegate;
    private FeedGuideDelegate relationDelegate;
    private TextMessageDelegate2 profileDelegate;
    private GroupNoticeDelegate2 groupNoticeDelegate2;

    /**
     * 用于快速查找更新或者置为已读这种
     */
    HashMap<String, VchatUIMessage> messageIdMap;
    /**
     * Stored by updateMemberInfo together with the status map it hands to the delegates.
     */
    List<GroupProfileMemberInfo> memberInfoList;

    /**
     * Builds the row list and every delegate in one pass. messages may be empty. isSelf reaches
     * only the two TextMessageDelegate instances and GroupNoticeDelegate2, isReport only the
     * delegates with a report setter, and excludeTypes and includeTypes become each delegate's
     * starting filters, which updateDelegateStates can replace later.
     */
    public ChatAdapter(Context activity, List<VchatMessage> messages,
                       BaseMessageDelegate.LabelProvider provider,
                       String title, String sessionPrefix, boolean isChat, boolean isSelf,
                       List<String> excludeTypes, List<String> includeTypes, boolean isReport) {
        isFromChat = isChat;
        this.context = activity;
        this.sessionPrefix = sessionPrefix;
        this.isReportMode = isReport;
        if (delegates == null) {
            delegates = new ArrayList<>();
        }
        delegates.clear();
        if (messageIdMap == null) {
            messageIdMap = new HashMap<>();
        } else {
            messageIdMap.clear();
        }
        // Each message is wrapped in a VchatUIMessage so the row can carry UI state such as
        // isShowSendTime, isPlayAnim and anchorMsgHide beside the stored message.
        LinkedList<VchatUIMessage> uiMessages = VchatUIMessage.convert(messages);

        // The list must be installed before markReadStatus, which reads it through getItems.
        // messageIdMap is still empty at this point, so that pass updates only the list's own
        // entries; its map lookups return null and are skipped.
        setItems(uiMessages);
        markReadStatus();

        // Messages without an id are left out of the map, so they can only be found by the list
        // walks, never by markMessagesRead or addMessage's duplicate check.
        if (!uiMessages.isEmpty()) {
            for (VchatUIMessage msg : uiMessages) {
                VchatMessage message = msg.getMessage();
                if (TextUtils.isEmpty(message.getMessageID())) {
                    continue;
                }
                messageIdMap.put(message.getMessageID(), msg);
            }
        }
        // The last index, size - 1, is handed over so the send-time marking covers the whole
        // initial list; for an empty list that index is -1.
        TimeDividerUtil.markSendTimeFrom(getItems(), getItems().size() - 1);
        // TextMessageDelegate is built twice: this instance is registered for view type 1 and
        // receives the status map in updateMemberInfo, while the instance made further down is the
        // fallback for rows no registered delegate claims.
        headerDelegate = new TextMessageDelegate(this.context, isSelf);
        headerDelegate.setRenderer(messageListener)
                .setGroupAdapter(provider)
                .setTitle(title)
                .setSubtitle(sessionPrefix).setEnabled(isChat).setExclude(excludeTypes)
                .setInclude(includeTypes);
        // Report mode is set through setForReport here and on audioDelegate, but through
        // setReportMode on emptyDelegate, profileDelegate and groupNoticeDelegate2.
        headerDelegate.setForReport(isReport);
        delegates.add(headerDelegate);
        emptyDelegate = new ImageMessageDelegate2();
        emptyDelegate.setRenderer(messageListener)
                .setGroupAdapter(provider)
                .setTitle(title)
                .setSubtitle(sessionPrefix).setEnabled(isChat).setExclude(excludeTypes)
                .setInclude(includeTypes);
        emptyDelegate.setReportMode(isReport);
        delegates.add(emptyDelegate);

        // The setter chain's result is stored as BaseMessageDelegate. Delegates that also need a
        // setter of their own type, such as a player or a report flag, are held in their own type
        // instead and configured in separate statements.
        BaseMessageDelegate imageDelegate = new ImageMessageDelegate()
                .setRenderer(messageListener)
                .setGroupAdapter(provider)
                .setTitle(title)
                .setSubtitle(sessionPrefix)
                .setEnabled(isChat)
                .setExclude(excludeTypes)
                .setInclude(includeTypes);
        delegates.add(imageDelegate);

        audioDelegate = new ChatAudioDelegate();
        audioDelegate.setRenderer(messageListener)
                .setGroupAdapter(provider)
                .setTitle(title)
                .setSubtitle(sessionPrefix)
                .setEnabled(isChat)
                .setExclude(excludeTypes)
                .setInclude(includeTypes);
        audioDelegate.setForReport(isReport);
        // voicePlayer has no initializer, so it is created here on first need; the same check
        // before the hi delegate then finds it set, and every later delegate gets this one
        // instance.
        if (voicePlayer == null) {
            voicePlayer = new VoicePlayer();
        }
        audioDelegate.setAudioPlayManager(voicePlayer);
        delegates.add(audioDelegate);

        BaseMessageDelegate inviteDelegate2 = new InviteMessageDelegate2()
                .setRenderer(messageListener)
                .setGroupAdapter(provider)
                .setTitle(title)
                .setSubtitle(sessionPrefix)
                .setEnabled(isChat)
                .setExclude(excludeTypes)
                .setInclude(includeTypes);
        delegates.add(inviteDelegate2);

        BaseMessageDelegate inviteDelegate = new InviteMessageDelegate()
                .setRenderer(messageListener)
                .setGroupAdapter(provider)
                .setTitle(title)
                .setSubtitle(sessionPrefix)
                .setEnabled(isChat)
                .setExclude(excludeTypes)
                .setInclude(includeTypes);
        delegates.add(inviteDelegate);

        BaseMessageDelegate inviteDelegate3 = new InviteMessageDelegate3()
                .setRenderer(messageListener)
                .setGroupAdapter(provider)
                .setTitle(title)
                .setSubtitle(sessionPrefix)
                .setEnabled(isChat)
                .setExclude(excludeTypes)
                .setInclude(includeTypes);
        delegates.add(inviteDelegate3);

        BaseMessageDelegate voiceNoticeDelegate = new VoiceNoticeDelegate()
                .setRenderer(messageListener)
                .setGroupAdapter(provider)
                .setTitle(title)
                .setSubtitle(sessionPrefix)
                .setEnabled(isChat)
                .setExclude(excludeTypes)
                .setInclude(includeTypes);
        delegates.add(voiceNoticeDelegate);

        BaseMessageDelegate voiceInviteDelegate = new VoiceInviteDelegate()
                .setRenderer(messageListener)
                .setGroupAdapter(provider)
                .setTitle(title)
                .setSubtitle(sessionPrefix)
                .setEnabled(isChat)
                .setExclude(excludeTypes)
                .setInclude(includeTypes);
        delegates.add(voiceInviteDelegate);

        BaseMessageDelegate gameInviteDelegate = new GameInviteAdapterDelegate()
                .setRenderer(messageListener)
                .setGroupAdapter(provider)
                .setTitle(title)
                .setSubtitle(sessionPrefix)
                .setEnabled(isChat)
                .setExclude(excludeTypes)
                .setInclude(includeTypes);
        delegates.add(gameInviteDelegate);

        BaseMessageDelegate noticeDelegate = new NoticeDelegate()
                .setRenderer(messageListener)
                .setGroupAdapter(provider)
                .setTitle(title)
                .setSubtitle(sessionPrefix)
                .setEnabled(isChat)
                .setExclude(excludeTypes)
                .setInclude(includeTypes);
        delegates.add(noticeDelegate);

        BaseMessageDelegate anchorVoiceNoticeDelegate = new AnchorVoiceNoticeDelegate()
                .setRenderer(messageListener)
                .setGroupAdapter(provider)
                .setTitle(title)
                .setSubtitle(sessionPrefix)
                .setEnabled(isChat)
                .setExclude(excludeTypes)
                .setInclude(includeTypes);
        delegates.add(anchorVoiceNoticeDelegate);

        bubbleDelegate = new VoiceHiDelegate();
        bubbleDelegate.setRenderer(messageListener);
        bubbleDelegate.setGroupAdapter(provider);
        bubbleDelegate.setTitle(title);
        bubbleDelegate.setSubtitle(sessionPrefix);
        bubbleDelegate.setEnabled(isChat).setExclude(excludeTypes).setInclude(includeTypes);
        if (voicePlayer == null) {
            voicePlayer = new VoicePlayer();
        }
        // The tag is set on the shared instance, which audioDelegate already holds, so it applies
        // to playback through either delegate.
        voicePlayer.setGioTag("chat");
        bubbleDelegate.setPlayControl(voicePlayer);
        delegates.add(bubbleDelegate);

        ProfileMessageDelegate profileMessageDelegate = new ProfileMessageDelegate();
        profileMessageDelegate.setRenderer(messageListener)
                .setGroupAdapter(provider)
                .setTitle(title)
                .setSubtitle(sessionPrefix)
                .setEnabled(isChat).setExclude(excludeTypes).setInclude(includeTypes);
        // The profile card plays through the same shared player as the other audio rows.
        profileMessageDelegate.setVoicePlayControl(voicePlayer);
        delegates.add(profileMessageDelegate);

        resonanceDelegate = new ResonanceCardAdapterDelegate();
        resonanceDelegate.setRenderer(messageListener)
                .setGroupAdapter(provider)
                .setTitle(title)
                .setSubtitle(sessionPrefix)
                .setEnabled(isChat).setExclude(excludeTypes).setInclude(includeTypes);
        resonanceDelegate.setVoicePlayControl(voicePlayer);
        delegates.add(resonanceDelegate);

        FeedShareDelegate2 feedShareDelegate2;
        // When the Context is an Activity it is passed to the share delegate; otherwise the
        // no-argument constructor is used. The two share delegates that follow make the same
        // choice.
        if (activity instanceof Activity) {
            feedShareDelegate2 = new FeedShareDelegate2((Activity) activity);
        } else {
            feedShareDelegate2 = new FeedShareDelegate2();
        }
        feedShareDelegate2.setRenderer(messageListener)
                .setGroupAdapter(provider)
                .setTitle(title)
                .setSubtitle(sessionPrefix)
                .setEnabled(isChat).setExclude(excludeTypes).setInclude(includeTypes);
        delegates.add(feedShareDelegate2);

        ShareFeedDelegate shareFeedDelegate;
        if (activity instanceof Activity) {
            shareFeedDelegate = new ShareFeedDelegate((Activity) activity);
        } else {
            shareFeedDelegate = new ShareFeedDelegate();
        }
        shareFeedDelegate.setRenderer(messageListener)
                .setGroupAdapter(provider)
                .setTitle(title)
                .setSubtitle(sessionPrefix)
                .setEnabled(isChat).setExclude(excludeTypes).setInclude(includeTypes);
        delegates.add(shareFeedDelegate);

        FeedShareMessageDelegate feedShareMessageDelegate;
        if (activity instanceof Activity) {
            feedShareMessageDelegate = new FeedShareMessageDelegate((Activity) activity);
        } else {
            feedShareMessageDelegate = new FeedShareMessageDelegate();
        }
        feedShareMessageDelegate.setRenderer(messageListener)
                .setGroupAdapter(provider)
                .setTitle(title)
                .setSubtitle(sessionPrefix)
                .setEnabled(isChat).setExclude(excludeTypes).setInclude(includeTypes);
        delegates.add(feedShareMessageDelegate);

        FeedShareDelegate feedShareDelegate = new FeedShareDelegate();
        feedShareDelegate.setRenderer(messageListener)
                .setGroupAdapter(provider)
                .setTitle(title)
                .setSubtitle(sessionPrefix)
                .setEnabled(isChat).setExclude(excludeTypes).setInclude(includeTypes);
        delegates.add(feedShareDelegate);

        ShareUserCardDelegate shareUserCardDelegate = new ShareUserCardDelegate();
        shareUserCardDelegate.setRenderer(messageListener)
                .setGroupAdapter(provider)
                .setTitle(title)
                .setSubtitle(sessionPrefix)
                .setEnabled(isChat).setExclude(excludeTypes).setInclude(includeTypes);
        delegates.add(shareUserCardDelegate);

        systemDelegate = new GiftCardDelegate();
        systemDelegate.setRenderer(messageListener)
                .setGroupAdapter(provider)
                .setTitle(title)
                .setSubtitle(sessionPrefix)
                .setEnabled(isChat).setExclude(excludeTypes).setInclude(includeTypes);
        delegates.add(systemDelegate);

        GiftNotifyCardDelegate giftNotifyCardDelegate = new GiftNotifyCardDelegate();
        giftNotifyCardDelegate.setRenderer(messageListener)
                .setGroupAdapter(provider)
                .setTitle(title)
                .setSubtitle(sessionPrefix)
                .setEnabled(isChat).setExclude(excludeTypes).setInclude(includeTypes);
        delegates.add(giftNotifyCardDelegate);

        BaseMessageDelegate hiTextDelegate = new HiTextDelegate()
                .setRenderer(messageListener)
                .setGroupAdapter(provider)
                .setTitle(title)
                .setSubtitle(sessionPrefix)
                .setEnabled(isChat)
                .setExclude(excludeTypes)
                .setInclude(includeTypes);
        delegates.add(hiTextDelegate);
        BaseMessageDelegate imBaseMessageDelegate = new ImBaseMessageDelegate()
                .setRenderer(messageListener)
                .setGroupAdapter(provider)
                .setTitle(title)
                .setSubtitle(sessionPrefix)
                .setEnabled(isChat)
                .setExclude(excludeTypes)
                .setInclude(includeTypes);
        delegates.add(imBaseMessageDelegate);
        BaseMessageDelegate imTextMessageDelegate = new ImTextMessageDelegate()
                .setRenderer(messageListener)
                .setGroupAdapter(provider)
                .setTitle(title)
                .setSubtitle(sessionPrefix)
                .setEnabled(isChat)
                .setExclude(excludeTypes)
                .setInclude(includeTypes);
        delegates.add(imTextMessageDelegate);
        // The second TextMessageDelegate is not registered under any view type; it is set as the
        // fallback below, so rows whose view type no registered delegate claims are drawn as text.
        BaseMessageDelegate textMessageDelegate = new TextMessageDelegate(this.context, isSelf);
        textMessageDelegate.setRenderer(messageListener)
                .setGroupAdapter(provider)
                .setTitle(title)
                .setSubtitle(sessionPrefix)
                .setEnabled(isChat).setExclude(excludeTypes).setInclude(includeTypes);
        delegates.add(textMessageDelegate);

        BaseMessageDelegate qaMessageDelegate = new QaMessageDelegate().setRenderer(messageListener)
                .setGroupAdapter(provider)
                .setTitle(title)
                .setSubtitle(sessionPrefix)
                .setEnabled(isChat).setExclude(excludeTypes).setInclude(includeTypes);
        delegates.add(qaMessageDelegate);

        BaseMessageDelegate chatFeedMsgDelegate = new ChatFeedMsgDelegate()
                .setRenderer(messageListener)
                .setGroupAdapter(provider)
                .setTitle(title)
                .setSubtitle(sessionPrefix)
                .setEnabled(isChat).setExclude(excludeTypes).setInclude(includeTypes);
        delegates.add(chatFeedMsgDelegate);
        // Given the shared player so voice records play through the same instance as the other
        // audio rows.
        recordDelegate = new ChatVoiceMsgDelegate();
        recordDelegate.setVoicePlayer(voicePlayer);
        recordDelegate.setRenderer(messageListener).setGroupAdapter(provider)
                .setTitle(title)
                .setSubtitle(sessionPrefix)
                .setEnabled(isChat).setExclude(excludeTypes).setInclude(includeTypes);
        delegates.add(recordDelegate);

        BaseMessageDelegate paiPaiMessageDelegate = new PaiPaiMessageDelegate()
                .setRenderer(messageListener)
                .setGroupAdapter(provider)
                .setTitle(title)
                .setSubtitle(sessionPrefix)
                .setEnabled(isChat).setExclude(excludeTypes).setInclude(includeTypes);
        delegates.add(paiPaiMessageDelegate);

        BaseMessageDelegate paiPaiMessageDelegate2 = new PaiPaiMessageDelegate2()
                .setRenderer(messageListener)
                .setGroupAdapter(provider)
                .setTitle(title)
                .setSubtitle(sessionPrefix)
                .setEnabled(isChat).setExclude(excludeTypes).setInclude(includeTypes);
        delegates.add(paiPaiMessageDelegate2);

        BaseMessageDelegate voiceMessageDelegate = new VoiceMessageDelegate()
                .setRenderer(messageListener)
                .setGroupAdapter(provider).setTitle(title)
                .setSubtitle(sessionPrefix)
                .setEnabled(isChat).setExclude(excludeTypes).setInclude(includeTypes);
        delegates.add(voiceMessageDelegate);

        BaseMessageDelegate chatGuideFeedDelegate = new ChatGuideFeedDelegate()
                .setRenderer(messageListener)
                .setGroupAdapter(provider)
                .setTitle(title)
                .setSubtitle(sessionPrefix)
                .setEnabled(isChat).setExclude(excludeTypes).setInclude(includeTypes);
        delegates.add(chatGuideFeedDelegate);

        BaseMessageDelegate questionGuideDelegate = new QuestionGuideDelegate()
                .setRenderer(messageListener)
                .setGroupAdapter(provider)
                .setTitle(title)
                .setSubtitle(sessionPrefix)
                .setEnabled(isChat).setExclude(excludeTypes).setInclude(includeTypes);
        delegates.add(questionGuideDelegate);

        BaseMessageDelegate interestTopicQuestionDelegate = new InterestTopicQuestionDelegate()
                .setRenderer(messageListener)
                .setGroupAdapter(provider)
                .setTitle(title)
                .setSubtitle(sessionPrefix)
                .setEnabled(isChat).setExclude(excludeTypes).setInclude(includeTypes);
        delegates.add(interestTopicQuestionDelegate);

        BaseMessageDelegate interestTopicQuestionCommentDelegate = new InterestTopicQuestionCommentDelegate()
                .setRenderer(messageListener)
                .setGroupAdapter(provider)
                .setTitle(title)
                .setSubtitle(sessionPrefix)
                .setEnabled(isChat).setExclude(excludeTypes).setInclude(includeTypes);
        delegates.add(interestTopicQuestionCommentDelegate);

        // Held in a field because it takes the shared player through setAudioPlayManager and
        // detachVoicePlayer clears it again.
        relationDelegate = new FeedGuideDelegate();
        relationDelegate
                .setRenderer(messageListener)
                .setGroupAdapter(provider)
                .setTitle(title)
                .setSubtitle(sessionPrefix)
                .setEnabled(isChat).setExclude(excludeTypes).setInclude(includeTypes);
        relationDelegate.setAudioPlayManager(voicePlayer);
        delegates.add(relationDelegate);

        BaseMessageDelegate commonPicNoticeDelegate = new CommonPicNoticeDelegate()
                .setRenderer(messageListener)
                .setGroupAdapter(provider)
                .setTitle(title)
                .setSubtitle(sessionPrefix)
                .setEnabled(isChat).setExclude(excludeTypes).setInclude(includeTypes);
        delegates.add(commonPicNoticeDelegate);

        BaseMessageDelegate inviteJoinGroupDelegate = new InviteJoinGroupDelegate()
                .setRenderer(messageListener)
                .setGroupAdapter(provider)
                .setTitle(title)
                .setSubtitle(sessionPrefix)
                .setEnabled(isChat).setExclude(excludeTypes).setInclude(includeTypes);
        delegates.add(inviteJoinGroupDelegate);

        BaseMessageDelegate relationApplyChatDelegate = new RelationApplyChatDelegate()
                .setRenderer(messageListener)
                .setGroupAdapter(provider)
                .setTitle(title)
                .setSubtitle(sessionPrefix)
                .setEnabled(isChat).setExclude(excludeTypes).setInclude(includeTypes);
        delegates.add(relationApplyChatDelegate);

        BaseMessageDelegate imSystemDelegate = new ImSystemDelegate()
                .setRenderer(messageListener)
                .setGroupAdapter(provider)
                .setTitle(title)
                .setSubtitle(sessionPrefix)
                .setEnabled(isChat).setExclude(excludeTypes).setInclude(includeTypes);
        delegates.add(imSystemDelegate);

        BaseMessageDelegate relationRemoveDelegate = new RelationRemoveDelegate()
                .setRenderer(messageListener)
                .setGroupAdapter(provider).setTitle(title).setSubtitle(sessionPrefix)
                .setEnabled(isChat).setExclude(excludeTypes).setInclude(includeTypes);
        delegates.add(relationRemoveDelegate);

        BaseMessageDelegate auctionRelationDeleteFriendDelegate = new AuctionRelationDeleteFriendDelegate()
                .setRenderer(messageListener)
                .setGroupAdapter(provider).setTitle(title).setSubtitle(sessionPrefix)
                .setEnabled(isChat).setExclude(excludeTypes).setInclude(includeTypes);
        delegates.add(auctionRelationDeleteFriendDelegate);

        BaseMessageDelegate replyMessageDelegate = new ReplyMessageDelegate()
                .setRenderer(messageListener)
                .setGroupAdapter(provider)
                .setTitle(title)
                .setSubtitle(sessionPrefix)
                .setEnabled(isChat).setExclude(excludeTypes).setInclude(includeTypes);
        delegates.add(replyMessageDelegate);

        BaseMessageDelegate firstRechargeGiftDelegate = new FirstRechargeGiftDelegate()
                .setRenderer(messageListener)
                .setGroupAdapter(provider)
                .setTitle(title)
                .setSubtitle(sessionPrefix)
                .setEnabled(isChat).setExclude(excludeTypes).setInclude(includeTypes);
        delegates.add(firstRechargeGiftDelegate);

        BaseMessageDelegate sweetConfessionTimeRankDelegate = new SweetConfessionTimeRankDelegate()
                .setRenderer(messageListener)
                .setGroupAdapter(provider)
                .setTitle(title)
                .setSubtitle(sessionPrefix)
                .setEnabled(isChat).setExclude(excludeTypes).setInclude(includeTypes);
        delegates.add(sweetConfessionTimeRankDelegate);

        BaseMessageDelegate matchMessageDelegate = new MatchMessageDelegate()
                .setRenderer(messageListener)
                .setGroupAdapter(provider)
                .setTitle(title)
                .setSubtitle(sessionPrefix)
                .setEnabled(isChat).setExclude(excludeTypes).setInclude(includeTypes);
        delegates.add(matchMessageDelegate);

        BaseMessageDelegate voiceNoticeDelegate2 = new VoiceNoticeDelegate2()
                .setRenderer(messageListener)
                .setGroupAdapter(provider)
                .setTitle(title)
                .setSubtitle(sessionPrefix)
                .setEnabled(isChat)
                .setExclude(excludeTypes)
                .setInclude(includeTypes);
        delegates.add(voiceNoticeDelegate2);

        BaseMessageDelegate inviteWelcomeNewDelegate2 = new InviteWelcomeNewDelegate2()
                .setRenderer(messageListener)
                .setGroupAdapter(provider)
                .setTitle(title)
                .setSubtitle(sessionPrefix)
                .setEnabled(isChat)
                .setExclude(excludeTypes)
                .setInclude(includeTypes);
        delegates.add(inviteWelcomeNewDelegate2);

        BaseMessageDelegate inviteWelcomeNewDelegate = new InviteWelcomeNewDelegate()
                .setRenderer(messageListener)
                .setGroupAdapter(provider)
                .setTitle(title)
                .setSubtitle(sessionPrefix)
                .setEnabled(isChat)
                .setExclude(excludeTypes)
                .setInclude(includeTypes);
        delegates.add(inviteWelcomeNewDelegate);

        BaseMessageDelegate intimacySkinUnlockDelegate = new IntimacySkinUnlockDelegate()
                .setRenderer(messageListener)
                .setGroupAdapter(provider)
                .setTitle(title)
                .setSubtitle(sessionPrefix)
                .setEnabled(isChat)
                .setExclude(excludeTypes)
                .setInclude(includeTypes);
        delegates.add(intimacySkinUnlockDelegate);

        BaseMessageDelegate groupInviteJoinDelegate = new GroupInviteJoinDelegate()
                .setRenderer(messageListener)
                .setGroupAdapter(provider)
                .setTitle(title)
                .setSubtitle(sessionPrefix)
                .setEnabled(isChat)
                .setExclude(excludeTypes)
                .setInclude(includeTypes);
        delegates.add(groupInviteJoinDelegate);

        BaseMessageDelegate groupAssistantTextDelegate = new GroupAssistantTextDelegate()
                .setRenderer(messageListener)
                .setGroupAdapter(provider)
                .setTitle(title)
                .setSubtitle(sessionPrefix)
                .setEnabled(isChat)
                .setExclude(excludeTypes)
                .setInclude(includeTypes);
        delegates.add(groupAssistantTextDelegate);

        BaseMessageDelegate groupNoticeDelegate = new GroupNoticeDelegate()
                .setRenderer(messageListener)
                .setGroupAdapter(provider)
                .setTitle(title)
                .setSubtitle(sessionPrefix)
                .setEnabled(isChat)
                .setExclude(excludeTypes)
                .setInclude(includeTypes);
        delegates.add(groupNoticeDelegate);

        BaseMessageDelegate joinNoticeDelegate = new JoinNoticeDelegate()
                .setRenderer(messageListener)
                .setGroupAdapter(provider)
                .setTitle(title)
                .setSubtitle(sessionPrefix)
                .setEnabled(isChat)
                .setExclude(excludeTypes)
                .setInclude(includeTypes);
        delegates.add(joinNoticeDelegate);

        // TextMessageDelegate2 is kept in a field for updateMemberInfo and gets the report flag
        // through setReportMode.
        profileDelegate = new TextMessageDelegate2();
        profileDelegate.setRenderer(messageListener).setGroupAdapter(provider)
                .setTitle(title)
                .setSubtitle(sessionPrefix)
                .setEnabled(isChat).setExclude(excludeTypes).setInclude(includeTypes);
        profileDelegate.setReportMode(isReport);
        delegates.add(profileDelegate);

        // Kept in a field only so updateMemberInfo can hand it the status map.
        memberDelegate = new CallTypeDelegate();
        memberDelegate.setRenderer(messageListener).setGroupAdapter(provider)
                .setTitle(title)
                .setSubtitle(sessionPrefix)
                .setEnabled(isChat).setExclude(excludeTypes).setInclude(includeTypes);
        delegates.add(memberDelegate);

        // Built with the context and isSelf like the text delegates, then given the report flag
        // here and, later, the status map.
        groupNoticeDelegate2 = new GroupNoticeDelegate2(this.context, isSelf);
        groupNoticeDelegate2.setRenderer(messageListener).setGroupAdapter(provider)
                .setTitle(title)
                .setSubtitle(sessionPrefix)
                .setEnabled(isChat).setExclude(excludeTypes).setInclude(includeTypes);
        groupNoticeDelegate2.setReportMode(isReport);
        delegates.add(groupNoticeDelegate2);

        BaseMessageDelegate messageInviteWelcomeGiftDelegate = new MessageInviteWelcomeGiftDelegate()
                .setRenderer(messageListener)
                .setGroupAdapter(provider)
                .setTitle(title)
                .setSubtitle(sessionPrefix)
                .setEnabled(isChat)
                .setExclude(excludeTypes)
                .setInclude(includeTypes);
        delegates.add(messageInviteWelcomeGiftDelegate);

        BaseMessageDelegate auctionRelationContinueTimeDelegate = new AuctionRelationContinueTimeDelegate()
                .setRenderer(messageListener)
                .setGroupAdapter(provider).setTitle(title).setSubtitle(sessionPrefix)
                .setEnabled(isChat).setExclude(excludeTypes).setInclude(includeTypes);
        delegates.add(auctionRelationContinueTimeDelegate);

        BaseMessageDelegate auctionRelationDeleteFriendPlaceholderDelegate = new AuctionRelationDeleteFriendPlaceholderDelegate()
                .setRenderer(messageListener)
                .setGroupAdapter(provider).setTitle(title).setSubtitle(sessionPrefix)
                .setEnabled(isChat).setExclude(excludeTypes).setInclude(includeTypes);
        delegates.add(auctionRelationDeleteFriendPlaceholderDelegate);

        BaseMessageDelegate recommendFreeGiftDelegate = new RecommendFreeGiftDelegate()
                .setRenderer(messageListener)
                .setGroupAdapter(provider).setTitle(title).setSubtitle(sessionPrefix)
                .setEnabled(isChat).setExclude(excludeTypes).setInclude(includeTypes);
        delegates.add(recommendFreeGiftDelegate);

        BaseMessageDelegate freeGiftMessageDelegate = new FreeGiftMessageDelegate()
                .setRenderer(messageListener)
                .setGroupAdapter(provider).setTitle(title).setSubtitle(sessionPrefix)
                .setEnabled(isChat).setExclude(excludeTypes).setInclude(includeTypes);
        delegates.add(freeGiftMessageDelegate);

        BaseMessageDelegate secretMessageDelegate = new SecretMessageDelegate()
                .setRenderer(messageListener)
                .setGroupAdapter(provider).setTitle(title).setSubtitle(sessionPrefix)
                .setEnabled(isChat).setExclude(excludeTypes).setInclude(includeTypes);
        delegates.add(secretMessageDelegate);

        BaseMessageDelegate emotionEffectImageDelegate = new EmotionEffectImageDelegate()
                .setRenderer(messageListener)
                .setGroupAdapter(provider).setTitle(title).setSubtitle(sessionPrefix)
                .setEnabled(isChat).setExclude(excludeTypes).setInclude(includeTypes);
        delegates.add(emotionEffectImageDelegate);

        BaseMessageDelegate bestPartnerRecordDelegate = new BestPartnerRecordDelegate()
                .setRenderer(messageListener)
                .setGroupAdapter(provider).setTitle(title).setSubtitle(sessionPrefix)
                .setEnabled(isChat).setExclude(excludeTypes).setInclude(includeTypes);
        delegates.add(bestPartnerRecordDelegate);

        BaseMessageDelegate newChallengeDelegate = new NewChallengeDelegate()
                .setRenderer(messageListener)
                .setGroupAdapter(provider).setTitle(title).setSubtitle(sessionPrefix)
                .setEnabled(isChat).setExclude(excludeTypes).setInclude(includeTypes);
        delegates.add(newChallengeDelegate);

        BaseMessageDelegate zodiacPushDelegate = new ZodiacPushDelegate()
                .setRenderer(messageListener)
                .setGroupAdapter(provider).setTitle(title).setSubtitle(sessionPrefix)
                .setEnabled(isChat).setExclude(excludeTypes).setInclude(includeTypes);
        delegates.add(zodiacPushDelegate);

        BaseMessageDelegate photoExchangeDelegate = new PhotoExchangeDelegate()
                .setRenderer(messageListener)
                .setGroupAdapter(provider).setTitle(title).setSubtitle(sessionPrefix)
                .setEnabled(isChat).setExclude(excludeTypes).setInclude(includeTypes);
        delegates.add(photoExchangeDelegate);

        BaseMessageDelegate recallMessageDelegate = new RecallMessageDelegate()
                .setRenderer(messageListener)
                .setGroupAdapter(provider).setTitle(title).setSubtitle(sessionPrefix)
                .setEnabled(isChat).setExclude(excludeTypes).setInclude(includeTypes);
        delegates.add(recallMessageDelegate);

        ChatEffectTypeDelegate chatEffectTypeDelegate = new ChatEffectTypeDelegate();
        chatEffectTypeDelegate.setRenderer(messageListener).setGroupAdapter(provider)
                .setTitle(title).setSubtitle(sessionPrefix).setEnabled(isChat).setExclude(excludeTypes)
                .setInclude(includeTypes);
        // delegates now holds every delegate built above in creation order; the registration below
        // uses its own order and view types, so adding a delegate means adding it in both places.
        delegates.add(chatEffectTypeDelegate);

        // register each delegate for its view type; plain text is the fallback
        delegatesManager.addDelegate(1, headerDelegate)
                .addDelegate(2, emptyDelegate)
                .addDelegate(3, audioDelegate)
                .addDelegate(4, inviteDelegate2)
                .addDelegate(109, inviteDelegate)
                .addDelegate(6, anchorVoiceNoticeDelegate)
                .addDelegate(7, noticeDelegate)
                .addDelegate(8, bubbleDelegate)
                .addDelegate(9, hiTextDelegate)
                .addDelegate(10, imTextMessageDelegate)
                .addDelegate(11, imageDelegate)
                .addDelegate(13, profileMessageDelegate)
                .addDelegate(14, imBaseMessageDelegate)
                .addDelegate(15, voiceInviteDelegate)
                .addDelegate(16, voiceNoticeDelegate)
                .addDelegate(226, gameInviteDelegate)
                .addDelegate(17, qaMessageDelegate)
                .addDelegate(20, chatFeedMsgDelegate)
                .addDelegate(21, recordDelegate)
                .addDelegate(22, giftNotifyCardDelegate)
                .addDelegate(24, feedShareDelegate2)
                .addDelegate(97, shareFeedDelegate)
                .addDelegate(25, shareUserCardDelegate)
                .addDelegate(26, feedShareMessageDelegate)
                .addDelegate(27, paiPaiMessageDelegate)
                .addDelegate(28, voiceMessageDelegate)
                .addDelegate(29, chatGuideFeedDelegate)
                .addDelegate(30, questionGuideDelegate)
                .addDelegate(31, interestTopicQuestionDelegate)
                .addDelegate(32, interestTopicQuestionCommentDelegate)
                .addDelegate(33, relationDelegate)
                .addDelegate(34, paiPaiMessageDelegate2)
                .addDelegate(35, inviteJoinGroupDelegate)
                .addDelegate(36, auctionRelationDeleteFriendDelegate)
                .addDelegate(37, relationApplyChatDelegate)
                .addDelegate(81, imSystemDelegate)
                .addDelegate(38, relationRemoveDelegate)
                .addDelegate(304, resonanceDelegate)
                .addDelegate(306, commonPicNoticeDelegate)
                .addDelegate(601, systemDelegate)
                .addDelegate(44, replyMessageDelegate)
                .addDelegate(45, inviteDelegate3)
                .addDelegate(46, firstRechargeGiftDelegate)
                .addDelegate(53, sweetConfessionTimeRankDelegate)
                .addDelegate(54, matchMessageDelegate)
                .addDelegate(60, voiceNoticeDelegate2)
                .addDelegate(61, inviteWelcomeNewDelegate2)
                .addDelegate(62, inviteWelcomeNewDelegate)
                .addDelegate(65, intimacySkinUnlockDelegate)
                .addDelegate(68, groupInviteJoinDelegate)
                .addDelegate(66, groupAssistantTextDelegate)
                .addDelegate(67, groupNoticeDelegate)
                .addDelegate(69, joinNoticeDelegate)
                .addDelegate(72, profileDelegate)
                .addDelegate(73, memberDelegate)
                .addDelegate(77, groupNoticeDelegate2)
                .addDelegate(85, messageInviteWelcomeGiftDelegate)
                .addDelegate(87, auctionRelationContinueTimeDelegate)
                .addDelegate(88, auctionRelationDeleteFriendPlaceholderDelegate)
                .addDelegate(603, recommendFreeGiftDelegate)
                .addDelegate(604, freeGiftMessageDelegate)
                .addDelegate(89, bestPartnerRecordDelegate)
                .addDelegate(90, newChallengeDelegate)
                .addDelegate(91, zodiacPushDelegate)
                .addDelegate(92, secretMessageDelegate)
                .addDelegate(93, photoExchangeDelegate)
                .addDelegate(94, chatEffectTypeDelegate)
                .addDelegate(96, emotionEffectImageDelegate)
                .addDelegate(98, feedShareDelegate)
                .addDelegate(608, recallMessageDelegate)
                .setFallbackDelegate(textMessageDelegate);
    }

    public void setChatTitle(String title) {
        this.chatTitle = title;
    }

    /** The other side of a one-to-one chat (or the group id). */
    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public String getToUserId() {
        return toUserId;
    }

    /**
     * The visible range of the chat changed (RangeUpdateEvent): kept, and the rows are bound again.
     */
    public void updateRange(String range) {
        this.range = range;
        notifyDataSetChanged();
    }

    public String getChatTitle() {
        return chatTitle;
    }

    /**
     * Takes the shared VoicePlayer back before destroying it: the bubble, audio, record, relation
     * and resonance delegates are set to null first, then the player is stopped, released and the
     * field cleared, so getVoicePlayer returns null afterwards. Only release calls it.
     */
    private void detachVoicePlayer() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33209, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (this.bubbleDelegate != null) {
            this.bubbleDelegate.setPlayControl(null);
        }
        if (audioDelegate != null) {
            audioDelegate.setAudioPlayManager(null);
        }
        if (recordDelegate != null) {
            recordDelegate.setVoicePlayer(null);
        }
        if (relationDelegate != null) {
            relationDelegate.setAudioPlayManager(null);
        }
        if (resonanceDelegate != null) {
            resonanceDelegate.setVoicePlayControl(null);
        }
        // stop runs before release so playback has ended before the player's resources go.
        if (this.voicePlayer != null) {
            this.voicePlayer.stop();
            this.voicePlayer.release();
            this.voicePlayer = null;
        }
    }

    public VoicePlayer getVoicePlayer() {
        return voicePlayer;
    }

    /**
     * Stops the shared VoicePlayer used by the delegates; VoiceMessagePlayer, which playAudio and
     * release use, is not touched here.
     */
    public void pauseVoicePlayer() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33210, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (voicePlayer != null) {
            voicePlayer.stop();
        }
    }

    public void setExtraText(String text) {
        extraText = text;
    }

    public void setLoadListener(LoadStateListener listener) {
        loadListener = listener;
    }

    public void setActionListener(MessageActionListener listener) {
        actionListener = listener;
    }

    /**
     * Where the chat was opened from; the group mini card is shown with it.
     */
    public void setSource(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }

    /**
     * The IM connection mode of the chat: 3 while connected, 0 otherwise.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * A new message of the open group replaces its row when the list holds it.
     */
    public void updateGroupMessage(Object message) {
        if (message instanceof VchatMessage) {
            updateMessage((VchatMessage) message);
        }
    }

    public void setItemEventListener(ItemEventListener listener) {
        this.itemEventListener = listener;
    }

    public void setItemBindListener(ItemBindListener listener) {
        this.itemBindListener = listener;
    }

    public void setReportListener(ReportSelectionListener listener) {
        reportListener = listener;
    }

    /**
     * When there is no more history, the oldest loaded row is forced to show its send time; unlike
     * showFirstSendTime no notify follows, so the flag shows on that row's next bind. Passing true
     * only stores the flag.
     */
    public void setHasMore(boolean hasMore) {
        // The boolean goes to the proxy as a Byte of 1 or 0, matching the Boolean.TYPE entry in
        // the type array.
        if (PatchProxy.proxy(new Object[]{new Byte(hasMore ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 33211, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        this.hasMore = hasMore;
        if (!hasMore && getItems() != null && !getItems().isEmpty()) {
            VchatUIMessage messageAt = ChatMessageHelper.INSTANCE.getMessageAt(0, getItems());
            if (messageAt != null)
                messageAt.isShowSendTime = true;
        }
    }

    /**
     * Both bind overloads run the delegate's bind first and then notifyLoadState, so binding
     * position 0, the oldest row, is what requests the next page of history.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (PatchProxy.proxy(new Object[]{holder, new Integer(position)}, this, changeQuickRedirect, false, 33212, new Class[]{RecyclerView.ViewHolder.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        super.onBindViewHolder(holder, position);
        notifyLoadState(position);
    }

    /**
     * The payload overload reports load state just like the full bind, so a partial rebind of row
     * 0 can also start a history load.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                int position, List model) {
        if (PatchProxy.proxy(new Object[]{holder, new Integer(position), model}, this, changeQuickRedirect, false, 33213, new Class[]{RecyclerView.ViewHolder.class, Integer.TYPE, List.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onBindViewHolder(holder, position, model);
        notifyLoadState(position);
    }


    /**
     * Puts an older page in front of the current rows. Example: 3 older messages and 20 rows: pos
     * is 3, the new list holds 23 rows with the former first row at index 3, markSendTimeFrom gets
     * index 2, and rows 0 to 2 are reported as inserted.
     */
    private void appendMessages(List<VchatMessage> items, RecyclerView view) {
        if (PatchProxy.proxy(new Object[]{items, view}, this, changeQuickRedirect, false, 33214, new Class[]{List.class, RecyclerView.class}, Void.TYPE).isSupported) {
            return;
        }
        LinkedList<VchatUIMessage> uiMessages = VchatUIMessage.convert(items);
        // Older messages enter messageIdMap too, so markMessagesRead and addMessage's duplicate
        // check cover them.
        if (!uiMessages.isEmpty()) {
            for (VchatUIMessage message : uiMessages) {
                VchatMessage v = message.getMessage();
                if (TextUtils.isEmpty(v.getMessageID())) {
                    continue;
                }
                messageIdMap.put(message.getMessage().getMessageID(), message);
            }
        }

        // Count taken before merging: it is the number of inserted rows and, minus one, the index
        // of the last new row.
        int pos = uiMessages.size();
        // The older messages come first and the current rows follow in a new list rather than by
        // inserting into the old one; setItems then swaps the list reference.
        uiMessages.addAll(getItems());

        setItems(uiMessages);

        // Run over the merged list, so an older row at status 0 or 5 below a row already at status
        // 11 is updated as well.
        markReadStatus();
        TimeDividerUtil.markSendTimeFrom(getItems(), pos - 1);
        notifyItemRangeInserted(0, pos);
        // The next history load is allowed only from this point.
        loadingPre = false;
        if (view != null) {
            // Index 10 is fixed: with a full page of 10 prepended rows it is the row that was
            // first before the load; with fewer rows it lands further into the list.
            // loadPreviousPage passes no RecyclerView, so this scroll only happens for callers
            // that pass one.
            view.smoothScrollToPosition(10);
            VLog.info("TestRvScrollTo", "smoothScrollToPosition 10");
        }
    }

    /**
     * Walks from the newest row to the oldest; once it has passed a row with status 11 or a
     * message addressed to the current user, every older row with status 5 or 0 is set to 11 and
     * rebound. Example, oldest first: statuses [0, 5, 11, 0] with no row addressed to the current
     * user become [11, 11, 11, 0]; the newest row lies above the first 11 and stays.
     */
    private void markReadStatus() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33215, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Any exception, for example from a row whose receiver id is null, ends the walk silently;
        // rows changed before it keep their new status.
        try {
            List<VchatUIMessage> list = getItems();
            Boolean isSelfLateComment = false;
            for (int i = list.size() - 1; i >= 0; i--) {
                if (isSelfLateComment && (list.get(i).getMessage().getMessageStatusType() == 5
                        || list.get(i).getMessage().getMessageStatusType() == 0)) {
                    list.get(i).getMessage().setMessageStatusType(11);
                    // The map entry is normally the same wrapper as the list entry; it can differ
                    // after updateSendState maps an id to the wrapper it was given, and then the
                    // message in the mapped wrapper is set as well.
                    if (messageIdMap.get(list.get(i).getMessage().getMessageID()) != null && messageIdMap.get(list.get(i).getMessage().getMessageID()).getMessage() != null)
                        messageIdMap.get(list.get(i).getMessage().getMessageID()).getMessage().setMessageStatusType(11);
                    notifyItemChanged(i);
                }
                // The flag is set after the row's own check, so the row that trips it is not
                // changed by this pass; only rows older than it are.
                if (list.get(i).getMessage().getMessageStatusType() == 11
                        || list.get(i).getMessage().getToUserId().equals(AccountHelper.getCurrentUserId())) {
                    isSelfLateComment = true;
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Appends one new message at the end. Returns null for a null message, a missing list or an id
     * already in messageIdMap, and otherwise the new wrapper. A message with an empty or null id
     * is never treated as a duplicate, because such ids are never put in the map.
     */
    public VchatUIMessage addMessage(VchatMessage message) {
        // For methods with a result, the proxy's result is returned in place of the body's when
        // the call is supported.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 33216, new Class[]{VchatMessage.class}, VchatUIMessage.class);
        if (proxy.isSupported) {
            return (VchatUIMessage) proxy.result;
        }
        VchatUIMessage uiMessage = null;
        try {
            if (getItems() == null || message == null) {
                return uiMessage;
            }
            VchatUIMessage uiMessageExist = messageIdMap.get(message.getMessageID());
            if (uiMessageExist != null) {
                VLog.info("MOMOIMIO", "重复消息：" + message.getMessageID() + " " + message.getRealText());
                return null;
            }
            uiMessage = VchatUIMessage.convert(message);
            getItems().add(uiMessage);

            if (!TextUtils.isEmpty(uiMessage.getMessage().getMessageID())) {
                messageIdMap.put(uiMessage.getMessage().getMessageID(), uiMessage);
            }

            TimeDividerUtil.markSendTime(getItems(), uiMessage);
            // After the append the new row is the last one, so its index is getItemCount() - 1.
            notifyItemInserted(getItemCount() - 1);
            // The read state is sent only while a ChatActivity is alive, only once AccountHelper
            // reports its personal data initialized, and only for messages addressed to the
            // current account, keyed by the message's target id and message id.
            if (context != null && context instanceof ChatActivity && !((ChatActivity) context).isDestroyed() && !((ChatActivity) context).isFinishing()) {
                if (AccountHelper.isPersonalFillInitialized() && AccountHelper.getCurrentUserId().equals(message.getToUserId())) {
                    VchatMessageCache.getInstance().updateReceive2ReadStateAction(message.getTargetId(), message.getMessageID());
                }
            }
            if (actionListener != null) {
                actionListener.onMessageAdded(message);
            }

            // Runs after the append: a new message addressed to the current user sets the walk's
            // flag at once, so every older row still at status 0 or 5 becomes 11.
            markReadStatus();
        } catch (Exception e) {
            VLog.exception(e.toString());
        }
        return uiMessage;
    }

    /**
     * True when any row holds a message of type 1 with interest-topic-question content; the walk
     * goes from newest to oldest and stops at the first hit. False for an empty list.
     */
    public boolean hasSystemCard() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33217, new Class[0], Boolean.TYPE);
        if (proxy.isSupported) {
            return (Boolean) proxy.result;
        }

        List<VchatUIMessage> data = getItems();
        if (data != null && !data.isEmpty()) {
            for (int i = data.size() - 1; i >= 0; i--) {
                if (data.get(i) != null && data.get(i).getMessage() != null && data.get(i).getMessage().getMessageType() == 1 && data.get(i).getMessage().getContentType() == VchatMessageContentType.MSG_INTEREST_TOPIC_QUESTION) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Returns the newest type-1 message at an index of minPos or above whose content is an emotion
     * effect or an emoji effect exchange, or null. minPos is inclusive and must be 0 or more,
     * since the walk reads index minPos itself; a minPos past the end returns null without a read.
     */
    public VchatMessage findLastContentMessage(int minPos) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(minPos)}, this, changeQuickRedirect, false, 33218, new Class[]{Integer.TYPE}, VchatMessage.class);
        if (proxy.isSupported) {
            return (VchatMessage) proxy.result;
        }

        List<VchatUIMessage> data = getItems();
        if (data != null && !data.isEmpty()) {
            for (int i = data.size() - 1; i >= minPos; i--) {
                if (data.get(i) != null && data.get(i).getMessage() != null && data.get(i).getMessage().getMessageType() == 1) {
                    if (data.get(i).getMessage().getContentType() == VchatMessageContentType.MSG_EMOTION_EFFECT || data.get(i).getMessage().getContentType() == VchatMessageContentType.MSG_EMOJI_EFFECT_EXCHANGE) {
                        return data.get(i).getMessage();
                    }
                }
            }
        }

        return null;
    }

    /**
     * Same walk as findLastContentMessage but matching bottom-tools-effect content, and it returns
     * the UI wrapper rather than the message, so the row's UI fields come with it.
     */
    public VchatUIMessage findLastAudioMessage(int minPos) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(minPos)}, this, changeQuickRedirect, false, 33219, new Class[]{Integer.TYPE}, VchatUIMessage.class);
        if (proxy.isSupported) {
            return (VchatUIMessage) proxy.result;
        }

        List<VchatUIMessage> data = getItems();
        if (data != null && !data.isEmpty()) {
            for (int i = data.size() - 1; i >= minPos; i--) {
                if (data.get(i) != null && data.get(i).getMessage() != null && data.get(i).getMessage().getMessageType() == 1) {
                    if (data.get(i).getMessage().getContentType() == VchatMessageContentType.MSG_BOTTOM_TOOLS_EFFECT) {
                        return data.get(i);
                    }
                }
            }
        }

        return null;
    }

    /**
     * Index of the newest type-1 bottom-tools-effect row at or above minPos whose id equals msg's,
     * or -1. msg must not be null, and two null ids count as equal under TextUtils.equals.
     */
    public int indexOfAudioMessage(VchatMessage msg, int minPos) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{msg, new Integer(minPos)}, this, changeQuickRedirect, false, 33220, new Class[]{VchatMessage.class, Integer.TYPE}, Integer.TYPE);
        if (proxy.isSupported) {
            return (Integer) proxy.result;
        }

        List<VchatUIMessage> data = getItems();
        if (data != null && !data.isEmpty()) {
            for (int i = data.size() - 1; i >= minPos; i--) {
                if (data.get(i) != null && data.get(i).getMessage() != null && data.get(i).getMessage().getMessageType() == 1) {
                    if (data.get(i).getMessage().getContentType() == VchatMessageContentType.MSG_BOTTOM_TOOLS_EFFECT &&
                            TextUtils.equals(data.get(i).getMessage().getMessageID(), msg.getMessageID())) {
                        return i;
                    }
                }
            }
        }

        return -1;
    }

    /**
     * Swaps the message inside the wrapper at position, keeping its UI flags, and rebinds that
     * row. Only an index at or past the end is rejected here; other values go to
     * ChatMessageHelper, and a null from it ends the call. A non-empty new id is mapped to the
     * wrapper.
     */
    public void updateMessageAt(VchatMessage msg, int position) {
        if (PatchProxy.proxy(new Object[]{msg, new Integer(position)}, this, changeQuickRedirect, false, 33221, new Class[]{VchatMessage.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }

        if (getItems() == null || position >= getItems().size()) {
            return;
        }
        VchatUIMessage uiMessage = ChatMessageHelper.INSTANCE.getMessageAt(position, getItems());
        if (uiMessage == null) {
            return;
        }
        uiMessage.setMessage(msg);
        if (!TextUtils.isEmpty(msg.getMessageID())) {
            messageIdMap.put(msg.getMessageID(), uiMessage);
        }
        notifyItemChanged(position);
    }

    /**
     * Finds the newest comment row with the given id and writes star into its nested comment
     * object; the wrapper and message stay the same objects, so messageIdMap needs no change.
     * Nothing happens when no row matches or that row has no comment object.
     */
    public void updateCommentStar(String messageId, int star) {
        if (PatchProxy.proxy(new Object[]{messageId, new Integer(star)}, this, changeQuickRedirect, false, 33222, new Class[]{String.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }

        if (getItems() == null) {
            return;
        }

        VchatUIMessage valid = null;
        int validPos = 0;

        for (int i = getItems().size() - 1; i >= 0; i--) {
            VchatUIMessage message = getItems().get(i);
            if (message != null && message.getMessage() != null && message.getMessage().getContentType() == VchatMessageContentType.MSG_INTEREST_TOPIC_QUESTION_COMMENT
                    && TextUtils.equals(messageId, message.getMessage().getMessageID())) {
                valid = message;
                validPos = i;
                break;
            }
        }

        if (valid == null) {
            return;
        }
        if(valid.getMessage().getInterestTopicQuestionCommentMessage()!=null){
            valid.getMessage().getInterestTopicQuestionCommentMessage().setStar(star);
            notifyItemChanged(validPos);
        }
    }

    /**
     * Counts rows whose message is flagged isReportSelected. It reads the inherited items field
     * directly rather than getItems, so the list must be present.
     */
    public int getReportSelectedCount() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33223, new Class[0], Integer.TYPE);
        if (proxy.isSupported) {
            return (Integer) proxy.result;
        }
        int count = 0;
        for (VchatUIMessage message : items) {
            if (message.getMessage() != null && message.getMessage().isReportSelected) {
                count++;
            }
        }
        return count;
    }

    /**
     * Collects the selected messages in list order, oldest first, into a new list.
     */
    public List<VchatMessage> getReportSelectedMessages() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33224, new Class[0], List.class);
        if (proxy.isSupported) {
            return (List) proxy.result;
        }

        List<VchatMessage> messages = new ArrayList<>();
        for (VchatUIMessage message : items) {
            if (message.getMessage() != null && message.getMessage().isReportSelected) {
                messages.add(message.getMessage());
            }
        }
        return messages;
    }

    /**
     * Removes only the newest row with interest-topic-question content, from both the list and
     * messageIdMap, and announces that single removal.
     */
    public void removeLastCard() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33225, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        List<VchatUIMessage> data = getItems();
        if (data == null) {
            return;
        }

        VchatUIMessage valid = null;
        int validPos = 0;

        for (int i = data.size() - 1; i >= 0; i--) {
            VchatUIMessage message = getItems().get(i);
            if (message != null && message.getMessage() != null && message.getMessage().getContentType() == VchatMessageContentType.MSG_INTEREST_TOPIC_QUESTION) {
                valid = message;
                validPos = i;
                break;
            }
        }

        if (valid == null) {
            return;
        }

        // The list removal and notifyItemRemoved use the same index so the view's rows stay
        // aligned with the list.
        messageIdMap.remove(valid.getMessage().getMessageID());
        data.remove(validPos);
        notifyItemRemoved(validPos);
    }

    /**
     * Replaces the message inside the newest wrapper whose id equals msg's and rebinds that row.
     * The map is not touched: it already points to this same wrapper under the same id. Two null
     * ids match under TextUtils.equals.
     */
    public void updateMessage(VchatMessage msg) {
        if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 33226, new Class[]{VchatMessage.class}, Void.TYPE).isSupported) {
            return;
        }

        if (getItems() == null || getItems().isEmpty() || msg == null) {
            return;
        }

        VchatUIMessage valid = null;
        int validPos = 0;

        for (int i = getItems().size() - 1; i >= 0; i--) {
            VchatUIMessage message = getItems().get(i);
            if (message != null && message.getMessage() != null && TextUtils.equals(message.getMessage().getMessageID(), msg.getMessageID())) {
                valid = message;
                validPos = i;
                break;
            }
        }

        if (valid == null) {
            return;
        }

        valid.setMessage(msg);
        notifyItemChanged(validPos);
    }

    /**
     * Removes only the newest row with this id, drops its map entry and announces the removal. An
     * empty or null id returns at once.
     */
    public void removeMessageById(String id) {
        if (PatchProxy.proxy(new Object[]{id}, this, changeQuickRedirect, false, 33227, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }

        List<VchatUIMessage> data = getItems();
        if (data == null || TextUtils.isEmpty(id)) {
            return;
        }

        for (int i = data.size() - 1; i >= 0; i--) {
            VchatUIMessage message = getItems().get(i);
            if (message != null && message.getMessage() != null && TextUtils.equals(message.getMessage().getMessageID(), id)) {
                messageIdMap.remove(id);
                data.remove(i);
                notifyItemRemoved(i);
                break;
            }
        }
    }

    /**
     * Finds the card with the same voice-invite id and puts msg into it. The walk has no break, so
     * the last assignment wins and the lowest index, the oldest matching card, is chosen: with
     * matches at 9 and 4, validPos ends as 4. A non-empty id of msg is mapped to that wrapper.
     */
    public void updateVoiceInvite(VchatMessage msg) {
        if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 33228, new Class[]{VchatMessage.class}, Void.TYPE).isSupported) {
            return;
        }

        if (getItems() == null || msg == null || msg.getVchatVoiceInviteMessage() == null) {
            return;
        }

        VchatUIMessage valid = null;
        int validPos = 0;

        for (int i = getItems().size() - 1; i >= 0; i--) {
            VchatUIMessage message = getItems().get(i);
            // Rows with no message pass this first test but fail the one inside, so only
            // voice-invite cards that carry an invite object are compared.
            if (message.getMessage() == null || message.getMessage().getContentType() == VchatMessageContentType.VOICE_INVITE_CARD) {
                if (message.getMessage() != null && message.getMessage().getVchatVoiceInviteMessage() != null
                        && TextUtils.equals(message.getMessage().getVchatVoiceInviteMessage().getInviteId(), msg.getVchatVoiceInviteMessage().getInviteId())) {
                    valid = message;
                    validPos = i;
                }
            }
        }

        if (valid == null) {
            return;
        }

        valid.setMessage(msg);
        if (!TextUtils.isEmpty(msg.getMessageID())) {
            messageIdMap.put(msg.getMessageID(), valid);
        }
        notifyItemChanged(validPos);
    }

    /**
     * Same scheme as updateVoiceInvite for question-and-answer cards, matching on getInviteid;
     * without a break the oldest matching card is the one updated.
     */
    public void updateQaMessage(VchatMessage msg) {
        if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 33229, new Class[]{VchatMessage.class}, Void.TYPE).isSupported) {
            return;
        }

        if (getItems() == null || msg == null || msg.getVchatQAMessage() == null) {
            return;
        }

        VchatUIMessage valid = null;
        int validPos = 0;

        for (int i = getItems().size() - 1; i >= 0; i--) {
            VchatUIMessage message = getItems().get(i);
            if (message.getMessage() == null || message.getMessage().getContentType() == VchatMessageContentType.QA_MESSAGE_CARD) {
                if (message.getMessage() != null && message.getMessage().getVchatQAMessage() != null
                        && TextUtils.equals(message.getMessage().getVchatQAMessage().getInviteid(), msg.getVchatQAMessage().getInviteid())) {
                    valid = message;
                    validPos = i;
                }
            }
        }

        if (valid == null) {
            return;
        }

        valid.setMessage(msg);
        if (!TextUtils.isEmpty(msg.getMessageID())) {
            messageIdMap.put(msg.getMessageID(), valid);
        }
        notifyItemChanged(validPos);
    }

    /**
     * Same scheme for game-invite cards: the oldest card with the same invite id gets msg, its id
     * is mapped and the row is rebound.
     */
    public void updateGameInvite(VchatMessage msg) {
        if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 33230, new Class[]{VchatMessage.class}, Void.TYPE).isSupported) {
            return;
        }

        if (getItems() == null || msg == null || msg.getVchatGameInviteMessage() == null) {
            return;
        }

        VchatUIMessage valid = null;
        int validPos = 0;

        for (int i = getItems().size() - 1; i >= 0; i--) {
            VchatUIMessage message = getItems().get(i);
            if (message.getMessage() == null || message.getMessage().getContentType() == VchatMessageContentType.MSG_GAME_INVITE_CARD) {
                if (message.getMessage() != null && message.getMessage().getVchatGameInviteMessage() != null
                        && TextUtils.equals(message.getMessage().getVchatGameInviteMessage().getInviteId(), msg.getVchatGameInviteMessage().getInviteId())) {
                    valid = message;
                    validPos = i;
                }
            }
        }

        if (valid == null) {
            return;
        }

        valid.setMessage(msg);
        if (!TextUtils.isEmpty(msg.getMessageID())) {
            messageIdMap.put(msg.getMessageID(), valid);
        }
        notifyItemChanged(validPos);
    }

    /**
     * Matches on message id rather than an invite id and also requires the row's content type to
     * equal type, so the caller picks which welcome card kind is updated. The walk stops at the
     * newest match.
     */
    public void updateWelcomeMessage(VchatMessage msg, int type) {
        if (PatchProxy.proxy(new Object[]{msg, new Integer(type)}, this, changeQuickRedirect, false, 33231, new Class[]{VchatMessage.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }

        if (getItems() == null || msg == null || msg.getWelcomeNewMessage() == null) {
            return;
        }

        VchatUIMessage valid = null;
        int validPos = 0;

        for (int i = getItems().size() - 1; i >= 0; i--) {
            VchatUIMessage message = getItems().get(i);
            if (message.getMessage() != null && message.getMessage().getWelcomeNewMessage() != null
                    && TextUtils.equals(message.getMessage().getMessageID(), msg.getMessageID())) {
                if (message.getMessage().getContentType() == type) {
                    valid = message;
                    validPos = i;
                    break;
                }
            }
        }

        if (valid == null) {
            return;
        }

        valid.setMessage(msg);
        if (!TextUtils.isEmpty(msg.getMessageID())) {
            messageIdMap.put(msg.getMessageID(), valid);
        }
        notifyItemChanged(validPos);
    }

    /**
     * Rebinds every row flagged anchorMsgHide so its delegate can redraw it; rows are neither
     * removed nor reordered.
     */
    public void notifyAnchorHiddenItems() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33232, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        if (ListUtil.isListEmpty(getItems()))
            return;

        for (int i = getItems().size() - 1; i >= 0; i--) {
            VchatUIMessage message = getItems().get(i);
            if (message != null) {
                if (message.anchorMsgHide) {
                    notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * Records an agree or reject decision on the newest relation apply, new relation apply or
     * relation remove row with this id. The decision goes into both the parsed object and the
     * message text, so a later parse of the text gives the same flags. Any other action changes
     * nothing, but the row is still rebound.
     */
    public void updateRelationAgreeState(String messageId, String action) {
        if (PatchProxy.proxy(new Object[]{messageId, action}, this, changeQuickRedirect, false, 33233, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }

        List<VchatUIMessage> data = getItems();
        if (data == null || data.isEmpty()) {
            return;
        }

        VchatUIMessage valid = null;
        int pos = 0;

        for (int i = data.size() - 1; i >= 0; i--) {
            VchatUIMessage message = data.get(i);
            if (message.getMessage() != null && (message.getMessage().getContentType() == VchatMessageContentType.MSG_RELATION_APPLY
                    || message.getMessage().getContentType() == VchatMessageContentType.MSG_NEW_RELATION_APPLY ||
                    message.getMessage().getContentType() == VchatMessageContentType.MSG_RELATION_REMOVE)
                    && TextUtils.equals(message.getMessage().getMessageID(), messageId)) {
                valid = message;
                pos = i;
                break;
            }
        }

        if (valid == null) {
            return;
        }

        if (valid.getMessage().getContentType() == VchatMessageContentType.MSG_RELATION_APPLY
                || valid.getMessage().getContentType() == VchatMessageContentType.MSG_NEW_RELATION_APPLY) {
            VchatRelationApplyMessage message = valid.getMessage().getRelationApplyMessage();
            if (message != null) {
                // Example: text {"level":2} with "agree" becomes a JSON object holding level,
                // isAgree 1 and isReject 0; a null text starts from an empty object.
                if ("agree".equals(action)) {
                    message.setAgree(1);
                    message.setReject(0);
                    // When the text is not valid JSON the parse throws and is ignored: the object
                    // keeps its new flags while the text keeps the old ones.
                    try {
                        JSONObject jsonObject = new JSONObject(valid.getMessage().getText() == null ? "{}" : valid.getMessage().getText());
                        jsonObject.put("isAgree", 1);
                        jsonObject.put("isReject", 0);
                        valid.getMessage().setText(jsonObject.toString());
                    } catch (Exception e) {

                    }
                } else if ("reject".equals(action)) {
                    message.setAgree(0);
                    message.setReject(1);

                    try {
                        JSONObject jsonObject = new JSONObject(valid.getMessage().getText() == null ? "{}" : valid.getMessage().getText());
                        jsonObject.put("isAgree", 0);
                        jsonObject.put("isReject", 1);
                        valid.getMessage().setText(jsonObject.toString());
                    } catch (Exception e) {

                    }
                }
            }
        } else {
            // Remove rows carry a VchatRelationRemoveMessage but get the same two flags and the
            // same text update.
            VchatRelationRemoveMessage message = valid.getMessage().getRelationRemoveMessage();
            if (message != null) {
                if ("agree".equals(action)) {
                    message.setAgree(1);
                    message.setReject(0);
                    try {
                        JSONObject jsonObject = new JSONObject(valid.getMessage().getText() == null ? "{}" : valid.getMessage().getText());
                        jsonObject.put("isAgree", 1);
                        jsonObject.put("isReject", 0);
                        valid.getMessage().setText(jsonObject.toString());
                    } catch (Exception e) {

                    }
                } else if ("reject".equals(action)) {
                    message.setAgree(0);
                    message.setReject(1);

                    try {
                        JSONObject jsonObject = new JSONObject(valid.getMessage().getText() == null ? "{}" : valid.getMessage().getText());
                        jsonObject.put("isAgree", 0);
                        jsonObject.put("isReject", 1);
                        valid.getMessage().setText(jsonObject.toString());
                    } catch (Exception e) {

                    }
                }
            }
        }

        notifyItemChanged(pos);
    }

    /**
     * Sets status 11 on each mapped message named in ids, skipping empty ids and ids not in
     * messageIdMap, then lets markReadStatus carry status 11 down to older rows still at 0 or 5,
     * and rebinds the whole list. Example: marking the row at index 5 also moves rows 0 to 4 that
     * are at 0 or 5 to 11.
     */
    public void markMessagesRead(List<String> ids) {
        if (PatchProxy.proxy(new Object[]{ids}, this, changeQuickRedirect, false, 33234, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }

        if (ids == null) {
            return;
        }
        if (ids.isEmpty()) {
            return;
        }
        for (String msgId : ids) {
            if (TextFormatUtils.isNullOrEmpty(msgId)) {
                continue;
            }
            VchatUIMessage message = messageIdMap.get(msgId);
            if (message == null) {
                continue;
            }

            message.getMessage().setMessageStatusType(11);
            messageIdMap.put(msgId, message);
        }

        markReadStatus();
        notifyDataSetChanged();
    }

    /**
     * Bounds-checked lookup: null for a missing list or an index outside 0 to size - 1.
     */
    public VchatUIMessage getMessageAt(int position) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 33235, new Class[]{Integer.TYPE}, VchatUIMessage.class);
        if (proxy.isSupported) {
            return (VchatUIMessage) proxy.result;
        }
        if (getItems() == null || position < 0 || position >= getItems().size()) {
            return null;
        }
        return getItems().get(position);
    }

    /**
     * Returns the newest voice-invite card whose invite id equals inviteId, or null; an empty
     * inviteId returns null at once.
     */
    public VchatUIMessage findVoiceInviteMessage(String inviteId) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{inviteId}, this, changeQuickRedirect, false, 33236, new Class[]{String.class}, VchatUIMessage.class);
        if (proxy.isSupported) {
            return (VchatUIMessage) proxy.result;
        }

        if (getItems() == null || TextUtils.isEmpty(inviteId)) {
            return null;
        }

        for (int i = getItems().size() - 1; i >= 0; i--) {
            VchatUIMessage m = getItems().get(i);
            if (m.getMessage() == null || m.getMessage().getContentType() == VchatMessageContentType.VOICE_INVITE_CARD) {
                if (m.getMessage() != null && m.getMessage().getVchatVoiceInviteMessage() != null
                        && TextUtils.equals(m.getMessage().getVchatVoiceInviteMessage().getInviteId(), inviteId)) {
                    return m;
                }
            }
        }
        return null;
    }

    /**
     * The question-and-answer counterpart, matching getInviteid on QA cards and returning the
     * newest match.
     */
    public VchatUIMessage findQaMessage(String inviteId) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{inviteId}, this, changeQuickRedirect, false, 33237, new Class[]{String.class}, VchatUIMessage.class);
        if (proxy.isSupported) {
            return (VchatUIMessage) proxy.result;
        }
        if (getItems() == null || TextUtils.isEmpty(inviteId)) {
            return null;
        }

        for (int i = getItems().size() - 1; i >= 0; i--) {
            VchatUIMessage m = getItems().get(i);
            if (m.getMessage() == null || m.getMessage().getContentType() == VchatMessageContentType.QA_MESSAGE_CARD) {
                if (m.getMessage() != null && m.getMessage().getVchatQAMessage() != null
                        && TextUtils.equals(m.getMessage().getVchatQAMessage().getInviteid(), inviteId)) {
                    return m;
                }
            }
        }

        return null;
    }

    /**
     * The game-invite counterpart, returning the newest game-invite card with this invite id.
     */
    public VchatUIMessage findGameInviteMessage(String inviteId) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{inviteId}, this, changeQuickRedirect, false, 33238, new Class[]{String.class}, VchatUIMessage.class);
        if (proxy.isSupported) {
            return (VchatUIMessage) proxy.result;
        }
        if (getItems() == null || TextUtils.isEmpty(inviteId)) {
            return null;
        }

        for (int i = getItems().size() - 1; i >= 0; i--) {
            VchatUIMessage m = getItems().get(i);
            if (m.getMessage() == null || m.getMessage().getContentType() == VchatMessageContentType.MSG_GAME_INVITE_CARD) {
                if (m.getMessage() != null && m.getMessage().getVchatGameInviteMessage() != null
                        && TextUtils.equals(m.getMessage().getVchatGameInviteMessage().getInviteId(), inviteId)) {
                    return m;
                }
            }
        }

        return null;
    }

    /**
     * Called after every bind. An empty list reports onDataEmpty; otherwise onDataLoaded is
     * reported and, when the bound row is the first one, an older page is requested. The listener
     * calls are skipped when no listener is set, but the page request is not.
     */
    private void notifyLoadState(int position) {
        if (PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 33239, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }

        boolean hit = getItems() != null && !getItems().isEmpty();
        if (!hit) {
            if (loadListener != null) {
                loadListener.onDataEmpty();
            }
        } else {
            if (loadListener != null) {
                loadListener.onDataLoaded();
            }
            if (position == 0) {
                loadPreviousPage();
            }
        }
    }

    /**
     * Requests ten older messages without a RecyclerView and asynchronously, so the insert is
     * posted and no scroll follows.
     */
    public void loadPreviousPage() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33240, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        int pageSize = 10;
        loadHistoryMessages(pageSize, null, true);
    }

    /**
     * Fetches messages older than row 0 from VchatMessageCache, anchored on that row's database
     * id. pageSize applies only outside report mode; report mode asks for min(500 -
     * getItemCount(), 10), so 495 rows ask for 5 and 500 rows for 0. An empty result ends history;
     * otherwise the page is prepended, now or posted.
     */
    public void loadHistoryMessages(int pageSize, RecyclerView rv, boolean async) {
        if (PatchProxy.proxy(new Object[]{new Integer(pageSize), rv, new Byte(async ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 33241, new Class[]{Integer.TYPE, RecyclerView.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }

        if (!hasMore || loadingPre) {
            return;
        }
        loadingPre = true;

        VLog.print("loadPreData:" + getItems().size());
        VchatUIMessage uiMessage = ChatMessageHelper.INSTANCE.getMessageAt(0, getItems());
        if (uiMessage == null) {
            return;
        }
        VchatMessage firstVisibleMessage = uiMessage.getMessage();

        List<VchatMessage> more;
        // The session key is the target id, or prefix, underscore and target id when sessionPrefix
        // is set: prefix p and target 42 give p_42.
        String id = firstVisibleMessage.getTargetId();
        if (!TextUtils.isEmpty(sessionPrefix)) {
            id = sessionPrefix + "_" + firstVisibleMessage.getTargetId();
        }
        // Report mode picks the notice-session or regular report query by isNoticeSession; both
        // take the same key, anchor and count.
        if (isReportMode) {
            if (isNoticeSession) {
                more = VchatMessageCache.getInstance().getReportSessionNoticeMessageList(id, firstVisibleMessage.getDbId(), Math.min(500 - getItemCount(), 10));
            } else {
                more = VchatMessageCache.getInstance().getReportSessionMessageList(id, firstVisibleMessage.getDbId(), Math.min(500 - getItemCount(), 10));
            }
        } else {
            more = VchatMessageCache.getInstance().getSessionMessageList(id, firstVisibleMessage.getDbId(), pageSize);
        }

        // The filter applies only when the chat has an anonymous start time above 0 and the page
        // is not empty. Example: a start time of 5 gives a clearTime of 5000, so a message sent at
        // 4999 is dropped and one at 5000 kept. If all are dropped, the empty page ends history
        // below.
        if (ChatAnonymousHelper.INSTANCE.getStartTime(firstVisibleMessage.getTargetId()) > 0 && more != null && !more.isEmpty()) {
            List<VchatMessage> messages = new ArrayList<>();
            // The anonymous start time is stored in seconds, while send times are in milliseconds,
            // so it is scaled by 1000. Only messages sent at or after that moment survive.
            long clearTime = ChatAnonymousHelper.INSTANCE.getStartTime(firstVisibleMessage.getTargetId()) * 1000L;
            for (int i = 0; i < more.size(); i++) {
                if (more.get(i).getMessageSendTime() >= clearTime) {
                    messages.add(more.get(i));
                }
            }
            more = messages;
        }
        // No older page: history is marked finished and the oldest row is made to show its send
        // time.
        if (more == null || more.isEmpty()) {
            hasMore = false;
            // showFirstSendTime calls notifyItemChanged, so it is posted to the main thread.
            ThreadPool.postToMain(() -> ChatAdapter.this.showFirstSendTime());
        } else {
            // The async path posts the prepend to DeviceInfo's handler, so it happens after the
            // current bind instead of inside it; RecyclerView rejects structural change
            // notifications while it is computing a layout.
            if (async) {
                List<VchatMessage> list = more;
                DeviceInfo.INSTANCE.getHandler().post(() -> postAppendMessages(list, rv));
            } else {
                appendMessages(more, rv);
            }
        }
    }

    /**
     * Forces the oldest row to show its send time and rebinds only that row; an empty list does
     * nothing.
     */
    private void showFirstSendTime() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33257, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        VchatUIMessage uiMessage = ChatMessageHelper.INSTANCE.getMessageAt(0, getItems());
        if (uiMessage != null) {
            uiMessage.isShowSendTime = true;
            notifyItemChanged(0);
        }
    }

    /**
     * Forwards the posted page to appendMessages, which clears loadingPre when it is done.
     */
    private void postAppendMessages(List items, RecyclerView rv) {
        if (PatchProxy.proxy(new Object[]{items, rv}, this, changeQuickRedirect, false, 33256, new Class[]{List.class, RecyclerView.class}, Void.TYPE).isSupported) {
            return;
        }
        appendMessages(items, rv);
    }

    public void playAudio(int newPlayPosition) {
        if (PatchProxy.proxy(new Object[]{new Integer(newPlayPosition)}, this, changeQuickRedirect, false, 33242, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }

        // This only has an effect while something is playing. Playback is restarted on
        // playingMessage from newPlayPosition, which becomes the adapter's play position.
        if (VoiceMessagePlayer.getInstance().isPlaying()) {
            playPosition = VoiceMessagePlayer.getInstance().getPlayPosition();

            VoiceMessagePlayer.getInstance().pause();
            playPosition = newPlayPosition;
            VoiceMessagePlayer.getInstance().play(playingMessage, playPosition, audioFile);
            VLog.error("ChatAdapter", "playPosition: playPosition" + playPosition);
        }
    }

    /**
     * Copies the forbid-tips flag from uiMessage onto the row at uiMessage.position and maps the
     * id to the passed wrapper, which may be a different object from that row; then every row is
     * rebound. A null uiMessage only triggers the rebind, while a non-null one must carry a
     * message, since the logging reads its id.
     */
    public void updateSendState(VchatUIMessage uiMessage) {
        if (PatchProxy.proxy(new Object[]{uiMessage}, this, changeQuickRedirect, false, 33243, new Class[]{VchatUIMessage.class}, Void.TYPE).isSupported) {
            return;
        }

        if (uiMessage != null) {
            VchatUIMessage itemAt = ChatMessageHelper.INSTANCE.getMessageAt(uiMessage.position, getItems());
            VLog.debug("handleSendStateView", "updateUiMsg0 MessageID：" + uiMessage.getMessage().getMessageID());
            if (itemAt != null && itemAt.getMessage() != null) {
                VLog.debug("handleSendStateView", "updateUiMsg1 MessageID：" + uiMessage.getMessage().getMessageID());
                itemAt.getMessage().setShowForbidTips(uiMessage.getMessage().isShowForbidTips());
            }
            VLog.debug("handleSendStateView", "updateUiMsg2 MessageID：" + uiMessage.getMessage().getMessageID());
            messageIdMap.put(uiMessage.getMessage().getMessageID(), uiMessage);
        }
        notifyDataSetChanged();
    }

    /**
     * Both the passed wrapper and the row at its position must hold bottom-tools-effect content;
     * if the position now points at another kind of row, nothing happens. Only that row is flagged
     * isPlayAnim and rebound.
     */
    public void startAudioAnim(VchatUIMessage uiMessage) {
        if (PatchProxy.proxy(new Object[]{uiMessage}, this, changeQuickRedirect, false, 33244, new Class[]{VchatUIMessage.class}, Void.TYPE).isSupported) {
            return;
        }

        if (uiMessage == null || uiMessage.getMessage() == null
                || uiMessage.getMessage().getContentType() != VchatMessageContentType.MSG_BOTTOM_TOOLS_EFFECT) {
            return;
        }
        VchatUIMessage itemAt = ChatMessageHelper.INSTANCE.getMessageAt(uiMessage.position, getItems());
        if (itemAt == null || itemAt.getMessage() == null
                || itemAt.getMessage().getContentType() != VchatMessageContentType.MSG_BOTTOM_TOOLS_EFFECT) {
            return;
        }
        itemAt.isPlayAnim = true;
        notifyItemChanged(uiMessage.position);
    }

    public void pauseAudioView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33245, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        if (audioPlayView != null) {
            audioPlayView.stopAnimation();
        }
    }

    /**
     * List and map are cleared together so no id stays mapped to a row that is gone; the whole
     * view is then rebound.
     */
    public void clearMessages() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33246, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        if (getItems() != null) {
            getItems().clear();
        }
        if (messageIdMap != null) {
            messageIdMap.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Ends the adapter's use: the VoiceMessagePlayer singleton is paused if playing and released,
     * the shared VoicePlayer is taken back from the delegates and destroyed, listeners, play view
     * and dialog are dropped, and the context and click handler are cleared. Setting
     * messageListener to null does not reach the delegates, which keep the handler they were
     * given.
     */
    public void release() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33247, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        VoiceMessagePlayer player = VoiceMessagePlayer.getInstance();
        if (player != null) {
            if (player.isPlaying()) {
                player.pause();
            }
            player.release();
        }

        detachVoicePlayer();

        loadListener = null;
        actionListener = null;
        audioPlayView = null;

        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }

        loadingDialog = null;
        context = null;
        messageListener = null;
    }

    /**
     * True at the first row whose content type VchatMessageContentType counts as a single-chat
     * type without a card; false for an empty list.
     */
    public boolean hasSingleImMessage() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33248, new Class[0], Boolean.TYPE);
        if (proxy.isSupported) {
            return (Boolean) proxy.result;
        }

        List<VchatUIMessage> data = getItems();
        if (data == null || data.size() == 0) {
            return false;
        }

        boolean r = false;
        for (VchatUIMessage message : data) {
            if (message != null && message.getMessage() != null) {
                if (VchatMessageContentType.isSingleImContentTypeWithOutCard(message.getMessage().getContentType())) {
                    r = true;
                    break;
                }
            }
        }

        return r;
    }


    /**
     * Replaces both filters on every delegate in delegates, fallback included, then rebinds all
     * rows so the new filters apply to what is shown. Does nothing if the list is missing.
     */
    public void updateDelegateStates(List<String> excludeTypes, List<String> includeTypes) {
        if (PatchProxy.proxy(new Object[]{excludeTypes, includeTypes}, this, changeQuickRedirect, false, 33249, new Class[]{List.class, List.class}, Void.TYPE).isSupported) {
            return;
        }

        if (delegates == null) {
            return;
        }

        for (BaseMessageDelegate delegate : delegates) {
            if (delegate == null) {
                continue;
            }
            delegate.setExclude(excludeTypes).setInclude(includeTypes);
        }

        notifyDataSetChanged();
    }

    /**
     * Sets only the include filter; each delegate keeps its current exclude list.
     */
    public void applyDelegateList(List<String> list) {
        if (PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, 33250, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }

        if (delegates == null) {
            return;
        }

        for (BaseMessageDelegate delegate : delegates) {
            if (delegate == null) {
                continue;
            }

            delegate.setInclude(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Sets only the exclude filter; include lists stay as they are.
     */
    public void notifyDelegateChanged(List<String> list) {
        if (PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, 33251, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }

        if (delegates == null) {
            return;
        }

        for (BaseMessageDelegate delegate : delegates) {
            if (delegate == null) {
                continue;
            }

            delegate.setExclude(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Hands the same status map to the seven delegates kept in fields for it, stores the member
     * list and rebinds every row. If delegates is null it returns before storing anything.
     */
    public void updateMemberInfo(HashMap<String, Boolean> map, List<GroupProfileMemberInfo> groupProfileMemberInfos) {
        if (PatchProxy.proxy(new Object[]{map, groupProfileMemberInfos}, this, changeQuickRedirect, false, 33252, new Class[]{HashMap.class, List.class}, Void.TYPE).isSupported) {
            return;
        }

        if (delegates == null) {
            return;
        }

        if (headerDelegate != null) {
            headerDelegate.setStatusMap(map);
        }

        if (groupNoticeDelegate2 != null) {
            groupNoticeDelegate2.setStatusMap(map);
        }

        if (emptyDelegate != null) {
            emptyDelegate.setStatusMap(map);
        }

        if (memberDelegate != null) {
            memberDelegate.setStatusMap(map);
        }

        if (systemDelegate != null) {
            systemDelegate.setStatusMap(map);
        }

        if (audioDelegate != null) {
            audioDelegate.setStatusMap(map);
        }

        if (profileDelegate != null) {
            profileDelegate.setStatusMap(map);
        }

        this.memberInfoList = groupProfileMemberInfos;

        notifyDataSetChanged();
    }

    /**
     * Puts msg into the newest row that has the same id, a photo-exchange server message and
     * photo-exchange content, maps its non-empty id and rebinds that row.
     */
    public void updatePhotoExchange(VchatMessage msg) {
        if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 33253, new Class[]{VchatMessage.class}, Void.TYPE).isSupported) {
            return;
        }

        if (getItems() == null || msg == null) {
            return;
        }

        VchatUIMessage valid = null;
        int validPos = 0;

        for (int i = getItems().size() - 1; i >= 0; i--) {
            VchatUIMessage message = getItems().get(i);
            if (message.getMessage() != null && message.getMessage().getPhotoExchangeServerMessage() != null
                    && TextUtils.equals(message.getMessage().getMessageID(), msg.getMessageID())) {
                if (message.getMessage().getContentType() == VchatMessageContentType.MSG_PHOTO_EXCHANGE) {
                    valid = message;
                    validPos = i;
                    break;
                }
            }
        }

        if (valid == null) {
            return;
        }

        valid.setMessage(msg);
        if (!TextUtils.isEmpty(msg.getMessageID())) {
            messageIdMap.put(msg.getMessageID(), valid);
        }
        notifyItemChanged(validPos);
    }

    /**
     * The removal in removeType90Messages sends no per-row notification, so a full rebind follows
     * to bring the view in line with the shorter list.
     */
    public void showFeedbackTypes() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33254, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        removeType90Messages();
        notifyDataSetChanged();
    }

    /**
     * Collects matching rows first and removes them afterwards by object, so no index shifts while
     * the list is being walked. Each removed row's id also leaves messageIdMap.
     */
    private void removeType90Messages() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33255, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        List<VchatUIMessage> data = getItems();
        List<VchatUIMessage> r = new ArrayList<>();
        if (data != null && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i) != null && data.get(i).getMessage().getContentType() == VchatMessageContentType.MSG_NEW_CHALLENGE) {
                    r.add(data.get(i));
                }
            }
        }
        for (int i = 0; i < r.size(); i++) {
            getItems().remove(r.get(i));
            messageIdMap.remove(r.get(i).getMessage().getMessageID());
        }
    }

    /**
     * Told after each bind whether the adapter holds any rows.
     */
    public interface LoadStateListener {
        void onDataEmpty();

        void onDataLoaded();
    }

    public interface ReportSelectionListener {
        void onReportSelectedItemChange();
    }

    /**
     * Callbacks from rows to the chat screen; within this class only onMessageAdded is called,
     * from addMessage.
     */
    public interface MessageActionListener {
        void onMessageLongClick(VchatMessage message);

        void onMessageStateToggled(boolean state, VchatMessage msg);

        void onMessageResend(VchatMessage msg);

        void onUrlClick(String url);

        void onCardClick(VchatMessage message);

        void onMessageDetail(VchatMessage msg);

        void onLinkClick(String url);

        /**
         * Called after the row was appended and announced and after the read-state report, but
         * before markReadStatus runs.
         */
        void onMessageAdded(VchatMessage message);

        void onFeedClick(String feedID);

        void onMessageReply(VchatMessage msg);

        void onMessageStateChanged(boolean state, VchatMessage msg);

        void onMessageCopy(VchatMessage msg);

        void onUiMessageClick(VchatUIMessage uiMessage);

        void onMessagesSelected(List<String> messages, VchatUIMessage uiMessage);

        void onMessageDelete(VchatMessage msg);

        void onMessageReport(VchatMessage msg);

        void onMessageShare(VchatMessage msg);

        void onMessageClick(VchatMessage msg);

        void onQaMessageClick(VchatQAMessage message);

        void onMessageAvatarClick(VchatMessage msg);

        void onMessageContentClick(VchatMessage msg);

        void onMessageSelectChanged(boolean report, VchatMessage msg);

        void onMessageChecked(boolean checked, VchatMessage msg);

        void onNameClicked(String uid);

        void openGotoList(List<String> gotoList, VchatUIMessage uiMessage);

        void onStickerMessageClick(VchatMessage msg);

        void onFileStickerClick(VchatMessage msg);

        void onLocationStickerClick(VchatMessage msg);

        void onFileMessageClick(VchatMessage msg);

        void onUrlLongClicked(String url);

        void onEmojiMessageClick(VchatMessage msg);

        void onTransferMessageClick(VchatMessage msg);

        void onSystemMessageClick(VchatUIMessage uiMessage);

        void onSystemMessageExtraClick(VchatMessage msg);

        void onCopyText(String text);
    }

    /**
     * What a chat row asks of the chat screen: invite answers, voice invites, question cards, effect and
     * gift taps, a double tap on the other user's portrait.
     */
    public interface ItemEventListener {
        void acceptInviteClick(boolean isStudent, VchatMessage vchatMessage);

        void refuseInviteClick(boolean isStudent, VchatMessage vchatMessage);

        void onPhotoExchangeClickCallback(VchatMessage message);

        void onEmotionEffectClickCallback(VchatMessage message);

        void onFreeGiftClickCallback(VchatMessage message);

        void onBottomEmotionEffectClickCallback(VchatUIMessage message);

        void onAcceptVoiceInvite(List<String> topicList, VchatUIMessage message);

        void onCreateVoiceInvite(String toUserId);

        void onCreateQuestionDialog(String toUserId);

        void onAcceptAnswerAction(VchatQAMessage answer);

        void onOnlineMatchQuestionSendClick(VchatMessage clickQuestion);

        void onCloseInterestTopicQuestionCard(VchatMessage vchatMessage);

        void onShareInterestTopicQuestionCard(VchatMessage vchatMessage);

        void onClickStarInterestTopicQuestionComment(VchatMessage vchatMessage);

        void onDoubleClickOtherPortrait(VchatMessage message);
    }

    /**
     * What binding the rows needs from the chat screen: the say-hello bar, a message added, a sender's profile.
     */
    public interface ItemBindListener {
        void hideSayHelloView();

        void showSayHelloView();

        void onAddNewMessageCallback(VchatMessage message);

        void loadUserProfile(String userId);
    }
}
