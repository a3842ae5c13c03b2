/*
 * Drives the chat screen's views. It binds clicks, reacts to typing, fills the header, relation,
 * opening-remark, resonance, unread and group-member widgets, and turns taps into presenter and
 * message-helper calls. State is shared through two config objects: one holds conversation data
 * and flags, the other holds views, inflated stubs and cached animators. onBindView passes both to
 * the gift, dialog and voice helpers and must run before any method that reads view fields.
 * Results reach the host through ChatViewEventListener, which is also cast to ChatActivity when an
 * activity is needed.
 */
package com.talvetra.vchat.module_im.chat;

import com.talvetra.vchat.common.helper.VipHelper;
import com.talvetra.vchat.module_im.activity.ChatActivity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dreamtobe.kpswitch.util.KeyboardUtil;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.talvetra.api.selectimage.SelectImageNavigator;
import com.talvetra.imageloader.module.GlideManagers;
import com.talvetra.svgaplayer.view.MomoSVGAImageView;
import com.talvetra.vchat.app.common.VchatCloundConfig;
import com.talvetra.vchat.app.common.api.response.AppConfigResponse;
import com.talvetra.vchat.app.common.api.response.OtherProfileResponse;
import com.talvetra.vchat.app.common.api.response.RoomFettleBean;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.dialog.CommonConfirmDialog;
import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse;
import com.talvetra.vchat.bb.common.entity.ImDynamicImageBean;
import com.talvetra.vchat.bb.common.entity.RelationType;
import com.talvetra.vchat.bb.common.event.SendFailedEvent;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.bb.common.group.GroupHelper;
import com.talvetra.vchat.bb.common.service.GotoHelperService;
import com.talvetra.vchat.bb.common.service.ServiceManager;
import com.talvetra.vchat.chat.common.util.PageSourceTracker;
import com.talvetra.vchat.chat.common.util.ViewUtil;
import com.talvetra.vchat.bb.common.widget.PortraitView;
import com.talvetra.vchat.bb.common.widget.SpaceItemDecoration;
import com.talvetra.vchat.bb.common.widget.DragTouchListener;
import com.talvetra.vchat.bb.common.widget.SvgaViewUtils;
import com.talvetra.vchat.bb.common.widget.emoji.view.EmojiPanel;
import com.talvetra.vchat.framework.AppEnvironment;
import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.framework.thread.BackgroundExecutor;
import com.talvetra.vchat.framework.util.ClickThrottler;
import com.talvetra.vchat.framework.util.ColorUtil;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.talvetra.vchat.resource.R;
import com.talvetra.vchat.module_group.entity.GroupProfileMemberInfo;
import com.talvetra.vchat.module_group.entity.VchatGroup;
import com.talvetra.vchat.module_group.widget.ChatGroupMemberLayout;
import com.talvetra.vchat.module_im.GotoHelper2;
import com.talvetra.vchat.module_im.UnReadMessageHelper;
import com.talvetra.vchat.module_im.adapter.GroupMemberAdapter2;
import com.talvetra.vchat.module_im.anonymous.ChatAnonymousHelper;
import com.talvetra.vchat.module_im.cache.VchatMessageCache;
import com.talvetra.vchat.module_im.dialog.AtChatGroupMemberSelectDialog;
import com.talvetra.vchat.module_im.entity.ImMessageInterestTagCard;
import com.talvetra.vchat.module_im.entity.VchatSession;
import com.talvetra.vchat.module_im.lovematch.ChatLoveMatchViewHelper;
import com.talvetra.vchat.module_im.resonance.ChatResonanceView;
import com.talvetra.vchat.module_im.widget.ChatListLinearLayoutManager;
import com.talvetra.vchat.module_im.widget.GroupAtForegroundColorSpan;
import com.talvetra.vchat.satistics.log.Log377;
import com.talvetra.vchat.satistics.log.ResonanceLog;
import com.talvetra.vchat.satistics.log.ChatEventLogger;
import com.talvetra.vchat.satistics.log.VoiceLog;
import com.talvetra.vchat.satistics.log.FollowLogger;
import com.talvetra.vchat.satistics.log.PrivityQaTracker;
import com.talvetra.vchat.satistics.log.ValentineLogger;
import com.talvetra.vchat.util.DoubleClickInterceptor;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.meldatra.login.api.AccountHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.libpag.PAGFile;

/**
 * 负责IM聊天界面的View相关逻辑
 */
public class ChatViewHelper implements ChatViewGiftHelper.GiftSendListener {
    /**
     * Redirect shared by the PatchProxy guards in this class. A guard returns early, with the
     * proxy's result where one is needed, when the proxy reports the call as supported. Only when
     * it is not supported does the rest of the method run.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Host callbacks. Methods that need an Activity (fragment manager, assets, finish, navigation)
     * cast this to ChatActivity. Several of them, such as startRelationRlAnimation,
     * handleIntimacyPlan and initEmojiPanelView, return without doing anything when the listener
     * is some other type.
     */
    public ChatViewEventListener viewEventListener;
    /** 业务相关变量统一配置 */
    public ChatBusinessVariableConfig chatBusinessVariableConfig;
    /** View相关控件统一配置 */
    public ChatViewVariableConfig chatViewVariableConfig;
    /** 业务逻辑层引用，主动调用业务层的逻辑 */
    public ChatBasePresenter chatBasePresenter;
    /**
     * Sends text, @-member text, GIFs, pat messages and greetings, and deletes the session on
     * back. onBindView copies this reference into the voice helper, so it has to be assigned
     * before that call.
     */
    public ChatBusinessMessageHelper chatBusinessMessageHelper;

    /**
     * The three helpers are created with the object, but their config, presenter and listener
     * fields stay unset until onBindView copies them in.
     */
    public ChatViewGiftHelper chatViewGiftHelper = new ChatViewGiftHelper();
    public ChatViewDialogHelper chatViewDialogHelper = new ChatViewDialogHelper();
    public ChatViewVoiceHelper chatViewVoiceHelper = new ChatViewVoiceHelper();
    /**
     * Created lazily in initEvent and only for one-to-one chats, so it stays null in group chats;
     * chatDestroyAction checks for null before closing it.
     */
    public ChatLoveMatchViewHelper chatLoveMatchViewHelper;

    /**
     * Handles @-mentions in the input box across the three TextWatcher callbacks.
     * beforeTextChanged records whether a deletion touches an @ span. onTextChanged records
     * whether a single '@' was just typed. afterTextChanged acts on those two flags and also
     * toggles the mid image button.
     */
    private TextWatcher mInputWatcher = new TextWatcher() {
        // Set by onTextChanged and read by afterTextChanged within the same edit; true only for a
        // one-character insertion that is '@'.
        private boolean hasAtInput = false;
        // The @ span found by beforeTextChanged that the current deletion overlaps; removed from
        // the Editable in afterTextChanged.
        private GroupAtForegroundColorSpan atSpan;
        // True when atSpan was captured for the current edit. It gates removeSpan so a stale span
        // from an earlier edit is never removed.
        private boolean atSpanPending = false;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (PatchProxy.proxy(new Object[]{s, new Integer(start), new Integer(count), new Integer(after)}, this, changeQuickRedirect, false, 28472, new Class[]{CharSequence.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported)
                return;

            // Both flags are cleared at the start of every edit, so a flag from a previous
            // keystroke cannot trigger span removal or the member dialog on a later, unrelated
            // edit.
            hasAtInput = false;
            atSpanPending = false;

            // Only pure deletions (characters removed, none inserted) on spannable text are
            // inspected. Replacing a selection with new text does not count as deleting through a
            // mention.
            if (count > 0
                    && after == 0
                    && s instanceof SpannableStringBuilder) {
                SpannableStringBuilder ssb = (SpannableStringBuilder) s;
                GroupAtForegroundColorSpan[] spans = ssb.getSpans(0, ssb.length(), GroupAtForegroundColorSpan.class);
                if (spans != null && spans.length > 0) {
                    for (GroupAtForegroundColorSpan span : spans) {
                        int spanStart = ssb.getSpanStart(span);
                        int spanEnd = ssb.getSpanEnd(span);
                        // The span matches if the end of the deleted range falls inside it or on
                        // its last character, or if the deletion starts inside it. Example: the
                        // text "hi @Amy " has a span over [3,7). A backspace at 6 gives start 6,
                        // count 1, end 7; 3<7 and 7>=7, so it matches. A backspace on the space at
                        // 7 gives end 8; 7>=8 fails and 7>7 fails, so the span is kept.
                        if ((spanStart < start + count && spanEnd >= start + count)
                                || (spanStart <= start && spanEnd > start)
                        ) {
                            // Only the first overlapping span is remembered. The loop breaks here,
                            // so a deletion that crosses two mentions clears only one of them.
                            atSpan = span;
                            atSpanPending = true;
                            break;
                        }
                    }
                }

            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (PatchProxy.proxy(new Object[]{s, new Integer(start), new Integer(before), new Integer(count)}, this, changeQuickRedirect, false, 28473, new Class[]{CharSequence.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported)
                return;

            // Typing '@' gives count 1, so this is true. Pasting "@bob" gives count 4, so it stays
            // false. The start < length check keeps subSequence inside the text.
            hasAtInput = count == 1 && start < s.length() && "@".contentEquals(s.subSequence(start, start + 1));
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (PatchProxy.proxy(new Object[]{s}, this, changeQuickRedirect, false, 28474, new Class[]{Editable.class}, Void.TYPE).isSupported)
                return;

            // A chat counts as official when either the config flag or the loaded user's flag
            // equals 1. The same test is repeated in showUserStatus, updateChatTitleName,
            // bindLocalData and initEvent.
            boolean isOfficial = chatBusinessVariableConfig.offical == 1
                    || (chatBusinessVariableConfig.mVchatUser != null && chatBusinessVariableConfig.mVchatUser.getOffical() == 1);
            // In group or official chats the mid image button and typed text exclude each other.
            // The button shows while the box is empty and hides as soon as there is any character.
            if (chatBusinessVariableConfig.isGroupChat || chatBusinessVariableConfig.isGroupNewChat || isOfficial)
                chatViewVariableConfig.ivSendImageMid.setVisibility(s.length() > 0 ? View.GONE : View.VISIBLE);
            // Deleting into a mention in a new-style group drops the span object and leaves the
            // characters as plain text. A later send then no longer sees that mention through
            // getSpans.
            if (atSpanPending && chatBusinessVariableConfig.isGroupNewChat
                    && s instanceof SpannableStringBuilder) {
                s.removeSpan(atSpan);
            } else {
                // Typing '@' in a new-style group opens member selection. The other branch is not
                // taken on the same edit, because the flags are reset per edit.
                if (hasAtInput && chatBusinessVariableConfig.isGroupNewChat
                        && viewEventListener instanceof ChatActivity) {
                    ChatActivity activity = (ChatActivity) viewEventListener;
                    // The keyboard is hidden first, and the member dialog is posted on the
                    // scheduler 200 ms later.
                    KeyboardUtil.hideKeyboard(activity.getWindow().getDecorView());
                    BackgroundExecutor.holder.getScheduler().postDelayed(() -> {
                        showAtMemberDialog(activity);
                    }, 200L);
                }
            }
        }

        private void showAtMemberDialog(ChatActivity activity) {
            if (PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 28475, new Class[]{ChatActivity.class}, Void.TYPE).isSupported)
                return;

            // The dialog gets the group id, held in toUserId, and an admin flag. The flag is false
            // whenever the group profile has not loaded yet.
            AtChatGroupMemberSelectDialog.show(activity.getSupportFragmentManager(),
                    chatBusinessVariableConfig.toUserId,
                    chatBusinessVariableConfig.mGroupProfileResponse != null
                            && GroupHelper.INSTANCE.isRoleAdmin(chatBusinessVariableConfig.mGroupProfileResponse.getGroupRole()));
        }
    };

    /**
     * 绑定视图
     */
    public void onBindView(ChatActivity activity) {
        // Entry point that must run before the others. It creates the view config if needed, binds
        // its views from the activity, and shares both configs with the sub-helpers. After that it
        // attaches the click handlers for the input bar and title bar.
        if (PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 28391, new Class[]{ChatActivity.class}, Void.TYPE).isSupported)
            return;

        // Keeps a view config supplied from outside; a new one is made only when none was set.
        if (chatViewVariableConfig == null) {
            chatViewVariableConfig = new ChatViewVariableConfig();
        }
        chatViewVariableConfig.onBindView(activity);

        // The gift helper reports back through GiftSendListener, so onGiftSendBegin here collapses
        // the group member tip before a gift goes out.
        chatViewGiftHelper.chatBusinessVariableConfig = chatBusinessVariableConfig;
        chatViewGiftHelper.chatViewVariableConfig = chatViewVariableConfig;
        chatViewGiftHelper.eventListener = this;

        // The presenter reference is copied at this moment. If chatBasePresenter is assigned after
        // onBindView, the dialog and voice helpers keep the old value.
        chatViewDialogHelper.chatBusinessVariableConfig = chatBusinessVariableConfig;
        chatViewDialogHelper.chatViewVariableConfig = chatViewVariableConfig;
        chatViewDialogHelper.chatBasePresenter = chatBasePresenter;

        // The voice helper also gets the message helper, so chatBusinessMessageHelper must already
        // be set here for it to see a non-null reference.
        chatViewVoiceHelper.chatViewVariableConfig = chatViewVariableConfig;
        chatViewVoiceHelper.chatBusinessVariableConfig = chatBusinessVariableConfig;
        chatViewVoiceHelper.chatBasePresenter = chatBasePresenter;
        chatViewVoiceHelper.chatBusinessMessageHelper = chatBusinessMessageHelper;

        // 绑定控件点击等事件
        activity.findViewById(R.id.iv_send_image).setOnClickListener((v) -> {
            if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 28471, new Class[]{View.class}, Void.TYPE).isSupported)
                return;

            // A second tap arriving too soon after the first is dropped, so the picker cannot open
            // twice.
            if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
                return;
            }

            toPickPhotoActivity();
        });

        activity.findViewById(R.id.iv_send_gift).setOnClickListener(v -> {
            if (PatchProxy.proxy(new Object[]{activity, v}, this, changeQuickRedirect, false, 28470, new Class[]{ChatActivity.class, View.class}, Void.TYPE).isSupported)
                return;

            // The gift button goes through the keyboard check. The gift panel opens either at once
            // or after the keyboard has been asked to close.
            sendGiftAfterHideKeyboard(activity);
        });

        activity.findViewById(R.id.iv_send_image_mid).setOnClickListener(v -> {
            if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 28469, new Class[]{View.class}, Void.TYPE).isSupported)
                return;

