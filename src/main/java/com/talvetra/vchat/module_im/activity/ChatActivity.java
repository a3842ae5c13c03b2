/*
 * Runs the chat screen for one peer or one group, chosen by the isGroupChat and isGroupNewChat
 * flags of one shared ChatBusinessVariableConfig. The activity holds little logic of its own.
 * initData builds one ChatBasePresenter and six helpers that all point at that config and
 * presenter, and it wires each helper's listener field back to this activity, whose callbacks
 * mostly forward to handlerRunnableHelper or viewHelper. The code needs initBundleParms, initData
 * and initDefaultContentView to run in that order, since each uses what the previous one built,
 * and the chat adapter is wired only in onChatAdapterReady. finish tears the page down and ends in
 * B, which clears every listener field. Event-bus subscribers act only on events whose group id
 * equals toUserId.
 */
package com.talvetra.vchat.module_im.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.core.app.ActivityCompat;

import cn.dreamtobe.kpswitch.util.KeyboardUtil;

import com.talvetra.permission.PermissionUtils;
import com.talvetra.module_net.callback.NetCallback;
import com.talvetra.vchat.framework.util.NetworkUtil2;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.app.common.VchatCloundConfig;
import com.talvetra.vchat.app.common.api.response.AppConfigResponse;
import com.talvetra.vchat.app.common.base.BaseUIActivity;
import com.talvetra.vchat.bb.common.entity.feed.FeedInfoResourceBean;
import com.talvetra.vchat.bb.common.event.GiftSendEvent;
import com.talvetra.vchat.bb.common.event.GiftSendEventSubscriber;
import com.talvetra.vchat.bb.common.event.ImGroupCloseEvent;
import com.talvetra.vchat.bb.common.event.ImGroupNewMessageEvent;
import com.talvetra.vchat.bb.common.event.ImMessageUnreadEvent;
import com.talvetra.vchat.bb.common.eventbus.ImGroupCloseSubscriber;
import com.talvetra.vchat.bb.common.eventbus.ImGroupNewMessageSubscriber;
import com.talvetra.vchat.bb.common.eventbus.ImMessageUnreadSubscriber;
import com.talvetra.vchat.app.common.eventtransmit.EventTransmitter;
import com.talvetra.vchat.bb.common.geetest.GeetestManager;
import com.talvetra.vchat.bb.common.service.FlutterServiceHelperService;
import com.talvetra.vchat.bb.common.service.HomeTabManagerService;
import com.talvetra.vchat.bb.common.service.MainTabInfo;
import com.talvetra.vchat.bb.common.service.ServiceManager;
import com.talvetra.vchat.bb.common.service.SoulMatchHelperService;
import com.talvetra.vchat.bb.common.service.SubSceneForLocation;
import com.talvetra.vchat.bb.common.service.SubTabInfo;
import com.talvetra.vchat.bb.common.service.LocationLogHelper;
import com.talvetra.vchat.chat.common.util.AutoInjected;
import com.talvetra.vchat.chat.common.util.PermissionTipHelper;
import com.talvetra.vchat.chat.common.util.PageSourceTracker;
import com.talvetra.vchat.framework.event.BaseEvent;
import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.framework.thread.ThreadPool;
import com.talvetra.vchat.framework.util.DensityUtil;
import com.talvetra.vchat.framework.util.StatusBarUtil;
import com.talvetra.vchat.bb.common.util.collection.StringUtil;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.talvetra.vchat.module_group.entity.GroupProfileMemberInfo;
import com.talvetra.vchat.module_im.ChattingUserHolder;
import com.talvetra.vchat.module_im.EventDispatcher;
import com.talvetra.vchat.module_im.MessageSendHelper;
import com.talvetra.vchat.module_im.adapter.ChatAdapter;
import com.talvetra.vchat.module_im.chat.ChatAdapterDelegate;
import com.talvetra.vchat.module_im.chat.ChatBasePresenter;
import com.talvetra.vchat.module_im.chat.ChatBusinessVariableConfig;
import com.talvetra.vchat.bb.common.view.CommonViewHook;
import com.talvetra.vchat.module_im.chat.ChatBasePresenterDelegate;
import com.talvetra.vchat.module_im.chat.ChatBusinessMessageHelper;
import com.talvetra.vchat.module_im.chat.ChatEventBusHelper;
import com.talvetra.vchat.module_im.chat.ChatHandlerRunnableHelper;
import com.talvetra.vchat.module_im.chat.ChatViewHelper;
import com.talvetra.vchat.module_im.cache.VchatMessageCache;
import com.talvetra.vchat.module_im.connection.ImConnectionManager;
import com.talvetra.vchat.module_im.connection.ImModeManager;
import com.talvetra.vchat.module_im.entity.VchatMessage;
import com.talvetra.vchat.module_im.entity.VchatMessageSendStateInfo;
import com.talvetra.vchat.module_im.event.GroupMemberEvent;
import com.talvetra.vchat.module_im.eventbus.event.ImSessionClosedEvent;
import com.talvetra.vchat.module_im.eventbus.subscriber.ImGroupMemberAtSubscriber;
import com.talvetra.vchat.module_im.friendloginback.FriendLoginBackCache;
import com.talvetra.vchat.module_im.friendloginback.FriendLoginBackStore;
import com.talvetra.vchat.module_im.photoexchange.PhotoExchangeManager;
import com.talvetra.vchat.module_im.widget.GroupAtForegroundColorSpan;
import com.talvetra.vchat.res.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.meldatra.login.api.AccountHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * IM 聊天页
 *
 */
public class ChatActivity extends BaseUIActivity implements ChatBasePresenter.ChatBaseView, ChatBasePresenterDelegate.EventListener, ChatBusinessMessageHelper.ChatEventListener, ChatEventBusHelper.ChatEventListener, ChatHandlerRunnableHelper.ChatHandlerEventListener, ChatViewHelper.ChatViewEventListener, EventDispatcher.Listener {

