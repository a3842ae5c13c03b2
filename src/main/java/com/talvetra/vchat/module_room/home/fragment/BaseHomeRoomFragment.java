/*
 * Base fragment for home room lists. It binds a pull-to-refresh layout and a room list from the
 * content view, turns a create-and-join server response into a launch of RoomActivity, and
 * converts a recommend-background bean into a gradient entity. handleJoinResponse decides between
 * reporting failure, launching now through startRoomActivity, or parking the join in pendingJoin
 * while the app is in the background. delayRoomInit and pendingJoin are shared state between those
 * two methods, and startRoomActivity always clears pendingJoin.
 */
package com.talvetra.vchat.module_room.home.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.talvetra.vchat.app.common.ActivityTracker;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.app.common.base.BaseFragment;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.entity.RoomBackgroundColorBean;
import com.talvetra.vchat.bb.common.entity.RoomRecommendBackgroundBean;
import com.talvetra.vchat.bb.common.widget.VchatPullToRefreshView2;
import com.talvetra.vchat.framework.util.TextFormatUtils;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.talvetra.vchat.module_room.RoomActionListener;
import com.talvetra.vchat.module_room.PushOptions;
import com.talvetra.vchat.module_room.R;
import com.talvetra.vchat.module_room.activity.RoomActivity;
import com.talvetra.vchat.module_room.home.entity.HomeBackgroundEntity;
import com.talvetra.vchat.roomlink.room.api.response.CreatAndJoinRoomResponse;

import java.util.ArrayList;
import java.util.List;

public class BaseHomeRoomFragment extends BaseFragment {

    VchatPullToRefreshView2 refreshLayout;
    RecyclerView roomList;

    /**
     * Holds the latest requested refresh state; applyRefreshState reads it later on the handler,
     * so the last value set before the post runs is the one applied.
     */
    protected boolean refreshPending = false;

    /**
     * Sent to RoomActivity as an extra; once an online-page join sets it false, it stays false for
     * every later join from this fragment instance.
     */
    protected boolean delayRoomInit = true;

    /**
     * Snapshot of a successful join that arrived while the app was in the background: the response
     * plus the delay flag as it was at that moment.
     */
    public static class PendingJoin {
        CreatAndJoinRoomResponse response;
        boolean delayInit;

        PendingJoin() {}
    }

    protected PendingJoin pendingJoin;

    /**
     * A null response is ignored. On failure the server message is toasted unless the error code
     * is 404 or the message is empty, then the host's onSecondaryAction runs if the host
     * implements RoomActionListener.
     */
    public void handleJoinResponse(VchatResponse<CreatAndJoinRoomResponse> response) {
        if (response == null)
            return;
        CreatAndJoinRoomResponse data = response.getData();
        if (!response.isOk() || data == null) {
            if (response.getEc() != 404 && !TextUtils.isEmpty(response.getEm())) {
                ToastUtil.showToast(response.getEm());
            }
            FragmentActivity activity = getActivity();
            if (activity instanceof RoomActionListener) {
                ((RoomActionListener) activity).onSecondaryAction();
            }
            return;
        }
        //跳转
        FragmentActivity activity = getActivity();
        // A successful response that arrives while the fragment is detached is dropped without
        // being stored as a pending join.
        if (activity == null)
            return;

        // The current room is released when the floating room window is showing or the join came
        // from the online page; if both are true, releaseRoom is called twice.
        if (PushOptions.getInstance().isRoomFloatShowing()) {
            RoomActivity.releaseRoom();
        }
        if (data.fromOnlinePage) {
            RoomActivity.releaseRoom();
        }
        // In the background a newer join replaces any older pending one. The delay flag is
        // captured before the online-page override below, so a background online-page join keeps
        // the current flag.
        if (ActivityTracker.INSTANCE.isInBackground()) {
            pendingJoin = new PendingJoin();
            pendingJoin.delayInit = delayRoomInit;
            pendingJoin.response = data;
        } else {
            if (data.fromOnlinePage) {
                delayRoomInit = false;
            }
            startRoomActivity(activity, data, delayRoomInit);
        }
    }

    /**
     * Hands the response over through the static CreatAndJoinRoomResponse.mInstance field, not
     * through the Intent. The Intent is built from the fragment's context, but the activity passed
     * in starts it.
     */
    public void startRoomActivity(Activity activity, CreatAndJoinRoomResponse mInstance, boolean delayInit) {
        if (activity == null)
            return;
        CreatAndJoinRoomResponse.mInstance = mInstance;
        Intent intent = new Intent(context, RoomActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("bundle_key_4_room_delay_init", delayInit);
        intent.putExtras(bundle);
        activity.startActivity(intent);
        // Zero transition resources turn off the enter and exit animation.
        activity.overridePendingTransition(0, 0);
        // The listener is looked up on the fragment's current host, which may differ from the
        // activity argument.
        FragmentActivity current = getActivity();
        if (current instanceof RoomActionListener) {
            ((RoomActionListener) current).onPrimaryAction();
        }
        pendingJoin = null;
    }

    @Override
    public void initArguments(Bundle savedInstanceState) {

    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvents() {

    }

    public void releaseResources() {

    }

    public void refreshData() {
    }

    @Override
    public void onContentViewBound(View contentView) {
        super.onContentViewBound(contentView);
        // setRefreshing and setTouchRefreshDisabled dereference refreshLayout, so the layout must
        // contain this id and must be bound before either is called.
        refreshLayout = contentView.findViewById(R.id.rlv_swipe_refresh_layout);

        roomList = contentView.findViewById(R.id.rlv_home_room);
    }

    public void setRefreshing(boolean refresh) {
        this.refreshPending = refresh;
        // With rapid calls such as true then false, both posted runs read false and
        // refreshComplete runs twice.
        DeviceInfo.INSTANCE.getHandler().post(this::applyRefreshState);
    }

    private void applyRefreshState() {
        if (refreshPending) {
            refreshLayout.setRefreshing(true);
        } else {
            refreshLayout.refreshComplete();

        }
    }

    public void setTouchRefreshDisabled(boolean disabled) {
        refreshLayout.setDisableTouchRefresh(disabled);
    }

    /**
     * Every non-null colour bean adds its point, even when its value is empty. Only non-empty
     * values are parsed, so the two lists can differ in length. Example: points a, b, c with
     * values "", X, Y give gradients [a, b, c], colors [X, Y], and stateColor X.
     */
    public static HomeBackgroundEntity toBackgroundEntity(RoomRecommendBackgroundBean originData) {
        HomeBackgroundEntity entity = new HomeBackgroundEntity();
        List<String> gradients = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        // If the data is null or has no colours, both lists stay empty and are still converted.
        // originData is then stored as given, possibly null.
        if (originData != null && originData.colours != null && !originData.colours.isEmpty()) {
            for (RoomBackgroundColorBean colorBean : originData.colours) {
                if (colorBean == null)
                    continue;
                gradients.add(colorBean.point);
                if (TextUtils.isEmpty(colorBean.value))
                    continue;
                int color = TextFormatUtils.parseColor(colorBean.value);
                colors.add(color);
                // Only the first parsed colour is kept, and only while stateColor still holds -1.
                if (-1 == entity.stateColor
                )
                    entity.stateColor = color;
            }
        }

        entity.gradientOrientation = HomeBackgroundEntity.changeGradientOrientation(gradients);
        entity.colors = HomeBackgroundEntity.changeColors(colors);
        entity.originData = originData;
        return entity;
    }

}
