/*
 * Drives the dialogs and navigation that the chat screen opens from its menus and events, working
 * on state held in two shared config objects and calling back into the presenter. Each show method
 * builds its dialog lazily and caches it in chatViewVariableConfig, so repeated calls reuse one
 * instance. A dialog is shown only when the top activity reported by ActivityTracker is a
 * ChatActivity. Dialog callbacks read the target user and profile from chatBusinessVariableConfig
 * and pass actions to the presenter's valentine, blacklist and message sub-presenters. The three
 * public fields must be assigned before any method runs, since none of them is null-checked;
 * chatDestroyAction unregisters observers and clears the cached dialogs.
 */
package com.talvetra.vchat.module_im.chat;

import com.talvetra.vchat.module_im.activity.ChatActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talvetra.vchat.app.common.ActivityTracker;
import com.talvetra.vchat.app.common.api.response.BlackListResponse;
import com.talvetra.vchat.app.common.api.response.WindowUser;
import com.talvetra.vchat.bb.common.dialog.OtherProfileMoreDialog;
import com.talvetra.vchat.bb.common.entity.OtherUserProfileBean;
import com.talvetra.vchat.bb.common.group.GroupHelper;
import com.talvetra.vchat.bb.common.service.GotoHelperService;
import com.talvetra.vchat.bb.common.service.ServiceManager;
import com.talvetra.vchat.chat.common.util.InviteRelationHelper;
import com.talvetra.vchat.framework.ui.dialog.HAlertDialog;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import com.talvetra.vchat.R;
import com.talvetra.vchat.framework.util.PreferenceCache;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.talvetra.vchat.module_group.activity.ChatGroupSettingActivity;
import com.talvetra.vchat.module_im.api.response.CPAlertBean;
import com.talvetra.vchat.module_im.api.response.IMQaQuestionResponse;
import com.talvetra.vchat.module_im.event.IntStringEvent;
import com.talvetra.vchat.module_im.dialog.ChatQAContentDialog;
import com.talvetra.vchat.module_im.dialog.HAlertContentDialog;
import com.talvetra.vchat.module_im.dialog.HAlertValentineCPDialog;
import com.talvetra.vchat.module_im.dialog.HAlertValentineDialog;
import com.talvetra.vchat.module_im.entity.QAQuestionSourceType;
import com.talvetra.vchat.module_im.GotoHelper2;
import com.talvetra.vchat.module_im.group.activity.GroupProfileSettingActivity;
import com.talvetra.vchat.satistics.log.NoteTracker;
import com.talvetra.vchat.satistics.log.ApprenticeIntimacyLog;
import com.talvetra.vchat.satistics.log.ChatLogger;
import com.talvetra.vchat.satistics.log.PrivityQaTracker;
import com.talvetra.vchat.satistics.log.ProfileMoreLogger;
import com.talvetra.vchat.satistics.log.ValentineLogger;
import com.talvetra.vchat.util.DoubleClickInterceptor;
import com.meldatra.login.api.AccountHelper;

public class ChatViewDialogHelper {

    /**
     * Business state for the open conversation: the target user id, group flags, profile data and
     * valentine info. Every method reads it.
     */
    public ChatBusinessVariableConfig chatBusinessVariableConfig;
    /**
     * Holds the cached dialog instances and some views. Show methods store the dialogs they build
     * here, and chatDestroyAction clears them.
     */
    public ChatViewVariableConfig chatViewVariableConfig;
    /**
     * Receives the user's choices from dialog callbacks through its valentine, blacklist and
     * message sub-presenters.
     */
    public ChatBasePresenter chatBasePresenter;

    /**
     * The confirm listener is bound only when the dialog is first built, so it sends the content
     * passed on that first call; later calls only show the cached dialog again.
     */
    public void showCreateCallDialog(String content){
        Activity activity = ActivityTracker.INSTANCE.getTopActivity();
        if (activity instanceof ChatActivity) {
            if (chatViewVariableConfig.createCallDialog == null) {
                chatViewVariableConfig.createCallDialog = new HAlertContentDialog(activity);
                chatViewVariableConfig.createCallDialog.setListener(()-> {
                    chatBasePresenter.proxySendCreateCallMsg(content);
                });
                ((ChatActivity) activity).getLifecycle().addObserver(chatViewVariableConfig.createCallDialog);
            }
            // Runs on every call, whether the dialog was just built or taken from the cache.
            chatViewVariableConfig.createCallDialog.show();
        }
    }