    /**
     * Created in initData. Its chatAdapter field can be null, so onPause, the group-message
     * subscriber and updateChatAdapterMode test it before use.
     */
    private ChatBasePresenter presenter;
    /**
     * Owns chatViewVariableConfig, which holds the chat list, the input field and the gift-invite
     * panel, and the voice, dialog and gift sub-helpers that the activity reaches through it.
     */
    private ChatViewHelper viewHelper;
    /**
     * Receives the chat adapter's item events, item binds and actions once onChatAdapterReady
     * installs it as the adapter's listeners.
     */
    private ChatAdapterDelegate adapterDelegate;
    /**
     * Its subscribers are unregistered in B.
     */
    private ChatEventBusHelper eventBusHelper;
    /**
     * The target of most forwarding callbacks. On finish it gets onFinish, and then
     * chatDestroyAction through B.
     */
    private ChatHandlerRunnableHelper handlerRunnableHelper;
    /**
     * Listens to every sub-presenter, to the receive-action key registered with EventTransmitter
     * and to the send-state key; B calls its chatDestroyAction.
     */
    private ChatBasePresenterDelegate presenterDelegate;
    /**
     * Sends photo messages from picker and camera results; viewHelper and the other helpers hold
     * this same instance.
     */
    private ChatBusinessMessageHelper businessMessageHelper;
    /**
     * Null until C runs; it adjusts its dialog on configuration changes and is released in B.
     */
    private GeetestManager geeTestVerifier;
    /**
     * Created by K and released in finish; it stays null if K has not run.
     */
    private ImConnectionManager imConnectionManager;
    /**
     * One instance is shared by the presenter and every helper, so a field that one of them
     * changes, such as backFromSelectImg or mRegisterAction, is seen by all.
     */
    private ChatBusinessVariableConfig chatConfig;

