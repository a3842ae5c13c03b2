/*
 * Builds the list of things a user can report in the current room and starts a report for the
 * tapped row. initData fills entities through loadReasons from RoomMemberManager and hands the
 * list to ReportRoomAdapter. onBindView finds the RecyclerView, and initEvent attaches the two, so
 * initEvent needs both earlier steps to have run. When the room has a background picture,
 * initEvent asks RoomApi whether it is custom and may insert a background row at index 1. Taps
 * reach openReport, and a FinishEvent closes the screen.
 */
package com.talvetra.vchat.module_room.report.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talvetra.vchat.app.common.base.BaseUIActivity;
import com.talvetra.vchat.bb.common.base.net.NetRequests;
import com.talvetra.vchat.bb.common.base.net.ResponseCallback;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.callback.ItemClickListener;
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo;
import com.talvetra.vchat.app.common.event.FinishEvent;
import com.talvetra.vchat.framework.event.EventSubscriber;
import com.talvetra.vchat.bb.common.factory.ServiceLocator;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.talvetra.vchat.module_room.R;
import com.talvetra.vchat.module_room.api.response.RoomCustomBackgroundResponse;
import com.talvetra.vchat.module_room.api.service.RoomApi;
import com.talvetra.vchat.module_room.entity.ReportRoomEntity;
import com.talvetra.vchat.module_room.report.adapter.ReportRoomAdapter;
import com.talvetra.vchat.roomlink.room.RoomMemberManager;
import com.talvetra.vchat.roomlink.room.RoomStateManager;
import com.meldatra.login.api.AccountHelper;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * 举报房间等
 */
