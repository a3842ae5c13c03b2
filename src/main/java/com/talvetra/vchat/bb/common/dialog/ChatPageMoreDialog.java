/*
 * Shows a chat page's "more" dialog as a four-column grid of integer action tiles, plus a name
 * line and a copyable account number. The caller creates it with create(), configures it through
 * the setters and then shows it. onCreate inflates the layout and builds the tile list once from
 * those fields, so later setter calls do not change what is shown; only updateToggleItem edits the
 * list afterwards. A tapped tile returns through onActionSelected, which either opens a Flutter
 * page through ARouter or dismisses the dialog and passes a different integer code to the
 * OnMoreActionListener. Methods that start with PatchProxy.proxy return early when it reports
 * isSupported, so a loaded Robust patch runs in place of the body.
 */
package com.talvetra.vchat.bb.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talvetra.vchat.app.common.R;
import com.talvetra.vchat.bb.common.adapter.ProfileMoreAdapter;
import com.talvetra.vchat.bb.common.entity.OtherUserProfileBean;
import com.talvetra.vchat.bb.common.service.ServiceManager;
import com.talvetra.vchat.bb.common.util.collection.ListUtil;
import com.talvetra.vchat.bb.common.util.collection.StringUtil;
import com.talvetra.vchat.framework.util.ClipboardUtil;
import com.talvetra.vchat.framework.util.TextFormatUtils;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.talvetra.vchat.util.DoubleClickInterceptor;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 聊天页"更多"按钮弹框
 */
public class ChatPageMoreDialog extends Dialog implements LifecycleObserver {
    public static ChangeQuickRedirect changeQuickRedirect;
    private ProfileMoreAdapter adapter;
    /**
     * Receives the outgoing codes: 8 for report, 3 for share, 2 or 9 for chat, 6 for the toggle
     * tile, and 10 or 11 for a role tile.
     */
    private OtherProfileMoreDialog.OnMoreActionListener actionListener;
    private boolean showReport = false;
    private int roleLevel = 0;
    private int roleType = 0;
    private RecyclerView recyclerView = null;
    /**
     * Action codes in display order. create() adds 9 and 10, setRoleLevel may append a role code,
     * and initViews appends the rest. The adapter receives its own filled list in initViews, and
     * later edits go through adapter.getActions().
     */
    private List<Integer> menuItems = new ArrayList<>();
    /**
     * No method in this class reassigns it, so addDefaultItem always appends action 2.
     */
    private boolean showDefaultItem = true;
    private String gender;
    private boolean privateChatEnabled = false;
    private String statParam;
    /**
     * When set, it drops the toggle, report and role tiles and hides the name, vanity-number and
     * ID views.
     */
    private boolean hidden = false;
    private TextView nameTitleView;
    private TextView userIdView;
    private OtherUserProfileBean userProfile;
    private ImageView vipCopyView;
    private TextView goodNumIdView;
    private ConstraintLayout goodNumLayout;
    private FrameLayout idLayout;
    private String title;

    public static ChatPageMoreDialog create(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 16113, new Class[]{Context.class}, ChatPageMoreDialog.class);
        if (result.isSupported) {
            return (ChatPageMoreDialog) result.result;
        }
        // The codes added here come first in the grid for every instance, ahead of anything added
        // by setRoleLevel or initViews.
        ChatPageMoreDialog dialog = new ChatPageMoreDialog(context, R.style.VchatDialogTheme);

        //增加VIP背景和VIP专属气泡功能
        dialog.menuItems.add(9);
        dialog.menuItems.add(10);

