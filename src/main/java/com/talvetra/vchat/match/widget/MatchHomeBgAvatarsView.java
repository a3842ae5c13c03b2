/*
 * Draws an animated background of member avatars using two stacked PAG players that run the same
 * 24-second composition, offset from each other, and lets a tap on an avatar open that member's
 * page or room. setData stores the member list. fillPage then writes ten members at a time into
 * one player's text and image layers, taking them round-robin through a cursor that both players
 * share, and keeps each player's members for tap lookup. A Handler started in initViews steps both
 * progresses once per display frame, wakes a parked player when the other passes 62.5%, and
 * refills a player just before it ends. Drags change the step speed, lifecycle pause and resume
 * stop and restart the loop, and suspendAnimation/resumeAnimation lock touch while holding a fast
 * speed.
 */
package com.talvetra.vchat.match.widget;


import com.talvetra.vchat.match.R;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.talvetra.vchat.app.common.api.response.MemberOnlineInfo;
import com.talvetra.vchat.app.common.base.UserInRoomStatusUtils;
import com.talvetra.vchat.bb.common.entity.UserInRoomStatusBean;
import com.talvetra.vchat.bb.common.service.GotoHelperService;
import com.talvetra.vchat.bb.common.service.ServiceManager;
import com.talvetra.vchat.chat.common.util.UrlUtil;
import com.talvetra.vchat.chat.common.util.PageSourceTracker;
import com.talvetra.vchat.framework.util.TextFormatUtils;
import com.talvetra.vchat.roomlink.router.RoomBehaveService;
import com.talvetra.vchat.satistics.log.GiftAndRoomLogger;
import com.talvetra.vchat.satistics.log.FollowUsersTracker;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

import org.libpag.PAGFile;
import org.libpag.PAGImage;
import org.libpag.PAGLayer;
import org.libpag.PAGText;
import org.libpag.PAGView;

public class MatchHomeBgAvatarsView extends FrameLayout implements LifecycleObserver {
    /**
     * Checked at the top of many methods through PatchProxy.proxy. When the result reports
     * isSupported, the call is handled elsewhere and the method returns at once (or returns
     * result.result), so the body below is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private PAGView leftPagView;
    private PAGView rightPagView;
    /**
     * Half the measured width and height, set in onMeasure. ACTION_MOVE measures drag distance
     * against it, so it stays null until the first measure pass.
     */
    private Point centerPoint;
    // DURATION is in seconds; progress values are in milliseconds
    private double leftProgress = -1, rightProgress = -15000, DURATION = 24, animationSpeed = 1;
    /**
     * Last measured sizes, kept only to derive centerPoint.
     */
    private int viewWidth = 0, viewHeight = 0;
    /**
     * Set by suspendAnimation and cleared by resumeAnimation. While it is set, onTouchEvent
     * returns false, so the view takes no gesture.
     */
    private boolean touchLocked = false;
    /**
     * Copy of the last non-empty list given to setData; fillPage cycles through it.
     */
    private ArrayList<MemberOnlineInfo> allMembers = new ArrayList<>();
    /**
     * Members shown by each player, in slot order, rebuilt on every fillPage of that player.
     * onTapAt maps a hit layer's slot to an entry in the list for that player.
     */
    private ArrayList<MemberOnlineInfo> leftMembers = new ArrayList<>();
    private ArrayList<MemberOnlineInfo> rightMembers = new ArrayList<>();
    /**
     * Cursor into allMembers shared by both players, so a right-side fill continues where the left
     * one stopped. advanceMemberIndex wraps it to 0.
     */
    private int currentMemberIndex = 0;
    /**
     * Ends a temporary speed change by putting the speed back to 1. setData and ACTION_UP post it;
     * ACTION_DOWN and suspendAnimation cancel it.
     */
    private Runnable resetRunnable = () -> resetAnimationState();
    /**
     * Display refresh rate in Hz, read in initViews. It sets the tick length, e.g. 60 Hz gives
     * 1000 / 60 = 16 ms per tick.
     */
    private float refreshRate = 60;

