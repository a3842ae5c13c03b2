/*
 * Shows the invite card for sharing a room or group through QQ or WeChat. inflateLayout builds the
 * view, binds its children and creates a TaskAndSignPresenter, then fills the passphrase grid and
 * mission title from RoomStateManager's room response. setGroupSecret can then switch the card to
 * a group passphrase; once groupShare is set, the share methods stop logging room invites. A click
 * on either share button opens the app and, when a mission is pending, asks the presenter to
 * complete it. The presenter answers through onTaskComplete, which refreshes missionId,
 * missionStatus and the reward title.
 */
package com.talvetra.vchat.module_group.fragment;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talvetra.thridparty.wechat.WeChatShareManager;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.app.common.VchatCloundConfig;
import com.talvetra.vchat.app.common.api.response.TaskCompleteResponse;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.group.entity.GroupShare;
import com.talvetra.vchat.bb.common.presenter.TaskAndSignPresenter;
import com.talvetra.vchat.bb.common.view.InviteJoinView;
import com.talvetra.vchat.framework.AppEnvironment;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.talvetra.vchat.module_group.R;
import com.talvetra.vchat.module_group.adapter.TextArrayAdapter;
import com.talvetra.vchat.module_group.launcher.QqLauncher;
import com.talvetra.vchat.roomlink.room.RoomStateManager;
import com.talvetra.vchat.roomlink.room.api.response.CreatAndJoinRoomResponse;
import com.talvetra.vchat.roomlink.room.entity.MissionInfo;
import com.talvetra.vchat.roomlink.room.entity.RoomShareBean;
import com.talvetra.vchat.satistics.log.GroupLog;
import com.talvetra.vchat.util.DoubleClickInterceptor;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class InviteWxQqLayout extends RelativeLayout implements InviteJoinView {

    /**
     * Checked by every PatchProxy.proxy call in this class; when the call is reported as
     * supported, the method returns at once without running its body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Guards inflateLayout so the content view is added and the presenter is created only once per
     * instance.
     */
    private boolean inflated = false;
    GridView secretGrid;

    LinearLayout cardRoot;

    View secretTitleBg;

    TextView titleText;

    FrameLayout secretContainer;

    TextView shareCoinTitle;


    /**
     * Set from the room response's mission and replaced by onTaskComplete; the share methods read
     * both to decide whether to call completeTask.
     */
    private String missionId;
    private String missionStatus;
    /**
     * Created in inflateLayout and null until then.
     */
    private TaskAndSignPresenter presenter;

    public InviteWxQqLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    /**
     * Logs a room invite only when no group share is set, then opens QQ. Only if QQ opened does it
     * report the share and, for a mission with an id and a status other than "1", request
     * completion.
     */
    void shareQq() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32128, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (this.groupShare == null) {
            GroupLog.instance.logInviteRoom("qq");
        }
        boolean open = QqLauncher.openQq(this.getContext());
        if (open) {
            // An empty missionId means the room response carried no mission, so no completion is
            // requested.
            if (!TextUtils.isEmpty(missionId) && !"1".equals(missionStatus)) {
                this.presenter.completeTask(missionId, RoomStateManager.getInstance().roomId);
            }
            if (presenter != null)
                presenter.reportShare(RoomStateManager.getInstance().roomId, "qq");
        }
    }

    /**
     * Follows the same steps as shareQq for WeChat, but first shows a toast and stops when WeChat
     * is not installed; completion and the share report run only when the support check returns
     * true.
     */
    void shareWeixin() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32129, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (this.groupShare == null) {
            GroupLog.instance.logInviteRoom("wx");
        }
        if (!WeChatShareManager.getInstance().isWXAppInstalled(this.getContext())) {
            ToastUtil.show("检测到你未安装微信!");
        } else if (WeChatShareManager.getInstance().isWXAppSupported(AppEnvironment.context)) {
            // isWXAppSupported opens WeChat (IWXAPI.openWXApp) and is true only once it started, so
            // as in shareQq the mission is completed only after WeChat has actually been opened.
            if (!TextUtils.isEmpty(missionId) && !"1".equals(missionStatus)) {
                this.presenter.completeTask(missionId, RoomStateManager.getInstance().roomId);
            }
            if (presenter != null)
                presenter.reportShare(RoomStateManager.getInstance().roomId, "weixin");
        }
    }

    /**
     * Must run before setGroupSecret, since that method uses the views bound here.
     */
    public void inflateLayout() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32130, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (this.inflated) {
            return;
        }
        this.inflated = true;
        View contentView = LayoutInflater.from(this.getContext()).inflate(R.layout.fragment_invite_wx_qq, null, false);
        // The view is inflated with no parent, so layout params are set here; -1 is MATCH_PARENT
        // for both width and height.
        contentView.setLayoutParams(new LayoutParams(-1, -1));
        this.addView(contentView);
        this.bindViews();
        // Default passphrase colours; setSecretColors passes false, so a gradient is drawn rather
        // than the fixed drawable.
        this.setSecretColors(ContextCompat.getColor(getContext(), R.color.color_a3f4e2), ContextCompat.getColor(getContext(), R.color.color_e4f7d4));
        presenter = new TaskAndSignPresenter();
        presenter.attachView(this);
        CreatAndJoinRoomResponse mRoomResponse = RoomStateManager.getInstance().roomResponse;
        if (null != mRoomResponse && null != mRoomResponse.share && null != mRoomResponse.share.secret) {
            int index = 0;
            String secret = mRoomResponse.share.secret;
            // Splits the passphrase into two-character cells: "ab12cd" gives {"ab","12","cd"}, an
            // odd length such as "abcde" gives {"ab","cd"} with the last character not shown, and
            // an empty secret gives an empty grid.
            String[] secrets = new String[secret.length() / 2];
            for (int i = 0; i < secret.length() - 1; i += 2) {
                secrets[index++] = secret.substring(i, i + 2);
            }
            // 用于进入房间口令
            secretGrid.setAdapter(new TextArrayAdapter(secrets));

            // The mission line is shown only when the cloud config enables the room share mission;
            // otherwise it is hidden.
            if (VchatCloundConfig.INSTANCE.isRoomShareMissionEnabled()) {
                shareCoinTitle.setVisibility(VISIBLE);
                RoomShareBean absRoomShare = mRoomResponse.share;
                if (null != absRoomShare) {
                    MissionInfo missionInfo = absRoomShare.mission;
                    if (null != missionInfo) {
                        missionStatus = missionInfo.getStatus();
                        missionId = missionInfo.getMissionid();
                        if (!TextUtils.isEmpty(missionInfo.getTitle()) && !TextUtils.isEmpty(missionInfo.getProgress())) {
                            // A title "T" with progress "1/3" yields "T (1/3)"; if either is
                            // empty, the layout's own text stays.
                            shareCoinTitle.setText(missionInfo.getTitle().concat(" (").concat(missionInfo.getProgress()).concat(")"));
                        }
                    }

                }
            } else {
                shareCoinTitle.setVisibility(GONE);
            }
        }
    }

    private void bindViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32131, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        secretGrid = findViewById(R.id.room_share_secret_text);
        secretTitleBg = findViewById(R.id.view_serct_title_bg);
        cardRoot = findViewById(R.id.room_share_card_root_layout);
        titleText = findViewById(R.id.tv_title);
        secretContainer = findViewById(R.id.fl_secret_container);
        shareCoinTitle = findViewById(R.id.tv_share_get_coin_title);
        // The QQ and WeChat rows are the only click targets bound here.
        findViewById(R.id.ll_share_room_qq).setOnClickListener(view -> onQqClick(view));
        findViewById(R.id.ll_share_room_wx).setOnClickListener(view -> onWxClick(view));
    }

    private void onQqClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 32137, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // Repeated clicks on the QQ row are filtered out before sharing.
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
            return;
        }
        shareQq();
    }

    private void onWxClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 32136, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        shareWeixin();
    }

    private GroupShare groupShare;

    /**
     * Switches the card to a group passphrase. The mission line is always hidden, and the grid and
     * title change only for a non-empty secret, using the same two-character split as
     * inflateLayout. A null groupShare also clears the field, so the share methods go back to
     * logging room invites.
     */
    public void setGroupSecret(GroupShare groupShare) {
        if (PatchProxy.proxy(new Object[]{groupShare}, this, changeQuickRedirect, false, 32132, new Class[]{GroupShare.class}, Void.TYPE).isSupported) {
            return;
        }
        this.shareCoinTitle.setVisibility(GONE);
        this.groupShare = groupShare;
        if (groupShare != null) {
            String secret = groupShare.secret;
            if (!TextUtils.isEmpty(secret)) {
                int index = 0;
                String[] secrets = new String[secret.length() / 2];
                for (int i = 0; i < secret.length() - 1; i += 2) {
                    secrets[index++] = secret.substring(i, i + 2);
                }
                secretGrid.setAdapter(new TextArrayAdapter(secrets));
                this.titleText.setText(DeviceInfo.INSTANCE.getString2(R.string.group_share_title));
            }
            // The group title background is applied whenever groupShare is non-null, even when its
            // secret is empty.
            this.secretTitleBg.setBackground(this.getContext().getResources().getDrawable(R.drawable.room_share_paste_layout_bg_group));
        }
    }


    /**
     * 代码直接给颜色设置
     */
    public void setSecretColors(int colorStart, int colorEnd) {
        if (PatchProxy.proxy(new Object[]{colorStart, colorEnd}, this, changeQuickRedirect, false, 32133, new Class[]{int.class, int.class}, Void.TYPE).isSupported) {
            return;
        }
        applySecretBackground(colorStart, colorEnd, false);
    }

    /**
     * 按参数选择固定背景或渐变背景
     */
    public void applySecretBackground(int colorStart, int colorEnd, boolean useConfigDrawable) {
        if (PatchProxy.proxy(new Object[]{colorStart, colorEnd, new Byte(useConfigDrawable ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 32134, new Class[]{Integer.TYPE, Integer.TYPE, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (useConfigDrawable) {
            // secretContainer is null until bindViews runs, so a call made before inflateLayout
            // changes nothing.
            if (null != this.secretContainer) {
                this.secretContainer.setBackground(this.getContext().getResources().getDrawable(R.drawable.shape_secret_join_room));
            }
        } else {
            if (null != this.secretContainer) {
                // Runs from colorStart at the top-left to colorEnd at the bottom-right with 15dp
                // corners converted to pixels; the colour arguments are ignored when
                // useConfigDrawable is true.
                GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{colorStart, colorEnd});
                drawable.setCornerRadius(DeviceInfo.INSTANCE.dpToPx(15.0F));
                this.secretContainer.setBackground(drawable);
            }
        }
    }

    /**
     * Presenter callback after completeTask. On success it stores the returned mission id and
     * status, so a later share whose status is "1" skips completion. When progress is present, it
     * also updates the reward title and shows the coin amount. On failure it shows the server's
     * message, if there is one.
     */
    @Override
    public void onTaskComplete(VchatResponse<TaskCompleteResponse> response) {
        if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 32135, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
            return;
        }
        if (response != null) {
            if (response.isOk()) {
                TaskCompleteResponse data = response.getData();
                if (data != null) {
                    missionId = data.getMissionid();
                    missionStatus = data.getStatus();
                    if (!TextUtils.isEmpty(data.getProgress())) {
                        shareCoinTitle.setText("每日邀请好友领金币奖励".concat(" (").concat(data.getProgress()).concat(")"));
                        ToastUtil.show("分享成功领取" + data.getCoin() + "金币");
                    }
                }
            } else {
                if (!TextUtils.isEmpty(response.getEm())) {
                    ToastUtil.show(response.getEm());
                }
            }
        }
    }

    /**
     * The remaining InviteJoinView callbacks have empty bodies, so messages and loading states
     * from the presenter change nothing on screen.
     */
    @Override
    public void onMessage(String message) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    public void onRefresh() {

    }
}
