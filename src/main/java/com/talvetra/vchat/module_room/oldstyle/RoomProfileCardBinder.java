/*
 * Drives the buttons on a room member's profile card, which is a list item held in an
 * OtherProfileViewHolder. Each bindX method decides one button's visibility from the compact,
 * manager and mic-enabled flags, the per-call showHideView and mic-connected arguments, and global
 * room state. When it shows the button, it stores a tag (the list position or the profile bean)
 * and attaches one of the shared click listeners. Those listeners read the tag back and act in one
 * of three ways: a callback to the adapter's click listener with an action code, an EventBus
 * event, or a mic request through a lazily created MicOperateRepository. hideUnusedButtons reads
 * the resulting visibilities, so it must run after the bind calls for a card.
 */
package com.talvetra.vchat.module_room.oldstyle;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.talvetra.vchat.bb.common.base.net.ResponseCallback;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.dialog.CommonConfirmDialog;
import com.talvetra.vchat.bb.common.entity.OtherUserProfileBean;
import com.talvetra.vchat.app.common.event.SessionEvent;
import com.talvetra.vchat.bb.common.service.GotoHelperService;
import com.talvetra.vchat.bb.common.service.ServiceManager;
import com.talvetra.vchat.chat.common.util.InviteRelationHelper;
import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.framework.ui.dialog.HAlertDialog;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.talvetra.vchat.module_room.R;
import com.talvetra.vchat.module_room.eventcenter.event.RoomIdEvent;
import com.talvetra.vchat.module_room.eventcenter.event.RoomStateChangedEvent;
import com.talvetra.vchat.module_room.eventcenter.event.StringPairEvent;
import com.talvetra.vchat.module_room.eventcenter.event.UserStatusEvent;
import com.talvetra.vchat.module_room.moudle.MicOperateRepository;
import com.talvetra.vchat.module_room.vip.kick.VipKickGuard;
import com.talvetra.vchat.module_room_template_base.api.response.MicBannedResponse;
import com.talvetra.vchat.module_room_template_base.api.response.MicOperateResponse;
import com.talvetra.vchat.roomlink.room.RoomMemberManager;
import com.talvetra.vchat.roomlink.room.RoomStateManager;
import com.talvetra.vchat.satistics.log.PersonalCardLogger;
import com.talvetra.vchat.satistics.log.ProfileLog2;
import com.talvetra.vchat.satistics.log.RoomLog2;
import com.talvetra.vchat.util.DoubleClickInterceptor;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.meldatra.login.api.AccountHelper;

/**
 * Holds no per-card state. Every card shares the same listener instances, and each click
 * identifies its card only through the tag that the bind method placed on the clicked view.
 */
public class RoomProfileCardBinder {
    /**
     * Every method first passes its arguments to Robust's PatchProxy with this field. If the
     * returned result reports isSupported, the call was handled there and the method body is
     * skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private FragmentActivity activity;
    /**
     * Set from outside after construction. Every action button except the chat and profile buttons
     * stays hidden while this is false.
     */
    private boolean managerMode;
    /**
     * Checked only by bindCloseButton. It is one of the conditions for showing the seat-ban
     * button.
     */
    private boolean micEnabled;
    /**
     * Receives the position-based actions: code 8 from the seat button, 6 from the welcome button,
     * 2 from the profile button and 1 from the relation row. When it is null, those clicks do
     * nothing.
     */
    private OtherProfileCardAdapter.OnCardClickListener actionListener;
    /**
     * Fixed at construction. In compact mode most bind methods hide their button, and most
     * listeners return at once, so a view that is already bound also stops acting. The chat button
     * instead becomes a go-to-room button.
     */
    private boolean compactMode;

    public RoomProfileCardBinder(FragmentActivity activity, boolean compactMode) {
        this.activity = activity;
        this.compactMode = compactMode;
    }

    public void setManagerMode(boolean managerMode) {
        this.managerMode = managerMode;
    }

    public void setMicEnabled(boolean micEnabled) {
        this.micEnabled = micEnabled;
    }

    public void setActionListener(OtherProfileCardAdapter.OnCardClickListener actionListener) {
        this.actionListener = actionListener;
    }

    private final View.OnClickListener kickListener = view -> {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 52281, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }

