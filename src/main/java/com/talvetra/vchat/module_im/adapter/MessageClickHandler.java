/*
 * Routes click, long-press and playback events from chat list items to the owning ChatAdapter's
 * state and listeners. Most handlers start with a PatchProxy redirect check, then return early
 * when the adapter's items, context or the message is missing, and otherwise hand the message to
 * adapter.actionListener or another adapter listener. A few handlers do real work here. They route
 * sender taps to a profile, a group member's room or an event bus post; rebuild the image preview
 * list from the whole chat; find, download and play voice files through VoiceMessagePlayer; and
 * open the long-press copy menu. Playback writes playingMessage, playPosition and audioFile back
 * onto the adapter, and the download callbacks are built with this handler, the view and the
 * message.
 */
package com.talvetra.vchat.module_im.adapter;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.talvetra.api.selectimage.SelectImageNavigator;
import com.talvetra.vchat.app.common.VchatLocalErrorType;
import com.talvetra.vchat.bb.common.group.GroupHelper;
import com.talvetra.vchat.bb.common.popup.ChatMsgCopyWindow;
import com.talvetra.vchat.bb.common.profilenav.ProfileNavigator;
import com.talvetra.vchat.chat.common.util.StoragePaths;
import com.talvetra.vchat.chat.common.util.UrlUtil;
import com.talvetra.vchat.chat.common.util.StringUtils2;
import com.talvetra.vchat.bb.common.util.download.DownloadManager;
import com.talvetra.vchat.bb.common.widget.IMRoundCornerImageView;
import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.framework.util.TextFormatUtils;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.talvetra.vchat.module_group.entity.GroupProfileMemberInfo;
import com.talvetra.vchat.module_im.GotoHelper2;
import com.talvetra.vchat.module_im.VchatLogCache;
import com.talvetra.vchat.module_im.activity.ChatActivity;
import com.talvetra.vchat.module_im.anonymous.ChatAnonymousHelper;
import com.talvetra.vchat.module_im.api.response.VchatVoiceInviteMessage;
import com.talvetra.vchat.module_im.audio.VoiceMessagePlayer;
import com.talvetra.vchat.module_im.cache.VchatMessageCache;
import com.talvetra.vchat.module_im.event.MessageSendEvent;
import com.talvetra.vchat.module_im.event.MessageUpdateEvent;
import com.talvetra.vchat.module_im.event.UserPairEvent;
import com.talvetra.vchat.module_im.entity.VchatMatchGuideMessage;
import com.talvetra.vchat.module_im.entity.VchatMessage;
import com.talvetra.vchat.module_im.entity.VchatPhotoExchangeMessage;
import com.talvetra.vchat.module_im.entity.VchatUIMessage;
import com.talvetra.vchat.module_im.group.SpamUserStore;
import com.talvetra.vchat.module_im.widget.VchatAudioPlayView;
import com.talvetra.vchat.roomlink.room.RoomStateManager;
import com.talvetra.vchat.roomlink.router.RoomBehaveService;
import com.talvetra.vchat.roomlink.router.ServiceManager;
import com.talvetra.vchat.satistics.log.FollowUsersTracker;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.meldatra.login.api.AccountHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Responsible for all message click/long-press interactions in the chat list.
 */
public class MessageClickHandler implements ChatItemActionListener {
	/**
	 * Static, so it is shared by every instance; it is passed to each PatchProxy.proxy call below,
	 * and the proxy result decides whether the method body runs.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;
	/**
	 * Holds only the guide-audio download started in playAudioMessage, so a later tap can cancel a
	 * pending one; the other voice downloads are not kept here.
	 */
	private Call downloadCall;
	/**
	 * Owning adapter: handlers read its context, items, listeners, chat title and extra text, and
	 * write its playback fields and reusable copy popup.
	 */
	final ChatAdapter adapter;
 
