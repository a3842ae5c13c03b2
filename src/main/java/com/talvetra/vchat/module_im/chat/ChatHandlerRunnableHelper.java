/*
 * Drives the chat screen's delayed and repeating UI work: send-failure dialogs, typing and
 * voice-recording status messages, pat avatar shakes and vibration, guide layouts, the relation
 * popup, and waiting for cached messages before the adapter is built. Public entry methods store
 * their input in shared fields, cancel any pending copy of a runnable, and re-post it on mHandler,
 * the DeviceInfo handler or the BackgroundExecutor scheduler, so only the latest request runs.
 * Runnables check at run time that eventListener is a live ChatActivity, then act through
 * chatViewHelper, chatBasePresenter and chatBusinessMessageHelper. Those public collaborator
 * fields are dereferenced without null checks, so they must be assigned before initEvent or any
 * post method. onFinish and chatDestroyAction cancel pending work when the screen closes.
 */
package com.talvetra.vchat.module_im.chat;

import com.talvetra.vchat.module_im.activity.ChatActivity;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.core.util.Pair;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talvetra.vchat.app.common.ActivityTracker;
import com.talvetra.vchat.app.common.VchatCloundConfig;
import com.talvetra.vchat.bb.common.dialog.CommonConfirmDialog;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.bb.common.service.GotoHelperService;
import com.talvetra.vchat.bb.common.service.ServiceManager;
import com.talvetra.vchat.chat.common.util.UrlUtil;
import com.talvetra.vchat.bb.common.widget.PortraitView;
import com.talvetra.vchat.framework.AppEnvironment;
import com.talvetra.vchat.framework.log.VLog;
import com.talvetra.vchat.framework.thread.BackgroundExecutor;
import com.talvetra.vchat.framework.util.VibratorUtil;
import com.talvetra.vchat.framework.util.ColorUtil;
import com.talvetra.vchat.framework.util.DensityUtil;
import com.talvetra.vchat.framework.util.JsonUtil;
import com.talvetra.vchat.R;
import com.talvetra.vchat.module_im.animation.ShakeAnimationTask;
import com.talvetra.vchat.module_im.cache.VchatMessageCache;
import com.talvetra.vchat.module_im.MessageSendHelper;
import com.talvetra.vchat.module_im.entity.ImMessageSendErrorButtonColor;
import com.talvetra.vchat.module_im.entity.ImMessageSendErrorButtonInfo;
import com.talvetra.vchat.module_im.entity.ImMessageSendErrorInfo;
import com.talvetra.vchat.module_im.entity.VchatMessage;
import com.talvetra.vchat.module_im.entity.VchatMessageSendStateInfo;
import com.talvetra.vchat.module_im.widget.relation.RelationLikePopup;
import com.talvetra.vchat.satistics.log.ChatEventLogger;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.meldatra.login.api.AccountHelper;

import java.util.List;

public class ChatHandlerRunnableHelper {

    /**
     * Redirect hook read by PatchProxy. Whenever PatchProxy.proxy reports isSupported, a method
     * returns before its own body runs, and the idle handlers return the redirect's boolean result
     * instead.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
     * creates this helper. It carries the intimacy, relation-like and pending-read runnables, and
     * chatDestroyAction clears everything on it at once.
     */
    private Handler mHandler = new Handler();

    /**
     * Only ever used through instanceof ChatActivity checks; any other implementation makes every
     * dialog, popup and status runnable return without doing anything.
     */
    public ChatHandlerEventListener eventListener;

    public ChatBasePresenter chatBasePresenter;

    public ChatViewHelper chatViewHelper;

    public ChatBusinessVariableConfig chatBusinessVariableConfig;

    public ChatBusinessMessageHelper chatBusinessMessageHelper;

    /**
     * Wall-clock time of the last typing-status send, read by the 2500 ms throttle. Zero means
     * none sent yet, which lets the next run through at once.
     */
    private long lastSendTypingStatusMessageTime = 0;

    /**
     * Held so onFinish can dismiss the popup if it is still showing when the screen finishes.
     */
    private RelationLikePopup relationLikePopupWindow;