    /**
     * Routes the valentine button by CP status. BEST_CP shows the best-CP dialog, CP jumps to
     * cpgoto when it is set, and any other value shows the invite dialog when the alert has a
     * goto. Does nothing until valentine info has been loaded.
     */
    public void handleValentineBtnClick(){
        if (chatBusinessVariableConfig.valentineInfo == null) {
            return ;
        }
        // Rewrites an empty status to "NONE" on the stored info itself, so later reads also see
        // NONE.
        if (TextUtils.isEmpty(chatBusinessVariableConfig.valentineInfo.getCpstatus())){
            chatBusinessVariableConfig.valentineInfo.setCpstatus("NONE");
        }
        String cpStatus = chatBusinessVariableConfig.valentineInfo.getCpstatus();
        // A switch on a null String throws NullPointerException, so null is turned into an empty
        // string, which falls to the default branch.
        if (cpStatus == null){
            cpStatus = "";
        }
        switch (cpStatus){
            case "BEST_CP":
                showValentineBestCpDialog();
                break;
            case "CP":
                if (!TextUtils.isEmpty(chatBusinessVariableConfig.valentineInfo.getCpgoto())){
                    GotoHelper2.INSTANCE.jumpTo(ActivityTracker.INSTANCE.getTopActivity(),chatBusinessVariableConfig.valentineInfo.getCpgoto());
                }

                break;
            case "NONE":
            default:
                if (chatBusinessVariableConfig.valentineInfo.getCpalert() != null && !TextUtils.isEmpty(chatBusinessVariableConfig.valentineInfo.getCpalert().getGoto())){
                    // In the dialog's submit callback, "send_dialog" takes the non-accept path,
                    // which reloads the valentine status instead of sending agree.
                    showValentineDialog(chatBusinessVariableConfig.valentineInfo.getCpalert(),"send_dialog");
                }
                break;
        }
    }

    /**
     * The arguments are set only when the fragment is first built, so a reused dialog keeps the
     * cpalert it had at that time, even if valentineInfo has changed since.
     */
    public void showValentineBestCpDialog(){
        if (chatViewVariableConfig.valentineCpDialog == null){
            chatViewVariableConfig.valentineCpDialog = new HAlertValentineCPDialog();
            Bundle bundle = new Bundle();
            bundle.putSerializable("cpAlertBean",chatBusinessVariableConfig.valentineInfo.getCpalert());
            chatViewVariableConfig.valentineCpDialog.setArguments(bundle);
        }
        // Returning while the dialog is visible keeps the same fragment from being shown, and
        // added, a second time.
        if (chatViewVariableConfig.valentineCpDialog.isVisible()){
            return;
        }
        Activity activity = ActivityTracker.INSTANCE.getTopActivity();
        if (activity instanceof ChatActivity) {
            chatViewVariableConfig.valentineCpDialog.show(((ChatActivity) activity).getSupportFragmentManager(),"HAlertValentineCPDialog");
        }
    }

