/*
 * Plays the full-screen end-of-round animations for a room screen and turns their visible frame
 * into a shareable image. The layout-based show methods inflate a ViewStub on first use, fill
 * avatars, names and relation text from server data, and then play a PAG file. That PAG's listener
 * either hides the layout or queues the next stage through a pending Runnable, which dispose can
 * remove. Auction end summaries come from requestAuctionEndInfo, which plays a nine-slot PAG and
 * may then chain into the couple-reward layout. Save buttons pass a storage-permission check and
 * then call the publish methods, which capture the layout to a PNG, register it with the media
 * store and open the feed publish page with its path.
 */
package com.talvetra.vchat.module_room.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talvetra.imageloader.module.GlideManagers;
import com.talvetra.permission.PermissionConstants;
import com.talvetra.permission.PermissionUtils;
import com.talvetra.vchat.app.common.VchatLocalErrorType;
import com.talvetra.vchat.bb.common.base.net.NetRequests;
import com.talvetra.vchat.bb.common.base.net.ResponseCallback;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.factory.ServiceLocator;
import com.talvetra.vchat.chat.common.util.ImageUtils;
import com.talvetra.vchat.chat.common.util.PagViewHelper;
import com.talvetra.vchat.chat.common.util.PermissionTipHelper;
import com.talvetra.vchat.chat.common.util.UrlUtil;
import com.talvetra.vchat.bb.common.widget.MomoPAGView;
import com.talvetra.vchat.bb.common.widget.MomoPagAudioView;
import com.talvetra.vchat.bb.common.widget.MomoPagAudioViewV2;
import com.talvetra.vchat.bb.common.widget.PAGDynamicEffectElement;
import com.talvetra.vchat.bb.common.widget.PortraitView;
import com.talvetra.vchat.framework.thread.ThreadPool;
import com.talvetra.vchat.framework.util.MediaStoreUtils;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.talvetra.vchat.module_room.R;
import com.talvetra.vchat.module_room.logging.report.LogReporter;
import com.talvetra.vchat.module_room.marry.widget.RoomMarryFriendFinishAnimLayout;
import com.talvetra.vchat.module_room_template_auction.widget.AuctionRelationUpdateStepView;
import com.talvetra.vchat.module_room_template_backyard.widget.AuctionV3RelationUpdateStepView;
import com.talvetra.vchat.roomlink.room.RoomStateManager;
import com.talvetra.vchat.roomlink.room.RoomPlayTemplate;
import com.talvetra.vchat.roomlink.room.api.remote.AuctionEndInfoApi;
import com.talvetra.vchat.roomlink.room.api.response.AuctionItemEntityV2;
import com.talvetra.vchat.roomlink.room.api.response.AuctionRoomMemberInfo;
import com.talvetra.vchat.roomlink.room.entity.Cp;
import com.talvetra.vchat.roomlink.room.entity.Participant;
import com.talvetra.vchat.roomlink.room.entity.RoomAuctionEndInfo;
import com.talvetra.vchat.roomlink.room.entity.RoomBlindDateCpInfoMessage;
import com.talvetra.vchat.roomlink.room.entity.RoomMessage;
import com.talvetra.vchat.satistics.log.ApprenticeIntimacyLog;
import com.talvetra.vchat.satistics.log.BrocastLogger;
import com.talvetra.vchat.util.DoubleClickInterceptor;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.meldatra.login.api.AccountHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.libpag.PAGLayer;

/**
 * Holds one lazily created layout per finish style. The constructor looks up each ViewStub once,
 * and each stub is inflated at most once; after that, the matching layout field is reused and only
 * its visibility and contents change. Every method touches views or posts to the main handler, so
 * calls belong on the Android main thread.
 */
public class RoomFinishAnimHelper {
    /**
     * Supplies the context for permission checks, image file creation and Glide. Its contentFrame
     * hosts the auction-end PAG that PagViewHelper plays.
     */
    public RoomActivity activity;

    /**
     * Looked up by id in the activity's view tree in the constructor. findViewById returns null
     * when an id is absent, and the matching show method then cannot inflate its layout.
     */
    private ViewStub blindDateStub;
    private ViewStub backyardStub;
    private ViewStub marryFriendStub;
    private ViewStub auctionV2Stub;
    private ViewStub auctionStub;

    /**
     * Public so the activity can reach the marry-friend layout. It stays null until
     * showMarryFriendFinishAnimation first inflates marryFriendStub.
     */
    public RoomMarryFriendFinishAnimLayout marryFriendFinishLayout;
    /**
     * Shared by both stages of the V2 auction result. The first stage and the result stage reuse
     * the same inflated view and only change which child views are visible.
     */
    private ConstraintLayout auctionV2FinishLayout;
    /**
     * Shared by both backyard stages in the same way that auctionV2FinishLayout is shared by the
     * V2 stages.
     */
    private ConstraintLayout backyardFinishLayout;
    /**
     * At most one countdown exists at a time. showCpFinishAnimation cancels any earlier timer
     * before starting its own, and both cpPagListener's end callback and dispose cancel it and set
     * the field to null.
     */
    CountDownTimer finishCountDownTimer;


    /**
     * Held in fields so that every show call binds the same listener instance to its save button
     * instead of creating a new lambda each time.
     */
    private final View.OnClickListener publishAuctionV2ClickListener = view -> onAuctionV2PublishClick(view);
    private final View.OnClickListener publishAuctionV3ClickListener = view -> onAuctionV3PublishClick(view);
    /**
     * Shared by every blind-date playback. It hides the whole layout when the PAG ends or fails,
     * so publishBlindDateFinishImage, which requires a visible layout, can only act while the
     * animation is still on screen.
     */
    private final MomoPAGView.OnPAGViewAnimationListener blindDatePagListener = new MomoPAGView.OnPAGViewAnimationListener() {
        @Override
        public void onAnimationStart() {

        }

        @Override
        public void onAnimationEnd() {
            // When PatchProxy reports the call as supported, the body is skipped. The same guard,
            // each with its own numeric id, opens most methods and callbacks below; where the
            // method returns a value, the guard returns the proxy's result.
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 43883, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            if (blindDateFinishLayout != null){
                blindDateFinishLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void onAnimationFail() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 43884, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            if (blindDateFinishLayout != null){
                blindDateFinishLayout.setVisibility(View.GONE);
            }
        }
    };
    /**
     * Like the auction listeners, these route save-button taps to the permission-checking handlers
     * rather than straight to the publish methods.
     */
    private final View.OnClickListener publishBlindDateClickListener = view -> onBlindDatePublishClick(view);
    private final View.OnClickListener publishCpClickListener = view -> onCpPublishClick(view);
    /**
     * A static field, so one value is seen by all instances. The anonymous listeners and timers in
     * this class resolve the name to this same field.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Only finds the five stubs. No layout is inflated here; that waits for the first matching
     * show call, so creating the helper costs no inflation work.
     */
    public RoomFinishAnimHelper(RoomActivity roomActivity) {
        this.activity = roomActivity;
        blindDateStub = roomActivity.findViewById(R.id.room_blind_date_finish_pag_stub);
        backyardStub = roomActivity.findViewById(R.id.room_backyard_date_finish_pag_stub);
        marryFriendStub = roomActivity.findViewById(R.id.room_marry_friend_finish_pag_stub);
        auctionV2Stub = roomActivity.findViewById(R.id.room_auction_v2_pag_stub);
        auctionStub = roomActivity.findViewById(R.id.room_auction_finish_pag_stub);
    }


    /**
     * DoubleClickInterceptor drops rapid repeat taps before any prompt or capture. If storage
     * permission is already granted, the image is published at once. Otherwise a request with code
     * 1034 is issued and the storage tip is shown, and this handler does not retry the publish.
     * The share log is written in both cases.
     */
    private void onAuctionV2PublishClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 43881, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
            return;
        }