        return dialog;
    }

    public ChatPageMoreDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 16114, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        // Inflated with no parent because setContentView attaches the root to the dialog window.
        View root = View.inflate(getContext(), R.layout.bbc_dialog_chat_more, null);
        initViews(root);
        setContentView(root);
    }

    /**
     * 初始化视图控件
     */
    private void initViews(View root) {
        if (PatchProxy.proxy(new Object[]{root}, this, changeQuickRedirect, false, 16115, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        nameTitleView = root.findViewById(R.id.other_more_name_title);
        userIdView = root.findViewById(R.id.other_more_name_userid);
        goodNumLayout = root.findViewById(R.id.cl_good_num);
        idLayout = root.findViewById(R.id.fl_id);
        goodNumIdView = root.findViewById(R.id.tv_good_num_id);
        vipCopyView = root.findViewById(R.id.iv_vip_copy);
        recyclerView = root.findViewById(R.id.other_more_recycler);
        // A mystery profile that does not belong to the signed-in user gets no name line, no
        // toggle or report tile and no account update. All four conditions must hold. A null
        // profile or a missing account service takes the else branch.
        if (userProfile != null && userProfile.isMysteryMen == 1 && userProfile.mysteryMen != null
                && ServiceManager.accountRouterService != null
                && !userProfile.userid.equals(ServiceManager.accountRouterService.getUserId())) {
            nameTitleView.setVisibility(View.GONE);
        }else {
            if (!hidden) {
                // Gender "M" gives toggle code 13, and any other value gives 15. The listener
                // treats both codes the same way.
                if (StringUtil.isEqualStrings(gender, "M")) {
                    menuItems.add(13);
                } else {
                    menuItems.add(15);
                }
            }
            if (showReport && !hidden) {
                menuItems.add(1);
            }
            //更新显示vip和用户号信息
            updateVipAccountView();
        }

        // 根据私聊状态添加对应按钮
        if (privateChatEnabled) {
            menuItems.add(19);
        } else {
            menuItems.add(3);
        }
        addDefaultItem();
        // 隐藏敏感信息
        hideSensitiveViews();

        // 初始化RecyclerView
        adapter = new ProfileMoreAdapter("");
        // The adapter's own list is cleared and refilled with every collected code. Because
        // initViews runs from onCreate, the fields must be set before the first show.
        adapter.getActions().clear();
        adapter.getActions().addAll(menuItems);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        adapter.setListener(new ProfileMoreAdapter.ActionListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onActionSelected(int action) {
                if (PatchProxy.proxy(new Object[]{new Integer(action)}, this, changeQuickRedirect, false, 16135, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                // Incoming tile codes map as follows: 1 report, 2 share, 3 or 19 chat, 9 and 10
                // Flutter pages, 13 or 15 private-chat toggle, 14 and 16 to 18 role action. Any
                // other code does nothing.
                if (action == 1) {
                    onReportClick();
                } else if (action == 2) {
                    onShareClick();
                } else if (action == 3 || action == 19) {
                    onChatClick();
                } else if (action == 9) {
                    // Dismisses first so the dialog is closed before the routed page opens.
                    if (isShowing()) {
                        dismiss();
                    }
                    Bundle options = new Bundle();
                    options.putString("url", "user_vip_background_page");
                    HashMap map = new HashMap();
                    // targetID is sent only when the profile has a non-empty userid; otherwise the
                    // page gets an empty parameter map.
                    if (userProfile != null && !StringUtil.isEmpty(userProfile.userid)) {
                        map.put("targetID", userProfile.userid);
                    }
                    options.putSerializable("url_param", map);
                    options.putString("flutterview_transparency_mode", "transparent");
                    ARouter.getInstance().build("/app/flutter").with(options).navigation();
                } else if (action == 10) {
                    if (isShowing()) {
                        dismiss();
                    }
                    Bundle options = new Bundle();
                    options.putString("url", "user_vip_bubble_page");
                    // The bubble page always receives an empty parameter map and no target user.
                    HashMap map = new HashMap();
                    options.putSerializable("url_param", map);
                    options.putString("flutterview_transparency_mode", "transparent");
                    ARouter.getInstance().build("/app/flutter").with(options).navigation();
                } else if (action == 13 || action == 15){
                    onPrivateChatToggle();
                } else if (action == 14
                        || action == 16
                        || action == 17
                        || action == 18) {
                    onRoleItemClick();
                }
            }
        });

        root.findViewById(R.id.fl_chat_more).setOnClickListener(v -> onChatMoreClick(v));
        root.findViewById(R.id.other_more_name_userid_copy).setOnClickListener(v -> onUserIdCopyClick(v));
        vipCopyView.setOnClickListener(v -> onVipCopyClick(v));
    }

    private void onChatMoreClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 16134, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // A click that DoubleClickInterceptor rejects as a repeat leaves the dialog open.
        if (!DoubleClickInterceptor.isNoDoubleClick(v)){
            return;
        }
        dismissIfShowing();
    }

    private void onUserIdCopyClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 16133, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // Both copy controls share copyVipId, which chooses between vipAccount and userid itself.
        copyVipId();
    }

    private void onVipCopyClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 16132, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        copyVipId();
    }

    /**
     * 更新Vip和userId信息
     */
    private void updateVipAccountView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16116, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Skipped entirely when the dialog is hidden, so hideSensitiveViews' GONE states are not
        // undone.
        if (goodNumLayout != null && !hidden) {
            // With a vipAccount, the vanity-number row and its copy icon replace the plain ID row.
            // Without one, the ID row shows "赫兹号: " followed by the userid, if present.
            if (userProfile != null && !TextFormatUtils.isNullOrEmpty(userProfile.vipAccount)) {
                goodNumLayout.setVisibility(View.VISIBLE);
                vipCopyView.setVisibility(View.VISIBLE);
                nameTitleView.setVisibility(View.VISIBLE);
                idLayout.setVisibility(View.GONE);
                goodNumIdView.setText(userProfile.vipAccount);
            }else {
                vipCopyView.setVisibility(View.GONE);
                idLayout.setVisibility(View.VISIBLE);
                goodNumLayout.setVisibility(View.GONE);
                if (userProfile != null && !StringUtil.isEmpty(userProfile.userid)) {
                    userIdView.setText("赫兹号: " + userProfile.userid);
                }
            }

            // Runs last, so the title decides the name line's visibility. With a vipAccount but an
            // empty title, the name line ends up GONE.
            if (TextUtils.isEmpty(title)) {
                nameTitleView.setVisibility(View.GONE);
            } else {
                nameTitleView.setVisibility(View.VISIBLE);
                nameTitleView.setText(title);
            }
        }
    }

    /**
     * 根据角色添加对应的菜单项
     */
    private void addRoleItem() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16117, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Nothing is added when roleLevel is zero or below, or when the dialog is hidden.
        // setHidden must therefore run before setRoleLevel to take effect here.
        if (roleLevel <= 0 || hidden) {
            return;
        }
        // A code is added only for a crossed pair. For example, roleType 1 against the user's own
        // role 2 gives 14 for "M" or 16 otherwise. roleType 2 against own role 1 gives 17 or 18.
        // Any other pair adds nothing.
        if (roleType == 1 && ServiceManager.accountRouterService.getRoleType() == 2) {
            if (StringUtil.isEqualStrings("M", gender)) {
                menuItems.add(14);
            } else {
                menuItems.add(16);
            }
        } else if (roleType == 2 && ServiceManager.accountRouterService.getRoleType() == 1) {
            if (StringUtil.isEqualStrings("M", gender)) {
                menuItems.add(17);
            } else {
                menuItems.add(18);
            }
        }
    }

    private void hideSensitiveViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16118, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (hidden) {
            nameTitleView.setVisibility(View.GONE);
            goodNumLayout.setVisibility(View.GONE);
            idLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Only stores the text for the name view in updateVipAccountView. A String argument binds to
     * this overload rather than Dialog.setTitle(CharSequence), so the window title is not set.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setStatParam(String statParam) {
        this.statParam = statParam;
    }

    private void addDefaultItem() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16119, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (showDefaultItem) {
            menuItems.add(2);
        }
    }

    /**
     * Appends the role code immediately, so it must be called before the first show and after
     * setHidden and setGender. A second call appends another code.
     */
    public void setRoleLevel(int level, int myLevel) {
        if (PatchProxy.proxy(new Object[]{new Integer(level), new Integer(myLevel)}, this, changeQuickRedirect, false, 16120, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        roleLevel = level;
        roleType = myLevel;
        addRoleItem();
    }

    public void setShowReport(boolean showReport) {
        this.showReport = showReport;
    }

    public void setActionListener(OtherProfileMoreDialog.OnMoreActionListener actionListener) {
        this.actionListener = actionListener;
    }

    void onReportClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16121, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (isShowing()) {
            dismiss();
        }

        // Dismissal happens even when no listener is set, so the tap still closes the dialog.
        if (actionListener != null) {
            actionListener.onClick(8);
        }
    }

    void onChatClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16122, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (isShowing()) {
            dismiss();
        }

        // The code follows the current privateChatEnabled: 9 when enabled and 2 when not, matching
        // the tile that updateToggleItem last swapped in.
        if (actionListener != null) {
            if (privateChatEnabled) {
                actionListener.onClick(9);
            } else {
                actionListener.onClick(2);
            }
        }
    }

    public void reportStat() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16123, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Logs nothing when statParam is empty or the stat service is absent. Otherwise the
        // private-chat flag chooses between the customer-chat stat and the plain chat stat.
        if (privateChatEnabled) {
            if (!TextUtils.isEmpty(statParam) && ServiceManager.statLogService != null) {
                ServiceManager.statLogService.logCustomerChatStat(statParam);
            }
        } else {
            if (!TextUtils.isEmpty(statParam) && ServiceManager.statLogService != null) {
                ServiceManager.statLogService.logChatStat(statParam);
            }
        }
    }

    void onShareClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16124, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (isShowing()) {
            dismiss();
        }

        if (actionListener != null) {
            actionListener.onClick(3);
        }
    }

    void dismissIfShowing() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16125, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (isShowing()) {
            dismiss();
        }
    }

    void onPrivateChatToggle() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16126, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (isShowing()) {
            dismiss();
        }

        if (actionListener != null) {
            actionListener.onClick(6);
        }

        // The "privateChatTog" event is logged even when no listener is attached.
        if (ServiceManager.statLogService != null) {
            ServiceManager.statLogService.logEvent("privateChatTog");
        }
    }

    void onRoleItemClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16127, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (isShowing()) {
            dismiss();
        }
        if (actionListener != null) {
            // Sends 10 for role level 1 and 11 for level 2. Any other level dismisses without a
            // callback.
            if (roleLevel == 1) {
                actionListener.onClick(10);
            } else if (roleLevel == 2) {
                actionListener.onClick(11);
            }
        }
    }

    // 公开配置方法供外部调用
    public void setPrivateChatEnabled(boolean enabled) {
        privateChatEnabled = enabled;
    }

    /**
     * Before onCreate the adapter is null, so only the flag changes, and initViews later picks 3
     * or 19 from it.
     */
    public void updateToggleItem(boolean isEnabled) {
        if (PatchProxy.proxy(new Object[]{new Byte(isEnabled ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 16128, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        privateChatEnabled = isEnabled;
        if (adapter != null && !ListUtil.isListEmpty(adapter.getActions())) {
            // 根据最新状态更新私聊按钮
            if (privateChatEnabled) {
                // Replaces only the first matching code, keeping the tile's position. If the
                // target code is already present, the list is left as is.
                int index = adapter.getActions().indexOf(3);
                if (index != -1) {
                    adapter.getActions().set(index, 19);
                }
            } else {
                int customeIndex = adapter.getActions().indexOf(19);
                if (customeIndex != -1) {
                    adapter.getActions().set(customeIndex, 3);
                }
            }
            // The redraw runs even when no code was replaced.
            adapter.notifyDataSetChanged();
        }
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }


    //================生命周期======================
    @OnLifecycleEvent(value = Lifecycle.Event.ON_STOP)
    public void onActivityStop() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16129, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // These dismiss handlers run only if the dialog has been added as an observer to a
        // Lifecycle, which this class does not do itself.
        if (isShowing()) {
            dismiss();
        }
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    public void onActivityDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16130, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (isShowing()) {
            dismiss();
        }
    }

    public void setUserProfile(OtherUserProfileBean profile) {
        this.userProfile = profile;
    }

    /**
     * 复制Vip号码到剪贴板
     */
    private void copyVipId() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16131, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Copies vipAccount when it is non-empty and userid otherwise. The toast reports whether
        // ClipboardUtil succeeded.
        if(userProfile == null) return;
        // 优先复制vipAccount，如果没有则复制userId
        String textToCopy = TextFormatUtils.isNullOrEmpty(userProfile.vipAccount) ?
                userProfile.userid : userProfile.vipAccount;

        if (ClipboardUtil.copyToClipboard(getContext(), textToCopy)) {
            ToastUtil.show("赫兹id已复制");
        } else {
            ToastUtil.show("复制失败");
        }
    }

}