    /**
     * On first use, sets the alert and type arguments and the listener. Later calls only update
     * the type, and the original alert bean stays. Submit with "accept_dialog" logs and sends
     * "agree"; submit with any other type reloads the status. Cancel sends "disagree" only for
     * "accept_dialog" and otherwise does nothing.
     */
    public void showValentineDialog(CPAlertBean cpAlertBean, String dialogType){
        if (chatViewVariableConfig.valentineDialog == null){
            chatViewVariableConfig.valentineDialog = new HAlertValentineDialog();
            Bundle bundle = new Bundle();
            bundle.putSerializable("cpAlertBean",cpAlertBean);
            bundle.putString("dialogType",dialogType);
            chatViewVariableConfig.valentineDialog.setArguments(bundle);
            chatViewVariableConfig.valentineDialog.setListener(new HAlertValentineDialog.DialogListener() {
                @Override
                public void onSubmit(String dialogType) {
                    if ("accept_dialog".equals(dialogType)){
                        ValentineLogger.INSTANCE.logAgree();
                        chatBasePresenter.valentinePresenter.submitValentineAction(chatBusinessVariableConfig.toUserId, "agree");
                    }else {
                        chatBasePresenter.valentinePresenter.loadValentineStatus(chatBusinessVariableConfig.toUserId);
                    }
                }

                @Override
                public void onCancel(String dialogType) {
                    if ("accept_dialog".equals(dialogType)){
                        ValentineLogger.INSTANCE.logDisagree();
                        chatBasePresenter.valentinePresenter.submitValentineAction(chatBusinessVariableConfig.toUserId, "disagree");
                    }
                }
            });
        }else {
            // The listener reads the type handed to its callbacks, so only the type changes on
            // reuse.
            chatViewVariableConfig.valentineDialog.setDialogType(dialogType);
        }
        if (chatViewVariableConfig.valentineDialog.isVisible()){
            return;
        }
        Activity activity = ActivityTracker.INSTANCE.getTopActivity();
        if (activity instanceof ChatActivity) {
            chatViewVariableConfig.valentineDialog.show(((ChatActivity) activity).getSupportFragmentManager(),"HAlertValentineDialog");
        }
    }

    /**
     * Event code 3 sets the best-CP preference flag to false and shows the best-CP dialog. Any
     * other code closes both valentine dialogs if they are visible, then submits "join" for the
     * target user.
     */
    public void handleValentineRunnableEvent(IntStringEvent event){
        if (event.getCode() == 3) {
            PreferenceCache.getInstance().put("sp_key_4_best_cp_dialog", false);
            showValentineBestCpDialog();
        }else {
            // Only a visible dialog is dismissed and dropped. A cached dialog that is hidden stays
            // and is reused by the next show call.
            if (chatViewVariableConfig.valentineDialog != null && chatViewVariableConfig.valentineDialog.isVisible()){
                chatViewVariableConfig.valentineDialog.dismiss();
                // Clearing the field makes the next show call build a new dialog with current
                // arguments.
                chatViewVariableConfig.valentineDialog = null;
            }
            if (chatViewVariableConfig.valentineCpDialog != null && chatViewVariableConfig.valentineCpDialog.isVisible()){
                chatViewVariableConfig.valentineCpDialog.dismiss();
                chatViewVariableConfig.valentineCpDialog = null;
            }
            chatBasePresenter.valentinePresenter.submitValentineAction(chatBusinessVariableConfig.toUserId,"join");
        }
    }

