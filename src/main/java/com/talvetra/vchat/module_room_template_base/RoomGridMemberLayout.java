package com.talvetra.vchat.module_room_template_base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.talvetra.vchat.bb.common.entity.RoomMemberInfo;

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

        void onStart();

        void onEnd();

        void onMemberChanged(Integer position, RoomMemberInfo info);

        void onRefresh();

        void showMessage(String content);

        boolean isReady();
    }

    public GridMicClickListener mGridMicClickListener;

    private final RoomModeList modeList = new RoomModeList();
    private RoomTemplateView presenter;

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
     * The panel controller of the given template, or null when the room has none.
     */
    public RoomPanelController findPanelConfig(RoomPanelTemplate template) {
        for (RoomPanelController controller : modeList.getModes()) {
            if (controller.getTemplate() == template) {
                return controller;
            }
        }
        return null;
    }

    /**
     * The presenter looks its views up in this layout, so it is built once they are inflated.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (presenter == null) {
            presenter = createPresenter(this);
        }
    }

    public abstract int getOnMicUserAvatarIvId();

    public abstract int getNotOnMicUserAvatarId();

    public abstract int getOnMicUserParentViewId();

    public abstract int getOnMicUserNameId();

    public abstract int getOnMicUserLevelId();

    public abstract RoomTemplateView createPresenter(RoomGridMemberLayout roomGridMemberLayout);
}