        if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
            return;
        }
        // The compact check comes after the double-click filter, so a compact-mode click still
        // counts toward the double-click window.
        if (compactMode) return;
        // The tag is the profile bean that bindCloseButton set. It has to be a bean, because a
        // position tag here would fail the cast.
        OtherUserProfileBean bean = (OtherUserProfileBean) view.getTag();
        if (bean == null) return;

        // If the room has no seat-ban feature, the listener shows a toast and posts
        // RoomStateChangedEvent instead of opening the dialog. The permission check below follows
        // the same pattern.
        if (!RoomStateManager.getInstance().isMicBannedEnabled()) {
            ToastUtil.show("没有开通此功能");
            EventBusUtil.postEvent(new RoomStateChangedEvent());
            return;
        }

        // Only the host, the room owner or a manager may continue. Unlike the mic-kick listener,
        // this one accepts no VIP right.
        if (!RoomMemberManager.getInstance().isSelfHostOrRoomOwner() && !RoomMemberManager.getInstance().isSelfManager()) {
            ToastUtil.show("没有权限");
            EventBusUtil.postEvent(new RoomStateChangedEvent());
            return;
        }

        // The seat is banned only after the user confirms the dialog. Cancelling, or dismissing
        // the dialog, sends no request.
        HAlertDialog.createWithMessage(view.getContext(), "此麦上有小伙伴，封麦会把对方抱下麦，是否要封麦", null, view1 -> confirmKick(bean, view1)).show();
    };

    private void confirmKick(OtherUserProfileBean bean, View view) {
        if (PatchProxy.proxy(new Object[]{bean, view}, this, changeQuickRedirect, false, 52282, new Class[]{OtherUserProfileBean.class, View.class}, Void.TYPE).isSupported) {
            return;
        }
        // This only forwards the click to banMic, which sends the seat-ban request for the bean's
        // micIndex.
        banMic(bean);
    }

    /**
     * Bound to the mic-mute button. After the same compact, tag and permission checks as the ban
     * listener, it sends the request in closeMic directly, with no confirmation dialog.
     */
    private final View.OnClickListener moveListener = view -> {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 52280, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }

        if (compactMode) return;
        OtherUserProfileBean bean = (OtherUserProfileBean) view.getTag();
        if (bean == null) return;
        if (!RoomMemberManager.getInstance().isSelfHostOrRoomOwner() && !RoomMemberManager.getInstance().isSelfManager()) {
            ToastUtil.show("没有权限");
            EventBusUtil.postEvent(new RoomStateChangedEvent());
            return;
        }
        closeMic(bean);
    };

    /**
     * Bound to the mic-kick button. If the user is host, owner or manager, or VipKickGuard grants
     * a kick-mic right to the user's own member record, it posts RoomIdEvent with the target's
     * user id.
     */
    private final View.OnClickListener inviteToMicListener = view -> {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 52279, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }

        if (compactMode) return;
        OtherUserProfileBean bean = (OtherUserProfileBean) view.getTag();
        if (bean == null) return;
        if (!RoomMemberManager.getInstance().isSelfHostOrRoomOwner() && !RoomMemberManager.getInstance().isSelfManager() &&
                !VipKickGuard.INSTANCE.hasKickMicRight(RoomMemberManager.getInstance().getMember(AccountHelper.getSelfUserId()))
        ) {
            ToastUtil.show("没有权限");
            EventBusUtil.postEvent(new RoomStateChangedEvent());
            return;
        }
        // The event carries only the target's user id. Whoever handles RoomIdEvent does the actual
        // mic removal.
        EventBusUtil.postEvent(new RoomIdEvent(bean.userid));
        EventBusUtil.postEvent(new RoomStateChangedEvent());
    };

    /**
     * Bound to the kick button. The decision is handed to VipKickGuard.checkKick, whose callback
     * receives needConfirm and then posts the UserStatusEvent that carries out the kick.
     */
    private final View.OnClickListener closeMicListener = view -> {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 52276, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        if (compactMode) return;
        OtherUserProfileBean bean = (OtherUserProfileBean) view.getTag();
        if (bean == null) return;
        VipKickGuard.INSTANCE.checkKick(activity, bean.userid, (needConfirm) -> {
            // A special case applies when the room runs the movie function and either the user is
            // singing or the target owns the current song. In that case the user must confirm in a
            // dialog warning that the target's requested video is removed when they leave.
            if (RoomStateManager.getInstance().isMovieFunction() && (RoomMemberManager.getInstance().isSelfSinging() || RoomStateManager.getInstance().isSongOwner(bean.userid))) {
                // needConfirm chooses between the dialog and an immediate kick. After the dialog
                // the event carries true; without it the event carries false.
                if (needConfirm) {
                    HAlertDialog.createWithTwoTexts(view.getContext(), "确定踢出房间吗", "对方离开房间后，点播的视频将会删除", null, view1 -> {
                        EventBusUtil.postEvent(new UserStatusEvent(bean.userid, true));
                        RoomLog2.instance.logKickOut(RoomStateManager.getInstance().tagId);
                    }).show();
                } else {
                    // Here needConfirm is false, so the kick is posted immediately with false and
                    // no dialog is shown.
                    EventBusUtil.postEvent(new UserStatusEvent(bean.userid, false));
                    RoomLog2.instance.logKickOut(RoomStateManager.getInstance().tagId);
                }
            } else {
                // Outside the movie case, needConfirm is passed straight into the event. For
                // example, a checkKick callback with true posts UserStatusEvent(userid, true)
                // without showing a dialog here.
                EventBusUtil.postEvent(new UserStatusEvent(bean.userid, needConfirm));
                RoomLog2.instance.logKickOut(RoomStateManager.getInstance().tagId);
            }
            // The callback must return a value to satisfy its return type, and its result is not
            // used.
            return null;
        });
    };

    /**
     * Bound to the mic-state text that bindKickButton shows. It posts the target's user id
     * together with its current onMicState string, so the event handler can tell which of the two
     * actions the label offered.
     */
    private final View.OnClickListener micStateListener = view -> {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 52275, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }

        if (compactMode) return;
        // There is no null check here. This relies on bindKickButton always tagging the view with
        // a non-null bean before it attaches this listener.
        OtherUserProfileBean bean = (OtherUserProfileBean) view.getTag();
        EventBusUtil.postEvent(new StringPairEvent(bean.userid, bean.onMicState));
        EventBusUtil.postEvent(new RoomStateChangedEvent());
    };
    /**
     * Bound to the seat-invite button. It reports action 8 for the card's position to the adapter
     * listener.
     */
    private final View.OnClickListener seatClickListener = view -> {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 52274, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }

        if (compactMode) return;
        if (actionListener != null) {
            // The unboxing cast needs an Integer tag. bindMoveButton sets the position as the tag
            // on this view before it attaches the listener.
            int position = (int) view.getTag();
            actionListener.onClick(view, 8, position);
        }
    };
    /**
     * Bound to the apprenticeship button. It reports action 6 for the card's position.
     */
    private final View.OnClickListener welcomeListener = view -> {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 52273, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }

        if (compactMode) return;
        if (actionListener != null) {
            int position = (int) view.getTag();
            actionListener.onClick(view, 6, position);
        }
    };
    /**
     * Bound to the profile/message text. There is no compact-mode check, so it still works in
     * compact mode. It reports action 2 and logs a personal-card click.
     */
    private final View.OnClickListener profileClickListener = view -> {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 52272, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }

        if (actionListener != null) {
            int position = (int) view.getTag();
            actionListener.onClick(view, 2, position);
            // The log call happens inside the null check, so it is skipped when no action listener
            // is set.
            PersonalCardLogger.INSTANCE.logPersonalCardClick("7");
        }
    };
    /**
     * Bound to the relation text by bindRelation. It reports action 1 and logs a personal-card
     * click; like the profile listener, it still works in compact mode.
     */
    private final View.OnClickListener relationClickListener = view -> {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 52271, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }

        if (actionListener != null) {
            int position = (int) view.getTag();
            actionListener.onClick(view, 1, position);
            PersonalCardLogger.INSTANCE.logPersonalCardClick("5");
        }
    };
    /**
     * This is attached only in compact mode, so it has no compact check. It refuses while the user
     * is the host, then asks whether to leave the current room.
     */
    private final View.OnClickListener gotoRoomListener = view -> {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 52269, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }

        if (RoomMemberManager.getInstance().isSelfHost()) {
            ToastUtil.show("主持期间不能离开");
            return;
        }
        CommonConfirmDialog.showAndGetTag(activity.getSupportFragmentManager(),
                "GotoOtherRoomTipsDialogTag",
                "去Ta聊天室",
                "是否离开当前房间",
                null,
                view1 -> {
                    // The bean is read from the tag only after the user confirms, so it reflects
                    // whatever tag the view carries at that moment.
                    OtherUserProfileBean bean = (OtherUserProfileBean) view.getTag();
                    GotoHelperService gotoHelperService = ServiceManager.gotoHelperService;
                    // If no goto helper is registered, the navigation is skipped silently, but
                    // RoomStateChangedEvent is still posted.
                    if (gotoHelperService != null) {
                        String gotoTarget = bean.micpkRoomGoto;
                        gotoHelperService.gotoPage(view.getContext(), gotoTarget);
                    }
                    EventBusUtil.postEvent(new RoomStateChangedEvent());
                }
        );
    };
    /**
     * Bound to the @-mention button outside compact mode. It posts a SessionEvent that names the
     * target, then logs the mention.
     */
    private final View.OnClickListener chatClickListener = view -> {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 52268, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }

        if (compactMode) return;
        OtherUserProfileBean bean = (OtherUserProfileBean) view.getTag();
        String roomId = RoomStateManager.getInstance().roomId;
        // A mystery user's display nickname is used only when the user is flagged with
        // isMysteryMen 1 and both mysteryMen and its nickName are non-null. For example, with
        // isMysteryMen 1 and a null mysteryMen, the real name is used instead.
        String name = bean.isMysteryMen == 1 && bean.mysteryMen != null && bean.mysteryMen.nickName != null ? bean.mysteryMen.nickName : bean.name;
        // A null room id is replaced by an empty string before the event is built.
        EventBusUtil.postEvent(new SessionEvent(roomId == null ? "" : roomId, name, bean.userid, false));
        ProfileLog2.instance.logRoomAt(RoomStateManager.getInstance().tagId, "half_profile");
        EventBusUtil.postEvent(new RoomStateChangedEvent());
        PersonalCardLogger.INSTANCE.logPersonalCardClick("6");
    };

    /**
     * Controls the profile/message text. A mystery user who is not the current user always hides
     * it. showHideView also hides it. Otherwise it is shown and tied to the profile listener by
     * position.
     */
    public void bindRecommendButton(OtherUserProfileBean profileBean, OtherProfileViewHolder viewHolder, boolean showHideView, int position) {
        if (PatchProxy.proxy(new Object[]{profileBean, viewHolder, Byte.valueOf(showHideView ? (byte) 1 : (byte) 0), new Integer(position)}, this,
                changeQuickRedirect, false, 52251, new Class[]{OtherUserProfileBean.class, OtherProfileViewHolder.class, Boolean.TYPE, Integer.TYPE},
                Void.TYPE).isSupported) {
            return;
        }

        // With a null profileBean this check is skipped, and the result depends on showHideView
        // alone.
        if (profileBean != null && profileBean.isMysteryMen == 1 && profileBean.mysteryMen != null && !profileBean.userid.equals(AccountHelper.getSelfUserId()))
            viewHolder.messageStatusText.setVisibility(View.GONE);
        else if (showHideView) {
            viewHolder.messageStatusText.setVisibility(View.GONE);
        } else {
            viewHolder.messageStatusText.setVisibility(View.VISIBLE);
            viewHolder.messageStatusText.setTag(position);
            viewHolder.messageStatusText.setOnClickListener(profileClickListener);
            // In compact mode the text gets weight 1 so that it shares the row. The weight is set
            // only when the parent uses LinearLayout params.
            if (compactMode && viewHolder.messageStatusText.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.messageStatusText.getLayoutParams();
                layoutParams.weight = 1.0f;
                viewHolder.messageStatusText.setLayoutParams(layoutParams);
            }
        }
    }


    /**
     * Shows the apprenticeship button only when all of these hold: the card is not the hidden-view
     * variant, the user is mic-connected, manager mode is on, the target has a non-zero welcome
     * status, has no existing welcome relation, and is not a mystery user.
     */
    public void bindWelcomeButton(OtherProfileViewHolder viewHolder, OtherUserProfileBean profileBean, boolean showHideView,
                                  boolean isCurrentUserMicConnected,
                                  int position) {
        if (PatchProxy.proxy(new Object[]{viewHolder, profileBean, Byte.valueOf(showHideView ? (byte) 1 : (byte) 0),
                Byte.valueOf(isCurrentUserMicConnected ? (byte) 1 : (byte) 0), new Integer(position)}, this, changeQuickRedirect, false, 52252,
                new Class[]{OtherProfileViewHolder.class, OtherUserProfileBean.class, Boolean.TYPE, Boolean.TYPE, Integer.TYPE},
                Void.TYPE).isSupported) {
            return;
        }

        if (compactMode) {
            viewHolder.apprenticeshipButton.setVisibility(View.GONE);
            return;
        }
        if (!showHideView && isCurrentUserMicConnected && managerMode && profileBean != null && profileBean.welcomeStatus != 0 && profileBean.welcomeRelation == 0 && profileBean.isMysteryMen != 1) {
            // The label depends on the pair of statuses, and the invite cooldown between the two
            // users must have expired. Target status 1 with own status 2 gives the first label.
            // Target status 2 with own status 1 gives the second. Any other pair hides the button.
            if ((profileBean.welcomeStatus == 1 && AccountHelper.getWelcomeStatus() == 2 && InviteRelationHelper.isInviteCooldownExpired(AccountHelper.getSelfUserId(), profileBean.userid))) {
                viewHolder.apprenticeshipButton.setText("收徒");
                viewHolder.apprenticeshipButton.setVisibility(View.VISIBLE);
            } else if (profileBean.welcomeStatus == 2 && AccountHelper.getWelcomeStatus() == 1 && InviteRelationHelper.isInviteCooldownExpired(AccountHelper.getSelfUserId(), profileBean.userid)) {
                viewHolder.apprenticeshipButton.setText("拜师");
                viewHolder.apprenticeshipButton.setVisibility(View.VISIBLE);
            } else
                viewHolder.apprenticeshipButton.setVisibility(View.GONE);
            // The tag and listener are set even when the inner checks hide the button, so a later
            // bind that shows it needs only a visibility change.
            viewHolder.apprenticeshipButton.setTag(position);
            viewHolder.apprenticeshipButton.setOnClickListener(welcomeListener);
        } else {
            viewHolder.apprenticeshipButton.setVisibility(View.GONE);
        }
    }

    /**
     * Picks one of three states for the chat/@ button. The hidden-view variant hides it. Compact
     * mode turns it into a go-to-room button. Otherwise it is the mention button.
     */
    public void bindChatButton(OtherProfileViewHolder viewHolder, OtherUserProfileBean profileBean, boolean showHideView) {
        if (PatchProxy.proxy(new Object[]{viewHolder, profileBean, Byte.valueOf(showHideView ? (byte) 1 : (byte) 0)}, this,
                changeQuickRedirect, false, 52253, new Class[]{OtherProfileViewHolder.class, OtherUserProfileBean.class, Boolean.TYPE},
                Void.TYPE).isSupported) {
            return;
        }

        if (showHideView) {
            viewHolder.atOtherButton.setVisibility(View.GONE);
        } else if (compactMode) {
            // In compact mode the button appears only when the bean has a non-empty micpkRoomGoto
            // target, which is the value gotoRoomListener navigates to.
            if (TextUtils.isEmpty(profileBean.micpkRoomGoto)) {
                viewHolder.atOtherButton.setVisibility(View.GONE);
            } else {
                viewHolder.atOtherButton.setVisibility(View.VISIBLE);
                viewHolder.atOtherButton.setText("去Ta聊天室");
                viewHolder.atOtherButton.setTag(profileBean);
                viewHolder.atOtherButton.setOnClickListener(gotoRoomListener);
            }
        } else {
            // This path is not null-checked, so profileBean must be non-null here. Both non-hidden
            // paths tag the button with the bean, which is what their listeners cast the tag to.
            viewHolder.atOtherButton.setVisibility(View.VISIBLE);
            viewHolder.atOtherButton.setTag(profileBean);
            viewHolder.atOtherButton.setText(R.string.bbc_at_other);
            viewHolder.atOtherButton.setOnClickListener(chatClickListener);
        }
    }

    /**
     * Shows the seat-invite button to a mic-connected manager, but only while the target is not on
     * a mic, for a full card outside compact mode.
     */
    public void bindMoveButton(OtherProfileViewHolder viewHolder, OtherUserProfileBean profileBean,
                               boolean showHideView, boolean isCurrentUserMicConnected, int position) {
        if (PatchProxy.proxy(new Object[]{viewHolder, profileBean, Byte.valueOf(showHideView ? (byte) 1 : (byte) 0),
                Byte.valueOf(isCurrentUserMicConnected ? (byte) 1 : (byte) 0), new Integer(position)}, this, changeQuickRedirect, false, 52254,
                new Class[]{OtherProfileViewHolder.class, OtherUserProfileBean.class, Boolean.TYPE, Boolean.TYPE, Integer.TYPE},
                Void.TYPE).isSupported) {
            return;
        }
        // The && chain stops at the first false check, so profileBean.userid is read only after
        // the mode and flag checks pass.
        if (!compactMode && !showHideView && managerMode && isCurrentUserMicConnected && !RoomMemberManager.getInstance().isOnMic(profileBean.userid)) {
            viewHolder.inviteMicButton.setVisibility(View.VISIBLE);
            viewHolder.inviteMicButton.setTag(position);
            viewHolder.inviteMicButton.setOnClickListener(seatClickListener);
        } else {
            viewHolder.inviteMicButton.setVisibility(View.GONE);
        }
    }


    /**
     * Unlike the other action buttons, this one needs showHideView to be true, and the target must
     * be speaking on the host mic. The current user must be a manager who is not an owner
     * according to isSelfOwnerNotRoom.
     */
    public void bindKickButton(OtherProfileViewHolder viewHolder, OtherUserProfileBean profileBean, boolean showHideView) {
        if (PatchProxy.proxy(new Object[]{viewHolder, profileBean, Byte.valueOf(showHideView ? (byte) 1 : (byte) 0)}, this,
                changeQuickRedirect, false, 52255, new Class[]{OtherProfileViewHolder.class, OtherUserProfileBean.class, Boolean.TYPE},
                Void.TYPE).isSupported) {
            return;
        }

        if (!compactMode && isSpeakingOnMic(profileBean, showHideView) && showHideView && managerMode && !RoomMemberManager.getInstance().isSelfOwnerNotRoom()) {
            // This is the only place in this binder that makes the row container visible.
            // hideUnusedButtons is the only method here that hides it again.
            viewHolder.relationMsgLayout.setVisibility(View.VISIBLE);
            viewHolder.micStateText.setVisibility(View.VISIBLE);
            // A "1" state shows the leave-mic label, and any other value shows the apply-for-mic
            // label. Both labels use the same bold white style and background.
            if ("1".equals(profileBean.onMicState)) {
                viewHolder.micStateText.getPaint().setFakeBoldText(true);
                viewHolder.micStateText.setTextColor(Color.WHITE);
                viewHolder.micStateText.setBackgroundResource(R.drawable.profile_card_mic_btn_bg);
                viewHolder.micStateText.setText("下麦");
            } else {
                viewHolder.micStateText.getPaint().setFakeBoldText(true);
                viewHolder.micStateText.setTextColor(Color.WHITE);
                viewHolder.micStateText.setBackgroundResource(R.drawable.profile_card_mic_btn_bg);
                viewHolder.micStateText.setText("申请上麦");
            }
            // The tag must be the bean, because micStateListener reads userid and onMicState from
            // it.
            viewHolder.micStateText.setTag(profileBean);
            viewHolder.micStateText.setOnClickListener(micStateListener);
        } else {
            viewHolder.micStateText.setVisibility(View.GONE);
        }
    }

    /**
     * Sizes the mic-kick button from its label, then shows it only for a mic-connected manager
     * viewing a target who is currently on a mic.
     */
    public void bindMicKickButton(OtherProfileViewHolder viewHolder, OtherUserProfileBean profileBean, boolean showHideView,
                                  boolean isCurrentUserMicConnected,
                                  String kick) {
        if (PatchProxy.proxy(new Object[]{viewHolder, profileBean, Byte.valueOf(showHideView ? (byte) 1 : (byte) 0),
                Byte.valueOf(isCurrentUserMicConnected ? (byte) 1 : (byte) 0), kick}, this, changeQuickRedirect, false, 52256,
                new Class[]{OtherProfileViewHolder.class, OtherUserProfileBean.class, Boolean.TYPE, Boolean.TYPE, String.class},
                Void.TYPE).isSupported) {
            return;
        }

        // If the button's params are not LinearLayout params, the size change is skipped and only
        // the text and visibility are updated.
        LinearLayout.LayoutParams layoutParams = null;
        if (viewHolder.micKickButton.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            layoutParams = (LinearLayout.LayoutParams) viewHolder.micKickButton.getLayoutParams();
        }
        // A label longer than 3 characters wraps its content and takes no weight. A shorter or
        // empty label shares the row with weight 1 and width 0. For example, a 2-character label
        // gets weight 1, while a 4-character one gets WRAP_CONTENT.
        if (!TextUtils.isEmpty(kick) && kick.length() > 3) {
            if (layoutParams != null) {
                layoutParams.weight = 0;
                layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            }
        } else {
            if (layoutParams != null) {
                layoutParams.weight = 1.0f;
                layoutParams.width = 0;
            }
        }
        if (layoutParams != null) {
            viewHolder.micKickButton.setLayoutParams(layoutParams);
        }
        // The text is set before the visibility check, so a hidden button still carries the latest
        // label.
        viewHolder.micKickButton.setText(kick);

        if (!compactMode && !showHideView && managerMode && isCurrentUserMicConnected && RoomMemberManager.getInstance().isOnMic(profileBean.userid)) {
            viewHolder.micKickButton.setVisibility(View.VISIBLE);
            viewHolder.micKickButton.setTag(profileBean);
            viewHolder.micKickButton.setOnClickListener(inviteToMicListener);
        } else {
            viewHolder.micKickButton.setVisibility(View.GONE);
        }
    }


    /**
     * Shows the kick button to a mic-connected manager viewing a full card outside compact mode.
     * It does not check whether the target is on a mic.
     */
    public void bindSeatButton(OtherProfileViewHolder viewHolder, OtherUserProfileBean profileBean,
                               boolean showHideView, boolean isCurrentUserMicConnected) {
        if (PatchProxy.proxy(new Object[]{viewHolder, profileBean, Byte.valueOf(showHideView ? (byte) 1 : (byte) 0),
                Byte.valueOf(isCurrentUserMicConnected ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 52257,
                new Class[]{OtherProfileViewHolder.class, OtherUserProfileBean.class, Boolean.TYPE, Boolean.TYPE},
                Void.TYPE).isSupported) {
            return;
        }
        if (!compactMode && !showHideView && managerMode && isCurrentUserMicConnected) {
            viewHolder.kickButton.setVisibility(View.VISIBLE);
            viewHolder.kickButton.setTag(profileBean);
            viewHolder.kickButton.setOnClickListener(closeMicListener);
        } else {
            viewHolder.kickButton.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the seat-ban button only when every listed condition allows it. That includes the room
     * feature flag and a positive micIndex, which is the seat number kickListener later sends.
     */
    public void bindCloseButton(OtherProfileViewHolder viewHolder, OtherUserProfileBean profileBean, boolean showHideView, boolean isCurrentUserMicConnected) {
        if (PatchProxy.proxy(new Object[]{viewHolder, profileBean, Byte.valueOf(showHideView ? (byte) 1 : (byte) 0),
                Byte.valueOf(isCurrentUserMicConnected ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 52258,
                new Class[]{OtherProfileViewHolder.class, OtherUserProfileBean.class, Boolean.TYPE, Boolean.TYPE},
                Void.TYPE).isSupported) {
            return;
        }
        // A single false flag, or a micIndex of 0 or below, hides the button. For example, a
        // target with micIndex 0 never shows it, even for a manager.
        if (compactMode || showHideView || !managerMode || !isCurrentUserMicConnected || !micEnabled || !RoomStateManager.getInstance().isMicBannedEnabled() || profileBean.micIndex <= 0) {
            viewHolder.micBannedButton.setVisibility(View.GONE);
        } else {
            viewHolder.micBannedButton.setVisibility(View.VISIBLE);
            viewHolder.micBannedButton.setTag(profileBean);
            viewHolder.micBannedButton.setOnClickListener(kickListener);
        }
    }


    /**
     * Shows the mic-mute button under the same checks as the mic-kick button: the target must be
     * on a mic.
     */
    public void bindMicMuteButton(OtherProfileViewHolder viewHolder, OtherUserProfileBean profileBean, boolean showHideView, boolean isCurrentUserMicConnected) {
        if (PatchProxy.proxy(new Object[]{viewHolder, profileBean, Byte.valueOf(showHideView ? (byte) 1 : (byte) 0),
                Byte.valueOf(isCurrentUserMicConnected ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 52259,
                new Class[]{OtherProfileViewHolder.class, OtherUserProfileBean.class, Boolean.TYPE, Boolean.TYPE},
                Void.TYPE).isSupported) {
            return;
        }

        if (!compactMode && !showHideView && managerMode && isCurrentUserMicConnected && RoomMemberManager.getInstance().isOnMic(profileBean.userid)) {
            viewHolder.micMuteButton.setVisibility(View.VISIBLE);
            viewHolder.micMuteButton.setTag(profileBean);
            viewHolder.micMuteButton.setOnClickListener(moveListener);
        } else {
            viewHolder.micMuteButton.setVisibility(View.GONE);
        }
    }


    /**
     * Shows the relation text unless the target is a mystery user other than the current user, or
     * the card is the hidden-view variant.
     */
    public void bindRelationRow(OtherProfileViewHolder viewHolder,
                                OtherUserProfileBean profileBean,
                                boolean showHideView, int position) {
        if (PatchProxy.proxy(new Object[]{viewHolder, profileBean, Byte.valueOf(showHideView ? (byte) 1 : (byte) 0), new Integer(position)}, this, changeQuickRedirect, false, 52260,
                new Class[]{OtherProfileViewHolder.class, OtherUserProfileBean.class, Boolean.TYPE, Integer.TYPE},
                Void.TYPE).isSupported) {
            return;
        }

        if (profileBean != null && profileBean.isMysteryMen == 1 && profileBean.mysteryMen != null && !profileBean.userid.equals(AccountHelper.getSelfUserId())) {
            viewHolder.relationStatusText.setVisibility(View.GONE);
        } else {
            // When profileBean is null, the relation text is left in whatever visibility state it
            // already had.
            if (profileBean != null) {
                if (showHideView) {
                    viewHolder.relationStatusText.setVisibility(View.GONE);
                } else {
                    viewHolder.relationStatusText.setVisibility(View.VISIBLE);
                    bindRelation(position, profileBean, viewHolder.relationStatusText);
                }
            }
        }
    }

    /**
     * Sets the relation label from profileBean.relation, then tags the view with the card position
     * for relationClickListener.
     */
    public void bindRelation(int position, OtherUserProfileBean profileBean, TextView relation) {
        if (PatchProxy.proxy(new Object[]{new Integer(position), profileBean, relation}, this, changeQuickRedirect, false, 52261,
                new Class[]{Integer.TYPE, OtherUserProfileBean.class, TextView.class}, Void.TYPE).isSupported) {
            return;
        }

        bindRelationText(profileBean.relation, relation);
        relation.setTag(position);
        relation.setOnClickListener(relationClickListener);
    }

    /**
     * Styles and sizes the relation text for four known states. Any other value leaves the view
     * unchanged. A null relationStatus throws NullPointerException, because a switch on a String
     * dereferences it.
     */
    public void bindRelationText(String relationStatus, TextView relation) {
        if (PatchProxy.proxy(new Object[]{relationStatus, relation}, this, changeQuickRedirect, false, 52262, new Class[]{String.class, TextView.class}, Void.TYPE).isSupported) {
            return;
        }

        // For "follow", the weight is 1.5 on a full card and 1 in compact mode. For "friend" it is
        // 2 and 1. "follower" and "none" share the bold black style and always get weight 1.
        switch (relationStatus) {
            case "follow":
                relation.setTextColor(ContextCompat.getColor(activity, R.color.color_40_percent_000000));
                relation.getPaint().setFakeBoldText(false);
                relation.setText(R.string.bbc_other_profile_follow);
                setLayoutWeight(relation, compactMode ? 1 : 1.5f);
                break;
            case "friend":
                relation.setTextColor(ContextCompat.getColor(activity, R.color.color_40_percent_000000));
                relation.getPaint().setFakeBoldText(false);
                relation.setText(R.string.bbc_other_profile_friend);
                setLayoutWeight(relation, compactMode ? 1 : 2);
                break;
            case "follower":
            case "none":
                relation.setTextColor(ContextCompat.getColor(activity, R.color.color_000000));
                relation.getPaint().setFakeBoldText(true);
                relation.setText(R.string.bbc_other_profile_follower);
                setLayoutWeight(relation, 1);
                break;
        }
    }

    /**
     * When the view has no layout params, this creates width 0 and MATCH_PARENT height params.
     * Existing params must be LinearLayout params, or the cast fails.
     */
    private void setLayoutWeight(TextView textView, float weight) {
        if (PatchProxy.proxy(new Object[]{textView, new Float(weight)}, this, changeQuickRedirect, false, 52263,
                new Class[]{TextView.class, Float.TYPE}, Void.TYPE).isSupported) {
            return;
        }

        ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
        LinearLayout.LayoutParams params;
        if (layoutParams == null) {
            params = new LinearLayout.LayoutParams(0, -1);
        } else {
            params = (LinearLayout.LayoutParams) layoutParams;
        }
        // Params are reassigned only when the weight actually changes. This avoids a layout
        // request on every rebind with the same relation state.
        if (params.weight != weight) {
            params.weight = weight;
            textView.setLayoutParams(params);
        }
    }

    /**
     * Created on first use and then shared by closeMic and banMic, so later requests reuse the
     * same repository.
     */
    private MicOperateRepository micModel;

    /**
     * Sends requestMic for the current room with the argument "1" and the target's user id. On
     * success it shows a toast, logs an owner mute and posts RoomStateChangedEvent.
     */
    private void closeMic(OtherUserProfileBean bean) {
        if (PatchProxy.proxy(new Object[]{bean}, this, changeQuickRedirect, false, 52264, new Class[]{OtherUserProfileBean.class}, Void.TYPE).isSupported) {
            return;
        }

        if (micModel == null) {
            micModel = new MicOperateRepository();
        }
        micModel.requestMic(RoomStateManager.getInstance().roomId, "1", bean.userid, new ResponseCallback<MicOperateResponse>() {
            @Override
            public void onSuccess(VchatResponse<MicOperateResponse> objectVchatResponse) {
                if (PatchProxy.proxy(new Object[]{objectVchatResponse}, this, changeQuickRedirect, false, 52283, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
                    return;
                }

                // A response that is not OK shows the server's error message only when that
                // message is non-empty.
                if (objectVchatResponse.isOk()) {
                    ToastUtil.show("闭麦成功");
                    RoomLog2.instance.logOwnerMute(RoomStateManager.getInstance().tagId);
                    EventBusUtil.postEvent(new RoomStateChangedEvent());
                } else {
                    if (!TextUtils.isEmpty(objectVchatResponse.getEm())) {
                        ToastUtil.show(objectVchatResponse.getEm());
                    }
                }
            }

            // The failure, error and loading callbacks do nothing, so a failed request shows no
            // feedback on the card.
            @Override
            public void onFailure(String message) {

            }

            @Override
            public void onError() {

            }

            @Override
            public void showLoading() {

            }

            @Override
            public void dissMissLoading() {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Sends queryMicBanStatus for the current room with the target's seat number as a string. For
     * example, micIndex 3 becomes "3".
     */
    private void banMic(OtherUserProfileBean bean) {
        if (PatchProxy.proxy(new Object[]{bean}, this, changeQuickRedirect, false, 52265, new Class[]{OtherUserProfileBean.class}, Void.TYPE).isSupported) {
            return;
        }

        if (micModel == null) {
            micModel = new MicOperateRepository();
        }
        micModel.queryMicBanStatus(RoomStateManager.getInstance().roomId, String.valueOf(bean.micIndex), new ResponseCallback<MicBannedResponse>() {
            @Override
            public void onSuccess(VchatResponse<MicBannedResponse> objectVchatResponse) {
                if (PatchProxy.proxy(new Object[]{objectVchatResponse}, this, changeQuickRedirect, false, 52284, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
                    return;
                }

                // An OK response is treated as a banned seat. It shows a toast saying that
                // clicking the seat again lifts the ban, and posts RoomStateChangedEvent.
                if (objectVchatResponse.isOk()) {
                    ToastUtil.show("麦位已封禁，没有小伙伴可以上此麦，再次点击麦位可以解开");
                    EventBusUtil.postEvent(new RoomStateChangedEvent());
                } else {
                    if (!TextUtils.isEmpty(objectVchatResponse.getEm())) {
                        ToastUtil.show(objectVchatResponse.getEm());
                    }
                }

            }

            @Override
            public void onFailure(String message) {

            }

            @Override
            public void onError() {

            }

            @Override
            public void showLoading() {

            }

            @Override
            public void dissMissLoading() {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 判断此用户是否处于麦上
     */
    private boolean isSpeakingOnMic(OtherUserProfileBean profileBean, boolean showHideView) {
        // True only for the hidden-view variant whose onMicState is "1" and whose user is on the
        // host mic, according to RoomMemberManager. When the patch call is supported, its boxed
        // result is returned instead.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{profileBean, Byte.valueOf(showHideView ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 52266, new Class[]{OtherUserProfileBean.class, Boolean.TYPE}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        return showHideView && "1".equals(profileBean.onMicState) && RoomMemberManager.getInstance().isOnHostMic(profileBean.userid);
    }

    /**
     * Collapses the whole button row when it is visible and every button in it is GONE. It must
     * run after the bind calls, because it reads the visibility they set.
     */
    public void hideUnusedButtons(OtherProfileViewHolder holder) {
        if (PatchProxy.proxy(new Object[]{holder}, this, changeQuickRedirect, false, 52267, new Class[]{OtherProfileViewHolder.class}, Void.TYPE).isSupported) {
            return;
        }

        if (holder.relationMsgLayout.getVisibility() == View.VISIBLE) {
            boolean isAllHidden = (holder.relationStatusText.getVisibility() == View.GONE)
                    && (holder.relationStatusText.getVisibility() == View.GONE)
                    && (holder.atOtherButton.getVisibility() == View.GONE)
                    && (holder.messageStatusText.getVisibility() == View.GONE)
                    && (holder.inviteMicButton.getVisibility() == View.GONE)
                    && (holder.micMuteButton.getVisibility() == View.GONE)
                    && (holder.micKickButton.getVisibility() == View.GONE)
                    && (holder.micBannedButton.getVisibility() == View.GONE)
                    && (holder.kickButton.getVisibility() == View.GONE)
                    && (holder.micStateText.getVisibility() == View.GONE);
            // If any button is still visible, the row is left as it is. This method never makes
            // the row visible again.
            if (isAllHidden) {
                holder.relationMsgLayout.setVisibility(View.GONE);
            }
        }
    }
}
