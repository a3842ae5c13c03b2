/*
 * Shows a full-screen popup for a pasted share code that invites the user into either a voice room
 * or a group chat, depending on which configured key the code contains. create stores the code in
 * a static field and inflates the layout; the caller then fills it in with setShareText and
 * setSecret. A tap on the join button sends the request through a presenter, and the result comes
 * back to this window through the RoomJoinView or GroupInfoView callbacks. On success it opens
 * RoomActivity or routes to the group chat screen. Every exit path ends in dismiss.
 */
package com.talvetra.vchat.module_room.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talvetra.vchat.app.common.ActivityTracker;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.group.entity.VchatGroupInfo;
import com.talvetra.vchat.bb.common.group.presenter.JoinGroupPresenter;
import com.talvetra.vchat.bb.common.group.view.GroupInfoView;
import com.talvetra.vchat.chat.common.util.PopupWindowUtil;
import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.framework.log.VLog;
import com.talvetra.vchat.framework.thread.ThreadPool;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.talvetra.vchat.module_group.adapter.TextArrayAdapter;
import com.talvetra.vchat.module_room.R;
import com.talvetra.vchat.module_room.activity.RoomActivity;
import com.talvetra.vchat.module_room.presenter.JoinRoomPresenter;
import com.talvetra.vchat.module_room.view.RoomJoinView;
import com.talvetra.vchat.roomlink.RoomLanriTiaHelper;
import com.talvetra.vchat.roomlink.event.CodeEvent;
import com.talvetra.vchat.roomlink.room.RoomStateManager;
import com.talvetra.vchat.roomlink.room.api.response.CreatAndJoinRoomResponse;
import com.talvetra.vchat.util.DoubleClickInterceptor;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.HashMap;
import java.util.Map;

public class JoinShareRoomPopupWindow extends PopupWindow implements GroupInfoView, RoomJoinView {

    /**
     * Every method first calls PatchProxy.proxy with its own id; when an installed patch supports
     * that id, the patch's result is used and the rest of the body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The field is static, so it is shared by every instance; create and setShareText overwrite
     * it, and bindJoinButton reads it.
     */
    private static String shareCode;

    private TextView secretDescView;
    private TextView userNameView;
    private TextView joinButton;
    private GridView secretGrid;
    private JoinRoomPresenter joinRoomPresenter;
    private JoinGroupPresenter joinGroupPresenter;

    /**
     * This is the raw secret given to setSecret, and it is sent unchanged in both the room and the
     * group join requests.
     */
    private String secret;

    /**
     * This picks which toast texts showLoading and onLoadingFinished use. It starts true and is
     * only changed when bindJoinButton matches a key.
     */
    private boolean joinRoom = true;
    private TextView joinTitleView;

    /**
     * Passing -1 for both sizes gives MATCH_PARENT, so the popup covers the whole window. Turning
     * clipping off lets it draw past the screen bounds instead of being pushed inside them.
     */
    private JoinShareRoomPopupWindow(View view, int w, int h) {
        super(view, w, h);
        PopupWindowUtil.enableLayoutInScreen(this);
        setClippingEnabled(false);
        initViews(view);
    }

    public static JoinShareRoomPopupWindow create(Context context, String shareCode) {
        PatchProxyResult proxy3 = PatchProxy.proxy(
                new Object[]{context, shareCode},
                null, changeQuickRedirect, true, 54447,
                new Class[]{Context.class,String.class},
                JoinShareRoomPopupWindow.class);
        if (proxy3.isSupported)
            return (JoinShareRoomPopupWindow) proxy3.result;
        JoinShareRoomPopupWindow.shareCode = shareCode;
        // The layout is inflated with the caller's context. onRoomJoined later casts this context
        // to Activity, so it must be an Activity.
        View view = View.inflate(context, R.layout.room_share_window_layout, null);
        return new JoinShareRoomPopupWindow(view, -1, -1);
    }

    private void initViews(View view) {
        PatchProxyResult proxy2 = PatchProxy.proxy(
                new Object[]{view},
                this, changeQuickRedirect, false, 54449,
                new Class[]{View.class},
                Void.TYPE);
        if (proxy2.isSupported)
            return;
        // The background drawable is transparent, so only the inflated layout is visible.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        secretDescView = view.findViewById(R.id.tv_secret_desc_title);
        joinTitleView = view.findViewById(R.id.tv_join_title);
        userNameView = view.findViewById(R.id.join_room_user_name);
        secretGrid = view.findViewById(R.id.join_room_secret_grid_view);
        joinButton = view.findViewById(R.id.room_share_join_btn);
        // A tap on the root layout closes the popup.
        view.findViewById(R.id.room_share_root_layout).setOnClickListener(this::onRootClick);
        // At this point joinTitleView and secretDescView have been assigned, and bindJoinButton
        // writes to both of them.
        bindJoinButton(joinButton);
    }

