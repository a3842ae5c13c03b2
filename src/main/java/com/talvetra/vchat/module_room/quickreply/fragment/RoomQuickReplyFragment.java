/*
 * Shows a full-screen dialog that lists a room's quick-interaction voice resources. newInstance
 * packs a panel height and room id into the arguments, and onCreate reads them back. initData
 * binds the views, sizes the panel once on first layout and attaches the presenter. initWidgets
 * relies on the views and presenter from initData, so initData has to run first. initWidgets then
 * registers the event subscriber, sets up the list and asks the presenter to load; results come
 * back through onVoiceResourcesLoaded, and every RoomPauseEvent reloads the same room until
 * onDestroyView unregisters the subscriber.
 */
package com.talvetra.vchat.module_room.quickreply.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.bb.common.fragment.BaseDialogFragment;
import com.talvetra.vchat.module_room.R;
import com.talvetra.vchat.module_room.adapter.RoomQuickReplyAdapter;
import com.talvetra.vchat.module_room.entity.VoiceResourceInfo;
import com.talvetra.vchat.module_room.eventcenter.event.RoomPauseEvent;
import com.talvetra.vchat.module_room.eventcenter.listeners.RoomEventSubscriberAX;
import com.talvetra.vchat.module_room.presenter.RoomResourcePresenter;
import com.talvetra.vchat.module_room.view.VoiceResourceView;
import com.talvetra.vchat.util.DoubleClickInterceptor;

import java.util.List;

/**
 * 快捷互动交互界面
 */
public class RoomQuickReplyFragment extends BaseDialogFragment implements VoiceResourceView {

    /**
     * Values travel in the arguments Bundle so a recreated fragment gets them back; passing 0 as
     * the height selects the screen-height fallback in initData.
     */
    public static RoomQuickReplyFragment newInstance(int fragmentHeight, String roomId) {
        RoomQuickReplyFragment fragment = new RoomQuickReplyFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("bundle_key_4_fragment_height", fragmentHeight);
        bundle.putString("bundle_key_4_room_id", roomId);
        fragment.setArguments(bundle);
        return fragment;
    }

    private TextView titleView;
    private LinearLayout parentLayout;
    private RecyclerView replyList;
    /**
     * Requested panel height; 0, also the value when no arguments were set, means use a fraction
     * of the screen height instead.
     */
    private int fragmentHeight;
    private String roomId;
    private Context context;

    private RoomQuickReplyAdapter adapter;
    private RoomResourcePresenter presenter;

    @Override
    public int getLayoutId() {
        return R.layout.popupwindow_quick_reply;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // Called in onAttach so the full-screen theme is set before the dialog is built; the first
        // argument 0 is the normal dialog style.
        setStyle(0, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, fragmentHeight stays 0 and roomId stays null, and loadResources is
        // then called with null.
        if (getArguments() != null){
            fragmentHeight = getArguments().getInt("bundle_key_4_fragment_height");
            roomId = getArguments().getString("bundle_key_4_room_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void initData() {
        super.initData();

        View view = getContentView();
        if (view != null){
            titleView = view.findViewById(R.id.bottom_layout_title);
            parentLayout = view.findViewById(R.id.ll_parent);
            replyList = view.findViewById(R.id.rlv_quick_reply);
        }

        // Height is applied on the first global layout, and the listener then removes itself so
        // the resize runs only once; e.g. fragmentHeight 0 on a 1920-pixel-high screen gives 1920
        // * 0.5615616 ≈ 1078.2, cast to 1078.
        parentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                float height = fragmentHeight == 0 ? DeviceInfo.INSTANCE.getScreenHeight() * 0.5615616f : fragmentHeight;
                ViewGroup.LayoutParams params = parentLayout.getLayoutParams();
                params.height = (int) height;
                parentLayout.setLayoutParams(params);
                parentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        // The presenter must exist here because initWidgets and the pause subscriber both call
        // loadResources on it.
        presenter = new RoomResourcePresenter();
        presenter.attachView(this);
    }

    @Override
    public void initWidgets() {
        super.initWidgets();

        // Paired with unregister in onDestroyView, so reloads on pause events happen only while
        // the view exists.
        subscriber.register();

        titleView.setText("快捷互动");
        if (getContentView() != null){
            // A tap on the content view itself closes the dialog; the double-click check drops
            // rapid repeat taps, and dismissAllowingStateLoss still closes it after state has been
            // saved.
            getContentView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!DoubleClickInterceptor.isNoDoubleClick(v)){
                        return;
                    }

                    dismissAllowingStateLoss();
                }
            });
        }

        adapter = new RoomQuickReplyAdapter();
        // Zero durations make every list update, including a reload after a pause event, appear at
        // once with no animation.
        RecyclerView.ItemAnimator itemAnimator = replyList.getItemAnimator();
        if (itemAnimator != null){
            itemAnimator.setAddDuration(0);
            itemAnimator.setChangeDuration(0);
            itemAnimator.setMoveDuration(0);
            itemAnimator.setRemoveDuration(0);
        }
        replyList.setLayoutManager(new LinearLayoutManager(context));
        replyList.setAdapter(adapter);

        // First load; the list reaches the adapter through onVoiceResourcesLoaded.
        presenter.loadResources(roomId);
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void showError(String errorMsg) {
    }

    @Override
    public void onVoiceResourcesLoaded(List<VoiceResourceInfo> voiceResourceInfoList) {
        // Receives both the initial load and every reload triggered by a RoomPauseEvent.
        adapter.setVoiceResources(voiceResourceInfoList);
    }

    @Override
    public void onLoadingFinished() {
    }

    @Override
    public void onRequestFailed() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (subscriber != null){
            subscriber.unregister();
        }
    }

    /**
     * Created with the fragment, so it is never null in onDestroyView; on each RoomPauseEvent it
     * reloads resources for the same roomId.
     */
    private RoomEventSubscriberAX subscriber = new RoomEventSubscriberAX() {

        @Override
        public void onEventMainThread(RoomPauseEvent event) {
            super.onEventMainThread(event);

            if (event != null){
                presenter.loadResources(roomId);
            }
        }
    };
}