	/**
	 * Package-private, so only code in this package can create the handler for a given adapter.
	 */
	MessageClickHandler(ChatAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onAvatarClick(View v, VchatUIMessage info) {
		// When PatchProxy reports the call as supported, the redirected body has already run and
		// this method returns without doing its own work.
		if(PatchProxy.proxy(new Object[]{v, info}, this, changeQuickRedirect, false, 33258, new Class[]{View.class, VchatUIMessage.class}, Void.TYPE).isSupported) return;

        // Each of these guards drops the click silently; with a null actionListener the click is
        // dropped as well.
        if (adapter.getItems() == null) return;
        if(adapter.context == null) return;
		if(info == null) return;
        if (adapter.actionListener != null) {
            adapter.actionListener.onMessageAvatarClick(info.getMessage());
        }
	}

	@Override
	public void onContentClick(View v, VchatUIMessage info) {
        if(PatchProxy.proxy(new Object[]{v, info}, this, changeQuickRedirect, false, 33259, new Class[]{View.class, VchatUIMessage.class}, Void.TYPE).isSupported) return;

        // Same guard order as the avatar click; the wrapped message is forwarded as returned by
        // getMessage.
        if (adapter.getItems() == null) return;
        if(adapter.context == null) return;
        if(info == null) return;
        if (adapter.actionListener != null) {
            adapter.actionListener.onMessageContentClick(info.getMessage());
        }
	}


	@Override
	public void onSelectChanged(View v, boolean report, VchatUIMessage info) {
        // The boolean is boxed as a Byte of 1 or 0 in the proxy argument array, while the declared
        // type stays Boolean.TYPE.
        if(PatchProxy.proxy(new Object[]{v, new Byte(report ? (byte) 1 : (byte) 0), info}, this, changeQuickRedirect, false, 33260, new Class[]{View.class, Boolean.TYPE, VchatUIMessage.class}, Void.TYPE).isSupported) return;
        if (adapter.getItems() == null) return;
        if(adapter.context == null) return;
        if(info == null) return;
        if (adapter.actionListener != null) {
            adapter.actionListener.onMessageSelectChanged(report, info.getMessage());
        }
	}


	@Override
	public void onItemCheck(View v, boolean isCheck, VchatUIMessage info) {
		// Same boxing as onSelectChanged, here for the check flag.
		if(PatchProxy.proxy(new Object[]{v, new Byte(isCheck ? (byte) 1 : (byte) 0), info}, this, changeQuickRedirect, false, 33261, new Class[]{View.class, Boolean.TYPE, VchatUIMessage.class}, Void.TYPE).isSupported) return;
        if (adapter.getItems() == null) return;
        if(adapter.context == null) return;
        if(info == null) return;
        if (adapter.actionListener != null) {
            adapter.actionListener.onMessageChecked(isCheck, info.getMessage());
        }
	}


	@Override
	public void onContentLongClick(View v, VchatUIMessage info) {
		if(PatchProxy.proxy(new Object[]{v, info}, this, changeQuickRedirect, false, 33262, new Class[]{View.class, VchatUIMessage.class}, Void.TYPE).isSupported) return;
        // Unlike the other handlers, this long-press path has no PatchProxy check and starts with
        // the adapter guards.
        if (adapter.getItems() == null) return;
        if(adapter.context == null) return;
        if(info == null) return;
        VchatMessage msg = info.getMessage();
		// Long press on content needs a sender. Outside groups it opens the sender's profile, or
		// posts a pair event when the context is not an Activity.
		if(msg == null || TextUtils.isEmpty(msg.getFrom())){
			return;
		}
		if(TextUtils.isEmpty(msg.getTo()) || !GroupHelper.isGpGroup(msg.getTo())){
            if (adapter.context instanceof Activity) {
                ProfileNavigator.Companion.openProfile((Activity) adapter.context, msg.getFrom(), adapter.chatTitle);
            }else{
                // A null extraText is sent as an empty string, so the event never carries null
                // session text.
                EventBusUtil.postEvent(new UserPairEvent(adapter.extraText == null ? "" : adapter.extraText, msg.getFrom()));
            }
			return;
		}
        // For group messages the group list view is toggled first, when the context is a
        // ChatActivity, before deciding where to go.
        if(adapter.context instanceof ChatActivity) {
            ((ChatActivity)adapter.context).toggleGroupListView();
        }
		// Looks for the sender among the group members. The first matching entry with inRoom == 1
		// and a non-empty room goto sends the user to that room and ends the method. A matching
		// entry that is not in a room does not stop the loop, so a later duplicate entry can still
		// match.
		if(adapter.memberInfoList != null)
		for(GroupProfileMemberInfo groupProfileMemberInfo:adapter.memberInfoList){
			if (TextUtils.equals(groupProfileMemberInfo.getUserId(), msg.getFrom())){
				if(groupProfileMemberInfo.getInRoom() == 1 && !TextUtils.isEmpty(groupProfileMemberInfo.getRoomGoto())){
					// Family groups (gpf prefix) and other groups get different source tags; the
					// same tag is passed as both source arguments.
					String 	fromText = GroupHelper.hasGpfPrefix(msg.getTo()) ? "family_mag_chat" : "group_mag_chat";
					RoomBehaveService roomBehaveService = ServiceManager.roomBehaveService;
					if(roomBehaveService != null){
						roomBehaveService.checkInRoomAndGoTo(msg.getFrom(),fromText,true,fromText,null);
					}
					// Returns even when roomBehaveService is null, so in that case neither a room
					// jump nor the update event happens.
					return;
				}
			}
		}
		// Reached when no member list is set, the sender is not listed, or no matching entry is in
		// a room.
		EventBusUtil.postEvent(new MessageUpdateEvent(msg));
	}


	@Override
	public void onNameClick(View v, String uid) {
		if(PatchProxy.proxy(new Object[]{v, uid}, this, changeQuickRedirect, false, 33263, new Class[]{View.class, String.class}, Void.TYPE).isSupported) return;
        if (adapter.actionListener != null) {
            adapter.actionListener.onNameClicked(uid);
        }
	}


	@Override
	public void onLinkClick(View v, String url) {
		if(PatchProxy.proxy(new Object[]{v, url}, this, changeQuickRedirect, false, 33264, new Class[]{View.class, String.class}, Void.TYPE).isSupported) return;
        if (adapter.actionListener != null) {
            adapter.actionListener.onLinkClick(url);
        }
	}


	@Override
	public void onRetryClick(View v, VchatUIMessage info) {
        if(PatchProxy.proxy(new Object[]{v, info}, this, changeQuickRedirect, false, 33265, new Class[]{View.class, VchatUIMessage.class}, Void.TYPE).isSupported) return;
        if (adapter.getItems() == null) return;
        if(adapter.context == null) return;
        // Retry only applies to voice invite messages; for any other message nothing happens.
        if(info == null || info.getMessage() == null
                || info.getMessage().getVchatVoiceInviteMessage() == null) return;
        VchatMessage msg = info.getMessage();
        VchatVoiceInviteMessage vchatVoiceInviteMessage = msg.getVchatVoiceInviteMessage();
        List<String> gotoList = new ArrayList<>();
        // The side of the invite is chosen by the sender: own messages read the fr buttons,
        // incoming ones the to buttons. For example, an own message whose fr.buttons.typeUnClick
        // goto is [a, b] gives gotoList [a, b].
        boolean isFromSelf = ChatMessageHelper.INSTANCE.isFromSelf(msg,adapter.sessionPrefix);
        if(isFromSelf){
            if(vchatVoiceInviteMessage.getFr() != null && vchatVoiceInviteMessage.getFr().getButtons() != null
                    && vchatVoiceInviteMessage.getFr().getButtons().getTypeUnClick() != null ){
                ArrayList<String> goTo = vchatVoiceInviteMessage.getFr().getButtons().getTypeUnClick().getGoto();
                if(goTo != null){
                    gotoList.addAll(goTo);
                }
            }
        }else{
            if(vchatVoiceInviteMessage.getTo() != null && vchatVoiceInviteMessage.getTo().getButtons() != null
                    && vchatVoiceInviteMessage.getTo().getButtons().getTypeUnClick() != null ){
                ArrayList<String> goTo = vchatVoiceInviteMessage.getTo().getButtons().getTypeUnClick().getGoto();
                if(goTo != null){
                    gotoList.addAll(goTo);
                }
            }
        }

        // A missing or empty goto list ends the click without calling the listener.
        if(gotoList.isEmpty()) return;
        if(adapter.actionListener != null){
            adapter.actionListener.openGotoList(gotoList, info);
        }
	}


	@Override
	public void onReplyClick(View v, VchatUIMessage info) {
		if (PatchProxy.proxy(new Object[]{v, info}, this, changeQuickRedirect, false, 33266, new Class[]{View.class, VchatUIMessage.class}, Void.TYPE).isSupported) return;
        if (adapter.getItems() == null) return;
        if(adapter.context == null) return;
        // Only question-and-answer messages reach onQaMessageClick.
        if(info == null || info.getMessage() == null
				|| info.getMessage().getVchatQAMessage() == null) return;
		if(adapter.actionListener != null){
			adapter.actionListener.onQaMessageClick(info.getMessage().getVchatQAMessage());
		}
	}


	@Override
	public void onRecallClick(View v, VchatUIMessage info) {
        if(PatchProxy.proxy(new Object[]{v, info}, this, changeQuickRedirect, false, 33267, new Class[]{View.class, VchatUIMessage.class}, Void.TYPE).isSupported) return;
        if (adapter.getItems() == null) return;
        if(adapter.context == null) return;
        // Only content types 2 and 93 open the preview, and only when the tapped view already
        // shows a BitmapDrawable.
        if(info.getMessage() != null && (2 == info.getMessage().getContentType() || 93 == info.getMessage().getContentType())){
            IMRoundCornerImageView mImageView = (IMRoundCornerImageView) v;
            if(mImageView.getDrawable() instanceof BitmapDrawable){
                // The preview service's list is cleared and rebuilt from every message in the
                // chat, so positions match the order in which images are loaded here.
                SelectImageNavigator.getService().clearCache();
                // Start position for the preview; it stays 0 when the tapped message is not added
                // to the list.
                int i = 0;
                // The raw double cast reads the adapter items as VchatUIMessage without a type
                // check.
                for(VchatUIMessage uiMessage : (List<VchatUIMessage>) (List) adapter.getItems()) {
                    if(2 == uiMessage.getMessage().getContentType()){
                        String filePath = uiMessage.getMessage().getGuid();
                        //add ImageWidth ImageHeight
                        int imageWidth = uiMessage.getMessage().getImageWidth();
                        int imageHeight = uiMessage.getMessage().getImageHeight();
                        SelectImageNavigator.getService().loadImage(filePath,imageWidth,imageHeight);
                        // Identity comparison: right after loading the tapped message, count - 1
                        // is its index. For example, if it is the third image loaded, the count is
                        // 3 and i is 2.
                        if(uiMessage == info) {
                            i = SelectImageNavigator.getService().getCount() - 1;
                        }
                    }else if (93 == uiMessage.getMessage().getContentType()
                            && uiMessage.getMessage().getPhotoExchangeServerMessage() != null
                            && uiMessage.getMessage().getPhotoExchangeServerMessage().isPreviewEnable()){
                        //可预览的图片交换消息也加入预览列表
                        VchatPhotoExchangeMessage photoExchangeMessage = uiMessage.getMessage().getPhotoExchangeServerMessage().getPhotoExchangeMessage();
                        // Previewable photo exchanges without an inner photo message are left out
                        // of the list, and the index is not advanced for them.
                        if(photoExchangeMessage == null){
                            continue;
                        }
                        // Missing width or height values are passed as 0.
                        SelectImageNavigator.getService().loadImage(photoExchangeMessage.getGuid(), photoExchangeMessage.getImageWidth() == null ? 0 : photoExchangeMessage.getImageWidth(), photoExchangeMessage.getImageHeight() == null ? 0 :photoExchangeMessage.getImageHeight());
                        if(uiMessage == info) {
                            i = SelectImageNavigator.getService().getCount() - 1;
                        }
                    }
                }
                // Any failure while starting the preview is only printed, so the click ends
                // quietly.
                try {
                    Bundle extras = new Bundle();
                    extras.putInt("image_position", i);
                    SelectImageNavigator.startPreview(extras, mImageView);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
	}


	@Override
	public void onGiftClick(View v, VchatUIMessage info) {
        if (PatchProxy.proxy(new Object[]{v, info}, this, changeQuickRedirect, false, 33268, new Class[]{View.class, VchatUIMessage.class}, Void.TYPE).isSupported) return;
        if (adapter.getItems() == null) return;
        if (adapter.context == null) return;
        if (info == null || info.getMessage() == null) return;
        VchatMessage message = info.getMessage();
        // For incoming messages, audioStatusType is set to 2 and saved to the message cache before
        // playback; own messages and those already at 2 are not written.
        if (!ChatMessageHelper.INSTANCE.isFromSelf(message, adapter.sessionPrefix) && 2 != message.getAudioStatusType()) {
            message.setAudioStatusType(2);
            VchatMessageCache.getInstance().updateMessage(message);
        }
        // Any exception from playback is saved as an audio play error and flushed at once instead
        // of being rethrown.
        try {
            playAudioMessage(v, message, info);
        } catch (Exception e) {
            VchatLogCache.instance.saveLocalError("error_audio_play", "Exception = " + e, VchatLocalErrorType.ERROR_AUDIO_PLAY);
            VchatLogCache.instance.flush();
        }
	}

	/**
	 * Plays an existing local file for the message, or shows a toast when the file is missing.
	 */
	void playAudioFile(View v, File file, VchatUIMessage info){
		if (PatchProxy.proxy(new Object[]{v, file, info}, this, changeQuickRedirect, false, 33269, new Class[]{View.class, File.class, VchatUIMessage.class}, Void.TYPE).isSupported) return;
        if(file.exists()) {
            VoiceMessagePlayer player = VoiceMessagePlayer.getInstance();
            // The listener is bound and any current playback is paused before the null check on
            // info, so a null info still stops what was playing.
            player.bindListener(info, new AudioPlayCallback(this, v));
            if (player.isPlaying()) {
                player.pause();
            }

            if (info == null){
                return;
            }
            // The file path is stored on the message, so a later tap finds it through the filePath
            // branch of playAudioMessage.
            info.getMessage().setFilePath(file.getAbsolutePath());
            adapter.playingMessage = info;
            // The start position comes from the player's current position and is kept on the
            // adapter with the playing message and file.
            adapter.playPosition = player.getPlayPosition();
            adapter.audioFile = file;
            player.play(info, adapter.playPosition, file);
        } else {
            ToastUtil.showToast("音频文件不存在");
        }
	}

	private void playAudioMessage(View v, VchatMessage msg, VchatUIMessage info) {
        if (PatchProxy.proxy(new Object[]{v, msg, info}, this, changeQuickRedirect, false, 33270, new Class[]{View.class, VchatMessage.class, VchatUIMessage.class}, Void.TYPE).isSupported) return;
		// While a room id is set, playback is refused with a toast.
		if (!TextFormatUtils.isNullOrEmpty(RoomStateManager.getInstance().roomId)) {
			ToastUtil.showToast("需要先退出房间，才能使用该功能");
			return;
		}
        // guid stays empty unless the full guide response, sonic and guid chain is present.
        String guid = "";
        if (msg != null && msg.getChatGuideResponse() != null && msg.getChatGuideResponse().getSonic() != null && msg.getChatGuideResponse().getSonic().getGuid() != null) {
            guid = msg.getChatGuideResponse().getSonic().getGuid();
        }
        // 引导消息的语音按 guid 存放在录音目录下
        File file = new File(StoragePaths.getRecordDir() + File.separator + guid);
        // Guide audio with a guid is played from the file when it exists, and downloaded otherwise.
        // Without one, an audio play view plays itself, and all other cases fall through to the
        // message's own file path or guid.
        if (msg != null && msg.getChatGuideResponse() != null && !TextUtils.isEmpty(guid)) {
            // Guide audio found on disk plays at once; otherwise it is downloaded into the record
            // directory as guid + ".tmp", and FileRenameCallback receives the final file.
            if (file.exists()) {
                playAudioFile(v, file, info);
            } else {
				// An earlier guide download that has started and was not cancelled is cancelled
				// before downloadCall is replaced.
				if (downloadCall != null && !downloadCall.isCanceled() && downloadCall.isExecuted()) {
					downloadCall.cancel();
				}
				downloadCall =  DownloadManager.getInstance().downloadAsync(UrlUtil.getSonicAudioUrl(guid), StoragePaths.getRecordDir(), guid + ".tmp"
						, new FileRenameCallback(this, file, v, info));
			}
        } else if (v instanceof VchatAudioPlayView) {
            ((VchatAudioPlayView)v).play();
        } else {
            // Null-safe read of the stored path; msg can be null on this branch.
            String filePath = msg == null ? null : msg.getFilePath();
            if (filePath != null && !TextUtils.isEmpty(filePath)) {
                file = new File(filePath);
                if (file.exists()) {
                    playAudioFile(v, file, info);
                } else if (!TextUtils.isEmpty(msg.getGuid())) {
                    String fileName;
                    if(msg.getFilePath() != null && !TextUtils.isEmpty(msg.getFilePath())) {
                        String[] temp = msg.getFilePath().split("/");
                        fileName = temp.length > 0 ? temp[temp.length - 1] : "";
                    } else {
                        fileName = msg.getGuid() + ".opus";
                    }
                    // Voice downloads ask for the opus format by guid.
                    String url = UrlUtil.getChatVoiceUrl(msg.getGuid(), "opus");
                    DownloadManager.getInstance().downloadAsync(url, ChatMessageHelper.INSTANCE.getAudioRecordDir()
                            , fileName, new FileSavedCallback(this, msg, v, info));
                }
            } else if (msg != null && !TextUtils.isEmpty(msg.getGuid())) {
                // With no stored path, the record directory is checked for guid + ".opus" before
                // downloading.
                String url = UrlUtil.getChatVoiceUrl(msg.getGuid(),"opus");

                // filePath is empty on this branch, so filePathTemp comes out as guid + ".opus".
                String filePathTemp;
                if(msg.getFilePath() != null && !TextUtils.isEmpty(msg.getFilePath())) {
                    String[] temp = msg.getFilePath().split("/");
                    filePathTemp = temp.length > 0 ? temp[temp.length - 1] : "";
                } else {
                    filePathTemp = msg.getGuid() + ".opus";
                }
                file = new File(StoragePaths.getRecordDir() + "/" + msg.getGuid() + ".opus");
                if (file.exists()) {
                    playAudioFile(v, file, info);
                } else {
                    // These downloads are not kept in downloadCall, so a later tap does not cancel
                    // them.
                    DownloadManager.getInstance().downloadAsync(url, ChatMessageHelper.INSTANCE.getAudioRecordDir()
                            , filePathTemp, new FileExistsCallback(this, v, info));
                }
            }
        }
	}


	
	/**
	 * Opens only the first entry of the invite's goto list; an empty or missing list ends the
	 * click.
	 */
	public void onVideoClick(View v, VchatUIMessage info) {
        if(PatchProxy.proxy(new Object[]{v, info}, this, changeQuickRedirect, false, 33271, new Class[]{View.class, VchatUIMessage.class}, Void.TYPE).isSupported) return;
        if (adapter.getItems() == null) return;
        if(adapter.context == null) return;
        if(info == null || info.getMessage() == null
                || info.getMessage().getInviteMessage() == null
                || info.getMessage().getInviteMessage().gotoEntityList == null
                || info.getMessage().getInviteMessage().gotoEntityList.isEmpty()) return;

        String gotoAction = info.getMessage().getInviteMessage().gotoEntityList.get(0);
        GotoHelper2.INSTANCE.jumpTo(adapter.context, gotoAction);
	}


	
	/**
	 * Jumps straight to the given uri; an empty uri is ignored.
	 */
	public void onVoiceClick(View v, String uri) {
        if(PatchProxy.proxy(new Object[]{v, uri}, this, changeQuickRedirect, false, 33272, new Class[]{View.class, String.class}, Void.TYPE).isSupported) return;
        if (adapter.getItems() == null) return;
        if(adapter.context == null) return;
        if(TextUtils.isEmpty(uri)) return;
        GotoHelper2.INSTANCE.jumpTo(adapter.context, uri);
	}


	/**
	 * 消息内容长按点击
	 * @param v 消息内容view
	 * @param info 消息的详细信息
	 */
	@Override
	public boolean onItemLongPress(View v, VchatUIMessage info) {
		// Boolean-returning variant of the proxy check: a supported redirect supplies the return
		// value.
		PatchProxyResult result = PatchProxy.proxy(new Object[]{v, info}, this, changeQuickRedirect, false, 33273, new Class[]{View.class, VchatUIMessage.class}, Boolean.TYPE);
		if (result.isSupported) return (Boolean) result.result;
        // The long press is always reported as handled with true, even when no menu is shown.
        if (adapter.getItems() == null) return true;
        if(info == null) return true;
        if(adapter.context == null) return true;
        // The position is looked up before the message is checked and is handed to the menu
        // listener.
        int msgPos = ChatMessageHelper.INSTANCE.indexOfMessage(info, (List) adapter.getItems());
        int action = 0;
		VchatMessage msg = info.getMessage();
		if(msg == null) return true;
		// Messages with send state 1 get no menu, except type 93.
		if (msg.getSendState() == 1 && msg.getContentType() != 93) {
			return true;
		}
		// The menu action comes from the sender and the type. For own messages: send state 3 (not
		// type 93) gives 4, types 1/72 give 1, types 2/3/94/96 give 2, type 11 gives 3, and any
		// other type gives 0. For others' messages: types 1/72 give 6, type 11 gives 7, and any
		// other type gives 5.
		if(StringUtils2.isEqualStrings(msg.getFrom(), AccountHelper.getSelfUserId())){
			if(msg.getSendState() == 3 && msg.getContentType() != 93){
				action = 4;
			}else if(msg.getContentType() == 1 || msg.getContentType() == 72){
				action = 1;
			}else if(msg.getContentType() == 2 || msg.getContentType() == 3 || msg.getContentType() == 94 || msg.getContentType() == 96){
				action = 2;
			}else if(msg.getContentType() == 11){
				action = 3;
			}
		}else{
			if(msg.getContentType() == 1 || msg.getContentType() == 72){
				action = 6;
			}else if(msg.getContentType() == 11){
				action = 7;
			}else{
				action = 5;
			}
		}
        String normalText;
        // In chat mode the group text is copied, masked when the sender's stored spam time is
        // later than the send time. For example, a spam time of 2000 and a send time of 1500 gives
        // the hidden text.
        if(adapter.isFromChat){
            normalText = msg.getGroupText();
			if(msg.getFrom() != null) {
				Long aLong = SpamUserStore.INSTANCE.getSpamUserTime(msg.getFrom());
				if (aLong != null && aLong > msg.getMessageSendTime()) {
					//如果消息日志小于取消隐藏日志 需要需要隐藏消息
					normalText = "***消息已被隐藏";
				}
			}
        }else{
            // Outside chat mode the real text is copied with no spam check.
            normalText = msg.getRealText();
        }
		// The popup is created once and kept on the adapter. Each long press resets its text,
		// action type and listener before showing it at v.
		if (adapter.loadingDialog == null) {
			adapter.loadingDialog = ChatMsgCopyWindow.create(v.getContext());
		}
		adapter.loadingDialog.setCopyContent(normalText);
		adapter.loadingDialog.setActionType(action);
		adapter.loadingDialog.setListener(new MessageMenuClickListener(this, info, msgPos, msg));
		adapter.loadingDialog.show(v);

		return true;
	}


	/**
	 * 重新发送
	 * @param info 消息的详细信息
	 */
	@Override
	public void onMessageResend(VchatUIMessage info) {
        if(PatchProxy.proxy(new Object[]{info}, this, changeQuickRedirect, false, 33274, new Class[]{VchatUIMessage.class}, Void.TYPE).isSupported) return;
        // Resending posts an event with the adapter's extra text, or an empty string when that is
        // null.
        EventBusUtil.postEvent(new MessageSendEvent(adapter.extraText == null ? "" : adapter.extraText, info));
	}


	@Override
	public void onImageClick(View v, VchatUIMessage info) {
		if(PatchProxy.proxy(new Object[]{v, info}, this, changeQuickRedirect, false, 33275, new Class[]{View.class, VchatUIMessage.class}, Void.TYPE).isSupported) return;
        if (adapter.getItems() == null) return;
        if(adapter.context == null) return;
        if(info == null) return;
        VchatMessage message = info.getMessage();
        // Senders in the anonymous challenge cannot be opened; a toast is shown instead.
        if(message.getFrom() != null && ChatAnonymousHelper.INSTANCE.isAnonymous(message.getFrom())){
			ToastUtil.showToast("蒙面心动挑战中不可使用该功能");
        	return;
		}
        // An empty sender ends the click without doing anything.
        if (!TextUtils.isEmpty(message.getFrom())) {
            // Group messages follow the same member-room routing as the content long press, with a
            // follow-users click report on the room path.
            if(!TextUtils.isEmpty(message.getTo()) && GroupHelper.isGpGroup(message.getTo())){
                if(adapter.context instanceof ChatActivity) {
                    ((ChatActivity)adapter.context).toggleGroupListView();
                }

                if(adapter.memberInfoList != null)
                    for(GroupProfileMemberInfo groupProfileMemberInfo:adapter.memberInfoList){
                        if (TextUtils.equals(groupProfileMemberInfo.getUserId(), message.getFrom())){
                            if(groupProfileMemberInfo.getInRoom() == 1 && !TextUtils.isEmpty(groupProfileMemberInfo.getRoomGoto())){
                                String fromText = GroupHelper.hasGpfPrefix(message.getTo()) ? "family_mag_chat" : "group_mag_chat";
                                RoomBehaveService roomBehaveService = ServiceManager.roomBehaveService;
                                if(roomBehaveService != null){
                                    roomBehaveService.checkInRoomAndGoTo(message.getFrom(),fromText,true,fromText,null);
                                }

                                // Reported only when a member room was found, whether or not the
                                // room service was available.
                                FollowUsersTracker.INSTANCE.reportFollowUsersClick(message.getTo(),"1",GroupHelper.hasGpfPrefix(message.getTo()) ? "family_mag_chat" : "group_mag_chat",null);
                                return;
                            }
                        }
                    }
                EventBusUtil.postEvent(new MessageUpdateEvent(message));
            } else if (adapter.context instanceof Activity) {
                // Outside groups an Activity opens the sender's profile with source 1; any other
                // context posts a pair event.
                ProfileNavigator.Companion.openProfileFromChat((Activity) adapter.context, message.getFrom(), adapter.chatTitle, 1);
            } else {
                EventBusUtil.postEvent(new UserPairEvent(adapter.extraText == null ? "" : adapter.extraText,message.getFrom() != null ? message.getFrom() : ""));
            }
        }
	}


	@Override
	public void onFileClick(View v, VchatUIMessage info) {
        if(PatchProxy.proxy(new Object[]{v, info}, this, changeQuickRedirect, false, 33276, new Class[]{View.class, VchatUIMessage.class}, Void.TYPE).isSupported) return;
		// Same anonymous-sender block as the image click, with null-safe checks because info may
		// be null here.
		if(info != null && info.getMessage() != null && info.getMessage().getFrom() != null && ChatAnonymousHelper.INSTANCE.isAnonymous(info.getMessage().getFrom())){
			ToastUtil.showToast("蒙面心动挑战中不可使用该功能");
			return;
		}
        if (adapter.actionListener != null && info != null) {
            adapter.actionListener.onFileMessageClick(info.getMessage());
        }
	}

	@Override
	public void onLocationClick(View v, VchatUIMessage info) {
		if(PatchProxy.proxy(new Object[]{v, info}, this, changeQuickRedirect, false, 33277, new Class[]{View.class, VchatUIMessage.class}, Void.TYPE).isSupported) return;
		// Opening a profile needs an Activity context, so other contexts end the click.
		if(!(adapter.context instanceof Activity)) return;

		String secret = null;
		// The user id comes from the match guide when it has a feed or a sonic. The feed owner is
		// checked first; the sonic's user id is used only when there is no feed. Otherwise the id
		// comes from the feed resource owner.
		VchatMatchGuideMessage matchGuideMessage = info != null && info.getMessage() != null ? info.getMessage().getMatchGuideMessage() : null;
		if (matchGuideMessage != null && (matchGuideMessage.getFeed() != null || matchGuideMessage.getSonic() != null)) {
			if (matchGuideMessage.getFeed() != null) {
				secret = matchGuideMessage.getFeed().owner != null ? matchGuideMessage.getFeed().owner.userid : null;
			} else if (matchGuideMessage.getSonic() != null) {
				secret = matchGuideMessage.getSonic().getUserid();
			}
		} else {
			if (info != null && info.getMessage() != null && info.getMessage().getFeedInfoResourceBean() != null
					&& info.getMessage().getFeedInfoResourceBean().owner != null) {
				secret = info.getMessage().getFeedInfoResourceBean().owner.userid;
			}
		}
		// A missing or empty user id opens nothing.
		if (!TextUtils.isEmpty(secret)) {
			ProfileNavigator.Companion.openProfileFromChat((Activity) adapter.context, secret, adapter.chatTitle, 1);
		}
	}


	@Override
	public void onRedPacketClick(View v, VchatUIMessage info) {
        if(PatchProxy.proxy(new Object[]{v, info}, this, changeQuickRedirect, false, 33278, new Class[]{View.class, VchatUIMessage.class}, Void.TYPE).isSupported) return;

        String gotoAction = null;
		VchatMatchGuideMessage matchGuideMessage = info != null && info.getMessage() != null ? info.getMessage().getMatchGuideMessage() : null;
		// A guide with a feed supplies the goto. A guide without a feed, or no guide at all, falls
		// back to the feed resource's goto.
		if (matchGuideMessage != null && matchGuideMessage.getFeed() != null) {
			gotoAction = matchGuideMessage.getFeed().gotoAction;
        } else {
            if (info != null && info.getMessage() != null && info.getMessage().getFeedInfoResourceBean() != null) {
                gotoAction = info.getMessage().getFeedInfoResourceBean().gotoAction;
            }
        }

        // The jump happens only for a non-empty goto; adapter.context is not checked in this
        // method.
        if(!TextUtils.isEmpty(gotoAction)) {
			GotoHelper2.INSTANCE.jumpTo(adapter.context, gotoAction);
        }
	}

	@Override
	public void onStickerClick(View v, VchatUIMessage info) {
		if(PatchProxy.proxy(new Object[]{v, info}, this, changeQuickRedirect, false, 33279, new Class[]{View.class, VchatUIMessage.class}, Void.TYPE).isSupported) return;
        // Forwards the sticker message; a null info or listener drops the click.
        if (adapter.actionListener != null && info != null) {
            adapter.actionListener.onStickerMessageClick(info.getMessage());
        }
	}
	
	public void onFileClickSticker(View v, VchatUIMessage info) {
        if(PatchProxy.proxy(new Object[]{v, info}, this, changeQuickRedirect, false, 33280, new Class[]{View.class, VchatUIMessage.class}, Void.TYPE).isSupported) return;
        // Same forwarding pattern as the sticker click, to onFileStickerClick.
        if (adapter.actionListener != null && info != null) {
            adapter.actionListener.onFileStickerClick(info.getMessage());
        }
	}
	
	public void onLocationClickSticker(View v, VchatUIMessage info) {
        if(PatchProxy.proxy(new Object[]{v, info}, this, changeQuickRedirect, false, 33281, new Class[]{View.class, VchatUIMessage.class}, Void.TYPE).isSupported) return;
        // Same pattern, to onLocationStickerClick.
        if (adapter.actionListener != null && info != null) {
            adapter.actionListener.onLocationStickerClick(info.getMessage());
        }
	}
	@Override
	public void onCardClick(View v, VchatUIMessage info) {
		if(PatchProxy.proxy(new Object[]{v, info}, this, changeQuickRedirect, false, 33282, new Class[]{View.class, VchatUIMessage.class}, Void.TYPE).isSupported) return;
        // Card clicks forward the wrapped message to the listener's onCardClick.
        if (adapter.actionListener != null && info != null) {
            adapter.actionListener.onCardClick(info.getMessage());
        }
	}

	@Override
	public void onUrlLongClick(View v, String url) {
        if(PatchProxy.proxy(new Object[]{v, url}, this, changeQuickRedirect, false, 33283, new Class[]{View.class, String.class}, Void.TYPE).isSupported) return;
        // Forwards the long-pressed url as is, without checks on the url.
        if (adapter.actionListener != null) {
            adapter.actionListener.onUrlLongClicked(url);
        }
	}

	@Override
	public int getSelectedCount() {
		// Integer-returning proxy check; otherwise the count comes from the adapter's report
		// selection.
		PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33284, new Class[0], Integer.TYPE);
		if (result.isSupported)
			return (Integer) result.result;
		return adapter.getReportSelectedCount();
	}

	@Override
	public void onListRefresh() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33285, new Class[0], Void.TYPE).isSupported) {
			return;
		}
        // Refresh only notifies the report listener that the selected items changed.
        if (adapter.reportListener != null) {
            adapter.reportListener.onReportSelectedItemChange();
        }
	}

