/*
 * Drives the voice-related parts of a chat screen: a guide card previewing a feed's image, text
 * and voice; sending that feed into the chat; switching the input bar to voice mode after
 * microphone permission checks; showing the call and gift entries; and wiring the record button so
 * finished recordings are uploaded. The helper keeps no view state of its own, so all views and
 * flags live in the four public collaborator fields, which must be assigned before any method
 * runs. changeAudioInput sets the clickedVoice and backFromSelectImg flags that onRestart later
 * reads to decide whether to reopen the voice panel. A finished recording goes from the record
 * button's callback, through a placeholder message from the message helper, into the presenter's
 * audio upload.
 */
package com.talvetra.vchat.module_im.chat;

import com.talvetra.vchat.module_im.activity.ChatActivity;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.talvetra.imageloader.module.GlideManagers;
import com.talvetra.permission.PermissionUtils;
import com.talvetra.vchat.app.common.ActivityTracker;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.permission.PermissionConstants;
import com.talvetra.vchat.bb.common.entity.RelationType;
import com.talvetra.vchat.bb.common.entity.feed.FeedInfoResourceBean;
import com.talvetra.vchat.bb.common.feed.FeedInfoResourceHolder;
import com.talvetra.vchat.chat.common.util.UrlUtil;
import com.talvetra.vchat.chat.common.util.PermissionTipHelper;
import com.talvetra.vchat.bb.common.widget.voiceplay.VoicePlayControlView;
import com.talvetra.vchat.bb.common.widget.voiceplay.VoicePlayer;
import com.talvetra.vchat.bb.common.widget.voiceplay.OpusMediaPlayerHelper;
import com.talvetra.momo.audio.opus.OpusHelper;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.talvetra.vchat.framework.util.FileUtils;
import com.talvetra.vchat.R;
import com.talvetra.vchat.module_im.api.request.AudioUploadRequest;
import com.talvetra.vchat.module_im.cache.VchatMessageCache;
import com.talvetra.vchat.module_im.entity.VchatMessage;
import com.talvetra.vchat.module_im.entity.VchatUIMessage;
import com.talvetra.vchat.module_im.GotoHelper2;
import com.talvetra.vchat.module_im.service.ServiceManager;
import com.talvetra.vchat.module_im.widget.AudioRecordButton;
import com.talvetra.vchat.satistics.log.Log377;
import com.talvetra.vchat.util.DoubleClickInterceptor;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.meldatra.login.api.AccountHelper;

import java.io.File;

/**
 * @Description 语音消息
 */
public class ChatViewVoiceHelper {
    /**
     * Robust hook shared by the methods below: when PatchProxy reports isSupported, the method
     * returns at once and the redirected code runs in its place.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Holder of the chat screen's views; every method here reads or writes views through it rather
     * than keeping its own references.
     */
    public ChatViewVariableConfig chatViewVariableConfig;
    public ChatBasePresenter chatBasePresenter;
    public ChatBusinessVariableConfig chatBusinessVariableConfig;
    public ChatBusinessMessageHelper chatBusinessMessageHelper;

