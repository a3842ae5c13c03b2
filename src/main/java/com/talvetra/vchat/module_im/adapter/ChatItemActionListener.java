/*
 * Lists the actions a chat message list reports to its host. These cover taps and long presses on
 * avatars, contents, files, images, links, stickers, gifts and other message parts, selection
 * changes, and actions such as copy, forward, recall, delete and resend. It also covers list
 * refresh and a request to fetch a missing sender profile. Most methods pass the touched View with
 * the VchatUIMessage it shows, and getSelectedCount and onItemLongPress are the two that return a
 * value.
 */
package com.talvetra.vchat.module_im.adapter;

import android.view.View;

import com.talvetra.vchat.module_im.entity.VchatUIMessage;

import kotlin.Metadata;

@Metadata
public interface ChatItemActionListener {
	void onAvatarClick(View view, VchatUIMessage message);
	
	void onCardClick(View view, VchatUIMessage message);
	
	void onCopyText(String text);
	
	void onListRefresh();
	
	void onContentClick(View view, VchatUIMessage message);
	
	void onContentLongClick(View view, VchatUIMessage message);
	
	void onFileClick(View view, VchatUIMessage message);
	
	void onForwardClick(View view, VchatUIMessage message);
	
	void onImageClick(View view, VchatUIMessage message);
	
	/**
	 * Carries the new checked state with the message; onSelectChanged has the same shape as a
	 * separate hook, so an implementer must handle each.
	 */
	void onItemCheck(View view, boolean checked, VchatUIMessage message);
	
	void onLinkClick(View view, String url);
	
	void onLocationClick(View view, VchatUIMessage message);
	
	void onMessageResend(VchatUIMessage message);
	
	void onNameClick(View view, String name);
	
	void onRecallClick(View view, VchatUIMessage message);
	
	void onRedPacketClick(View view, VchatUIMessage message);
	
	void onRetryClick(View view, VchatUIMessage message);
	
	void onSelectChanged(View view, boolean checked, VchatUIMessage message);
	
	void onStickerClick(View view, VchatUIMessage message);
	
	void onSystemClick(View view, VchatUIMessage message);
	
	void onUrlLongClick(View view, String url);
	
	void onVoiceClick(View view, VchatUIMessage message);
	
	/**
	 * Unlike the callbacks around it, this asks the implementer for a value, so the selection
	 * count is kept on the host's side.
	 */
	int getSelectedCount();
	
	void onDeleteClick(View view, VchatUIMessage message);
	
	void onEmojiClick(View view, VchatUIMessage message);
	
	void onGiftClick(View view, VchatUIMessage message);
	
	void onTransferClick(View view, VchatUIMessage message);
	
	void onReplyClick(View view, VchatUIMessage message);
	
	void onShareClick(View view, VchatUIMessage message);
	
	void onQuoteClick(View view, VchatUIMessage message);

	/**
	 * Long press on a message item; returns true when the press was handled.
	 */
	boolean onItemLongPress(View view, VchatUIMessage message);

	void onPortraitDoubleClick(View view, VchatUIMessage message);

	/**
	 * Asks for the profile of a sender that is neither cached nor stored, so its avatar can be shown.
	 */
	void requestUserInfo(String userId);
}