    /**
     * A static field handed to every PatchProxy.proxy check in this class, including the checks
     * inside the anonymous subscribers.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Every method opens with this Robust hot-patch check; when a patch handles the call, the
        // original body is skipped entirely, so keep the check as the first statement.
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 28289, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        // chatConfig is read right after this call and nothing in onCreate creates it, so it must
        // already exist by the time super.onCreate returns.
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this, R.color.color_f7f7f7);
        setPageName("二人聊天框");
        // Nothing below stands in for a user id, so an empty toUserId closes the page at once.
        if (TextUtils.isEmpty(chatConfig.toUserId)) {
            ToastUtil.show("用户不存在");
            finish();
        }
        // The scene id entered here (22 for like-hi, 21 otherwise) must match the one left in
        // finish(), which tests the same isFromLikeHi flag.
        if (chatConfig.isFromLikeHi) {
            PageSourceTracker.INSTANCE.recordPageSource(PageSourceTracker.INSTANCE.createPageSourceInfo(22));
        } else {
            PageSourceTracker.INSTANCE.recordPageSource(PageSourceTracker.INSTANCE.createPageSourceInfo(21));
        }
    }

    @Override
    public void initBundleParms(Bundle extras) {
        if (PatchProxy.proxy(new Object[]{extras}, this, changeQuickRedirect, false, 28290, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        // The config is created lazily so that onCreate and initComponents always find a non-null
        // chatConfig, even when no extras were passed.
        if (chatConfig == null) {
            chatConfig = new ChatBusinessVariableConfig();
        }
        if (extras != null) {
            // Copies the chat target and flags out of the extras; with a null bundle the new
            // config keeps its defaults.
            chatConfig.initBundleParms(extras);
            // Records the open peer globally; the cleanup step clears it only while it still
            // equals this chat's toUserId.
            if (!TextUtils.isEmpty(chatConfig.toUserId)) {
                ChattingUserHolder.instance.setChattingUserId(chatConfig.toUserId);
            }
        }
    }

    @Override
    public void initData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28291, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The presenter must exist first, because every helper below keeps a reference to it and
        // to the shared chatConfig.
        this.presenter = new ChatBasePresenter();
        presenter.chatBusinessVariableConfig = chatConfig;
        // The activity is attached as the presenter's ChatBaseView and stays attached until B
        // calls detachView.
        presenter.attachView(this);
        // Runs before any helper exists, so this step cannot reach them.
        presenter.initData();

        // Built before viewHelper, which takes a reference to it.
        this.businessMessageHelper = new ChatBusinessMessageHelper();
        businessMessageHelper.chatBusinessVariableConfig = chatConfig;
        businessMessageHelper.chatBasePresenter = presenter;
        businessMessageHelper.eventListener = this;

        this.viewHelper = new ChatViewHelper();
        viewHelper.chatBusinessVariableConfig = chatConfig;
        viewHelper.chatBasePresenter = presenter;
        viewHelper.chatBusinessMessageHelper = businessMessageHelper;
        viewHelper.viewEventListener = this;

        // Must be built after viewHelper, since it shares viewHelper's chatViewVariableConfig
        // instance rather than creating its own.
        this.adapterDelegate = new ChatAdapterDelegate();
        adapterDelegate.chatBusinessVariableConfig = chatConfig;
        adapterDelegate.chatBasePresenter = presenter;
        adapterDelegate.chatViewVariableConfig = viewHelper.chatViewVariableConfig;
        adapterDelegate.chatBusinessMessageHelper = businessMessageHelper;

        // The event-bus, handler and presenter helpers all get the same shared references plus
        // this activity as their listener; B later clears each of these listener fields.
        this.eventBusHelper = new ChatEventBusHelper();
        eventBusHelper.chatBusinessVariableConfig = chatConfig;
        eventBusHelper.chatBasePresenter = presenter;
        eventBusHelper.chatViewHelper = viewHelper;
        eventBusHelper.chatBusinessMessageHelper = businessMessageHelper;
        eventBusHelper.eventListener = this;

        this.handlerRunnableHelper = new ChatHandlerRunnableHelper();
        handlerRunnableHelper.chatBusinessVariableConfig = chatConfig;
        handlerRunnableHelper.chatBasePresenter = presenter;
        handlerRunnableHelper.chatViewHelper = viewHelper;
        handlerRunnableHelper.chatBusinessMessageHelper = businessMessageHelper;
        handlerRunnableHelper.eventListener = this;

        this.presenterDelegate = new ChatBasePresenterDelegate();
        presenterDelegate.chatBusinessVariableConfig = chatConfig;
        presenterDelegate.chatBasePresenter = presenter;
        presenterDelegate.chatViewHelper = viewHelper;
        presenterDelegate.chatBusinessMessageHelper = businessMessageHelper;
        presenterDelegate.eventListener = this;

        // All sub-presenters report to presenterDelegate, not the activity, so their callbacks go
        // through one place that the cleanup step later detaches.
        presenter.mImUploadPhotoPresenter.bindView(presenterDelegate);
        presenter.userProfilePresenter.attachView(presenterDelegate);
        presenter.mImMessagePresenter.attachView(this.presenterDelegate);
        // Cast to CommonViewHook for this presenter's attachView.
        presenter.mOtherUserProfilePresenter.attachView((CommonViewHook) this.presenterDelegate);
        presenter.settingPresenter.attachView(presenterDelegate);
        presenter.valentinePresenter.attachView(presenterDelegate);
        presenter.uploadAudioPresenter.attachView(presenterDelegate);
        presenter.mBlackListPresenter.attachView(presenterDelegate);
        presenter.mFollowTogglePresenter.attachView(presenterDelegate);

        // The cloud config may have no voice-identity entry, and a null entry skips creating the
        // verifier up front.
        AppConfigResponse.VoiceIdentityConfig config = VchatCloundConfig.INSTANCE.getVoiceIdentityConfig();
        // The verifier is prepared up front only when both the global and the voice-identity
        // switches equal 1; otherwise it is created on demand in onGeetestRequired.
        if (config != null && config.gloabl_geetest_enable == 1 && config.geetest_enable == 1) {
            C();
        }

        // Unread received messages are looked up by session id, not by toUserId.
        List<VchatMessage> chatMessages = VchatMessageCache.getInstance().queryReceiveUnReadMsg(chatConfig.getSessionId());
        // A login-back mark is set only when the session has unread received messages; tracking
        // runs either way.
        if (chatMessages != null && !chatMessages.isEmpty()) {
            FriendLoginBackCache.INSTANCE.removeUidAndSync(chatConfig.toUserId);
        }
        // Runs for every opened chat, whether or not unread messages were found.
        FriendLoginBackStore.INSTANCE.removePlaceholderId(chatConfig.toUserId);
    }

    @Override
    public void initDefaultContentView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28292, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The layout must be inflated before bindViews, which looks up the views through
        // viewHelper.
        setContentView(R.layout.activity_chat);
        // onBindView hands this activity to viewHelper.onBindView right after inflation.
        onBindView();
        // initChatData runs before K, so the connection manager does not exist yet at this point.
        presenter.initChatData();
        // Creates imConnectionManager before the chat list is set up, so connection state changes
        // can reach the adapter once it exists.
        K();

        // The view-helper steps run in a fixed order: local data, input listeners, audio button,
        // chat list and emoji panel, with initEvent last after all of them.
        viewHelper.bindLocalData();
        viewHelper.addListenerInput();
        viewHelper.chatViewVoiceHelper.initAudioButton(this);
        // The chat list is set up here, but its adapter is set only later, in onChatAdapterReady.
        viewHelper.initChatList(this);
        viewHelper.initEmojiPanelView();
        initEvent();
    }

    @Override
    public void initEvent() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28293, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Tab switching applies to one-to-one chats only; both group flags must be false.
        if (!chatConfig.isGroupChat && !chatConfig.isGroupNewChat) {
            LocationLogHelper.INSTANCE
                    .setMainTab(MainTabInfo.IM_TAB.getMainTab());

            LocationLogHelper.INSTANCE
                    .setSubTab(SubTabInfo.ONE_BY_ONE.getSubTab());
        }

        // After the location tabs, the presenter, event-bus, view and handler helpers set up their
        // events, in that order.
        presenter.initEvent();
        eventBusHelper.initEvent();
        viewHelper.initEvent();
        handlerRunnableHelper.initEvent();
    }

    @Override
    public void onBindView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28294, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // super.onBindView runs before the view helper binds its views.
        super.onBindView();
        viewHelper.onBindView(this);
    }

    @Override
    public void onBackPressed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28295, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // viewHelper returns true only when it did not consume back itself, for example by closing
        // a panel.
        if (viewHelper.handleBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28296, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onResume();

        // The presenter resumes before the view helper.
        presenter.onResume();
        viewHelper.onResume();
    }

    @Override
    public void onPause() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28297, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onPause();

        // Voice playback pauses when the page leaves the foreground; before the adapter exists
        // there is nothing to pause.
        if (presenter.chatAdapter != null) {
            presenter.chatAdapter.pauseVoicePlayer();
        }
        // 停止正在输入状态消息的发送
        handlerRunnableHelper.stopTypingStatusMessageSend();
    }


    @Override
    public void finish() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28298, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // A non-blank finishGoto sends the user to that page; only when it is blank is soul match
        // switched off.
        if (!StringUtil.isBlank(chatConfig.finishGoto)) {
            // The goto target string is passed to the goto service as it came in the config.
            ServiceManager.gotoHelperService.gotoPage(this, chatConfig.finishGoto);
        } else {
            SoulMatchHelperService soulMatchHelperService = ServiceManager.soulMatchHelperService;
            if (soulMatchHelperService != null) {
                soulMatchHelperService.setOnlineMatchGuideShowing(false);
            }
        }

        // Cleanup runs after super.finish(), so listeners and the connection are torn down only
        // once the close has begun.
        super.finish();

        // Null when K has not run.
        if (imConnectionManager != null) {
            imConnectionManager.release();
        }

        // The presenter, the handler helper and the dialog helper each get onFinish before the
        // wider teardown in B.
        presenter.onFinish();
        handlerRunnableHelper.onFinish();
        viewHelper.chatViewDialogHelper.onFinish();

        // B sets the same flag to false again.
        VchatCloundConfig.INSTANCE.setActive(false);
        if (chatConfig.isFromLikeHi) {
            PageSourceTracker.INSTANCE.onPageExit(22);
        } else {
            PageSourceTracker.INSTANCE.onPageExit(21);
        }
        // The session's last message is refreshed by toUserId, while the unread query in initData
        // used the session id.
        VchatMessageCache.refreshSessionLastMessage(chatConfig.toUserId);

        // Releases helpers, listeners and global chat state; see B.
        B();
    }

    @Override
    public void onStop() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28299, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onStop();
        // 停止正在输入状态消息的发送
        handlerRunnableHelper.stopTypingStatusMessageSend();
    }

    @Override
    public void onRestart() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28300, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onRestart();

        // Only the voice helper reacts to a restart.
        viewHelper.chatViewVoiceHelper.onRestart();
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28301, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onDestroy();

        // presenter is null-checked here, unlike in other callbacks, so onDestroy copes with a
        // page that closed before initComponents ran.
        if (presenter != null) {
            presenter.chatClearData();
        }
        viewHelper.onDestroy();
    }


    /**
     * Tears down in order: event subscribers, handler runnables, views, then presenters. All
     * listener fields are set to null so that helpers cannot call back into a closed activity.
     */
    private void B() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28302, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Event subscribers are released first, so no new event reaches the helpers that are being
        // torn down.
        eventBusHelper.chatDestroyAction();
        eventBusHelper.unregisterAllEventSubscriber();

