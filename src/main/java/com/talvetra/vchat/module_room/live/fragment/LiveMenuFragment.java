/*
 * Full-screen dialog that lists live channels in a two-column grid and hands the chosen one to an
 * OnChannelPickListener. initData loads the channels from assets through LiveInfoLoader, builds
 * the adapter, looks up the views and sizes the panel. initWidgets then sets the title and wires
 * up the RecyclerView using the views initData found, so initData has to run first. Picking an
 * entry with empty media shows a toast and keeps the dialog open. Any other pick, or a tap on the
 * background, dismisses it.
 */
package com.talvetra.vchat.module_room.live.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.bb.common.callback.ItemClickListener;
import com.talvetra.vchat.bb.common.fragment.BaseDialogFragment;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.talvetra.vchat.module_room.R;
import com.talvetra.vchat.module_room.banner.LiveInfoLoader;
import com.talvetra.vchat.module_room.live.adapter.LiveChannelAdapter;
import com.talvetra.vchat.module_room.live.entity.LiveInfo;
import com.talvetra.vchat.roomlink.room.api.response.KTVResponse;
import com.talvetra.vchat.util.DoubleClickInterceptor;

import java.util.List;

public class LiveMenuFragment extends BaseDialogFragment implements ItemClickListener {

    private List<KTVResponse.SongEntity> channels;
    private RecyclerView channelList;
    private TextView titleView;
    private LiveChannelAdapter adapter;
    private LinearLayout parentLayout;

    /**
     * Stored in onAttach and used later for loading assets and for the grid layout manager.
     */
    private Context context;

    @Override
    public int getLayoutId() {
        return R.layout.popupwindow_live_menu;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // Set in onAttach so the full-screen, no-title style is in place before the dialog is
        // built.
        setStyle(android.app.DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void initData() {
        super.initData();
        // If loading returns null, channels stays null and setSongs leaves the adapter empty.
        LiveInfo liveInfo = LiveInfoLoader.loadLiveInfoFromAssets(context);
        if (liveInfo != null) {
            channels = liveInfo.lives;
        }
        adapter = new LiveChannelAdapter(this);
        adapter.setSongs(channels);
        View rootView = getContentView();
        if (rootView != null) {
            titleView = rootView.findViewById(R.id.bottom_layout_title);
            parentLayout = rootView.findViewById(R.id.ll_parent);
            channelList = rootView.findViewById(R.id.rlv_lives);
        }
        parentLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        //面板高度为屏幕高度的87%
                        final float scale = (float) 0.87;
                        // Example: a screen height of 2000 px gives 2000 × 0.87 = 1740 px, cast to
                        // int.
                        int height = (int) (DeviceInfo.INSTANCE.getScreenHeight() * scale);
                        ViewGroup.LayoutParams params = parentLayout.getLayoutParams();
                        params.height = height;
                        // Setting the params triggers another layout pass, and removing the
                        // listener below keeps this from running on every pass.
                        parentLayout.setLayoutParams(params);
                        //移除监听
                        parentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
        if (getContentView() != null) {
            // A tap on the content view counts as a background tap and closes the dialog.
            getContentView().setOnClickListener((view) -> onBackgroundClick(view));
        }
    }

    private void onBackgroundClick(View view) {
        // A repeat tap caught by the interceptor returns without dismissing.
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
            return;
        }
        dismissAllowingStateLoss();
    }

    @Override
    public void initWidgets() {
        super.initWidgets();
        titleView.setText("畅聊影视吧");
        // The count check stops repeated initWidgets calls from stacking extra spacing on the same
        // list.
        if (channelList.getItemDecorationCount() == 0) {
            // The span count of 2 must match the GridLayoutManager below, because the decoration
            // uses it to find the first column.
            channelList.addItemDecoration(new GridSpacingDecoration(DeviceInfo.INSTANCE.dpToPx(9.0F), 2));
        }
        channelList.setLayoutManager(new GridLayoutManager(context, 2));
        channelList.setAdapter(adapter);
    }


    @Override
    public void onItemClick(View view, int position, Object data) {
        // The adapter always passes a KTVResponse.SongEntity here, so the cast matches what it
        // sends.
        onChannelSelected(view, position, (KTVResponse.SongEntity) data);
    }

    public void onChannelSelected(View view, int position, KTVResponse.SongEntity data) {
        if (data != null) {
            // An entry without media returns early, so the dialog stays open for another choice. A
            // null entry skips the listener and just dismisses.
            if (TextUtils.isEmpty(data.getMedia())) {
                ToastUtil.showMessage("换个台吧~~");
                return;
            }
            if (pickListener != null) {
                pickListener.pickLiveChannel(data);
            }
        }
        dismissAllowingStateLoss();
    }

    @Override
    public void onItemLongClick(View view, int position, Object data) {
        onChannelLongClick(view, position, (KTVResponse.SongEntity) data);
    }

    public void onChannelLongClick(View view, int postion, KTVResponse.SongEntity data) {

    }

    /**
     * Optional: without a listener, a valid pick only dismisses the dialog.
     */
    private LiveMenuFragment.OnChannelPickListener pickListener;

    public void setPickListener(LiveMenuFragment.OnChannelPickListener pickListener) {
        this.pickListener = pickListener;
    }

    public interface OnChannelPickListener {
        void pickLiveChannel(KTVResponse.SongEntity item);
    }

    /**
     * Gives every item the same bottom spacing, and gives left spacing to every column except the
     * first.
     */
    public static class GridSpacingDecoration extends RecyclerView.ItemDecoration {

        private int spacing;
        private int spanCount;

        /**
         * @param spacing 间距 单位px
         */
        GridSpacingDecoration(int spacing, int spanCount) {
            this.spacing = spacing;
            this.spanCount = spanCount;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            //bottom
            outRect.bottom = spacing;
            // With spanCount 2, positions 0, 2 and 4 get a left offset of 0, and positions 1 and 3
            // get spacing. This holds only while each item spans one column.
            if (parent.getChildLayoutPosition(view) % spanCount == 0) {
                outRect.left = 0;
            } else {
                outRect.left = spacing;
            }
        }
    }
}
