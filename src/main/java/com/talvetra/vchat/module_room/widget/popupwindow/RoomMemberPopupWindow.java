/*
 * Shows a full-screen list of room members in which the user can follow or unfollow one member at
 * a time, or follow every member not yet followed with one batch request. A caller builds it with
 * newInstance, whose Bundle arguments are read back in onCreateView, and passes rows in with
 * showMembers. The overrides of the base dialog's initListeners, initData and initWidgets hooks
 * create the presenter, bind the views and wire the clicks. A single toggle goes from followMember
 * to FollowTogglePresenter and returns in onFollowToggled, which updates one row; a batch request
 * returns in onFollowBatchLoaded, which closes the dialog. Every method first offers its call to
 * PatchProxy and skips its own body when the proxy reports the call as supported.
 */
package com.talvetra.vchat.module_room.widget.popupwindow;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.entity.FollowBatchInfo;
import com.talvetra.vchat.bb.common.entity.FollowToggleResponse;
import com.talvetra.vchat.bb.common.entity.FollowerEntity;
import com.talvetra.vchat.bb.common.fragment.BaseDialogFragment;
import com.talvetra.vchat.bb.common.callback.ItemClickListener;
import com.talvetra.vchat.bb.common.presenter.FollowTogglePresenter;
import com.talvetra.vchat.bb.common.request.FollowToggleRequest;
import com.talvetra.vchat.bb.common.view.BatchFollowView;
import com.talvetra.vchat.bb.common.widget.LoadingDialog;
import com.talvetra.vchat.framework.ui.dialog.HAlertDialog;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.talvetra.vchat.module_room.R;
import com.talvetra.vchat.module_room.profile.adapter.FollowerAdapter;
import com.talvetra.vchat.roomlink.room.RoomStateManager;
import com.talvetra.vchat.satistics.log.FollowBatchLog;
import com.talvetra.vchat.util.DoubleClickInterceptor;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;

/**
 * Serves as the adapter's item and follow-click listener and as the presenter's BatchFollowView,
 * so results of both single and batch follow requests arrive back in this class.
 */