        handlerRunnableHelper.chatDestroyAction();

        // On the view helper, onDestroyView runs before chatDestroyAction.
        viewHelper.onDestroyView();
        viewHelper.chatDestroyAction(this);

        // The presenter is destroyed and detached from this view before its delegate is destroyed.
        presenter.chatDestroyAction();
        presenter.detachView();
        presenterDelegate.chatDestroyAction();

        // Clearing these listener fields leaves the helpers with no reference back to this
        // activity through them.
        eventBusHelper.eventListener = null;
        viewHelper.viewEventListener = null;
        presenterDelegate.eventListener = null;
        businessMessageHelper.eventListener = null;
        handlerRunnableHelper.eventListener = null;

        // Present only if C ran; it is released but stays in the field.
        if (this.geeTestVerifier != null) {
            geeTestVerifier.release();
        }

        // Clears the account-wide record of the open chat's user id with no check, unlike the
        // ChattingUserHolder check below.
        com.meldatra.login.AccountManager.getInstance().setChatActivityToUserId(null);

        // Tells other screens over the event bus that the chat session has closed.
        EventBusUtil.postEvent(new ImSessionClosedEvent());

        VchatCloundConfig.INSTANCE.setActive(false);
        // Clears the single global send listener of MessageSendHelper.
        MessageSendHelper.getInstance().setSendListener(null);

        // Clears the global peer only if it still points at this chat, so a chat screen opened in
        // the meantime keeps its own id.
        if (TextUtils.equals(ChattingUserHolder.instance.getChattingUserId(), this.chatConfig.toUserId)) {
            ChattingUserHolder.instance.setChattingUserId("");
        }

        HomeTabManagerService homeTabManagerService = ServiceManager.homeTabManagerService;
        // Leaves a home sub-scene only when one is active.
        if (homeTabManagerService != null) {
            homeTabManagerService.setSubScene(SubSceneForLocation.CLEAR_SUB_TAB);
        }
        // Clears the sub-tab that initEvent sets; it is cleared for group chats as well, where
        // initEvent set nothing.
        LocationLogHelper.INSTANCE.setSubTab(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A result from PatchProxy is unboxed and returned as the key result.
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{keyCode, event}, this, changeQuickRedirect, false, 28303, new Class[]{Integer.TYPE, KeyEvent.class}, Boolean.TYPE);
        if (patchResult.isSupported) {
            return (boolean) patchResult.result;
        }
        // The gift-invite panel gets the first chance to consume key presses; otherwise default
        // handling applies.
        if (viewHelper.chatViewVariableConfig.mGiftInviteFollowChatPanel != null) {
            if (viewHelper.chatViewVariableConfig.mGiftInviteFollowChatPanel.onKeyDown(keyCode, event)) {
                return true;
            }
        }
        // Falls back to default handling when the panel is absent or does not consume the key.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (PatchProxy.proxy(new Object[]{newConfig}, this, changeQuickRedirect, false, 28304, new Class[]{Configuration.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onConfigurationChanged(newConfig);
        // Only an existing verifier adjusts its dialog to the new configuration.
        if (null != geeTestVerifier) {
            geeTestVerifier.changeDialogLayout();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (PatchProxy.proxy(new Object[]{requestCode, permissions, grantResults}, this, changeQuickRedirect, false, 28305, new Class[]{Integer.TYPE, String[].class, int[].class}, Void.TYPE).isSupported) {
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 38 is the audio permission request that leads to the send-audio panel.
        PermissionTipHelper.INSTANCE.dismissTip(this);
        switch (requestCode) {
            case 38:
                // Example: results of GRANTED then DENIED, where the rationale may still be shown,
                // end the loop with false and the panel stays closed. The same denial with the
                // rationale no longer allowed shows PermissionUtils' dialog with
                // chatConfig.permissionTips and returns.
                boolean isAllGranted = true;
                for (int i = 0; i < grantResults.length; i++) {
                    //是否全部授权
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        continue;
                    } else {
                        //监测是否禁止授权该权限权限
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                            PermissionUtils.showPermissionDialog(this, chatConfig.permissionTips, false);
                            return;
                        } else {
                            // An ordinary denial stops the scan; the panel stays closed and the
                            // system may ask again next time.
                            isAllGranted = false;
                            break;
                        }
                    }
                }
                //只要任意一个权限被拒就不允许下一步
                if (isAllGranted) {
                    // Reached only when no entry was denied.
                    viewHelper.chatViewVoiceHelper.showSendAudioParent();
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.proxy(new Object[]{requestCode, resultCode, data}, this, changeQuickRedirect, false, 28306, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);

        // Only request codes 7003, 7004 and 9012 are handled here; any other result reaches only
        // super.
        if (requestCode == 7003) {
            // Set on any return from the picker, including cancel, so later steps can tell the
            // page resumed from image selection.
            chatConfig.backFromSelectImg = true;
            // "result_picture" holds the selected image paths; nothing is sent on cancel or when
            // no extras came back.
            if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
                ArrayList<String> selected = data.getExtras().getStringArrayList("result_picture");
                businessMessageHelper.sendPhotoMsg(selected);
            }
        } else if (requestCode == 7004) {
            // the photo the camera screen took for the tapped exchange card (ChatAdapterDelegate)
            if (resultCode == RESULT_OK && data != null && data.getStringExtra("chat_photo_exchange_camera_result_key") != null) {
                // The camera result path is sent together with the message id that
                // PhotoExchangeManager holds, which ties the photo to that exchange.
                businessMessageHelper.sendPhotoMsg(Collections.singletonList(data.getStringExtra("chat_photo_exchange_camera_result_key")), PhotoExchangeManager.INSTANCE.getMessageId());
            }
        } else if (requestCode == 9012) {
            // Without result data, nothing opens.
            if (data != null) {
                String remoteId = data.getStringExtra("remoteId");
                // When the relation atlas for the current user is already showing, no second copy
                // is opened.
                if (AccountHelper.getUserId().equals(remoteId)
                        && getSupportFragmentManager().findFragmentByTag("all_relational_atlas_page") != null) {
                    return;
                }

                // The service may be absent; then no fragment is dismissed and no page opens.
                FlutterServiceHelperService mFlutterServiceHelperService = ServiceManager.mFlutterServiceHelperService;
                if (mFlutterServiceHelperService != null) {
                    // Any atlas fragment already shown is dismissed before a new one is requested.
                    mFlutterServiceHelperService.dismissFlutterFragment(getSupportFragmentManager(), "all_relational_atlas_page");
                }
                // The router parameters are the Flutter route name, a transparent view mode and a
                // serializable map of page arguments.
                Bundle routerParams = new Bundle();
                routerParams.putString("url", "all_relational_atlas_page");
                routerParams.putString("flutterview_transparency_mode", "transparent");
                Map<String, Object> params = new HashMap<>();
                params.put("remoteId", remoteId);
                params.put("userId", AccountHelper.getUserId());
                // The half-screen height is 80% of the screen height converted by DensityUtil; for
                // example a 2000 px tall screen gives a base of 1600.
                params.put("presentHeight", (float) DensityUtil.getPresentHeight(this, DeviceInfo.INSTANCE.getScreenHeight() * 0.8f));
                // Presented at half-screen height, not full screen.
                params.put("isFullScreen", false);
                routerParams.putSerializable("url_param", (Serializable) params);
                // Navigation runs only when the Flutter helper service exists, matching the
                // showFragment call above.
                if (mFlutterServiceHelperService != null) {
                    com.alibaba.android.arouter.launcher.ARouter.getInstance()
                            .build("/app/flutter_half_screen")
                            .with(routerParams)
                            .navigation();
                }
            }
        }
    }