            selectImageMid();
        });

        chatViewVariableConfig.flCreateCall.setOnClickListener(v -> {
            if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 28468, new Class[]{View.class}, Void.TYPE).isSupported)
                return;

            chatBasePresenter.createCall();
        });

        activity.findViewById(R.id.iv_send_qa).setOnClickListener(v -> {
            if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 28467, new Class[]{View.class}, Void.TYPE).isSupported)
                return;

            chatBasePresenter.createQaDialog();
        });

        activity.findViewById(R.id.iv_chat_mic).setOnClickListener(v -> {
            if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 28466, new Class[]{View.class}, Void.TYPE).isSupported)
                return;

            // Tapping the mic first collapses the in-room member tip, if it is expanded, and then
            // switches the input bar to audio.
            showOrhideChatGroupListViewStub();
            chatViewVoiceHelper.changeAudioInput();
        });

        chatViewVariableConfig.groupGiftIconView.setOnClickListener(v -> {
            if (PatchProxy.proxy(new Object[]{activity, v}, this, changeQuickRedirect, false, 28465, new Class[]{ChatActivity.class, View.class}, Void.TYPE).isSupported)
                return;

            // The group gift icon takes the same path as the gift button.
            sendGiftAfterHideKeyboard(activity);
        });

        activity.findViewById(R.id.iv_chat_audio).setOnClickListener(v -> {
            if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 28464, new Class[]{View.class}, Void.TYPE).isSupported)
                return;

            changeTextInput();
        });

        // The title back arrow goes through closeChat, so it gets the same confirm-or-delete rules
        // as the system back key.
        activity.findViewById(R.id.iv_common_back).setOnClickListener(v -> {
            if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 28463, new Class[]{View.class}, Void.TYPE).isSupported)
                return;

            closeChat();
        });

        activity.findViewById(R.id.iv_chat_right_title_icon).setOnClickListener(v -> {
            if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 28462, new Class[]{View.class}, Void.TYPE).isSupported)
                return;

            chatViewDialogHelper.chatMoreAction();
        });
    }

    /**
     * If the emoji helper reports the keyboard as showing, the keyboard is hidden and the gift
     * send waits 200 ms. Otherwise the gift is sent at once with null arguments and 0.
     */
    private void sendGiftAfterHideKeyboard(ChatActivity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 28392, new Class[]{ChatActivity.class}, Void.TYPE).isSupported) return;

        if (chatViewVariableConfig != null && chatViewVariableConfig.mEmojiPanelViewHelper != null
                && chatViewVariableConfig.mEmojiPanelViewHelper.isKeyboardShowing()
                && chatViewVariableConfig.inputMsgTest != null) {
            KeyboardUtil.hideKeyboard(chatViewVariableConfig.inputMsgTest);
            chatViewVariableConfig.inputMsgTest.postDelayed(() -> {
                if (PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 28461, new Class[]{ChatActivity.class}, Void.TYPE).isSupported)
                    return;

                // The activity can finish during the 200 ms wait; checking finishing and destroyed
                // state avoids opening the gift panel on a dead screen.
                if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                    chatViewGiftHelper.sendGift(null, null, 0);
                }
            }, 200L);
        } else {
            chatViewGiftHelper.sendGift(null, null, 0);
        }
    }

    /**
     * 动画显示亲密关系入口
     */
    public void startRelationRlAnimation() {
        // Plays the scale animation on the intimacy entry and a fade on the progress PAG view.
        // Both views come from the stub that handleIntimacyPlan inflates, so calling this earlier
        // simply returns.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28393, new Class[0], Void.TYPE).isSupported)
            return;
        if (!(viewEventListener instanceof ChatActivity)) return;

        ChatActivity activity = (ChatActivity) viewEventListener;
        if (chatViewVariableConfig.relationGraphSweetRoomRl == null || chatViewVariableConfig.chatPagPlan == null) {
            return;
        }

        final Animation animation = AnimationUtils.loadAnimation(activity, R.anim.anim_scale_in_out);
        // The entry is made visible before the animation starts so the scale-in is seen; the end
        // callback sets VISIBLE again.
        chatViewVariableConfig.relationGraphSweetRoomRl.setVisibility(View.VISIBLE);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 28484, new Class[]{Animation.class}, Void.TYPE).isSupported) {
                    return;
                }

                chatViewVariableConfig.relationGraphSweetRoomRl.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        chatViewVariableConfig.relationGraphSweetRoomRl.startAnimation(animation);

        //心值进度动画
        final Animation progressAnim = AnimationUtils.loadAnimation(activity, R.anim.anim_fade_in_notice);
        progressAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // The progress view fades in alongside the entry; its listener has no behaviour.
        chatViewVariableConfig.chatPagPlan.startAnimation(progressAnim);
    }

    /**
     * Slides the mentor panel in from a 60 dp offset to 0 on translationX over 300 ms, and
     * schedules an automatic close 6 s later. At a density of 3 the offset is 180 px.
     */
    private void playMembersOpenAnimation() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28394, new Class[0], Void.TYPE).isSupported)
            return;

        int offsetY = DeviceInfo.INSTANCE.dpToPx(60f);
        chatViewVariableConfig.isExpanded = true;
        // Removing the pending close first means repeated opens keep a single close timer, always
        // 6 s after the latest open.
        chatViewVariableConfig.masterWorkerView.removeCallbacks(animationRunnable);
        chatViewVariableConfig.masterWorkerView.postDelayed(animationRunnable, 6000);

        // The AnimatorSet is built once and cached in the view config. Later opens restart the
        // same animator, which stays bound to the masterWorkerView that existed when it was built.
        if (chatViewVariableConfig.inAnimation == null) {
            ObjectAnimator moveIn = ObjectAnimator.ofFloat(chatViewVariableConfig.masterWorkerView, "translationX", offsetY, 0f);
            moveIn.setDuration(300);

            AnimatorSet setInAnimatorSet = new AnimatorSet();
            setInAnimatorSet.play(moveIn);
            // 监听器
            setInAnimatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            chatViewVariableConfig.inAnimation = setInAnimatorSet;
        }

        // Starting the cached set replays it from the offset back to 0, even if the panel is
        // already at 0.
        chatViewVariableConfig.inAnimation.start();
    }

    /**
     * Mirror of the open animation, sliding translationX from 0 out to 60 dp over 300 ms. The
     * auto-close runnable also calls it.
     */
    public void playMembersCloseAnimation() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28395, new Class[0], Void.TYPE).isSupported)
            return;

        int offsetY = DeviceInfo.INSTANCE.dpToPx(60f);
        // isExpanded flips when the close starts, not when it finishes. The tap handler therefore
        // sees the panel as collapsed while it is still sliding out.
        chatViewVariableConfig.isExpanded = false;

        // Cached and reused like the open animator; the tap handler checks both isRunning flags to
        // ignore taps mid-slide.
        if (chatViewVariableConfig.outAnimation == null) {
            ObjectAnimator moveOut = ObjectAnimator.ofFloat(chatViewVariableConfig.masterWorkerView, "translationX", 0f, offsetY);
            moveOut.setDuration(300);

            AnimatorSet setOutAnimatorSet = new AnimatorSet();
            setOutAnimatorSet.play(moveOut);
            setOutAnimatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            chatViewVariableConfig.outAnimation = setOutAnimatorSet;
        }
        chatViewVariableConfig.outAnimation.start();
    }

    /**
     * 显示状态时间
     */
    public void showUserStatus(CharSequence userStatusText) {
        // Shows the online or in-room status line under the title. The argument must be non-null
        // in one-to-one chats, because toString is called on it there.
        if (PatchProxy.proxy(new Object[]{userStatusText}, this, changeQuickRedirect, false, 28396, new Class[]{CharSequence.class}, Void.TYPE).isSupported)
            return;

        // Group and official chats never show the status line, whatever text is passed.
        boolean isOfficial = chatBusinessVariableConfig.offical == 1
                || (chatBusinessVariableConfig.mVchatUser != null && chatBusinessVariableConfig.mVchatUser.getOffical() == 1);
        if (chatBusinessVariableConfig.isGroupChat || chatBusinessVariableConfig.isGroupNewChat || isOfficial) {
            chatViewVariableConfig.userStatusView.setVisibility(View.GONE);
        } else {
            // The literal "hideView" works as a hide signal. The view is hidden, yet the same text
            // is still set on it below.
            if ("hideView".equals(userStatusText.toString())) {
                chatViewVariableConfig.userStatusView.setVisibility(View.GONE);
            } else {
                chatViewVariableConfig.userStatusView.setVisibility(View.VISIBLE);
            }
        }
        // Text is set in every branch, so a hidden status still holds the latest value when it is
        // shown again.
        chatViewVariableConfig.userStatusView.setText(userStatusText);
    }

    /**
     * 亲密关系等逻辑
     */
    public void handleIntimacyPlan(OtherProfileResponse.RelationGraphInfo relationGraphInfo) {
        // Fills the intimacy area. It stores the relation, inflates its stub on first call, then
        // takes one of three paths: no relation (progress entry with a PAG level), a relation with
        // an SVGA icon (sweet-room entry), or null data (progress at 0).
        if (PatchProxy.proxy(new Object[]{relationGraphInfo}, this, changeQuickRedirect, false, 28397, new Class[]{OtherProfileResponse.RelationGraphInfo.class}, Void.TYPE).isSupported)
            return;

        if (!(viewEventListener instanceof ChatActivity))
            return;
        ChatActivity activity = (ChatActivity) viewEventListener;

        // Stored before any view work, so the business config holds the latest relation even if a
        // view step below throws.
        chatBusinessVariableConfig.mRelation = relationGraphInfo;

        // The SVGA view serves as an already-inflated marker. A ViewStub can be inflated only
        // once, so later calls reuse the stored views.
        if (chatViewVariableConfig.svgaGraphSweetRoomImageView == null) {
            View planView = chatViewVariableConfig.relationGraphSweetRoomViewStub.inflate();
            chatViewVariableConfig.flRelationGraphSweet = planView.findViewById(R.id.fl_relation_graph_sweet);
            chatViewVariableConfig.svgaGraphSweetRoomImageView = planView.findViewById(R.id.svga_relation_graph_sweet);
            chatViewVariableConfig.ivSweetEnter = planView.findViewById(R.id.iv_sweet_enter);
            chatViewVariableConfig.relationGraphSweetRoomRl = planView.findViewById(R.id.chat_im_plan_rl);
            chatViewVariableConfig.relationGraphSweetRoomTv = planView.findViewById(R.id.tv_plan);
            chatViewVariableConfig.ivGuardDouble = planView.findViewById(R.id.ic_guard_double);
            chatViewVariableConfig.chatPagPlan = planView.findViewById(R.id.chat_pag_plan);
        }

        if (relationGraphInfo != null) {
            // Without a relation the progress entry is driven by percent: the number goes into the
            // text view and a PAG animation is picked by level.
            if (!relationGraphInfo.hasRelation) {// 没有亲密关系，显示申请入口
                chatViewVariableConfig.flRelationGraphSweet.setVisibility(View.GONE);
                ViewUtil.applyTypeface(chatViewVariableConfig.relationGraphSweetRoomTv);
                // Concatenating with "" turns the int into text, so 37 becomes "37".
                chatViewVariableConfig.relationGraphSweetRoomTv.setText("" + relationGraphInfo.percent);
                PAGFile file = null;
                // Levels are checked from the top down. Percent 100 or above uses the 100 file; 75
                // fails >=100 and >=80 and passes >=60, so it uses the 60 file; 15 matches no band
                // and leaves file null.
                if (relationGraphInfo.percent >= 100) {
                    file = PAGFile.Load(activity.getAssets(), "chat_love_100_bmp.pag");
                } else if (relationGraphInfo.percent >= 80) {
                    file = PAGFile.Load(activity.getAssets(), "chat_love_80_bmp.pag");
                } else if (relationGraphInfo.percent >= 60) {
                    file = PAGFile.Load(activity.getAssets(), "chat_love_60_bmp.pag");
                } else if (relationGraphInfo.percent >= 40) {
                    file = PAGFile.Load(activity.getAssets(), "chat_love_40_bmp.pag");
                } else if (relationGraphInfo.percent >= 20) {
                    file = PAGFile.Load(activity.getAssets(), "chat_love_20_bmp.pag");
                }
                // When no level matched (below 20), setComposition is not called, so the PAG view
                // keeps whatever it held before.
                if (file != null) {
                    chatViewVariableConfig.chatPagPlan.setComposition(file);
                    chatViewVariableConfig.chatPagPlan.setRepeatCount(-1);
                    chatViewVariableConfig.chatPagPlan.play();
                }
                // onRelationGraphShown fires on the first display (isPlayEnd still false) and
                // again any time the entry is currently GONE, for example after the relation
                // branch hid it.
                if (!chatViewVariableConfig.isPlayEnd ||
                        chatViewVariableConfig.relationGraphSweetRoomRl.getVisibility() == View.GONE) {
                    chatViewVariableConfig.isPlayEnd = true;
                    viewEventListener.onRelationGraphShown();
                }
                // The click listener is reattached on every call; the last one set opens the apply
                // page through the presenter.
                chatViewVariableConfig.relationGraphSweetRoomRl.setOnClickListener((v) -> {
                    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 28460, new Class[]{View.class}, Void.TYPE).isSupported)
                        return;

                    chatBasePresenter.gotoApplyPage();
                });
            } else {// 展示亲密关系入口
                // A relation with an SVGA icon swaps the progress entry for the animated
                // sweet-room icon, looped with -1.
                if (!TextUtils.isEmpty(relationGraphInfo.cabinIconSvga)) {
                    chatViewVariableConfig.flRelationGraphSweet.setVisibility(View.VISIBLE);
                    chatViewVariableConfig.svgaGraphSweetRoomImageView.startSVGAAnim(relationGraphInfo.cabinIconSvga, -1);
                    chatViewVariableConfig.relationGraphSweetRoomRl.setVisibility(View.GONE);
                    // The goto action is stored as a view tag and read back on click, so later
                    // calls that change the action take effect through the tag.
                    chatViewVariableConfig.ivSweetEnter.setTag(R.id.im_chat_msg_item_tag, relationGraphInfo.gotoAction);
                    chatViewVariableConfig.flRelationGraphSweet.setTag(R.id.fl_relation_graph_sweet, relationGraphInfo.gotoAction);
                    chatViewVariableConfig.ivSweetEnter.setOnClickListener((View v) -> {
                        if (PatchProxy.proxy(new Object[]{v}, null, changeQuickRedirect, true, 28459, new Class[]{View.class}, Void.TYPE).isSupported)
                            return;

                        String action = (String) v.getTag(R.id.im_chat_msg_item_tag);
                        GotoHelperService gotoHelperService = ServiceManager.gotoHelperService;
                        // A click does nothing when the navigation service is missing or no action
                        // was stored.
                        if (gotoHelperService == null || TextUtils.isEmpty(action)) {
                            return;
                        }
                        gotoHelperService.gotoPage(v.getContext(), action);
                    });

                    chatViewVariableConfig.flRelationGraphSweet.setOnClickListener((View v) -> {
                        if (PatchProxy.proxy(new Object[]{v}, null, changeQuickRedirect, true, 28458, new Class[]{View.class}, Void.TYPE).isSupported)
                            return;

                        String action = (String) v.getTag(R.id.fl_relation_graph_sweet);
                        GotoHelperService gotoHelperService = ServiceManager.gotoHelperService;
                        if (gotoHelperService == null || TextUtils.isEmpty(action)) {
                            return;
                        }
                        gotoHelperService.gotoPage(v.getContext(), action);
                    });
                } else {
                    // A relation with no SVGA icon hides both entries. The null checks are
                    // belt-and-braces, since the stub was inflated above.
                    if (chatViewVariableConfig.flRelationGraphSweet != null) {
                        chatViewVariableConfig.flRelationGraphSweet.setVisibility(View.GONE);
                    }
                    if (chatViewVariableConfig.relationGraphSweetRoomRl != null) {
                        chatViewVariableConfig.relationGraphSweetRoomRl.setVisibility(View.GONE);
                    }
                }
            }

            //展示守护标识
            if (!ColorUtil.isNullOrEmpty(relationGraphInfo.guardRatioIcon)) {
                chatViewVariableConfig.ivGuardDouble.setVisibility(View.VISIBLE);
                GlideManagers.with(chatViewVariableConfig.ivGuardDouble).load(relationGraphInfo.guardRatioIcon).into(chatViewVariableConfig.ivGuardDouble);
            } else {
                chatViewVariableConfig.ivGuardDouble.setVisibility(View.GONE);
            }
        } else { // 没有亲密关系数据，显示申请入口
            if (chatViewVariableConfig.flRelationGraphSweet != null) {
                chatViewVariableConfig.flRelationGraphSweet.setVisibility(View.GONE);
            }
            chatViewVariableConfig.ivGuardDouble.setVisibility(View.GONE);
            ViewUtil.applyTypeface(chatViewVariableConfig.relationGraphSweetRoomTv);
            chatViewVariableConfig.relationGraphSweetRoomTv.setText("" + 0);
            // Here onRelationGraphShown fires only on the first display; the visibility check of
            // the non-null branch is not repeated.
            if (!chatViewVariableConfig.isPlayEnd) {
                chatViewVariableConfig.isPlayEnd = true;
                viewEventListener.onRelationGraphShown();
            }
            chatViewVariableConfig.relationGraphSweetRoomRl.setOnClickListener((v) -> {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 28457, new Class[]{View.class}, Void.TYPE).isSupported)
                    return;

                chatBasePresenter.gotoApplyPage();
            });
        }
    }

    /**
     * Public form with no member count. Passing -1 makes the private overload hide the count
     * label.
     */
    public void updateChatTitleName(CharSequence titleName, boolean isOriginTitle) {
        if (PatchProxy.proxy(new Object[]{titleName, new Byte(isOriginTitle ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 28398, new Class[]{CharSequence.class, Boolean.TYPE}, Void.TYPE).isSupported)
            return;

        updateChatTitleName(titleName, isOriginTitle, -1);
    }

    /**
     * Sets the title text, width limit and member count together. Original titles are stored in
     * the business config; temporary ones remove the width limit and notify onTitleReset.
     */
    private void updateChatTitleName(CharSequence titleName, boolean isOriginTitle, int memberCount) {
        if (PatchProxy.proxy(new Object[]{titleName, new Byte(isOriginTitle ? (byte) 1 : (byte) 0), new Integer(memberCount)}, this, changeQuickRedirect, false, 28399, new Class[]{CharSequence.class, Boolean.TYPE, Integer.TYPE}, Void.TYPE).isSupported)
            return;

        chatViewVariableConfig.toChatName.setText(titleName);
        // An original title is kept in originTitleName, so a later temporary title can be replaced
        // by it again.
        if (isOriginTitle) {
            chatBusinessVariableConfig.originTitleName = titleName;

            boolean isOfficial = chatBusinessVariableConfig.offical == 1
                    || (chatBusinessVariableConfig.mVchatUser != null && chatBusinessVariableConfig.mVchatUser.getOffical() == 1);
            // Official chats allow 6 ems and others 9, which leaves room for the official tag next
            // to the name.
            if (isOfficial) {
                chatViewVariableConfig.toChatName.setMaxEms(6);
            } else {
                chatViewVariableConfig.toChatName.setMaxEms(9);
            }
        } else {
            // A non-original title gets 100 ems, which in practice removes the width cap.
            chatViewVariableConfig.toChatName.setMaxEms(100);
            if (viewEventListener != null) {
                viewEventListener.onTitleReset();
            }
        }
        // Counts of 0 or more are shown in parentheses, so 12 becomes "(12)" and 0 becomes "(0)";
        // only a negative count hides the label.
        if (memberCount >= 0) {
            chatViewVariableConfig.groupMemberCountTv.setVisibility(View.VISIBLE);
            chatViewVariableConfig.groupMemberCountTv.setText("(" + memberCount + ")");
        } else {
            chatViewVariableConfig.groupMemberCountTv.setVisibility(View.GONE);
        }
    }

    /**
     * Refreshes the group title and the group tag icon from the loaded group profile. Nothing
     * changes while that profile is null.
     */
    public void refreshGroupNameTitle() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28400, new Class[0], Void.TYPE).isSupported)
            return;

        // For new-style groups a non-empty name becomes the original title, together with the
        // member count.
        if (chatBusinessVariableConfig.isGroupNewChat && chatBusinessVariableConfig.mGroupProfileResponse != null && !TextUtils.isEmpty(chatBusinessVariableConfig.mGroupProfileResponse.getGroupName())) {
            updateChatTitleName(chatBusinessVariableConfig.mGroupProfileResponse.getGroupName(), true, chatBusinessVariableConfig.mGroupProfileResponse.getGroupMemberCount());
        }
        // The tag icon applies to old-style groups (isGroupChat) with a profile; every other chat
        // hides it.
        if (chatBusinessVariableConfig.isGroupChat && chatBusinessVariableConfig.mGroupProfileResponse != null) {
            chatViewVariableConfig.toChatOfficalIv.setVisibility(View.VISIBLE);
            // Family groups and ordinary groups each have two icons, picked by whether the current
            // account owns the group.
            if (chatBusinessVariableConfig.isNewFamilyGroup) {
                if (TextUtils.equals(chatBusinessVariableConfig.mGroupProfileResponse.getGroupOwnerId(), AccountHelper.getCurrentUserId())) {
                    chatViewVariableConfig.toChatOfficalIv.setImageResource(R.drawable.chat_me_famliy_icon);
                } else {
                    chatViewVariableConfig.toChatOfficalIv.setImageResource(R.drawable.chat_session_famliy_icon);
                }
            } else {
                if (TextUtils.equals(chatBusinessVariableConfig.mGroupProfileResponse.getGroupOwnerId(), AccountHelper.getCurrentUserId())) {
                    chatViewVariableConfig.toChatOfficalIv.setImageResource(R.drawable.chat_session_is_my_group);
                } else {
                    chatViewVariableConfig.toChatOfficalIv.setImageResource(R.drawable.chat_session_is_group);
                }
            }
        } else {
            chatViewVariableConfig.toChatOfficalIv.setVisibility(View.GONE);
        }
    }

    /**
     * 群状态修改
     */
    public void refreshGroupStatus() {
        // Hides the input bar of a new-style group when the profile status is 1 or the user's role
        // counts as removed, and shows it otherwise. Other chats are left untouched.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28401, new Class[0], Void.TYPE).isSupported)
            return;

        if (chatBusinessVariableConfig.isGroupNewChat && chatBusinessVariableConfig.mGroupProfileResponse != null) {
            // The tip flags are set once and never reset here, so whatever reads them can react a
            // single time per screen.
            if (chatBusinessVariableConfig.mGroupProfileResponse.getStatus() == 1) {
                if (!chatBusinessVariableConfig.hasGroupDestroyTips && viewEventListener instanceof ChatActivity) {
                    chatBusinessVariableConfig.hasGroupDestroyTips = true;
                }
                chatViewVariableConfig.inputBottomFistLayout.setVisibility(View.GONE);
            } else if (GroupHelper.isRemovedRole(chatBusinessVariableConfig.mGroupProfileResponse.getRoleValue())) {
                if (!chatBusinessVariableConfig.hasBeRemovedFromGroupTips && viewEventListener instanceof ChatActivity) {
                    chatBusinessVariableConfig.hasBeRemovedFromGroupTips = true;
                }
                chatViewVariableConfig.inputBottomFistLayout.setVisibility(View.GONE);
            } else {
                chatViewVariableConfig.inputBottomFistLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shows the pending join-request badge in new-style groups. All four conditions must hold:
     * profile loaded, admin role, status not 1, at least one request.
     */
    public void refreshGroupJoinApplyCount() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28402, new Class[0], Void.TYPE).isSupported)
            return;

        // Any failing condition, including a null profile, takes the else branch and hides the
        // badge.
        if (chatBusinessVariableConfig.isGroupNewChat && chatBusinessVariableConfig.mGroupProfileResponse != null
                && GroupHelper.INSTANCE.isRoleAdmin(chatBusinessVariableConfig.mGroupProfileResponse.getGroupRole())
                && chatBusinessVariableConfig.mGroupProfileResponse.getStatus() != 1
                && chatBusinessVariableConfig.mGroupProfileResponse.getApplyJoinCount() > 0) {
            chatViewVariableConfig.mGroupJoinApplyCountTv.setVisibility(View.VISIBLE);
            // Large counts are capped in the text: 999 shows as "999", while 1000 shows "999+".
            if (chatBusinessVariableConfig.mGroupProfileResponse.getApplyJoinCount() > 999) {
                chatViewVariableConfig.mGroupJoinApplyCountTv.setText("999+");
            } else {
                chatViewVariableConfig.mGroupJoinApplyCountTv.setText(String.valueOf(chatBusinessVariableConfig.mGroupProfileResponse.getApplyJoinCount()));
            }
        } else {
            chatViewVariableConfig.mGroupJoinApplyCountTv.setVisibility(View.GONE);
        }
    }

    /**
     * 清除开场白提示
     */
    public void clearOpeningRemark() {
        // Removes the opening-remark prompt and resets its flag. It may also log a first reply
        // once.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28403, new Class[0], Void.TYPE).isSupported)
            return;

        chatBusinessVariableConfig.isOpeningRemarkShow = false;
        if (chatViewVariableConfig.openingRemarkLayout != null && chatViewVariableConfig.openingRemarkLayout.getVisibility() == View.VISIBLE) {
            chatViewVariableConfig.openingRemarkLayout.setVisibility(View.GONE);
        }
        // The first-reply event is logged once per pairing of these flags. Both are reset
        // together, so a second send in the same session does not log again.
        if (chatBusinessVariableConfig.hasSelfNoReply) {
            chatBusinessVariableConfig.hasSelfNoReply = false;
            // 如果本次生命周期内展示过，则需要重置
            if (chatBusinessVariableConfig.hasReceiveOpeningRemarkMessage) {
                chatBusinessVariableConfig.hasReceiveOpeningRemarkMessage = false;
                ChatEventLogger.logStartChatFirstReply();
            }
        }
    }

    /**
     * 根据关系刷新标题的文案或者隐藏
     */
    public void refreshFollowOtherHeaderView() {
        // Recomputes the one-to-one header from the loaded user: follow button, image and voice
        // permission, a one-time follow toast, and the status line. It returns at once when the
        // user has not loaded.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28404, new Class[0], Void.TYPE).isSupported)
            return;

        if (chatBusinessVariableConfig.mVchatUser == null) return;
        String relation = chatBusinessVariableConfig.mVchatUser.getRelation();
        // updateTopTitleFollowRelation handles self-chat and group cases itself, so it runs before
        // the one-to-one checks below.
        updateTopTitleFollowRelation(relation);

        // 只有非群聊的好友才能发送图片和语音
        chatBusinessVariableConfig.canSendImageAndVoice = !chatBusinessVariableConfig.isGroupChat
                && !chatBusinessVariableConfig.isGroupNewChat
                && "friend".equals(chatBusinessVariableConfig.mVchatUser.getRelation());

        // isRelationChangeRemind is consumed here: the toast appears once after a follow change
        // and the flag is cleared.
        if (chatBusinessVariableConfig.isRelationChangeRemind && RelationType.isFollowOrFriend(relation)) {
            ToastUtil.INSTANCE.show("关注成功，可在关注tab刷Ta动态");
            chatBusinessVariableConfig.isRelationChangeRemind = false;
        }

        // 不是群聊
        if (!chatBusinessVariableConfig.isGroupChat
                && !chatBusinessVariableConfig.isGroupNewChat
                && !chatBusinessVariableConfig.isInRoomShow) {
            // 已记录 timeEsc 时取其与用户信息中的较大值，否则取用户信息中的值
            long timeesc = chatBusinessVariableConfig.timeEsc > 0
                    ? Math.max(chatBusinessVariableConfig.timeEsc, chatBusinessVariableConfig.mVchatUser.getTimeesc())
                    : chatBusinessVariableConfig.mVchatUser.getTimeesc();
            // The status line is skipped while an in-room tag is shown (isInRoomShow, set by
            // showSelfInRoomTag), so the room hint is not overwritten. Example: a recorded 300 and
            // a profile value of 120 give 300.
            CharSequence status = chatBusinessVariableConfig.getNewIMOnlineTimeByAbTest(timeesc);
            showUserStatus(status);
        }
    }

    /**
     * 更新顶部关注以及关系的文案
     */
    private void updateTopTitleFollowRelation(String relation) {
        // Picks between the friend tag and the follow button, based on the relation string. A chat
        // with oneself and any group chat hide both.
        if (PatchProxy.proxy(new Object[]{relation}, this, changeQuickRedirect, false, 28405, new Class[]{String.class}, Void.TYPE).isSupported)
            return;
        // 判断relation，动态展示关注还是好友
        if (TextUtils.equals(chatBusinessVariableConfig.toUserId, ServiceManager.accountRouterService.getUserId())) {
            chatViewVariableConfig.followUserTextView.setVisibility(View.GONE);
            chatViewVariableConfig.friendUserTv.setVisibility(View.GONE);
        } else if (!chatBusinessVariableConfig.isGroupChat && !chatBusinessVariableConfig.isGroupNewChat) {
            // Each branch shows exactly one of the two views and hides the other, before attaching
            // that state's click action.
            if (RelationType.isFriendType(relation)) { //好友
                chatViewVariableConfig.followUserTextView.setVisibility(View.GONE);

                chatViewVariableConfig.friendUserTv.setVisibility(View.VISIBLE);
                chatViewVariableConfig.followUserTextView.setText("好友");
            } else if (RelationType.isEqualRelationType("follow", relation)) { //已关注对方：邀请关注
                chatViewVariableConfig.friendUserTv.setVisibility(View.GONE);

                chatViewVariableConfig.followUserTextView.setVisibility(View.VISIBLE);
                chatViewVariableConfig.followUserTextView.setText("邀请关注");
                // Following but not followed back: the button asks the presenter to send a follow
                // invitation instead of toggling the follow.
                chatViewVariableConfig.followUserTextView.setOnClickListener((View v) -> {
                    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 28456, new Class[]{View.class}, Void.TYPE).isSupported)
                        return;

                    chatBasePresenter.inviteFollow();
                });
            } else if (RelationType.isEqualRelationType("follower", relation)) { //关注自己用户：回关状态
                chatViewVariableConfig.friendUserTv.setVisibility(View.GONE);

                chatViewVariableConfig.followUserTextView.setVisibility(View.VISIBLE);
                chatViewVariableConfig.followUserTextView.setText("回关");
                // Followed by the other side: the tap toggles the follow and logs it with the
                // follow-back source key.
                chatViewVariableConfig.followUserTextView.setOnClickListener((View v) -> {
                    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 28455, new Class[]{View.class}, Void.TYPE).isSupported)
                        return;

                    chatBasePresenter.followToggle();
                    FollowLogger.INSTANCE.logFollowClick(true, "im_follow_back_button");
                });

            } else { //没有关注关系：关注状态
                chatViewVariableConfig.friendUserTv.setVisibility(View.GONE);

                chatViewVariableConfig.followUserTextView.setVisibility(View.VISIBLE);
                chatViewVariableConfig.followUserTextView.setText("关注");
                chatViewVariableConfig.followUserTextView.setOnClickListener((View v) -> {
                    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 28454, new Class[]{View.class}, Void.TYPE).isSupported)
                        return;

                    chatBasePresenter.followToggle();
                    FollowLogger.INSTANCE.logFollowClick(true, "im_follow_button");
                });
            }
        } else {
            // Visibility is checked before each change, so views that are already hidden are left
            // as they are.
            if (chatViewVariableConfig.followUserTextView.getVisibility() == View.VISIBLE) {
                chatViewVariableConfig.followUserTextView.setVisibility(View.GONE);
            }
            if (chatViewVariableConfig.friendUserTv.getVisibility() == View.VISIBLE) {
                chatViewVariableConfig.friendUserTv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 显示发起真实匹配的引导
     */
    public void showRealMatchGuid() {
        // Shows the real-match guide overlay with a looping SVGA. A tap on it sends a fixed
        // greeting text and dismisses the overlay. initEvent calls it when the soul-match service
        // reports a match is ready.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28406, new Class[0], Void.TYPE).isSupported)
            return;

        ResonanceLog.INSTANCE.logMatchGuideShow();

        // The stub is inflated without an earlier-inflation check, and the root is stored so
        // handleBackPressed can tell the overlay is up.
        View guidView = chatViewVariableConfig.chatRealMatchContainerViewStub.inflate();
        chatViewVariableConfig.clRealMatchRoot = guidView.findViewById(R.id.cl_real_match_root);
        chatViewVariableConfig.clRealMatchRoot.setVisibility(View.VISIBLE);
        MomoSVGAImageView clickHiSvga = guidView.findViewById(R.id.svga_click_hi);
        clickHiSvga.startSVGAAnim("chat_real_match_guide.svga", -1);
        //拦截点击
        chatViewVariableConfig.clRealMatchRoot.setOnClickListener((v) -> {
        });
        //点击后给对方发一句招呼
        clickHiSvga.setOnClickListener((v) -> {
            if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 28453, new Class[]{View.class}, Void.TYPE).isSupported)
                return;

            // The overlay is hidden before the greeting is sent, so handleBackPressed stops
            // blocking back as soon as the tap lands.
            chatViewVariableConfig.clRealMatchRoot.setVisibility(View.GONE);
            chatBusinessMessageHelper.sendTextMsg("哈喽");
            ResonanceLog.INSTANCE.logMatchGuideClick();
        });
    }

    /**
     * 切换文本输入
     */
    private void changeTextInput() {
        // Switches the bottom bar from voice back to text and asks the keyboard to open on the
        // input box.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28407, new Class[0], Void.TYPE).isSupported)
            return;

        chatViewVariableConfig.sendAudioParent.setVisibility(View.GONE);
        chatViewVariableConfig.sendTextParent.setVisibility(View.VISIBLE);
        KeyboardUtil.showKeyboard(chatViewVariableConfig.inputMsgTest);
    }

    /**
     * 处理点击返回键事件，包括关闭礼物面板、emoji面板等。
     *
     * @return true - 继续向下执行，finish activity; false - 已响应back按钮事件
     */
    public boolean handleBackPressed() {
        // Each check below consumes back and returns false, in order: gift panel open (left as
        // is), emoji panel open (closed), real-match guide visible. Only then do the rules for
        // leaving the chat apply.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28408, new Class[0], Boolean.TYPE);
        if (result.isSupported)
            return (Boolean) result.result;

        if (chatViewVariableConfig.mRoomGiftPanelWindow != null && chatViewVariableConfig.mRoomGiftPanelWindow.isShowing()) {
            return false;
        } else if (chatViewVariableConfig.mEmojiPanelViewHelper != null && chatViewVariableConfig.mEmojiPanelViewHelper.isEmojiPanelShowing()) {
            // Closing the emoji panel uses up this back press; the chat stays open.
            chatViewVariableConfig.mEmojiPanelViewHelper.hideEmojiPanel();
            return false;
        } else if (chatViewVariableConfig.clRealMatchRoot != null &&
                chatViewVariableConfig.clRealMatchRoot.getVisibility() == View.VISIBLE) { // 真实匹配引导正在展示
            return false;
        } else {
            // Group chats finish directly; they never run the session deletion or the confirm
            // dialog.
            if (chatBusinessVariableConfig.isGroupChat || chatBusinessVariableConfig.isGroupNewChat) {
                // 群聊没有、非群聊需要处理
                return true;
            }

            // A chat with no adapter or no items finishes directly as well, without deleting the
            // session.
            if (chatBasePresenter.chatAdapter == null
                    || (chatBasePresenter.chatAdapter.getItemCount() == 0)) {

                return true;
            }

            // Counted before the dialog decision, so a back press that only shows the confirm
            // dialog is still counted.
            chatBusinessMessageHelper.addMatchSendEmptyMsgNum();
            // The persisted back-press count decides when the confirm appears. It advances on a
            // confirmed exit or a plain exit, not when the user picks the greet button.
            int backPressCount = VchatCloundConfig.INSTANCE.getBackPressCount();
            // With source "like_find_match", counts 0, 3, 6 and so on show the dialog. Example:
            // count 3 shows it, and confirming stores 4. At count 4 the session is deleted, 5 is
            // stored and the chat finishes.
            if (backPressCount % 3 == 0 && "like_find_match".equals(chatBusinessVariableConfig.source)) {
                if (viewEventListener instanceof ChatActivity) {
                    ChatActivity activity = (ChatActivity) viewEventListener;
                    // Confirming raises the count, deletes the session and finishes the activity.
                    // The greet button has no action, so the count stays and the next back shows
                    // the dialog again.
                    CommonConfirmDialog.show(activity.getSupportFragmentManager(),
                            "addBlackList",
                            "确定不和Ta打个招呼就走吗？",
                            "不发消息退出，Ta将不会出现在你的对话列表中，可能会错失一段缘分喔",
                            (v) -> {
                                if (PatchProxy.proxy(new Object[]{new Integer(backPressCount), activity, v}, this, changeQuickRedirect, false, 28452, new Class[]{Integer.TYPE, ChatActivity.class, View.class}, Void.TYPE).isSupported)
                                    return;

                                VchatCloundConfig.INSTANCE.setBackPressCount(backPressCount + 1);
                                chatBusinessMessageHelper.deleteSession();
                                activity.finish();
                            }, null,
                            "确定退出", "去打招呼", false, true, false);
                }

                // Returning false keeps the caller from finishing; only the dialog's confirm
                // button closes the screen.
                return false;
            }

            // The normal non-group exit: count raised, session deleted, and true returned so the
            // caller finishes.
            VchatCloundConfig.INSTANCE.setBackPressCount(backPressCount + 1);

            chatBusinessMessageHelper.deleteSession();
        }
        return true;
    }

    /**
     * 开场白处理
     */
    public void handleOpeningRemarkShow(VchatResponse<ImMessageInterestTagCard> source) {
        // Shows up to two tappable opening questions in a one-to-one chat that is empty, or that
        // holds only the configured single message. Group chats, chats opened from a feed guide
        // and chats with the resonance view up get nothing.
        if (PatchProxy.proxy(new Object[]{source}, this, changeQuickRedirect, false, 28409, new Class[]{VchatResponse.class}, Void.TYPE).isSupported)
            return;

        // The feed-guide flag blocks remarks for the whole call, even when data is present.
        if ((chatBusinessVariableConfig.isGroupChat || chatBusinessVariableConfig.isGroupNewChat) ||
                chatBusinessVariableConfig.hasGuideFromFeedChat) {
            return;
        }
        // Remarks appear only while the list is empty, or when the only message is the one the
        // config reports as a 60 message.
        if (chatBasePresenter.chatAdapter != null
                && (chatBasePresenter.chatAdapter.getItemCount() == 0
                || chatBusinessVariableConfig.hasOnlyOne60Message())) {
            // 共鸣视图展示时不展示开场白
            if (source != null && source.getData() != null && !ChatResonanceView.isShowing) {
                // The remark list drives everything below. A non-empty list shows the prompt; a
                // null or empty list hides a prompt that is already inflated.
                List<String> list = source.getData().getOpeningRemarks();
                if (list != null && list.size() > 0) { // 一问一答开场白
                    // Setting isOpeningRemarkShow lets the keyboard callbacks in
                    // initEmojiPanelView report the prompt being dismissed.
                    chatBusinessVariableConfig.isOpeningRemarkShow = true;
                    // 展示开场白时隐藏生日赠礼提示
                    if (chatViewVariableConfig.birthdaySendGiftLayout != null) {
                        chatViewVariableConfig.birthdaySendGiftLayout.setVisibility(View.GONE);
                    }
                    chatBusinessVariableConfig.isBirthdaySendGiftShow = false;
                    // The stub is inflated once. The close button's listener is attached only at
                    // that time, and later calls just make the layout visible again.
                    if (chatViewVariableConfig.openingRemarkLayout == null) {
                        chatViewVariableConfig.openingRemarkLayout = chatViewVariableConfig.openingRemarkViewStub.inflate();
                        ImageView openingRemarkCloseView = chatViewVariableConfig.openingRemarkLayout.findViewById(R.id.chat_im_opening_remark_close);
                        chatViewVariableConfig.openingRemarkQuestion1Tv = chatViewVariableConfig.openingRemarkLayout.findViewById(R.id.chat_im_opening_remark_question_1);
                        chatViewVariableConfig.openingRemarkQuestion2Tv = chatViewVariableConfig.openingRemarkLayout.findViewById(R.id.chat_im_opening_remark_question_2);
                        openingRemarkCloseView.setOnClickListener((v) -> {
                            if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 28451, new Class[]{View.class}, Void.TYPE).isSupported)
                                return;

                            chatViewVariableConfig.openingRemarkLayout.setVisibility(View.GONE);
                            chatBusinessVariableConfig.isOpeningRemarkShow = false;
                            ChatEventLogger.logStartChatClose();
                        });
                    } else {
                        chatViewVariableConfig.openingRemarkLayout.setVisibility(View.VISIBLE);
                    }
                    // The question is also stored as the view's tag, and the click handler reads
                    // it back, so the text sent matches the latest bind.
                    chatViewVariableConfig.openingRemarkQuestion1Tv.setText(list.get(0));
                    chatViewVariableConfig.openingRemarkQuestion1Tv.setTag(list.get(0));
                    chatViewVariableConfig.openingRemarkQuestion1Tv.setOnClickListener((v) -> {
                        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 28450, new Class[]{View.class}, Void.TYPE).isSupported)
                            return;

                        String question = (String) v.getTag();
                        // The first question is sent with the extra true argument; the second uses
                        // the one-argument send.
                        chatBusinessMessageHelper.sendTextMsg(question, true);
                        chatViewVariableConfig.openingRemarkLayout.setVisibility(View.GONE);
                        chatBusinessVariableConfig.isOpeningRemarkShow = false;
                        ChatEventLogger.logStartChatClick();
                    });

                    // A single-remark list hides the second question view.
                    if (list.size() > 1) {
                        chatViewVariableConfig.openingRemarkQuestion2Tv.setText(list.get(1));
                        chatViewVariableConfig.openingRemarkQuestion2Tv.setTag(list.get(1));
                        chatViewVariableConfig.openingRemarkQuestion2Tv.setOnClickListener((v) -> {
                            if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 28449, new Class[]{View.class}, Void.TYPE).isSupported)
                                return;

                            String question = (String) v.getTag();
                            chatBusinessMessageHelper.sendTextMsg(question);
                            chatViewVariableConfig.openingRemarkLayout.setVisibility(View.GONE);
                            chatBusinessVariableConfig.isOpeningRemarkShow = false;
                            ChatEventLogger.logStartChatClick();
                        });
                    } else {
                        chatViewVariableConfig.openingRemarkQuestion2Tv.setVisibility(View.GONE);
                    }
                    ChatEventLogger.logStartChatShow();
                } else {
                    // An empty list hides a prompt from an earlier call and clears its flag; if
                    // none was ever inflated, nothing happens.
                    if (chatViewVariableConfig.openingRemarkLayout != null) {
                        chatBusinessVariableConfig.isOpeningRemarkShow = false;
                        chatViewVariableConfig.openingRemarkLayout.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Sends what is in the input box and then clears it. An open gift-unlock panel blocks the send
     * with a toast.
     */
    public void sendTextMessage() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28410, new Class[0], Void.TYPE).isSupported)
            return;

        if (chatViewVariableConfig.mGiftUnlockChatPanel != null && chatViewVariableConfig.mGiftUnlockChatPanel.isPanelShowing()) {
            ToastUtil.INSTANCE.show("请先送礼解锁");
            return;
        }
        // Sending counts as a reply, so the opening-remark prompt is removed, and the first-reply
        // log may fire, before the message goes out.
        clearOpeningRemark();
        Editable editable = chatViewVariableConfig.inputMsgTest.getText();
        // Any @ span in the text routes the raw Editable and its spans to the at-member send; the
        // spans carry the mentioned members.
        GroupAtForegroundColorSpan[] spans = editable != null ? editable.getSpans(0, editable.length(), GroupAtForegroundColorSpan.class) : null;
        if (spans != null && spans.length > 0) {
            chatBusinessMessageHelper.sendAtGroupMemberTextMsg(editable, spans);
        } else {
            // Without mentions the text is trimmed, so "  hi " is sent as "hi". A null Editable
            // sends an empty string.
            chatBusinessMessageHelper.sendTextMsg(editable == null ? "" : editable.toString().trim());
        }
        // Clearing the box fires mInputWatcher with empty text. In group and official chats that
        // brings back the mid image button.
        chatViewVariableConfig.inputMsgTest.setText("");
    }

    /**
     * Fills the title and the official tag from data already held locally, before the remote
     * profile arrives. The nickname is stored as the original title.
     */
    public void bindLocalData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28411, new Class[0], Void.TYPE).isSupported)
            return;

        updateChatTitleName(chatBusinessVariableConfig.toNickName, true);

        boolean isOfficial = chatBusinessVariableConfig.offical == 1
                || (chatBusinessVariableConfig.mVchatUser != null && chatBusinessVariableConfig.mVchatUser.getOffical() == 1);
        // Official chats show the text tag and hide the icon tag; other chats only hide the text
        // tag and leave the icon to refreshGroupNameTitle.
        if (isOfficial) {
            chatViewVariableConfig.toChatOfficalIv.setVisibility(View.GONE);
            chatViewVariableConfig.toChatOfficalTv.setVisibility(View.VISIBLE);
        } else {
            chatViewVariableConfig.toChatOfficalTv.setVisibility(View.GONE);
        }
    }

    /**
     * 输入框事件监听
     */
    public void addListenerInput() {
        // Wires the send button, IME send, the text watcher and the quick-hi button. The send
        // paths and the hi path each run their own gates before anything is sent.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28412, new Class[0], Void.TYPE).isSupported)
            return;

        // The send button collapses the group member tip first. When both captcha switches in the
        // voice identity config equal 1, the send is handed to the host through onGeetestRequired
        // instead.
        chatViewVariableConfig.tvSend.setOnClickListener((view) -> {
            if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 28448, new Class[]{View.class}, Void.TYPE).isSupported)
                return;

            AppConfigResponse.VoiceIdentityConfig geetestConfig = VchatCloundConfig.INSTANCE.getVoiceIdentityConfig();
            showOrhideChatGroupListViewStub();
            if (geetestConfig != null && geetestConfig.gloabl_geetest_enable == 1 && geetestConfig.geetest_enable == 1) {
                if (viewEventListener != null) {
                    viewEventListener.onGeetestRequired();
                }
            } else {
                sendTextMessage();
            }
        });
        // Turning off horizontal scrolling lets long input wrap onto new lines.
        chatViewVariableConfig.inputMsgTest.setHorizontallyScrolling(false);
        // Removing before adding makes repeated calls safe. TextView keeps a list of watchers, and
        // a duplicate would run every callback twice.
        chatViewVariableConfig.inputMsgTest.removeTextChangedListener(mInputWatcher);
        chatViewVariableConfig.inputMsgTest.addTextChangedListener(mInputWatcher);
        // IME send follows the same captcha rule as the send button. It does not collapse the
        // group member tip.
        chatViewVariableConfig.inputMsgTest.setOnEditorActionListener((v, actionId, event) -> {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{v, new Integer(actionId), event}, this, changeQuickRedirect, false, 28447, new Class[]{TextView.class, Integer.TYPE, KeyEvent.class}, Boolean.TYPE);
            if (result.isSupported)
                return (Boolean) result.result;

            if (actionId == EditorInfo.IME_ACTION_SEND) {
                // 发送消息
                AppConfigResponse.VoiceIdentityConfig geetestConfig = VchatCloundConfig.INSTANCE.getVoiceIdentityConfig();
                if (geetestConfig != null && geetestConfig.gloabl_geetest_enable == 1 && geetestConfig.geetest_enable == 1) {
                    if (viewEventListener != null) {
                        viewEventListener.onGeetestRequired();
                    }
                } else {
                    sendTextMessage();
                }
            }
            // True is returned for every action id, so non-send editor actions are reported as
            // handled as well.
            return true;
        });

        // Sends a quick greeting, subject to a 2 s click throttle and, for non-VIP users, a
        // per-chat-type limit switch from the cloud config.
        chatViewVariableConfig.mHiTextImageView.setOnClickListener(view -> {
            if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 28446, new Class[]{View.class}, Void.TYPE).isSupported)
                return;

            // Taps within 2000 ms of the last accepted one show a warning and send nothing.
            if (!ClickThrottler.checkInterval(2000L)) {
                ToastUtil.INSTANCE.showWarning("手速太快啦，等一下再试呗");
                return;
            }

            // The log value is 1 for friends and 2 for everyone else; a user who has not loaded is
            // treated as a non-friend.
            Log377.MessageLog.INSTANCE.logMessageHi(RelationType.isFriendType(chatBusinessVariableConfig.mVchatUser == null ? "" : chatBusinessVariableConfig.mVchatUser.getRelation()) ? 1 : 2);
            // Group chats check the group limit switch and one-to-one chats the private one. VIP
            // users pass either way; a blocked send posts SendFailedEvent(88) on the event bus.
            if ((chatBusinessVariableConfig.isGroupChat || chatBusinessVariableConfig.isGroupNewChat) ?
                    VchatCloundConfig.INSTANCE.isGroupHiLimitEnabled() && !VipHelper.INSTANCE.isVip() :
                    VchatCloundConfig.INSTANCE.isPrivateHiLimitEnabled() && !VipHelper.INSTANCE.isVip()) {
                EventBusUtil.postEvent(new SendFailedEvent(88));
                return;
            }
            VoiceLog.instance.logSayHi();
            // The page-source marker goes only with the first greeting sent from this screen;
            // later greetings pass null.
            chatBasePresenter.mImMessagePresenter.sendHiMessage(chatBusinessVariableConfig.toUserId, chatBusinessVariableConfig.source, chatBusinessVariableConfig.isFirstMessageFromSend ? null : PageSourceTracker.INSTANCE.getMessageFrom());
            // Set after the first send, so every later hi in this chat passes null as its source.
            chatBusinessVariableConfig.isFirstMessageFromSend = true;
        });
    }

    /**
     * 初始化聊天列表
     */
    public void initChatList(ChatActivity activity) {
        // Sets up the message list and, for old-style groups, the member strip; one-to-one chats
        // refresh the follow header instead. Needs chatViewVariableConfig bound by onBindView.
        if (PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 28413, new Class[]{ChatActivity.class}, Void.TYPE).isSupported)
            return;

        // Stacking from the end fills the list from the bottom, so a short conversation sits
        // against the input bar.
        ChatListLinearLayoutManager layoutManager = new ChatListLinearLayoutManager(activity);
        layoutManager.setStackFromEnd(true);
        chatViewVariableConfig.chatList.setLayoutManager(layoutManager);
        // Zero durations make adds, removes, changes and moves apply without visible animation.
        RecyclerView.ItemAnimator itemAnimator = chatViewVariableConfig.chatList.getItemAnimator();
        if (itemAnimator != null) {
            itemAnimator.setAddDuration(0);
            itemAnimator.setRemoveDuration(0);
            itemAnimator.setChangeDuration(0);
            itemAnimator.setMoveDuration(0);
        }
        // One scroll listener does two jobs: on idle it updates the unread tip, and on drag or
        // settle it collapses the group member tip.
        chatViewVariableConfig.chatList.addOnScrollListener(onHandleScrollToTopUnReadMessageListener);

        // 显示群成员布局
        if (chatBusinessVariableConfig.isGroupChat && !chatBusinessVariableConfig.isGroupNewChat) {
            // Old-style groups inflate the member strip. Its profile callback can lock the chat
            // and supply the group name.
            chatViewVariableConfig.chatGroupMemberLayout = (ChatGroupMemberLayout) chatViewVariableConfig.mChatGroupMemberViewStub.inflate();
            chatViewVariableConfig.chatGroupMemberLayout.setOnGroupProfileListener((group) -> {
                if (PatchProxy.proxy(new Object[]{activity, group}, this, changeQuickRedirect, false, 28445, new Class[]{ChatActivity.class, VchatGroup.class}, Void.TYPE).isSupported)
                    return;

                // Status 2 or role 4 makes the input bar and the more icon invisible, keeping
                // their space, and hides add-member.
                if (group.getStatus() == 2 || group.getRole() == 4) {
                    chatViewVariableConfig.mInputTextBottomLayout.setVisibility(View.INVISIBLE);
                    activity.findViewById(R.id.iv_chat_right_title_icon).setVisibility(View.INVISIBLE);
                    chatViewVariableConfig.chatGroupMemberLayout.setAddMemberBtnShow(false);
                }
                // The group is stored before the title update, and a non-empty group name replaces
                // the title as the original title.
                chatBusinessVariableConfig.mVchatGroup = group;
                if (!TextUtils.isEmpty(chatBusinessVariableConfig.mVchatGroup.getName())) {
                    updateChatTitleName(chatBusinessVariableConfig.mVchatGroup.getName(), true);
                }
            });
            chatViewVariableConfig.chatGroupMemberLayout.setGroupId(chatBusinessVariableConfig.toUserId);
        } else {
            // One-to-one chats and new-style groups refresh the follow header here. For groups,
            // updateTopTitleFollowRelation hides both controls.
            refreshFollowOtherHeaderView();
        }

    }

    /**
     * 初始化emoji面板
     */
    public void initEmojiPanelView() {
        // Builds the emoji panel around the input box and bottom bar. It keeps the list at the
        // latest message, hides tip layouts as the panel or keyboard toggles, and sends picked
        // GIFs.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28414, new Class[0], Void.TYPE).isSupported)
            return;
        if (!(viewEventListener instanceof ChatActivity)) return;

        ChatActivity activity = (ChatActivity) viewEventListener;

        View emotionLayout = activity.findViewById(R.id.emoji_root_layout);
        ImageView emotionView = activity.findViewById(R.id.chat_emoji_input);
        // The fifth constructor argument is passed as null; the rest are the root, the emoji area,
        // the input box, the toggle icon and the bottom bar.
        chatViewVariableConfig.mEmojiPanelViewHelper = new EmojiPanel(
                chatViewVariableConfig.mChatRootLayout,
                emotionLayout,
                chatViewVariableConfig.inputMsgTest,
                emotionView,
                null,
                chatViewVariableConfig.mInputTextBottomLayout);
        chatViewVariableConfig.mEmojiPanelViewHelper.setPageSource("im");

        // 聊天中添加表情面板监听，比如保持List在底部等
        chatViewVariableConfig.mEmojiPanelViewHelper.setListener(new EmojiPanel.EmojiPanelListener() {
            @Override
            public void onEmotionOpened() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28485, new Class[0], Void.TYPE).isSupported)
                    return;

                // Opening the panel collapses the group member tip and jumps the list to its last
                // item, so the newest message stays in view above the panel.
                showOrhideChatGroupListViewStub();
                if (chatViewVariableConfig.chatList != null && chatBasePresenter.chatAdapter != null && chatBasePresenter.chatAdapter.getItemCount() > 0) {
                    chatViewVariableConfig.chatList.scrollToPosition(chatBasePresenter.chatAdapter.getItemCount() - 1);
                }
                // Only one tip is hidden per toggle, with the opening remark taking priority over
                // the birthday gift tip.
                if (chatViewVariableConfig.openingRemarkLayout != null && chatViewVariableConfig.openingRemarkLayout.getVisibility() == View.VISIBLE) {
                    chatViewVariableConfig.openingRemarkLayout.setVisibility(View.GONE);
                } else if (chatViewVariableConfig.birthdaySendGiftLayout != null && chatViewVariableConfig.birthdaySendGiftLayout.getVisibility() == View.VISIBLE) {
                    chatViewVariableConfig.birthdaySendGiftLayout.setVisibility(View.GONE);
                }
                if (viewEventListener != null) {
                    viewEventListener.onEmojiPanelToggled();
                }
            }

            @Override
            public void onEmotionClosed() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28486, new Class[0], Void.TYPE).isSupported)
                    return;

                showOrhideChatGroupListViewStub();
                // When the panel reports isEffectEmpty, the IM presenter's onEmojiPanelOpened is
                // called.
                if (chatViewVariableConfig.mEmojiPanelViewHelper.isEffectEmpty()) {
                    chatBasePresenter.mImMessagePresenter.onEmojiPanelOpened();
                }
                // The scroll to the latest item is posted instead of run inline;
                // scrollToLatestIfAlive checks that the activity is still alive when the post
                // runs.
                BackgroundExecutor.holder.getScheduler().post(() -> {
                    scrollToLatestIfAlive(activity);
                });
                // Logged with 1 for friends and 2 for others, the same scheme as the hi and
                // picture logs.
                Log377.MessageLog.INSTANCE.logMessageEmoji(RelationType.isFriendType(chatBusinessVariableConfig.mVchatUser == null ? "" : chatBusinessVariableConfig.mVchatUser.getRelation()) ? 1 : 2);
                if (chatViewVariableConfig.openingRemarkLayout != null && chatViewVariableConfig.openingRemarkLayout.getVisibility() == View.VISIBLE) {
                    chatViewVariableConfig.openingRemarkLayout.setVisibility(View.GONE);
                } else if (chatViewVariableConfig.birthdaySendGiftLayout != null && chatViewVariableConfig.birthdaySendGiftLayout.getVisibility() == View.VISIBLE) {
                    chatViewVariableConfig.birthdaySendGiftLayout.setVisibility(View.GONE);
                }
                if (viewEventListener != null) {
                    viewEventListener.onEmojiPanelToggled();
                }
            }

            // Returns without scrolling if the activity is finishing or destroyed, the list or
            // adapter is null, or there are no items.
            private void scrollToLatestIfAlive(ChatActivity activity) {
                if (PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 28489, new Class[]{ChatActivity.class}, Void.TYPE).isSupported)
                    return;

                if (activity.isFinishing() || activity.isDestroyed()) return;
                if (chatViewVariableConfig.chatList == null || chatBasePresenter.chatAdapter == null) {
                    return;
                }
                if (chatBasePresenter.chatAdapter.getItemCount() > 0) {
                    chatViewVariableConfig.chatList.scrollToPosition(chatBasePresenter.chatAdapter.getItemCount() - 1);
                }
            }

            @Override
            public void onKeyboardHidden() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28487, new Class[0], Void.TYPE).isSupported)
                    return;

                // Reports which tip the keyboard change dismissed, checking the opening remark
                // first and the birthday gift tip second. At most one of the two callbacks fires.
                if (chatBusinessVariableConfig.isOpeningRemarkShow && chatViewVariableConfig.openingRemarkLayout != null) {
                    if (viewEventListener != null) {
                        viewEventListener.onOpeningRemarkDismissed();
                    }
                } else if (chatBusinessVariableConfig.isBirthdaySendGiftShow && chatViewVariableConfig.birthdaySendGiftLayout != null) {
                    if (viewEventListener != null) {
                        viewEventListener.onBirthdayGiftTipDismissed();
                    }
                }
                // The share-topic keyboard flag is cleared on any keyboard change.
                chatBusinessVariableConfig.isKeyboardShowByShareInterestTopicQuestion = false;
                if (viewEventListener != null) {
                    viewEventListener.onKeyboardHidden();
                }
            }

            @Override
            public void onKeyboardShown() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28488, new Class[0], Void.TYPE).isSupported)
                    return;

                // Same reporting as onKeyboardHidden, including the onKeyboardHidden callback to
                // the host.
                if (chatBusinessVariableConfig.isOpeningRemarkShow && chatViewVariableConfig.openingRemarkLayout != null) {
                    if (viewEventListener != null) {
                        viewEventListener.onOpeningRemarkDismissed();
                    }
                } else if (chatBusinessVariableConfig.isBirthdaySendGiftShow && chatViewVariableConfig.birthdaySendGiftLayout != null) {
                    if (viewEventListener != null) {
                        viewEventListener.onBirthdayGiftTipDismissed();
                    }
                }
                chatBusinessVariableConfig.isKeyboardShowByShareInterestTopicQuestion = false;
                if (viewEventListener != null) {
                    viewEventListener.onKeyboardHidden();
                }
            }

            @Override
            public void onTextChanged(String input) {
            }

            @Override
            public void onPanelHidden() {
            }

            @Override
            public void onGifRemoved(String movementId) {
            }

            @Override
            public void onGifFavored(String movementId) {
            }
        });

        // A picked GIF is sent at once through the message helper, and its id is logged.
        chatViewVariableConfig.mEmojiPanelViewHelper.setGifListener((view, gifBean) -> {
            if (PatchProxy.proxy(new Object[]{view, gifBean}, this, changeQuickRedirect, false, 28444, new Class[]{View.class, ImDynamicImageBean.class}, Void.TYPE).isSupported)
                return;

            chatBusinessMessageHelper.sendGifImage(gifBean);
            FollowLogger.INSTANCE.logGifSend(gifBean.getId());
        });

        // A tap in the middle area closes the emoji panel.
        chatViewVariableConfig.mChatCenterFrameLayout.setOnClickCenterListener(view -> {
            if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 28443, new Class[]{View.class}, Void.TYPE).isSupported)
                return;

            chatViewVariableConfig.mEmojiPanelViewHelper.hideEmojiPanel();
        });
    }

    /**
     * 显示状态提示view
     */
    public void showDangerTipsView() {
        // Inflates the danger tip on first use and shows it; later calls only set it visible.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28415, new Class[0], Void.TYPE).isSupported)
            return;

        if (chatViewVariableConfig.dangerTipsView == null) {
            chatViewVariableConfig.dangerTipsView = chatViewVariableConfig.dangerTipsViewStub.inflate();
        }

        chatViewVariableConfig.dangerTipsView.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing if the tip was never inflated.
     */
    public void hideDangerTipsView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28416, new Class[0], Void.TYPE).isSupported)
            return;

        if (chatViewVariableConfig.dangerTipsView != null) {
            chatViewVariableConfig.dangerTipsView.setVisibility(View.GONE);
        }
    }

    /**
     * Forwards resume to the dialog and gift helpers. In one-to-one chats it re-reports an open
     * emoji panel or keyboard to the host.
     */
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28417, new Class[0], Void.TYPE).isSupported)
            return;

        if (chatViewDialogHelper != null) {
            chatViewDialogHelper.onResume();
        }
        if (chatViewGiftHelper != null) {
            chatViewGiftHelper.onResume();
        }

        // Groups are skipped, and the host is notified only when the panel or keyboard is still up
        // after resume.
        if (!chatBusinessVariableConfig.isGroupChat && !chatBusinessVariableConfig.isGroupNewChat && chatViewVariableConfig.mEmojiPanelViewHelper != null && viewEventListener != null
                && (chatViewVariableConfig.mEmojiPanelViewHelper.isEmojiPanelShowing() || chatViewVariableConfig.mEmojiPanelViewHelper.isKeyboardShowing())) {
            viewEventListener.onEmojiPanelToggled();
        }
    }

    /**
     * The back arrow hides the keyboard, then applies handleBackPressed; the activity finishes
     * only when that returns true.
     */
    private void closeChat() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28418, new Class[0], Void.TYPE).isSupported)
            return;

        KeyboardUtil.hideKeyboard(chatViewVariableConfig.inputMsgTest);
        // A false result means a panel or guide used up the press, or a confirm dialog is now
        // showing, so the screen stays.
        if (handleBackPressed()) {
            if (viewEventListener instanceof ChatActivity) {
                ((ChatActivity) viewEventListener).finish();
            }
        }
    }

    /**
     * 选取照片
     */
    private void toPickPhotoActivity() {
        // The bottom image button goes straight to the shared picker path.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28419, new Class[0], Void.TYPE).isSupported)
            return;

        toImageActivity();
    }

    /**
     * 选取图片
     */
    private void selectImageMid() {
        // The mid image button, used in group and official chats, also collapses the group member
        // tip first.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28420, new Class[0], Void.TYPE).isSupported)
            return;

        showOrhideChatGroupListViewStub();
        toImageActivity();
    }

    /**
     * Opens the image picker after permission checks. The click is logged before the checks, so
     * blocked attempts are logged too.
     */
    private void toImageActivity() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28421, new Class[0], Void.TYPE).isSupported)
            return;

        // 1 for friends and 2 for others; a missing user counts as non-friend.
        Log377.MessageLog.INSTANCE.logMessagePicture(RelationType.isFriendType(chatBusinessVariableConfig.mVchatUser == null ? "" : chatBusinessVariableConfig.mVchatUser.getRelation()) ? 1 : 2);

        // When the business config reports images as not allowed, a toast explains and the picker
        // does not open.
        if (chatBusinessVariableConfig.isNotAllowSendImageAndVoice()) {
            ToastUtil.INSTANCE.show("相互关注才能发送图片");
            return;
        }

        // In a one-to-one chat with no exchange yet, the image needs the other side to follow you.
        // A non-follower relation blocks it with a toast.
        if (!chatBusinessVariableConfig.isGroupChat && !chatBusinessVariableConfig.isGroupNewChat && chatBusinessVariableConfig.mVchatUser != null && !chatBusinessVariableConfig.mVchatUser.isCommunicated()) {
            boolean isNotFollowerType = RelationType.isNotFollowerType(chatBusinessVariableConfig.mVchatUser != null ? chatBusinessVariableConfig.mVchatUser.getRelation() : "");
            if (isNotFollowerType) {
                ToastUtil.INSTANCE.show("对方关注你或回复你才可以发图片消息");
                return;
            }
        }

        // The picker opens only when the listener is a ChatActivity, with request code 7003, so
        // its result returns to that activity.
        if (viewEventListener instanceof ChatActivity) {
            // 跳转到相册
            Bundle bundle = new Bundle();
            // The bundle passes pic_mode 1 and pic_count 9 to the picker unchanged.
            bundle.putInt("pic_mode", 1);
            bundle.putInt("pic_count", 9);
            SelectImageNavigator.startSelectWithBundle(bundle, (ChatActivity) viewEventListener, 7003);
        }
    }

    /**
     * Sets which input-bar features are visible for the chat type. It also starts one-to-one
     * extras (valentine layer, love match), the real-match guide and the combo gift view.
     */
    public void initEvent() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28422, new Class[0], Void.TYPE).isSupported)
            return;

        // Group and official chats hide the function row, call entry, hi button and follow
        // controls, and show the mid image button. New-style groups also show the gift icon.
        boolean isOfficial = chatBusinessVariableConfig.offical == 1
                || (chatBusinessVariableConfig.mVchatUser != null && chatBusinessVariableConfig.mVchatUser.getOffical() == 1);
        if (chatBusinessVariableConfig.isGroupChat || chatBusinessVariableConfig.isGroupNewChat || isOfficial) {
            if (chatBusinessVariableConfig.isGroupNewChat) {
                chatViewVariableConfig.groupGiftIconView.setVisibility(View.VISIBLE);
            }
            // The mid button starts visible here; mInputWatcher then hides it while text is typed.
            chatViewVariableConfig.ivSendImageMid.setVisibility(View.VISIBLE);
            chatViewVariableConfig.mFunctionRoot.setVisibility(View.GONE);
            chatViewVoiceHelper.setCreateCallVisibility(View.GONE);
            chatViewVariableConfig.mHiTextImageView.setVisibility(View.GONE);
            chatViewVariableConfig.mHiTextImageBlankView.setVisibility(View.GONE);
            chatViewVariableConfig.followUserTextView.setVisibility(View.GONE); // 群聊 不显示
            chatViewVariableConfig.friendUserTv.setVisibility(View.GONE); //群聊 不显示
        } else {
            chatViewVariableConfig.ivSendImageMid.setVisibility(View.GONE);
            chatViewVariableConfig.mFunctionRoot.setVisibility(View.VISIBLE);
            chatViewVoiceHelper.setCreateCallVisibility(View.VISIBLE);

            // Records the current chat partner with the account manager, for one-to-one chats
            // only.
            com.meldatra.login.AccountManager.getInstance().setChatActivityToUserId(chatBusinessVariableConfig.toUserId);

            chatViewVariableConfig.mHiTextImageView.setVisibility(View.VISIBLE);
            chatViewVariableConfig.mHiTextImageBlankView.setVisibility(View.VISIBLE);

            // The valentine activity takes priority. When it is off, a configured common layer
            // image is shown instead, lazily inflated, loaded with Glide and made clickable.
            if (VchatCloundConfig.INSTANCE.isValentineActivityEnabled()) {
                chatBasePresenter.valentinePresenter.loadValentineInfo(chatBusinessVariableConfig.toUserId, "join");
            } else if (VchatCloundConfig.INSTANCE.getValentineCommonLayer() != null) {
                // The layer view is inflated once and kept in the view config; later calls reuse
                // it.
                if (chatViewVariableConfig.commonLayerView == null) {
                    chatViewVariableConfig.commonLayerView = (ImageView) chatViewVariableConfig.commonLayerViewStub.inflate();
                }
                chatViewVariableConfig.commonLayerView.setVisibility(View.VISIBLE);

                // Starts as an empty URL and takes pic_url when the config is present.
                String imageUrl = "";
                AppConfigResponse.IMCommonLayerConfig config = VchatCloundConfig.INSTANCE.getValentineCommonLayer();
                if (config != null) {
                    imageUrl = config.pic_url;
                }
                Glide.with(chatViewVariableConfig.commonLayerView)
                        .load(imageUrl)
                        .into(chatViewVariableConfig.commonLayerView);
                chatViewVariableConfig.commonLayerView.setOnClickListener((view) -> {
                    if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 28442, new Class[]{View.class}, Void.TYPE).isSupported)
                        return;

                    // The action is read from the cloud config at click time, so a config change
                    // after setup is picked up.
                    if (!TextUtils.isEmpty(VchatCloundConfig.INSTANCE.getValentineCommonLayer().action) && viewEventListener instanceof ChatActivity) {
                        GotoHelper2.INSTANCE.jumpTo((ChatActivity) viewEventListener, VchatCloundConfig.INSTANCE.getValentineCommonLayer().action);
                    }
                });
            }
        }

        // 是否隐藏礼物
        if (VchatCloundConfig.INSTANCE.isSelectGiftHidden()) {
            // The gift selector and its spacer are toggled together by a cloud switch, in every
            // chat type.
            chatViewVariableConfig.rFSelectGift.setVisibility(View.GONE);
            chatViewVariableConfig.rFSelectGiftBlankView.setVisibility(View.GONE);
        } else {
            chatViewVariableConfig.rFSelectGift.setVisibility(View.VISIBLE);
            chatViewVariableConfig.rFSelectGiftBlankView.setVisibility(View.VISIBLE);
        }

        if (!chatBusinessVariableConfig.isGroupChat && !chatBusinessVariableConfig.isGroupNewChat) {
            // 爱心匹配视图
            if (chatLoveMatchViewHelper == null) {
                // The love-match helper is made once per screen and re-initialised with the
                // partner id and portrait URL on each call.
                chatLoveMatchViewHelper = new ChatLoveMatchViewHelper(chatViewVariableConfig.chatLoveMatchViewStub);
            }
            chatLoveMatchViewHelper.initLoveMatchView(chatBusinessVariableConfig.toUserId, chatBusinessVariableConfig.toUserPortraitUrl);
        }

        // ChatResonanceView.isShowing is static, so it carries over to handleOpeningRemarkShow.
        // While the match is ready and the guide is up, opening remarks stay hidden.
        if (ServiceManager.soulMatchHelperService != null && ServiceManager.soulMatchHelperService.isMatchReady()) {
            ChatResonanceView.isShowing = true;
            showRealMatchGuid();
        } else {
            ChatResonanceView.isShowing = false;
        }

        // The combo gift send view is added last, after the chat-type visibility is settled.
        chatViewGiftHelper.dynamicAddComboGiftSendView();
    }

    /**
     * Tears down view-level pieces: the gift helper's views, the host callback, and the
     * send-failure tip dialog, found by its stored tag.
     */
    public void onDestroyView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28423, new Class[0], Void.TYPE).isSupported)
            return;

        chatViewGiftHelper.onDestroyView();
        if (viewEventListener != null) {
            viewEventListener.onChatViewDestroyed();
        }

        if (viewEventListener instanceof ChatActivity) {
            ChatActivity activity = (ChatActivity) viewEventListener;
            // The dialog is dismissed by tag through the fragment manager, which needs the
            // activity.
            CommonConfirmDialog.dismiss(activity.getSupportFragmentManager(), chatBusinessVariableConfig.mSendMessageFailTipsDialogTag);
        }
    }

    /**
     * Frees the intimacy SVGA view, which handleIntimacyPlan may have inflated; it is still null
     * if the intimacy area was never shown.
     */
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28424, new Class[0], Void.TYPE).isSupported)
            return;

        // 释放亲密关系动画资源
        SvgaViewUtils.releaseViews(chatViewVariableConfig.svgaGraphSweetRoomImageView);
    }

    /**
     * Final cleanup when the chat closes: emoji panel, dialogs, group strip callback, voice
     * recording, love match, gift helper, and the pending unread-tip runnable.
     */
    public void chatDestroyAction(ChatActivity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 28425, new Class[]{ChatActivity.class}, Void.TYPE).isSupported)
            return;

        // Each step is null-checked, so cleanup works whatever subset of widgets was created.
        if (chatViewVariableConfig.mEmojiPanelViewHelper != null) {
            chatViewVariableConfig.mEmojiPanelViewHelper.destroy();
        }

        if (chatViewDialogHelper != null) {
            chatViewDialogHelper.chatDestroyAction(activity);
        }

        if (chatViewVariableConfig.chatGroupMemberLayout != null) {
            chatViewVariableConfig.chatGroupMemberLayout.setOnGroupProfileListener(null);
        }

        if (chatViewVariableConfig.pressOnAndSay != null) {
            chatViewVariableConfig.pressOnAndSay.cancelRecord();
        }

        if (chatLoveMatchViewHelper != null) {
            chatLoveMatchViewHelper.close();
        }
        if (chatViewGiftHelper != null) {
            chatViewGiftHelper.chatDestroyAction(activity);
        }

        // Removes the delayed show posted by checkGroupUnReadCountScrollTopTipView, so it cannot
        // run after the chat is torn down.
        if (chatViewVariableConfig != null && chatViewVariableConfig.unReadCountTipTv != null) {
            chatViewVariableConfig.unReadCountTipTv.removeCallbacks(showUnReadCountScrollTopRunnable);
        }
    }

    /**
     * 刷新标签图标
     */
    public void updateLabelIcons(List<BaseProfileNoCompanionResponse.UserRelation> userRelations) {
        // Shows one to three relation badges from the list, in order. Null hides the row.
        if (PatchProxy.proxy(new Object[]{userRelations}, this, changeQuickRedirect, false, 28426, new Class[]{List.class}, Void.TYPE).isSupported)
            return;

        // An empty list or one with more than three entries matches no branch, so the row keeps
        // its previous state.
        if (userRelations == null) {
            chatViewVariableConfig.labelParentView.setVisibility(View.GONE);
        } else if (userRelations.size() == 1) {
            chatViewVariableConfig.labelParentView.setVisibility(View.VISIBLE);
            chatViewVariableConfig.firstLabelImageView.setVisibility(View.VISIBLE);
            chatViewVariableConfig.secondLabelImageView.setVisibility(View.GONE);
            chatViewVariableConfig.thirdLabelImageView.setVisibility(View.GONE);
            Glide.with(chatViewVariableConfig.firstLabelImageView).load(userRelations.get(0).iconUrl).into(chatViewVariableConfig.firstLabelImageView);
        } else if (userRelations.size() == 2) {
            chatViewVariableConfig.labelParentView.setVisibility(View.VISIBLE);
            chatViewVariableConfig.firstLabelImageView.setVisibility(View.VISIBLE);
            chatViewVariableConfig.secondLabelImageView.setVisibility(View.VISIBLE);
            chatViewVariableConfig.thirdLabelImageView.setVisibility(View.GONE);
            Glide.with(chatViewVariableConfig.firstLabelImageView).load(userRelations.get(0).iconUrl).into(chatViewVariableConfig.firstLabelImageView);
            Glide.with(chatViewVariableConfig.secondLabelImageView).load(userRelations.get(1).iconUrl).into(chatViewVariableConfig.secondLabelImageView);
        } else if (userRelations.size() == 3) {
            chatViewVariableConfig.labelParentView.setVisibility(View.VISIBLE);
            chatViewVariableConfig.firstLabelImageView.setVisibility(View.VISIBLE);
            chatViewVariableConfig.secondLabelImageView.setVisibility(View.VISIBLE);
            chatViewVariableConfig.thirdLabelImageView.setVisibility(View.VISIBLE);
            Glide.with(chatViewVariableConfig.firstLabelImageView).load(userRelations.get(0).iconUrl).into(chatViewVariableConfig.firstLabelImageView);
            Glide.with(chatViewVariableConfig.secondLabelImageView).load(userRelations.get(1).iconUrl).into(chatViewVariableConfig.secondLabelImageView);
            Glide.with(chatViewVariableConfig.thirdLabelImageView).load(userRelations.get(2).iconUrl).into(chatViewVariableConfig.thirdLabelImageView);
        }
    }

    /**
     * 处理师徒入口
     */
    public void handlerMasterWorkerView(OtherProfileResponse otherProfileResponse) {
        // Shows the mentor entry when the profile's welcomeRelation is 1. Its icon toggles a
        // slide-out panel, its text opens the mentor page, and the panel closes by itself 6 s
        // after showing.
        if (PatchProxy.proxy(new Object[]{otherProfileResponse}, this, changeQuickRedirect, false, 28427, new Class[]{OtherProfileResponse.class}, Void.TYPE).isSupported)
            return;

        // Any other welcomeRelation value leaves the entry uninflated or as it was. The profile
        // must be non-null, since profile is read directly.
        if (otherProfileResponse.profile.welcomeRelation != 1)
            return;

        // masterWorkerView doubles as an inflation marker, like the other lazy stubs; the stored
        // view is the root found inside the inflated layout.
        if (chatViewVariableConfig.masterWorkerView == null) {
            View masterWorkerView = chatViewVariableConfig.masterWorkerViewStub.inflate();
            chatViewVariableConfig.masterWorkerView = masterWorkerView.findViewById(R.id.cl_master_root);
        }

        // The mentor text is shown and the rookie section hidden each time, so both are correct on
        // reuse.
        chatViewVariableConfig.masterWorkerView.findViewById(R.id.tv_master_text).setVisibility(View.VISIBLE);
        chatViewVariableConfig.masterWorkerView.findViewById(R.id.ll_rookie_root).setVisibility(View.GONE);
        // Tapping the icon toggles between the open and close slides based on isExpanded.
        chatViewVariableConfig.masterWorkerView.findViewById(R.id.iv_master_worker).setOnClickListener(view -> {
            if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 28441, new Class[]{View.class}, Void.TYPE).isSupported)
                return;

            // 防止连续点击
            if (((chatViewVariableConfig.inAnimation != null) && chatViewVariableConfig.inAnimation.isRunning()) ||
                    ((chatViewVariableConfig.outAnimation != null) && chatViewVariableConfig.outAnimation.isRunning())) {
                return;
            }

            // A collapsed panel opens, which also starts a new 6 s timer. An expanded one closes,
            // and its pending auto-close is cancelled so no second close fires.
            if (chatViewVariableConfig.isExpanded) {
                playMembersCloseAnimation();
                chatViewVariableConfig.masterWorkerView.removeCallbacks(animationRunnable);
            } else {
                playMembersOpenAnimation();
            }
        });

        chatViewVariableConfig.masterWorkerView.findViewById(R.id.tv_master_text).setOnClickListener(view -> {
            if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 28440, new Class[]{View.class}, Void.TYPE).isSupported)
                return;

            // Builds the page request: the URL key plus a parameter map with the partner id and
            // innersource "2", passed through the router.
            Bundle bundle = new Bundle();
            bundle.putString("url", "master_apprentice_main_page");
            HashMap<String, String> paramsMap = new HashMap<>();
            paramsMap.put("remoteId", chatBusinessVariableConfig.toUserId);
            paramsMap.put("innersource", "2");
            bundle.putSerializable("url_param", paramsMap);
            // The flutter service is given the activity before navigation. If the service is
            // missing or the listener is not a ChatActivity, the tap does nothing.
            if (ServiceManager.mFlutterServiceHelperService != null && viewEventListener instanceof ChatActivity) {
                ServiceManager.mFlutterServiceHelperService.onActivityAttached((ChatActivity) viewEventListener);
                ARouter.getInstance().build("/app/flutter").with(bundle).navigation();
            }
        });

        // The panel starts expanded, and the timer closes it after 6000 ms; removing first keeps a
        // single timer on repeated calls.
        chatViewVariableConfig.masterWorkerView.removeCallbacks(animationRunnable);
        chatViewVariableConfig.masterWorkerView.postDelayed(animationRunnable, 6000);
    }

    /**
     * 展示在房间中的状态提示
     */
    public void showSelfInRoomTag(RoomFettleBean bean) {
        // Shows the partner's room state as a coloured, clickable status line. isInRoomShow is set
        // so refreshFollowOtherHeaderView does not overwrite it.
        if (PatchProxy.proxy(new Object[]{bean}, this, changeQuickRedirect, false, 28428, new Class[]{RoomFettleBean.class}, Void.TYPE).isSupported)
            return;

        final RoomFettleBean roomFettle = bean;
        // Missing text or goto clears isInRoomShow, so the online status can show again on the
        // next header refresh.
        if (roomFettle == null || TextUtils.isEmpty(roomFettle.getText()) || TextUtils.isEmpty(roomFettle.getGoto())) {
            chatBusinessVariableConfig.isInRoomShow = false;
        } else {
            // The flag is set before the view work, so an exception while building the text still
            // blocks the online status.
            chatBusinessVariableConfig.isInRoomShow = true;
            try {
                // The text gets ">" appended and the whole string coloured. "In room" becomes "In
                // room>", with the span covering index 0 to 8.
                SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
                stringBuilder.append(roomFettle.getText());
                stringBuilder.append(">");
                stringBuilder.setSpan(new ForegroundColorSpan(AppEnvironment.INSTANCE.getColor(R.color.color_ff0074)), 0, stringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                showUserStatus(stringBuilder);
            } catch (Exception e) {
            }
            // The click opens the room by its goto action, with double-click protection, and logs
            // the tap.
            if (!TextUtils.isEmpty(roomFettle.getGoto())) {
                chatViewVariableConfig.userStatusView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 28476, new Class[]{View.class}, Void.TYPE).isSupported)
                            return;

                        // A second tap too soon after the first is dropped, so the room page is
                        // not opened twice.
                        if (!DoubleClickInterceptor.isNoDoubleClick(v)) return;
                        PrivityQaTracker.INSTANCE.trackPrivityQAClick();
                        if (viewEventListener instanceof ChatActivity) {
                            GotoHelper2.INSTANCE.jumpTo((ChatActivity) viewEventListener, roomFettle.getGoto());
                        }
                    }
                });
            }
        }
    }

    /**
     * 延迟加载情人节布局
     */
    public void inflateValentineLayout() {
        // Inflates the valentine layout once and wires its icon. After the first call this returns
        // straight away, so repeated calls are harmless.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28429, new Class[0], Void.TYPE).isSupported)
            return;

        // The stored layout serves as the marker that the stub has been inflated.
        if (chatViewVariableConfig.valentineLayout != null) return;

        chatViewVariableConfig.valentineLayout = (RelativeLayout) chatViewVariableConfig.valentineViewStub.inflate();
        chatViewVariableConfig.valentineIcon = chatViewVariableConfig.valentineLayout.findViewById(R.id.iv_valentine_icon);

        // A tap logs the click and reloads valentine info with the "click" reason; initEvent uses
        // "join".
        chatViewVariableConfig.valentineIcon.setOnClickListener((view) -> {
            if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 28439, new Class[]{View.class}, Void.TYPE).isSupported)
                return;

            ValentineLogger.INSTANCE.logClick();
            chatBasePresenter.valentinePresenter.loadValentineInfo(chatBusinessVariableConfig.toUserId, "click");
        });

        // The progress bar and its label are stored for the valentine presenter flow; this method
        // only looks them up.
        chatViewVariableConfig.valentineBar = chatViewVariableConfig.valentineLayout.findViewById(R.id.pb_valentine);
        chatViewVariableConfig.valentineBarLabel = chatViewVariableConfig.valentineLayout.findViewById(R.id.pb_valentine_label);
    }

    /**
     * 延迟加载共鸣视图相关逻辑
     */
    public void inflateResonanceLayout(VchatResponse<ImMessageInterestTagCard> response) {
        // Shows the resonance card for the partner and binds its actions: voice like, voice
        // greeting, pat and avatar jump. The response and its data must be non-null, since they
        // are read directly.
        if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 28430, new Class[]{VchatResponse.class}, Void.TYPE).isSupported)
            return;

        // No remote avatar means no card, whether or not the view was inflated earlier.
        if (ColorUtil.isNullOrEmpty(response.getData().getRemoteAvatar()))
            return;

        // Inflated on first use; later calls make the existing card visible again.
        if (chatViewVariableConfig.mChatResonanceView == null) {
            View resonanceView = chatViewVariableConfig.chatResonanceViewStub.inflate();
            chatViewVariableConfig.mChatResonanceView = resonanceView.findViewById(R.id.chat_resonance_view);
        } else {
            chatViewVariableConfig.mChatResonanceView.setVisibility(View.VISIBLE);
        }
        // The anonymous flag comes from the partner id, and the card data and listeners are
        // rebound on every call.
        chatViewVariableConfig.mChatResonanceView.bindCard(ChatAnonymousHelper.INSTANCE.isAnonymous(
                        chatBusinessVariableConfig.toUserId),
                response.getData(),
                view -> {
                    if (PatchProxy.proxy(new Object[]{response, view}, this, changeQuickRedirect, false, 28438, new Class[]{VchatResponse.class, View.class}, Void.TYPE).isSupported)
                        return;

                    // Two tap zones: the like button sends a sonic message when the card has a
                    // non-empty sonic id, and the text area sends a voice greeting to the partner.
                    if (view.getId() == R.id.iv_voice_support) {// 点击了声音的名片区
                        ChatEventLogger.logSoundCardLikeButtonClick("1");
                        // Each link in the card, sonic card and sonic id chain is checked, so
                        // missing voice data logs the tap but sends nothing.
                        if (response.getData().getCard() != null && response.getData().getCard().getSonicCard() != null
                                && !ColorUtil.isNullOrEmpty(response.getData().getCard().getSonicCard().getSonicid())) {
                            String sonicId = response.getData().getCard().getSonicCard().getSonicid();
                            chatBasePresenter.mImMessagePresenter.sendSonicMessage(sonicId,
                                    "interest_tag_card");
                        }
                    } else if (view.getId() == R.id.tv_voice_press) {// 点击了正文区
                        ChatEventLogger.logRemindVoiceClick();
                        chatBasePresenter.mImMessagePresenter.sendVoiceGreeting(chatBusinessVariableConfig.toUserId);
                    }
                },
                new DragTouchListener.TouchCallback() {
                    @Override
                    public void onPaiPaiClicked() {
                        // The log records whether the card supports voice ("1" or "0"). A pat
                        // message with the partner's nickname follows, then the guide is
                        // dismissed.
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28477, new Class[0], Void.TYPE).isSupported)
                            return;

                        ChatEventLogger.logSoundCardLikeButtonShow(chatViewVariableConfig.mChatResonanceView.isVoiceSupported() ? "1" : "0");

                        chatBusinessMessageHelper.sendPaiPaiMessage(chatBusinessVariableConfig.toNickName, chatBusinessVariableConfig.toUserId);
                        chatViewVariableConfig.mChatResonanceView.dismissGuide();
                    }

                    @Override
                    public void onAvatarClicked() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28478, new Class[0], Void.TYPE).isSupported)
                            return;

                        // The avatar jump adds is_from_chat to the nested parameters before
                        // navigating.
                        ChatEventLogger.logResonanceCardAvatarClick();
                        // 给跳转参数加上 is_from_chat 标识
                        GotoHelperService gotoHelperService = ServiceManager.gotoHelperService;
                        // Nothing happens without the navigation service or an avatar goto string.
                        String params = response.getData().getAvatarGoto();
                        if (gotoHelperService != null && !ColorUtil.isNullOrEmpty(params)) {
                            try {
                                // The goto is JSON whose "m" object holds "prm" as a JSON string.
                                // Example: prm "{\"id\":\"5\"}" becomes
                                // "{\"id\":\"5\",\"is_from_chat\":\"1\"}", and the outer string is
                                // rebuilt.
                                JSONObject outJson = new JSONObject(params);
                                JSONObject mobj = outJson.optJSONObject("m");
                                if (mobj != null) {
                                    // If "prm" is missing, optString gives "", and parsing ""
                                    // throws. The catch then keeps the original params, so
                                    // navigation still happens without the marker.
                                    String prmStr = mobj.optString("prm");
                                    JSONObject prm = new JSONObject(prmStr);
                                    prm.put("is_from_chat", "1");
                                    mobj.put("prm", prm.toString());
                                    outJson.put("m", mobj);
                                    params = outJson.toString();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Navigation needs the activity; if the listener is not a
                            // ChatActivity, nothing opens.
                            if (viewEventListener instanceof ChatActivity) {
                                gotoHelperService.gotoPage((ChatActivity) viewEventListener, params);
                            }
                        }
                    }
                }
        );
    }

    /**
     * 检测是否需要显示未读消息滑动到顶部的提示View
     */
    public void checkGroupUnReadCountScrollTopTipView() {
        // For new-style groups with unread messages, prepares the unread tip text and shows the
        // tip 500 ms later, through the runnable that chatDestroyAction removes.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28431, new Class[0], Void.TYPE).isSupported)
            return;

        // Old-style groups and one-to-one chats never get this tip.
        if (!chatBusinessVariableConfig.isGroupNewChat) return;
        VchatSession vchatSession = VchatMessageCache.getInstance().getSession(chatBusinessVariableConfig.toUserId);// 获取会话信息
        if (vchatSession == null) return;

        // The cached session's unread count is stored as its absolute value, so -3 becomes 3; zero
        // stops here and leaves the tip alone.
        chatBusinessVariableConfig.unReadMessageCount = Math.abs(vchatSession.getUnReadCount());
        if (chatBusinessVariableConfig.unReadMessageCount <= 0) return;

        // 有未读消息时创建顶部提示，延迟后再展示
        if (chatViewVariableConfig.unReadCountTipTv == null) {
            // The tip is inflated once and hidden until the delayed runnable runs.
            chatViewVariableConfig.unReadCountTipTv = (TextView) chatViewVariableConfig.unReadCountTipViewStub.inflate();
        }
        chatViewVariableConfig.unReadCountTipTv.setVisibility(View.GONE);
        // Counts over 99 are capped: 120 gives "99+条未读消息" and 5 gives "5条未读消息".
        if (chatBusinessVariableConfig.unReadMessageCount > 99) {
            chatViewVariableConfig.unReadCountTipTv.setText("99+条未读消息");
        } else {
            chatViewVariableConfig.unReadCountTipTv.setText(chatBusinessVariableConfig.unReadMessageCount + "条未读消息");
        }

        if (chatViewVariableConfig.unReadCountTipTv != null) {
            // The 500 ms delay puts the show after this call; showUnReadCountScrollTopRunnable
            // passes the list, the tip and the stored count to UnReadMessageHelper.
            chatViewVariableConfig.unReadCountTipTv.postDelayed(showUnReadCountScrollTopRunnable, 500);
        }
    }

    /**
     * Tap on the unread tip: scroll to the first unread message, using the stored database id and
     * count, then hide the tip. Double taps are ignored.
     */
    private View.OnClickListener onUnReadCountTipScrollTopClickListener = v -> {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 28481, new Class[]{View.class}, Void.TYPE).isSupported)
            return;

        if (!DoubleClickInterceptor.isNoDoubleClick(v)) return;

        // The first unread message's db id and the count come from the business config, so they
        // must be set before the tip is tapped.
        UnReadMessageHelper.scrollToFirstUnRead(chatViewVariableConfig.chatList, chatBasePresenter.chatAdapter, chatBusinessVariableConfig.unReadMessageFirstMsgDbId, chatBusinessVariableConfig.unReadMessageCount);
        if (chatViewVariableConfig.unReadCountTipTv != null) {
            chatViewVariableConfig.unReadCountTipTv.setVisibility(View.GONE);
        }
    };

    /**
     * Shows the unread tip through UnReadMessageHelper. The same instance is posted and later
     * removed, so removeCallbacks can find it.
     */
    private Runnable showUnReadCountScrollTopRunnable = new Runnable() {
        @Override
        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28482, new Class[0], Void.TYPE).isSupported)
                return;

            UnReadMessageHelper.showUnReadCountTip(chatViewVariableConfig.chatList, chatViewVariableConfig.unReadCountTipTv, chatBusinessVariableConfig.unReadMessageCount, onUnReadCountTipScrollTopClickListener);
        }
    };

    /**
     * Attached in initChatList; it updates the unread tip and collapses the group member tip as
     * the list scrolls.
     */
    private RecyclerView.OnScrollListener onHandleScrollToTopUnReadMessageListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (PatchProxy.proxy(new Object[]{recyclerView, new Integer(newState)}, this, changeQuickRedirect, false, 28483, new Class[]{RecyclerView.class, Integer.TYPE}, Void.TYPE).isSupported)
                return;

            // Once scrolling stops, the tip is updated against the first unread id, for example
            // after the user scrolls up to that message.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                UnReadMessageHelper.updateUnReadCountTip(chatViewVariableConfig.chatList, chatBasePresenter.chatAdapter, chatViewVariableConfig.unReadCountTipTv, chatBusinessVariableConfig.unReadMessageFirstMsgDbId);
            }

            // Dragging or settling in a new-style group collapses the member tip; old-style groups
            // keep theirs.
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                // 隐藏群成员
                if (chatBusinessVariableConfig.isGroupNewChat) {
                    showOrhideChatGroupListViewStub();
                }
            }
        }
    };

    /**
     * The auto-close task for the mentor panel. Being one shared instance, it can be both posted
     * and removed by the open, tap and setup paths.
     */
    private Runnable animationRunnable = () -> {
        playMembersCloseAnimation();
    };

    /**
     * 展示群成员tip列表
     */
    public void showGroupListTip(List<GroupProfileMemberInfo> members) {
        // Shows the group members who are in a room, as an expanded list and a small avatar bar.
        // isShowRoomUser records whether there is anyone to show, which
        // showOrhideChatGroupListViewStub reads.
        if (PatchProxy.proxy(new Object[]{members}, this, changeQuickRedirect, false, 28432, new Class[]{List.class}, Void.TYPE).isSupported)
            return;

        // A null list or no in-room members clears isShowRoomUser and returns, leaving
        // already-inflated views as they were.
        if (members == null) {
            chatBusinessVariableConfig.isShowRoomUser = false;
            return;
        }

        // Only members with getInRoom() equal to 1 are kept, in their original order.
        List<GroupProfileMemberInfo> roomMembers = new ArrayList<>();
        for (GroupProfileMemberInfo member : members) {
            if (member.getInRoom() == 1) {
                roomMembers.add(member);
            }
        }

        // A list where nobody is in a room behaves like null: the flag is cleared and nothing is
        // shown.
        if (roomMembers.size() == 0) {
            chatBusinessVariableConfig.isShowRoomUser = false;
            return;
        } else {
            chatBusinessVariableConfig.isShowRoomUser = true;
        }

        // Both the big and the small views are inflated once and reused on later calls.
        if (chatViewVariableConfig.chatGroupListView == null) {
            chatViewVariableConfig.chatGroupListView = chatViewVariableConfig.chatGroupListViewStub.inflate();
        }

        if (chatViewVariableConfig.chatGroupListViewSmall == null) {
            chatViewVariableConfig.chatGroupListViewSmall = chatViewVariableConfig.chatGroupListSmallViewStub.inflate();
        }

        // Each call starts in the expanded state, with the big list visible and the small bar
        // hidden.
        chatViewVariableConfig.chatGroupListView.setVisibility(View.VISIBLE);
        chatViewVariableConfig.chatGroupListViewSmall.setVisibility(View.GONE);

        RecyclerView groupRecyclerView = chatViewVariableConfig.chatGroupListView.findViewById(R.id.rl_group_list_container);

        // Tapping the status text shrinks the big list into the small bar; tapping the small bar
        // expands it again.
        TextView statusTv = chatViewVariableConfig.chatGroupListView.findViewById(R.id.tv_group_list_status);
        statusTv.setOnClickListener((v) -> {
            if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 28437, new Class[]{View.class}, Void.TYPE).isSupported)
                return;

            showGroupTipAnim(true);
        });

        // The small bar shows at most three avatars; with two in-room members, the first two show
        // and the third view is hidden.
        PortraitView userAvatar2 = chatViewVariableConfig.chatGroupListViewSmall.findViewById(R.id.new_profile_user_avatar1);
        PortraitView userAvatar3 = chatViewVariableConfig.chatGroupListViewSmall.findViewById(R.id.new_profile_user_avatar2);
        PortraitView userAvatar4 = chatViewVariableConfig.chatGroupListViewSmall.findViewById(R.id.new_profile_user_avatar3);

        // A tap anywhere on the small bar animates back to the big list.
        chatViewVariableConfig.chatGroupListViewSmall.setOnClickListener((v) -> {
            if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 28436, new Class[]{View.class}, Void.TYPE).isSupported)
                return;

            showGroupTipAnim(false);
        });

        // Each avatar view is shown only when a member exists at its index and loads that member's
        // avatar into the inner circle image.
        if (roomMembers.size() > 0) {
            userAvatar2.setVisibility(View.VISIBLE);
            GroupProfileMemberInfo member = roomMembers.get(0);
            Glide.with(userAvatar2).load(member.getAvatar()).into(userAvatar2.getMCircleImageView());
        } else {
            userAvatar2.setVisibility(View.GONE);
        }

        if (roomMembers.size() > 1) {
            userAvatar3.setVisibility(View.VISIBLE);
            GroupProfileMemberInfo member = roomMembers.get(1);
            Glide.with(userAvatar3).load(member.getAvatar()).into(userAvatar3.getMCircleImageView());
        } else {
            userAvatar3.setVisibility(View.GONE);
        }

        if (roomMembers.size() > 2) {
            userAvatar4.setVisibility(View.VISIBLE);
            GroupProfileMemberInfo member = roomMembers.get(2);
            Glide.with(userAvatar4).load(member.getAvatar()).into(userAvatar4.getMCircleImageView());
        } else {
            userAvatar4.setVisibility(View.GONE);
        }

        // The size checks below hide the same views again for one or two members.
        if (roomMembers.size() == 1) {
            userAvatar3.setVisibility(View.GONE);
            userAvatar4.setVisibility(View.GONE);
        }

        if (roomMembers.size() == 2) {
            userAvatar4.setVisibility(View.GONE);
        }

        if (viewEventListener instanceof ChatActivity) {
            ChatActivity activity = (ChatActivity) viewEventListener;
            // The adapter, layout manager and spacing decoration are set up only on the first
            // call, so repeated calls do not stack decorations.
            if (chatViewVariableConfig.groupTipAdapter == null) {
                if (chatBusinessVariableConfig.isGroupChat || (chatBusinessVariableConfig.isGroupNewChat && !TextUtils.isEmpty(chatBusinessVariableConfig.toUserId))) {
                    chatViewVariableConfig.groupTipAdapter = new GroupMemberAdapter2(activity, chatBusinessVariableConfig.toUserId);
                }

                // A horizontal layout with 16 dp spacing lays the in-room members out in one
                // scrolling row.
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
                groupRecyclerView.setLayoutManager(linearLayoutManager);
                groupRecyclerView.addItemDecoration(new SpaceItemDecoration(0, 0, DeviceInfo.INSTANCE.dpToPx(16f)));
                groupRecyclerView.setAdapter(chatViewVariableConfig.groupTipAdapter);
                chatViewVariableConfig.groupTipAdapter.setMembers(roomMembers);
            } else {
                // Later calls only replace the member list on the existing adapter.
                chatViewVariableConfig.groupTipAdapter.setMembers(roomMembers);
            }
        }
    }

    /**
     * Collapses the expanded in-room member list into the small bar; it never expands. Several
     * paths call it before other actions: mic, send, image, emoji toggle, gift send and list
     * scroll.
     */
    public void showOrhideChatGroupListViewStub() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28433, new Class[0], Void.TYPE).isSupported)
            return;

        // All conditions must hold: a group chat, in-room members present, both views inflated,
        // and the small bar hidden. Otherwise it is a no-op.
        if ((chatBusinessVariableConfig.isGroupChat || chatBusinessVariableConfig.isGroupNewChat)
                && chatBusinessVariableConfig.isShowRoomUser
                && chatViewVariableConfig.chatGroupListViewSmall != null
                && chatViewVariableConfig.chatGroupListView != null
                && chatViewVariableConfig.chatGroupListViewSmall.getVisibility() == View.GONE) {
            showGroupTipAnim(true);
        }
    }

    /**
     * @param isBig 为 true 时由大布局缩小为小布局，否则由小布局放大还原
     */
    private void showGroupTipAnim(boolean isBig) {
        // Scales the big list between full size and 0.2 over 500 ms, about the top-left corner. At
        // the end it swaps which of the big and small views is visible.
        if (PatchProxy.proxy(new Object[]{new Byte(isBig ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 28434, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported)
            return;

        // While one scale runs, new requests are dropped; animRunningOpen is set before start and
        // cleared at the end.
        if (chatBusinessVariableConfig.animRunningOpen)
            return;

        if (chatViewVariableConfig.chatGroupListView == null || chatViewVariableConfig.chatGroupListViewSmall == null)
            return;

        // Both directions begin from the big list being visible at full alpha. When expanding, the
        // scale starts at 0.2 on that visible view.
        chatViewVariableConfig.chatGroupListView.setAlpha(1);
        chatViewVariableConfig.chatGroupListView.setVisibility(View.VISIBLE);
        chatViewVariableConfig.chatGroupListViewSmall.setVisibility(View.GONE);
        // Pivot (0,0) keeps the top-left corner fixed, so the list shrinks toward, and grows from,
        // that corner.
        chatViewVariableConfig.chatGroupListView.setPivotX(0);
        chatViewVariableConfig.chatGroupListView.setPivotY(0);
        // isBig true animates 1.0 to 0.2 (shrink); false animates 0.2 to 1.0 (expand). Both axes
        // use the same values.
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", isBig ? 1.0f : 0.2f, isBig ? 0.2f : 1.0f);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", isBig ? 1.0f : 0.2f, isBig ? 0.2f : 1.0f);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(chatViewVariableConfig.chatGroupListView, pvhX, pvhY);
        animator.setDuration(500);
        animator.setRepeatCount(0);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 28479, new Class[]{Animator.class}, Void.TYPE).isSupported)
                    return;

                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 28480, new Class[]{Animator.class}, Void.TYPE).isSupported)
                    return;

                // After a shrink the small bar replaces the big list; after an expand the big list
                // stays.
                if (isBig) {
                    chatViewVariableConfig.chatGroupListView.setVisibility(View.GONE);
                    chatViewVariableConfig.chatGroupListViewSmall.setVisibility(View.VISIBLE);
                } else {
                    chatViewVariableConfig.chatGroupListView.setVisibility(View.VISIBLE);
                    chatViewVariableConfig.chatGroupListViewSmall.setVisibility(View.GONE);
                }
                // Scale and alpha go back to 1, so the hidden big list has normal size the next
                // time it shows.
                chatViewVariableConfig.chatGroupListView.setAlpha(1.0f);
                chatViewVariableConfig.chatGroupListView.setScaleX(1.0f);
                chatViewVariableConfig.chatGroupListView.setScaleY(1.0f);
                chatBusinessVariableConfig.animRunningOpen = false;
            }
        });
        // Set just before start so the guard above blocks overlapping animations; onAnimationEnd
        // clears it.
        chatBusinessVariableConfig.animRunningOpen = true;
        animator.start();
    }

    /**
     * Called by ChatViewGiftHelper when a gift send begins; it collapses the group member tip
     * first.
     */
    @Override
    public void onGiftSendBegin() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28435, new Class[0], Void.TYPE).isSupported)
            return;

        showOrhideChatGroupListViewStub();
    }

    /**
     * Callbacks from these view helpers to the host screen. The host is also cast to ChatActivity
     * when a method needs an activity.
     */
    public interface ChatViewEventListener {
        void onTitleReset();

        void onRelationGraphShown();

        void onGeetestRequired();

        void onChatInputReady();

        void onGiftPanelOpened();

        void onOpeningRemarkDismissed();

        void onBirthdayGiftTipDismissed();

        void onEmojiPanelToggled();

        void onKeyboardHidden();

        void onChatViewDestroyed();
    }
}