    private void onRootClick(View view) {
        PatchProxyResult proxy2 = PatchProxy.proxy(
                new Object[]{view},
                this, changeQuickRedirect, false, 54464,
                new Class[]{View.class},
                Void.TYPE);
        if (proxy2.isSupported)
            return;
        // Repeat clicks flagged by the interceptor are ignored, so a quick double tap cannot run
        // dismiss twice.
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
            return;
        }
        dismiss();
    }

    private void bindJoinButton(TextView joinButton) {
        PatchProxyResult proxy2 = PatchProxy.proxy(
                new Object[]{joinButton},
                this, changeQuickRedirect, false, 54450,
                new Class[]{TextView.class},
                Void.TYPE);
        if (proxy2.isSupported)
            return;
        // With an empty code, the button keeps no listener and the default texts, so tapping it
        // does nothing.
        if (TextUtils.isEmpty(shareCode)) {
            VLog.error("JoinShareRoomPopupWindow", "暗号分享:口令为空");
            return;
        }
        // The two keys come from the shared secretPassword config. If that config or its map is
        // missing, no mode is chosen.
        if (RoomStateManager.getInstance().secretPassword != null
                && RoomStateManager.getInstance().secretPassword.mapKeys != null) {
            String roomKey = RoomStateManager.getInstance().secretPassword.mapKeys.get("goto_join_room");
            String groupKey = RoomStateManager.getInstance().secretPassword.mapKeys.get("goto_join_group");
            // The room key is checked first and returns early, so a code containing both keys is
            // treated as a room invite.
            if (roomKey != null && !TextUtils.isEmpty(roomKey) && shareCode.contains(roomKey)) {
                joinRoom = true;
                joinButton.setText("加入房间");
                joinTitleView.setText("邀请你加入房间");
                secretDescView.setText("这是房间暗号");
                joinButton.setOnClickListener(this::onJoinRoomClick);
                return;
            }
            // If neither key is found in the code, the button gets no listener, and joinRoom keeps
            // its previous value.
            if (groupKey != null && !TextUtils.isEmpty(groupKey) && shareCode.contains(groupKey)) {
                joinRoom = false;
                joinButton.setText("加入群聊");
                joinTitleView.setText("邀请你加入群聊");
                secretDescView.setText("这是群聊暗号");
                joinButton.setOnClickListener(this::onJoinGroupClick);
            }
        }
    }

    private void onJoinRoomClick(View view) {
        PatchProxyResult proxy2 = PatchProxy.proxy(
                new Object[]{view},
                this, changeQuickRedirect, false, 54463,
                new Class[]{View.class},
                Void.TYPE);
        if (proxy2.isSupported)
            return;
        // Joining is refused only when a room is open or active and the user is also on the mic;
        // an open room without the mic is released later in onRoomJoined.
        if ((RoomLanriTiaHelper.getInstance().isRoomActivityActive() || RoomStateManager.getInstance().isRoomJoined())
                && RoomStateManager.getInstance().micLinked) {
            ToastUtil.show("你正在其他房间内聊天");
            dismiss();
            return;
        }
        // The request carries the type and source constants plus the stored secret. The presenter
        // is created on demand, because dismiss discards the previous one.
        Map<String, String> api = new HashMap<>();
        api.put("type", "3");
        api.put("secret", this.secret);
        api.put("source", "outside");
        ensureRoomPresenter();
        joinRoomPresenter.joinRoom(api);
    }

    private void onJoinGroupClick(View view) {
        PatchProxyResult proxy2 = PatchProxy.proxy(
                new Object[]{view},
                this, changeQuickRedirect, false, 54462,
                new Class[]{View.class},
                Void.TYPE);
        if (proxy2.isSupported)
            return;
        ensureGroupPresenter();
        // The group presenter reports back through onGroupLoaded. Unlike the room presenter,
        // dismiss does not clear it.
        joinGroupPresenter.joinGroup(null, "2", this.secret);
    }

    private void ensureRoomPresenter() {
        PatchProxyResult proxy = PatchProxy.proxy(
                new Object[0],
                this, changeQuickRedirect, false, 54451,
                new Class[0],
                Void.TYPE);
        if (proxy.isSupported)
            return;
        // The presenter is created only once per window, and this window is attached as its view
        // so the join result comes back to onRoomJoined.
        if (joinRoomPresenter == null) {
            joinRoomPresenter = new JoinRoomPresenter();
            joinRoomPresenter.attachView(this);
        }
    }

    private void ensureGroupPresenter() {
        PatchProxyResult proxy = PatchProxy.proxy(
                new Object[0],
                this, changeQuickRedirect, false, 54452,
                new Class[0],
                Void.TYPE);
        if (proxy.isSupported)
            return;
        if (joinGroupPresenter == null) {
            joinGroupPresenter = new JoinGroupPresenter();
            joinGroupPresenter.attachJoinView(this);
        }
    }

    public void setShareText(String shareCode) {
        PatchProxyResult proxy2 = PatchProxy.proxy(
                new Object[]{shareCode},
                this, changeQuickRedirect, false, 54453,
                new Class[]{String.class},
                Void.TYPE);
        if (proxy2.isSupported)
            return;
        // The static field keeps the full text. From here on, the parameter itself is trimmed down
        // to find the name.
        JoinShareRoomPopupWindow.shareCode = shareCode;
        bindJoinButton(joinButton);
        // The user name follows the second line break and ends at the next space
        int newline = shareCode.indexOf('\n');
        if (newline < 0) {
            return;
        }
        newline = shareCode.indexOf('\n', newline + 1);
        if (newline < 0) {
            return;
        }
        // Example: for "Invite\nCode\n  Tom says hi", the text after the second break is trimmed
        // to "Tom says hi", and the part before the first space gives "Tom". If there are fewer
        // than two breaks, or no space, the name view is left unchanged.
        shareCode = shareCode.substring(newline + 1).trim();
        newline = shareCode.indexOf(' ');
        if (newline < 0) {
            return;
        }
        String userName = shareCode.substring(0, newline);
        userNameView.setText(userName);
    }


    /**
     * The secret must be non-null, because its length is read right away.
     */
    public void setSecret(String secret) {
        PatchProxyResult proxy2 = PatchProxy.proxy(
                new Object[]{secret},
                this, changeQuickRedirect, false, 54454,
                new Class[]{String.class},
                Void.TYPE);
        if (proxy2.isSupported)
            return;
        this.secret = secret;
        // Split the secret into two-character cells for the grid
        String[] array = new String[secret.length() / 2];
        for (int i = 0, j = 0; i < this.secret.length() - 1; i += 2, j++) {
            array[j] = this.secret.substring(i, i + 2);
        }
        secretGrid.setAdapter(new TextArrayAdapter(array));
    }

    @Override
    public void onRoomJoined(VchatResponse<CreatAndJoinRoomResponse> response) {
        PatchProxyResult proxy2 = PatchProxy.proxy(
                new Object[]{response},
                this, changeQuickRedirect, false, 54455,
                new Class[]{VchatResponse.class},
                Void.TYPE);
        if (proxy2.isSupported)
            return;
        // This cast needs the popup's content view to have been inflated with an Activity context.
        Activity activity = (Activity) getContext();
        // On failure, the server's message is shown if there is one, otherwise a generic text, and
        // the popup closes.
        if (response == null || !response.isOk() || response.getData() == null) {
            if (response != null && !TextUtils.isEmpty(response.getEm())) {
                ToastUtil.show(response.getEm());
            } else {
                ToastUtil.show("加入房间失败");
            }
            dismiss();
            return;
        }
        if (!TextUtils.isEmpty(response.getData().roomid)) {
            // If the returned room is the one already held in RoomStateManager, the user is told
            // so and nothing is reopened.
            if (response.getData().roomid.equals(RoomStateManager.getInstance().roomId)) {
                ToastUtil.show("你已经在房间了");
                dismiss();
                return;
            }
        }

        // If a room screen is open, a CodeEvent(1, null) is posted on the event bus; if the user
        // has only joined a room, it is released. In either case the new room is opened after 300
        // ms through enterRoom, giving the old room time to shut down first.
        boolean needDelay = false;
        if (RoomLanriTiaHelper.getInstance().isRoomActivityActive()) {
            EventBusUtil.postEvent(new CodeEvent(1, null));
            needDelay = true;
        } else if (RoomStateManager.getInstance().isRoomJoined()) {
            RoomActivity.releaseRoom();
            needDelay = true;
        }
        if (needDelay) {
            ThreadPool.INSTANCE.getMainHandler().postDelayed(() -> enterRoom(response), 300L);
        } else {
            // With no room active, the room is released and the new room is opened right away from
            // the popup's own activity.
            RoomActivity.releaseRoom();

            // The room data is handed to RoomActivity through this static field; the Bundle
            // attached to the intent is empty.
            CreatAndJoinRoomResponse.mInstance = response.getData();

            Bundle bundle = new Bundle();
            Intent intent = new Intent(activity, RoomActivity.class);
            intent.putExtras(bundle);
            activity.startActivity(intent);
            // Passing 0 for both animations makes the switch to the room screen happen with no
            // transition.
            activity.overridePendingTransition(0, 0);
            dismiss();
        }
    }

    private void enterRoom(VchatResponse response) {
        PatchProxyResult proxy3 = PatchProxy.proxy(
                new Object[]{response},
                this, changeQuickRedirect, false, 54461,
                new Class[]{VchatResponse.class},
                Void.TYPE);
        if (proxy3.isSupported)
            return;
        // After the delay, the popup's activity may be gone, so the current top activity is looked
        // up instead.
        Activity activity = ActivityTracker.INSTANCE.getTopActivity();
        CreatAndJoinRoomResponse.mInstance = (CreatAndJoinRoomResponse) response.getData();

        Bundle bundle = new Bundle();
        // With no activity, the room is started from the application context. Android requires
        // FLAG_ACTIVITY_NEW_TASK when starting an activity from a non-activity context.
        if (activity == null) {
            Intent intent = new Intent(DeviceInfo.INSTANCE.getAppContext2(), RoomActivity.class);
            intent.putExtras(bundle);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            DeviceInfo.INSTANCE.getAppContext2().startActivity(intent);
        } else {
            Intent intent = new Intent(activity, RoomActivity.class);
            intent.putExtras(bundle);
            activity.startActivity(intent);
            activity.overridePendingTransition(0, 0);
        }
        dismiss();
    }

    @Override
    public void showLoading() {
        PatchProxyResult proxy = PatchProxy.proxy(
                new Object[0],
                this, changeQuickRedirect, false, 54456,
                new Class[0],
                Void.TYPE);
        if (proxy.isSupported)
            return;
        // The toast text follows the mode chosen in bindJoinButton.
        ToastUtil.show(joinRoom ? "正在加入房间..." : "正在加入群聊...");
    }

    @Override
    public void showJoinLoading() {

    }

    @Override
    public void showError(String message) {

    }

    @Override
    public void onLoadingFinished() {
        PatchProxyResult proxy = PatchProxy.proxy(
                new Object[0],
                this, changeQuickRedirect, false, 54457,
                new Class[0],
                Void.TYPE);
        if (proxy.isSupported)
            return;
        // Like showLoading, this picks the room or the group failure text from joinRoom.
        ToastUtil.show(joinRoom ? "加入房间失败" : "加入群聊失败");
    }

    @Override
    public void onRequestFailed() {

    }

    @Override
    public void hideJoinLoading() {

    }

    @Override
    public Context getContext() {
        PatchProxyResult proxy = PatchProxy.proxy(
                new Object[0],
                this, changeQuickRedirect, false, 54458,
                new Class[0],
                Context.class);
        if (proxy.isSupported)
            return (Context) proxy.result;
        // The context is taken from the inflated content view, which is the context passed to
        // create.
        return getContentView().getContext();
    }

    @Override
    public void dismiss() {
        PatchProxyResult proxy = PatchProxy.proxy(
                new Object[0],
                this, changeQuickRedirect, false, 54459,
                new Class[0],
                Void.TYPE);
        if (proxy.isSupported)
            return;
        // The room presenter is detached and dropped so it no longer calls back into a closed
        // window. onJoinRoomClick builds a new one if the user joins again.
        super.dismiss();
        if (joinRoomPresenter != null) {
            joinRoomPresenter.detachView();
            joinRoomPresenter = null;
        }
    }

    @Override
    public void onGroupLoaded(VchatResponse<VchatGroupInfo> response) {
        PatchProxyResult proxy2 = PatchProxy.proxy(
                new Object[]{response},
                this, changeQuickRedirect, false, 54460,
                new Class[]{VchatResponse.class},
                Void.TYPE);
        if (proxy2.isSupported)
            return;
        // A null response is ignored and the popup stays open. An error response with a message
        // shows that message and also keeps the popup open.
        if (response != null) {
            if (response.isOk()) {
                VchatGroupInfo groupInfo = response.getData();
                if (groupInfo != null) {
                    String groudId = groupInfo.groupid;
                    String name = groupInfo.name;
                    Bundle bundle = new Bundle();
                    // The bundle keys and values are the arguments for the chat route, which opens
                    // the chat with this group as the peer.
                    bundle.putString("bundle_key_4_user_nick_name", name);
                    bundle.putString("bundle_key_4_user_id", groudId);
                    bundle.putBoolean("bundle_key_4_is_group", true);
                    bundle.putSerializable("bundle_key_4_group_info", groupInfo);
                    bundle.putString("bundle_key_4_source", "");
                    ARouter.getInstance().build("/im_module/chat")
                            .with(bundle)
                            .navigation();
                }
                // The popup closes on any successful response, even when it carries no group data
                // and no navigation takes place.
                dismiss();
            } else if (!TextUtils.isEmpty(response.getEm())) {
                ToastUtil.show(response.getEm());
            }
        }
    }

}
