/*
 * Controls the mic-link button and the mic-state indicator for the current user in a room. It
 * reads shared state from RoomStateManager, RoomMemberManager and RoomModuleManager.
 * updateMuteVisibility decides whether the button appears at all; when it does, refreshMuteButton
 * picks the label, color, icon and background from the user's role, link state and active play
 * template. showApplyMic and updateMicState set the indicator first, then recompute the button.
 */
package com.talvetra.vchat.module_room.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvetra.vchat.module_room.R;
import com.talvetra.vchat.roomlink.room.RoomMemberManager;
import com.talvetra.vchat.roomlink.room.RoomPlayTemplate;
import com.talvetra.vchat.roomlink.room.RoomStateManager;
import com.talvetra.vchat.roomlink.room.template.RoomModuleManager;

public class RoomMuteMicController {

    RoomActivity activity;

    /**
     * Looks views up on the activity, so it must be built after the activity's layout is set.
     */
    public RoomMuteMicController(RoomActivity roomActivity) {
        this.activity = roomActivity;
        micStateIcon = roomActivity.findViewById(R.id.iv_user_mic_state);
        muteText = roomActivity.findViewById(R.id.tv_mute);
        muteRoot = roomActivity.findViewById(R.id.fl_mute_root);
        muteIcon = roomActivity.findViewById(R.id.iv_mute);
    }

    /**
     * 连麦状态指示器
     */
    public ImageView micStateIcon;


    private TextView muteText;

    public LinearLayout muteRoot;


    private ImageView muteIcon;

    /**
     * 更新连麦按钮状态
     */
    public void updateMuteVisibility() {
        // Because && binds tighter than ||, the button hides in two cases: the game layout outside
        // custom mode, for anyone; or an auction v2/v3 template, for a host or room owner only.
        // Example: an ordinary member in an auction room still sees the button.
        if ((RoomStateManager.getInstance().isGameSudLayout() && !RoomStateManager.getInstance().isCustomMode())
                || (RoomModuleManager.INSTANCE.isEnabledById(RoomPlayTemplate.AUCTION_V2_TYPE.getLayoutValue()) ||
                RoomModuleManager.INSTANCE.isEnabledById(RoomPlayTemplate.AUCTION_V3_TYPE.getLayoutValue())) && RoomMemberManager.getInstance().isSelfHostOrRoomOwner()) {
            muteRoot.setVisibility(View.GONE);
        } else {
            muteRoot.setVisibility(View.VISIBLE);
            refreshMuteButton();
        }
    }

    public void showApplyMic() {
        // The mic state indicator is shown with the apply-mic icon.
        micStateIcon.setVisibility(View.VISIBLE);
        micStateIcon.setImageResource(R.drawable.icon_new_mute_apply_mic);
        activity.resumeMoviePlay();
        updateMuteVisibility();
    }

    /**
     * The indicator icon follows linkConnected. The button is then recomputed, since its state
     * depends on the same shared room state.
     */
    public void updateMicState() {
        micStateIcon.setVisibility(View.VISIBLE);
        if (RoomStateManager.getInstance().linkConnected) {
            micStateIcon.setImageResource(R.drawable.icon_new_mute_on);
        } else {
            micStateIcon.setImageResource(R.drawable.icon_new_mute_off);
        }
        updateMuteVisibility();
    }


    // 显示连麦与下麦
    void refreshMuteButton() {
        // Hosts and owners always get the applicant-count style, built from roomStatus, whatever
        // their own link state; no icon is shown.
        if (RoomMemberManager.getInstance().isSelfHostOrRoomOwner()) {// 版主可控连麦
            muteText.setTextColor(Color.parseColor("#FF00F1F7"));
            muteText.setText(RoomStateManager.getInstance().roomStatus + "人申请");
            muteIcon.setVisibility(View.GONE);
            muteRoot.setBackgroundResource(R.drawable.icon_new_mute_off_icon_bg);

        } else {
            if (RoomStateManager.getInstance().micLinked) {// 连麦中
                // Clearing pendingRelease once linked means that after unlinking the button falls
                // back to its normal label instead of the waiting one.
                RoomStateManager.getInstance().pendingRelease = false;
                muteText.setTextColor(Color.parseColor("#ffffff"));
                muteText.setText("结束");
                muteIcon.setImageResource(R.drawable.icon_new_mute_on_icon);
                muteIcon.setVisibility(View.VISIBLE);
                muteRoot.setBackgroundResource(R.drawable.icon_new_mute_on_icon_bg);
            } else {
                muteRoot.setBackgroundResource(R.drawable.icon_new_mute_off_icon_bg);
                if (RoomStateManager.getInstance().pendingRelease) {
                    muteText.setText("等待同意");
                    muteText.setTextColor(Color.parseColor("#ffffff"));
                    muteIcon.setVisibility(View.GONE);
                } else {
                    // Template checks run in priority order: auction v2/v3, then accompany play,
                    // then blind date v2, then the default link label. Only the first enabled
                    // template decides the label.
                    if (RoomModuleManager.INSTANCE.isEnabledById(RoomPlayTemplate.AUCTION_V2_TYPE.getLayoutValue()) ||
                            RoomModuleManager.INSTANCE.isEnabledById(RoomPlayTemplate.AUCTION_V3_TYPE.getLayoutValue())) {
                        muteText.setText("申请拍卖");
                        muteIcon.setVisibility(View.GONE);
                        muteText.setTextColor(Color.parseColor("#FF00F1F7"));
                    } else if (RoomModuleManager.INSTANCE.isEnabledById(RoomPlayTemplate.ACCOMPANY_PLAY_TYPE.getLayoutValue())) {
                        // An empty first mic seat offers the plain link label with an icon; an
                        // occupied seat shows the start-interaction label instead.
                        if (RoomMemberManager.getInstance().getFirstMicMember() == null) {
                            muteText.setText("连麦");
                            muteText.setTextColor(Color.parseColor("#ffffff"));
                            muteIcon.setImageResource(R.drawable.icon_new_mute_off_icon);
                            muteIcon.setVisibility(View.VISIBLE);
                        } else {
                            muteText.setText("开始互动");
                            muteIcon.setVisibility(View.GONE);
                            muteText.setTextColor(Color.parseColor("#FF00F1F7"));
                        }
                    } else if (RoomModuleManager.INSTANCE.isEnabledById(RoomPlayTemplate.BLIND_DATE_V2_TYPE.getLayoutValue())) {
                        String text;
                        // The apply-for-mic label needs both an empty first seat and
                        // isSelfHostOrOwner; every other combination shows the make-friends label.
                        if (RoomMemberManager.getInstance().getFirstMicMember() == null && RoomMemberManager.getInstance().isSelfHostOrOwner()) {
                            text = "申请上麦";
                        } else {
                            text = "上麦交友";
                        }
                        muteText.setText(text);
                        muteText.setTextColor(Color.parseColor("#FF00F1F7"));
                        muteIcon.setVisibility(View.GONE);
                    } else {
                        muteText.setText("连麦");
                        muteText.setTextColor(Color.parseColor("#ffffff"));
                        muteIcon.setImageResource(R.drawable.icon_new_mute_off_icon);
                        muteIcon.setVisibility(View.VISIBLE);
                    }
                }
                // Every not-linked branch ends with the mute-off icon image. Whether it is seen
                // depends on the visibility set in that branch.
                muteIcon.setImageResource(R.drawable.icon_new_mute_off_icon);
            }
        }

    }
}
