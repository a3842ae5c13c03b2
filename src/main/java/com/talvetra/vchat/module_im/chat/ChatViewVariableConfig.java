/*
 * Holds references to the chat screen's views and helpers as public fields so other chat code can
 * reach them without repeated lookups. onBindView fills the fields that exist directly in the
 * activity's layout: plain views and the ViewStub placeholders for optional sections. Fields for
 * views inflated from those stubs, and for dialogs, panels, animators and managers, are not
 * touched by onBindView. Every field stays null until someone assigns it, so readers must check
 * for null or know the assignment order.
 */
package com.talvetra.vchat.module_im.chat;

import com.talvetra.vchat.module_im.activity.ChatActivity;

import android.animation.Animator;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.talvetra.svgaplayer.view.MomoSVGAImageView;
import com.talvetra.vchat.bb.common.dialog.OtherProfileMoreDialog;
import com.talvetra.vchat.bb.common.widget.KeyboardLinearLayout;
import com.talvetra.vchat.bb.common.widget.RedDotCountFrameLayout;
import com.talvetra.vchat.bb.common.widget.emoji.SendMultiEmojiEditText;
import com.talvetra.vchat.bb.common.widget.emoji.view.EmojiPanel;
import com.talvetra.vchat.framework.ui.dialog.HAlertDialog;
import com.talvetra.vchat.R;
import com.talvetra.vchat.module_gift.panel.GiftPanelView;
import com.talvetra.vchat.module_gift.panel.GiftPanelHost;
import com.talvetra.vchat.module_gift.GiftSlotManager;
import com.talvetra.vchat.module_gift.CpGiftEffectManager;
import com.talvetra.vchat.module_group.widget.ChatGroupMemberLayout;
import com.talvetra.vchat.module_im.adapter.GroupMemberAdapter2;
import com.talvetra.vchat.module_im.dialog.ChatQAContentDialog;
import com.talvetra.vchat.module_im.dialog.HAlertContentDialog;
import com.talvetra.vchat.module_im.dialog.HAlertValentineCPDialog;
import com.talvetra.vchat.module_im.dialog.HAlertValentineDialog;
import com.talvetra.vchat.module_im.gift.GiftInviteFollowChatPanel;
import com.talvetra.vchat.module_im.gift.GiftUnlockChatPanel;
import com.talvetra.vchat.module_im.resonance.ChatResonanceView;
import com.talvetra.vchat.module_im.widget.AudioRecordButton;
import com.talvetra.vchat.module_im.widget.ChatCenterFrameLayout;
import com.talvetra.vchat.module_im.widget.FeedVoiceGuideFromFeedChatLayout;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import org.libpag.PAGView;

/**
 * A plain mutable holder with no methods besides the binder; callers share one instance and read
 * or write its public fields directly.
 */