public class RoomMemberPopupWindow extends BaseDialogFragment
        implements ItemClickListener, BatchFollowView, FollowerAdapter.OnFollowClickListener {
    /**
     * Static, so one value is shared by all instances; it is handed to PatchProxy at the top of
     * every method below.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private String roomId;
    private View followAllParent;
    private View childRootView;
    private TextView followAllText;
    private ImageView closeView;
    private RecyclerView membersRecycler;
    private FollowerAdapter memberAdapter;
    private FollowTogglePresenter followPresenter;
    private FollowToggleRequest followRequest;
    private Context context;

    /**
     * Row being toggled, saved by followMember so that onFollowToggled knows which entry to
     * rewrite. Only one pending toggle is tracked, so a second tap before the first reply replaces
     * both fields.
     */
    private FollowerEntity follower;
    private int position;

    /**
     * Set from the layout_res argument and returned by getLayoutId; it stays 0 if no arguments
     * were given.
     */
    private int layoutRes;
    /**
     * Set from the mic_place_num argument and passed to the adapter as its source type; the
     * three-argument newInstance supplies 0.
     */
    private int micPlaceNum;
    private boolean autoMode;
    private boolean showFollowAll;
    /**
     * Set from outside through setFollowAllEnabled and handed to the adapter's auction mode in
     * showMembers. Both dismiss and onDetach reset it to false, so a caller must set it again
     * before each showing.
     */
    private boolean followAllEnabled;

    public static RoomMemberPopupWindow newInstance(String roomId, int layoutRes, boolean auto) {
        // Primitive arguments are boxed for the proxy's Object array, with each boolean packed as
        // a Byte of 1 or 0.
        PatchProxyResult result = PatchProxy.proxy(
                new Object[]{roomId, new Integer(layoutRes), new Byte(auto ? (byte) 1 : (byte) 0)},
                null, changeQuickRedirect, true, 56864, new Class[]{String.class, int.class, boolean.class},
                RoomMemberPopupWindow.class);
        if (result.isSupported) {
            return (RoomMemberPopupWindow) result.result;
        }
        // Short form that always shows the follow-all bar and uses 0 for micPlaceNum.
        return newInstance(roomId, layoutRes, auto, true, 0);
    }

    public static RoomMemberPopupWindow newInstance(String roomId, int layoutRes, boolean auto,
            boolean showFollowAll, int micPlaceNum) {
        PatchProxyResult result = PatchProxy
                .proxy(new Object[]{roomId, new Integer(layoutRes), new Byte(auto ? (byte) 1 : (byte) 0),
                        new Byte(showFollowAll ? (byte) 1 : (byte) 0), new Integer(micPlaceNum)}, null,
                        changeQuickRedirect, true, 56866,
                        new Class[]{String.class, int.class, boolean.class, boolean.class, int.class},
                        RoomMemberPopupWindow.class);
        if (result.isSupported) {
            return (RoomMemberPopupWindow) result.result;
        }
        // The values travel in the fragment's argument Bundle, so they survive the fragment being
        // recreated; onCreateView reads them back under these same keys.
        RoomMemberPopupWindow fragment = new RoomMemberPopupWindow();
        Bundle bundle = new Bundle();
        bundle.putString("room_id", roomId);
        bundle.putInt("layout_res", layoutRes);
        bundle.putBoolean("auto", auto);
        bundle.putBoolean("show_follow_all", showFollowAll);
        bundle.putInt("mic_place_num", micPlaceNum);
        fragment.setArguments(bundle);

        return fragment;
    }


    @Override
    public void initListeners() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 56867, new Class[0], Void.TYPE)
                .isSupported) {
            return;
        }
        super.initListeners();
        // The request object is created once and reused by every followMember call, so
        // followMember needs this method to have run first.
        followRequest = new FollowToggleRequest();
        followPresenter = new FollowTogglePresenter();
        // dismissAllowingStateLoss detaches this view again, and show reattaches it, so reopening
        // the same instance gets results again.
        followPresenter.attachView(this);
        initAdapter();
    }


    /**
     * Keeps any adapter that showMembers has already created, so rows supplied before the
     * listeners were set up are not lost.
     */
    private void initAdapter() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 56868, new Class[0], Void.TYPE)
                .isSupported) {
            return;
        }
        if (memberAdapter == null) {
            memberAdapter = new FollowerAdapter(this);
        }
        memberAdapter.setFollowEnabled(true);
        memberAdapter.setFollowClickListener(this);
        memberAdapter.setSourceType(micPlaceNum);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PatchProxyResult result = PatchProxy
                .proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false,
                        56869, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        if (result.isSupported) {
            return (View) result.result;
        }
        // The arguments are read before delegating to the base class, so getLayoutId already
        // returns the requested layout if the base class asks for it during super.onCreateView.
        Bundle bundle = getArguments();
        if (bundle != null) {
            roomId = bundle.getString("room_id");
            layoutRes = bundle.getInt("layout_res");
            autoMode = bundle.getBoolean("auto");
            showFollowAll = bundle.getBoolean("show_follow_all");
            micPlaceNum = bundle.getInt("mic_place_num");
        }

        // The window starts with no dim; the dark overlay is faded in later by the animator set up
        // in initData.
        setDimBehind(true, 0.f);
        setStatusBarTransparent(true);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void initData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 56870, new Class[0], Void.TYPE)
                .isSupported) {
            return;
        }

        super.initData();

        final View rootView = getContentView();
        // Without a content view nothing is bound and every view field stays null; initWidgets
        // needs these lookups to have succeeded.
        if (rootView == null) {
            return;
        }
        childRootView = rootView.findViewById(R.id.ll_child_root);
        followAllText = rootView.findViewById(R.id.tv_follow_all);
        closeView = rootView.findViewById(R.id.iv_close);
        membersRecycler = rootView.findViewById(R.id.rlv_members);
        followAllParent = rootView.findViewById(R.id.fl_follow_all_parent);

        // Fade the dimmed background in once the first layout pass is done.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onGlobalLayout() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 56895, new Class[0],
                        Void.TYPE).isSupported) {
                    return;
                }
                // Removing the listener before doing anything else makes the fade run only once,
                // not on every later layout pass.
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // The animated value becomes the alpha byte: at the end 255 × 0.5 = 127.5, cast to
                // 127. The background therefore goes from transparent to about half-opaque black
                // over 200 ms, starting 200 ms after the first layout.
                ValueAnimator animation = ValueAnimator.ofFloat(0.f, 0.5f);
                animation.addUpdateListener((animator) -> {
                    rootView.setBackgroundColor(Color.argb((int) (255 * (float) animator.getAnimatedValue())
                            , 0, 0, 0));
                }
                );
                animation.setDuration(200);
                animation.setStartDelay(200);
                animation.start();

            }
        });
    }


    @Override
    public void initWidgets() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 56871, new Class[0], Void.TYPE)
                .isSupported) {
            return;
        }
        super.initWidgets();

        // followAllParent may be null, which setFollowAllVisible tolerates; the other views bound
        // in initData are used below without checks.
        setFollowAllVisible(showFollowAll);

        if (memberAdapter == null) {
            initAdapter();
        }
        memberAdapter.setFollowClickListener(this);
        // The context comes from onAttach.
        membersRecycler.setLayoutManager(new LinearLayoutManager(context));
        membersRecycler.setAdapter(memberAdapter);

        closeView.setOnClickListener(this::onCloseClicked);
        // The follow-all button is greyed out when every row is already followed. onFollowToggled
        // applies the same rule after each single toggle.
        if (memberAdapter.isAllFollowed()) {
            followAllText.setSelected(false);
            followAllText.setEnabled(false);
        } else {
            followAllText.setSelected(true);
            followAllText.setEnabled(true);
        }
        followAllText.setOnClickListener(this::onFollowAllClicked);

        // A tap on the area outside the list closes the dialog through onRootClicked.
        childRootView.setOnClickListener(this::onRootClicked);
    }

    private void onCloseClicked(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 56894, new Class[]{View.class},
                Void.TYPE).isSupported) {
            return;
        }
        // Repeated taps within the interceptor's window are ignored.
        if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
            return;
        }
        dismiss();
    }

    private void onFollowAllClicked(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 56893, new Class[]{View.class},
                Void.TYPE).isSupported) {
            return;
        }

        FollowBatchLog.instance.logFollowBatchClick(RoomStateManager.getInstance().tagId);
        if (memberAdapter != null) {
            // Only members not yet followed are sent, as the single string built by the adapter.
            String followerIdArrayString = memberAdapter.getNonFollowedUserIds();
            if (followPresenter != null) {
                // The loading dialog stays up until onFollowBatchLoaded or onLoadError hides it.
                showLoading(null);
                followPresenter.loadFollowBatch(roomId, followerIdArrayString, "native_room");
            }
        }
    }

    private void onRootClicked(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 56892, new Class[]{View.class},
                Void.TYPE).isSupported) {
            return;
        }
        // Goes straight to dismissAllowingStateLoss. Unlike the close button, this skips clearing
        // the background and resetting followAllEnabled.
        dismissAllowingStateLoss();
    }

    /**
     * Takes effect at the next showMembers call, which passes the flag to the adapter.
     */
    public void setFollowAllEnabled(boolean followAllEnabled) {
        this.followAllEnabled = followAllEnabled;
    }

    /**
     * Can be called before the widgets exist. It creates the adapter when needed, and initAdapter
     * and initWidgets later reuse that same adapter.
     */
    public void showMembers(List<FollowerEntity> followers) {
        if (PatchProxy.proxy(new Object[]{followers}, this, changeQuickRedirect, false, 56872, new Class[]{List.class},
                Void.TYPE).isSupported) {
            return;
        }

        if (memberAdapter == null) {
            memberAdapter = new FollowerAdapter(this);
        }
        memberAdapter.setFollowEnabled(true);
        memberAdapter.updateFollowers(true, followers);
        // followAllEnabled is read at this point, so setFollowAllEnabled must be called before
        // this method to have any effect.
        memberAdapter.setAuctionMode(followAllEnabled);

    }

    @Override
    public void onAttach(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 56873, new Class[]{Context.class},
                Void.TYPE).isSupported) {
            return;
        }
        super.onAttach(context);
        // Kept for building the RecyclerView's layout manager in initWidgets.
        this.context = context;
        // Gives the dialog a title-less full-screen theme before it creates its window.
        setStyle(BaseDialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public void onDetach() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 56874, new Class[0], Void.TYPE)
                .isSupported) {
            return;
        }
        super.onDetach();
        followAllEnabled = false;
    }


    @Override
    public void onFollowClick(int position, FollowerEntity data) {
        if (PatchProxy.proxy(new Object[]{new Integer(position), data}, this, changeQuickRedirect, false, 56875,
                new Class[]{int.class, FollowerEntity.class}, Void.TYPE).isSupported) {
            return;
        }
        if (data == null) {
            return;
        }


        // A member who is already a friend or followed needs a confirmation tap first. Any other
        // relation, including null, toggles straight away.
        if ("friend".equals(data.relation) || "follow".equals(data.relation)) {
            Context con = getContext();
            if (con == null) {
                return;
            }

            // The confirm callback goes through onUnfollowConfirmed into the same followMember
            // call. The presenter toggles, so one call serves both follow and unfollow.
            HAlertDialog dialog = HAlertDialog.createWithMessage(con, "确定要取消关注？", null, (v) -> {
                onUnfollowConfirmed(position, data, v);
            }
            );

            dialog.show();
        } else {
            followMember(position, data);
        }
    }

    private void onUnfollowConfirmed(int position, FollowerEntity data, View v) {
        if (PatchProxy.proxy(new Object[]{new Integer(position), data, v}, this, changeQuickRedirect, false, 56891,
                new Class[]{int.class, FollowerEntity.class, View.class}, Void.TYPE).isSupported) {
            return;
        }
        followMember(position, data);
    }

    private void followMember(final int position, FollowerEntity follower) {
        if (PatchProxy.proxy(new Object[]{new Integer(position), follower}, this, changeQuickRedirect, false, 56876,
                new Class[]{int.class, FollowerEntity.class}, Void.TYPE).isSupported) {
            return;
        }

        this.follower = follower;
        this.position = position;

        // Room id and tag id come from the shared RoomStateManager, not from the roomId argument
        // that the batch request uses.
        followRequest.remoteid = follower.userid;
        followRequest.setData(follower);
        followRequest.roomID = RoomStateManager.getInstance().roomId;
        followRequest.roomTagID = RoomStateManager.getInstance().tagId;
        followRequest.scene = autoMode ? "roomBatch" : "roomBatch_auto";
        followRequest.source = "native_room";
        followRequest.scene = followRequest.source;
        followRequest.scenePosition = follower.scenePosition;

        // The reply arrives in onFollowToggled, which relies on the follower and position stored
        // just above.
        followPresenter.toggleFollow(followRequest);
    }

    @Override
    public void onItemClick(View view, int position, Object data) {
        if (PatchProxy
                .proxy(new Object[]{view, new Integer(position), data}, this, changeQuickRedirect, false, 56888,
                        new Class[]{View.class, int.class, Object.class}, Void.TYPE)
                .isSupported) {
            return;
        }
        // The cast assumes the adapter only ever reports FollowerEntity items; any other type
        // throws ClassCastException.
        onFollowerClicked(view, position, (FollowerEntity) data);
    }

    /**
     * Empty hook; a subclass can override it to react to row taps. onFollowerLongClicked works the
     * same way for long presses.
     */
    public void onFollowerClicked(View view, int position, FollowerEntity data) {
    }

    @Override
    public void onItemLongClick(View view, int position, Object data) {
        if (PatchProxy
                .proxy(new Object[]{view, new Integer(position), data}, this, changeQuickRedirect, false, 56887,
                        new Class[]{View.class, int.class, Object.class}, Void.TYPE)
                .isSupported) {
            return;
        }
        onFollowerLongClicked(view, position, (FollowerEntity) data);
    }

    public void onFollowerLongClicked(View view, int position, FollowerEntity data) {
    }

    @Override
    public int getLayoutId() {
        return layoutRes;
    }

    @Override
    public void onFollowToggled(VchatResponse<FollowToggleResponse> followToggleResponseBaseApiResponse) {
        if (PatchProxy
                .proxy(new Object[]{followToggleResponseBaseApiResponse}, this, changeQuickRedirect, false, 56877,
                        new Class[]{VchatResponse.class}, Void.TYPE)
                .isSupported) {
            return;
        }
        // A null reply is ignored without showing any toast.
        if (followToggleResponseBaseApiResponse == null) {
            return;
        }
        // An error code of 0 counts as success; any other code falls through to the error message
        // branch.
        if (followToggleResponseBaseApiResponse.getEc() == 0) {
            FollowToggleResponse response = followToggleResponseBaseApiResponse.getData();
            if (response == null) {
                return;
            }

            // A null relation is stored as "none", so onFollowClick treats the row as not followed
            // and the next tap follows without asking for confirmation.
            follower.relation = (response.relation == null) ? ("none") : response.relation;
            memberAdapter.replaceFollower(follower, position);
            // Re-checks the whole list, so the button becomes enabled again when a member is
            // unfollowed and disabled when the last one is followed.
            if (memberAdapter.isAllFollowed()) {
                followAllText.setEnabled(false);
                followAllText.setSelected(false);
            } else {
                followAllText.setEnabled(true);
                followAllText.setSelected(true);
            }
        } else if (!TextUtils.isEmpty(followToggleResponseBaseApiResponse.getEm())) {
            ToastUtil.showToast(followToggleResponseBaseApiResponse.getEm());
        }
    }

    @Override
    public void onMessage(String em) {
    }

    @Override
    public void onFollowBatchLoaded(VchatResponse<List<FollowBatchInfo>> followBatchResponseBaseApiResponse) {
        if (PatchProxy
                .proxy(new Object[]{followBatchResponseBaseApiResponse}, this, changeQuickRedirect, false, 56878,
                        new Class[]{VchatResponse.class}, Void.TYPE)
                .isSupported) {
            return;
        }
        // Success shows a fixed toast. A failure shows the server message when there is one, and
        // stays silent otherwise.
        if (followBatchResponseBaseApiResponse != null && followBatchResponseBaseApiResponse.isOk()) {
            ToastUtil.showToast("聊天室内成员已全部关注成功");
        } else if (followBatchResponseBaseApiResponse != null && !TextUtils
                .isEmpty(followBatchResponseBaseApiResponse.getEm())) {
            ToastUtil.showToast(followBatchResponseBaseApiResponse.getEm());
        }
        hideLoadingDialog();
        // The dialog closes after a batch reply whether or not it succeeded.
        dismissAllowingStateLoss();

    }

    @Override
    public void onLoadStart() {
    }

    @Override
    public void onLoadFinish() {
    }

    @Override
    public void onLoadError() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 56879, new Class[0], Void.TYPE)
                .isSupported) {
            return;
        }
        // Unlike a batch reply, an error hides the loading dialog but leaves the member list open
        // so the user can try again.
        ToastUtil.showToast("操作失败");
        hideLoadingDialog();
    }


    private void setFollowAllVisible(boolean visible) {
        if (PatchProxy.proxy(new Object[]{new Byte(visible ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false,
                56880, new Class[]{boolean.class}, Void.TYPE).isSupported) {
            return;
        }
        // Null when initData returned before binding the views.
        if (followAllParent != null) {
            followAllParent.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void hideWindow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 56881, new Class[0], Void.TYPE)
                .isSupported) {
            return;
        }
        // Clearing the background right away removes the faded overlay before the posted dismissal
        // runs.
        if (getContentView() != null) {
            getContentView().setBackgroundColor(0);
        }
        // The dismissal is posted to the shared handler, so it runs after the current call returns
        // rather than inside it.
        DeviceInfo.INSTANCE.getHandler().post(this::dismissAllowingStateLoss);
    }

    @Override
    public void dismiss() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 56882, new Class[0], Void.TYPE)
                .isSupported) {
            return;
        }
        // super.dismiss is not called here; closing always goes through the posted
        // dismissAllowingStateLoss, which also detaches the presenter.
        this.followAllEnabled = false;
        hideWindow();
    }

    @Override
    public void dismissAllowingStateLoss() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 56883, new Class[0], Void.TYPE)
                .isSupported) {
            return;
        }
        super.dismissAllowingStateLoss();
        if (followPresenter != null) {
            followPresenter.detachView();
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        if (PatchProxy.proxy(new Object[]{manager, tag}, this, changeQuickRedirect, false, 56884,
                new Class[]{FragmentManager.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Reattaches the presenter in case an earlier dismissal detached it.
        super.show(manager, tag);
        if (followPresenter != null) {
            followPresenter.attachView(this);
        }
    }

    /**
     * Created lazily on first use and reused afterwards; it is bound to the context that was
     * attached at that time.
     */
    private LoadingDialog loadingDialog;

    private void showLoading(String message) {
        if (PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 56885, new Class[]{String.class},
                Void.TYPE).isSupported) {
            return;
        }
        // The attached context is cast to Activity. If it is anything else, the ClassCastException
        // is caught and printed, and no loading dialog appears.
        try {
            if (getAttachedContext() != null) {
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(getAttachedContext());
                }
                loadingDialog.setTip(message);
                ((Activity) getAttachedContext()).runOnUiThread(() -> {
                    showLoadingNow();
                }
                );
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void showLoadingNow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 56890, new Class[0], Void.TYPE)
                .isSupported) {
            return;
        }
        // The isShowing check keeps repeated calls from showing the dialog twice.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    private void hideLoadingDialog() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 56886, new Class[0], Void.TYPE)
                .isSupported) {
            return;
        }
        try {
            if (loadingDialog == null) {
                return;
            }
            if (getAttachedContext() == null) {
                return;
            }
            // On the main thread a showing dialog is dismissed directly. Every other case,
            // including a dialog that is not showing, goes through runOnUiThread to
            // dismissLoadingNow, which checks the state again.
            if (Looper.myLooper() == Looper.getMainLooper() && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                return;
            }
            ((Activity) getAttachedContext()).runOnUiThread(() -> {
                dismissLoadingNow();
            }
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dismissLoadingNow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 56889, new Class[0], Void.TYPE)
                .isSupported) {
            return;
        }
        // The dialog's state is checked again because it may have changed before a posted call
        // like this one runs.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