    public void setData(List<MemberOnlineInfo> data) {

        if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 29591, new Class[]{List.class}, void.class).isSupported) {
            return;
        }
        // Null or empty input leaves the current members and pages as they are.
        if (data == null || data.isEmpty()) {
            return;
        }

        allMembers.clear();
        allMembers.addAll(data);

        // Restarts both players from the initial stagger. Left starts at once, because -1 is
        // nonzero and so keeps advancing. Right waits 15000 ms, which is 0.625 of 24000 ms, the
        // point at which the left player would otherwise wake it.
        currentMemberIndex = 0;
        leftProgress = -1;
        rightProgress = -15000;


        // The left fill takes indices 0 to 9 and the right fill continues from there, e.g. with 25
        // members left shows 0 to 9 and right shows 10 to 19.
        fillPage(leftPagView, leftMembers);
        fillPage(rightPagView, rightMembers);

        // Brief fast spin after new data: speed 5 for 1500 ms, until resetRunnable restores 1.
        animationSpeed = 5;
        postDelayed(resetRunnable, 1500);
    }

    /**
     * Tick loop on the thread that creates the view. Each message advances both players and
     * reposts itself after one tick. Callers remove message 0 before sending, which keeps a second
     * chain from starting and doubling the step rate.
     */
    private Handler animationHandler = new Handler() {
        public static ChangeQuickRedirect changeQuickRedirect;
        @Override
        public void handleMessage(Message msg) {
            if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 29605, new Class[]{Message.class}, void.class).isSupported) {
                return;
            }
            super.handleMessage(msg);
            // Returning without reposting ends the chain; replayAnimation starts a new one.
            if (!playing) {
                return;
            }
            double totalDuration = DURATION * 1000;

            // Integer milliseconds per frame: 60 Hz gives 16, 90 Hz gives 11, 120 Hz gives 8.
            long step = 1000L / (long) refreshRate;

            // A progress of 0 means parked at the start: that player does not advance until the
            // other one nudges it. Negative values still advance but render as 0, e.g. the right
            // player's -15000 counts up for 15 s at speed 1.
            if (leftProgress != 0) {
                leftProgress += step * animationSpeed;
            }
            if (rightProgress != 0) {
                rightProgress += step * animationSpeed;
            }

            // Passing the end parks the player at 0 rather than carrying the overshoot into the
            // next pass.
            if (leftProgress > totalDuration) {
                leftProgress = 0;
            }
            if (rightProgress > totalDuration) {
                rightProgress = 0;
            }
            // Fractions for PAGView.setProgress, which takes 0 to 1. Negatives are clamped so that
            // a waiting player shows its first frame.
            double left = leftProgress / totalDuration;
            double right = rightProgress / totalDuration;
            if (left < 0) {
                left = 0;
            }
            if (right < 0) {
                right = 0;
            }
            // once one view is far enough along, restart the other one
            if (left >= 0.625 && rightProgress == 0) {
                // Nudging by one step makes the value nonzero, so the next tick advances it
                // normally. With 24000 ms this happens once the other player is at 15000 ms or
                // more.
                rightProgress += step;
            }
            if (right >= 0.625 && leftProgress == 0) {
                leftProgress += step;
            }
            // Progress is driven here by hand; flush renders the frame for the value just set.
            leftPagView.setProgress(left);
            leftPagView.flush();
            rightPagView.setProgress(right);
            rightPagView.flush();
            // Refill just before the end (0.997 * 24000 is about 23928 ms), so the next pass shows
            // the next members. Only the tick that crosses 0.997 refills (the previous progress,
            // one step back, was still below it), so each pass refills once.
            if (left >= 0.997 && (leftProgress - step * animationSpeed) / totalDuration < 0.997) {
                fillPage(leftPagView, leftMembers);
            }
            if (right >= 0.997 && (rightProgress - step * animationSpeed) / totalDuration < 0.997) {
                fillPage(rightPagView, rightMembers);
            }
            // Repost to run again one tick later.
            sendEmptyMessageDelayed(0, step);
        }
    };

    /**
     * Writes the next 10 members into the 10 slots of a composition, taking them round-robin from
     * allMembers. It records in fillMembers which member went where, for tap handling. It does
     * nothing when there is no composition, when the file has fewer than 10 image layers, or when
     * there are no members. Each PAG view holds its own PAGFile instance, so text and image
     * replacements made through a view affect only that view.
     */
    public void fillPage(PAGView pagView, ArrayList<MemberOnlineInfo> fillMembers) {

        if (PatchProxy.proxy(new Object[]{pagView, fillMembers}, this, changeQuickRedirect, false, 29592, new Class[]{PAGView.class, ArrayList.class}, void.class).isSupported) {
            return;
        }
        if (pagView == null || pagView.getComposition() == null) {
            return;
        }
        if (pagView.getComposition() instanceof PAGFile && ((PAGFile) pagView.getComposition()).numImages() < 10) {
            return;
        }
        if (allMembers == null || allMembers.isEmpty()) {
            return;
        }
        // Cleared first so that positions line up with this pass's slots. A slot whose member is
        // null is skipped and adds nothing here.
        fillMembers.clear();

        List<UserInRoomStatusBean> statusBeans = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            PAGText pagText = ((PAGFile) pagView.getComposition()).getTextData(i);
            // With fewer than 10 members the cursor wraps and members repeat, e.g. 3 members fill
            // the slots as 0,1,2,0,1,2,0,1,2,0 and leave the cursor at 1.
            MemberOnlineInfo memberOnlineInfo = allMembers.get(currentMemberIndex);
            if (memberOnlineInfo == null) {
                advanceMemberIndex();
                continue;
            }
            // Text index i holds the slot's name. A null PAGText leaves that layer's text as it
            // was.
            if (pagText != null) {
                pagText.text = memberOnlineInfo.getName();
                ((PAGFile) pagView.getComposition()).replaceText(i, pagText);
            }

            // Image layers 3i, 3i+1 and 3i+2 hold the tip image, avatar and online badge for slot
            // i. The tip and avatar may arrive later from Glide.
            bindAvatar(pagView, i, memberOnlineInfo);

            bindTipImage(pagView, i, memberOnlineInfo);

            bindOnlineState(pagView, i, memberOnlineInfo);
            statusBeans.add(new UserInRoomStatusBean(memberOnlineInfo.getUserid(), "1", "homepage_user", null));

            fillMembers.add(memberOnlineInfo);
            advanceMemberIndex();
        }
        // One batch room-status check for the members placed in this pass.
        UserInRoomStatusUtils.INSTANCE.checkUserInRoomStatusList(statusBeans);

        // Exposure log of comma-separated userid:tip pairs, e.g. "12:hot,34:" when the second
        // member has no tip.
        StringBuffer strLog = new StringBuffer();
        for (int i = 0; i < fillMembers.size(); i++) {
            String tip = "";
            if (fillMembers.get(i).getExtra() != null && !TextFormatUtils.isNullOrEmpty(fillMembers.get(i).getExtra().getTip())) {
                tip = fillMembers.get(i).getExtra().getTip();
            }
            strLog.append(fillMembers.get(i).getUserid() + ":" + tip);
            if (i != fillMembers.size() - 1) {
                strLog.append(",");
            }
        }
        GiftAndRoomLogger.INSTANCE.logFishPageShow(strLog.toString());
    }

    /**
     * Loads the member's small album image through Glide as a circle-cropped bitmap, skipping both
     * caches, and swaps it into avatar layer 3i+1 when ready. The load is asynchronous, so the
     * layer keeps its earlier image until then, and on failure it is left unchanged.
     */
    private void bindAvatar(PAGView pagView, int i, MemberOnlineInfo memberOnlineInfo) {

        if (PatchProxy.proxy(new Object[]{pagView, new Integer(i), memberOnlineInfo}, this, changeQuickRedirect, false, 29593, new Class[]{PAGView.class, int.class, MemberOnlineInfo.class}, void.class).isSupported) {
            return;
        }
        // each slot uses three image layers: tip image, avatar, online state
        int layerIndex = 3 * i + 1;
        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).transform(new com.bumptech.glide.load.resource.bitmap.CircleCrop());
        // submit() starts the load without a view target, so the listener is the only consumer of
        // the bitmap.
        Glide.with(MatchHomeBgAvatarsView.this).asBitmap().load(UrlUtil.getAlbumImageUrl(memberOnlineInfo.getAvatar(), UrlUtil.ImageSizeType.SMALL)).apply(options).listener(new RequestListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public boolean onResourceReady(Object model, Object target, Target target1, DataSource dataSource, boolean isFirstResource) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{model, target, target1, dataSource, new Byte(isFirstResource ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 29607, new Class[]{Object.class, Object.class, Target.class, DataSource.class, boolean.class}, boolean.class);
                if (result.isSupported) {
                    return (Boolean) result.result;
                }
                // Raw-typed callback that forwards to the Bitmap overload below, casting its first
                // argument; asBitmap makes that argument a Bitmap.
                return onResourceReady((Bitmap) model, target, target1, dataSource, isFirstResource);
            }

            public boolean onResourceReady(Bitmap model, Object target, Target<Bitmap> target1, DataSource dataSource, boolean isFirstResource) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{model, target, target1, dataSource, new Byte(isFirstResource ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 29606, new Class[]{Bitmap.class, Object.class, Target.class, DataSource.class, boolean.class}, boolean.class);
                if (result.isSupported) {
                    return (Boolean) result.result;
                }
                // The composition is fetched when the bitmap arrives, so the image lands in
                // whatever PAGFile the player holds at that moment. Returning false lets Glide
                // continue its normal handling.
                PAGImage pagImage = PAGImage.FromBitmap(model);
                ((PAGFile) pagView.getComposition()).replaceImage(layerIndex, pagImage);
                return false;
            }

            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                return false;
            }
        }).submit();

    }

    /**
     * Sets badge layer 3i+2 synchronously from a bundled drawable. A member in a room gets the
     * online badge and is logged as a follow-user exposure; any other member gets the empty
     * drawable, so the slot does not keep an earlier member's badge.
     */
    private void bindOnlineState(PAGView pagView, int i, MemberOnlineInfo memberOnlineInfo) {

        if (PatchProxy.proxy(new Object[]{pagView, new Integer(i), memberOnlineInfo}, this, changeQuickRedirect, false, 29594, new Class[]{PAGView.class, int.class, MemberOnlineInfo.class}, void.class).isSupported) {
            return;
        }
        int layerIndex = 3 * i + 2;
        PAGFile pagFile = (PAGFile) pagView.getComposition();
        if (memberOnlineInfo != null && memberOnlineInfo.getInRoom()) {
            PAGImage pagImage = PAGImage.FromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.match_user_online));
            pagFile.replaceImage(layerIndex, pagImage);
            FollowUsersTracker.INSTANCE.reportFollowUsersShow(memberOnlineInfo.getUserid(),"1","homepage_user",null);
        } else {
            PAGImage pagImage = PAGImage.FromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.match_empty));
            pagFile.replaceImage(layerIndex, pagImage);
        }
    }

    /**
     * Fills tip layer 3i. If the member has no extra or no tip URL, the layer gets the empty
     * drawable right away; otherwise it gets the tip image, loaded uncropped and uncached through
     * Glide.
     */
    private void bindTipImage(PAGView pagView, int i, MemberOnlineInfo memberOnlineInfo) {

        if (PatchProxy.proxy(new Object[]{pagView, new Integer(i), memberOnlineInfo}, this, changeQuickRedirect, false, 29595, new Class[]{PAGView.class, int.class, MemberOnlineInfo.class}, void.class).isSupported) {
            return;
        }
        int layerIndex = 3 * i;
        PAGFile pagFile = (PAGFile) pagView.getComposition();
        // Blanking here clears an earlier member's tip from the reused slot.
        if (memberOnlineInfo == null || memberOnlineInfo.getExtra() == null || TextFormatUtils.isNullOrEmpty(memberOnlineInfo.getExtra().getTipImg())) {
            PAGImage pagImage = PAGImage.FromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.match_empty));
            pagFile.replaceImage(layerIndex, pagImage);
            return;
        }
        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true);
        Glide.with(MatchHomeBgAvatarsView.this).asBitmap().load(memberOnlineInfo.getExtra().getTipImg()).apply(options).listener(new RequestListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public boolean onResourceReady(Object model, Object target, Target target1, DataSource dataSource, boolean isFirstResource) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{model, target, target1, dataSource, new Byte(isFirstResource ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 29609, new Class[]{Object.class, Object.class, Target.class, DataSource.class, boolean.class}, boolean.class);
                if (result.isSupported) {
                    return (Boolean) result.result;
                }
                return onResourceReady((Bitmap) model, target, target1, dataSource, isFirstResource);
            }

            public boolean onResourceReady(Bitmap model, Object target, Target<Bitmap> target1, DataSource dataSource, boolean isFirstResource) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{model, target, target1, dataSource, new Byte(isFirstResource ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 29608, new Class[]{Bitmap.class, Object.class, Target.class, DataSource.class, boolean.class}, boolean.class);
                if (result.isSupported) {
                    return (Boolean) result.result;
                }
                // Same late replacement as the avatar, into tip layer 3i of the composition
                // current at arrival.
                PAGImage pagImage = PAGImage.FromBitmap(model);
                ((PAGFile) pagView.getComposition()).replaceImage(layerIndex, pagImage);
                return false;
            }

            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                return false;
            }
        }).submit();
    }

    /**
     * Only defers to the framework. The tick loop is started in initViews and on lifecycle resume,
     * not here.
     */
    @Override
    public void onAttachedToWindow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29596, new Class[0], void.class).isSupported) {
            return;
        }
        super.onAttachedToWindow();
    }

    private void advanceMemberIndex() {

        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29597, new Class[0], void.class).isSupported) {
            return;
        }
        currentMemberIndex++;
        // Wraps to 0 at the end of allMembers, e.g. with 25 members, index 24 goes back to 0.
        if (currentMemberIndex >= allMembers.size()) {
            currentMemberIndex = 0;
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * When this view is registered with a Lifecycle, this runs on ON_PAUSE. Clearing playing and
     * the pending tick stops the loop and leaves both players on their current frame.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void pauseAnimation() {

        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29598, new Class[0], void.class).isSupported) {
            return;
        }
        playing = false;
        animationHandler.removeMessages(0);
    }

    /**
     * On ON_RESUME, restarts the loop from the saved progress values. Removing message 0 before
     * sending keeps only one chain alive, even if resume arrives while the loop is already
     * playing.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void replayAnimation() {

        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29599, new Class[0], void.class).isSupported) {
            return;
        }
        playing = true;
        animationHandler.removeMessages(0);
        animationHandler.sendEmptyMessage(0);
    }

    /**
     * True while the tick loop keeps reposting. Set in initViews and replayAnimation, cleared in
     * pauseAnimation.
     */
    boolean playing = false;
    /**
     * Touch-down position, compared against on move and up events; reset to 0 by
     * resetAnimationState.
     */
    float downX = 0, downY = 0;

    /**
     * A short press-and-release becomes a tap on an avatar. A drag changes animation speed while
     * the finger is down, and normal speed returns 1000 ms after release.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        PatchProxyResult result = PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 29600, new Class[]{MotionEvent.class}, boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Returning false on the down event means the view receives no further events of that
        // gesture.
        if (touchLocked) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A reset still pending from an earlier gesture or from setData would otherwise
                // cut this drag's speed short.
                removeCallbacks(resetRunnable);
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:

                float dx = Math.abs(event.getX() - downX);
                float dy = Math.abs(event.getY() - downY);
                // Under 20 px on both axes counts as a tap, and this check also runs on
                // ACTION_CANCEL.
                if (dx < 20 && dy < 20) {
                    onTapAt(event.getX(), event.getY());
                }
                // A speed set during the drag lasts one more second.
                postDelayed(resetRunnable, 1000);
                break;
            case MotionEvent.ACTION_MOVE:
                // moving away from the center speeds up, moving toward it slows down
                float downDS = Math.abs(downX - centerPoint.x) + Math.abs(downY - centerPoint.y);
                // Both are Manhattan distances to the center. For example, with center (540, 960),
                // a down at (600, 1000) gives 100, and moving to (700, 1100) gives 300; the diff
                // of 200 sets speed 5.
                float currentDS = Math.abs(event.getX() - centerPoint.x) + Math.abs(event.getY() - centerPoint.y);
                float diff = currentDS - downDS;
                if (diff > 20) {
                    animationSpeed = 5f;
                    return true;
                }

                if (diff < -20) {
                    animationSpeed = 0.2;
                    return true;
                }
                // Within ±20 the speed returns to 1. It is recomputed on every move, so moving
                // back near the starting distance undoes a change.
                animationSpeed = 1f;
        }
        // Consuming every handled event keeps the move and up events coming.
        return true;
    }

    /**
     * Hit-tests both players at the tap point and opens the first matching member, checking the
     * left player's layers before the right's. Type 5 layers map to a slot by editableIndex / 3,
     * matching three images per slot, e.g. index 13 gives slot 4. Type 3 layers map by
     * editableIndex directly, as text i belongs to slot i. A member without goto2 is passed over
     * and the search continues.
     */
    private void onTapAt(float x, float y) {

        if (PatchProxy.proxy(new Object[]{new Float(x), new Float(y)}, this, changeQuickRedirect, false, 29601, new Class[]{float.class, float.class}, void.class).isSupported) {
            return;
        }
        PAGLayer[] leftLayers = leftPagView.getLayersUnderPoint(x, y);
        PAGLayer[] rightLayers = rightPagView.getLayersUnderPoint(x, y);

        for (PAGLayer layer : leftLayers) {
            if (layer.layerType() == 5) {
                if (leftMembers == null) {
                    continue;
                }
                int index = layer.editableIndex() / 3;
                // The size check covers slots left out for null members and pages not yet filled.
                if (index < leftMembers.size() && !TextFormatUtils.isNullOrEmpty(leftMembers.get(index).getGoto2())) {
                    String tip = "";
                    if (leftMembers.get(index).getExtra() != null && !TextFormatUtils.isNullOrEmpty(leftMembers.get(index).getExtra().getTip())) {
                        tip = leftMembers.get(index).getExtra().getTip();
                    }
                    GiftAndRoomLogger.INSTANCE.logFishPageClick(leftMembers.get(index).getUserid(), tip);
                    PageSourceTracker.INSTANCE.markFindFriend();
                    GotoHelperService gotoHelperService = ServiceManager.gotoHelperService;
                    // In-room members go to their room through roomBehaveService when it is
                    // available, falling back to the goto2 page. Other members open goto2 whenever
                    // gotoHelperService exists.
                    if (leftMembers.get(index).getInRoom()) {
                        RoomBehaveService roomBehaveService = com.talvetra.vchat.roomlink.router.ServiceManager.roomBehaveService;
                        if (roomBehaveService != null) {
                            roomBehaveService.checkInRoomAndGoTo(leftMembers.get(index).getUserid(), "homepage_user", true, "homepage_user",null);
                        } else if (gotoHelperService != null) {
                            gotoHelperService.gotoPage(getContext(),leftMembers.get(index).getGoto2());
                        }
                        FollowUsersTracker.INSTANCE.reportFollowUsersClick(leftMembers.get(index).getUserid(),"1","homepage_user",null);
                    } else {
                        if (gotoHelperService != null) {
                            gotoHelperService.gotoPage(getContext(), leftMembers.get(index).getGoto2());
                        }
                    }
                    // Stops after the first handled hit, so one tap opens one page.
                    return;
                }

            }
            if (layer.layerType() == 3) {
                if (leftMembers == null) {
                    continue;
                }
                int index = layer.editableIndex();
                if (index < leftMembers.size() && !TextFormatUtils.isNullOrEmpty(leftMembers.get(index).getGoto2())) {
                    String tip = "";
                    if (leftMembers.get(index).getExtra() != null && !TextFormatUtils.isNullOrEmpty(leftMembers.get(index).getExtra().getTip())) {
                        tip = leftMembers.get(index).getExtra().getTip();
                    }
                    GiftAndRoomLogger.INSTANCE.logFishPageClick(leftMembers.get(index).getUserid(), tip);
                    PageSourceTracker.INSTANCE.markFindFriend();
                    GotoHelperService gotoHelperService = ServiceManager.gotoHelperService;
                    if (leftMembers.get(index).getInRoom()) {
                        RoomBehaveService roomBehaveService = com.talvetra.vchat.roomlink.router.ServiceManager.roomBehaveService;
                        if (roomBehaveService != null) {
                            roomBehaveService.checkInRoomAndGoTo(leftMembers.get(index).getUserid(), "homepage_user", true, "homepage_user",null);
                        } else if (gotoHelperService != null) {
                            gotoHelperService.gotoPage(getContext(),leftMembers.get(index).getGoto2());
                        }
                        FollowUsersTracker.INSTANCE.reportFollowUsersClick(leftMembers.get(index).getUserid(), "1", "homepage_user",null);
                    } else {
                        if (gotoHelperService != null) {
                            gotoHelperService.gotoPage(getContext(), leftMembers.get(index).getGoto2());
                        }
                    }
                    return;
                }
            }
        }


        // Reached only when no left layer led to navigation.
        for (PAGLayer layer : rightLayers) {
            if (layer.layerType() == 5) {
                if (rightMembers == null) {
                    continue;
                }
                int index = layer.editableIndex() / 3;
                if (index < rightMembers.size() && !TextFormatUtils.isNullOrEmpty(rightMembers.get(index).getGoto2())) {
                    String tip = "";
                    if (rightMembers.get(index).getExtra() != null && !TextFormatUtils.isNullOrEmpty(rightMembers.get(index).getExtra().getTip())) {
                        tip = rightMembers.get(index).getExtra().getTip();
                    }
                    GiftAndRoomLogger.INSTANCE.logFishPageClick(rightMembers.get(index).getUserid(), tip);
                    PageSourceTracker.INSTANCE.markFindFriend();
                    GotoHelperService gotoHelperService = ServiceManager.gotoHelperService;
                    if (rightMembers.get(index).getInRoom()) {
                        RoomBehaveService roomBehaveService = com.talvetra.vchat.roomlink.router.ServiceManager.roomBehaveService;
                        if (roomBehaveService != null) {
                            roomBehaveService.checkInRoomAndGoTo(rightMembers.get(index).getUserid(), "homepage_user", true, "homepage_user",null);
                        } else if (gotoHelperService != null) {
                            gotoHelperService.gotoPage(getContext(),rightMembers.get(index).getGoto2());
                        }
                        FollowUsersTracker.INSTANCE.reportFollowUsersClick(rightMembers.get(index).getUserid(),"1","homepage_user",null);
                    } else {
                        if (gotoHelperService != null) {
                            gotoHelperService.gotoPage(getContext(), rightMembers.get(index).getGoto2());
                        }
                    }
                    return;
                }
            }
            if (layer.layerType() == 3) {
                if (rightMembers == null) {
                    continue;
                }
                int index = layer.editableIndex();
                if (index < rightMembers.size() && !TextFormatUtils.isNullOrEmpty(rightMembers.get(index).getGoto2())) {
                    // Same steps as the other branches, except that markFindFriend is called
                    // before the click log.
                    PageSourceTracker.INSTANCE.markFindFriend();
                    String tip = "";
                    if (rightMembers.get(index).getExtra() != null && !TextFormatUtils.isNullOrEmpty(rightMembers.get(index).getExtra().getTip())) {
                        tip = rightMembers.get(index).getExtra().getTip();
                    }
                    GiftAndRoomLogger.INSTANCE.logFishPageClick(rightMembers.get(index).getUserid(), tip);
                    GotoHelperService gotoHelperService = ServiceManager.gotoHelperService;
                    if (rightMembers.get(index).getInRoom()) {
                        RoomBehaveService roomBehaveService = com.talvetra.vchat.roomlink.router.ServiceManager.roomBehaveService;
                        if (roomBehaveService != null) {
                            roomBehaveService.checkInRoomAndGoTo(rightMembers.get(index).getUserid(),"homepage_user",true,"homepage_user",null);
                        } else if (gotoHelperService != null) {
                            gotoHelperService.gotoPage(getContext(),rightMembers.get(index).getGoto2());
                        }
                        FollowUsersTracker.INSTANCE.reportFollowUsersClick(rightMembers.get(index).getUserid(),"1","homepage_user",null);
                    } else {
                        if (gotoHelperService != null) {
                            gotoHelperService.gotoPage(getContext(), rightMembers.get(index).getGoto2());
                        }
                    }
                    return;
                }
            }
        }
    }

    /**
     * Runs through resetRunnable. It does not touch touchLocked, so a suspended view stays locked.
     */
    private void resetAnimationState() {

        downX = downY = 0;
        animationSpeed = 1;
    }


    /**
     * Recomputes the center on every measure from the spec sizes, e.g. 1080 x 1920 gives (540,
     * 960). An existing Point is updated in place.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        if (PatchProxy.proxy(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, changeQuickRedirect, false, 29602, new Class[]{int.class, int.class}, void.class).isSupported) {
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        if (centerPoint == null) {
            centerPoint = new Point(viewWidth >> 1, viewHeight >> 1);
        } else {
            centerPoint.x = viewWidth >> 1;
            centerPoint.y = viewHeight >> 1;
        }
    }

    /**
     * Holds speed 5 and ignores touch until resumeAnimation. Cancelling the pending reset keeps it
     * from dropping the speed back to 1 early.
     */
    public void suspendAnimation() {

        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 29603, new Class[0], void.class).isSupported) {
            return;
        }
        animationSpeed = 5;
        touchLocked = true;
        removeCallbacks(resetRunnable);
    }

    /**
     * Ends a suspend: normal speed again, and touch is accepted again.
     */
    public void resumeAnimation() {
        animationSpeed = 1;
        touchLocked = false;
    }

    /**
     * Layout-inflation constructor. It builds the players and starts ticking immediately.
     */
    public MatchHomeBgAvatarsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Stacks two full-size PAG views, each with its own composition, and starts the tick loop. Ticking
     * starts before any data arrives, while fillPage does nothing until setData supplies members.
     */
    public void initViews(Context context) {

        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 29604, new Class[]{Context.class}, void.class).isSupported) {
            return;
        }
        leftPagView = new PAGView(context);
        leftPagView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        addView(leftPagView);

        // Added second, so it draws above the left player, but onTapAt still checks the left
        // player first.
        rightPagView = new PAGView(context);
        rightPagView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        addView(rightPagView);

        PAGFile pagFile = PAGFile.Load(context.getAssets(), "match_home_avatars.pag");

        leftPagView.setComposition(pagFile);
        leftPagView.setRepeatCount(1);

        rightPagView.setComposition(PAGFile.Load(context.getAssets(), "match_home_avatars.pag"));
        rightPagView.setRepeatCount(1);

        // The first tick is only queued here. It runs after this method returns, so it sees
        // playing set to true and the refresh rate read below.
        animationHandler.removeMessages(0);
        animationHandler.sendEmptyMessage(0);
        playing = true;
        try {
            // Needs an Activity context. Any other context, or any failure here, falls back to 60
            // Hz.
            refreshRate = ((Activity) context).getWindowManager().getDefaultDisplay().getRefreshRate();
        } catch (Exception e) {
            refreshRate = 60;
        }
    }


}