    /**
     * Shows the feed guide card for the given feed. The bean must not be null, since its fields
     * are read without a check.
     */
    public void handleFeedVoiceGuideFromFeedChat(FeedInfoResourceBean feedInfoResourceBean) {
        if (PatchProxy.proxy(new Object[]{feedInfoResourceBean}, this, changeQuickRedirect, false, 28491, new Class[]{FeedInfoResourceBean.class}, Void.TYPE).isSupported)
            return;
        // The stub is inflated only on the first call and its child views are cached in the
        // config; later calls just make the existing card visible again, so the stub is never
        // inflated twice.
        if (chatViewVariableConfig.feedVoiceGuideFromFeedChatLayout == null) {
            chatViewVariableConfig.feedVoiceGuideFromFeedChatLayout = chatViewVariableConfig.feedVoiceGuideFromFeedChatViewStub.inflate();
            chatViewVariableConfig.feedGuideFromFeedChatImageIv = chatViewVariableConfig.feedVoiceGuideFromFeedChatLayout.findViewById(R.id.guide_from_feed_chat_image);
            chatViewVariableConfig.feedGuideFromFeedChatVoiceLayout = chatViewVariableConfig.feedVoiceGuideFromFeedChatLayout.findViewById(R.id.guide_from_feed_chat_voice_layout);
            chatViewVariableConfig.feedGuideFromFeedChatVoiceFeedTextTv = chatViewVariableConfig.feedVoiceGuideFromFeedChatLayout.findViewById(R.id.guide_from_feed_chat_voice_text);
            chatViewVariableConfig.feedGuideFromFeedChatVoiceFeedCloseIv = chatViewVariableConfig.feedVoiceGuideFromFeedChatLayout.findViewById(R.id.guide_from_feed_chat_close);
        } else {
            chatViewVariableConfig.feedVoiceGuideFromFeedChatLayout.setVisibility(View.VISIBLE);
        }
        // Female styling applies only when the owner's sex is "F", ignoring case; a missing owner
        // or sex counts as not female.
        chatViewVariableConfig.feedGuideFromFeedChatVoiceLayout.setFemaleSex(feedInfoResourceBean.owner != null && feedInfoResourceBean.owner.sex != null && feedInfoResourceBean.owner.sex.equalsIgnoreCase("F"));
        if (feedInfoResourceBean.pics != null && !feedInfoResourceBean.pics.isEmpty()) {
            chatViewVariableConfig.feedGuideFromFeedChatImageIv.setVisibility(View.VISIBLE);
            // Only the first picture is shown, loaded at the small image size.
            GlideManagers.with(chatViewVariableConfig.feedGuideFromFeedChatImageIv).load(UrlUtil.getImageUrl(feedInfoResourceBean.pics.get(0).guid, UrlUtil.ImageSizeType.SMALL)).into(chatViewVariableConfig.feedGuideFromFeedChatImageIv);
        } else {
            chatViewVariableConfig.feedGuideFromFeedChatImageIv.setVisibility(View.GONE);
        }
        if (feedInfoResourceBean.audio != null && !TextUtils.isEmpty(feedInfoResourceBean.audio.guid)) {
            chatViewVariableConfig.feedGuideFromFeedChatVoiceLayout.setVisibility(View.VISIBLE);
            chatViewVariableConfig.feedGuideFromFeedChatVoiceLayout.setVoiceFileGuid(feedInfoResourceBean.audio.guid);
            // The voice view receives the feed's sonic_id with the literal suffix "_-1", so
            // sonic_id 42 becomes "42_-1".
            chatViewVariableConfig.feedGuideFromFeedChatVoiceLayout.setVoiceSonicId(feedInfoResourceBean.audio.sonic_id + "_-1");
            chatViewVariableConfig.feedGuideFromFeedChatVoiceLayout.setVoiceDurationTime(feedInfoResourceBean.audio.duration);
            // Playback borrows the chat adapter's player through the holder field at the bottom of
            // this class.
            chatViewVariableConfig.feedGuideFromFeedChatVoiceLayout.setOnVoiceAudioPlayManagerHolder(mOnVoiceAudioPlayManagerHolder);
        } else {
            chatViewVariableConfig.feedGuideFromFeedChatVoiceLayout.setVisibility(View.GONE);
        }
        // The goto action is stored as the card's tag so the click listener reads the value from
        // the latest call rather than from the feed captured at first setup.
        chatViewVariableConfig.feedVoiceGuideFromFeedChatLayout.setTag(feedInfoResourceBean.gotoAction);
        chatViewVariableConfig.feedVoiceGuideFromFeedChatLayout.setOnClickListener(v -> {
            if (PatchProxy.proxy(new Object[]{v}, null, changeQuickRedirect, true, 28500, new Class[]{View.class}, Void.TYPE).isSupported)
                return;
            // Rapid repeat taps are dropped so the jump does not open twice.
            if (!DoubleClickInterceptor.isNoDoubleClick(v))
                return;
            String gotoAction = (String) v.getTag();
            GotoHelper2.INSTANCE.jumpTo(v.getContext(), gotoAction);
        });
        // The text is only set when there is no audio or the audio type is not 1; for type 1 the
        // text view keeps whatever it showed before.
        if (feedInfoResourceBean.audio == null || feedInfoResourceBean.audio.type != 1) {
            chatViewVariableConfig.feedGuideFromFeedChatVoiceFeedTextTv.setText(feedInfoResourceBean.content);
        }
        // Closing only hides the card; nothing is sent, and the next call to
        // handleFeedVoiceGuideFromFeedChat shows it again.
        chatViewVariableConfig.feedGuideFromFeedChatVoiceFeedCloseIv.setOnClickListener(v -> {
            if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 28499, new Class[]{View.class}, Void.TYPE).isSupported)
                return;
            chatViewVariableConfig.feedVoiceGuideFromFeedChatLayout.setVisibility(View.GONE);
        });
    }

    /**
     * Sends the held feed as a chat message, but only while the guide card is visible, the adapter
     * exists, and the chat is one-to-one.
     */
    public void checkSendFeedGuideFromFeedChat() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28492, new Class[0], Void.TYPE).isSupported)
            return;
        if (chatViewVariableConfig.feedVoiceGuideFromFeedChatLayout != null && chatViewVariableConfig.feedVoiceGuideFromFeedChatLayout.getVisibility() == View.VISIBLE && chatBasePresenter.chatAdapter != null && !chatBusinessVariableConfig.isGroupChat && !chatBusinessVariableConfig.isGroupNewChat) {
            // The feed comes from the shared holder, not from the bean last shown on the card;
            // with no held feed nothing is sent.
            FeedInfoResourceBean feedInfoResourceBean = FeedInfoResourceHolder.instance.getFeedResource();
            if (feedInfoResourceBean == null) {
                return;
            }
            // Builds a local outgoing message whose sender and remote id are both the current user
            // and whose recipient and target are the chat partner, stamped with the current time.
            VchatMessage vm = new VchatMessage();
            vm.setType(1);
            vm.setContentType(33);
            vm.setRemoteId(AccountHelper.getCurrentUserId());
            vm.setFrom(AccountHelper.getCurrentUserId());
            vm.setTo(chatBusinessVariableConfig.toUserId);
            vm.setTargetId(chatBusinessVariableConfig.toUserId);
            vm.setMessageSendTime(System.currentTimeMillis());
            vm.setFeedInfoResourceBean(feedInfoResourceBean);
            // The rest runs only if the adapter accepted the message; a null result leaves the
            // card visible.
            VchatUIMessage vchatUIMessage = chatBasePresenter.chatAdapter.addMessage(vm);
            if (vchatUIMessage != null) {
                // Scrolls to the last item, where the newly added message is expected to sit.
                int scollPosition = (chatBasePresenter.chatAdapter.getItemCount() - 1);
                chatViewVariableConfig.chatList.smoothScrollToPosition(scollPosition);
                // The message is cached and prepared before sending, and the card is hidden
                // afterwards so the same feed is not sent twice through this path.
                VchatMessageCache.checkSendFakeMessage(vm, true, (chatBusinessVariableConfig.isGroupChat || chatBusinessVariableConfig.isGroupNewChat));
                chatBusinessMessageHelper.initSendMessageExtraParams(vm);
                chatBusinessMessageHelper.resetMatchEmptyNumAndTime();
                chatBusinessMessageHelper.sendMessage(vchatUIMessage, (chatBusinessVariableConfig.isGroupChat || chatBusinessVariableConfig.isGroupNewChat) ? true : false);
                if (chatViewVariableConfig.feedVoiceGuideFromFeedChatLayout != null) {
                    chatViewVariableConfig.feedVoiceGuideFromFeedChatLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    public void checkRecordAudioPermission() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28493, new Class[0], Void.TYPE).isSupported)
            return;
        // Permission checks and dialogs are run against whatever activity is currently on top.
        Activity activity = ActivityTracker.INSTANCE.getTopActivity();

        // Below API 23 permissions are granted at install time, so the voice panel opens directly.
        if (Build.VERSION.SDK_INT >= 23) {
            if (PermissionUtils.hasPermissions(activity, PermissionConstants.MICROPHONE_PERMISSIONS)) {
                // On MIUI the runtime permission can be granted while the app-ops switch still
                // blocks it, so the panel stays closed and the user is sent to manual settings.
                if (PermissionUtils.isMiui() && !PermissionUtils.isAppOpsAllowed(activity)) {
                    PermissionUtils.showManualPermissionDialog(activity, DeviceInfo.INSTANCE.getString2(R.string.app_name) + "需要访问 \"设备信息\"、\"相册\"、\"定位\" 和 \"外部存储器\",请到 \"应用信息 -> 权限\" 中授予！");
                    return;
                }
                showSendAudioParent();
            } else {
                // Requests the microphone permission with request code 38 and shows an extra audio
                // tip; the panel is not opened here, and onRestart reopens it once the user
                // returns.
                PermissionUtils.requestPermissionsWithRationale(activity, PermissionConstants.MICROPHONE_PERMISSIONS, PermissionConstants.MICROPHONE_DESCRIPTIONS, 38);
                PermissionTipHelper.INSTANCE.showAudioTip(activity);
            }
        } else {
            showSendAudioParent();
        }
    }

    /**
     * Swaps the text input bar for the voice input bar and hides the soft keyboard.
     */
    public void showSendAudioParent() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28494, new Class[0], Void.TYPE).isSupported)
            return;
        chatViewVariableConfig.sendAudioParent.setVisibility(View.VISIBLE);
        chatViewVariableConfig.sendTextParent.setVisibility(View.GONE);
        KeyboardUtil.hideKeyboard(chatViewVariableConfig.inputMsgTest);
    }


    /**
     * Entry point for the voice input toggle; each guard below returns early, with a toast where
     * the user needs a reason.
     */
    public void changeAudioInput() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28495, new Class[0], Void.TYPE).isSupported)
            return;
        // Logs 1 when the relation counts as a friend type and 2 otherwise; a missing user is
        // checked as an empty relation.
        Log377.MessageLog.INSTANCE.logMessageVoice(RelationType.isFriendType(chatBusinessVariableConfig.mVchatUser == null ? "" : chatBusinessVariableConfig.mVchatUser.getRelation()) ? 1 : 2);

        // Voice input is blocked while the user is in a room ("you must leave the room first").
        if (ServiceManager.imRoomLinkService != null && ServiceManager.imRoomLinkService.isInRoom()) {
            ToastUtil.showToast("需要先退出房间，才能使用该功能");
            return;
        }
        // During a busy match call the toggle is ignored silently, without a toast.
        boolean inSoulMatch = com.talvetra.vchat.bb.common.service.ServiceManager.soulMatchHelperService != null
                && com.talvetra.vchat.bb.common.service.ServiceManager.soulMatchHelperService.isCallBusy();
        if (inSoulMatch) {
            return;
        }
        if (chatBusinessVariableConfig.isNotAllowSendImageAndVoice()) {
            // Toast: both users must follow each other to send voice.
            ToastUtil.showToast("相互关注才能发送语音");
            return;
        }
        // For one-to-one chats with a user who has not communicated yet, voice is allowed only
        // once the other side follows or replies, as the toast says.
        if (!chatBusinessVariableConfig.isGroupChat && !chatBusinessVariableConfig.isGroupNewChat) {
            if (chatBusinessVariableConfig.mVchatUser != null && !chatBusinessVariableConfig.mVchatUser.isCommunicated()) {
                if (RelationType.isNotFollowerType(chatBusinessVariableConfig.mVchatUser == null ? "" : chatBusinessVariableConfig.mVchatUser.getRelation())) {
                    ToastUtil.showToast("对方关注你或回复你才可以发语音消息");
                    return;
                }
            }
        }
        // These flags tell onRestart that the user asked for voice and did not leave to pick
        // images, so the panel should be restored on return.
        chatBusinessVariableConfig.backFromSelectImg = false;
        chatBusinessVariableConfig.clickedVoice = true;

        // The emoji panel is hidden whatever the permission outcome, even when a permission dialog
        // appears instead of the voice panel.
        checkRecordAudioPermission();
        if (chatViewVariableConfig.mEmojiPanelViewHelper != null) {
            chatViewVariableConfig.mEmojiPanelViewHelper.hideEmojiPanel();
        }
    }


    /**
     * Called when the screen restarts, for example after a settings or permission screen; it only
     * acts if voice was clicked and the user did not come back from image selection.
     */
    public void onRestart() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28496, new Class[0], Void.TYPE).isSupported)
            return;
        if (!chatBusinessVariableConfig.clickedVoice)
            return;
        if (chatBusinessVariableConfig.backFromSelectImg)
            return;
        Activity activity = ActivityTracker.INSTANCE.getTopActivity();
        if (Build.VERSION.SDK_INT < 23) {
            showSendAudioParent();
        } else if (!PermissionUtils.hasPermissions(activity, PermissionConstants.MICROPHONE_PERMISSIONS)) {
            PermissionUtils.showPermissionDialog(activity, chatBusinessVariableConfig.permissionTips, false);
        } else if (!PermissionUtils.isAppOpsAllowed(activity)) {
            PermissionUtils.showManualPermissionDialog(activity, DeviceInfo.INSTANCE.getString2(R.string.app_name) + "需要访问 \"设备信息\"、\"相册\"、\"定位\" 和 \"外部存储器\",请到 \"应用信息 -> 权限\" 中授予！");
        } else {
            showSendAudioParent();
        }
    }

    /**
     * Applies the given View visibility (for example View.VISIBLE or View.GONE) to the call and
     * gift entries and their spacers.
     */
    public void setCreateCallVisibility(int state) {
        if (PatchProxy.proxy(new Object[]{state}, this, changeQuickRedirect, false, 28497, new Class[]{int.class}, Void.TYPE).isSupported)
            return;
        // An official account is detected either from the config flag or from the loaded user.
        boolean offical = chatBusinessVariableConfig.offical == 1 || (chatBusinessVariableConfig.mVchatUser != null && chatBusinessVariableConfig.mVchatUser.getOffical() == 1);
        boolean isSingleGroup = !(chatBusinessVariableConfig.isGroupChat || chatBusinessVariableConfig.isGroupNewChat);
        // Group chats and official accounts always hide all four views, whatever state is passed
        // in.
        if (!isSingleGroup || offical) {
            chatViewVariableConfig.flCreateCall.setVisibility(View.GONE);
            chatViewVariableConfig.flCreateCallBlankView.setVisibility(View.GONE);
            chatViewVariableConfig.rFSelectGift.setVisibility(View.GONE);
            chatViewVariableConfig.rFSelectGiftBlankView.setVisibility(View.GONE);
        } else {
            chatViewVariableConfig.flCreateCall.setVisibility(state);
            chatViewVariableConfig.flCreateCallBlankView.setVisibility(state);
            chatViewVariableConfig.rFSelectGift.setVisibility(state);
            chatViewVariableConfig.rFSelectGiftBlankView.setVisibility(state);
        }
    }

    /**
     * Hooks the record button's callbacks to the adapter's player, the message helper, the upload
     * presenter and the given listener, which may be null.
     */
    public void initAudioButton(ChatViewHelper.ChatViewEventListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 28498, new Class[]{ChatViewHelper.ChatViewEventListener.class}, Void.TYPE).isSupported)
            return;
        // Permission is marked granted on the button; callers are expected to have checked it
        // through the voice toggle first.
        chatViewVariableConfig.pressOnAndSay.setHasRecordPromission(true);
        chatViewVariableConfig.pressOnAndSay.setAudioFinishRecorderListener(new AudioRecordButton.RecordListener() {

            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onReadyToFinish() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28502, new Class[0], Void.TYPE).isSupported)
                    return;
                // Any voice message being played is paused before the recording finishes, so
                // playback and recording do not overlap.
                if (chatBasePresenter.chatAdapter != null) {
                    chatBasePresenter.chatAdapter.pauseVoicePlayer();
                }
                if (listener != null) {
                    listener.onChatInputReady();
                }
            }

            @Override
            public void onRecordFinished(float audioTime, String filePath, String sampleName, File file) {
                if (PatchProxy.proxy(new Object[]{audioTime, filePath, sampleName, file}, this, changeQuickRedirect, false, 28503, new Class[]{float.class, String.class, String.class, File.class}, Void.TYPE).isSupported)
                    return;
                // The result is dropped unless the top activity is a chat screen that is not
                // finishing, so a recording that ends after leaving the chat is not sent.
                Activity activity = ActivityTracker.INSTANCE.getTopActivity();
                if (activity instanceof ChatActivity && !activity.isFinishing()) {
                    if (chatBasePresenter.chatAdapter == null) {
                        return;
                    }
                    // Duration in milliseconds is read from the Opus file; a negative value means
                    // it could not be read, and the button's own timer in seconds is used instead.
                    long duration = OpusMediaPlayerHelper.getFileDuration(new OpusHelper(), filePath);
                    // Too short when a readable duration is under one second, or when it is
                    // unreadable and the timer is under one second: 800 ms is rejected, -1 with
                    // 0.5 s is rejected, and -1 with 2.3 s is kept.
                    if ((duration < 1000L && duration >= 0) || (duration < 0 && audioTime < 1)) {
                        ToastUtil.showToast("说话时间太短");
                        return;
                    }

                    // A readable duration overrides the timer: 4250 ms becomes 4.25 seconds.
                    if (duration >= 0) {
                        audioTime = duration / 1000f;
                    }
                    // The message helper creates the placeholder message; if it returns null
                    // nothing is uploaded.
                    VchatMessage fakeMsg = chatBusinessMessageHelper.sendFakeAudioMsg(filePath, String.valueOf(audioTime));
                    if (fakeMsg == null) {
                        return;
                    }
                    VchatUIMessage uiMessage = new VchatUIMessage();
                    // The UI message's position is the adapter's last index at this moment.
                    uiMessage.position = chatBasePresenter.chatAdapter.getItemCount() - 1;
                    uiMessage.setMessage(fakeMsg);
                    uiMessage.setUiType(3);
                    AudioUploadRequest audioUploadRequest = new AudioUploadRequest();
                    audioUploadRequest.filePath = filePath;
                    audioUploadRequest.uuid = sampleName;
                    // The upload starts at offset 0 and index 0 and covers the whole file, whose
                    // length is measured from disk.
                    audioUploadRequest.offset = String.valueOf(0); //进度
                    audioUploadRequest.length = String.valueOf(FileUtils.getFileLength(filePath));   //大小
                    audioUploadRequest.index = String.valueOf(0); //次数
                    audioUploadRequest.vchatMessage = uiMessage;
                    chatBasePresenter.uploadAudioPresenter.uploadAudio(audioUploadRequest);
                    // After a successful hand-off to upload, and also on cancel, the listener's
                    // onGiftPanelOpened callback is invoked.
                    if (listener != null) {
                        listener.onGiftPanelOpened();
                    }
                }
            }

            @Override
            public void onRecordCancelled() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28504, new Class[0], Void.TYPE).isSupported)
                    return;
                if (listener != null) {
                    listener.onGiftPanelOpened();
                }
            }
        });
    }

    /**
     * Lets the feed guide's voice view share the chat adapter's player instead of owning its own.
     */
    private VoicePlayControlView.VoiceAudioPlayManagerHolder mOnVoiceAudioPlayManagerHolder = new VoicePlayControlView.VoiceAudioPlayManagerHolder() {

        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public VoicePlayer getVoicePlayer() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28501, new Class[0], VoicePlayer.class);
            if (result.isSupported)
                return (VoicePlayer) result.result;

            // Returns null while the adapter is not yet set.
            if (chatBasePresenter.chatAdapter != null) {
                return chatBasePresenter.chatAdapter.getVoicePlayer();
            }
            return null;
        }

        @Override
        public boolean isPlaying() {
            // The playing state is never tracked here: isPlaying always reports false and
            // setPlaying ignores its argument.
            return false;
        }

        @Override
        public void setPlaying(boolean play) {
        }
    };
}
