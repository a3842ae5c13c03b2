package com.talvetra.vchat.module_room_template_base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.talvetra.vchat.bb.common.entity.RoomMemberInfo;
import com.talvetra.vchat.module_room_template_base.presenter.RoomOnMicGridPresenter;
import com.talvetra.vchat.roomlink.room.RoomPlayTemplate;
import com.talvetra.vchat.roomlink.room.RoomStateManager;
import com.talvetra.vchat.roomlink.room.api.response.RoomEmotionInfo;
import com.talvetra.vchat.roomlink.room.entity.RoomMessage;
import com.talvetra.vchat.roomlink.room.template.RoomModuleManager;

/**
 * The room's member grid: it holds the room's panel templates (RoomModeList), builds its
 * presenter once its children are inflated, and hands grid clicks to the listener the room sets.
 * Subclasses name the ids of the on-mic user views.
 */
public abstract class RoomGridMemberLayout extends FrameLayout {

    /**
     * The panel templates; layout is the template's layout type as RoomModeList and the room
     * response give it.
     */
    public enum RoomPanelTemplate {
        /**
         * The numbers have gaps (1 and 11 are unused). showRoomPanel compares them with
         * RoomStateManager's layout, so changing one changes which panel shows.
         */
        UNKNOWN(0),
        OnMicGrid(2),
        Auction(3),
        BlindDate(4),
        AuctionV2(5),
        RomanticRoom(6),
        TeamPk(7),
        PickSong(8),
        AllPk(9),
        AccompanyPlay(10),
        AuctionV3(12),
        BlindDateV2(13),
        AccompanyAllPk(14),
        SudGameEmpty(15);

        private final int layout;

        RoomPanelTemplate(int layout) {
            this.layout = layout;
        }

        public int getLayout() {
            return layout;
        }
    }

    /**
     * What the room does with the grid's clicks and its panels' events.
     */
    public interface GridMicClickListener {
        void onMicClick(View v);

        /** A seat of the panel was tapped; micIndex is its mic number. */
        void onMicClick(View v, int micIndex);

        /** Whether the room's mic button may apply for a seat now. */
        boolean isMicButtonEnabled();

        /** A panel received a member's emotion to show. */
        void onEmotionReceived(RoomEmotionInfo info);

        void onStart();

        void onEnd();

        void onMemberChanged(Integer position, RoomMemberInfo info);

        void onRefresh();

        void showMessage(String content);

        boolean isReady();
    }

    /**
     * Public, and also reachable through the setter; it may be null until the room sets it.
     */
    public GridMicClickListener mGridMicClickListener;

    private final RoomModeList modeList = new RoomModeList();
    private RoomTemplateView presenter;
    private final RoomOnMicGridPresenter micPresenter = new RoomOnMicGridPresenter();
    /** The seat that a member tapped last, which the mic button applies for. */
    private int requestOnMicIndex = -1;

    public RoomGridMemberLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridMicClickListener getMGridMicClickListener() {
        return mGridMicClickListener;
    }

    public void setMGridMicClickListener(GridMicClickListener listener) {
        mGridMicClickListener = listener;
    }

    /**
     * No range check. Until a seat is tapped the index stays -1, and onMicButtonClick sends it as
     * "-1".
     */
    public void setRequestOnMicIndex(int index) {
        requestOnMicIndex = index;
    }

    /** The room's mic button: applies for the seat tapped last. */
    public void onMicButtonClick() {
        // The seat goes out as a string, for example "3" for index 3, or "-1" if no seat was
        // tapped.
        micPresenter.enterMic(RoomStateManager.getInstance().roomId, String.valueOf(requestOnMicIndex), null);
    }

    /** Bans seat {@code number} of the room. */
    public void addMicRecord(String roomId, String number) {
        micPresenter.banMic(roomId, number);
    }

    /** Lifts the ban of seat {@code number}. */
    public void removeMicRecord(String roomId, String number) {
        micPresenter.unbanMic(roomId, number);
    }

    /**
     * The panel controller of the given template, or null when the room has none.
     */
    public RoomPanelController findPanelConfig(RoomPanelTemplate template) {
        // The first controller with the template wins.
        for (RoomPanelController controller : modeList.getModes()) {
            if (controller.getTemplate() == template) {
                return controller;
            }
        }
        return null;
    }

    /**
     * Shows the panel of the room's template (the join answer's layout) in this grid and takes
     * down the panel of any other template; false when the room has no template panel.
     */
    public boolean showRoomPanel() {
        boolean shown = false;
        int layout = RoomStateManager.getInstance().getLayout();
        for (RoomPanelController controller : modeList.getModes()) {
            // A controller of another layout is hidden only once its panel exists; panels never
            // built stay unbuilt.
            if (controller.getTemplate().getLayout() != layout) {
                if (controller.getPanel() != null) {
                    controller.setPanelVisible(false);
                }
            } else if (controller.getLayoutId() != 0) {
                // The stub is created once per controller and added at index 0, so the FrameLayout
                // draws it beneath the grid's other children.
                if (controller.getViewStub() == null) {
                    ViewStub stub = new ViewStub(getContext(), controller.getLayoutId());
                    addView(stub, 0);
                    controller.setViewStub(stub);
                }
                controller.setPanelVisible(true);
                // Reflects only the matching controller with a layout id; one with layout id 0
                // leaves shown false.
                shown = controller.getPanel() != null;
            }
        }
        // the in-room PK module sends its group PK events to the panel of this grid
        RoomModuleManager.INSTANCE.handleCommand(RoomPlayTemplate.IN_ROOM_GROUP_PK.getLayoutValue(), "pkPlayImplement", this);
        return shown;
    }

    /**
     * Hands a room message to the panel shown in this grid (its stage, seat and score events).
     */
    public void showPanelMessage(RoomMessage message) {
        for (RoomPanelController controller : modeList.getModes()) {
            // Every controller with a built panel gets the message, hidden panels included.
            if (controller.getPanel() != null) {
                controller.getPanel().showMessage(message);
            }
        }
    }

    /**
     * The presenter looks its views up in this layout, so it is built once they are inflated.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The null check builds the presenter only once, even if this runs again.
        if (presenter == null) {
            presenter = createPresenter(this);
        }
    }

    public abstract int getOnMicUserAvatarIvId();

    public abstract int getNotOnMicUserAvatarId();

    public abstract int getOnMicUserParentViewId();

    public abstract int getOnMicUserNameId();

    public abstract int getOnMicUserLevelId();

    /**
     * Called from onFinishInflate with this layout, once its children exist.
     */
    public abstract RoomTemplateView createPresenter(RoomGridMemberLayout roomGridMemberLayout);
}