	@Override
	public void onEmojiClick(View v, VchatUIMessage info) {
        if(PatchProxy.proxy(new Object[]{v, info}, this, changeQuickRedirect, false, 33286, new Class[]{View.class, VchatUIMessage.class}, Void.TYPE).isSupported) return;
        if (adapter.actionListener != null && info != null) {
            adapter.actionListener.onEmojiMessageClick(info.getMessage());
        }
	}

    @Override
    public void onTransferClick(View view, VchatUIMessage uiMessage) {
        if(PatchProxy.proxy(new Object[]{view, uiMessage}, this, changeQuickRedirect, false, 33287, new Class[]{View.class, VchatUIMessage.class}, Void.TYPE).isSupported) return;
        if (adapter.actionListener != null && uiMessage != null) {
            adapter.actionListener.onTransferMessageClick(uiMessage.getMessage());
        }
    }

	@Override
	public void onSystemClick(View view, VchatUIMessage v) {
        if(PatchProxy.proxy(new Object[]{view, v}, this, changeQuickRedirect, false, 33288, new Class[]{View.class, VchatUIMessage.class}, Void.TYPE).isSupported) return;
        // Unlike the other forwarders, this passes the UI message itself rather than its wrapped
        // message, and does not check it for null.
        if (adapter.actionListener != null ) {
            adapter.actionListener.onSystemMessageClick(v);
        }
	}

    
    public void onSystemClickExtra(View v, VchatUIMessage info) {
        if(PatchProxy.proxy(new Object[]{v, info}, this, changeQuickRedirect, false, 33289, new Class[]{View.class, VchatUIMessage.class}, Void.TYPE).isSupported) return;
        // Passes the wrapped message, and drops the click when info is null.
        if (adapter.actionListener != null && info != null) {
            adapter.actionListener.onSystemMessageExtraClick(info.getMessage());
        }
    }

