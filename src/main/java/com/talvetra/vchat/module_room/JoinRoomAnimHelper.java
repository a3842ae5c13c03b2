/*
 * Runs the room-entry transition. show adds a full-screen JoinRoomAnimationView to a container,
 * waits for one layout pass, then loads the current room background with Glide at the container's
 * size. Whether the load succeeds or fails, applyPic gives the popup a drawable. After 200 ms,
 * onLayoutReady reveals the container and dismisses the animation view, and if the popup is
 * showing it schedules dismiss 500 ms later. All state lives in one shared instance, so every
 * caller works with the same popup, colors, description and room data, and home-list events are
 * posted when the animation starts and on each dismiss.
 */
package com.talvetra.vchat.module_room;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.bb.common.entity.RoomRecommendBean;
import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.framework.log.VLog;
import com.talvetra.vchat.framework.thread.ThreadPool;
import com.talvetra.vchat.framework.util.ScreenUtil;
import com.talvetra.vchat.module_room.eventcenter.event.ObjectPayloadEvent;
import com.talvetra.vchat.module_room.entity.HomeRoomItemVisibleBean;
import com.talvetra.vchat.module_room.widget.JoinRoomAnimationView;
import com.talvetra.vchat.module_room.widget.popupwindow.JoinRoomPopup;
import com.talvetra.vchat.roomlink.room.RoomStateManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class JoinRoomAnimHelper {
    public static ChangeQuickRedirect changeQuickRedirect;

    private JoinRoomAnimHelper() {
    }

    /**
     * Created when the class loads; getInstance returns this same object to every caller.
     */
    private static JoinRoomAnimHelper instance = new JoinRoomAnimHelper();

    public static JoinRoomAnimHelper getInstance() {
        return instance;
    }

    private View joinView;
    /**
     * When null, show falls back to a centred rectangle, and applyPic, onHide, dismiss, isShowing
     * and canHide all skip the popup.
     */
    private JoinRoomPopup joinPopup;
    private HomeRoomItemVisibleBean visibleBean = new HomeRoomItemVisibleBean();

    /**
     * Copied, together with roomBean, into the HomeRoomItemVisibleBean that show posts with the
     * join-animation event.
     */
    private int roomPosition;
    private RoomRecommendBean roomBean;
    /**
     * Passed, with findRoomDesc, to each new animation view that show creates.
     */
    private int[] backgroundColors;
    /**
     * Chooses in onHide whether a showing popup restarts its animation (true) or resets it
     * (false).
     */
    private boolean keepPopupOnHide;

    private String findRoomDesc;

    /**
     * The container must get laid out after this call, because the background load only starts
     * from the first global layout callback once the view is added.
     */
    public void show(Context context, ViewGroup container) {
        if (PatchProxy.proxy(new Object[]{context, container}, this, changeQuickRedirect, false, 41947, new Class[]{Context.class, ViewGroup.class}, Void.TYPE).isSupported) {
            return;
        }
        JoinRoomAnimationView view = new JoinRoomAnimationView(context);
        view.show(context, new ColorDrawable(Color.TRANSPARENT));
        view.setBackgroundColors(backgroundColors);
        view.setFindRoomDesc(findRoomDesc);
        view.setNeedRefreshTop(false);
        RectF finalRectF;
        if (joinPopup != null) {
            finalRectF = joinPopup.getFinalRectF();
        } else {
            // Without a popup the target is a 140 by 170 dp box centred on the screen; at 1080 by
            // 1920 px and 3 px per dp the box is 420 by 510 px, so left = (1080 - 420) >> 1 = 330,
            // top = (1920 - 510) >> 1 = 705, right = 750, bottom = 1215.
            int screenWidth = ScreenUtil.INSTANCE.getScreenWidth(DeviceInfo.INSTANCE.getAppContext2());
            int screenHeight = ScreenUtil.INSTANCE.getScreenHeight(DeviceInfo.INSTANCE.getAppContext2());
            int poupW = DeviceInfo.INSTANCE.dpToPx(140.0F);
            int popuph = DeviceInfo.INSTANCE.dpToPx(170.0F);
            finalRectF = new RectF((screenWidth - poupW) >> 1, (screenHeight - popuph) >> 1,
                    (screenWidth + poupW) >> 1, (screenHeight + popuph) >> 1);
        }
        view.setRoomBitmapFinalRectF(finalRectF);
        // MATCH_PARENT in both directions makes the animation view cover the whole container.
        ViewGroup.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(lp);
        container.addView(view);

        // The listener removes itself on its first callback, so the background is loaded once, and
        // only after a layout pass has set the container size that loadRoomPic reads.
        container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onGlobalLayout() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41971, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                loadRoomPic(container, view);
            }
        });

        // Posted right away, before the background image has loaded, with isVisible set to true.
        HomeRoomItemVisibleBean homeRoomItemVisibleBean = new HomeRoomItemVisibleBean();
        homeRoomItemVisibleBean.postion = roomPosition;
        homeRoomItemVisibleBean.bean = roomBean;
        homeRoomItemVisibleBean.isVisible = true;
        EventBusUtil.postEvent(new ObjectPayloadEvent("event_join_room_anim", homeRoomItemVisibleBean));
    }


    /**
     * Reads the container size at call time and asks Glide for the room background at that size;
     * with no background in RoomStateManager an empty string is passed instead. Both success and
     * failure lead to applyPic.
     */
    private void loadRoomPic(ViewGroup container, JoinRoomAnimationView view) {
        if (PatchProxy.proxy(new Object[]{container, view}, this, changeQuickRedirect, false, 41948, new Class[]{ViewGroup.class, JoinRoomAnimationView.class}, Void.TYPE).isSupported) {
            return;
        }
        final int viewWidth = container.getWidth();
        final int viewHeight = container.getHeight();
        final String roomBg = RoomStateManager.getInstance().background == null ? "" : RoomStateManager.getInstance().background.pic;
        // dontAnimate keeps Glide from adding its own transition to the loaded drawable.
        Glide.with(container.getContext())
                .asDrawable()
                .load(roomBg)
                .apply(new RequestOptions()
                        .dontAnimate())
                .into(new SimpleTarget(viewWidth, viewHeight) {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    // SimpleTarget is used as a raw type, so this override receives Object; it
                    // casts to Drawable and forwards to the typed overload below.
                    @Override
                    public void onResourceReady(Object resource, Transition transition) {
                        if (PatchProxy.proxy(new Object[]{resource, transition}, this, changeQuickRedirect, false, 41974, new Class[]{Object.class, Transition.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        onResourceReady((Drawable) resource, transition);
                    }

                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        if (PatchProxy.proxy(new Object[]{resource, transition}, this, changeQuickRedirect, false, 41972, new Class[]{Drawable.class, Transition.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        applyPic(container, view, resource);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        if (PatchProxy.proxy(new Object[]{errorDrawable}, this, changeQuickRedirect, false, 41973, new Class[]{Drawable.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        // The superclass handler runs first, then the flow continues with a null
                        // drawable, which applyPic turns into a transparent one.
                        super.onLoadFailed(errorDrawable);
                        applyPic(container, view, null);
                    }
                });

    }

    /**
     * 放入背景并且开始动画。
     *
     * @param container
     * @param view
     * @param drawable
     */
    private void applyPic(ViewGroup container, JoinRoomAnimationView view, Drawable drawable) {
        if (PatchProxy.proxy(new Object[]{container, view, drawable}, this, changeQuickRedirect, false, 41949, new Class[]{ViewGroup.class, JoinRoomAnimationView.class, Drawable.class}, Void.TYPE).isSupported) {
            return;
        }
        // A failed load arrives as null; swapping in a transparent ColorDrawable means the popup
        // never receives null.
        if (null == drawable) {
            drawable = new ColorDrawable(Color.TRANSPARENT);
        }
        if (joinPopup != null) {
            joinPopup.setFinalDrawable(drawable);
        }
        // The 200 ms delay is posted on the main handler; onLayoutReady then checks that the view
        // is still attached.
        ThreadPool.INSTANCE.getMainHandler().postDelayed(() -> onLayoutReady(view, container), 200);
    }

    private void onLayoutReady(JoinRoomAnimationView view, ViewGroup container) {
        if (PatchProxy.proxy(new Object[]{view, container}, this, changeQuickRedirect, false, 41957, new Class[]{JoinRoomAnimationView.class, ViewGroup.class}, Void.TYPE).isSupported) {
            return;
        }
        // If the view was detached during the delay, nothing runs: the container keeps its
        // visibility and no dismiss is scheduled.
        if (view.getParent() != null) {
            container.setVisibility(View.VISIBLE);
            view.dismiss();
            if (joinPopup != null && joinPopup.isShowing()) {
                // Dismiss follows 500 ms later, so a finished load reaches popup dismissal after
                // about 700 ms.
                scheduleDismiss();
            }
        }
    }

    public void onHide() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41950, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Does nothing unless the popup exists and is showing.
        if (joinPopup != null && joinPopup.isShowing()) {
            if (keepPopupOnHide) {
                joinPopup.startAnimation();
            } else {
                joinPopup.resetAnimation();
            }
        }
    }

    public void hide() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41951, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Identical to dismiss, including the refresh event.
        dismiss();
    }

    public void dismiss() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41952, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (joinPopup != null && joinPopup.isShowing()) {
            joinPopup.dismiss();
            VLog.info("JoinRoomAnimViewHelper", "showJoinRoomPopupWindow  dismiss");
        }
        // Posted on every call, even when no popup was showing, so listeners of
        // event_refresh_home_item receive it each time.
        EventBusUtil.postEvent(new ObjectPayloadEvent("event_refresh_home_item", null));
    }

    public boolean isShowing() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41953, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return joinPopup != null && joinPopup.isShowing();
    }

    /**
     * 动画结束后销毁popup
     */
    private void scheduleDismiss() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41954, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The method reference calls dismiss, so isShowing is checked again when the timer ends,
        // and the refresh event is posted then as well.
        ThreadPool.INSTANCE.getMainHandler().postDelayed(this::dismiss, 500);
    }

    public boolean canHide() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41955, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (joinPopup != null && joinPopup.isShowing()) {
            // True only while the popup is showing and its animation is still running; otherwise
            // false.
            return joinPopup.isAnimationRunning();
        }
        return false;
    }

    public void reset() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41956, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Only the view reference is cleared; the popup, colors and room data stay on the shared
        // instance for the next show.
        joinView = null;
        // Any exception from isShowing or dismiss is caught and printed, so reset does not throw
        // from them; dismiss, with its refresh event, runs only when the popup was showing.
        try {
            if (isShowing()) {
                dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