public class ChatViewVariableConfig {
    /**
     * Static hook that PatchProxy.proxy consults at the start of onBindView; if the proxy reports
     * the call as supported, the method body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Not set by onBindView; paired with birthdaySendGiftViewStub, so it stays null until another
     * caller assigns it.
     */
    public View birthdaySendGiftLayout;
    public ViewStub birthdaySendGiftViewStub;
    public ViewStub chatGroupListSmallViewStub;
    /**
     * Neither this nor chatGroupListViewSmall is set by onBindView; only their two stubs are bound
     * there.
     */
    public View chatGroupListView;
    public View chatGroupListViewSmall;
    public ViewStub chatGroupListViewStub;
    /**
     * Not bound by onBindView, which only stores mChatGroupMemberViewStub.
     */
    public ChatGroupMemberLayout chatGroupMemberLayout;
    public RecyclerView chatList;
    public ViewStub chatLoveMatchViewStub;
    public PAGView chatPagPlan;
    public ViewStub chatRealMatchContainerViewStub;
    public ViewStub chatResonanceViewStub;
    public FrameLayout chatRootView;
    public View clRealMatchRoot;
    /**
     * Not set by onBindView, like every dialog, panel and manager field below.
     */
    public GiftPanelView comboViewService;
    public ImageView commonLayerView;
    public ViewStub commonLayerViewStub;
    public HAlertContentDialog createCallDialog;
    public View dangerTipsView;
    public ViewStub dangerTipsViewStub;
    /**
     * The four feedGuideFromFeedChat fields are not bound by onBindView; only
     * feedVoiceGuideFromFeedChatViewStub is looked up there.
     */
    public ImageView feedGuideFromFeedChatImageIv;
    public ImageView feedGuideFromFeedChatVoiceFeedCloseIv;
    public TextView feedGuideFromFeedChatVoiceFeedTextTv;
    public FeedVoiceGuideFromFeedChatLayout feedGuideFromFeedChatVoiceLayout;
    public View feedVoiceGuideFromFeedChatLayout;
    public ViewStub feedVoiceGuideFromFeedChatViewStub;
    public AppCompatImageView firstLabelImageView;
    public ImageView flCreateCall;
    public View flCreateCallBlankView;
    public FrameLayout flRelationGraphSweet;
    public TextView followUserTextView;
    public TextView friendUserTv;
    public View giftComboView;
    public View groupGiftIconView;
    public TextView groupMemberCountTv;
    public GroupMemberAdapter2 groupTipAdapter;
    /**
     * inAnimation and outAnimation are not created by onBindView and are null until assigned.
     */
    public Animator inAnimation;
    public View inputBottomFistLayout;
    /**
     * Bound from et_input_message, so a layout whose view with that id is not a
     * SendMultiEmojiEditText makes the cast in onBindView throw.
     */
    public SendMultiEmojiEditText inputMsgTest;
    public ImageView ivGuardDouble;
    public ImageView ivSendImageMid;
    public ImageView ivSweetEnter;
    public LinearLayout labelParentView;
    public HAlertDialog mBlackDialog;
    public ChatCenterFrameLayout mChatCenterFrameLayout;
    public ViewStub mChatGroupMemberViewStub;
    public ChatResonanceView mChatResonanceView;
    public View mChatRootLayout;
    public EmojiPanel mEmojiPanelViewHelper;
    public LinearLayout mFunctionRoot;
    public GiftInviteFollowChatPanel mGiftInviteFollowChatPanel;
    public GiftSlotManager mGiftPlayManager;
    public GiftUnlockChatPanel mGiftUnlockChatPanel;
    public TextView mGroupJoinApplyCountTv;
    public View mHiTextImageBlankView;
    public ImageView mHiTextImageView;
    public KeyboardLinearLayout mInputTextBottomLayout;
    public CpGiftEffectManager mRoomCpGiftEffectManager;
    public GiftPanelHost mRoomGiftPanelWindow;
    public ViewStub mRoomPagViewStub;
    public View masterWorkerView;
    public ViewStub masterWorkerViewStub;
    public View openingRemarkLayout;
    public TextView openingRemarkQuestion1Tv;
    public TextView openingRemarkQuestion2Tv;
    public ViewStub openingRemarkViewStub;
    public Animator outAnimation;
    public AudioRecordButton pressOnAndSay;
    public OtherProfileMoreDialog profileMoreDialog;
    public ChatQAContentDialog qaDialogFragment;
    public RedDotCountFrameLayout rFSelectGift;
    public View rFSelectGiftBlankView;
    public RelativeLayout relationGraphSweetRoomRl;
    public TextView relationGraphSweetRoomTv;
    public ViewStub relationGraphSweetRoomViewStub;
    public AppCompatImageView secondLabelImageView;
    public LinearLayout sendAudioParent;
    public TextView sendGiftTip;
    public ViewStub sendGiftTipGuideViewStub;
    public LinearLayout sendTextParent;
    public MomoSVGAImageView svgaGraphSweetRoomImageView;
    public AppCompatImageView thirdLabelImageView;
    public TextView toChatName;
    public ImageView toChatOfficalIv;
    public TextView toChatOfficalTv;
    public TextView tvSend;
    public TextView unReadCountTipTv;
    public ViewStub unReadCountTipViewStub;
    public TextView userStatusView;
    public ProgressBar valentineBar;
    public TextView valentineBarLabel;
    public HAlertValentineCPDialog valentineCpDialog;
    public HAlertValentineDialog valentineDialog;
    public ImageView valentineIcon;
    public RelativeLayout valentineLayout;
    public ViewStub valentineViewStub;
    /**
     * Starts true for each new instance; nothing in this class reads or changes it.
     */
    public boolean isExpanded = true;
    /**
     * Starts false for each new instance; like isExpanded it is only a shared flag for callers.
     */
    public boolean isPlayEnd = false;

