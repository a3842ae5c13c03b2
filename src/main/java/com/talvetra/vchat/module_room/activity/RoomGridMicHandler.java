package com.talvetra.vchat.module_room.activity;

import android.view.View;

import com.talvetra.vchat.bb.common.entity.RoomMemberInfo;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.talvetra.vchat.module_room_template_base.RoomGridMemberLayout;
import com.talvetra.vchat.roomlink.room.RoomMemberManager;
import com.talvetra.vchat.roomlink.room.RoomStateManager;
import com.talvetra.vchat.roomlink.room.api.response.RoomEmotionInfo;

/**
 * What the room screen does with the clicks and events of its template panel (the grid's
 * {@link RoomGridMemberLayout.GridMicClickListener}): a seat tap applies for a mic of the room
 * through the screen's mic presenter, and the panel's changes redraw the screen's seats.
 */
class RoomGridMicHandler implements RoomGridMemberLayout.GridMicClickListener {
    /**
     * Every callback goes through this screen: seat taps reach its micPresenter, and panel changes
     * redraw its seats.
     */
    private final RoomActivity room;

    RoomGridMicHandler(RoomActivity room) {
        this.room = room;
    }

    @Override
    public void onMicClick(View v) {
        // The tap without a seat index lets the presenter choose the seat in the current room.
        room.micPresenter.operateMic(RoomStateManager.getInstance().roomId);
    }

    @Override
    public void onMicClick(View v, int micIndex) {
        room.micPresenter.operateMicWithIndex(RoomStateManager.getInstance().roomId, micIndex, null);
    }

    /** The user may apply for a seat while not on mic. */
    @Override
    public boolean isMicButtonEnabled() {
        RoomMemberInfo self = RoomMemberManager.getInstance().selfMember;
        // A missing self member or mic counts as not on mic, so the button stays enabled.
        return self == null || self.mic == null || !self.mic.isMicOn();
    }

    /** The panel shows the emotion on its own seat; the screen has nothing more to show. */
    @Override
    public void onEmotionReceived(RoomEmotionInfo info) {
    }

    @Override
    public void onStart() {
        room.refreshSeats();
    }

    @Override
    public void onEnd() {
        room.refreshSeats();
    }

    @Override
    public void onMemberChanged(Integer position, RoomMemberInfo info) {
        // The position and member are not used; any change redraws every seat.
        room.refreshSeats();
    }

    @Override
    public void onRefresh() {
        room.refreshSeats();
    }

    @Override
    public void showMessage(String content) {
        ToastUtil.showToast(content);
    }

    @Override
    public boolean isReady() {
        // Not ready once the screen is finishing.
        return !room.isFinishing();
    }
}