    /**
     * For group chats, opens the join-request page when the pending count view is visible.
     * Otherwise it shows a toast when the group profile status is 1, or else opens the group
     * settings screen. For private chats, it builds or reuses the profile-more menu, refreshes its
     * title, gender, profile and welcome option, shows it and logs the display.
     */
    public void chatMoreAction(){
        Activity activity = ActivityTracker.INSTANCE.getTopActivity();
        if (!(activity instanceof ChatActivity)) return;
        if (chatBusinessVariableConfig.isGroupChat || chatBusinessVariableConfig.isGroupNewChat) {
            // Pending join requests take priority over opening the group settings
            if (chatViewVariableConfig.mGroupJoinApplyCountTv.getVisibility() == View.VISIBLE) {
                GotoHelperService gotoHelperService = ServiceManager.gotoHelperService;
                if (gotoHelperService != null) {
                   // Builds the nested JSON action for gotoPage. The group id sits inside the prm
                   // value, which is itself a JSON string, hence the double escaping.
                   String action = "{\"m\":{\"t\":\"\u70b9\u51fb\u67e5\u770b\",\"a\":\"goto_group_apply_manage_page\",\"prm\":\"{\\\"groupId\\\":\\\""
                            + chatBusinessVariableConfig.toUserId + "\\\"}\",\"a_id\":\"\",\"gio\":\"\"},\"cb_prm\":\"{}\",\"cb_path\":\"\",\"cb_url\":\"\"}";
                    gotoHelperService.gotoPage(activity, action);
                    // Applies the slide transition right after navigating, matching the settings
                    // branch below.
                    activity.overridePendingTransition(R.anim.bbc_push_left_in, R.anim.bbc_push_left_out);
                }
            }else if (chatBusinessVariableConfig.mGroupProfileResponse != null && chatBusinessVariableConfig.mGroupProfileResponse.getStatus() == 1) {
                if (!TextUtils.isEmpty(chatBusinessVariableConfig.mGroupProfileResponse.getGroupId()) && GroupHelper.hasGpfPrefix(chatBusinessVariableConfig.mGroupProfileResponse.getGroupId())) {
                    ToastUtil.INSTANCE.show("该家族已被解散");
                } else {
                    ToastUtil.INSTANCE.show("该群已被解散");
                }
            } else {
                Intent intent;
                // New group chats open GroupProfileSettingActivity with the fixed source "6".
                // Other group chats open ChatGroupSettingActivity with the chat's own source. Both
                // receive the group id from toUserId.
                if (chatBusinessVariableConfig.isGroupNewChat){
                    intent = new Intent(activity, GroupProfileSettingActivity.class);
                    intent.putExtra("bundle_key_4_source", "6");
                }else {
                    intent = new Intent(activity, ChatGroupSettingActivity.class);
                    intent.putExtra("bundle_key_4_source", chatBusinessVariableConfig.source);
                }
                intent.putExtra("bundle_key_4_group_id", chatBusinessVariableConfig.toUserId);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.bbc_push_left_in, R.anim.bbc_push_left_out);
            }
        } else {
            if (chatViewVariableConfig.profileMoreDialog == null) {
                // The menu, its options and its listener are set up only once per screen. After
                // that, onResume and each open refresh the blacklist flag, title and welcome
                // option.
                chatViewVariableConfig.profileMoreDialog = OtherProfileMoreDialog.createWithOptions(activity, false, false, true, false);
                chatViewVariableConfig.profileMoreDialog.setRemoveFollowVisible(false, false);
                handleWelcomeValue();
                chatViewVariableConfig.profileMoreDialog.setStatId("privateChatTog");
                // In this private-chat branch both group flags are false, so the remarks option is
                // always made visible here.
                chatViewVariableConfig.profileMoreDialog.setChangeRemarksVisible(!chatBusinessVariableConfig.isGroupChat && !chatBusinessVariableConfig.isGroupNewChat);
                // An isMyBlackUser value of 1 marks the target as blacklisted; any other value
                // shows the menu as not blacklisted.
                chatViewVariableConfig.profileMoreDialog.setBlacklisted(1 == chatBusinessVariableConfig.isMyBlackUser);
                chatViewVariableConfig.profileMoreDialog.setListener((integer) -> {
                    // Routes the menu option code. 3 opens the report route, 6 opens the other
                    // user's profile, 2 confirms blacklisting and 9 confirms unblocking. 8 changes
                    // remarks, 10 sends an apprentice invite and 11 a master invite. Other codes
                    // do nothing.
                    switch (integer) {
                        case 3:
                            Bundle bundle = new Bundle();
                            bundle.putString("bundle_key_4_report_title", "举报");
                            bundle.putString("bundle_key_4_report_type", "4");
                            bundle.putString("bundle_key_4_report_user_id", chatBusinessVariableConfig.toUserId);
                            bundle.putString("bundle_key_4_report_title_info_detail", "举报" + chatBusinessVariableConfig.toNickName);
                            ARouter.getInstance().build("/app/report_detail").with(bundle).navigation();
                            break;
                        case 6:
                            NoteTracker.INSTANCE.trackPrivateChatTogClick();
                            ChatLogger.INSTANCE.logProfileEntry("chat");
                            bundle = new Bundle();
                            bundle.putString("bundle_key_4_user_id", chatBusinessVariableConfig.toUserId);
                            bundle.putString("bundle_key_4_source", chatBusinessVariableConfig.source);
                            bundle.putBoolean("bundle_key_4_from_chat_viewing_profile", true);
                            ARouter.getInstance().build("/profile/other_profile").with(bundle).navigation();
                            break;
                        case 2:
                            // The blacklist confirmation is built once, cached and tied to the
                            // activity lifecycle. chatDestroyAction removes it again.
                            if (chatViewVariableConfig.mBlackDialog == null) {
                                chatViewVariableConfig.mBlackDialog = HAlertDialog.createWithThreeTexts(activity, "拉黑后,对方将无法看到以及进入你创建的房间,也无法关注你或向你发消息。", "取消", "确定", null, view -> {
                                    // Ignores rapid repeat taps so that one confirmation sends a
                                    // single addToBlackList request.
                                    if (!DoubleClickInterceptor.isNoDoubleClick(view)) return;
                                    BlackListResponse.BlackListItem blackListItem = new BlackListResponse.BlackListItem();
                                    blackListItem.userid = chatBusinessVariableConfig.toUserId;
                                    chatBasePresenter.mBlackListPresenter.addToBlackList(blackListItem);
                                    // Reports the blacklist statistic through the menu, which must
                                    // still exist when the confirm button is pressed.
                                    chatViewVariableConfig.profileMoreDialog.reportBlacklistStat();
                                });
                                chatViewVariableConfig.mBlackDialog.setTitle("确定拉黑对方？");
                                ((ChatActivity) activity).getLifecycle().addObserver(chatViewVariableConfig.mBlackDialog);
                            }
                            chatViewVariableConfig.mBlackDialog.show();
                            break;
                        case 9:
                            // Unlike the blacklist dialog, the unblock confirmation is built fresh
                            // on each tap and is neither cached nor observed.
                            HAlertDialog.createWithMessage(activity, "确定解除黑名单?", null, view -> {
                                BlackListResponse.BlackListItem blackListItem = new BlackListResponse.BlackListItem();
                                blackListItem.userid = chatBusinessVariableConfig.toUserId;
                                chatBasePresenter.mBlackListPresenter.unblockUser(blackListItem);
                                chatViewVariableConfig.profileMoreDialog.reportBlacklistStat();
                            }).show();
                            break;
                        case 8:
                            // Needs mVchatUser because the current remark passed to the editor
                            // comes from its getExt_str3 value.
                            if (chatBusinessVariableConfig.mVchatUser != null) {
                                ARouter.getInstance().build("/profile/change_remarks")
                                        .withString("bundle_key_4_user_id", chatBusinessVariableConfig.toUserId)
                                        .withString("bundle_key_4_remarks_name", chatBusinessVariableConfig.mVchatUser.getExt_str3())
                                        .navigation();
                            }
                            break;
                        case 10:
                            // Both invite options need the loaded profile to build the WindowUser
                            // from its avatar, name, sex and user id. The callback passed in is a
                            // no-op that returns null.
                            if (chatBusinessVariableConfig.mProfile != null) {
                                WindowUser window = new WindowUser(null, chatBusinessVariableConfig.mProfile.avatar, null, chatBusinessVariableConfig.mProfile.name, chatBusinessVariableConfig.mProfile.sex, null, chatBusinessVariableConfig.mProfile.userid, null);
                                InviteRelationHelper.showApprenticeInviteDialog(AccountHelper.getUserId(), chatBusinessVariableConfig.toUserId, chatBusinessVariableConfig.mProfile.sex, "2"
                                                , ((ChatActivity) activity).getSupportFragmentManager(), window, (source,target) -> null);
                                // Logs with 2 for this apprentice invite path; the master invite
                                // path below logs 1.
                                ApprenticeIntimacyLog.INSTANCE.logApprenticeSend(2,chatBusinessVariableConfig.toUserId,"2");
                            }
                            break;
                        case 11:
                            if (chatBusinessVariableConfig.mProfile != null) {
                                WindowUser window = new WindowUser(null, chatBusinessVariableConfig.mProfile.avatar, null, chatBusinessVariableConfig.mProfile.name, chatBusinessVariableConfig.mProfile.sex, null, chatBusinessVariableConfig.mProfile.userid, null);
                                InviteRelationHelper.showMasterInviteDialog(AccountHelper.getUserId(), chatBusinessVariableConfig.toUserId, chatBusinessVariableConfig.mProfile.sex, "2"
                                        , ((ChatActivity) activity).getSupportFragmentManager(), window, (source,target) -> null);
                                ApprenticeIntimacyLog.INSTANCE.logApprenticeSend(1,chatBusinessVariableConfig.toUserId,"2");
                            }
                            break;
                    }
                });
                ((ChatActivity) activity).getLifecycle().addObserver(chatViewVariableConfig.profileMoreDialog);
            }
            // Guards the replace call below against a null nickname.
            if (chatBusinessVariableConfig.toNickName == null) {
                chatBusinessVariableConfig.toNickName = "";
            }
            // Removes line breaks from the nickname and trims it, then adds a second line with the
            // label and the id. For example, nickname "Ann\n " with id "1001" gives "Ann" on line
            // one and the label followed by 1001 on line two.
            String vchatId = chatBusinessVariableConfig.toNickName.replace("\n", "").trim() + "\n赫兹号: " + chatBusinessVariableConfig.toUserId;
            chatViewVariableConfig.profileMoreDialog.setTitle(vchatId);
            chatViewVariableConfig.profileMoreDialog.setGender(chatBusinessVariableConfig.targetUserGender);
            // Only the VIP flag and the name are copied into the bean handed to the menu.
            if (chatBusinessVariableConfig.mProfile != null) {
                OtherUserProfileBean bean = new OtherUserProfileBean();
                bean.vipAccount = chatBusinessVariableConfig.mProfile.vipAccount;
                bean.name = chatBusinessVariableConfig.mProfile.name;
                chatViewVariableConfig.profileMoreDialog.setProfile(bean);
            }
            // Recomputed on every open because the cooldown and profile values can change between
            // opens.
            handleWelcomeValue();
            chatViewVariableConfig.profileMoreDialog.show();
            // Logs the source first, then the show event, each time the menu is displayed.
            ProfileMoreLogger.INSTANCE.logShowSource("privateChatTog");
            ProfileMoreLogger.INSTANCE.logShow();
        }
    }


    // Offers the mentor/apprentice option only when no relation exists yet
    private void handleWelcomeValue(){
        // When welcomeRelation is 1 or 2, or the invite cooldown has not expired, the option is
        // set to type 0 with no label. Otherwise welcomeStatus 1 with role type 2, or status 2
        // with role type 1, produce a gendered label. For example, relation 0, cooldown expired,
        // status 1, role 2 and gender "M" give type 1 with the first status-1 label.
        if (chatBusinessVariableConfig.mProfile != null) {
            int welcomeValue = chatBusinessVariableConfig.mProfile.welcomeRelation;
            int type = chatBusinessVariableConfig.mProfile.welcomeStatus;
            String value = null;
            if (welcomeValue != 1 && welcomeValue != 2) {
                if (!InviteRelationHelper.isInviteCooldownExpired(AccountHelper.getUserId(), chatBusinessVariableConfig.toUserId)) {
                    type = 0;
                } else {
                    if (type == 1 && AccountHelper.getRoleType() == 2) {
                        // Only "M" picks the first label; any other gender value, including null,
                        // picks the second.
                        value = "M".equals(chatBusinessVariableConfig.targetUserGender) ? "收他为徒" : "收她为徒";
                    } else if (type == 2 && AccountHelper.getRoleType() == 1) {
                        value = "M".equals(chatBusinessVariableConfig.targetUserGender) ? "拜他为师" : "拜她为师";
                    } else {
                        type = 0;
                    }
                }
            } else {
                type = 0;
            }
            chatViewVariableConfig.profileMoreDialog.setWelcomeOption(type, value);
        } else {
            // Without a profile, the option is reset to type 0 with a null label.
            chatViewVariableConfig.profileMoreDialog.setWelcomeOption(0, null);
        }
    }

    /**
     * Drops a cached dialog that is no longer visible so that a new one is built with the new
     * question. A dialog that is still visible only receives updateQuestion.
     */
    public void createQAContentDialog(IMQaQuestionResponse questionResponse, String source) {
        if (chatViewVariableConfig.qaDialogFragment != null && !chatViewVariableConfig.qaDialogFragment.isVisible()) {
            chatViewVariableConfig.qaDialogFragment = null;
        }
        if (chatViewVariableConfig.qaDialogFragment == null) {
            chatViewVariableConfig.qaDialogFragment = ChatQAContentDialog.newInstance(questionResponse, source);
            chatViewVariableConfig.qaDialogFragment.setCallback(new ChatQAContentDialog.QaCallback() {
                @Override
                public void onSubmitAnswer(String question, String questionId, String answer) {
                    // Stores 4 under the QA guide count key on every submit, before the answer is
                    // sent.
                    PreferenceCache.getInstance().put("sp_key_4_guide_chat_qa_num_config",4);
                    chatBasePresenter.mImMessagePresenter.sendQaAnswer(question, answer, questionId);
                    PrivityQaTracker.INSTANCE.trackAnswerProClick();
                }

                @Override
                public void onChangeQuestion(String question) {
                    // Requests a replacement question with an empty first argument and the
                    // IM_EXCHANGE source type, passing along the current question.
                    chatBasePresenter.mImMessagePresenter.requestQaQuestion("", QAQuestionSourceType.IM_EXCHANGE.getType(), question);
                }
            });
            Activity activity = ActivityTracker.INSTANCE.getTopActivity();
            // If the top activity is not a ChatActivity, the new dialog is cached but not shown.
            // The next call then finds it not visible and rebuilds it.
            if (activity instanceof ChatActivity) {
                chatViewVariableConfig.qaDialogFragment.show(((ChatActivity) activity).getSupportFragmentManager(), ChatQAContentDialog.class.getSimpleName());
            }
        } else {
            chatViewVariableConfig.qaDialogFragment.updateQuestion(questionResponse);
        }
    }

    /**
     * Re-syncs the menu's blacklist flag when the screen comes back, since the blacklist state may
     * have changed while it was away.
     */
    public void onResume(){
        if (chatViewVariableConfig.profileMoreDialog != null) {
            chatViewVariableConfig.profileMoreDialog.setBlacklisted(1 == chatBusinessVariableConfig.isMyBlackUser);
        }
    }

    /**
     * Uses dismissAllowingStateLoss because finishing can happen after the activity state has been
     * saved. The isAdded check skips a dialog that was never attached.
     */
    public void onFinish(){
        if (chatViewVariableConfig.qaDialogFragment != null && chatViewVariableConfig.qaDialogFragment.isAdded()) {
            chatViewVariableConfig.qaDialogFragment.dismissAllowingStateLoss();
        }
    }

    /**
     * Tears down every cached dialog. Lifecycle observers are removed before dismissing, valentine
     * fragments are dismissed only if visible, and every field is nulled so that a later show call
     * builds a new dialog.
     */
    public void chatDestroyAction(ChatActivity activity) {
        if (chatViewVariableConfig.createCallDialog != null) {
            activity.getLifecycle().removeObserver(chatViewVariableConfig.createCallDialog);
            chatViewVariableConfig.createCallDialog.dismiss();
            chatViewVariableConfig.createCallDialog = null;
        }

        if (chatViewVariableConfig.valentineDialog != null){
            if (chatViewVariableConfig.valentineDialog.isVisible()){
                chatViewVariableConfig.valentineDialog.dismiss();
            }
            chatViewVariableConfig.valentineDialog = null;
        }

        if (chatViewVariableConfig.valentineCpDialog != null){
            if (chatViewVariableConfig.valentineCpDialog.isVisible()){
                chatViewVariableConfig.valentineCpDialog.dismiss();
            }
            chatViewVariableConfig.valentineCpDialog = null;
        }

        if (chatViewVariableConfig.profileMoreDialog != null) {
            activity.getLifecycle().removeObserver(chatViewVariableConfig.profileMoreDialog);
            chatViewVariableConfig.profileMoreDialog.dismiss();
            chatViewVariableConfig.profileMoreDialog = null;
        }
        // The blacklist confirmation was registered as an observer when it was built, so it is
        // unregistered here before it is dismissed.
        if (chatViewVariableConfig.mBlackDialog != null){
            activity.getLifecycle().removeObserver(chatViewVariableConfig.mBlackDialog);
            chatViewVariableConfig.mBlackDialog.dismiss();
            chatViewVariableConfig.mBlackDialog = null;
        }
        if (chatViewVariableConfig.profileMoreDialog != null){
            chatViewVariableConfig.profileMoreDialog.setBlacklisted(false);
        }
    }
}