    /**
     * Does no lookups, so every view field is null until onBindView runs.
     */
    public ChatViewVariableConfig() {
    }

    /**
     * Looks up each directly bound view with findViewById on the given activity and stores it in
     * the matching field. The activity's content view must already be set, or every lookup returns
     * null. A ViewStub removes itself from the hierarchy when inflated, so calling this after a
     * stub has been inflated leaves that stub field null.
     */
    public void onBindView(ChatActivity chatNewActivity) {
        // The argument and its type are handed to PatchProxy.proxy; when the result's isSupported
        // is true, the return below skips all binding and every field keeps its previous value.
        if (PatchProxy.proxy(new Object[]{chatNewActivity}, this, changeQuickRedirect, false, 28490, new Class[]{ChatActivity.class}, Void.TYPE).isSupported) {
            return;
        }
        // Each line below is an unchecked lookup: an id missing from the inflated layout gives
        // null, and a view of a different class makes the cast throw ClassCastException and aborts
        // the rest of the binding.
        this.chatRootView = (FrameLayout) chatNewActivity.findViewById(R.id.fl_chat_root);
        this.ivSendImageMid = (ImageView) chatNewActivity.findViewById(R.id.iv_send_image_mid);
        this.rFSelectGift = (RedDotCountFrameLayout) chatNewActivity.findViewById(R.id.rf_send_gift_root);
        // The blank view is looked up without a cast and kept as a plain View, next to the view
        // bound on the line above. flCreateCallBlankView and mHiTextImageBlankView are bound the
        // same way.
        this.rFSelectGiftBlankView = chatNewActivity.findViewById(R.id.rf_send_gift_root_blank);
        this.flCreateCall = (ImageView) chatNewActivity.findViewById(R.id.iv_creat_call);
        this.flCreateCallBlankView = chatNewActivity.findViewById(R.id.iv_creat_call_blank);
        this.mFunctionRoot = (LinearLayout) chatNewActivity.findViewById(R.id.ll_function_root);
        this.groupGiftIconView = chatNewActivity.findViewById(R.id.iv_send_gift_group);
        this.mChatRootLayout = chatNewActivity.findViewById(R.id.chat_root_layout);
        this.toChatName = (TextView) chatNewActivity.findViewById(R.id.tv_chat_name);
        this.groupMemberCountTv = (TextView) chatNewActivity.findViewById(R.id.tv_chat_group_member_count);
        this.toChatOfficalTv = (TextView) chatNewActivity.findViewById(R.id.chat_offical_tag);
        this.toChatOfficalIv = (ImageView) chatNewActivity.findViewById(R.id.iv_chat_offical_tag);
        this.chatList = (RecyclerView) chatNewActivity.findViewById(R.id.xrv_chat_list);
        this.inputMsgTest = (SendMultiEmojiEditText) chatNewActivity.findViewById(R.id.et_input_message);
        this.tvSend = (TextView) chatNewActivity.findViewById(R.id.tv_room_send);
        this.sendAudioParent = (LinearLayout) chatNewActivity.findViewById(R.id.ll_send_audio_parent);
        this.sendTextParent = (LinearLayout) chatNewActivity.findViewById(R.id.ll_send_text_parent);
        this.pressOnAndSay = (AudioRecordButton) chatNewActivity.findViewById(R.id.arb_send_audio);
        this.mInputTextBottomLayout = (KeyboardLinearLayout) chatNewActivity.findViewById(R.id.chat_input_bottom_layout);
        this.mChatCenterFrameLayout = (ChatCenterFrameLayout) chatNewActivity.findViewById(R.id.chat_center_layout);
        // Only the stub is stored; chatGroupMemberLayout, which holds the same kind of section, is
        // never assigned here.
        this.mChatGroupMemberViewStub = (ViewStub) chatNewActivity.findViewById(R.id.chat_group_member_view_stub);
        this.mHiTextImageView = (ImageView) chatNewActivity.findViewById(R.id.iv_chat_hi_text);
        this.mHiTextImageBlankView = chatNewActivity.findViewById(R.id.iv_chat_hi_text_blank);
        // valentineLayout, valentineBar, valentineBarLabel and valentineIcon are left unset; only
        // this stub is bound here.
        this.valentineViewStub = (ViewStub) chatNewActivity.findViewById(R.id.fl_valentine_view_stub);
        // commonLayerView stays null after binding; only its stub is captured.
        this.commonLayerViewStub = (ViewStub) chatNewActivity.findViewById(R.id.iv_common_layer_view_stub);
        // relationGraphSweetRoomRl, relationGraphSweetRoomTv and svgaGraphSweetRoomImageView are
        // not set here; only this stub is.
        this.relationGraphSweetRoomViewStub = (ViewStub) chatNewActivity.findViewById(R.id.relation_graph_sweet_room_view_stub);
        // masterWorkerView is left unset; only its stub is stored.
        this.masterWorkerViewStub = (ViewStub) chatNewActivity.findViewById(R.id.master_worker_view_stub);
        this.userStatusView = (TextView) chatNewActivity.findViewById(R.id.tv_status_new);
        this.followUserTextView = (TextView) chatNewActivity.findViewById(R.id.tv_new_follow);
        this.friendUserTv = (TextView) chatNewActivity.findViewById(R.id.tv_friend_tag);
        this.chatLoveMatchViewStub = (ViewStub) chatNewActivity.findViewById(R.id.chat_love_match_view_stub);
        this.chatResonanceViewStub = (ViewStub) chatNewActivity.findViewById(R.id.chat_resonance_view_stub);
        // The stub is stored, but clRealMatchRoot is not set by this method.
        this.chatRealMatchContainerViewStub = (ViewStub) chatNewActivity.findViewById(R.id.chat_real_match_container);
        // sendGiftTip is not assigned here; only this stub is captured.
        this.sendGiftTipGuideViewStub = (ViewStub) chatNewActivity.findViewById(R.id.send_gift_tips_guide_view_stub);
        // dangerTipsView stays null after binding; only its stub is stored.
        this.dangerTipsViewStub = (ViewStub) chatNewActivity.findViewById(R.id.chat_danger_user_tips_view_stub);
        // openingRemarkLayout and its two question text views are not bound here.
        this.openingRemarkViewStub = (ViewStub) chatNewActivity.findViewById(R.id.chat_im_opening_remark_view_stub);
        this.feedVoiceGuideFromFeedChatViewStub = (ViewStub) chatNewActivity.findViewById(R.id.chat_im_feed_voice_guide_from_feed_chat_view_stub);
        this.birthdaySendGiftViewStub = (ViewStub) chatNewActivity.findViewById(R.id.chat_im_birthday_send_gift_view_stub);
        this.labelParentView = (LinearLayout) chatNewActivity.findViewById(R.id.ll_label_parent);
        // The three label views are bound separately from labelParentView, so each can be reached
        // without searching the parent.
        this.firstLabelImageView = (AppCompatImageView) chatNewActivity.findViewById(R.id.iv_label_1);
        this.secondLabelImageView = (AppCompatImageView) chatNewActivity.findViewById(R.id.iv_label_2);
        this.thirdLabelImageView = (AppCompatImageView) chatNewActivity.findViewById(R.id.iv_label_3);
        // Bound to the room_anim_full_layout id, which must be a ViewStub in the layout or the
        // cast throws.
        this.mRoomPagViewStub = (ViewStub) chatNewActivity.findViewById(R.id.room_anim_full_layout);
        this.mGroupJoinApplyCountTv = (TextView) chatNewActivity.findViewById(R.id.iv_chat_right_apply_join_group_num);
        // Bound as a plain View with no cast, so any view type under this id is accepted.
        this.inputBottomFistLayout = chatNewActivity.findViewById(R.id.chat_input_bottom_first_layout);
        // unReadCountTipTv is not set by this method; only its stub is stored.
        this.unReadCountTipViewStub = (ViewStub) chatNewActivity.findViewById(R.id.chat_unread_count_tip_view_stub);
        // Two separate stubs are kept, one for each of chatGroupListView and
        // chatGroupListViewSmall, and neither of those view fields is set here.
        this.chatGroupListViewStub = (ViewStub) chatNewActivity.findViewById(R.id.chat_group_list_view_stub);
        this.chatGroupListSmallViewStub = (ViewStub) chatNewActivity.findViewById(R.id.chat_group_list_view_stub_small);
    }
}