public class ReportRoomActivity extends BaseUIActivity implements ItemClickListener {
    /**
     * Every method below passes this field and its own method number to PatchProxy.proxy, and
     * returns at once without running its body whenever the result reports isSupported.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private RecyclerView recyclerView;
    private ReportRoomAdapter adapter;
    private List<ReportRoomEntity> entities;
    /**
     * Closes the screen on FinishEvent; it is registered in initData and unregistered in
     * onDestroy, so events reach it only between those two calls.
     */
    private EventSubscriber<FinishEvent> eventSubscriber = new EventSubscriber<FinishEvent>() {
        @Override
        public void onEventMainThread(FinishEvent event) {
            if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 53593, new Class[]{FinishEvent.class}, Void.TYPE).isSupported) {
                return;
            }
            finish();
        }
    };

    /**
     * Long presses cast the row data to ReportRoomEntity and pass it to onReportItemLongClick,
     * whose body is empty.
     */
    @Override
    public void onItemLongClick(View view, int position, Object data) {
        if (PatchProxy.proxy(new Object[]{view, new Integer(position), data}, this, changeQuickRedirect, false, 53591, new Class[]{View.class, Integer.TYPE, Object.class}, Void.TYPE).isSupported) {
            return;
        }
        onReportItemLongClick(view, position, ((ReportRoomEntity) data));

    }

    /**
     * Taps cast the row data to ReportRoomEntity, so data of any other type throws
     * ClassCastException before openReport runs.
     */
    @Override
    public void onItemClick(View view, int position, Object data) {
        if (PatchProxy.proxy(new Object[]{view, new Integer(position), data}, this, changeQuickRedirect, false, 53592, new Class[]{View.class, Integer.TYPE, Object.class}, Void.TYPE).isSupported) {
            return;
        }
        openReport(view, position, ((ReportRoomEntity) data));
    }

    @Override
    public void initBundleParms(Bundle parms) {
    }

    @Override
    public void initData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 53585, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        eventSubscriber.register();
        // The rows are built before the adapter exists, so setRooms receives a filled list rather
        // than null.
        loadReasons();
        adapter = new ReportRoomAdapter(this);
        adapter.setRooms(entities);
    }

    @Override
    public void onBindView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 53586, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onBindView();
        // initEvent calls setLayoutManager and setAdapter on this view, so this lookup must come
        // first.
        recyclerView = findViewById(R.id.rlv_reason_list);

        // With zero durations, row changes such as the background row inserted at index 1 show
        // without animation; getItemAnimator returns null when no animator is set, hence the
        // check.
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        if (animator != null) {
            animator.setChangeDuration(0);
            animator.setAddDuration(0);
            animator.setRemoveDuration(0);
            animator.setMoveDuration(0);
        }
    }

    @Override
    public int onBindContentLayout() {
        return R.layout.activity_report_room;
    }

    @Override
    public void initEvent() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 53587, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        showCommonTitleDesc("举报", true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // bgPic stays null when the room has no background, and TextUtils.isEmpty treats null and
        // "" alike, so the request goes out only for a non-empty picture.
        String bgPic = null;
        if (RoomStateManager.getInstance().background != null) {
            bgPic = RoomStateManager.getInstance().background.pic;
        }
        if (!TextUtils.isEmpty(bgPic)) {
            // Sends the room id and picture to setCustomBackground, and only the response's
            // getCustom flag decides whether a background row is offered; onFailure leaves the
            // list unchanged.
            NetRequests.subscribe3(this, ServiceLocator.instance.createDefaultService(RoomApi.class).setCustomBackground(RoomStateManager.getInstance().roomId, bgPic), new ResponseCallback<RoomCustomBackgroundResponse>() {
                @Override
                public void onSuccess(VchatResponse<RoomCustomBackgroundResponse> data) {
                    if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 53595, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    // All four checks must pass (non-null, ok, data present, getCustom true),
                    // otherwise no row is added.
                    if (data != null && data.isOk() && data.getData() != null && data.getData().getCustom()) {
                        // Offer the background report item right after the room header
                        if (entities != null && !entities.isEmpty() && entities.get(0).itemType == 11) {
                            // Item type 14 with report type "11" is the pair that makes openReport
                            // call reportBackground instead of opening the detail page.
                            ReportRoomEntity reportEntity = new ReportRoomEntity();
                            reportEntity.itemType = 14;
                            reportEntity.reportType = "11";
                            adapter.addRoom(1, reportEntity);
                        }
                    }
                }

                @Override
                public void onFailure(String msg) {

                }
            });
        }
    }

    /**
     * Clears and rebuilds entities, so a second call does not duplicate rows. Example: members [A
     * owner, B self, C] with B stored gives header, tips, A, B, C, because the loop skips A and B.
     */
    private void loadReasons() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 53588, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (entities == null) {
            entities = new ArrayList<>();
        }
        entities.clear();
        // The header has no member info and report type "2", so openReport sends it to the detail
        // page as a report on the room itself.
        ReportRoomEntity headEntity = new ReportRoomEntity();
        headEntity.itemType = 11;
        headEntity.reportType = "2";
        entities.add(headEntity);
        // The tips row has no report type, so openReport ignores taps on it.
        ReportRoomEntity tipsEntity = new ReportRoomEntity();
        tipsEntity.itemType = 12;
        entities.add(tipsEntity);
        ReportRoomEntity ownerEntity = new ReportRoomEntity();
        ownerEntity.itemType = 13;
        ownerEntity.roomMemberInfo = RoomMemberManager.getInstance().ownerMember;
        ownerEntity.reportType = "1";
        entities.add(ownerEntity);

        // The current user's row is added only when RoomMemberManager has them stored.
        RoomMemberInfo selfMember = RoomMemberManager.getInstance().getStoredMember(AccountHelper.getSelfUserId());
        if (selfMember != null) {
            ReportRoomEntity selfEntity = new ReportRoomEntity();
            selfEntity.itemType = 13;
            selfEntity.roomMemberInfo = selfMember;
            selfEntity.reportType = "1";
            entities.add(selfEntity);
        }

        List<RoomMemberInfo> infos = RoomMemberManager.getInstance().getMembers();
        if (infos != null) {
            for (int i = 0; i < infos.size(); i++) {
                // Skips the current user and the owner, who were already added above, so neither
                // appears twice. This reads ownerMember.userid, when present, for every member.
                if (!TextUtils.equals(infos.get(i).userid, AccountHelper.getSelfUserId()) && (RoomMemberManager.getInstance().ownerMember == null || !TextUtils.equals(infos.get(i).userid, RoomMemberManager.getInstance().ownerMember.userid))) {
                    ReportRoomEntity entity = new ReportRoomEntity();
                    entity.itemType = 13;
                    entity.roomMemberInfo = infos.get(i);
                    entity.reportType = "1";
                    entities.add(entity);
                }
            }
        }

    }

    /**
     * Picks a path by report type: "11" reports the background at once, any other non-empty type
     * opens the detail page, and a null entry or an empty type does nothing.
     */
    public void openReport(View view, int position, ReportRoomEntity reason) {
        if (PatchProxy.proxy(new Object[]{view, new Integer(position), reason}, this, changeQuickRedirect, false, 53589, new Class[]{View.class, Integer.TYPE, ReportRoomEntity.class}, Void.TYPE).isSupported) {
            return;
        }
        if (reason != null && TextUtils.equals(reason.reportType, "11")) {
            String bgPic = null;
            if (RoomStateManager.getInstance().background != null) {
                bgPic = RoomStateManager.getInstance().background.pic;
            }
            // The picture is read again at tap time and passed as it is, even when null.
            NetRequests.subscribe3(this, ServiceLocator.instance.createDefaultService(RoomApi.class).reportBackground(RoomStateManager.getInstance().roomId, bgPic), new ResponseCallback<Object>() {
                @Override
                public void onSuccess(VchatResponse<Object> data) {
                    if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 53596, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    // The toast needs an ok response, but the screen closes either way.
                    if (data!=null&&data.isOk()){
                        ToastUtil.show("举报成功");
                    }
                    finish();
                }

                // Both failure callbacks also finish, so a background report always ends this
                // screen whatever the outcome.
                @Override
                public void onFailure(String msg) {
                    if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 53597, new Class[]{String.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    finish();
                }

                @Override
                public void onFailure(VchatResponse<Object> errorData) {
                    if (PatchProxy.proxy(new Object[]{errorData}, this, changeQuickRedirect, false, 53598, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    // The server's error message is shown only when it is non-empty.
                    if (errorData!=null&&!TextUtils.isEmpty(errorData.getEm())){
                        ToastUtil.show(errorData.getEm());
                    }
                    finish();
                }
            });
        } else if (reason != null && !TextUtils.isEmpty(reason.reportType)) {
            Bundle bundle = new Bundle();
            bundle.putString("bundle_key_4_report_title", "举报");
            bundle.putString("bundle_key_4_report_type", reason.reportType);
            // A row without member info is a room report and carries only the room id.
            if (reason.roomMemberInfo == null) {
                bundle.putString("bundle_key_4_report_room_id", RoomStateManager.getInstance().roomId);
                bundle.putString("bundle_key_4_report_title_info_detail", "举报房间");
            } else {
                // The user and room ids are added only when the member has a non-empty userid; the
                // title detail names the member in both cases.
                if (!TextUtils.isEmpty(reason.roomMemberInfo.userid)) {
                    bundle.putString("bundle_key_4_report_user_id", reason.roomMemberInfo.userid);
                    bundle.putString("bundle_key_4_report_room_id", RoomStateManager.getInstance().roomId);
                }
                bundle.putString("bundle_key_4_report_title_info_detail", "举报" + reason.roomMemberInfo.name);
            }
            // Unlike the background branch, this path opens the detail page by router path and
            // does not finish the screen itself.
            ARouter.getInstance().build("/app/report_detail").with(bundle).navigation();
        }
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 53590, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onDestroy();
        // After this, FinishEvent no longer reaches the subscriber once the screen is gone.
        eventSubscriber.unregister();
    }

    /**
     * Losing the network has no effect on this screen.
     */
    @Override
    public void netDisconnect() {

    }

    public void onReportItemLongClick(View view, int position, ReportRoomEntity data) {
    }
}