    /**
     * The same layout that initDefaultContentView inflates.
     */
    @Override
    public int onBindContentLayout() {
        return R.layout.activity_chat;
    }

    /** The relation-change remind applies to one-to-one chats only. */
    public boolean isRelationRemindEnabled() {
        return !chatConfig.isGroupChat && !chatConfig.isGroupNewChat;
    }

    /**
     * This chat page always reports type 0.
     */
    public int getPageType() {
        return 0;
    }

    @Override
    public void onChatAdapterReady() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28307, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // adapterDelegate receives item events, item binds and actions; the first two need casts
        // to the adapter's listener interfaces.
        presenter.chatAdapter.setItemEventListener((ChatAdapter.ItemEventListener) adapterDelegate);
        presenter.chatAdapter.setItemBindListener((ChatAdapter.ItemBindListener) adapterDelegate);
        presenter.chatAdapter.setActionListener(adapterDelegate);
        // the view config exists once the views are bound (initData handed the delegate none yet)
        adapterDelegate.chatViewVariableConfig = viewHelper.chatViewVariableConfig;
        // The adapter goes into the list only after its listeners are set, so no item is bound
        // without them.
        viewHelper.chatViewVariableConfig.chatList.setAdapter(presenter.chatAdapter);
        // The receive-action key is the session id and the send-action key is toUserId. Messages
        // for other chats therefore do not reach this page.
        chatConfig.mRegisterAction = chatConfig.getSessionId();
        // For example, a session id "s1" gives the receive key receive_action_s1, and a toUserId
        // "u9" gives the send key send_action_u9.
        EventTransmitter.INSTANCE.register(new String[]{String.format("receive_action_%s", chatConfig.mRegisterAction)}, presenterDelegate);
        MessageSendHelper.getInstance().addSendStateListener(String.format("send_action_%s", chatConfig.toUserId), presenterDelegate);
    }

    @Override
    public void showVoiceInviteTip(String text) {
        if (PatchProxy.proxy(new Object[]{text}, this, changeQuickRedirect, false, 28308, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // A voice-call invite tip is shown as a create-call dialog.
        viewHelper.chatViewDialogHelper.showCreateCallDialog(text);
    }

    @Override
    public void showFeedGuide(FeedInfoResourceBean feed) {
        if (PatchProxy.proxy(new Object[]{feed}, this, changeQuickRedirect, false, 28309, new Class[]{FeedInfoResourceBean.class}, Void.TYPE).isSupported) {
            return;
        }
        viewHelper.chatViewVoiceHelper.handleFeedVoiceGuideFromFeedChat(feed);
    }

    @Override
    public void onEvent(int status, int code) {
        if (PatchProxy.proxy(new Object[]{status, code}, this, changeQuickRedirect, false, 28334, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Status 2 is the disconnected path and 1 the connected path. The toasts appear only while
        // the device network is up, so a plain loss of network shows no IM toast.
        if (status == 2) {
            if (NetworkUtil2.isConnected()) {
                ToastUtil.show("IM未连接");
            }
            // Disconnect code 3 closes the chat page outright.
            if (code == 3) {
                finish();
            }
        } else if (status == 1) {
            if (NetworkUtil2.isConnected()) {
                ToastUtil.show("IM已连接");
            }
        }
    }

    /**
     * Every callback from here to onMessageRefresh has the same shape: the PatchProxy check, then
     * a single forward to a helper, keeping no state of its own.
     */
    @Override
    public void onBeforeSend() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28310, new Class[0], Void.TYPE).isSupported) return;
        viewHelper.chatViewVoiceHelper.checkSendFeedGuideFromFeedChat();
    }

    @Override
    public void scrollToPosition(int targetPostion) {
        if (PatchProxy.proxy(new Object[]{targetPostion}, this, changeQuickRedirect, false, 28311, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) return;
        // Scrolls smoothly instead of jumping; the position is an adapter index.
        viewHelper.chatViewVariableConfig.chatList.smoothScrollToPosition(targetPostion);
    }

    @Override
    public void showPendingDbLoading() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28312, new Class[0], Void.TYPE).isSupported) return;
        handlerRunnableHelper.onEventPendingHandleReadChatDataRunnable();
    }

    @Override
    public void onSelfPaiPaiShake() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28313, new Class[0], Void.TYPE).isSupported) return;
        // Pats by self and pats by the other user go to separate handler runnables.
        handlerRunnableHelper.selfPaiPaiOtherShakeAndVibrator();
    }

    @Override
    public void onOtherPaiPaiShake() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28314, new Class[0], Void.TYPE).isSupported) return;
        handlerRunnableHelper.otherPaiPaiSelfShakeAndVibrator();
    }

    public void clearOpeningRemark() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28315, new Class[0], Void.TYPE).isSupported) return;
        // Not an interface method; it only asks the view helper to clear the opening remark.
        this.viewHelper.clearOpeningRemark();
    }

    @Override
    public void onTargetProfileUpdated() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28316, new Class[0], Void.TYPE).isSupported) return;
        handlerRunnableHelper.onPostRefreshFollowOtherHeaderRunnable();
    }

    @Override
    public void onEventBound() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28317, new Class[0], Void.TYPE).isSupported) return;
        // Once events are bound, the unread state of received messages is updated.
        businessMessageHelper.receiveMsgUnReadChange();
    }

    @Override
    public void showChatLoading() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28318, new Class[0], Void.TYPE).isSupported) return;
        viewHelper.checkGroupUnReadCountScrollTopTipView();
    }

    @Override
    public void onRelationGraphShown() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28319, new Class[0], Void.TYPE).isSupported) return;
        handlerRunnableHelper.onViewPostIntimacyPlanRunnable();
    }

    @Override
    public void onTitleReset() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28320, new Class[0], Void.TYPE).isSupported) return;
        handlerRunnableHelper.onViewPostRemoveChatingStatusRunnable();
    }

    @Override
    public void onGeetestRequired() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28321, new Class[0], Void.TYPE).isSupported) return;
        // Creates the verifier if it does not exist yet; on success it re-sends the text message.
        C();
        // C returns early when a verifier already exists, so repeated prompts reuse it. The null
        // check covers the case where C's own PatchProxy check returned before creating one.
        if (geeTestVerifier != null) {
            geeTestVerifier.startVerification("6");
        }
    }

    @Override
    public void onChatInputReady() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28322, new Class[0], Void.TYPE).isSupported) return;
        // Input ready starts the recording-voice status and an opened gift panel stops it; the two
        // form a start/stop pair on the handler helper.
        handlerRunnableHelper.startRecordingVoiceStatusMessageSend();
    }

    @Override
    public void onGiftPanelOpened() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28323, new Class[0], Void.TYPE).isSupported) return;
        handlerRunnableHelper.stopRecordingVoiceStatusMessageSend();
    }

    @Override
    public void onOpeningRemarkDismissed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28324, new Class[0], Void.TYPE).isSupported) return;
        handlerRunnableHelper.onViewDelayShowOpeningRemarkGuideRunnable();
    }

    @Override
    public void onBirthdayGiftTipDismissed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28325, new Class[0], Void.TYPE).isSupported) return;
        handlerRunnableHelper.onViewDelayShowBirthdaySendGiftGuideRunnable();
    }

    @Override
    public void onEmojiPanelToggled() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28326, new Class[0], Void.TYPE).isSupported) return;
        // Toggling the emoji panel starts the typing-status sends; hiding the keyboard, onPause
        // and onStop stop them.
        handlerRunnableHelper.startTypingStatusMessageSend();
    }

    @Override
    public void onKeyboardHidden() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28327, new Class[0], Void.TYPE).isSupported) return;
        handlerRunnableHelper.stopTypingStatusMessageSend();
    }

    @Override
    public void onChatViewDestroyed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28328, new Class[0], Void.TYPE).isSupported) return;
        handlerRunnableHelper.onViewRemoveGiftRedPointIdleHandler();
    }

    @Override
    public void onChatStatusChanged() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28329, new Class[0], Void.TYPE).isSupported) return;
        handlerRunnableHelper.onEventPostRemoveChatingStatusRunnable();
    }

    @Override
    public void onSendErrorCode420(VchatMessageSendStateInfo vchatMessageSendStateInfo) {
        if (PatchProxy.proxy(new Object[]{vchatMessageSendStateInfo}, this, changeQuickRedirect, false, 28330, new Class[]{VchatMessageSendStateInfo.class}, Void.TYPE).isSupported) return;
        // Each send-error code posts its own delayed dialog runnable: 420 warn tips, 421 warn
        // confirm, 422 common confirm and 415 hi-limit confirm. The send-state info is passed
        // through.
        handlerRunnableHelper.onPostDelayShowWarnTipsDialogRunnable(vchatMessageSendStateInfo);
    }

    @Override
    public void onSendErrorCode421(VchatMessageSendStateInfo vchatMessageSendStateInfo) {
        if (PatchProxy.proxy(new Object[]{vchatMessageSendStateInfo}, this, changeQuickRedirect, false, 28331, new Class[]{VchatMessageSendStateInfo.class}, Void.TYPE).isSupported) return;
        handlerRunnableHelper.onPostDelayShowWarnConfirmDialogRunnable(vchatMessageSendStateInfo);
    }

    @Override
    public void onSendErrorCode422(VchatMessageSendStateInfo vchatMessageSendStateInfo) {
        if (PatchProxy.proxy(new Object[]{vchatMessageSendStateInfo}, this, changeQuickRedirect, false, 28332, new Class[]{VchatMessageSendStateInfo.class}, Void.TYPE).isSupported) return;
        handlerRunnableHelper.onPostDelayShowCommonConfirmDialogRunnable(vchatMessageSendStateInfo);
    }

    @Override
    public void onSendErrorCode415(VchatMessageSendStateInfo vchatMessageSendStateInfo) {
        if (PatchProxy.proxy(new Object[]{vchatMessageSendStateInfo}, this, changeQuickRedirect, false, 28333, new Class[]{VchatMessageSendStateInfo.class}, Void.TYPE).isSupported) return;
        handlerRunnableHelper.onPostDelayShowHiLimitConfirmDialogRunnable(vchatMessageSendStateInfo);
    }

    @Override
    public void onMessageRefresh() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28335, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        handlerRunnableHelper.onPostOtherPaiPaiSelfHasPaiPaiUnReadShakeRunnable();
    }

    @AutoInjected
    private ImMessageUnreadSubscriber imMessageEventSubscriber = new ImMessageUnreadSubscriber() {
        @Override
        public void onEventMainThread(ImMessageUnreadEvent value) {
            if (PatchProxy.proxy(new Object[]{value}, this, changeQuickRedirect, false, 28344, new Class[]{ImMessageUnreadEvent.class}, Void.TYPE).isSupported) {
                return;
            }
            // Unread updates apply only to new-style group chats, and only to the group whose id
            // equals toUserId.
            if (chatConfig.isGroupNewChat) {
                // mImMessagePresenter is checked as well, so an event that arrives without it does
                // nothing.
                if (TextUtils.equals(value.getGroupId(), chatConfig.toUserId) && presenter.mImMessagePresenter != null) {
                    presenter.mImMessagePresenter.updateGroupUnreadMessage(value.getGroupId(), value.getUnreadData());
                }
            }
        }
    };

    /**
     * 群聊新消息通知
     *
     */
    @AutoInjected
    public ImGroupNewMessageSubscriber groupMessageEventSubscriber = new ImGroupNewMessageSubscriber() {
        @Override
        public void onEventMainThread(ImGroupNewMessageEvent imGroupNewMessageEvent) {
            if (PatchProxy.proxy(new Object[]{imGroupNewMessageEvent}, this, changeQuickRedirect, false, 28346, new Class[]{ImGroupNewMessageEvent.class}, Void.TYPE).isSupported) {
                return;
            }
            if (chatConfig.isGroupNewChat) {
                // The adapter is null until onChatAdapterReady, so early events are dropped.
                if (TextUtils.equals(chatConfig.toUserId, imGroupNewMessageEvent.getGroupId()) && presenter.chatAdapter != null) {
                    presenter.chatAdapter.updateGroupMessage(imGroupNewMessageEvent.getMessage());
                }
            }
        }
    };

    @AutoInjected
    private ImGroupMemberAtSubscriber atMemberEventSubscriber = new ImGroupMemberAtSubscriber() {
        @Override
        public void onEventMainThread(GroupMemberEvent event) {
            if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 28348, new Class[]{GroupMemberEvent.class}, Void.TYPE).isSupported) {
                return;
            }
            // A mention is inserted only in new-style group chats, and only when the event carries
            // member info.
            if (chatConfig.isGroupNewChat && event.getMemberInfo() != null) {
                GroupProfileMemberInfo userCacheInfo = event.getMemberInfo();

                String name = userCacheInfo.getUserName();
                // A member without a name inserts nothing.
                if (name == null) {
                    return;
                }

                // The current input text is the base that the mention is appended to.
                Editable editable = viewHelper.chatViewVariableConfig.inputMsgTest.getText();
                SpannableStringBuilder spBuilder;
                // The existing Editable is reused when it already is a SpannableStringBuilder, so
                // earlier @ spans survive.
                if (editable instanceof SpannableStringBuilder) {
                    spBuilder = (SpannableStringBuilder) editable;
                } else {
                    spBuilder = new SpannableStringBuilder();
                    spBuilder.append(editable);
                }

                // Starting one character back lets the span cover an "@" already typed. For
                // example, "hi @" has length 4, so start is 3; after appending "Tom" the span 3..7
                // covers "@Tom". Empty input clamps start to 0.
                int start = spBuilder.length() - 1;
                if (start < 0) {
                    start = 0;
                }
                spBuilder.append(name);
                // Except for mini-card picks, the span label carries an "@" prefix, which makes
                // the span one character longer than the appended name.
                if (!TextUtils.equals(event.getRemark(), "from_mini_card")) {
                    name = "@" + name;
                }
                // A black foreground span carrying the member's id, raw user name and label.
                GroupAtForegroundColorSpan span = new GroupAtForegroundColorSpan(Color.parseColor("#000000"),
                        userCacheInfo.getUserId(), userCacheInfo.getUserName(), name);
                // The end is clamped to the text length. With empty input, start is 0, "Tom" makes
                // the text 3 long and the label "@Tom" is 4 long, so the span ends at min(4, 3) =
                // 3.
                spBuilder.setSpan(span, start, Math.min(start + name.length(), spBuilder.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The trailing space ends the span, since EXCLUSIVE_EXCLUSIVE spans do not grow
                // with text typed after them.
                spBuilder.append(" ");
                // setText replaces the field's content, so the field's Editable is read back again
                // rather than reusing spBuilder.
                viewHelper.chatViewVariableConfig.inputMsgTest.setText(spBuilder);
                Editable newEditable = viewHelper.chatViewVariableConfig.inputMsgTest.getText();
                // Puts the cursor at the end so typing continues after the mention.
                viewHelper.chatViewVariableConfig.inputMsgTest.setSelection(newEditable != null ? newEditable.length() : 0);
                // The keyboard opens 200 ms later, after setText has been applied to the input.
                ThreadPool.postToMainDelayed(() -> showKeyboard(), 200L);
            }
        }

        private void showKeyboard() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28350, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            // Opens the soft keyboard for the chat input field.
            KeyboardUtil.showKeyboard(viewHelper.chatViewVariableConfig.inputMsgTest);
        }
    };

    // 添加关闭群聊的事件监听订阅者
    @AutoInjected
    private ImGroupCloseSubscriber groupChatCloseSubscriber = new ImGroupCloseSubscriber() {
        @Override
        public void onEventMainThread(ImGroupCloseEvent imGroupCloseEvent) {
            if (PatchProxy.proxy(new Object[]{imGroupCloseEvent}, this, changeQuickRedirect, false, 28351, new Class[]{ImGroupCloseEvent.class}, Void.TYPE).isSupported) {
                return;
            }
            // A group close event finishes this page only for the matching new-style group.
            if (chatConfig.isGroupNewChat) {
                if (TextUtils.equals(imGroupCloseEvent.getGroupId(), chatConfig.toUserId)) {
                    // finish here runs the whole finish path, including any finishGoto navigation.
                    finish();
                }
            }
        }
    };

    /**
     * 收到送礼事件后发送礼物
     *
     */
    @AutoInjected
    private GiftSendEventSubscriber giftEventSubscriber = new GiftSendEventSubscriber() {
        @Override
        public void onEventMainThread(GiftSendEvent event) {
            if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 28353, new Class[]{GiftSendEvent.class}, Void.TYPE).isSupported) {
                return;
            }
            // The base subscriber's handling runs before this page's own, even for a null event.
            super.onEventMainThread(event);

            if (event == null) {
                return;
            }
            // The parameters are strings, and an event without a parameter map sends nothing.
            Map<String, String> eventAttachedMap = event.getParams();
            if (eventAttachedMap == null) {
                return;
            }
            // The source falls back from "src" to "source", then to "im" when both are empty.
            String src = eventAttachedMap.get("src");
            if (TextUtils.isEmpty(src)) {
                src = eventAttachedMap.get("source");
                if (TextUtils.isEmpty(src)) {
                    src = "im";
                }
            }
            // May be null; it is passed to sendGift as it is.
            String sendGiftExtSource = eventAttachedMap.get("sendGiftExtSource");
            String showGiftCollectionState = eventAttachedMap.get("showGiftCollectionState");
            int showCollectionState = 0;
            // A missing or non-numeric collection state is treated as 0.
            if (showGiftCollectionState != null && !TextUtils.isEmpty(showGiftCollectionState)) {
                // Example: "2" gives 2, while "x" throws NumberFormatException, which is swallowed
                // and leaves the state at 0.
                try {
                    showCollectionState = Integer.parseInt(showGiftCollectionState);
                } catch (Exception e) {
                }
            }
            viewHelper.chatViewGiftHelper.sendGift(src, sendGiftExtSource, showCollectionState);
        }

    };

    /**
     * 极验方案接入
     */
    private void C() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28336, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // At most one verifier is created; later calls reuse it.
        if (this.geeTestVerifier != null) {
            return;
        }
        // Built once per page; the field keeps it until B releases it.
        this.geeTestVerifier = new GeetestManager();
        // init gets the activity before the callback is set.
        geeTestVerifier.init(this);
        geeTestVerifier.setCallback(new NetCallback() {

            @Override
            public void onSuccess(String msg) {
                if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 28355, new Class[]{String.class}, Void.TYPE).isSupported) {
                    return;
                }
                // A passed verification sends the pending text again through the view helper.
                viewHelper.sendTextMessage();
            }

            @Override
            public void onFailure(String reason) {
            }
        });
    }

    /**
     * 打开im
     */
    private void K() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28337, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Sets IM mode 3 before the connection manager is built.
        ImModeManager.getInstance().setMode(3);
        this.imConnectionManager = new ImConnectionManager();
        // The activity is the connection listener, so connection events arrive in onEvent.
        imConnectionManager.setListener(this);
        // Connection state changes switch the adapter mode through updateChatAdapterMode.
        imConnectionManager.setStateCallback(connect -> this.updateChatAdapterMode(connect));
    }

    private void updateChatAdapterMode(boolean connect) {
        // The boolean argument is passed to PatchProxy as a Byte of 1 or 0.
        if (PatchProxy.proxy(new Object[]{Byte.valueOf((byte) (connect ? 1 : 0))}, this, changeQuickRedirect, false, 28343, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Before onChatAdapterReady the adapter is null, and connection changes are ignored.
        if (presenter.chatAdapter == null) return;
        // A connected IM uses adapter mode 3; any disconnect falls back to mode 0.
        if (connect) {
            presenter.chatAdapter.setMode(3);
        } else {
            presenter.chatAdapter.setMode(0);
        }
    }

    /**
     * 群聊解散事件
     * @param toUserId 当前聊天id
     * @return true解散
     */
    public boolean isGroupDestroyed(String toUserId) {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{toUserId}, this, changeQuickRedirect, false, 28338, new Class[]{String.class}, Boolean.TYPE);
        if (patchResult.isSupported) {
            return (boolean) patchResult.result;
        }
        // The same check as isGroupDestroy; both call chatConfig.isGroupDestroy with the given id.
        return chatConfig.isGroupDestroy(toUserId);
    }

    /**
     * 群聊事件管理面板伸缩
     */
    public void toggleGroupListView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28339, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        viewHelper.showOrhideChatGroupListViewStub();
    }

    public boolean isUserReportedInRoom(String remoteId) {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{remoteId}, this, changeQuickRedirect, false, 28340, new Class[]{String.class}, Boolean.TYPE);
        if (patchResult.isSupported) {
            return (boolean) patchResult.result;
        }
        // The per-page set records users already reported in this room, so a user is reported only
        // once while the page lives.
        return chatConfig.alreadyReportInRoomUserIdSet.contains(remoteId);
    }

    public void markUserReportedInRoom(String remoteId) {
        if (PatchProxy.proxy(new Object[]{remoteId}, this, changeQuickRedirect, false, 28341, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Pairs with isUserReportedInRoom; the set lives only as long as this page's config.
        chatConfig.alreadyReportInRoomUserIdSet.add(remoteId);
    }

    public boolean isToUser(String toUserId) {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{toUserId}, this, changeQuickRedirect, false, 28342, new Class[]{String.class}, Boolean.TYPE);
        if (patchResult.isSupported) {
            return (boolean) patchResult.result;
        }
        // TextUtils.equals treats two nulls as equal, so a null id matches a toUserId that is not
        // set.
        return TextUtils.equals(chatConfig.toUserId, toUserId);
    }

    /** Whether this page is a group chat (old or new group); read by the web bridge's gift panel scene. */
    public boolean isGroupChat() {
        return chatConfig.isGroupChat || chatConfig.isGroupNewChat;
    }

    /** The other user's id, or the group id, of this page. */
    public String getTargetId() {
        return chatConfig.toUserId;
    }

    /** Whether groupId is this group chat and the group was dissolved (the group manage goto shows a toast then). */
    public boolean isGroupDestroy(String groupId) {
        return chatConfig.isGroupDestroy(groupId);
    }

}