        if (PermissionUtils.hasPermissions(activity, PermissionConstants.STORAGE_PERMISSIONS)) {
            publishAuctionV2FinishImage();
        } else {
            PermissionUtils.requestPermissionsWithRationale(activity,
                    PermissionConstants.STORAGE_PERMISSIONS,
                    PermissionConstants.STORAGE_DESCRIPTIONS, 1034);
            PermissionTipHelper.INSTANCE.showStorageTip(activity);
        }
        ApprenticeIntimacyLog.INSTANCE.logAuctionRelationshipShare();
    }

    /**
     * Follows the same permission flow as the V2 handler, with request code 1036. It has no
     * double-click guard and writes no log entry.
     */
    private void onAuctionV3PublishClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 43880, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }

        if (PermissionUtils.hasPermissions(activity, PermissionConstants.STORAGE_PERMISSIONS)) {
            publishAuctionV3FinishImage();
        } else {
            PermissionUtils.requestPermissionsWithRationale(activity,
                    PermissionConstants.STORAGE_PERMISSIONS,
                    PermissionConstants.STORAGE_DESCRIPTIONS, 1036);
            PermissionTipHelper.INSTANCE.showStorageTip(activity);
        }

    }

    /**
     * Permission flow for the blind-date save button, with request code 1035. The top-1 share
     * click is logged whether or not permission is already held.
     */
    private void onBlindDatePublishClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 43879, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        if (PermissionUtils.hasPermissions(activity, PermissionConstants.STORAGE_PERMISSIONS)) {
            publishBlindDateFinishImage();
        } else {
            PermissionUtils.requestPermissionsWithRationale(activity,
                    PermissionConstants.STORAGE_PERMISSIONS,
                    PermissionConstants.STORAGE_DESCRIPTIONS, 1035);
            PermissionTipHelper.INSTANCE.showStorageTip(activity);
        }
        BrocastLogger.INSTANCE.clickMarryLimitedTop1Share();
    }

    /**
     * Permission flow for the couple-reward save button, with request code 1037. It writes the
     * same top-1 share log as the blind-date handler.
     */
    private void onCpPublishClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 43878, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        if (PermissionUtils.hasPermissions(activity, PermissionConstants.STORAGE_PERMISSIONS)) {
            publishCpFinishImage();
        } else {
            PermissionUtils.requestPermissionsWithRationale(activity,
                    PermissionConstants.STORAGE_PERMISSIONS,
                    PermissionConstants.STORAGE_DESCRIPTIONS, 1037);
            PermissionTipHelper.INSTANCE.showStorageTip(activity);
        }
        BrocastLogger.INSTANCE.clickMarryLimitedTop1Share();
    }

    /**
     * Does nothing unless the blind-date layout exists and is visible. Because
     * blindDatePagListener hides that layout when the PAG ends or fails, a capture only happens
     * while the animation is still showing.
     */
    public void publishBlindDateFinishImage() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 43859, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (blindDateFinishLayout != null && blindDateFinishLayout.getVisibility() == View.VISIBLE) {
            ImageView bgImage = blindDateFinishLayout.findViewById(R.id.pag_finish_bg);
            TextView saveBtnView = blindDateFinishLayout.findViewById(R.id.blind_date_finish_level_relation_save_btn);

            // The background is shown and the save button hidden only for the capture. This way
            // the saved picture carries the background but not the button, and both views are
            // restored straight after.
            if (bgImage != null) {
                bgImage.setVisibility(View.VISIBLE);
            }
            if (saveBtnView != null) {
                saveBtnView.setVisibility(View.GONE);
            }

            // The file is created before the view is captured. Its path is passed to the publish
            // page whether or not captureView returned a bitmap.
            File imgFile = ImageUtils.createImageFile(activity, ".png");
            Bitmap bitmap = ImageUtils.captureView(blindDateFinishLayout);
            if (bitmap != null) {
                ImageUtils.saveBitmap(bitmap, Bitmap.CompressFormat.PNG, imgFile);
                MediaStoreUtils.addImageToMediaStore(imgFile);
                ToastUtil.show("保存图片成功");
                // Recycled once the bitmap has been written, because only the file on disk is used
                // after this point.
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }

            if (bgImage != null) {
                bgImage.setVisibility(View.GONE);
            }
            if (saveBtnView != null) {
                saveBtnView.setVisibility(View.VISIBLE);
            }

            JSONArray selectedJSON = new JSONArray();
            selectedJSON.put(imgFile.getAbsolutePath());
            // The tag holds the share text chosen in showBlindDateFinishAnimation: first-person
            // wording when the viewer is one of the pair, and a congratulation naming both members
            // for anyone else.
            String publishContent = (String) blindDateFinishLayout.getTag();
            // Opens the feed publish page with editing allowed, the tag text as the post content,
            // and a one-element JSON array holding the image path.
            ARouter.getInstance()
                    .build("/feed/publish")
                    .withBoolean("bundle_key_4_feed_can_edit_publish", true)
                    .withBoolean("bundle_key_4_feed_edit_image_publish", true)
                    .withString("bundle_key_4_feed_content_publish", publishContent)
                    .withString("bundle_key_4_feed_img_publish", selectedJSON.toString())
                    .navigation();
        }
    }

    /**
     * Works like publishBlindDateFinishImage but for the couple-reward layout. It acts only while
     * cpFinishLayout is visible, meaning before cpPagListener or the countdown row hides it, and
     * it posts the share text stored as the tag by showCpFinishAnimation.
     */
    public void publishCpFinishImage() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 43860, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (cpFinishLayout != null && cpFinishLayout.getVisibility() == View.VISIBLE) {
            ImageView bgImage = cpFinishLayout.findViewById(R.id.pag_finish_bg);
            TextView saveBtnView = cpFinishLayout.findViewById(R.id.blind_date_finish_level_relation_save_btn);

            if (bgImage != null) {
                bgImage.setVisibility(View.VISIBLE);
            }
            if (saveBtnView != null) {
                saveBtnView.setVisibility(View.GONE);
            }

            File imgFile = ImageUtils.createImageFile(activity, ".png");
            Bitmap bitmap = ImageUtils.captureView(cpFinishLayout);
            if (bitmap != null) {
                ImageUtils.saveBitmap(bitmap, Bitmap.CompressFormat.PNG, imgFile);
                MediaStoreUtils.addImageToMediaStore(imgFile);
                ToastUtil.show("保存图片成功");
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }

            if (bgImage != null) {
                bgImage.setVisibility(View.GONE);
            }
            if (saveBtnView != null) {
                saveBtnView.setVisibility(View.VISIBLE);
            }

            JSONArray selectedJSON = new JSONArray();
            selectedJSON.put(imgFile.getAbsolutePath());
            String publishContent = (String) cpFinishLayout.getTag();
            ARouter.getInstance()
                    .build("/feed/publish")
                    .withBoolean("bundle_key_4_feed_can_edit_publish", true)
                    .withBoolean("bundle_key_4_feed_edit_image_publish", true)
                    .withString("bundle_key_4_feed_content_publish", publishContent)
                    .withString("bundle_key_4_feed_img_publish", selectedJSON.toString())

                    .navigation();
        }
    }

    /**
     * Values below 10000, negatives included, come back as plain digits, so 9999 gives "9999".
     * Larger values are cut down, not rounded, to whole thousands and then shown in units of ten
     * thousand: 15999 gives 15 thousands, which becomes 1.5 and then "1.5万".
     */
    public static String formatCount(int count) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{count}, null, changeQuickRedirect, true, 43861, new Class[]{Integer.TYPE}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        } else if (count < 10000) {
            return Integer.toString(count);
        } else {
            // counts from 10000 upward are shown in units of 万 with one decimal
            double floor = Math.floor(count / 1000.0d);
            // Dividing by 10 and multiplying by 10 inside floor gives back the same whole number,
            // so floor2 equals floor. With 156789, floor is 156, and the division below turns 156
            // into 15.6.
            double floor2 = Math.floor(floor / 10.0d * 10.0d);
            // The regex strips only a zero decimal at the end. So 20000 becomes 2.0, then "2",
            // then "2万", while 25000 becomes "2.5万".
            return String.format("%.1f", new Object[]{Double.valueOf(floor2 / 10.0d)}).replaceAll("\\.0+$", "") + "万";
        }
    }

    /**
     * Builds replacement content for a nine-slot PAG and plays it in the activity's contentFrame
     * through PagViewHelper. When playback completes, the couple-reward layout follows if relation
     * data is present. info is null after a failed request; in that case no elements are built and
     * the PAG plays with an empty element list.
     */
    private void showAuctionEndAnimation(RoomAuctionEndInfo info) {
        if (PatchProxy.proxy(new Object[]{info}, this, changeQuickRedirect, false, 43862, new Class[]{RoomAuctionEndInfo.class}, Void.TYPE).isSupported) {
            return;
        }

        // In the accompany-all-PK layout, the nine-slot animation is skipped and only the couple
        // reward is shown. Without relation data, nothing is shown at all.
        if (isAccompanyAllPkType()) {
            if (info != null && info.getAuctionRelationData() != null) {
                showCpFinishAnimation(info.getAuctionRelationData().getRewardPag(),info.getAuctionRelationData().getRewardImg(),info.getAuctionRelationData().getRewardName(),info.getAuctionRelationData().getEffectDate(),info.getAuctionRelationData().getCp());
            }
            return;
        }

        // When info is present, each slot i from 0 to 8 adds four elements: a status image at
        // index i, an avatar image at i+9, and text entries at 2i and 2i+1. For i=4 these are
        // images 4 and 13 and texts 8 and 9. The index ranges overlap across kinds, and the type
        // value tells them apart: 1 for images, 2 for text.
        ArrayList<PAGDynamicEffectElement> elements = new ArrayList<PAGDynamicEffectElement>();
        if(info != null){
            for(int i=0;i<9;i++){
                // Slots beyond the participant count get one fixed placeholder image for both
                // image elements and empty strings for both texts. With info present, all 36
                // elements are therefore always supplied.
                if(i >= info.getParticipants().size()){
                    {
                        PAGDynamicEffectElement element = new PAGDynamicEffectElement();
                        element.setValue("https://cdn.example/s1/u/cbdhefeb/img2.png");
                        element.setIndex(i);
                        element.setType(1);
                        // Circle cropping is turned off only for the status image. The avatar
                        // element at i+9 leaves that setting at its default.
                        element.setDisableCircleCrop(1);
                        elements.add(element);
                    }
                    {
                        PAGDynamicEffectElement element = new PAGDynamicEffectElement();
                        element.setValue("https://cdn.example/s1/u/cbdhefeb/img2.png");
                        element.setIndex(i + 9);
                        element.setType(1);
                        elements.add(element);
                    }
                    {
                        PAGDynamicEffectElement element = new PAGDynamicEffectElement();
                        element.setValue("");
                        element.setIndex(i * 2);
                        element.setType(2);
                        elements.add(element);
                    }

                    {
                        PAGDynamicEffectElement element = new PAGDynamicEffectElement();
                        element.setValue("");
                        element.setIndex(i * 2 + 1);
                        element.setType(2);
                        elements.add(element);
                    }
                }else{
                    Participant participant = info.getParticipants().get(i);
                    {
                        PAGDynamicEffectElement element = new PAGDynamicEffectElement();
                        // Status 3 selects the success badge; every other status value selects the
                        // failure badge.
                        String value = participant.getStatus() == 3 ?
                                "https://cdn.example/s1/u/iiadfheha/room_accompany_succeed.png" : "https://cdn.example/s1/u/iiadfheha/room_accompany_fail.png";
                        element.setValue(value);
                        element.setIndex(i);
                        element.setType(1);
                        element.setDisableCircleCrop(1);
                        elements.add(element);
                    }
                    {
                        PAGDynamicEffectElement element = new PAGDynamicEffectElement();
                        // The avatar key is expanded to a medium-size album URL before it is
                        // handed to the PAG.
                        element.setValue(UrlUtil.getAlbumImageUrl(participant.getAvatar(), UrlUtil.ImageSizeType.MEDIUM));
                        element.setIndex(i + 9);
                        element.setType(1);
                        elements.add(element);
                    }
                    {
                        PAGDynamicEffectElement element = new PAGDynamicEffectElement();
                        element.setValue(participant.getName());
                        element.setIndex(i * 2);
                        element.setType(2);
                        elements.add(element);
                    }
                    {
                        PAGDynamicEffectElement element = new PAGDynamicEffectElement();
                        // The text shows points over score, each shortened by formatCount. For
                        // example, points 12345 and score 30000 give "拍卖值 1.2万/3万".
                        element.setValue("拍卖值 " + formatCount(participant.getPoints()) + "/" + formatCount(participant.getScore()));
                        element.setIndex(i * 2 + 1);
                        element.setType(2);
                        elements.add(element);
                    }
                }
            }
        }
        String PAG_PATH = "https://cdn.example/s1/u/cbdhefeb/1757578134835-拍卖结束.pag";
        // The completion callback runs once playback finishes and chains into the couple-reward
        // layout. It returns null because the callback type PagViewHelper takes has a non-void
        // return.
        MomoPagAudioViewV2 pagAudioView = PagViewHelper.INSTANCE.playPag(activity.contentFrame, PAG_PATH, elements, () -> {
            if (info != null && info.getAuctionRelationData() != null) {
                showCpFinishAnimation(info.getAuctionRelationData().getRewardPag(),info.getAuctionRelationData().getRewardImg(),info.getAuctionRelationData().getRewardName(),info.getAuctionRelationData().getEffectDate(),info.getAuctionRelationData().getCp());
            }
            return null;
        });
        // playPag can return null. In that case no tap handling is attached, and the reward
        // appears only through the completion callback.
        if (pagAudioView != null) {
            pagAudioView.setOnTouchListener((v, event) -> onAuctionPagTouch(pagAudioView,info, v, event));
        }
    }

    /**
     * Hit-tests only ACTION_DOWN against the PAG layers under the finger; every other action goes
     * straight to the final return. It returns true for every event, so the PAG view consumes all
     * touches sent to it.
     */
    private boolean onAuctionPagTouch(MomoPagAudioViewV2 pagAudioView,RoomAuctionEndInfo info, View v, MotionEvent event) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{pagAudioView,info, v, event},
                this, changeQuickRedirect, false, 43877, new Class[]{MomoPagAudioViewV2.class,RoomAuctionEndInfo.class, View.class, MotionEvent.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float x = event.getX();
            float y = event.getY();
            PAGLayer[] pagLayers = pagAudioView.getLayersUnderPoint(x, y);
            for (PAGLayer pagLayer : pagLayers) {
                // tapping the layer at editable index 18 skips to the relation reward animation
                if (pagLayer.editableIndex() == 18 && pagLayer.layerType() == 5) {
                    // Stops the visible PAG and then removes every PAG from contentFrame, so that
                    // only the reward layout remains once showCpFinishAnimation runs.
                    PagViewHelper.INSTANCE.stopAndHide(activity.contentFrame);
                    PagViewHelper.INSTANCE.stopAndRemoveAll(activity.contentFrame);
                    // info is null when the end-info request failed, so it is checked before
                    // the relation data is read.
                    if (info != null && info.getAuctionRelationData() != null) {
                        showCpFinishAnimation(info.getAuctionRelationData().getRewardPag(),
                                info.getAuctionRelationData().getRewardImg(),
                                info.getAuctionRelationData().getRewardName(),
                                info.getAuctionRelationData().getEffectDate(),
                                info.getAuctionRelationData().getCp()
                        );
                    }
                }
            }
        }
        return true;
    }

    /**
     * Fetches the end summary for one auction id through AuctionEndInfoApi. An ok response with
     * data plays the end animation. An ok-false or empty response shows nothing. onFailure still
     * plays the animation, but with null info, so it runs without participant content and without
     * the reward step.
     */
    public void requestAuctionEndInfo(String auctionUniqueId) {
        if (PatchProxy.proxy(new Object[]{auctionUniqueId}, this, changeQuickRedirect, false, 43863, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        NetRequests.subscribe(
                ServiceLocator.instance.createDefaultService(AuctionEndInfoApi.class).getAuctionEndInfo(auctionUniqueId),
                new ResponseCallback<RoomAuctionEndInfo>() {
                    @Override
                    public void onSuccess(VchatResponse<RoomAuctionEndInfo> response) {
                        if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 43891, new Class[]{VchatResponse.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        if (response.isOk() && response.getData() != null) {
                            showAuctionEndAnimation(response.getData());
                        }
                    }

                    @Override
                    public void onFailure(String errorType) {
                        if (PatchProxy.proxy(new Object[]{errorType}, this, changeQuickRedirect, false, 43892, new Class[]{String.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        showAuctionEndAnimation(null);
                    }
                }
        );
    }

    /**
     * Created lazily, from blindDateStub and auctionStub respectively; the couple-reward layout is
     * the one inflated from auctionStub. Each stays null until its show method first runs.
     */
    private ConstraintLayout blindDateFinishLayout;
    private ConstraintLayout cpFinishLayout;


    /**
     * Compares the room's current layout value from RoomStateManager with the accompany-all-PK
     * template's value. It is read at call time, so the result reflects the layout in force when
     * the end info arrives.
     */
    private boolean isAccompanyAllPkType() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 43864, new Class[0], Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        return RoomStateManager.getInstance().getLayout() == RoomPlayTemplate.ACCOMPANY_ALL_PK_TYPE.getLayoutValue();
    }

    /**
     * Shows the couple-reward layout for the first two entries of cp, plays pagUrl over it, and
     * runs a six-second countdown on the close row. Entry 0 fills the left side and entry 1 the
     * right; any further entries are ignored. The tag set here is the share text that
     * publishCpFinishImage reads later.
     */
    public void showCpFinishAnimation(String pagUrl, String appImgUrl, String relationName, String effectDate, List<Cp> cp) {
        if (PatchProxy.proxy(new Object[]{pagUrl, appImgUrl, relationName, effectDate, cp}, this, changeQuickRedirect, false, 43865, new Class[]{String.class, String.class, String.class, String.class, List.class}, Void.TYPE).isSupported) {
            return;
        }

        // A ViewStub can be inflated only once, so the inflated layout is kept in the field. Later
        // calls make it visible again instead of inflating.
        if (cpFinishLayout == null) {
            cpFinishLayout = (ConstraintLayout) auctionStub.inflate();
        } else if (cpFinishLayout.getVisibility() != View.VISIBLE) {
            cpFinishLayout.setVisibility(View.VISIBLE);
        }

        MomoPagAudioView pagView = cpFinishLayout.findViewById(R.id.pag_full_blind_date);
        TextView saveBtnView = cpFinishLayout.findViewById(R.id.blind_date_finish_level_relation_save_btn);
        TextView sendTimeView = cpFinishLayout.findViewById(R.id.blind_date_finish_level_relation_time);
        TextView levelRelationTextView = cpFinishLayout.findViewById(R.id.auction_v2_finish_level_relation_text);
        PortraitView leftPortraitView = cpFinishLayout.findViewById(R.id.blind_date_finish_anim_left_avatar);
        PortraitView rightPortraitView = cpFinishLayout.findViewById(R.id.blind_date_finish_anim_right_avatar);
        TextView leftNameView = cpFinishLayout.findViewById(R.id.blind_date_finish_anim_left_name);
        TextView rightNameView = cpFinishLayout.findViewById(R.id.blind_date_finish_anim_right_name);
        TextView leftRelationView = cpFinishLayout.findViewById(R.id.blind_date_finish_anim_left_tag);
        TextView rightRelationView = cpFinishLayout.findViewById(R.id.blind_date_finish_anim_right_tag);

        LinearLayout endTimeLl = cpFinishLayout.findViewById(R.id.ll_auction_end_time);
        TextView endTimeTv = cpFinishLayout.findViewById(R.id.tv_auction_end_time);
        // Tapping the countdown row stops the PAG and hides the layout at once, so the display
        // ends before the animation completes. Double taps are filtered first.
        endTimeLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 43893, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
                    return;
                }
                pagView.stop();
                cpFinishLayout.setVisibility(View.GONE);
            }
        });

        if (finishCountDownTimer != null) {
            finishCountDownTimer.cancel();
            finishCountDownTimer = null;
        }
        // Ticks once per second for 6000 ms. onTick shows the whole seconds left by integer
        // division, so 4500 ms remaining displays "4s", and onFinish clears the text.
        finishCountDownTimer = new CountDownTimer(6000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (PatchProxy.proxy(new Object[]{millisUntilFinished}, this, changeQuickRedirect, false, 43894, new Class[]{long.class}, Void.TYPE).isSupported) {
                    return;
                }
                endTimeTv.setText((millisUntilFinished / 1000) + "s");
            }

            @Override
            public void onFinish() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 43895, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                endTimeTv.setText("");
            }
        }.start();

        // The ids and names default to empty strings, so the self check and the share text below
        // still build when cp has fewer than two entries.
        String leftUserId = "";
        String rightUserId = "";
        String leftUserName = "";
        String rightUserName = "";


        if (cp != null && !cp.isEmpty()) {
            // The avatar key becomes a small album URL loaded with Glide. A non-empty avatar frame
            // is wrapped as a one-element decorator list, and an empty frame passes null instead.
            GlideManagers.with(leftPortraitView.avatarView).load(UrlUtil.getAlbumImageUrl(cp.get(0).getAvatar(), UrlUtil.ImageSizeType.SMALL)).into(leftPortraitView.avatarView);
            if (!TextUtils.isEmpty(cp.get(0).getAvatarframe())) {
                List<String> frameList = new ArrayList<>();
                frameList.add(cp.get(0).getAvatarframe());
                leftPortraitView.setDecorators(frameList);
            } else {
                leftPortraitView.setDecorators(null);
            }
            leftUserId = cp.get(0).getUserId();
            leftUserName = cp.get(0).getName();

            leftNameView.setText(cp.get(0).getName());
        }

        if (cp != null && cp.size() > 1) {
            GlideManagers.with(rightPortraitView.avatarView).load(UrlUtil.getAlbumImageUrl(cp.get(1).getAvatar(), UrlUtil.ImageSizeType.SMALL)).into(rightPortraitView.avatarView);

            if (!TextUtils.isEmpty(cp.get(1).getAvatarframe())) {
                List<String> frameList = new ArrayList<>();
                frameList.add(cp.get(1).getAvatarframe());
                rightPortraitView.setDecorators(frameList);
            } else {
                rightPortraitView.setDecorators(null);
            }
            rightUserId = cp.get(1).getUserId();
            rightUserName = cp.get(1).getName();

            rightNameView.setText(cp.get(1).getName());
        }
        // The text reads 我们获得, then relationName, then 啦！. The span starts at offset 4, just after
        // the four-character prefix, and ends where relationName ends, so only the relation name
        // is tinted #FFD769.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("我们获得");
        int start = builder.length();
        builder.append(relationName);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FFD769")), start, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.append("啦！");
        levelRelationTextView.setText(builder);

        sendTimeView.setText(effectDate);

        // If the value from AccountHelper.getSelfUserId() matches neither user id, the viewer is a
        // bystander and gets the congratulation wording with both names. Otherwise the viewer gets
        // first-person wording. The chosen text is stored as the layout tag and read back as the
        // post content in publishCpFinishImage.
        if (!TextUtils.equals(AccountHelper.getSelfUserId(), leftUserId) &&
                !TextUtils.equals(AccountHelper.getSelfUserId(), rightUserId)) {
            cpFinishLayout.setTag("恭喜" + leftUserName + "与" + rightUserName + "获得" + relationName + "，真是不羡鸳鸯不羡仙，只羡慕你们");
        } else {
            cpFinishLayout.setTag("我们获得" + relationName + "啦！");
        }

        // Rebound on every show, so a reused layout always routes its save button to the
        // couple-reward publish flow.
        saveBtnView.setOnClickListener(publishCpClickListener);
        pagView.setScaleMode(3);
        if (!TextUtils.isEmpty(appImgUrl)) {
            ImageView bgImage = cpFinishLayout.findViewById(R.id.pag_finish_bg);
            if (bgImage != null) {
                GlideManagers.with(bgImage).load(appImgUrl).into(bgImage);
            }
        }

        // Stops any animation still running in the reused view before the listener is swapped and
        // the new URL starts. cpPagListener then hides the layout when this PAG ends or fails.
        pagView.stop();
        pagView.setOnPAGViewAnimationListener(cpPagListener);
        pagView.play(pagUrl, null, 1);
    }

    /**
     * Same structure as showCpFinishAnimation, but for the blind-date layout and its own stub, and
     * with no countdown or close row. Entries are blind-date messages whose ids come from
     * getUserid, and each side also shows that member's relation name under the avatar.
     */
    public void showBlindDateFinishAnimation(String pagUrl, String appImgUrl, String relationName, String effectDate, List<RoomBlindDateCpInfoMessage> cp) {
        if (PatchProxy.proxy(new Object[]{pagUrl, appImgUrl, relationName, effectDate, cp}, this, changeQuickRedirect, false, 43866, new Class[]{String.class, String.class, String.class, String.class, List.class}, Void.TYPE).isSupported) {
            return;
        }

        if (blindDateFinishLayout == null) {
            blindDateFinishLayout = (ConstraintLayout) blindDateStub.inflate();
        } else if (blindDateFinishLayout.getVisibility() != View.VISIBLE) {
            blindDateFinishLayout.setVisibility(View.VISIBLE);
        }

        MomoPagAudioView pagView = blindDateFinishLayout.findViewById(R.id.pag_full_blind_date);
        TextView saveBtnView = blindDateFinishLayout.findViewById(R.id.blind_date_finish_level_relation_save_btn);
        TextView sendTimeView = blindDateFinishLayout.findViewById(R.id.blind_date_finish_level_relation_time);
        TextView levelRelationTextView = blindDateFinishLayout.findViewById(R.id.auction_v2_finish_level_relation_text);
        PortraitView leftPortraitView = blindDateFinishLayout.findViewById(R.id.blind_date_finish_anim_left_avatar);
        PortraitView rightPortraitView = blindDateFinishLayout.findViewById(R.id.blind_date_finish_anim_right_avatar);
        TextView leftNameView = blindDateFinishLayout.findViewById(R.id.blind_date_finish_anim_left_name);
        TextView rightNameView = blindDateFinishLayout.findViewById(R.id.blind_date_finish_anim_right_name);
        TextView leftRelationView = blindDateFinishLayout.findViewById(R.id.blind_date_finish_anim_left_tag);
        TextView rightRelationView = blindDateFinishLayout.findViewById(R.id.blind_date_finish_anim_right_tag);

        String leftUserId = "";
        String rightUserId = "";
        String leftUserName = "";
        String rightUserName = "";

        if (cp != null && !cp.isEmpty()) {
            GlideManagers.with(leftPortraitView.avatarView).load(UrlUtil.getAlbumImageUrl(cp.get(0).getAvatar(), UrlUtil.ImageSizeType.SMALL)).into(leftPortraitView.avatarView);

            if (!TextUtils.isEmpty(cp.get(0).getAvatarframe())) {
                List<String> frameList = new ArrayList<>();
                frameList.add(cp.get(0).getAvatarframe());
                leftPortraitView.setDecorators(frameList);
            } else {
                leftPortraitView.setDecorators(null);
            }
            leftUserId = cp.get(0).getUserid();
            leftUserName = cp.get(0).getName();

            leftNameView.setText(cp.get(0).getName());
            leftRelationView.setText(cp.get(0).getRelationName());
        }

        if (cp != null && cp.size() > 1) {
            GlideManagers.with(rightPortraitView.avatarView).load(UrlUtil.getAlbumImageUrl(cp.get(1).getAvatar(), UrlUtil.ImageSizeType.SMALL)).into(rightPortraitView.avatarView);
            if (!TextUtils.isEmpty(cp.get(1).getAvatarframe())) {
                List<String> frameList = new ArrayList<>();
                frameList.add(cp.get(1).getAvatarframe());
                rightPortraitView.setDecorators(frameList);
            } else {
                rightPortraitView.setDecorators(null);
            }
            rightUserId = cp.get(1).getUserid();
            rightUserName = cp.get(1).getName();

            rightNameView.setText(cp.get(1).getName());
            rightRelationView.setText(cp.get(1).getRelationName());
        }

        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("我们获得");
        int start = builder.length();
        builder.append(relationName);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FFD769")), start, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.append("啦！");
        levelRelationTextView.setText(builder);

        sendTimeView.setText(effectDate);

        // The share text differs from the couple-reward flow. A pair member gets first-person
        // wording about first place in 心动信号; anyone else gets a congratulation naming both
        // members. publishBlindDateFinishImage posts this text as the content.
        if (!TextUtils.equals(AccountHelper.getSelfUserId(), leftUserId) &&
                !TextUtils.equals(AccountHelper.getSelfUserId(), rightUserId)) {
            blindDateFinishLayout.setTag("恭喜" + leftUserName + "与" + rightUserName + "获得心动信号第一名，真是不羡鸳鸯不羡仙，只羡慕你们");
        } else {
            blindDateFinishLayout.setTag("我们获得了心动信号第一名～");
        }

        saveBtnView.setOnClickListener(publishBlindDateClickListener);
        pagView.setScaleMode(3);
        if (!TextUtils.isEmpty(appImgUrl)) {
            ImageView bgImage = blindDateFinishLayout.findViewById(R.id.pag_finish_bg);
            if (bgImage != null) {
                GlideManagers.with(bgImage).load(appImgUrl).into(bgImage);
            }
        }

        pagView.stop();
        // blindDatePagListener hides the layout when this PAG ends or fails. That also closes the
        // window in which publishBlindDateFinishImage will do anything.
        pagView.setOnPAGViewAnimationListener(blindDatePagListener);
        pagView.play(pagUrl, null, 1);
    }


    /**
     * Shared body of both V2 auction stages. An empty pagUrl returns before anything is inflated
     * or shown. alreadyDeal false is the first stage: scale mode 2, with every result view hidden.
     * alreadyDeal true is the result stage: scale mode 3, with the step view and relation texts
     * filled from itemEntity.
     */
    private void showAuctionV2Animation(String pagUrl, String appImgUrl, long sendTime, boolean alreadyDeal, AuctionItemEntityV2 itemEntity, MomoPAGView.OnPAGViewAnimationListener listener) {
        if (PatchProxy.proxy(new Object[]{pagUrl, appImgUrl, new Long(sendTime), new Byte(alreadyDeal ? (byte) 1 : (byte) 0), itemEntity, listener}, this, changeQuickRedirect, false, 43867, new Class[]{String.class, String.class, Long.TYPE, Boolean.TYPE, AuctionItemEntityV2.class, MomoPAGView.OnPAGViewAnimationListener.class}, Void.TYPE).isSupported) {
            return;
        }
        if (TextUtils.isEmpty(pagUrl)) {
            return;
        }
        if (auctionV2FinishLayout == null) {
            auctionV2FinishLayout = (ConstraintLayout) auctionV2Stub.inflate();
        } else {
            auctionV2FinishLayout.setVisibility(View.VISIBLE);
        }
        // The layout is inflated or revealed before these lookups, so the findViewById calls below
        // search the inflated tree.
        MomoPagAudioView pagView = auctionV2FinishLayout.findViewById(R.id.pag_full_auction);
        if (alreadyDeal) {
            pagView.setScaleMode(3);
        } else {
            pagView.setScaleMode(2);
        }

        if (!TextUtils.isEmpty(appImgUrl)) {
            ImageView bgImage = auctionV2FinishLayout.findViewById(R.id.pag_finish_bg);
            if (bgImage != null) {
                GlideManagers.with(bgImage).load(appImgUrl).into(bgImage);
            }
        }

        AuctionRelationUpdateStepView stepUpdate = auctionV2FinishLayout.findViewById(R.id.step_update);
        TextView tvRelationName = auctionV2FinishLayout.findViewById(R.id.finish_auction_relation_name);
        TextView tvLevelRelation = auctionV2FinishLayout.findViewById(R.id.auction_v2_finish_level_relation_text);
        TextView tvSendTime = auctionV2FinishLayout.findViewById(R.id.auction_v2_finish_level_relation_time);
        TextView tvSave = auctionV2FinishLayout.findViewById(R.id.auction_v2_finish_level_relation_save_btn);
        ImageView bgImage = auctionV2FinishLayout.findViewById(R.id.pag_finish_bg);

        TextView tvSellerRelation = stepUpdate.findViewById(R.id.tv_auction_seller_finish_anim_relation_name);
        TextView tvBuyerRelation = stepUpdate.findViewById(R.id.tv_auction_buyer_finish_anim_relation_name);

        // Stopping first resets the reused view before the listener for this stage is attached and
        // the URL starts. The result views below are set up after playback has been started.
        pagView.stop();
        pagView.setOnPAGViewAnimationListener(listener);
        pagView.play(pagUrl, null, 1);

        if (alreadyDeal) {
            stepUpdate.bind(itemEntity);
            stepUpdate.resetViews();
            stepUpdate.setVisibility(View.VISIBLE);
            // The plain relation line needs a positive level and a named relation. For example,
            // level 3 with relation name X gives 达成3级X关系; otherwise the line is hidden.
            if (itemEntity != null && itemEntity.getLevel() > 0 && itemEntity.getRelation() != null && !TextUtils.isEmpty(itemEntity.getRelation().getName())) {
                tvRelationName.setText("达成" + itemEntity.getLevel() + "级" + itemEntity.getRelation().getName() + "关系");
                tvRelationName.setVisibility(View.VISIBLE);
            } else {
                tvRelationName.setVisibility(View.GONE);
            }

            // A limited relation replaces the plain line: the relation name is hidden again, and
            // the date, save button and limited text take its place. The background stays
            // invisible rather than gone, so it keeps its space until publishAuctionV2FinishImage
            // shows it for the capture.
            if (itemEntity != null && itemEntity.getAllowLimitRelation()) {
                tvRelationName.setVisibility(View.GONE);
                tvSendTime.setVisibility(View.VISIBLE);
                tvSave.setVisibility(View.VISIBLE);
                bgImage.setVisibility(View.INVISIBLE);

                // The limited text needs a positive level and a non-empty limited name; for
                // example, level 2 gives 我们达成2级…啦. When either is missing the text is made
                // invisible, not gone, so the neighbouring views keep their positions.
                if (itemEntity.getLevel() > 0 && !TextUtils.isEmpty(itemEntity.getLimitedRelationName())) {
                    tvLevelRelation.setVisibility(View.VISIBLE);
                    tvLevelRelation.setText("我们达成" + itemEntity.getLevel() + "级" + itemEntity.getLimitedRelationName() + "啦");
                } else {
                    tvLevelRelation.setVisibility(View.INVISIBLE);
                }
                // The seller label shows the seller's limit relation name, and the buyer label
                // shows the name from getUpgradeUser. Each label is hidden when its member or name
                // is missing.
                AuctionRoomMemberInfo auctionSeller = itemEntity.getSeller();
                if (auctionSeller != null && !TextUtils.isEmpty(auctionSeller.getLimitRelationName())) {
                    tvSellerRelation.setText(auctionSeller.getLimitRelationName());
                    tvSellerRelation.setVisibility(View.VISIBLE);
                } else {
                    tvSellerRelation.setVisibility(View.GONE);
                }

                AuctionRoomMemberInfo upgradeUser = itemEntity.getUpgradeUser();
                if (upgradeUser != null && !TextUtils.isEmpty(upgradeUser.getLimitRelationName())) {
                    tvBuyerRelation.setText(upgradeUser.getLimitRelationName());
                    tvBuyerRelation.setVisibility(View.VISIBLE);
                } else {
                    tvBuyerRelation.setVisibility(View.GONE);
                }

                // sendTime is in epoch milliseconds and is formatted in the device's default time
                // zone as a four-digit year, month and day separated by dots.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");
                tvSendTime.setText(dateFormat.format(new Date(sendTime)));
                tvSave.setOnClickListener(publishAuctionV2ClickListener);
            } else {
                // Deal without a limited relation: every limited-only view is hidden, so only the
                // step view and possibly the plain relation line remain.
                tvLevelRelation.setVisibility(View.GONE);
                tvSendTime.setVisibility(View.GONE);
                tvSave.setVisibility(View.GONE);
                bgImage.setVisibility(View.INVISIBLE);
                tvSellerRelation.setVisibility(View.GONE);
                tvBuyerRelation.setVisibility(View.GONE);
            }
        } else {
            // First stage: every result view is hidden so that only the animation is visible.
            stepUpdate.setVisibility(View.GONE);
            tvRelationName.setVisibility(View.GONE);
            tvLevelRelation.setVisibility(View.GONE);
            tvSendTime.setVisibility(View.GONE);
            tvSave.setVisibility(View.GONE);
            bgImage.setVisibility(View.INVISIBLE);
            tvSellerRelation.setVisibility(View.GONE);
            tvBuyerRelation.setVisibility(View.GONE);
        }
    }


    /**
     * Runs only while the V2 layout is visible. Before the capture, it copies the current frame of
     * the view with id pag_view into the capture ImageView, shows the background and hides the
     * save button. After saving, it clears the copied frame and restores both views. Only the
     * image path is passed to the publish page, with no text content.
     */
    public void publishAuctionV2FinishImage() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 43868, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (auctionV2FinishLayout != null && auctionV2FinishLayout.getVisibility() == View.VISIBLE) {
            ImageView bgImage = auctionV2FinishLayout.findViewById(R.id.pag_finish_bg);
            TextView tvSave = auctionV2FinishLayout.findViewById(R.id.auction_v2_finish_level_relation_save_btn);

            MomoPAGView pagView = auctionV2FinishLayout.findViewById(R.id.pag_view);
            ImageView captureView = auctionV2FinishLayout.findViewById(R.id.pag_view_capture);
            if (captureView != null && pagView != null) {
                // The frame is set as a plain bitmap on an ImageView for the capture and is
                // removed again right after saving.
                captureView.setImageBitmap(pagView.getBitmap());
            }

            if (bgImage != null) {
                bgImage.setVisibility(View.VISIBLE);
            }
            if (tvSave != null) {
                tvSave.setVisibility(View.GONE);
            }


            File imgFile = ImageUtils.createImageFile(activity, ".png");
            Bitmap bitmap = ImageUtils.captureView(auctionV2FinishLayout);
            if (bitmap != null) {
                ImageUtils.saveBitmap(bitmap, Bitmap.CompressFormat.PNG, imgFile);
                MediaStoreUtils.addImageToMediaStore(imgFile);
                ToastUtil.show("保存图片成功");
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }

            // Cleared under the same condition in which it was set, which drops the ImageView's
            // reference to the copied frame.
            if (captureView != null && pagView != null) {
                captureView.setImageBitmap(null);
            }

            if (bgImage != null) {
                bgImage.setVisibility(View.GONE);
            }
            if (tvSave != null) {
                tvSave.setVisibility(View.VISIBLE);
            }

            JSONArray selectedJSON = new JSONArray();
            selectedJSON.put(imgFile.getAbsolutePath());
            ARouter.getInstance()
                    .build("/feed/publish")
                    .withBoolean("bundle_key_4_feed_can_edit_publish", true)
                    .withBoolean("bundle_key_4_feed_edit_image_publish", true)
                    .withString("bundle_key_4_feed_img_publish", selectedJSON.toString())
                    .navigation();
        }
    }

    /**
     * Two-stage entry point. It plays pagUrl with no results, and when that ends it posts a
     * Runnable that plays pagUrlWithResult with the deal details. Any second stage still pending
     * from an earlier call is removed first, so it cannot run after this call begins.
     */
    public void showAuctionV2Result(String pagUrl, String pagUrlWithResult, String appImgUrl, long sendTime, AuctionItemEntityV2 itemEntity) {
        if (PatchProxy.proxy(new Object[]{pagUrl, pagUrlWithResult, appImgUrl, new Long(sendTime), itemEntity}, this, changeQuickRedirect, false, 43869, new Class[]{String.class, String.class, String.class, Long.TYPE, AuctionItemEntityV2.class}, Void.TYPE).isSupported) {
            return;
        }
        if (pendingAuctionV2Runnable != null) {
            ThreadPool.INSTANCE.getMainHandler().remove(pendingAuctionV2Runnable);
            pendingAuctionV2Runnable = null;
        }

        showAuctionV2Animation(pagUrl, appImgUrl, sendTime, false, itemEntity, new MomoPAGView.OnPAGViewAnimationListener() {

            @Override
            public void onAnimationStart() {

            }

            @Override
            public void onAnimationEnd() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 43896, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                // Kept in pendingAuctionV2Runnable so that a later showAuctionV2Result, a direct
                // showAuctionV2Pag or dispose can remove it before it runs. Posting also defers
                // the second stage until this end callback has returned.
                pendingAuctionV2Runnable = () -> onAuctionPagReady(pagUrlWithResult, itemEntity);
                ThreadPool.INSTANCE.getMainHandler().post(pendingAuctionV2Runnable);
            }

            @Override
            public void onAnimationFail() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 43897, new Class[0], Void.TYPE).isSupported) {
                    return;
                }

                // A failed first stage hides the layout and logs the URL under AuctionPagAnimFail.
                // No second stage is queued in this case.
                if (auctionV2FinishLayout != null) {
                    auctionV2FinishLayout.setVisibility(View.GONE);
                }
                LogReporter.getInstance().log("AuctionPagAnimFail", pagUrl, VchatLocalErrorType.ERROR_API);
                LogReporter.getInstance().flush();
            }

            // An empty result URL ends the flow by hiding the layout. Otherwise the result stage
            // plays with alreadyDeal true, which also stops showAuctionV2Pag from removing the
            // pending Runnable.
            private void onAuctionPagReady(String pagUrlWithResult, AuctionItemEntityV2 itemEntity) {
                if (PatchProxy.proxy(new Object[]{pagUrlWithResult, itemEntity}, this, changeQuickRedirect, false, 43898, new Class[]{String.class, AuctionItemEntityV2.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (TextUtils.isEmpty(pagUrlWithResult)) {
                    if (auctionV2FinishLayout != null) {
                        auctionV2FinishLayout.setVisibility(View.GONE);
                    }
                    return;
                }
                showAuctionV2Pag(pagUrlWithResult, true, itemEntity);
            }
        });
    }

    /**
     * Plays a result animation either directly or, with alreadyDeal true, as the second stage.
     * sendTime is the current time, so the date shown is the day it is displayed. When the
     * animation ends or fails the layout is hidden, and a failure is logged as
     * AuctionPagAnimFail2.
     */
    public void showAuctionV2Pag(String pagUrlWithResult, boolean alreadyDeal, AuctionItemEntityV2 itemEntity) {
        if (PatchProxy.proxy(new Object[]{pagUrlWithResult, new Byte(alreadyDeal ? (byte) 1 : (byte) 0), itemEntity}, this, changeQuickRedirect, false, 43870, new Class[]{String.class, Boolean.TYPE, AuctionItemEntityV2.class}, Void.TYPE).isSupported) {
            return;
        }
        // A direct call with alreadyDeal false cancels any queued second stage, so an earlier
        // result cannot replace this one a moment later.
        if (!alreadyDeal && pendingAuctionV2Runnable != null) {
            ThreadPool.INSTANCE.getMainHandler().remove(pendingAuctionV2Runnable);
            pendingAuctionV2Runnable = null;
        }
        // appImgUrl is null here, so no new background is loaded. The background ImageView keeps
        // whatever image an earlier call loaded into it.
        showAuctionV2Animation(pagUrlWithResult, null, System.currentTimeMillis(), alreadyDeal, itemEntity, new MomoPAGView.OnPAGViewAnimationListener() {
            @Override
            public void onAnimationStart() {
            }

            @Override
            public void onAnimationEnd() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 43899, new Class[0], Void.TYPE).isSupported) {
                    return;
                }

                if (auctionV2FinishLayout != null) {
                    auctionV2FinishLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationFail() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 43900, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (auctionV2FinishLayout != null) {
                    auctionV2FinishLayout.setVisibility(View.GONE);
                }
                LogReporter.getInstance().log("AuctionPagAnimFail2", pagUrlWithResult, VchatLocalErrorType.ERROR_API);
                LogReporter.getInstance().flush();
            }
        });
    }

    /**
     * Removes both queued second stages and cancels the countdown. It does not stop or hide any
     * PAG view or layout. Once it has run, no queued second stage starts from this helper.
     */
    public void dispose() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 43871, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        ThreadPool.INSTANCE.getMainHandler().remove(pendingAuctionV2Runnable);
        ThreadPool.INSTANCE.getMainHandler().remove(pendingBackyardRunnable);
        if (finishCountDownTimer != null) {
            finishCountDownTimer.cancel();
            finishCountDownTimer = null;
        }
    }

    /**
     * Each field holds the most recently posted second stage for its flow, or null. It is replaced
     * every time a first-stage PAG ends.
     */
    private Runnable pendingAuctionV2Runnable = null;
    private Runnable pendingBackyardRunnable = null;

    /**
     * Backyard counterpart of showAuctionV2Animation, using backyardStub and the V3 step view. It
     * also loads captureViewImgUrl into the capture image. In all three branches that image and
     * the background are left invisible; only publishAuctionV3FinishImage makes them visible, for
     * the capture.
     */
    private void showBackyardAnimation(
            String pagUrl,
            String appImgUrl,
            String captureViewImgUrl,
            long sendTime,
            boolean alreadyDeal,
            AuctionItemEntityV2 itemEntity,
            MomoPAGView.OnPAGViewAnimationListener listener
    ) {
        if (PatchProxy.proxy(new Object[]{pagUrl, appImgUrl, captureViewImgUrl, new Long(sendTime), new Byte(alreadyDeal ? (byte) 1 : (byte) 0), itemEntity, listener}, this, changeQuickRedirect, false, 43872, new Class[]{String.class, String.class, String.class, Long.TYPE, Boolean.TYPE, AuctionItemEntityV2.class, MomoPAGView.OnPAGViewAnimationListener.class}, Void.TYPE).isSupported) {
            return;
        }
        if (TextUtils.isEmpty(pagUrl)) {
            return;
        }
        if (backyardFinishLayout == null) {
            backyardFinishLayout = (ConstraintLayout) backyardStub.inflate();
        } else {
            backyardFinishLayout.setVisibility(View.VISIBLE);
        }
        MomoPagAudioView pagView = backyardFinishLayout.findViewById(R.id.pag_full_auction);
        if (alreadyDeal) {
            pagView.setScaleMode(3);
        } else {
            pagView.setScaleMode(2);
        }

        if (!TextUtils.isEmpty(appImgUrl)) {
            ImageView bgImage = backyardFinishLayout.findViewById(R.id.pag_finish_bg);
            if (bgImage != null) {
                GlideManagers.with(bgImage).load(appImgUrl).into(bgImage);
            }
        }

        if (!TextUtils.isEmpty(captureViewImgUrl)) {
            ImageView captureImage = backyardFinishLayout.findViewById(R.id.pag_view_capture);
            if (captureImage != null) {
                GlideManagers.with(captureImage).load(captureViewImgUrl).into(captureImage);
            }
        }

        AuctionV3RelationUpdateStepView stepUpdate = backyardFinishLayout.findViewById(R.id.step_update);
        TextView tvRelationName = backyardFinishLayout.findViewById(R.id.finish_auction_relation_name);
        TextView tvLevelRelation = backyardFinishLayout.findViewById(R.id.auction_v2_finish_level_relation_text);
        TextView tvSendTime = backyardFinishLayout.findViewById(R.id.auction_v2_finish_level_relation_time);
        TextView tvSave = backyardFinishLayout.findViewById(R.id.auction_v2_finish_level_relation_save_btn);
        ImageView bgImage = backyardFinishLayout.findViewById(R.id.pag_finish_bg);
        ImageView captureImage = backyardFinishLayout.findViewById(R.id.pag_view_capture);

        // Marks the step view as the animated variant before the result stage calls bindData and
        // hideViews on it.
        stepUpdate.setAsAnimationView(true);
        pagView.stop();
        pagView.setOnPAGViewAnimationListener(listener);
        pagView.play(pagUrl, null, 1);

        if (alreadyDeal) {
            stepUpdate.bindData(itemEntity, true);
            stepUpdate.hideViews();
            stepUpdate.setVisibility(View.VISIBLE);
            if (itemEntity != null && itemEntity.getLevel() > 0 && itemEntity.getRelation() != null && !TextUtils.isEmpty(itemEntity.getRelation().getName())) {
                tvRelationName.setText("达成" + itemEntity.getLevel() + "级" + itemEntity.getRelation().getName() + "关系");
                tvRelationName.setVisibility(View.VISIBLE);
            } else {
                tvRelationName.setVisibility(View.GONE);
            }

            // Unlike the V2 path, there are no seller or buyer relation labels here. The save
            // button routes to the V3 publish flow.
            if (itemEntity != null && itemEntity.getAllowLimitRelation()) {
                tvRelationName.setVisibility(View.GONE);
                tvSendTime.setVisibility(View.VISIBLE);
                tvSave.setVisibility(View.VISIBLE);
                bgImage.setVisibility(View.INVISIBLE);
                captureImage.setVisibility(View.INVISIBLE);

                if (itemEntity.getLevel() > 0 && !TextUtils.isEmpty(itemEntity.getLimitedRelationName())) {
                    tvLevelRelation.setVisibility(View.VISIBLE);
                    tvLevelRelation.setText("我们达成" + itemEntity.getLevel() + "级" + itemEntity.getLimitedRelationName() + "啦");
                } else {
                    tvLevelRelation.setVisibility(View.INVISIBLE);
                }

                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");
                tvSendTime.setText(dateFormat.format(new Date(sendTime)));
                tvSave.setOnClickListener(publishAuctionV3ClickListener);
            } else {
                tvLevelRelation.setVisibility(View.GONE);
                tvSendTime.setVisibility(View.GONE);
                tvSave.setVisibility(View.GONE);
                bgImage.setVisibility(View.INVISIBLE);
                captureImage.setVisibility(View.INVISIBLE);
            }
        } else {
            stepUpdate.setVisibility(View.GONE);
            tvRelationName.setVisibility(View.GONE);
            tvLevelRelation.setVisibility(View.GONE);
            tvSendTime.setVisibility(View.GONE);
            tvSave.setVisibility(View.GONE);
            bgImage.setVisibility(View.INVISIBLE);
            captureImage.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Two-stage backyard entry point, matching showAuctionV2Result but using
     * pendingBackyardRunnable and the backyard layout. A pending second stage from an earlier call
     * is removed first.
     */
    public void showBackyardResult(String pagUrl, String pagUrlWithResult, String appImgUrl, String captureViewImgUrl, long sendTime, AuctionItemEntityV2 itemEntity) {
        if (PatchProxy.proxy(new Object[]{pagUrl, pagUrlWithResult, appImgUrl, captureViewImgUrl, new Long(sendTime), itemEntity}, this, changeQuickRedirect, false, 43873, new Class[]{String.class, String.class, String.class, String.class, Long.TYPE, AuctionItemEntityV2.class}, Void.TYPE).isSupported) {
            return;
        }
        if (pendingBackyardRunnable != null) {
            ThreadPool.INSTANCE.getMainHandler().remove(pendingBackyardRunnable);
            pendingBackyardRunnable = null;
        }

        showBackyardAnimation(pagUrl, appImgUrl, captureViewImgUrl, sendTime, false, itemEntity, new MomoPAGView.OnPAGViewAnimationListener() {

            @Override
            public void onAnimationStart() {

            }

            @Override
            public void onAnimationEnd() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 43901, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                // Stored so that a later first stage, a direct showBackyardPag or dispose can
                // remove it before it runs. Posting defers the result stage until this callback
                // has returned.
                pendingBackyardRunnable = () -> onBackyardPagReady(pagUrlWithResult, itemEntity);
                ThreadPool.INSTANCE.getMainHandler().post(pendingBackyardRunnable);
            }

            @Override
            public void onAnimationFail() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 43902, new Class[0], Void.TYPE).isSupported) {
                    return;
                }

                if (backyardFinishLayout != null) {
                    backyardFinishLayout.setVisibility(View.GONE);
                }
                // The first-stage failure is logged with pagUrl; the result-stage failure below
                // uses the same tag with the result URL, so the two differ only in the URL.
                LogReporter.getInstance().log("BackyardPagAnimFail", pagUrl, VchatLocalErrorType.ERROR_API);
                LogReporter.getInstance().flush();
            }

            // An empty result URL hides the layout. Otherwise the result stage plays with
            // alreadyDeal true, which leaves the pending Runnable alone.
            private void onBackyardPagReady(String pagUrlWithResult, AuctionItemEntityV2 itemEntity) {
                if (PatchProxy.proxy(new Object[]{pagUrlWithResult, itemEntity}, this, changeQuickRedirect, false, 43903, new Class[]{String.class, AuctionItemEntityV2.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (TextUtils.isEmpty(pagUrlWithResult)) {
                    if (backyardFinishLayout != null) {
                        backyardFinishLayout.setVisibility(View.GONE);
                    }
                    return;
                }
                showBackyardPag(pagUrlWithResult, true, itemEntity);
            }
        });
    }

    /**
     * Plays the backyard result animation directly or as the second stage, and hides the layout
     * when it ends or fails. A direct call with alreadyDeal false cancels any queued second stage
     * first.
     */
    public void showBackyardPag(String pagUrlWithResult, boolean alreadyDeal, AuctionItemEntityV2 itemEntity) {
        if (PatchProxy.proxy(new Object[]{pagUrlWithResult, new Byte(alreadyDeal ? (byte) 1 : (byte) 0), itemEntity}, this, changeQuickRedirect, false, 43874, new Class[]{String.class, Boolean.TYPE, AuctionItemEntityV2.class}, Void.TYPE).isSupported) {
            return;
        }
        if (!alreadyDeal && pendingBackyardRunnable != null) {
            ThreadPool.INSTANCE.getMainHandler().remove(pendingBackyardRunnable);
            pendingBackyardRunnable = null;
        }
        // Both image URLs are null here, so the background and capture ImageViews keep whatever
        // images an earlier showBackyardResult loaded into them.
        showBackyardAnimation(pagUrlWithResult, null, null, System.currentTimeMillis(), alreadyDeal, itemEntity, new MomoPAGView.OnPAGViewAnimationListener() {
            @Override
            public void onAnimationStart() {
            }

            @Override
            public void onAnimationEnd() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 43885, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (backyardFinishLayout != null) {
                    backyardFinishLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationFail() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 43886, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                if (backyardFinishLayout != null) {
                    backyardFinishLayout.setVisibility(View.GONE);
                }
                LogReporter.getInstance().log("BackyardPagAnimFail", pagUrlWithResult, VchatLocalErrorType.ERROR_API);
                LogReporter.getInstance().flush();
            }
        });
    }

    /**
     * Runs only while the backyard layout is visible. It shows the background and the capture
     * image, which holds captureViewImgUrl's picture, hides the save button, captures and saves
     * the layout, and then sets both images to gone. Unlike the V2 publish, it copies no frame
     * from the PAG view.
     */
    public void publishAuctionV3FinishImage() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 43875, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (backyardFinishLayout != null && backyardFinishLayout.getVisibility() == View.VISIBLE) {
            ImageView bgImage = backyardFinishLayout.findViewById(R.id.pag_finish_bg);
            TextView tvSave = backyardFinishLayout.findViewById(R.id.auction_v2_finish_level_relation_save_btn);
            ImageView captureImage = backyardFinishLayout.findViewById(R.id.pag_view_capture);

            if (bgImage != null) {
                bgImage.setVisibility(View.VISIBLE);
            }
            if (captureImage != null) {
                captureImage.setVisibility(View.VISIBLE);
            }
            if (tvSave != null) {
                tvSave.setVisibility(View.GONE);
            }

            // The image file is created before the capture, and its path is passed to the publish
            // page even when no bitmap was captured.
            File imgFile = ImageUtils.createImageFile(activity, ".png");
            Bitmap bitmap = ImageUtils.captureView(backyardFinishLayout);
            if (bitmap != null) {
                ImageUtils.saveBitmap(bitmap, Bitmap.CompressFormat.PNG, imgFile);
                MediaStoreUtils.addImageToMediaStore(imgFile);
                ToastUtil.show("保存图片成功");
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }

            if (bgImage != null) {
                bgImage.setVisibility(View.GONE);
            }
            if (captureImage != null) {
                captureImage.setVisibility(View.GONE);
            }
            if (tvSave != null) {
                tvSave.setVisibility(View.VISIBLE);
            }

            JSONArray selectedJSON = new JSONArray();
            selectedJSON.put(imgFile.getAbsolutePath());
            ARouter.getInstance()
                    .build("/feed/publish")
                    .withBoolean("bundle_key_4_feed_can_edit_publish", true)
                    .withBoolean("bundle_key_4_feed_edit_image_publish", true)
                    .withString("bundle_key_4_feed_img_publish", selectedJSON.toString())
                    .navigation();
        }
    }

    //========== Backyard相关结束 ===========================


    public void showMarryFriendFinishAnimation(RoomMessage roomFinishInfoMessage) {
        // Needs a message with both background animations non-empty and the host, left and right
        // users present. If any of these is missing, nothing is shown and no stub is inflated.
        // Rendering is left to RoomMarryFriendFinishAnimLayout.bind; this method only creates or
        // reveals the layout.
        if (PatchProxy.proxy(new Object[]{roomFinishInfoMessage}, this, changeQuickRedirect, false, 43876, new Class[]{RoomMessage.class}, Void.TYPE).isSupported) {
            return;
        }

        if (roomFinishInfoMessage == null ||
                TextUtils.isEmpty(roomFinishInfoMessage.bgAnimation) ||
                TextUtils.isEmpty(roomFinishInfoMessage.bgAnimationV2) ||
                roomFinishInfoMessage.hostUser == null ||
                roomFinishInfoMessage.leftUser == null ||
                roomFinishInfoMessage.rightUser == null) {
            return;
        }

        if (marryFriendFinishLayout == null) {
            marryFriendFinishLayout = (RoomMarryFriendFinishAnimLayout) marryFriendStub.inflate();
        } else if (marryFriendFinishLayout.getVisibility() != View.VISIBLE) {
            marryFriendFinishLayout.setVisibility(View.VISIBLE);
        }

        marryFriendFinishLayout.bind(roomFinishInfoMessage);

    }

    /**
     * Declared after the methods that use it, but as an instance field it is set up during
     * construction, before any show call can read it. On end it hides the layout and cancels the
     * countdown; on failure it only hides the layout.
     */
    private final MomoPAGView.OnPAGViewAnimationListener cpPagListener = new MomoPAGView.OnPAGViewAnimationListener() {
        @Override
        public void onAnimationStart() {

        }

        @Override
        public void onAnimationEnd() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 43887, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            if (cpFinishLayout != null) {
                cpFinishLayout.setVisibility(View.GONE);
            }
            if (finishCountDownTimer != null) {
                finishCountDownTimer.cancel();
                finishCountDownTimer = null;
            }
        }

        @Override
        public void onAnimationFail() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 43888, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            if (cpFinishLayout != null) {
                cpFinishLayout.setVisibility(View.GONE);
            }
        }
    };
}