	/**
	 * Overload of the uri-based onVoiceClick; it has no proxy check of its own, because the check
	 * runs inside onGiftClick.
	 */
	@Override
	public void onVoiceClick(View v, VchatUIMessage info) {
		// A voice bubble plays through the same path as the audio cards.
		onGiftClick(v, info);
	}

	/**
	 * No proxy check; the text is forwarded unchanged.
	 */
	@Override
	public void onCopyText(String text) {
		if (adapter.actionListener != null) {
			adapter.actionListener.onCopyText(text);
		}
	}

	/**
	 * Forwarding and sharing both end in onMessageShare with the wrapped message.
	 */
	@Override
	public void onForwardClick(View v, VchatUIMessage info) {
		if (adapter.actionListener != null && info != null) {
			adapter.actionListener.onMessageShare(info.getMessage());
		}
	}

	@Override
	public void onDeleteClick(View v, VchatUIMessage info) {
		// The invite cards' action buttons report here: they open the invite's goto.
		onVideoClick(v, info);
	}

	@Override
	public void onShareClick(View v, VchatUIMessage info) {
		if (adapter.actionListener != null && info != null) {
			adapter.actionListener.onMessageShare(info.getMessage());
		}
	}

	/**
	 * A quote tap starts a reply to the wrapped message.
	 */
	@Override
	public void onQuoteClick(View v, VchatUIMessage info) {
		if (adapter.actionListener != null && info != null) {
			adapter.actionListener.onMessageReply(info.getMessage());
		}
	}

	/**
	 * Goes to itemEventListener rather than actionListener.
	 */
	@Override
	public void onPortraitDoubleClick(View v, VchatUIMessage info) {
		if (adapter.itemEventListener != null && info != null) {
			adapter.itemEventListener.onDoubleClickOtherPortrait(info.getMessage());
		}
	}

	/**
	 * The user id is passed to itemBindListener unchanged, including null.
	 */
	@Override
	public void requestUserInfo(String userId) {
		if (adapter.itemBindListener != null) {
			adapter.itemBindListener.loadUserProfile(userId);
		}
	}
}