    /**
     * Single-button failure notice posted 300 ms after onPostDelayShowWarnTipsDialogRunnable. It
     * reads the shared vchatMessageSendStateInfo when it runs, so the newest state wins.
     */
    private Runnable mDelayShowWarnTipsDialogRunnable = new Runnable() {

        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28272, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            // Nothing is shown unless the listener is a ChatActivity and a state object has been
            // stored.
            if (!(eventListener instanceof ChatActivity) || vchatMessageSendStateInfo == null) {
                return;
            }
            ChatActivity activity = (ChatActivity) eventListener;
            // The returned tag goes into the shared config field, which every dialog runnable here
            // overwrites, so it names whichever dialog was shown last. An empty errorString falls
            // back to the built-in text; otherwise the server text is shown as is.
            chatBusinessVariableConfig.mSendMessageFailTipsDialogTag = CommonConfirmDialog.show(activity.getSupportFragmentManager(),
                    "sendMessageWarnDialog",
                    "发送失败",
                    TextUtils.isEmpty(vchatMessageSendStateInfo.errorString) ? "你当前发送私信存在违法内容，因此该条消息将无法发送，请遵守平台规范，重新编辑内容" : vchatMessageSendStateInfo.errorString,
                    null,
                    (view) -> {
                        // The single button only logs a confirm click, split into group and
                        // one-to-one events by isGroupChat.
                        if (chatBusinessVariableConfig.isGroupChat) {
                            ChatEventLogger.logGroupMsgSendFailConfirmClick(AccountHelper.getUserId());
                        } else {
                            ChatEventLogger.logMsgSendFailConfirmClick(AccountHelper.getUserId());
                        }
                    },
                    "",
                    "我知道了",
                    true, true, false)
                    .getTag();
            // The show event is logged right after the dialog is requested, with the same
            // group/one-to-one split as the click.
            if (chatBusinessVariableConfig.isGroupChat) {
                ChatEventLogger.logGroupMsgSendFailShow(AccountHelper.getUserId());
            } else {
                ChatEventLogger.logMsgSendFailShow(AccountHelper.getUserId());
            }

        }
    };

    /**
     * Two-button "send anyway?" dialog, posted 300 ms after
     * onPostDelayShowWarnConfirmDialogRunnable. The first button resends through
     * onConfirmClickListener, and the second only logs a decline.
     */
    private Runnable mDelayShowWarnConfirmDialogRunnable = new Runnable() {

        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28275, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            // Same guard as the tips dialog: a ChatActivity listener and a stored state object are
            // both required.
            if (!(eventListener instanceof ChatActivity) || vchatMessageSendStateInfo == null) {
                return;
            }
            ChatActivity activity = (ChatActivity) eventListener;
            chatBusinessVariableConfig.mSendMessageFailTipsDialogTag = CommonConfirmDialog.show(activity.getSupportFragmentManager(),
                    "sendMessageConfirmDialog",
                    "发送确认",
                    TextUtils.isEmpty(vchatMessageSendStateInfo.errorString) ? "你当前发送私信或不友好的内容，继续发送可能会被对方举报或拉黑，确认还要继续发送吗？" : vchatMessageSendStateInfo.errorString,
                    onConfirmClickListener,
                    (view) -> {
                        ChatEventLogger.logMsgSecondSendNoClick(AccountHelper.getUserId());
                    },
                    "继续发送",
                    "我再想想",
                    false, true, false)
                    .getTag();
            // The show event is logged whether the user later continues or declines.
            ChatEventLogger.logMsgSecondSendShow(AccountHelper.getUserId());

        }
    };

    /**
     * Resend path for the confirm dialog. It needs a ChatActivity listener, a stored state and a
     * UI message on that state; if any is missing the click does nothing.
     */
    private CommonConfirmDialog.ClickListener onConfirmClickListener = (view) -> {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 28270, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        if (eventListener instanceof ChatActivity && this.vchatMessageSendStateInfo != null && this.vchatMessageSendStateInfo.vchatUIMessage != null) {
            // Status type 4 is written to the message, then to the cache, before the adapter
            // refresh, so the list redraws from the updated entry. The message goes to
            // MessageSendHelper last, with isGroupChat choosing the group send path.
            this.vchatMessageSendStateInfo.vchatUIMessage.getMessage().setMessageStatusType(4);
            VchatMessageCache.getInstance().updateMessage(this.vchatMessageSendStateInfo.vchatUIMessage.getMessage());
            if (chatBasePresenter.chatAdapter != null) {
                chatBasePresenter.chatAdapter.notifyDataSetChanged();
            }
            // The match counters are reset before the resend is issued.
            chatBusinessMessageHelper.resetMatchEmptyNumAndTime();
            MessageSendHelper.getInstance().sendMessage(this.vchatMessageSendStateInfo.vchatUIMessage, chatBusinessVariableConfig.isGroupChat);
        }
    };

    /**
     * Last send state passed to any of the four onPostDelayShow methods. One field serves all four
     * dialog runnables, so a later call replaces the state an earlier pending runnable would have
     * read.
     */
    private VchatMessageSendStateInfo vchatMessageSendStateInfo;

    /**
     * Filled only by onPostDelayShowCommonConfirmDialogRunnable, from JSON in errorString. It
     * stays null until then, and the common dialog refuses to show while it is null.
     */
    private ImMessageSendErrorInfo imMessageSendErrorInfo = null;

    /**
     * Server-described dialog posted 300 ms after onPostDelayShowCommonConfirmDialogRunnable. Its
     * title, text, button labels, colours and navigation targets all come from the parsed
     * imMessageSendErrorInfo.
     */
    private Runnable mDelayShowCommonConfirmDialogRunnable = new Runnable() {

        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28277, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            // Bails out for a finishing or destroyed activity and for a missing or empty button
            // list, so zero buttons means no dialog at all.
            if (!(eventListener instanceof ChatActivity)
                    || ((ChatActivity) eventListener).isFinishing()
                    || ((ChatActivity) eventListener).isDestroyed()
                    || imMessageSendErrorInfo == null
                    || imMessageSendErrorInfo.getButtons() == null
                    || imMessageSendErrorInfo.getButtons().isEmpty()) {
                return;
            }
            final ChatActivity activity = (ChatActivity) eventListener;
            CommonConfirmDialog.DialogInfo builder;
            // Two or more buttons give a two-button dialog that uses buttons 0 and 1, and any
            // extra entries are ignored. Exactly one button goes to the confirm side with no
            // cancel button.
            if (imMessageSendErrorInfo.getButtons().size() >= 2) {
                builder = CommonConfirmDialog.show(activity.getSupportFragmentManager(),
                        "sendMessageCommonConfirmDialog",
                        imMessageSendErrorInfo.getTitle(),
                        imMessageSendErrorInfo.getDesc(),
                        (view) -> {
                            onLeftButtonClick(activity, view);
                        },
                        (view) -> {
                            onRightButtonClick(activity, view);
                        },
                        imMessageSendErrorInfo.getButtons().get(0).getName(),
                        imMessageSendErrorInfo.getButtons().get(1).getName(),
                        false, false, false);
            } else {
                builder = CommonConfirmDialog.show(activity.getSupportFragmentManager(),
                        "sendMessageCommonConfirmDialog",
                        imMessageSendErrorInfo.getTitle(),
                        imMessageSendErrorInfo.getDesc(),
                        null,
                        (view) -> {
                            onSingleButtonClick(view);
                        },
                        null,
                        imMessageSendErrorInfo.getButtons().get(0).getName(),
                        true, false, false);
            }
            // Button backgrounds are applied in the view-created callback because the dialog's
            // button views only exist after its view is built.
            chatBusinessVariableConfig.mSendMessageFailTipsDialogTag = builder.getTag();
            CommonConfirmDialog commonConfirmDialog = builder.getDialog();
            commonConfirmDialog.setViewCreatedListener(() -> {
                fillDialogButtonBackground(commonConfirmDialog);
            });
            String type = imMessageSendErrorInfo != null ? imMessageSendErrorInfo.getType() : null;
            String source = imMessageSendErrorInfo != null ? imMessageSendErrorInfo.getSource() : null;
            commonConfirmDialog.show(activity.getSupportFragmentManager(), "tag");
            // The show event carries the error info's own source and type, not the values of a
            // button.
            ChatEventLogger.logFunctionNoticeShow(AccountHelper.getUserId(), source, type);
        }

        // Uses button 0. It navigates through the goto helper service when one is registered,
        // passing "" if the button is missing, then logs the click.
        private void onLeftButtonClick(ChatActivity activity, View view) {
            if (PatchProxy.proxy(new Object[]{activity, view}, this, changeQuickRedirect, false, 28281, new Class[]{ChatActivity.class, View.class}, Void.TYPE).isSupported) {
                return;
            }
            ImMessageSendErrorButtonInfo imMessageSendErrorButtonInfo = null;
            if (imMessageSendErrorInfo != null && imMessageSendErrorInfo.getButtons() != null && imMessageSendErrorInfo.getButtons().size() >= 1) {
                imMessageSendErrorButtonInfo = imMessageSendErrorInfo.getButtons().get(0);
            }
            if (ServiceManager.gotoHelperService != null) {
                ServiceManager.gotoHelperService.gotoPage(activity, imMessageSendErrorButtonInfo == null ? "" : imMessageSendErrorButtonInfo.getGoto());
            }
            String type = null;
            String source = null;
            if (imMessageSendErrorButtonInfo != null) {
                // A button's empty type or source falls back to the error info's value. For
                // example, a button with empty type under an info whose type is "x" logs "x".
                type = ColorUtil.isEmpty(imMessageSendErrorButtonInfo.getType()) ? imMessageSendErrorInfo.getType() : imMessageSendErrorButtonInfo.getType();
                source = ColorUtil.isEmpty(imMessageSendErrorButtonInfo.getSource()) ? imMessageSendErrorInfo.getSource() : imMessageSendErrorButtonInfo.getSource();
            }
            ChatEventLogger.logFunctionNoticeClick(AccountHelper.getUserId(), source, type, imMessageSendErrorButtonInfo == null ? "" : imMessageSendErrorButtonInfo.getName());
        }

        // Mirror of onLeftButtonClick for button 1, which is picked only when the list holds at
        // least two entries.
        private void onRightButtonClick(ChatActivity activity, View view) {
            if (PatchProxy.proxy(new Object[]{activity, view}, this, changeQuickRedirect, false, 28280, new Class[]{ChatActivity.class, View.class}, Void.TYPE).isSupported) {
                return;
            }
            ImMessageSendErrorButtonInfo imMessageSendErrorButtonInfo = null;
            if (imMessageSendErrorInfo != null && imMessageSendErrorInfo.getButtons() != null && imMessageSendErrorInfo.getButtons().size() >= 2) {
                imMessageSendErrorButtonInfo = imMessageSendErrorInfo.getButtons().get(1);
            }
            if (ServiceManager.gotoHelperService != null) {
                ServiceManager.gotoHelperService.gotoPage(activity, imMessageSendErrorButtonInfo == null ? "" : imMessageSendErrorButtonInfo.getGoto());
            }
            String type = null;
            String source = null;
            if (imMessageSendErrorButtonInfo != null) {
                type = ColorUtil.isEmpty(imMessageSendErrorButtonInfo.getType()) ? imMessageSendErrorInfo.getType() : imMessageSendErrorButtonInfo.getType();
                source = ColorUtil.isEmpty(imMessageSendErrorButtonInfo.getSource()) ? imMessageSendErrorInfo.getSource() : imMessageSendErrorButtonInfo.getSource();
            }
            ChatEventLogger.logFunctionNoticeClick(AccountHelper.getUserId(), source, type, imMessageSendErrorButtonInfo == null ? "" : imMessageSendErrorButtonInfo.getName());
        }

        // The single-button dialog only logs. There is no navigation, and type and source come
        // from the button alone, without the fallback the two-button clicks use.
        private void onSingleButtonClick(View v) {
            if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 28279, new Class[]{View.class}, Void.TYPE).isSupported) {
                return;
            }
            ImMessageSendErrorButtonInfo imMessageSendErrorButtonInfo = null;
            if (imMessageSendErrorInfo != null && imMessageSendErrorInfo.getButtons() != null && imMessageSendErrorInfo.getButtons().size() >= 1) {
                imMessageSendErrorButtonInfo = imMessageSendErrorInfo.getButtons().get(0);
            }
            String type = null;
            String source = null;
            if (imMessageSendErrorButtonInfo != null) {
                type = imMessageSendErrorButtonInfo.getType();
                source = imMessageSendErrorButtonInfo.getSource();
            }
            ChatEventLogger.logFunctionNoticeClick(AccountHelper.getUserId(), source, type, imMessageSendErrorButtonInfo == null ? "" : imMessageSendErrorButtonInfo.getName());
        }

        // Mirrors the layout chosen in run(): with two or more buttons, button 0 styles the cancel
        // view and button 1 the confirm view; with one button, button 0 styles the confirm view. A
        // button with fewer than two colour entries keeps its default background.
        private void fillDialogButtonBackground(CommonConfirmDialog commonConfirmDialog) {
            if (PatchProxy.proxy(new Object[]{commonConfirmDialog}, this, changeQuickRedirect, false, 28278, new Class[]{CommonConfirmDialog.class}, Void.TYPE).isSupported) {
                return;
            }
            if (imMessageSendErrorInfo != null && imMessageSendErrorInfo.getButtons() != null && imMessageSendErrorInfo.getButtons().size() >= 2) {
                List<ImMessageSendErrorButtonColor> leftButtonColor = imMessageSendErrorInfo.getButtons().get(0).getColours();
                if (leftButtonColor != null && leftButtonColor.size() >= 2) {
                    fillButtonBackground(commonConfirmDialog.getCancelButton(),
                            leftButtonColor.get(0).getPoint(), leftButtonColor.get(0).getValue(),
                            leftButtonColor.get(1).getPoint(), leftButtonColor.get(1).getValue(),
                            imMessageSendErrorInfo.getButtons().get(0).getEdgeColor()
                    );
                }
                List<ImMessageSendErrorButtonColor> rightButtonColor = imMessageSendErrorInfo.getButtons().get(1).getColours();
                if (rightButtonColor != null && rightButtonColor.size() >= 2) {
                    fillButtonBackground(commonConfirmDialog.getConfirmButton(),
                            rightButtonColor.get(0).getPoint(), rightButtonColor.get(0).getValue(),
                            rightButtonColor.get(1).getPoint(), rightButtonColor.get(1).getValue(),
                            imMessageSendErrorInfo.getButtons().get(1).getEdgeColor()
                    );
                }
            } else if (imMessageSendErrorInfo != null && imMessageSendErrorInfo.getButtons() != null && imMessageSendErrorInfo.getButtons().size() >= 1) {
                List<ImMessageSendErrorButtonColor> rightButtonColor = imMessageSendErrorInfo.getButtons().get(0).getColours();
                if (rightButtonColor != null && rightButtonColor.size() >= 2) {
                    fillButtonBackground(commonConfirmDialog.getConfirmButton(),
                            rightButtonColor.get(0).getPoint(), rightButtonColor.get(0).getValue(),
                            rightButtonColor.get(1).getPoint(), rightButtonColor.get(1).getValue(),
                            imMessageSendErrorInfo.getButtons().get(0).getEdgeColor()
                    );
                }
            }
        }

    };

    /**
     * "Hi" limit dialog posted 300 ms after onPostDelayShowHiLimitConfirmDialogRunnable. The first
     * button has no listener and the second goes to the chat room, and unlike the other dialogs
     * nothing is logged when it shows.
     */
    private Runnable mDelayShowHiLimitConfirmDialogRunnable = new Runnable() {

        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28282, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            if (!(eventListener instanceof ChatActivity)) {
                return;
            }
            ChatActivity activity = (ChatActivity) eventListener;
            chatBusinessVariableConfig.mSendMessageFailTipsDialogTag = CommonConfirmDialog.show(activity.getSupportFragmentManager(),
                    "sendMessageConfirmDialog",
                    "发送确认",
                    TextUtils.isEmpty(vchatMessageSendStateInfo.errorString) ? "当日打招呼次数已达到上限，新的次数将于明天00:00更新，去聊天室看看大家都在聊什么吧~" : vchatMessageSendStateInfo.errorString,
                    null,
                    (view) -> {
                        gotoChatRoom(activity, view);
                    },
                    "我知道了",
                    "去聊天室",
                    false, true, false)
                    .getTag();
        }

        // Opens the home route through ARouter with page index "1" and room sub-page index 0, then
        // closes the chat screen.
        private static void gotoChatRoom(ChatActivity activity, View view){
            if (PatchProxy.proxy(new Object[]{activity, view}, null, changeQuickRedirect, true, 28283, new Class[]{ChatActivity.class, View.class}, Void.TYPE).isSupported) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("bundle_key_4_page_index","1");
            bundle.putInt("bundle_key_4_room_second_page_index", 0);
            ARouter.getInstance().build("/app/home").with(bundle).navigation();
            // The finish call is skipped when the activity is already finishing or destroyed, so
            // it never runs twice.
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                activity.finish();
            }

        }
    };

    /**
     * Posted on mHandler 800 ms after initEvent when isLikeRelation is positive. It shows the
     * relation popup at the top of the chat root layout.
     */
    private Runnable mRelationLikeRunnable = new Runnable() {

        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28284, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            if (!(eventListener instanceof ChatActivity)) {
                return;
            }
            ChatActivity activity = (ChatActivity) eventListener;
            if (activity.isFinishing()) {
                return;
            }
            // A null nickname or own avatar URL becomes "" before reaching the popup factory,
            // while the peer portrait URL is passed through unchanged.
            String selfPortraitUrl = UrlUtil.getImageUrl(AccountHelper.getAvatar(), UrlUtil.ImageSizeType.SMALL);
            relationLikePopupWindow = RelationLikePopup.Factory.create(activity,
                    chatBusinessVariableConfig.toNickName == null ? "" : chatBusinessVariableConfig.toNickName,
                    chatBusinessVariableConfig.toUserPortraitUrl,
                    selfPortraitUrl == null ? "" : selfPortraitUrl
            );
            relationLikePopupWindow.showAtLocation(chatViewHelper.chatViewVariableConfig.mChatRootLayout,
                    Gravity.TOP, 0, 0);
        }

    };

    /**
     * Runs 500 ms after onViewPostIntimacyPlanRunnable and starts the relation animation, unless
     * the listener is not a ChatActivity or the activity is finishing.
     */
    private Runnable mIntimacyPlanRunnable = () -> {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28269, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (eventListener instanceof ChatActivity) {
            if (((ChatActivity) eventListener).isFinishing()) {
                return;
            }
        } else {
            return;
        }
        chatViewHelper.startRelationRlAnimation();
    };
    /**
     * 处理包裹礼物红点状态
     */
    private MessageQueue.IdleHandler giftRedPointIdleHandler = () -> {
        // Returning false tells the MessageQueue to drop this idle handler after one run, so the
        // red-point and packsack gift handling happens once per registration, at the first idle
        // moment after initEvent.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28268, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        chatViewHelper.chatViewGiftHelper.handlePacksackRedPoint();
        chatViewHelper.chatViewGiftHelper.handlePacksackGift();
        return false;
    };

    /**
     * 自己拍拍对方然后对方的头像开始抖动
     */
    private MessageQueue.IdleHandler mSelfPaiPaiOtherShakeAnimationIdleHandler = () -> {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28267, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // True means the peer's portrait is searched for, as in startPaiPaiAvatarShakeAnimation.
        // Returning false makes the idle handler one-shot.
        startPaiPaiAvatarShakeAnimation(true);
        return false;
    };
    /**
     * 对方拍拍自己然后自己的头像开始抖动
     */
    private MessageQueue.IdleHandler mOtherPaiPaiSelfShakeAnimationIdleHandler = () -> {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28266, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // False searches for the user's own portrait view instead.
        startPaiPaiAvatarShakeAnimation(false);
        return false;
    };

    /**
     * 头像抖动的Runnable
     */
    private ShakeAnimationTask mPaiPaiShakeAnimationRunnable = null;

    /**
     * 别人拍拍自己后震动Runnable
     */
    private Runnable mOtherPaiPaiSelfHasPaiPaiUnReadShakeRunnable = () -> {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28265, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Vibrates the top activity for 300 ms, then queues the shake on an idle handler so the
        // avatar moves once the queue of the thread running this runnable goes idle.
        VibratorUtil.INSTANCE.shockByMilliseconds(ActivityTracker.INSTANCE.getTopActivity(), 300L);
        findLastOtherMessageAvatarStartShakeAnimation(false);
    };

    /**
     * 自己拍拍对方后震动Runnable
     */
    private Runnable mSelfPaiPaiOtherHasPaiPaiUnReadShakeRunnable = () -> {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28264, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Same vibrate-then-shake sequence, but the idle handler targets the peer's avatar.
        VibratorUtil.INSTANCE.shockByMilliseconds(ActivityTracker.INSTANCE.getTopActivity(), 300L);
        findLastOtherMessageAvatarStartShakeAnimation(true);
    };

    /**
     * 开场白提示显示Runnable
     */
    private Runnable mDelayShowOpeningRemarkGuideRunnable = () -> {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28263, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The guide layout may be absent, so a missing view is skipped instead of dereferenced.
        if (chatViewHelper.chatViewVariableConfig.openingRemarkLayout != null) {
            chatViewHelper.chatViewVariableConfig.openingRemarkLayout.setVisibility(View.VISIBLE);
        }
    };

    /**
     * 开场白提示隐藏Runnable
     */
    private Runnable mDelayHideOpeningRemarkGuideRunnable = () -> {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28262, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Same null check as the show runnable; a missing layout is left alone.
        if (chatViewHelper.chatViewVariableConfig.openingRemarkLayout != null) {
            chatViewHelper.chatViewVariableConfig.openingRemarkLayout.setVisibility(View.GONE);
        }
    };

    /**
     * 生日送礼引导显示Runnable
     */
    private Runnable mDelayShowBirthdaySendGiftGuideRunnable = () -> {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28261, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (chatViewHelper.chatViewVariableConfig.birthdaySendGiftLayout != null) {
            chatViewHelper.chatViewVariableConfig.birthdaySendGiftLayout.setVisibility(View.VISIBLE);
        }
    };

    /**
     * 生日送礼引导隐藏Runnable
     */
    private Runnable mDelayHideBirthdaySendGiftGuideRunnable = () -> {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28260, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (chatViewHelper.chatViewVariableConfig.birthdaySendGiftLayout != null) {
            chatViewHelper.chatViewVariableConfig.birthdaySendGiftLayout.setVisibility(View.GONE);
        }
    };

    /**
     * Restores the title saved in originTitleName, with the flag set to true. It fires 5000 ms
     * after onViewPostRemoveChatingStatusRunnable unless onEventPostRemoveChatingStatusRunnable
     * cancels it first.
     */
    private Runnable removeChatingStatusRunnable = new Runnable() {

        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28285, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            chatViewHelper.updateChatTitleName(chatBusinessVariableConfig.originTitleName, true);
        }
    };

    /**
     * Polls every 100 ms on mHandler until the session's cached messages are no longer pending to
     * the database, then builds the chat adapter.
     */
    private Runnable mPendingHandleReadChatDataRunnable = new Runnable() {

        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28286, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            if (!(eventListener instanceof ChatActivity) || ((ChatActivity) eventListener).isFinishing()) {
                return;
            }

            VLog.log("MessageReadTest", "waitPending Runnable");

            //仍在等待缓存写库时继续等待，超过一秒则直接渲染界面
            boolean isPendingToDb = VchatMessageCache.getInstance().isMessageCachedPendingToDb(chatBusinessVariableConfig.getSessionId());
            // The wait is capped at 1000 ms from startPendingDbTime. With that time at T and the
            // cache still pending, checks run at about T+100, T+200 and so on, and the first check
            // past T+1000 builds the adapter anyway.
            if (isPendingToDb && (System.currentTimeMillis() - chatBusinessVariableConfig.startPendingDbTime <= 1000)) {
                mHandler.postDelayed(mPendingHandleReadChatDataRunnable, 100);
            } else {
                chatBasePresenter.initChatAdapter();
            }
        }
    };

    private Runnable refreshFollowOtherHeaderRunnable = new Runnable() {

        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28287, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            chatViewHelper.refreshFollowOtherHeaderView();
        }
    };

    /**
     * 发送用户正在输入状态的消息
     */
    private Runnable mSendTypingStatusMessageRunnable = new Runnable() {

        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28288, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            // The loop ends without reposting when the activity is gone or when neither the
            // keyboard nor the emoji panel is showing, so closing the input stops the typing
            // messages.
            if (!(eventListener instanceof ChatActivity)
                    || ((ChatActivity) eventListener).isFinishing()
                    || ((ChatActivity) eventListener).isDestroyed()
                    || chatViewHelper.chatViewVariableConfig.mEmojiPanelViewHelper == null
                    || !(chatViewHelper.chatViewVariableConfig.mEmojiPanelViewHelper.isKeyboardShowing()
                    || chatViewHelper.chatViewVariableConfig.mEmojiPanelViewHelper.isEmojiPanelShowing())) {
                return;
            }
            // A run less than 2500 ms after the last send returns here, with neither a send nor a
            // repost.
            if (System.currentTimeMillis() - lastSendTypingStatusMessageTime < 2500) {
                return;
            }
            // Builds a one-to-one message from the current user to toUserId, with message type 1
            // and content type 502, stamped with the current time.
            VchatMessage vchatMessage = new VchatMessage();
            vchatMessage.setFrom(AccountHelper.getUserId());
            vchatMessage.setTo(chatBusinessVariableConfig.toUserId);
            vchatMessage.setRemoteId(AccountHelper.getUserId());
            vchatMessage.setTargetId(chatBusinessVariableConfig.toUserId);
            vchatMessage.setMessageType(1);
            vchatMessage.setContentType(502);
            vchatMessage.setMessageSendTime(System.currentTimeMillis());
            chatBusinessMessageHelper.sendChatingStatusMessage(vchatMessage);
            lastSendTypingStatusMessageTime = System.currentTimeMillis();

            // Reschedules itself 3000 ms out on the background scheduler. Started at t=0, it sends
            // at 0 and again at 3000, since 3000 minus 0 clears the 2500 ms throttle.
            BackgroundExecutor.SchedulerHolder.get().removeCallbacks(mSendTypingStatusMessageRunnable);
            BackgroundExecutor.SchedulerHolder.get().postDelayed(mSendTypingStatusMessageRunnable, 3000);
        }
    };

    /**
     * 发送用户正在录音状态的消息
     */
    private Runnable mSendRecordingVoiceStatusMessageRunnable = new Runnable() {

        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28274, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            // Same self-rescheduling loop as the typing runnable, but with content type 503, no
            // throttle and no input-visibility check, so it repeats every 3000 ms until stopped or
            // until the activity goes away.
            if (!(eventListener instanceof ChatActivity)
                    || ((ChatActivity) eventListener).isFinishing()
                    || ((ChatActivity) eventListener).isDestroyed()) {
                return;
            }
            VchatMessage vchatMessage = new VchatMessage();
            vchatMessage.setFrom(AccountHelper.getUserId());
            vchatMessage.setTo(chatBusinessVariableConfig.toUserId);
            vchatMessage.setRemoteId(AccountHelper.getUserId());
            vchatMessage.setTargetId(chatBusinessVariableConfig.toUserId);
            vchatMessage.setMessageType(1);
            vchatMessage.setContentType(503);
            vchatMessage.setMessageSendTime(System.currentTimeMillis());
            chatBusinessMessageHelper.sendChatingStatusMessage(vchatMessage);

            BackgroundExecutor.SchedulerHolder.get().removeCallbacks(mSendRecordingVoiceStatusMessageRunnable);
            BackgroundExecutor.SchedulerHolder.get().postDelayed(mSendRecordingVoiceStatusMessageRunnable, 3000);
        }
    };

    /**
     * Scans the visible rows of chatList from the bottom up and shakes the first shown portrait it
     * finds, the peer's civ_portrait or the user's own me_civ_portrait. With no rows, or no shown
     * portrait, nothing happens.
     */
    private void startPaiPaiAvatarShakeAnimation(boolean isSelfPaiPaiOther) {
        if (PatchProxy.proxy(new Object[]{new Byte(isSelfPaiPaiOther ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 28235, new Class[]{boolean.class}, Void.TYPE).isSupported) {
            return;
        }
        int size = chatViewHelper.chatViewVariableConfig.chatList.getChildCount();
        if (size > 0) {
            for (int i = size - 1; i >= 0; i--) {
                View targetView = chatViewHelper.chatViewVariableConfig.chatList.getChildAt(i);
                PortraitView portraitView;
                if (isSelfPaiPaiOther) {
                    portraitView = targetView.findViewById(R.id.civ_portrait);
                } else {
                    portraitView = targetView.findViewById(R.id.me_civ_portrait);
                }
                if (portraitView != null && portraitView.isShown()) {
                    // Any shake still pending is cancelled before the new task is stored, so a
                    // quick second pat moves only the newest avatar, 300 ms later on the
                    // DeviceInfo handler.
                    if (null != mPaiPaiShakeAnimationRunnable) {
                        DeviceInfo.INSTANCE.getHandler().removeCallbacks(mPaiPaiShakeAnimationRunnable);
                    }
                    mPaiPaiShakeAnimationRunnable = new ShakeAnimationTask(portraitView);
                    DeviceInfo.INSTANCE.getHandler().postDelayed(mPaiPaiShakeAnimationRunnable, 300L);
                    break;
                }
            }
        }
    }

    /**
     * Remove-then-add keeps at most one copy of each idle handler registered on the current
     * thread's queue, however often a pat arrives before the queue goes idle.
     */
    private void findLastOtherMessageAvatarStartShakeAnimation(boolean isSelf) {
        if (PatchProxy.proxy(new Object[]{new Byte(isSelf ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 28236, new Class[]{boolean.class}, Void.TYPE).isSupported) {
            return;
        }
        if (isSelf) {
            Looper.myQueue().removeIdleHandler(mSelfPaiPaiOtherShakeAnimationIdleHandler);
            Looper.myQueue().addIdleHandler(mSelfPaiPaiOtherShakeAnimationIdleHandler);
        } else {
            Looper.myQueue().removeIdleHandler(mOtherPaiPaiSelfShakeAnimationIdleHandler);
            Looper.myQueue().addIdleHandler(mOtherPaiPaiSelfShakeAnimationIdleHandler);
        }
    }

    /**
     * Paints a two-stop gradient from the two point/value pairs, adds a 1 dp stroke when edgeColor
     * is non-empty, and rounds corners to 29 dp. A null view or a null drawable from ColorUtil
     * leaves the background unchanged.
     */
    private void fillButtonBackground(TextView textView, String startPoint0, String startValue0, String endPoint1, String endValue1, String edgeColor) {
        if (PatchProxy.proxy(new Object[]{textView, startPoint0, startValue0, endPoint1, endValue1, edgeColor}, this, changeQuickRedirect, false, 28237, new Class[]{TextView.class, String.class, String.class, String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (textView == null) {
            return;
        }
        GradientDrawable drawable = ColorUtil.createGradientDrawable(new Pair<>(startPoint0, startValue0), new Pair<>(endPoint1, endValue1));
        if (drawable == null) {
            return;
        }
        if (!TextUtils.isEmpty(edgeColor)) {
            drawable.setStroke(DensityUtil.dp2px(AppEnvironment.context, 1.0F), ColorUtil.parseColor(edgeColor));
        }
        drawable.setCornerRadius(DensityUtil.dp2px(AppEnvironment.context, 29.0F));
        textView.setBackground(drawable);
    }


    public void onViewPostIntimacyPlanRunnable() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28238, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Not cancelled here, so calling this twice inside 500 ms leaves two pending copies on
        // mHandler.
        mHandler.postDelayed(mIntimacyPlanRunnable, 500);
    }

    public void onViewPostRemoveChatingStatusRunnable() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28239, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Starts the 5000 ms countdown that restores the original title on the background
        // scheduler.
        BackgroundExecutor.SchedulerHolder.get().postDelayed(removeChatingStatusRunnable, 5000);
    }

    public void onEventPostRemoveChatingStatusRunnable() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28240, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Cancels the pending title restore, so the title set by the caller stays.
        BackgroundExecutor.SchedulerHolder.get().removeCallbacks(removeChatingStatusRunnable);
    }

    public void onEventPendingHandleReadChatDataRunnable() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28241, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Starts the pending-read poll. Its first check is 100 ms away, and the poll then reposts
        // itself.
        mHandler.postDelayed(mPendingHandleReadChatDataRunnable, 100);
    }

    public void selfPaiPaiOtherShakeAndVibrator() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28242, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Cancel-then-post means several pats within 300 ms give one vibration and shake.
        BackgroundExecutor.SchedulerHolder.get().removeCallbacks(mSelfPaiPaiOtherHasPaiPaiUnReadShakeRunnable);
        BackgroundExecutor.SchedulerHolder.get().postDelayed(mSelfPaiPaiOtherHasPaiPaiUnReadShakeRunnable, 300);
    }

    public void otherPaiPaiSelfShakeAndVibrator() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28243, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Same 300 ms cancel-and-post as the self pat path, using the incoming-pat runnable.
        BackgroundExecutor.SchedulerHolder.get().removeCallbacks(mOtherPaiPaiSelfHasPaiPaiUnReadShakeRunnable);
        BackgroundExecutor.SchedulerHolder.get().postDelayed(mOtherPaiPaiSelfHasPaiPaiUnReadShakeRunnable, 300);
    }

    public void startRecordingVoiceStatusMessageSend() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28244, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Status messages are one-to-one only; any group chat returns before anything is sent.
        if (chatBusinessVariableConfig.isGroupChat || chatBusinessVariableConfig.isGroupNewChat) {
            return;
        }
        BackgroundExecutor.SchedulerHolder.get().removeCallbacks(mSendRecordingVoiceStatusMessageRunnable);
        // The first send runs at once on the calling thread, and later sends come from the
        // background scheduler every 3000 ms.
        mSendRecordingVoiceStatusMessageRunnable.run();
    }

    public void stopRecordingVoiceStatusMessageSend() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28245, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (chatBusinessVariableConfig.isGroupChat || chatBusinessVariableConfig.isGroupNewChat) {
            return;
        }
        BackgroundExecutor.SchedulerHolder.get().removeCallbacks(mSendRecordingVoiceStatusMessageRunnable);
        // The chatting-status state in chatBusinessMessageHelper is cleared along with the pending
        // repeat.
        chatBusinessMessageHelper.clearChatingStatusMessageSend();
    }

    public void startTypingStatusMessageSend() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28246, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (chatBusinessVariableConfig.isGroupChat || chatBusinessVariableConfig.isGroupNewChat) {
            return;
        }
        BackgroundExecutor.SchedulerHolder.get().removeCallbacks(mSendTypingStatusMessageRunnable);
        // Resetting to zero lets the immediate run pass the 2500 ms throttle even if a message
        // went out moments ago.
        lastSendTypingStatusMessageTime = 0;
        mSendTypingStatusMessageRunnable.run();
    }

    public void stopTypingStatusMessageSend() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28247, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (chatBusinessVariableConfig.isGroupChat || chatBusinessVariableConfig.isGroupNewChat) {
            return;
        }
        BackgroundExecutor.SchedulerHolder.get().removeCallbacks(mSendTypingStatusMessageRunnable);
        chatBusinessMessageHelper.clearChatingStatusMessageSend();
        // Zeroed so the next start sends at once.
        lastSendTypingStatusMessageTime = 0;
    }


    public void onViewDelayShowOpeningRemarkGuideRunnable() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28248, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Both pending show and hide are cancelled before the show is posted 150 ms out, so an
        // earlier hide cannot undo this show.
        DeviceInfo.INSTANCE.getHandler().removeCallbacks(mDelayShowOpeningRemarkGuideRunnable);
        DeviceInfo.INSTANCE.getHandler().removeCallbacks(mDelayHideOpeningRemarkGuideRunnable);
        DeviceInfo.INSTANCE.getHandler().postDelayed(mDelayShowOpeningRemarkGuideRunnable, 150L);
    }

    public void onViewDelayShowBirthdaySendGiftGuideRunnable() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28249, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Same cancel-both-then-show-in-150-ms sequence for the birthday gift guide layout.
        DeviceInfo.INSTANCE.getHandler().removeCallbacks(mDelayShowBirthdaySendGiftGuideRunnable);
        DeviceInfo.INSTANCE.getHandler().removeCallbacks(mDelayHideBirthdaySendGiftGuideRunnable);
        DeviceInfo.INSTANCE.getHandler().postDelayed(mDelayShowBirthdaySendGiftGuideRunnable, 150L);
    }

    public void onPostRefreshFollowOtherHeaderRunnable() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28250, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Posted with no delay, so the header refresh runs on the DeviceInfo handler's next turn
        // instead of inside the caller.
        DeviceInfo.INSTANCE.getHandler().post(refreshFollowOtherHeaderRunnable);
    }

    public void onViewRemoveGiftRedPointIdleHandler() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28251, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Drops the gift red-point handler if it has not fired yet; after it fires, the handler
        // has already removed itself by returning false.
        Looper.myQueue().removeIdleHandler(giftRedPointIdleHandler);
    }

    public void onPostOtherPaiPaiSelfHasPaiPaiUnReadShakeRunnable() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28252, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        BackgroundExecutor.SchedulerHolder.get().removeCallbacks(mOtherPaiPaiSelfHasPaiPaiUnReadShakeRunnable);
        // Same incoming-pat vibration and shake as otherPaiPaiSelfShakeAndVibrator, but with a 700
        // ms delay.
        BackgroundExecutor.SchedulerHolder.get().postDelayed(mOtherPaiPaiSelfHasPaiPaiUnReadShakeRunnable, 700);
    }

    public void onPostDelayShowWarnTipsDialogRunnable(VchatMessageSendStateInfo vchatMessageSendStateInfo) {
        if (PatchProxy.proxy(new Object[]{vchatMessageSendStateInfo}, this, changeQuickRedirect, false, 28253, new Class[]{VchatMessageSendStateInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        // Overwrites the shared state used by all four dialog runnables before posting this one
        // 300 ms out.
        this.vchatMessageSendStateInfo = vchatMessageSendStateInfo;
        DeviceInfo.INSTANCE.getHandler().removeCallbacks(mDelayShowWarnTipsDialogRunnable);
        DeviceInfo.INSTANCE.getHandler().postDelayed(mDelayShowWarnTipsDialogRunnable, 300);
    }

    public void onPostDelayShowWarnConfirmDialogRunnable(VchatMessageSendStateInfo vchatMessageSendStateInfo) {
        if (PatchProxy.proxy(new Object[]{vchatMessageSendStateInfo}, this, changeQuickRedirect, false, 28254, new Class[]{VchatMessageSendStateInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        // As with the tips dialog, the state is stored first so the confirm runnable and its
        // resend listener read it.
        this.vchatMessageSendStateInfo = vchatMessageSendStateInfo;
        DeviceInfo.INSTANCE.getHandler().removeCallbacks(mDelayShowWarnConfirmDialogRunnable);
        DeviceInfo.INSTANCE.getHandler().postDelayed(mDelayShowWarnConfirmDialogRunnable, 300);
    }

    public void onPostDelayShowCommonConfirmDialogRunnable(VchatMessageSendStateInfo vchatMessageSendStateInfo) {
        if (PatchProxy.proxy(new Object[]{vchatMessageSendStateInfo}, this, changeQuickRedirect, false, 28255, new Class[]{VchatMessageSendStateInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        this.vchatMessageSendStateInfo = vchatMessageSendStateInfo;
        // errorString is parsed as JSON into the button and colour description, before posting,
        // and the dialog runnable reads the parsed result.
        imMessageSendErrorInfo = JsonUtil.fromJson(vchatMessageSendStateInfo.errorString, ImMessageSendErrorInfo.class);
        DeviceInfo.INSTANCE.getHandler().removeCallbacks(mDelayShowCommonConfirmDialogRunnable);
        DeviceInfo.INSTANCE.getHandler().postDelayed(mDelayShowCommonConfirmDialogRunnable, 300);
    }

    public void onPostDelayShowHiLimitConfirmDialogRunnable(VchatMessageSendStateInfo vchatMessageSendStateInfo) {
        if (PatchProxy.proxy(new Object[]{vchatMessageSendStateInfo}, this, changeQuickRedirect, false, 28256, new Class[]{VchatMessageSendStateInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        // The stored state supplies the optional server text for the limit dialog.
        this.vchatMessageSendStateInfo = vchatMessageSendStateInfo;
        DeviceInfo.INSTANCE.getHandler().removeCallbacks(mDelayShowHiLimitConfirmDialogRunnable);
        DeviceInfo.INSTANCE.getHandler().postDelayed(mDelayShowHiLimitConfirmDialogRunnable, 300);
    }

    public void onFinish() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28257, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // These removals target the DeviceInfo handler, while the pending-read and
        // relation-like runnables are posted on mHandler.
        DeviceInfo.INSTANCE.getHandler().removeCallbacks(mPendingHandleReadChatDataRunnable);
        DeviceInfo.INSTANCE.getHandler().removeCallbacks(mRelationLikeRunnable);
        DeviceInfo.INSTANCE.getHandler().removeCallbacks(refreshFollowOtherHeaderRunnable);
        if (mHandler != null) {
            mHandler.removeCallbacks(mIntimacyPlanRunnable);
        }

        // The relation popup is dismissed if it is still up when the screen finishes.
        if (relationLikePopupWindow != null && relationLikePopupWindow.isShowing()) {
            relationLikePopupWindow.dismiss();
        }
    }

    public void chatDestroyAction() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28258, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Null clears every callback and message on mHandler, including the pending-read poll, the
        // intimacy animation and the relation popup.
        mHandler.removeCallbacksAndMessages(null);
        BackgroundExecutor.SchedulerHolder.get().removeCallbacks(mSelfPaiPaiOtherHasPaiPaiUnReadShakeRunnable);
        BackgroundExecutor.SchedulerHolder.get().removeCallbacks(mOtherPaiPaiSelfHasPaiPaiUnReadShakeRunnable);
        if (null != mPaiPaiShakeAnimationRunnable) {
            BackgroundExecutor.SchedulerHolder.get().removeCallbacks(mPaiPaiShakeAnimationRunnable);
        }
        // Both pat idle handlers are removed from the current thread's queue so no shake starts on
        // a destroyed screen.
        Looper.myQueue().removeIdleHandler(mSelfPaiPaiOtherShakeAnimationIdleHandler);
        Looper.myQueue().removeIdleHandler(mOtherPaiPaiSelfShakeAnimationIdleHandler);

    }

    /**
     * Schedules the relation popup when isLikeRelation is positive, and registers the one-shot
     * gift red-point idle handler for non-group chats and new group chats unless cloud config
     * disables it.
     */
    public void initEvent() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28259, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (chatBusinessVariableConfig.isLikeRelation > 0) {
            mHandler.postDelayed(mRelationLikeRunnable, 800);
        }
        if ((!chatBusinessVariableConfig.isGroupChat || chatBusinessVariableConfig.isGroupNewChat)
                && !VchatCloundConfig.INSTANCE.isGiftRedPointDisabled()) {
            Looper.myQueue().addIdleHandler(giftRedPointIdleHandler);
        }
    }

    /**
     * Empty marker type; every runnable here treats the listener as a ChatActivity or does
     * nothing.
     */
    public interface ChatHandlerEventListener {

    }
}
