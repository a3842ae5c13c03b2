/*
 * Builds and runs the overflow action sheet shown on another user's profile. A caller configures
 * it through the static factories and setters and then shows it; onCreate inflates the layout and
 * picks which rows appear from the stored flags and profile. Each tapped row dismisses the sheet
 * and reports a fixed integer code to one OnMoreActionListener, and the room operation first asks
 * for confirmation in a separate alert. Setters that only store a field work only if called before
 * the first show, while the profile, blacklist, gender, report, guild-report and mentor setters
 * also update views that are already bound. Most methods first pass through PatchProxy and return
 * early when a loaded patch handles the call, and the sheet dismisses itself on lifecycle stop or
 * destroy events.
 */
package com.talvetra.vchat.bb.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.talvetra.vchat.app.common.R;
import com.talvetra.vchat.bb.common.entity.OtherUserProfileBean;
import com.talvetra.vchat.bb.common.service.ServiceManager;
import com.talvetra.vchat.framework.ui.dialog.HAlertDialog;
import com.talvetra.vchat.framework.util.TextFormatUtils;
import com.talvetra.vchat.util.DoubleClickInterceptor;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class OtherProfileMoreDialog extends Dialog implements LifecycleObserver {

    /**
     * PatchProxy checks this static redirect at the start of each proxied method. When a patch
     * covers that method, isSupported comes back true and the original body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private View inviteMasterLine;

    private TextView inviteJoinMasterText;

    /**
     * Defaults to true and is read only in onCreate, so setRemoveFollowVisible must run before the
     * first show to hide the row.
     */
    private boolean showRemoveFollow;

    /**
     * Read only in onCreate's normal branch. When false, it hides the remove-follower row and its
     * divider.
     */
    private boolean showRemoveFollower;

    /**
     * Filled from create's flag, or from createWithOptions' hasTitle argument. Either this or
     * showRoomOperations keeps the removeFollowItemRemove row visible and allows the
     * room-operation row.
     */
    private boolean showFollowActions;

    private OnMoreActionListener listener;

    /**
     * Read only by reportBlacklistStat. A null or empty value means no block or unblock stat is
     * logged.
     */
    private String statId;

    private boolean reportVisible;

    /**
     * Decides the blacklist row's label, the listener code (2 when false, 9 when true) and which
     * stat reportBlacklistStat logs.
     */
    private boolean blacklisted;

    /**
     * When true, refreshUserInfo leaves the title area alone and applySelfVisibility hides the
     * identity and relationship rows. No shown method sets it to true.
     */
    private boolean isSelfProfile;

    private View vipTitleView;

    /**
     * May be set before the views exist, so bindViews applies it once reportGuildItem has been
     * found.
     */
    private boolean reportGuildVisible;

    private TextView reportGuildItem;

    /**
     * Cached so onCreate can reapply the gendered label after the more-info text view has been
     * bound.
     */
    private String gender;

    private TextView getMoreInfoText;

    private View getMoreInfoLine;

    private boolean showMoreInfoSection;

    private boolean showRoomOperations;

    /**
     * Supplies the mystery-user check in onCreate and the VIP name and account used in
     * refreshUserInfo.
     */
    private OtherUserProfileBean profile;

    private TextView inviteJoinGroupText;

    private View inviteJoinGroupLine;

    private TextView titleView;

    private TextView removeFollowItem;

    private View removeFollowerLine;

    private TextView removeFollowerItem;

    private View changeRemarksLine;

    private TextView changeRemarksItem;

    private TextView vipTitleText;

    private TextView blacklistItem;

    private View reportLine;

    private TextView reportItem;

    private TextView goodNumText;

    private ConstraintLayout goodNumLayout;

    private View useridLine;

    private TextView removeFollowItemRemove;

    private View removeFollowItemRemoveLine;

    private TextView roomManagerOperateText;

    private View roomManagerOperateLine;

    private boolean showChangeRemarks;

    /**
     * 0 by default, which hides the mentor row. A positive role shows it when inviteMasterText is
     * non-empty, and roomRoleAction maps role 1 to code 10 and role 2 to code 11.
     */
    private int roomRole;

    /**
     * Plain title shown only when the profile has no vipAccount. A null or empty title hides the
     * whole title area, divider included.
     */
    private String title;

    /**
     * Serves as the room-operation row label, the suffix of the confirmation prompt and the
     * alert's confirm button. A null or empty value hides the row.
     */
    private String operateText;

    private String inviteMasterText;

    /**
     * Receives one integer per action: 0 remove follow, 1 remove follower, 2 block, 9 unblock, 3
     * report, 4 the removeFollowItemRemove row, 5 invite to group, 6 the more-info row, 7
     * confirmed room operation, 8 change remarks, 10 and 11 for room roles 1 and 2, and 12 guild
     * report.
     */
    public interface OnMoreActionListener {

        void onClick(int position);

    }

    /**
     * Sets the per-instance defaults that onCreate reads: both remove rows and report shown, while
     * remarks, the mentor row, blacklisted state, self view and guild report are off.
     */
    public OtherProfileMoreDialog(Context context, int themeResId) {
        super(context, themeResId);
        showRemoveFollow = true;
        showRemoveFollower = true;
        showChangeRemarks = false;
        roomRole = 0;
        reportVisible = true;
        blacklisted = false;
        isSelfProfile = false;
        reportGuildVisible = false;
    }

    /**
     * Short form that passes the flag through as hasTitle, with the normal theme and no more-info
     * or room-operation rows.
     */
    public static OtherProfileMoreDialog create(Context context, boolean showFollowActions) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[] { context, new Byte(showFollowActions ? (byte) 1 : (byte) 0) },
                (Object) null, changeQuickRedirect, true, 16301, new Class[] { Context.class, boolean.class }, OtherProfileMoreDialog.class);
        if (proxy.isSupported) {
            return (OtherProfileMoreDialog) proxy.result;
        }
        return createWithOptions(context, showFollowActions, false, false, false);
    }

    /**
     * fullDialog only chooses the window theme. hasTitle ends up in showFollowActions, and the
     * other two flags are stored for onCreate to read.
     */
    public static OtherProfileMoreDialog createWithOptions(Context context, boolean hasTitle, boolean fullDialog, boolean showMoreInfo,
            boolean showRoomOperations) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[] { context, new Byte(hasTitle ? (byte) 1 : (byte) 0),
                new Byte(fullDialog ? (byte) 1 : (byte) 0), new Byte(showMoreInfo ? (byte) 1 : (byte) 0),
                new Byte(showRoomOperations ? (byte) 1 : (byte) 0) }, (Object) null, changeQuickRedirect, true, 16302,
                new Class[] { Context.class, boolean.class, boolean.class, boolean.class, boolean.class }, OtherProfileMoreDialog.class);
        if (proxy.isSupported) {
            return (OtherProfileMoreDialog) proxy.result;
        }
        OtherProfileMoreDialog dialog = new OtherProfileMoreDialog(context,
                fullDialog ? R.style.bbc_VchatFullDialogTheme : R.style.VchatDialogTheme);
        dialog.showFollowActions = hasTitle;
        dialog.showMoreInfoSection = showMoreInfo;
        dialog.showRoomOperations = showRoomOperations;
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[] { savedInstanceState }, this, changeQuickRedirect, false, 16303, new Class[] { Bundle.class }, Void.TYPE)
                .isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        // Inflated without a parent so bindViews can resolve every row before setContentView
        // attaches the tree. Setters called earlier find null views and only store their values.
        View view = View.inflate(getContext(), R.layout.bbc_other_profile_more_dialog, null);
        bindViews(view);
        // Applied before the branch split, so a hidden remove-follow row also stays hidden in the
        // remarks check further down.
        if (!showRemoveFollow) {
            removeFollowItem.setVisibility(View.GONE);
        }
        // The mystery branch needs a profile flagged isMysteryMen == 1 with mysteryMen data, plus
        // an available account service reporting a different user id. If the account service is
        // null, the normal branch runs.
        OtherUserProfileBean p = profile;
        // A mystery user viewed by someone else: hide everything that reveals or acts on the identity
        if (p != null && p.isMysteryMen == 1 && p.mysteryMen != null && ServiceManager.accountRouterService != null
                && !p.userid.equals(ServiceManager.accountRouterService.getUserId())) {
            titleView.setVisibility(View.GONE);
            vipTitleView.setVisibility(View.GONE);
            useridLine.setVisibility(View.GONE);
            getMoreInfoText.setVisibility(View.GONE);
            getMoreInfoLine.setVisibility(View.GONE);
            roomManagerOperateText.setVisibility(View.GONE);
            roomManagerOperateLine.setVisibility(View.GONE);
            inviteJoinGroupText.setVisibility(View.GONE);
            inviteJoinGroupLine.setVisibility(View.GONE);
            removeFollowItemRemove.setVisibility(View.GONE);
            removeFollowItemRemoveLine.setVisibility(View.GONE);
            changeRemarksItem.setVisibility(View.GONE);
            changeRemarksLine.setVisibility(View.GONE);
            removeFollowItem.setVisibility(View.GONE);
            removeFollowerLine.setVisibility(View.GONE);
            removeFollowerLine.setVisibility(View.GONE);
            removeFollowerItem.setVisibility(View.GONE);
        } else {
            // The remove-follower row has no other visibility logic in the normal branch, so this
            // flag alone decides it.
            if (!showRemoveFollower) {
                removeFollowerLine.setVisibility(View.GONE);
                removeFollowerItem.setVisibility(View.GONE);
            }
            // For example, create(ctx, false) leaves both flags false, so the remove row and the
            // room-operation row are hidden whatever operateText holds.
            if (!showFollowActions && !showRoomOperations) {
                removeFollowItemRemove.setVisibility(View.GONE);
                removeFollowItemRemoveLine.setVisibility(View.GONE);
                roomManagerOperateLine.setVisibility(View.GONE);
                roomManagerOperateText.setVisibility(View.GONE);
            } else {
                removeFollowItemRemove.setVisibility(View.VISIBLE);
                removeFollowItemRemoveLine.setVisibility(View.VISIBLE);
                // Either flag can open this path, but the operation row appears only with a label.
                // The click listener is attached here rather than in bindViews, so a hidden row
                // never gets one.
                if (!TextUtils.isEmpty(operateText)) {
                    roomManagerOperateLine.setVisibility(View.VISIBLE);
                    roomManagerOperateText.setVisibility(View.VISIBLE);
                    roomManagerOperateText.setText(operateText);
                    roomManagerOperateText.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            OtherProfileMoreDialog.this.onOperateClick(v);
                        }

                    });
                } else {
                    roomManagerOperateLine.setVisibility(View.GONE);
                    roomManagerOperateText.setVisibility(View.GONE);
                }
            }
            if (!showChangeRemarks) {
                changeRemarksLine.setVisibility(View.GONE);
                changeRemarksItem.setVisibility(View.GONE);
            } else {
                // Re-shows the remove row's divider next to a visible remove-follow item, even if
                // the previous block hid it.
                if (removeFollowItem.getVisibility() == View.VISIBLE) {
                    removeFollowItemRemoveLine.setVisibility(View.VISIBLE);
                }
                // The remarks divider stays hidden, so the remarks item relies on neighbouring
                // dividers.
                changeRemarksLine.setVisibility(View.GONE);
                changeRemarksItem.setVisibility(View.VISIBLE);
            }
            // The group-invite text is always hidden here and its divider is shown, unless the
            // more-info section hides the divider below.
            inviteJoinGroupLine.setVisibility(View.VISIBLE);
            inviteJoinGroupText.setVisibility(View.GONE);
            if (showMoreInfoSection) {
                getMoreInfoText.setVisibility(View.VISIBLE);
                getMoreInfoLine.setVisibility(View.VISIBLE);
                inviteJoinGroupLine.setVisibility(View.GONE);
                inviteJoinGroupText.setVisibility(View.GONE);
                // Reapplies any gender stored before the views existed, so the label matches. A
                // null gender gets the non-"M" label.
                setGender(gender);
            } else {
                getMoreInfoText.setVisibility(View.GONE);
                getMoreInfoLine.setVisibility(View.GONE);
            }
            // Runs now because setProfile or setTitle calls made before onCreate found no views
            // and only stored values.
            refreshUserInfo();
            // Pushes a blacklisted state stored earlier onto the freshly bound label.
            setBlacklisted(blacklisted);
        }
        // Runs in both branches, so the mentor row follows roomRole even for a mystery user.
        refreshInviteMaster();
        setContentView(view);
        // Runs last so a self view overrides every visibility chosen above.
        applySelfVisibility();
    }

    /**
     * Ignores rapid repeat taps through DoubleClickInterceptor, then asks for confirmation before
     * anything reaches the listener.
     */
    private void onOperateClick(View v) {
        if (PatchProxy.proxy(new Object[] { v }, this, changeQuickRedirect, false, 16340, new Class[] { View.class }, Void.TYPE).isSupported) {
            return;
        }
        if (!DoubleClickInterceptor.isNoDoubleClick(v))
            return;
        // The prompt ends with operateText, the second text is the cancel button and operateText
        // is the confirm label. Only the confirm click has a callback, and it leads to code 7.
        HAlertDialog.createWithThreeTexts(getContext(), "确定将此人" + operateText, "取消", operateText, null, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                OtherProfileMoreDialog.this.onOperateConfirm(v);
            }

        }).show();
        // The sheet closes while the alert stays open. The alert's callback still reaches this
        // instance's listener after dismissal.
        dismiss();
    }

    /**
     * Reached only from the confirmation alert and sends code 7. Nothing happens if no listener is
     * set.
     */
    private void onOperateConfirm(View v) {
        if (PatchProxy.proxy(new Object[] { v }, this, changeQuickRedirect, false, 16341, new Class[] { View.class }, Void.TYPE).isSupported) {
            return;
        }
        if (listener != null) {
            listener.onClick(7);
        }
    }

    /**
     * Chooses between the VIP header and the plain title. It is called from onCreate and again
     * from setProfile whenever the views are bound.
     */
    private void refreshUserInfo() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16304, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // vipTitleView is null until bindViews runs, so a setProfile call before the first show
        // only stores the profile. A self view keeps whatever applySelfVisibility sets.
        if (vipTitleView == null || isSelfProfile)
            return;

        //vip title
        if (profile != null && !TextFormatUtils.isNullOrEmpty(profile.vipAccount)) {
            // A non-empty vipAccount wins over any plain title. The VIP header shows the profile
            // name and the account value in the number field.
            vipTitleView.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.GONE);
            vipTitleText.setText(profile.name);
            goodNumText.setText(profile.vipAccount);
        } else {
            // Without a VIP account, the title decides everything: empty hides the header and the
            // userid divider, and otherwise the plain title and divider are shown.
            if (TextUtils.isEmpty(title)) {
                titleView.setVisibility(View.GONE);
                vipTitleView.setVisibility(View.GONE);
                useridLine.setVisibility(View.GONE);
            } else {
                titleView.setVisibility(View.VISIBLE);
                vipTitleView.setVisibility(View.GONE);
                useridLine.setVisibility(View.VISIBLE);
                titleView.setText(title);
            }
        }
    }

    /**
     * Called from setWelcomeOption and from onCreate. Before binding, the null check below turns
     * it into a no-op.
     */
    private void refreshInviteMaster() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16305, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (inviteJoinMasterText == null || inviteMasterLine == null)
            return;

        // Any positive role with a label shows the row. For example, role 3 with a label is shown,
        // but roomRoleAction sends no code for it and only dismisses.
        if (roomRole > 0 && !TextFormatUtils.isNullOrEmpty(inviteMasterText)) {
            inviteJoinMasterText.setVisibility(View.VISIBLE);
            inviteJoinMasterText.setText(inviteMasterText);
            inviteMasterLine.setVisibility(View.VISIBLE);
        } else {
            inviteJoinMasterText.setVisibility(View.GONE);
            inviteMasterLine.setVisibility(View.GONE);
        }
    }

    /**
     * Caches every row and connects each click to its handler. It must run before any visibility
     * logic, because those steps dereference these fields without null checks.
     */
    private void bindViews(View root) {
        if (PatchProxy.proxy(new Object[] { root }, this, changeQuickRedirect, false, 16306, new Class[] { View.class }, Void.TYPE).isSupported) {
            return;
        }
        titleView = (TextView) root.findViewById(R.id.dialog_title);
        vipTitleView = root.findViewById(R.id.dialog_vip_title);
        goodNumLayout = (ConstraintLayout) root.findViewById(R.id.cl_good_num);
        goodNumText = (TextView) root.findViewById(R.id.tv_good_num_id);
        vipTitleText = (TextView) root.findViewById(R.id.dialog_title_vip);
        useridLine = root.findViewById(R.id.view_userid_line);
        removeFollowItem = (TextView) root.findViewById(R.id.remove_follow_item);
        removeFollowerLine = root.findViewById(R.id.remove_follower_item_line);
        removeFollowerItem = (TextView) root.findViewById(R.id.remove_follower_item);
        changeRemarksItem = (TextView) root.findViewById(R.id.tv_change_remarks);
        changeRemarksLine = root.findViewById(R.id.change_remarks_list_item_line);
        blacklistItem = (TextView) root.findViewById(R.id.add_to_black_list_item);
        reportLine = root.findViewById(R.id.report_item_line);
        reportItem = (TextView) root.findViewById(R.id.report_item);
        removeFollowItemRemove = (TextView) root.findViewById(R.id.remove_follow_item_remove);
        inviteJoinGroupText = (TextView) root.findViewById(R.id.tv_invite_join_group);
        inviteJoinGroupLine = root.findViewById(R.id.tv_invite_join_group_line);
        removeFollowItemRemoveLine = root.findViewById(R.id.remove_follow_item_remove_line);
        inviteJoinMasterText = (TextView) root.findViewById(R.id.tv_invite_join_master);
        inviteMasterLine = root.findViewById(R.id.tv_invite_join_master_line);
        getMoreInfoText = (TextView) root.findViewById(R.id.tv_get_more_info);
        getMoreInfoLine = root.findViewById(R.id.view_get_more_info_line);
        roomManagerOperateText = (TextView) root.findViewById(R.id.tv_room_manager_operate);
        roomManagerOperateLine = root.findViewById(R.id.view_room_manager_operate_line);
        reportGuildItem = (TextView) root.findViewById(R.id.report_guild_item);
        // Applies a guild-report visibility set before the views existed. Only the true case is
        // pushed here, so a false setting keeps the layout's default.
        if (reportGuildVisible && reportGuildItem != null) {
            reportGuildItem.setVisibility(reportGuildVisible ? View.VISIBLE : View.GONE);
        }
        inviteJoinGroupText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                OtherProfileMoreDialog.this.onInviteJoinGroupClick(v);
            }

        });
        removeFollowItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                OtherProfileMoreDialog.this.onRemoveFollowClick(v);
            }

        });
        removeFollowerItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                OtherProfileMoreDialog.this.onRemoveFollowerClick(v);
            }

        });
        changeRemarksItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                OtherProfileMoreDialog.this.onChangeRemarksClick(v);
            }

        });
        blacklistItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                OtherProfileMoreDialog.this.onBlacklistClick(v);
            }

        });
        reportItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                OtherProfileMoreDialog.this.onReportClick(v);
            }

        });
        removeFollowItemRemove.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                OtherProfileMoreDialog.this.onRemoveFollowItemRemoveClick(v);
            }

        });
        getMoreInfoText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                OtherProfileMoreDialog.this.onPrivateChatClick(v);
            }

        });
        inviteJoinMasterText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                OtherProfileMoreDialog.this.onRoomRoleClick(v);
            }

        });
        // A tap on the root layout, outside the rows, closes the sheet without telling the
        // listener.
        root.findViewById(R.id.other_profile_dialog_layout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                OtherProfileMoreDialog.this.onOutsideClick(v);
            }

        });
        reportGuildItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                OtherProfileMoreDialog.this.onGuildReportClick(v);
            }

        });
        // Applies any setReportVisible call made before binding, because that setter only updates
        // views that are not null.
        refreshReportVisibility();
    }

    /**
     * Each on*Click wrapper only forwards to its action method, so a patch can replace either step
     * on its own.
     */
    private void onInviteJoinGroupClick(View view) {
        if (PatchProxy.proxy(new Object[] { view }, this, changeQuickRedirect, false, 16339, new Class[] { View.class }, Void.TYPE).isSupported) {
            return;
        }
        inviteJoinGroup();
    }

    private void onRemoveFollowClick(View view) {
        if (PatchProxy.proxy(new Object[] { view }, this, changeQuickRedirect, false, 16338, new Class[] { View.class }, Void.TYPE).isSupported) {
            return;
        }
        removeFollow();
    }

    private void onRemoveFollowerClick(View view) {
        if (PatchProxy.proxy(new Object[] { view }, this, changeQuickRedirect, false, 16337, new Class[] { View.class }, Void.TYPE).isSupported) {
            return;
        }
        removeFollower();
    }

    private void onChangeRemarksClick(View view) {
        if (PatchProxy.proxy(new Object[] { view }, this, changeQuickRedirect, false, 16336, new Class[] { View.class }, Void.TYPE).isSupported) {
            return;
        }
        changeRemarks();
    }

    private void onBlacklistClick(View view) {
        if (PatchProxy.proxy(new Object[] { view }, this, changeQuickRedirect, false, 16335, new Class[] { View.class }, Void.TYPE).isSupported) {
            return;
        }
        blacklist();
    }

    private void onReportClick(View view) {
        if (PatchProxy.proxy(new Object[] { view }, this, changeQuickRedirect, false, 16334, new Class[] { View.class }, Void.TYPE).isSupported) {
            return;
        }
        report();
    }

    private void onRemoveFollowItemRemoveClick(View view) {
        if (PatchProxy.proxy(new Object[] { view }, this, changeQuickRedirect, false, 16333, new Class[] { View.class }, Void.TYPE).isSupported) {
            return;
        }
        removeFollowItemRemove();
    }

    private void onPrivateChatClick(View view) {
        if (PatchProxy.proxy(new Object[] { view }, this, changeQuickRedirect, false, 16332, new Class[] { View.class }, Void.TYPE).isSupported) {
            return;
        }
        privateChat();
    }

    private void onRoomRoleClick(View view) {
        if (PatchProxy.proxy(new Object[] { view }, this, changeQuickRedirect, false, 16331, new Class[] { View.class }, Void.TYPE).isSupported) {
            return;
        }
        roomRoleAction();
    }

    private void onOutsideClick(View view) {
        if (PatchProxy.proxy(new Object[] { view }, this, changeQuickRedirect, false, 16330, new Class[] { View.class }, Void.TYPE).isSupported) {
            return;
        }
        dismissDialog();
    }

    private void onGuildReportClick(View view) {
        if (PatchProxy.proxy(new Object[] { view }, this, changeQuickRedirect, false, 16329, new Class[] { View.class }, Void.TYPE).isSupported) {
            return;
        }
        guildReport();
    }

    /**
     * Runs after setContentView and only when isSelfProfile is true. It hides the title,
     * more-info, mentor, remarks, both remove rows and guild report, but leaves report and
     * blacklist as they are.
     */
    private void applySelfVisibility() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16307, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (!isSelfProfile)
            return;

        titleView.setVisibility(View.GONE);
        vipTitleView.setVisibility(View.GONE);
        getMoreInfoText.setVisibility(View.GONE);
        inviteJoinMasterText.setVisibility(View.GONE);
        changeRemarksItem.setVisibility(View.GONE);
        removeFollowItem.setVisibility(View.GONE);
        removeFollowerItem.setVisibility(View.GONE);
        reportGuildItem.setVisibility(View.GONE);
    }

    /**
     * Only stored. refreshUserInfo reads it in onCreate or on a later setProfile call.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The mentor/apprentice row: role 1 or 2 with its label; role 0 hides it.
     */
    public void setWelcomeOption(int roomRole, String inviteMasterText) {
        this.roomRole = roomRole;
        this.inviteMasterText = inviteMasterText;
        // Updates the row at once if the sheet is already built. Otherwise onCreate applies the
        // stored values.
        refreshInviteMaster();
    }

    /**
     * Used only by reportBlacklistStat.
     */
    public void setStatId(String statId) {
        this.statId = statId;
    }

    /**
     * Stores the flag and applies it immediately once the views exist. bindViews reapplies it on
     * creation.
     */
    public void setReportVisible(boolean visible) {
        if (PatchProxy.proxy(new Object[] { new Byte(visible ? (byte) 1 : (byte) 0) }, this, changeQuickRedirect, false, 16308, new Class[] {
                boolean.class }, Void.TYPE).isSupported) {
            return;
        }
        reportVisible = visible;
        refreshReportVisibility();
    }

    /**
     * Shows or hides the report row and its divider together. Each is null-checked so this is safe
     * to call before binding.
     */
    private void refreshReportVisibility() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16309, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (reportItem != null) {
            if (reportVisible) {
                reportItem.setVisibility(View.VISIBLE);
            } else {
                reportItem.setVisibility(View.GONE);
            }
        }
        if (reportLine != null) {
            if (reportVisible) {
                reportLine.setVisibility(View.VISIBLE);
            } else {
                reportLine.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only stored. onCreate reads it once, so it must be set before the first show.
     */
    public void setOperateText(String operateText) {
        this.operateText = operateText;
    }

    /**
     * Only stored. onCreate reads both flags, so they must be set before the first show.
     */
    public void setRemoveFollowVisible(boolean showRemoveFollow, boolean showRemoveFollower) {
        this.showRemoveFollow = showRemoveFollow;
        this.showRemoveFollower = showRemoveFollower;
    }

    /**
     * Only stored. When true, onCreate shows the remarks item and may re-show the remove row's
     * divider.
     */
    public void setChangeRemarksVisible(boolean visible) {
        showChangeRemarks = visible;
    }

    /**
     * The only receiver of action codes. Every action checks it for null, so with no listener a
     * tap just dismisses.
     */
    public void setListener(OnMoreActionListener listener) {
        this.listener = listener;
    }

    /**
     * Logs the group-invite stat before closing and then sends code 5.
     */
    void inviteJoinGroup() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16311, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (ServiceManager.statLogService != null) {
            ServiceManager.statLogService.logInviteGroup();
        }
        // Each action closes the sheet before notifying the listener, so the listener can open
        // another dialog. The isShowing check skips dismiss when the sheet is already gone.
        if (this.isShowing()) {
            this.dismiss();
        }
        if (listener != null) {
            listener.onClick(5);
        }
    }

    /**
     * Sends code 0 after closing.
     */
    void removeFollow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16312, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (this.isShowing()) {
            this.dismiss();
        }
        if (listener != null) {
            listener.onClick(0);
        }
    }

    /**
     * Sends code 1 after closing.
     */
    void removeFollower() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16313, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (this.isShowing()) {
            this.dismiss();
        }
        if (listener != null) {
            listener.onClick(1);
        }
    }

    /**
     * Sends code 8 after closing.
     */
    void changeRemarks() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16314, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (this.isShowing()) {
            this.dismiss();
        }
        if (listener != null) {
            listener.onClick(8);
        }
    }

    /**
     * The code depends on the stored state at tap time: not blacklisted sends 2 and blacklisted
     * sends 9. The label set by setBlacklisted always matches that state.
     */
    void blacklist() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16315, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (this.isShowing()) {
            this.dismiss();
        }
        if (listener != null) {
            if (!blacklisted) {
                listener.onClick(2);
            } else {
                listener.onClick(9);
            }
        }
    }

    /**
     * Public and never called inside this class. It logs unblock when blacklisted is true and
     * block otherwise, so calling it after setBlacklisted(true) logs an unblock. It logs nothing
     * if statId is empty or the stat service is unavailable.
     */
    public void reportBlacklistStat() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16316, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (blacklisted) {
            if (!TextUtils.isEmpty(this.statId) && ServiceManager.statLogService != null) {
                ServiceManager.statLogService.logUnblockPosition(statId);
            }
        } else {
            if (!TextUtils.isEmpty(this.statId) && ServiceManager.statLogService != null) {
                ServiceManager.statLogService.logBlockPosition(statId);
            }
        }
    }

    /**
     * Sends code 3 after closing.
     */
    void report() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16317, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (this.isShowing()) {
            this.dismiss();
        }
        if (listener != null) {
            listener.onClick(3);
        }
    }

    /**
     * Closes the sheet without any listener callback. Used for taps outside the rows.
     */
    void dismissDialog() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16318, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (this.isShowing()) {
            this.dismiss();
        }
    }

    /**
     * Sends code 4 after closing.
     */
    void removeFollowItemRemove() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16319, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (this.isShowing()) {
            this.dismiss();
        }
        if (listener != null) {
            listener.onClick(4);
        }
    }

    /**
     * Sends code 6 first and then logs its stat event, so the stat is recorded even with no
     * listener.
     */
    void privateChat() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16320, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (this.isShowing()) {
            this.dismiss();
        }
        if (listener != null) {
            listener.onClick(6);
        }
        if (ServiceManager.statLogService != null) {
            ServiceManager.statLogService.logEvent("privateChatTog");
        }
    }

    /**
     * Only roles 1 and 2 produce a code (10 and 11). Any other role just closes the sheet.
     */
    void roomRoleAction() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16321, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (this.isShowing()) {
            this.dismiss();
        }
        if (listener != null) {
            if (this.roomRole == 1) {
                listener.onClick(10);
            } else if (this.roomRole == 2) {
                listener.onClick(11);
            }
        }
    }

    /**
     * Sends code 12 after closing.
     */
    void guildReport() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16322, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (this.isShowing()) {
            this.dismiss();
        }
        if (listener != null) {
            listener.onClick(12);
        }
    }

    /**
     * The field is stored even before binding, so onCreate can reapply it later. The label
     * switches between the two fixed texts by state.
     */
    public void setBlacklisted(boolean blacklisted) {
        if (PatchProxy.proxy(new Object[] { new Byte(blacklisted ? (byte) 1 : (byte) 0) }, this, changeQuickRedirect, false, 16323, new Class[] {
                boolean.class }, Void.TYPE).isSupported) {
            return;
        }
        this.blacklisted = blacklisted;
        if (blacklistItem == null)
            return;

        if (blacklisted) {
            blacklistItem.setText("解除黑名单");
        } else {
            blacklistItem.setText("拉黑");
        }
    }

    /**
     * Exactly "M" selects the first label. Any other value, including null or lowercase, selects
     * the second.
     */
    public void setGender(String gender) {
        if (PatchProxy.proxy(new Object[] { gender }, this, changeQuickRedirect, false, 16324, new Class[] { String.class }, Void.TYPE).isSupported) {
            return;
        }
        this.gender = gender;
        if (getMoreInfoText != null) {
            if ("M".equals(gender)) {
                getMoreInfoText.setText("查看他的主页");
            } else {
                getMoreInfoText.setText("查看她的主页");
            }
        }
    }

    /**
     * Dismisses the sheet if it is showing when the observed lifecycle stops, so the window does
     * not outlive the screen.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onActivityStop() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16325, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (this.isShowing()) {
            this.dismiss();
        }
    }

    /**
     * Same guard as the stop handler. A sheet that is not showing is left alone.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onActivityDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16326, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (this.isShowing()) {
            this.dismiss();
        }
    }

    /**
     * Stores the profile and refreshes the header when the views are bound. The mystery-user check
     * reads the profile only in onCreate, so it must be set before the first show.
     */
    public void setProfile(OtherUserProfileBean profile) {
        if (PatchProxy.proxy(new Object[] { profile }, this, changeQuickRedirect, false, 16327, new Class[] {
                OtherUserProfileBean.class }, Void.TYPE).isSupported) {
            return;
        }
        this.profile = profile;
        refreshUserInfo();
    }

    /**
     * Takes a boxed Boolean that is unboxed into the field. When the view is already bound,
     * visibility is applied at once in both directions, unlike the show-only path in bindViews.
     */
    public void setReportGuildVisible(Boolean visible) {
        if (PatchProxy.proxy(new Object[] { visible }, this, changeQuickRedirect, false, 16328, new Class[] { Boolean.class }, Void.TYPE)
                .isSupported) {
            return;
        }
        this.reportGuildVisible = visible;
        if (reportGuildItem != null) {
            reportGuildItem.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
