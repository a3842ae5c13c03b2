/*
 * Bridges Flutter screens to the native app over the MethodChannel
 * "com.talvetra.vchat.flutter/vchat". createEngine builds and caches an engine that starts at a
 * JSON initial route, and attachEngine stores it in the static flutterEngine and installs the
 * handler from registerMethodHandler, which dispatches on the method name. Its branches post HTTP
 * requests to three backends, show native dialogs, send gifts, play voice clips, save images, read
 * preferences and location, and turn Flutter notifications into EventBus events through
 * handleNativeNotification. Most replies go through the Result passed with each call, but image
 * picking parks it in the static pendingResult for uploadImage to answer later. All state is
 * static and process-wide, so outgoing calls use the most recently attached engine.
 */
package com.talvetra.vchat.flutterbridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.galravan.mmenc.util.Base64;
import com.talvetra.api.selectimage.SelectImageNavigator;
import com.talvetra.location.Location;
import com.talvetra.location.LocationCallback;
import com.talvetra.location.LocationManager;
import com.talvetra.location.LocationRequest;
import com.talvetra.permission.PermissionUtils;
import com.talvetra.vchat.R;
import com.talvetra.vchat.api.PostRequestService;
import com.talvetra.vchat.app.common.ActivityStack;
import com.talvetra.vchat.app.common.ActivityTracker;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.app.common.PermissionConstants;
import com.talvetra.vchat.app.common.api.response.WindowUser;
import com.talvetra.vchat.bb.common.base.net.NetRequests;
import com.talvetra.vchat.bb.common.base.net.ResponseCallback;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.bb.common.dialog.CommonConfirmDialog;
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo;
import com.talvetra.vchat.bb.common.entity.gift.GiftCategoryEnum;
import com.talvetra.vchat.app.common.event.AccompanyAuctionCloseEvent;
import com.talvetra.vchat.app.common.event.AdvancedGiftEvent;
import com.talvetra.vchat.app.common.event.AnswerResultNotificationEvent;
import com.talvetra.vchat.app.common.event.BackgroundUrlEvent;
import com.talvetra.vchat.app.common.event.ErrorMessageEvent;
import com.talvetra.vchat.app.common.event.FlutterCitySelectEvent;
import com.talvetra.vchat.app.common.event.FlutterShowGiftPanelEvent;
import com.talvetra.vchat.app.common.event.GroupSendGiftUserIdEvent;
import com.talvetra.vchat.app.common.event.MedalRefreshEvent;
import com.talvetra.vchat.app.common.event.RefreshIntimacyEvent;
import com.talvetra.vchat.app.common.event.RelationsShowGiftPanelEvent;
import com.talvetra.vchat.app.common.event.ReloadEvent;
import com.talvetra.vchat.app.common.event.RemoteMessageEvent;
import com.talvetra.vchat.app.common.event.RoomSubscribeCloseEvent;
import com.talvetra.vchat.app.common.event.SettableTextEvent;
import com.talvetra.vchat.app.common.event.StopEvent;
import com.talvetra.vchat.app.common.event.VipBubbleChangeEvent;
import com.talvetra.vchat.bb.common.factory.ServiceLocator;
import com.talvetra.vchat.bb.common.group.GroupHelper;
import com.talvetra.vchat.common.helper.VipHelper;
import com.talvetra.vchat.bb.common.permission.PermissionDispatcher;
import com.talvetra.vchat.chat.common.util.InviteRelationHelper;
import com.talvetra.vchat.chat.common.util.PermissionTipHelper;
import com.talvetra.vchat.chat.common.util.StoragePaths;
import com.talvetra.vchat.chat.common.util.UrlUtil;
import com.talvetra.vchat.bb.common.util.collection.CollectionUtil;
import com.talvetra.vchat.bb.common.util.collection.StringUtil;
import com.talvetra.vchat.bb.common.widget.LoadingDialog;
import com.talvetra.vchat.bb.common.widget.voiceplay.VoicePlayControlView;
import com.talvetra.vchat.bb.common.widget.voiceplay.VoicePlayer;
import com.talvetra.vchat.entity.ApiErrorAccountTipsDialogInfo;
import com.talvetra.vchat.errorhandle.ApiErrorAccountTipsDialogHandle;
import com.talvetra.vchat.feed.widget.FeedNewVoiceView;
import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.framework.log.VLog;
import com.talvetra.vchat.framework.thread.ThreadPool;
import com.talvetra.vchat.framework.util.FileUtils;
import com.talvetra.vchat.framework.util.GsonUtils;
import com.talvetra.vchat.framework.util.MediaStoreUtils;
import com.talvetra.vchat.framework.util.NetworkUtil2;
import com.talvetra.vchat.framework.util.PreferenceCache;
import com.talvetra.vchat.framework.util.TextFormatUtils;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.talvetra.vchat.module.payment.activity.CashDeskActivity;
import com.talvetra.vchat.module_im.api.im.ImApi;
import com.talvetra.vchat.module_im.api.response.ChatImUploadPhotoResponse;
import com.talvetra.vchat.module_im.db.VchatUserHelper;
import com.talvetra.vchat.module_im.entity.VchatUser;
import com.talvetra.vchat.module_im.presenter.IMUploadPhotoPresenter;
import com.talvetra.vchat.module_room.fragment.MedalProfileAnimPreviewFragment;
import com.talvetra.vchat.module_room.gift.GiftSender;
import com.talvetra.vchat.module_room.sud_game.SudGameManager;
import com.talvetra.vchat.module_room.sud_game.bean.GameAwardEvent;
import com.talvetra.vchat.module_room.sud_game.bean.GameTarget;
import com.talvetra.vchat.module_room.widget.popupwindow.RoomSettleInGuideDialog;
import com.talvetra.vchat.roomlink.room.RoomPlayTemplate;
import com.talvetra.vchat.roomlink.room.RoomStateManager;
import com.talvetra.vchat.roomlink.room.template.RoomModuleManager;
import com.talvetra.vchat.satistics.log.ApprenticeIntimacyLog;
import com.talvetra.vchat.satistics.log.EventTracker;
import com.talvetra.vchat.storage.AccountSwitcher;
import com.talvetra.vchat.util.vchatgoto.GotoHelper;
import com.talvetra.vchat.web.jsbridge.ChatUserBridge;
import com.talvetra.vchat.web.jsbridge.ChatUserForBridge;
import com.talvetra.vchat.web.jsbridge.ChatUserForFlutter;
import com.talvetra.vchat.web.jsbridge.UserInfoForFlutter;
import com.meldatra.login.api.AccountHelper;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.view.FlutterMain;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds no instance state: every field and method is static, so the bridge acts as one
 * process-wide object shared by whichever engine was attached last.
 */
public class FlutterBridge {
    /**
     * Page list most recently sent by Flutter through
     * "flutter.wealth.vchat/native_send_page_list"; each such call replaces it whole, and it stays
     * null until the first one arrives.
     */
    public static List<String> pageList;

    /**
     * Engine most recently passed to attachEngine; registerMethodHandler and notifyFlutterBack
     * both build their channel on its DartExecutor, so an engine has to be attached before either
     * of them runs.
     */
    public static FlutterEngine flutterEngine;

    /**
     * Reply handle parked by openImagePicker and answered later by uploadImage; a second
     * upload_image call overwrites it, so only the latest caller receives the upload reply.
     */
    public static MethodChannel.Result pendingResult;

    /**
     * Upload service created on first use by getUploadApi and reused after that.
     */
    public static ImApi imApi;

    /**
     * Dialog from the latest showLoading; dismissLoading sets it back to null.
     */
    public static LoadingDialog loadingDialog;

    /**
     * The event names here are compared with the "event" argument in handleNativeNotification, and
     * the method names with call.method in registerMethodHandler; Dart must send exactly the same
     * string for a branch to be taken.
     */
    public static String roomGameTypeSelectNotification = "flutter.room.game.type.select.notification";


    /**
     * Method whose arguments carry an "event" string and a "params" map, passed on to
     * handleNativeNotification.
     */
    public static String nativeNotificationMethod = "flutter.wealth.vchat/native_notification";

    public static String answerNotification = "flutter.answer.notification";

    public static String advancedGiftNotification = "flutter.advanced.gift.notification";

    public static String roomSubscribeCloseNotification = "flutter.room_subscribe_close.notification";

    public static String relationSendGiftNotification = "flutter.relation.sendGift.notification";

    public static String accompanyAuctionCloseNotification = "flutter.accompany.auction.close.notification";

    public static String relationShowGiftNotification = "flutter.relation.showGift.notification";

    public static String auctionShowGiftNotification = "flutter.auction.showGift.notification";

    public static String finishNotification = "flutter.finish.notification";

    /**
     * Event whose params carry a background "url" plus an optional "targetID" and "vipLevel"; the
     * value is stored in PreferenceCache and read back by getBackgroundUrlMethod.
     */
    public static String userVipBackgroundUrl = "flutter.user.vip.background.url";

    public static String finishRefreshIntimacyEvent = "flutter.finish.RefreshIntimacyEvent";





    /**
     * Replies with the signed-in user's id from AccountHelper.
     */
    public static String getUidMethod = "flutter.wealth.vchat/get_uid";

    /**
     * Reads back the background URL or local path that userVipBackgroundUrl events stored for the
     * current account.
     */
    public static String getBackgroundUrlMethod = "flutter.wealth.vchat/get_background_url";

    public static String getLayoutTypeMethod = "flutter.wealth.vchat/get_layoutType";

    /**
     * Replies with VIP flags, location permission state and the current city name as one JSON
     * string.
     */
    public static String getLocationNameMethod = "flutter.wealth.vchat/get_locationName";

    public static String userCitySelectEvent = "flutter.user.city.select";

    /**
     * Opens the system app-details settings screen for this package.
     */
    public static String goPermissionSettingMethod = "flutter.wealth.vchat/go_permission_setting";

    public static String getGameIdMethod = "flutter.wealth.vchat/get_gameid";

    /**
     * Plays a voice clip addressed by a "guid" argument through the shared voicePlayHelper;
     * stopVoiceMethod stops the same player.
     */
    public static String playVoiceMethod ="flutter.wealth.vchat/play_voice";

    public static String sceneMethod = "flutter.wealth.vchat/scene";

    public static String stopVoiceMethod = "flutter.wealth.vchat/stop_voice";

    /**
     * The three account events below are handed to AccountSwitcher with a user id taken from
     * params.
     */
    public static String accountAddNotification = "flutter.acount.add.notification";

    public static String accountChangeNotification = "flutter.acount.change.notification";

    public static String accountRemoveNotification = "flutter.acount.remove.notification";

    public static String medalRefreshNotification = "flutter.medal.refresh.notification";



    public static String roomGameAwardSettingsNotification = "flutter.room.game.award.settings.notification";

    /**
     * Set from the "isLocal" argument of each upload_image call; when true, uploadImage replies
     * with the picked local path and skips the upload.
     */
    public static Boolean isLocalUpload = false;

    public static void setup() {
    }


    /**
     * Engine creation is handed to the main thread, where FlutterEngine has to be created and
     * started.
     */
    public static void preloadEngine(Context context, String engineId,String page) {
        ThreadPool.INSTANCE.runOnMainThread(() -> createEngine(engineId,context,page));
    }

    /**
     * Replaces any engine cached under engineId with a fresh one that starts at page; for example
     * page "mainPage" yields an initial route JSON whose "page" is "mainPage" and whose "source"
     * is empty.
     */
    private static void createEngine(String engineId,Context context,String page) {
        //新引擎创建前，销毁同id的旧引擎
        FlutterEngine flutterEngineCache = FlutterEngineCache.getInstance().get(engineId);
        // Caching a new engine under the same id would only overwrite the reference, so the old
        // engine is destroyed explicitly first.
        if (flutterEngineCache != null) {
            flutterEngineCache.destroy();
        }
        // Built on the application context so the engine does not keep the passed-in Activity
        // alive.
        FlutterEngine flutterEngine = new FlutterEngine(context.getApplicationContext());
        JSONObject route = new JSONObject();
        try {
            route.put("page", page);
            route.put("source", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Runs Dart's main() from the app bundle; the initial route, not the entrypoint, selects
        // the page.
        DartExecutor.DartEntrypoint entrypoint = new DartExecutor.DartEntrypoint(
                FlutterMain.findAppBundlePath(), "main");

        // The route has to be set before executeDartEntrypoint, because Dart reads the initial
        // route when it starts.
        flutterEngine.getNavigationChannel().setInitialRoute(route.toString());
        // Attaching before execution puts the native handler in place before Dart can call it, and
        // also makes this engine the static flutterEngine.
        attachEngine(flutterEngine);
        // Cached under engineId so that FlutterActivity.withCachedEngine in openFlutterPage can
        // look it up.
        FlutterEngineCache.getInstance().put(engineId, flutterEngine);
        flutterEngine.getDartExecutor().executeDartEntrypoint(entrypoint);
    }

    public static void onActivityAttached(FragmentActivity activity) {
    }

    /**
     * Each call replaces the static engine and registers a new handler on that engine's channel,
     * so notifyFlutterBack always talks to the engine attached last.
     */
    public static void attachEngine(FlutterEngine flutterEngine) {
        FlutterBridge.flutterEngine = flutterEngine;
        FlutterBridge.registerMethodHandler();
    }

    /**
     * Posts the whole Flutter arguments map, including "url" and "requestType", as the request
     * body to a host chosen by requestType, with "url" appended as the path. 0 and unknown values
     * use the gift1 host, while 1 and 2 use the gift Java host; for example requestType 2 with url
     * "/a/b" posts to getGiftJavaHostAddress() + "/a/b".
     */
    public static void requestServer(Map<String,Object> arguments, MethodChannel.Result result){
        // When offline it replies with error code "400" right away, and no request is queued.
        if (!NetworkUtil2.isNetworkAvailable()) {
            result.error("400","当前网络状态不佳，请检查网络",null);
            return;
        }

        Object object = arguments.get("url");
        Integer requestType = (Integer)arguments.get("requestType");
        String baseUrl = "";

        if(requestType == 0){
            baseUrl = DeviceInfo.INSTANCE.getGift1HostAddress();
        }else if(requestType == 1){
            baseUrl = DeviceInfo.INSTANCE.getGiftJavaHostAddress();
        }else if(requestType == 2){
            baseUrl = DeviceInfo.INSTANCE.getGiftJavaHostAddress();
        }else {
            baseUrl = DeviceInfo.INSTANCE.getGift1HostAddress();
        }
        // A missing "url" posts to the bare host.
        String url = baseUrl  + (object == null ? "": object.toString());

        ServiceLocator.instance.<PostRequestService>createDefaultService(PostRequestService.class).postRequest(url,arguments).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    ResponseBody body = response.body();
                    String json = body == null ? "" : body.string();
                    // This backend wraps its envelope in a "ddata" object; a missing "ec" becomes
                    // -1, which takes the generic error branch below.
                    JSONObject ddata = new JSONObject(json).getJSONObject("ddata");
                    int ec = ddata.optInt("ec", -1);
                    String em = ddata.getString("em");
                    String data = ddata.getString("data");
                    // Only ec 0 counts as success, and the "data" string is passed back unparsed
                    // for Dart to decode.
                    if (ec == 0) {
                        result.success(data);
                    } else if (ec == 420) {
                        try {
                            ApiErrorAccountTipsDialogInfo messageInfo = GsonUtils.fromJson(em,  ApiErrorAccountTipsDialogInfo.class);
                            if (ActivityTracker.INSTANCE.getTopActivity() != null) {
                                new ApiErrorAccountTipsDialogHandle().show(
                                        (AppCompatActivity) ActivityTracker.INSTANCE.getTopActivity(),
                                        messageInfo
                                );
                            }
                        } catch (Exception ignored){
                        }
                        result.error(String.valueOf(ec), em, null);
                    }else if(ec == 508){
                        result.error(String.valueOf(ec), em, null);
                        CashDeskActivity.Launcher.launch((AppCompatActivity) ActivityTracker.INSTANCE.getTopActivity());
                    } else {
                        result.error(String.valueOf(ec), em, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A transport failure replies with code "500" and the throwable's message.
                VLog.info("err=" + t.getMessage());
                result.error("500", t.getMessage() , null);
            }
        });
    }

    /**
     * Follows the same flow and ec handling as requestServer, but always targets
     * getHostNewAddress(), and ec, em and data are read from the top level of the JSON instead of
     * from "ddata".
     */
    public static void requestJava(Map<String,Object> arguments, MethodChannel.Result result){
        if (!NetworkUtil2.isNetworkAvailable()) {
            result.error("400","当前网络状态不佳，请检查网络",null);
            return;
        }

        Object object = arguments.get("url");
        String baseUrl = DeviceInfo.INSTANCE.getHostNewAddress();
        String url = baseUrl  + (object == null ? "": object.toString());

        ServiceLocator.instance.<PostRequestService>createDefaultService(PostRequestService.class).postRequest(url,arguments).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    ResponseBody body = response.body();
                    String json = body == null ? "" : body.string();
                    JSONObject jsonObject = new JSONObject(json);
                    int ec = jsonObject.optInt("ec", -1);
                    String em = jsonObject.getString("em");
                    String data = jsonObject.getString("data");
                    if (ec == 0) {
                        result.success(data);
                    } else if (ec == 420) {
                        try {
                            ApiErrorAccountTipsDialogInfo messageInfo = GsonUtils.fromJson(em,  ApiErrorAccountTipsDialogInfo.class);
                            if (ActivityTracker.INSTANCE.getTopActivity() != null) {
                                new ApiErrorAccountTipsDialogHandle().show(
                                        (AppCompatActivity) ActivityTracker.INSTANCE.getTopActivity(),
                                        messageInfo
                                );
                            }
                        } catch (Exception ignored){
                        }
                        result.error(String.valueOf(ec), em, null);
                    } else if(ec == 508){
                        result.error(String.valueOf(ec), em, null);
                        CashDeskActivity.Launcher.launch((AppCompatActivity) ActivityTracker.INSTANCE.getTopActivity());
                    } else {
                        result.error(String.valueOf(ec), em, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                VLog.info("err=" + t.getMessage());
                result.error("500", t.getMessage() , null);
            }
        });
    }

    /**
     * Posts to getBaseUrl() and treats only ec 0 as success; every other ec, 420 and 508 included,
     * becomes a plain error with no dialog and no cash desk. When offline it shows a toast and
     * returns, whereas the other two request methods reply "400".
     */
    public static void requestPhp(Map<String,Object> arguments, MethodChannel.Result result){
        if (!NetworkUtil2.isNetworkAvailable()) {
            ToastUtil.INSTANCE.show(R.string.bbc_msg_error_network);
            return;
        }
        Object object = arguments.get("url");
        String baseUrl = DeviceInfo.INSTANCE.getBaseUrl();
        String url = baseUrl  + (object == null ? "": object.toString());

        ServiceLocator.instance.<PostRequestService>createDefaultService(PostRequestService.class).postRequest(url,arguments).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    ResponseBody body = response.body();
                    String json = body == null ? "" : body.string();
                    JSONObject jsonObject = new JSONObject(json);

                    int ec = jsonObject.optInt("ec", -1);

                    String em = jsonObject.getString("em");
                    String data = jsonObject.getString("data");
                    if (ec == 0)
                        result.success(data);
                    else
                        result.error(String.valueOf(ec), em, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                VLog.info("err=" + t.getMessage());
                result.error("500", t.getMessage() , null);
            }
        });
    }

    /**
     * Shows a two-button confirm dialog on the top activity, which the cast requires to be a
     * FragmentActivity, and replies {"click":"left"} or {"click":"right"} according to the button
     * pressed. Any missing text or color argument becomes an empty string.
     */
    public static void showAlertDialog(Map<String,Object> arguments, MethodChannel.Result result){
        if (arguments == null) {
            return;
        }
        if (ActivityTracker.INSTANCE.getTopActivity() != null) {
            FragmentActivity activity = (FragmentActivity) ActivityTracker.INSTANCE.getTopActivity();
            String title = arguments.get("title") == null ? "" : (String) arguments.get("title");
            String contentStr = arguments.get("content") == null ? "" : (String) arguments.get("content");
            String leftStr = arguments.get("left") == null ? "" : (String) arguments.get("left");
            String rightStr = arguments.get("right") == null ? "" : (String) arguments.get("right");
            String leftColor = arguments.get("leftColor") == null ? "" : (String) arguments.get("leftColor");
            String rightColor = arguments.get("rightColor") == null ? "" : (String) arguments.get("rightColor");
            String leftTextColor = arguments.get("leftTextColor") == null ? "" : (String) arguments.get("leftTextColor");
            String rightTextColor = arguments.get("rightTextColor") == null ? "" : (String) arguments.get("rightTextColor");

            // Button clicks go to onConfirmDialogLeft and onConfirmDialogRight with this call's
            // result; the flag after the two button texts is true when either text is empty.
            CommonConfirmDialog dialog = CommonConfirmDialog.factory.show(activity.getSupportFragmentManager(),
                    "flutterDialog",
                    title,
                    contentStr,
                    v -> onConfirmDialogLeft(result, v),
                    v -> onConfirmDialogRight(result, v),
                    leftStr,
                    rightStr,
                    TextFormatUtils.isNullOrEmpty(leftStr) || TextFormatUtils.isNullOrEmpty(rightStr),
                    true,
                    false
            ).getDialog();

            // Colors and outside-touch cancelling are applied in the view-created callback, after
            // the dialog has built its buttons.
            dialog.setViewCreatedListener(new CommonConfirmDialog.ViewCreatedListener() {
                @Override
                public void onViewCreated() {

                    // Only non-empty colors are applied. Each goes through Color.parseColor, so
                    // Flutter has to send a form it accepts, such as "#FF7A00" or "#80FF7A00".
                    if(!TextFormatUtils.isNullOrEmpty(leftColor)) {
                        float topLeftRadius = DeviceInfo.INSTANCE.dpToPx(29.0F); // 设置左上角的弧度
                        float topRightRadius = DeviceInfo.INSTANCE.dpToPx(29.0F); // 设置右上角的弧度
                        float bottomRightRadius = DeviceInfo.INSTANCE.dpToPx(29.0F); // 设置右下角的弧度
                        float bottomLeftRadius = DeviceInfo.INSTANCE.dpToPx(29.0F); // 设置左下角的弧度
                        // RoundRectShape expects eight values, an x radius and a y radius for each
                        // corner, so every corner repeats its radius to get a circular 29dp
                        // corner.
                        float[] radii = {
                                topLeftRadius, topLeftRadius, // 左上角
                                topRightRadius, topRightRadius, // 右上角
                                bottomRightRadius, bottomRightRadius, // 右下角
                                bottomLeftRadius, bottomLeftRadius // 左下角
                        };
                        // With no inset rectangle, the shape is a filled rounded rectangle painted
                        // in the parsed background color.
                        ShapeDrawable drawble = new ShapeDrawable(new RoundRectShape(radii, null, null));
                        drawble.getPaint().setColor(Color.parseColor(leftColor));
                        dialog.getCancelButton().setBackground(drawble);
                    }
                    if(!TextFormatUtils.isNullOrEmpty(leftTextColor)) {
                        dialog.getCancelButton().setTextColor(Color.parseColor(leftTextColor));
                    }
                    // The confirm button takes its background and text color the same way as the
                    // cancel button above.
                    if(!TextFormatUtils.isNullOrEmpty(rightColor)) {
                        float topLeftRadius = DeviceInfo.INSTANCE.dpToPx(29.0F); // 设置左上角的弧度
                        float topRightRadius = DeviceInfo.INSTANCE.dpToPx(29.0F); // 设置右上角的弧度
                        float bottomRightRadius = DeviceInfo.INSTANCE.dpToPx(29.0F); // 设置右下角的弧度
                        float bottomLeftRadius = DeviceInfo.INSTANCE.dpToPx(29.0F); // 设置左下角的弧度
                        float[] radii = {
                                topLeftRadius, topLeftRadius, // 左上角
                                topRightRadius, topRightRadius, // 右上角
                                bottomRightRadius, bottomRightRadius, // 右下角
                                bottomLeftRadius, bottomLeftRadius // 左下角
                        };
                        ShapeDrawable drawble = new ShapeDrawable(new RoundRectShape(radii, null, null));
                        drawble.getPaint().setColor(Color.parseColor(rightColor));
                        dialog.getConfirmButton().setBackground(drawble);
                    }
                    if(!TextFormatUtils.isNullOrEmpty(rightTextColor)) {
                        dialog.getConfirmButton().setTextColor(Color.parseColor(rightTextColor));
                    }
                    dialog.setCancelOnOutsideTouch(true);
                }
            });
        }
    }

    /**
     * The reply is a JSON string, not a map, so Dart has to decode it.
     */
    private static void onConfirmDialogLeft(MethodChannel.Result result, View v){
        result.success("{\"click\":\"left\"}");
    }

    private static void onConfirmDialogRight(MethodChannel.Result result, View v){
        result.success("{\"click\":\"right\"}");
    }

    /**
     * Relation-apply confirmation with a fixed title, body and button texts; only relationIcon and
     * relationName come from Flutter, and replies use the same left/right JSON as showAlertDialog.
     */
    public static void showRelationApplyDialog(Map<String,Object> arguments, MethodChannel.Result result) {
        if (arguments == null)
            return;

        if (ActivityTracker.INSTANCE.getTopActivity() != null) {
            FragmentActivity activity = (FragmentActivity) ActivityTracker.INSTANCE.getTopActivity();
            String relationIcon = arguments.get("relationIcon") == null ? "" : (String) arguments.get("relationIcon");
            String relationName = arguments.get("relationName") == null ? "" : (String) arguments.get("relationName");

            CommonConfirmDialog dialog = CommonConfirmDialog.showWithTopImage(activity.getSupportFragmentManager(),
                    "flutterDialog",
                    "关系申请",
                    "1.达成关系后，继续累积亲密值可获得对应关系特权\n" +
                            "\n" +
                            "2.达成关系后，若需更换达成关系类型，需解除原关系，再进行新关系申请\n" +
                            "\n确认关系申请吗？",
                    relationIcon,
                    relationName,
                    v -> onRelationLeftClick(result, v),
                    v -> onRelationRightClick(result, v),
                    "取消",
                    "确认",
                    false,
                    true,
                    false
            ).getDialog();

            dialog.setViewCreatedListener(new CommonConfirmDialog.ViewCreatedListener() {
                @Override
                public void onViewCreated() {
                    dialog.setCancelOnOutsideTouch(true);
                }
            });

        }

    }

    private static void onRelationLeftClick(MethodChannel.Result result, View v){
        result.success("{\"click\":\"left\"}");
    }

    private static void onRelationRightClick(MethodChannel.Result result, View v){
        result.success("{\"click\":\"right\"}");
    }



    /**
     * Invokes "backMethod" on Dart with an empty-string argument over the same channel name the
     * handler uses; only an error reply is acted on, by logging it.
     */
    public static void notifyFlutterBack() {

        String CHANNEL_NAME = "com.talvetra.vchat.flutter/vchat";
        MethodChannel channel = new MethodChannel(flutterEngine.getDartExecutor(),CHANNEL_NAME );

        channel.invokeMethod("backMethod", "", new MethodChannel.Result() {
            @Override
            public void success(@org.jetbrains.annotations.Nullable Object result) {

            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                // The error details may be null here.
                VLog.debug("toFlutterBack",errorCode.toString() + errorMessage +  String.valueOf(errorDetails));
            }

            @Override
            public void notImplemented() {

            }
        });
    }

    //申请消息弹窗
    public static void showGiftInviteDialog(Map<String,Object> arguments, MethodChannel.Result result) {
        // Gift invite dialog with a fixed title and body. "giftPrice" is parsed with
        // Integer.parseInt, so it has to be a whole-number string; "520" shows 520, and a missing
        // value shows 0. One button text is a fixed prefix followed by relationName.
        if (arguments == null)
            return;

        if (ActivityTracker.INSTANCE.getTopActivity() != null) {
            FragmentActivity activity = (FragmentActivity) ActivityTracker.INSTANCE.getTopActivity();
            String giftIcon = arguments.get("giftIcon") == null ? "" : (String) arguments.get("giftIcon");

            String giftName = arguments.get("giftName") == null ? "" : (String) arguments.get("giftName");
            String giftPrice = arguments.get("giftPrice") == null ? "0" : (String) arguments.get("giftPrice");

            String relationName = arguments.get("relationName") == null ? "" : (String) arguments.get("relationName");

            CommonConfirmDialog dialog = CommonConfirmDialog.showGift(activity.getSupportFragmentManager(),
                    "flutterDialog",
                    "关系申请",
                    "1.赠送/收到对方礼物，解锁亲密关系\n2.解锁亲密关系后，完成100亲密值指标 \n3.完成指标可发起确认关系申请，确认关系后亲密值将重新累计\n",
                    giftIcon,
                    giftName,
                    Integer.parseInt(giftPrice),
                    v -> onGiftLeftClick(result, v),
                    v -> onGiftRightClick(result, v),
                    null,
                    "送出邀请函，邀请成为 " + relationName,
                    "赠送其他礼物",
                    "取消",
                    true
            ).getDialog();

            dialog.setViewCreatedListener(new CommonConfirmDialog.ViewCreatedListener() {
                @Override
                public void onViewCreated() {
                    dialog.setCancelOnOutsideTouch(true);
                }
            });

        }

    }

    private static void onGiftLeftClick(MethodChannel.Result result, View v){
        result.success("{\"click\":\"left\"}");
    }

    private static void onGiftRightClick(MethodChannel.Result result, View v){
        result.success("{\"click\":\"right\"}");
    }


    /**
     * Finishes the top activity from ActivityStack; this is how a Flutter "navigationPop" closes
     * the screen that hosts it.
     */
    public static void finishCurrentActivity(Map<String,Object> arguments, MethodChannel.Result result) {
        Activity topActivity = ActivityStack.INSTANCE.getTopActivity();
        if (topActivity != null)
            topActivity.finish();
    }

    /**
     * An action containing "mainPage" opens a Flutter page whose route is the whole action string,
     * on engine id "profile_flutter_id"; any other action goes to GotoHelper on the top activity.
     * Both paths reply "success".
     */
    public static void gotoPage(String action, MethodChannel.Result result) {
        if(action.contains("mainPage")){
            FlutterBridge.openFlutterPage(action,"profile_flutter_id");
        } else {
            if(ActivityTracker.INSTANCE.getTopActivity() != null)
                GotoHelper.INSTANCE.gotoAction(ActivityTracker.INSTANCE.getTopActivity(),action);
        }
        result.success("success");
    }

    /**
     * Saves the reply in pendingResult and opens the picker for exactly one image with request
     * code 7003. The reply is sent later by uploadImage with the picked path, not by this method.
     */
    public static void openImagePicker(Map<String,Object> arguments, MethodChannel.Result _result, FragmentActivity activity) {
        pendingResult = _result;
        Bundle bundle = new Bundle();
        bundle.putString("from_type", "upload_image");
        bundle.putInt("pic_mode", 1);
        bundle.putInt("pic_count", 1);
        SelectImageNavigator.startSelectWithBundle(bundle, activity, 7003);
    }


    /**
     * 注册flutter的MethodChannel method 回调事件
     * flutter可以调用native的方法并获取返回值
     */
    public static void registerMethodHandler() {
        // The same channel name is used by notifyFlutterBack, so both sides of the bridge share
        // one channel.
        String CHANNEL_NAME = "com.talvetra.vchat.flutter/vchat";
        MethodChannel channel = new MethodChannel(flutterEngine.getDartExecutor(),CHANNEL_NAME );

        // Branches are checked in order by exact method name, and a name that matches none reaches
        // result.notImplemented() at the end.
        channel.setMethodCallHandler((call, result) -> {
            // The three network methods differ only in host and response envelope: java goes to
            // requestJava, server to requestServer and php to requestPhp. Arguments that are not a
            // Map are not sent.
            if (call.method.equals("flutter.wealth.vchat/network_java_method")) {//网络请求
                if (call.arguments() != null) {
                    VLog.debug("flutter call method requestNetwork with param:" + call.arguments());
                }
                if (call.arguments() instanceof Map)
                    requestJava((Map<String,Object>)call.arguments(), result);
            }else if (call.method.equals("flutter.wealth.vchat/network_server_method")) {//网络请求
                if (call.arguments() != null) {
                    VLog.debug("flutter call method requestNetwork with param:" + call.arguments());
                }
                if (call.arguments() instanceof Map)
                    requestServer((Map<String,Object>)call.arguments(), result);
            }else if (call.method.equals("flutter.wealth.vchat/network_php_method")) {//网络请求
                if (call.arguments() != null) {
                    VLog.debug("flutter call method requestNetwork with param:" + call.arguments());
                }
                if (call.arguments() instanceof Map)
                    requestPhp((Map<String,Object>)call.arguments(), result);
            }else if (call.method.equals("flutter.wealth.vchat/native_statistics")) {
                if (call.arguments() != null) {
                    VLog.debug("flutter call method NATIVE_STATISTICS with param:" + call.arguments());
                }
                if (call.arguments() instanceof Map)
                    handleNativeStatistics((Map<String,Object>)call.arguments(), result);
            }else if (call.method.equals(getUidMethod)) {
                // The uid method replies with AccountHelper.getSelfUserId().
                result.success(AccountHelper.getSelfUserId());
            }else if (call.method.equals(getBackgroundUrlMethod)) {

                // targetID is used only when it is a String; otherwise the lookup uses only the
                // signed-in user's own keys.
                String targetId = "";
                if (call.arguments() instanceof Map) {
                    Object object = ((Map<String, Object>) call.arguments()).get("targetID");
                    if (object instanceof String) {
                        targetId = (String) object;
                    }
                }
                // 首先是个人VIP的背景
                Object backgroundUrl = null;
                // The lookup order is targetId svip, then targetId plain, then own svip, then own
                // plain. Each step runs only while the previous value is an empty string. All keys
                // are suffixed with AccountHelper.getSelfUserId(), so values stay per account.
                if(!TextFormatUtils.isNullOrEmpty(targetId)){
                    backgroundUrl = PreferenceCache.getInstance().get(targetId + "_native_get_background_url_svip_" + AccountHelper.getSelfUserId(),"");
                    if(backgroundUrl instanceof  String && StringUtil.isEmpty((String) backgroundUrl)){
                        backgroundUrl = PreferenceCache.getInstance().get(targetId + "_native_get_background_url_" + AccountHelper.getSelfUserId(),"");
                        if(backgroundUrl instanceof  String && StringUtil.isEmpty((String) backgroundUrl)){
                            backgroundUrl = PreferenceCache.getInstance().get("native_get_background_url_svip_" + AccountHelper.getSelfUserId(),"");
                            if(backgroundUrl instanceof  String && StringUtil.isEmpty((String) backgroundUrl))
                                backgroundUrl = PreferenceCache.getInstance().get("native_get_background_url_" + AccountHelper.getSelfUserId(),"");
                        }
                    }
                }else {
                    backgroundUrl = PreferenceCache.getInstance().get("native_get_background_url_svip_" + AccountHelper.getSelfUserId(),"");
                    if(backgroundUrl instanceof  String && StringUtil.isEmpty((String) backgroundUrl))
                        backgroundUrl = PreferenceCache.getInstance().get("native_get_background_url_" + AccountHelper.getSelfUserId(),"");
                }

                // PreferenceCache.get defaults to "", so when no key holds a value the reply is an
                // empty string.
                if(backgroundUrl instanceof String) {
                    result.success(backgroundUrl);
                }
            }else if (call.method.equals(goPermissionSettingMethod)) {
                // NO_HISTORY and EXCLUDE_FROM_RECENTS keep the settings screen out of the back
                // stack and the recent-tasks list, and NEW_TASK lets it start as a separate task.
                if(ActivityTracker.INSTANCE.getTopActivity() != null) {
                    Intent localIntent = new Intent();
                    localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    localIntent.addCategory("android.intent.category.DEFAULT");
                    localIntent.setData(Uri.parse("package:" + ActivityTracker.INSTANCE.getTopActivity().getPackageName()));
                    localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    localIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    localIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    ActivityTracker.INSTANCE.getTopActivity().startActivity(localIntent);
                }
            }
            else if (call.method.equals(getLocationNameMethod)) {

                // The reply is a JSON object of strings: isOpenVip and superVip as "1" or "0",
                // isOpenLocPermission, and locCityName.
                Map<String,String> map = new HashMap<>();
                map.put("isOpenVip", VipHelper.INSTANCE.isVip() ? "1" : "0");
                map.put("superVip", VipHelper.INSTANCE.isSvip() ? "1" : "0");
                // With permission granted, a cached provider location with a non-empty city is
                // replied at once; otherwise a fresh location is requested and the reply waits for
                // its callback. For example, a VIP who is not SVIP, with permission and a cached
                // city, gets isOpenVip "1", superVip "0", isOpenLocPermission "1" and that city.
                if(PermissionUtils.hasPermissions(ActivityStack.INSTANCE.getTopActivity(), PermissionConstants.locationPermissions)) {
                    map.put("isOpenLocPermission", "1");
                    if (LocationManager.getInstance().getDefaultProvider().getLocation() != null &&
                            !StringUtil.isEmpty(LocationManager.getInstance().getDefaultProvider().getLocation().getCity())) {
                        map.put("locCityName", LocationManager.getInstance().getDefaultProvider().getLocation().getCity());
                        result.success(CollectionUtil.toJson(map));
                    }else {
                        LocationManager.getInstance().getDefaultProvider().requestLocation(createLocationRequest(), new LocationCallback() {
                            @Override
                            public void onLocated(Location location) {
                                    if (location != null) {
                                        map.put("locCityName", location.getCity());
                                        result.success(CollectionUtil.toJson(map));
                                    }
                            }

                            // A location failure still replies, with an empty city name.
                            @Override
                            public void onFailure(int i, String s) {
                                map.put("locCityName", "");
                                result.success(CollectionUtil.toJson(map));
                            }
                        });
                    }
                }else {
                    // Without location permission no location is requested, and the city name is
                    // empty.
                    map.put("isOpenLocPermission", "0");
                    map.put("locCityName","");
                    result.success(CollectionUtil.toJson(map));
                }

            }else if (call.method.equals(getLayoutTypeMethod)) {
                // Replies the current room's layout as a string, or "" when no room response or
                // profile is loaded.
                if(RoomStateManager.getInstance().roomResponse != null && RoomStateManager.getInstance().roomResponse.profile != null)
                    result.success("" + RoomStateManager.getInstance().roomResponse.profile.layout);
                else
                    result.success("");
            }else if (call.method.equals(getGameIdMethod)) {
                // Concatenating with "" turns the game id into text.
                result.success("" + SudGameManager.getGameId());
            }
            else if (call.method.equals(nativeNotificationMethod)) {
                if (call.arguments() != null) {
                    VLog.debug("flutter call method NATIVE_NOTIFICATION with param:" + call.arguments());
                }
                if (call.arguments() instanceof Map)
                    handleNativeNotification((Map<String,Object>)call.arguments(), result);
            }else if (call.method.equals("flutter.wealth.vchat/goto_method")) {
                if (call.arguments() != null) {
                    VLog.debug("flutter call method gotoNavitePage with param:" + call.arguments());
                }
                // For this method the arguments are the action string itself, not a map.
                gotoPage((String) call.arguments(), result);
            }else if (call.method.equals("navigationPop")) {
                if (call.arguments() != null) {
                    VLog.debug("flutter call method navigationPop with param:" + call.arguments());
                }
                finishCurrentActivity((Map<String,Object>)call.arguments(), result);
            }
            else if (call.method.equals("flutter.wealth.vchat/native_alert")) {
                if (call.arguments() != null) {
                    VLog.debug("flutter call method NATIVE_ALERT with param:" + call.arguments());
                }
                showAlertDialog((Map<String,Object>)call.arguments(), result);
            }
            else if (call.method.equals("flutter.wealth.vchat/native_apply_send_gift_dialog")) {
                if (call.arguments() != null) {
                    VLog.debug("flutter call method NATIVE_ALERT with param:" + call.arguments());
                }
                showGiftInviteDialog((Map<String,Object>)call.arguments(), result);
            }
            else if (call.method.equals("flutter.wealth.vchat/native_apply_dialog")) {
                if (call.arguments() != null) {
                    VLog.debug("flutter call method NATIVE_ALERT with param:" + call.arguments());
                }
                showRelationApplyDialog((Map<String,Object>)call.arguments(), result);
            }
            else if (call.method.equals("flutter.wealth.vchat/native_send_page_list")) {
                try {
                if (call.arguments() != null) {
                    VLog.debug("flutter call method NATIVE_ALERT with param:" + call.arguments());
                }
                // Replaces the whole static page list; any cast or logging failure is swallowed.
                pageList = (List<String>)call.arguments();
                }catch (Exception e){}
            }else if (call.method.equals("flutter.wealth.vchat/native_quick_send_gift")) {
                // The offline check shows a toast and returns before any argument is read.
                if (!NetworkUtil2.isNetworkAvailable()) {
                    ToastUtil.INSTANCE.show(R.string.bbc_msg_error_network);
                    return;
                }
                if (call.arguments() != null) {
                    VLog.debug("flutter call method NATIVE_ALERT with param:" + call.arguments());
                }
                Map<String,Object> maps = (Map<String,Object>)call.arguments();
                if(ActivityTracker.INSTANCE.getTopActivity() != null){
                    // Optional fields get defaults when absent: num 1, isPackage 0, guardAutoRenew
                    // -1, canRecordWish 0, role -1, and "" for the optional strings. Numeric
                    // fields are cast to Integer, which is what the channel codec delivers for
                    // Dart ints that fit in 32 bits.
                    String category = (String)maps.get("category");
                    String giftId = (String)maps.get("giftId");
                    String remoteId = (String)maps.get("remoteId");
                    String groupId = (String)maps.get("groupId");
                    String relationType = maps.get("relationType") != null ? (String)maps.get("relationType") : "";
                    String luid = maps.get("luid") != null ? (String)maps.get("luid") : "";
                    String ruid = maps.get("ruid") != null ? (String)maps.get("ruid") : "";
                    String backYardRelationId = maps.get("backYardRelationId") != null ? (String)maps.get("backYardRelationId") : "";
                    String backYardRoundId = maps.get("backYardRoundId") != null ? (String)maps.get("backYardRoundId") : "";
                    String source = (String)maps.get("src");
                    Integer isPackage = maps.get("isPackage") != null ? (Integer)maps.get("isPackage") : 0;
                    Integer glamour = maps.get("num") != null ? (Integer)maps.get("num") : 1;
                    Integer guardAutoRenew = maps.get("guardAutoRenew") != null ? (Integer)maps.get("guardAutoRenew") : -1;
                    String starFollow = maps.get("starFollow") != null ? (String)maps.get("starFollow") : "";
                    String ownerId = maps.get("ownerId") != null ? (String)maps.get("ownerId") : "";
                    Integer canRecordWishIc = maps.get("canRecordWish") != null ? (Integer)maps.get("canRecordWish") : 0;
                    Integer deliveryType = maps.get("role") != null ? (Integer)maps.get("role") : -1;

                    // Recharge-bag gifts with starFollow set get their own source; src
                    // "rechargeBag" with starFollow "1" becomes "rechargeBag_starFollow".
                    if(TextUtils.equals(source, "rechargeBag") && TextUtils.equals("1",starFollow)){
                        source = "rechargeBag_starFollow";
                    }

                    // Only the recipient's user id is filled in on the member info.
                    RoomMemberInfo memberInfo = new RoomMemberInfo();
                    memberInfo.userid = remoteId;
                    // Every GiftSender variant reports through replyBoolean, which replies
                    // {"isSuccess":true} or {"isSuccess":false}.
                    Function1<Boolean, Unit> result1 = flag -> replyBoolean(result, flag);
                    // The first present field picks the sender variant, in this order:
                    // relationType, backYardRelationId, guardAutoRenew other than -1, both luid
                    // and ruid, groupId, canRecordWish equal to 1, and otherwise the count variant
                    // with role and ownerId. For example, a map with both relationType and groupId
                    // goes to sendGiftWithTag, and groupId is not used.
                    if (!TextFormatUtils.isNullOrEmpty(relationType)) {
                        GiftSender.INSTANCE.sendGiftWithTag(ActivityTracker.INSTANCE.getTopActivity(), category, giftId, memberInfo, glamour, source, isPackage,relationType, result1);
                    }else if (!TextFormatUtils.isNullOrEmpty(backYardRelationId)) {
                        GiftSender.INSTANCE.sendGiftWithSource(ActivityTracker.INSTANCE.getTopActivity(), category, giftId, memberInfo, glamour, source, isPackage,backYardRelationId,backYardRoundId, result1);
                    } else if (guardAutoRenew != -1) {
                        GiftSender.INSTANCE.sendGiftWithSlot(ActivityTracker.INSTANCE.getTopActivity(), category, giftId, memberInfo, glamour, source, isPackage,guardAutoRenew, result1);
                    }else if(!TextFormatUtils.isNullOrEmpty(luid) && !TextFormatUtils.isNullOrEmpty(ruid)){
                        GiftSender.INSTANCE.sendGiftWithRoute(ActivityTracker.INSTANCE.getTopActivity(), category, giftId, memberInfo, glamour, source,luid,ruid,isPackage, result1);
                    }else if(!TextFormatUtils.isNullOrEmpty(groupId)){
                        GiftSender.INSTANCE.sendGiftWithExtras(ActivityTracker.INSTANCE.getTopActivity(), category, giftId,  memberInfo, glamour, source,isPackage,null,groupId,result1);
                    }else if(canRecordWishIc == 1){
                        GiftSender.INSTANCE.sendGiftWithIndex(ActivityTracker.INSTANCE.getTopActivity(), category, giftId,  memberInfo,  glamour,  source,isPackage,null,canRecordWishIc, result1);
                    }else {
                        GiftSender.INSTANCE.sendGiftWithCount(ActivityTracker.INSTANCE.getTopActivity(), category, giftId,  memberInfo,  glamour,  source,isPackage, result1,deliveryType,ownerId);
                    }

                }

            }else if (call.method.equals("flutter.wealth.vchat/recharge_first_page_dispose")) {
                // Clears the cash desk's static category, gift, remote id and source when the
                // Flutter first recharge page is disposed.
                CashDeskActivity.Launcher.setCategory("");
                CashDeskActivity.Launcher.setGiftId("");
                CashDeskActivity.Launcher.setRemoteId("");
                CashDeskActivity.Launcher.setExtSource("");
            }
            else if(call.method.equals("flutter.wealth.vchat/native_to_im")){
                if (call.arguments() != null) {
                    VLog.debug("flutter call method NATIVE_TO_IM with param:" + call.arguments());
                }
                // Opens the IM chat for remoteId through ARouter path "/im_module/chat", passing
                // the id under "bundle_key_4_user_id" and starting it from the top activity with
                // request code 1024.
                Map<String,String> maps =  (Map<String,String>)call.arguments();
                String remoteId = (String)maps.get("remoteId");

                Bundle bundle = new Bundle();
                bundle.putString("bundle_key_4_user_id", remoteId);
                com.alibaba.android.arouter.launcher.ARouter.getInstance()
                        .build("/im_module/chat")
                        .with(bundle)
                        .navigation(ActivityTracker.INSTANCE.getTopActivity(), 1024);
            }
            else if (call.method.equals("flutter.wealth.vchat/upload_image")) {
                if (call.arguments() != null) {
                    VLog.debug("flutter call method UPLOAD_IMAGE with param:" + call.arguments());
                }
                // isLocal falls back to false when it is absent or not a Boolean, so a true value
                // from an earlier call does not carry into this upload.
                Map<String,Object> maps =  (Map<String,Object>)call.arguments();
                try {
                    if(maps.get("isLocal") != null && maps.get("isLocal") instanceof Boolean){
                        isLocalUpload = (Boolean)maps.get("isLocal");
                    }else {
                        isLocalUpload = false;
                    }
                }catch (Exception e){
                };
                openImagePicker(maps,  result, (FragmentActivity) ActivityTracker.INSTANCE.getTopActivity());
            }//获取最近聊天
            else if (call.method.equals("flutter.wealth.vchat/recent_chat")) {
                // The listener is set before the refresh so that the refreshed list is answered on
                // this call's result through replyUserList.
                ChatUserBridge.INSTANCE.setChatUserListener(flag->replyUserList(result, flag));
                ChatUserBridge.INSTANCE.refreshChatUsers(100);
            }
            else if (call.method.equals("flutter.wealth.vchat/settle_dialog")) {
               // The settle-in guide is offered only while the top activity exists and is not
               // finishing; the dialog itself decides whether to show.
               if(ActivityTracker.INSTANCE.getTopActivity() != null && !ActivityTracker.INSTANCE.getTopActivity().isFinishing()){
                   RoomSettleInGuideDialog.showIfNeeded(((FragmentActivity)ActivityTracker.INSTANCE.getTopActivity()).getSupportFragmentManager());
               }
            }
            else if(call.method.equals(sceneMethod)){
                // Replies with the page type reported by PageTypeResolver.
                result.success(PageTypeResolver.INSTANCE.getPageType());
            }
            else if(call.method.equals("flutter.wealth.vchat/native_send_im_msg")){
                try {
                    // Posts a RemoteMessageEvent carrying remoteId and msg; any cast failure is
                    // swallowed.
                    Map<String, String> maps = (Map<String, String>) call.arguments();
                    String remoteId = (String) maps.get("remoteId");
                    String msg = (String) maps.get("msg");
                    EventBusUtil.postEvent(new RemoteMessageEvent(remoteId,msg));
                }catch (Exception e){};
            } //发送导师

            else if ("flutter.wealth.vchat/invite_user_as_teacher".equals(call.method)) {
                // Shows the master invite dialog for the target user and logs the send. The
                // dialog's result code is answered by replyInviteResult, true for 0 and false
                // otherwise, and the same "4" value is passed to both the dialog and the log.
                Map<String,String> maps = (Map<String,String>)call.arguments();
                try {
                    String userid = maps.get("userId");
                    String avatar = maps.get("avatar");
                    String sex = maps.get("sex");
                    String name = maps.get("name");

                    Function2<Integer,String,Unit> inviteResultBlock = (code,msg)->replyInviteResult(result,code,msg);
                    WindowUser windowUser = new WindowUser(null,avatar,"",name,sex,"",userid,"");
                    InviteRelationHelper.showMasterInviteDialog(AccountHelper.getSelfUserId(),userid,sex,"4",((FragmentActivity)ActivityTracker.INSTANCE.getTopActivity()).getSupportFragmentManager(), windowUser, inviteResultBlock);
                    ApprenticeIntimacyLog.INSTANCE.logApprenticeSend(1,userid,"4");
                }catch (Exception e){}
            }else if (playVoiceMethod.equals(call.method)) {
                // While a room id is set, playback is refused: the reply is false and a toast is
                // shown.
                if(!TextFormatUtils.isNullOrEmpty(RoomStateManager.getInstance().roomId)){
                    result.success(false);
                    ToastUtil.INSTANCE.show("需要先退出房间，才能使用该功能");
                    return;
                }
                Map<String,String> maps = (Map<String,String>)call.arguments();
                String guid = "";
                try {
                    guid = (String)maps.get("guid");
                }catch (Exception e){}
                if(TextFormatUtils.isNullOrEmpty(guid)){
                    return;
                }
                // A FeedNewVoiceView that is never added to a layout drives the playback. Its
                // holder gives it the shared voicePlayHelper, which is the player stopVoice later
                // stops.
                FeedNewVoiceView playImageView =new FeedNewVoiceView(ActivityTracker.INSTANCE.getTopActivity());
                // Any local path and ids are cleared so that only the URL built from guid is
                // played.
                playImageView.clearAudioFilePath();
                playImageView.setMVoiceSonicId("");
                playImageView.setMVoiceObjUUID("");
                playImageView.setVoiceTimeText("\u2033");
                playImageView.setOnlyAudioFileUrl(UrlUtil.getSonicTherapistAudioUrl(guid));
                playImageView.setMVoiceAudioPlayManagerHolder(voicePlayCallback);
                playImageView.setPlayStatus(true);
                playImageView.togglePlay();
            }else if (stopVoiceMethod.equals(call.method)) {
                stopVoice();
            }else if("flutter.wealth.vchat/native_get_all_account".equals(call.method)){
                // Replies whatever AccountSwitcher reports as the current account.
                result.success(AccountSwitcher.getCurrentAccount());
            }else if("flutter.wealth.vchat/start_pk".equals(call.method)){
                Map<String,Object> maps = (Map<String,Object>)call.arguments();
                boolean isGroupPk = false;
                String  roomId = "";
                try {
                        // A missing or mistyped field is swallowed, leaving isGroupPk false and
                        // roomId empty.
                        isGroupPk =  (boolean)maps.get("isGroupPk");
                        roomId =  (String)maps.get("roomId");
                }catch (Exception e){};
                final int GROUP_PK = isGroupPk ? 1 : 0;
                // An empty roomId falls back to the room the user is currently in.
                String roomid = TextFormatUtils.isNullOrEmpty(roomId) ? RoomStateManager.getInstance().roomId : roomId;
                Map<String,Object> params = new HashMap<>();
                params.put("roomId",roomid);
                // pkMode is 1 for a group PK and 2 otherwise; isGroupPk false gives GROUP_PK 0 and
                // pkMode 2.
                params.put("pkMode", GROUP_PK != 0 ? 1 : 2);
                // The room module runs the command, and a request is subscribed only when it
                // returns an Observable.
                Object pk =  RoomModuleManager.INSTANCE.handleCommand(RoomPlayTemplate.IN_ROOM_GROUP_PK.getLayoutValue(),"pkApiServiceStartPk",params);
                if(pk instanceof  io.reactivex.Observable){
                    NetRequests.subscribe2(((io.reactivex.Observable)pk), new ResponseCallback<Object>() {
                        @Override
                        public void onSuccess(@NonNull VchatResponse<Object> response) {
                            // An ok response replies true, and only the non-group case also posts
                            // ReloadEvent; a response that is not ok just shows its em as a toast.
                            if(response.isOk()){
                                result.success(true);
                                if(GROUP_PK == 0) {
                                    EventBusUtil.postEvent(new ReloadEvent());
                                }
                            }else {
                                ToastUtil.INSTANCE.show(response.getEm());
                            }
                        }

                        @Override
                        public void onFailure(@NonNull String msg) {
                            ToastUtil.INSTANCE.show(msg);
                        }
                    });
                }
            }
            else if("flutter.wealth.vchat/get_user_info".equals(call.method)){
                Map<String,Object> maps = (Map<String,Object>)call.arguments();
                String userId = "";
                try {
                    userId = (String) maps.get("userId");
                }catch (Exception e){};

                // A missing or empty userId means the signed-in user.
                if(TextFormatUtils.isNullOrEmpty(userId)){
                    userId = AccountHelper.getSelfUserId();
                }
                UserInfoForFlutter userInfoForFlutter = new UserInfoForFlutter();
                // The signed-in user's data comes from AccountHelper and other users' data from
                // VchatUserHelper's local store; both get a small-size avatar URL built from the
                // avatar guid.
                if(StringUtil.isEqualStrings(userId,AccountHelper.getSelfUserId())){
                    userInfoForFlutter.setUserId(AccountHelper.getSelfUserId());
                    userInfoForFlutter.setName(AccountHelper.getNickName());
                    userInfoForFlutter.setSex(AccountHelper.getSex());
                    userInfoForFlutter.setAvatarGuid(AccountHelper.getAvatarGuid());
                    userInfoForFlutter.setAvatarUrl(UrlUtil.getAlbumImageUrl(AccountHelper.getAvatarGuid(), UrlUtil.ImageSizeType.SMALL));
                }else {
                    VchatUser vchatUser = VchatUserHelper.getInstance().getUser(userId);
                    userInfoForFlutter.setUserId(vchatUser.getUserId());
                    userInfoForFlutter.setName(vchatUser.getName());
                    userInfoForFlutter.setSex(vchatUser.getSex());
                    userInfoForFlutter.setAvatarGuid(vchatUser.getAvatar());
                    userInfoForFlutter.setAvatarUrl(UrlUtil.getAlbumImageUrl(vchatUser.getAvatar(), UrlUtil.ImageSizeType.SMALL));
                }
                // The user info is replied as a Gson JSON string.
                result.success(GsonUtils.getGson().toJson(userInfoForFlutter));
            }else if(call.method.equals("flutter.wealth.vchat/save_image")) {
                saveImage((Map<String, Object>)call.arguments(), result);
            }
            //展示pag
            else if(call.method.equals("flutter.wealth.vchat/show_pag")) {
                // pagUrl and elements are optional; a cast failure leaves elements as an empty
                // list.
                Map<String, Object> maps = (Map<String, Object>) call.arguments();
                String pagUrl = "";
                ArrayList<Map<String,String>> elements = new ArrayList<>();
                try{
                    pagUrl = (String) maps.get("pagUrl");
                    elements = (ArrayList<Map<String,String>>) maps.get("elements");
                }catch (Exception e){};

                // The preview is shown only for a non-empty pagUrl on a FragmentActivity, and the
                // path its callback returns is answered as {"result": path}.
                if(!TextUtils.isEmpty(pagUrl)) {
                    if(ActivityTracker.INSTANCE.getTopActivity() != null && ActivityTracker.INSTANCE.getTopActivity() instanceof FragmentActivity) {
                        Function1<String,Unit> callback = (path) -> replyResultString(result, path);

                        MedalProfileAnimPreviewFragment.Companion.show(
                                (FragmentActivity) ActivityTracker.INSTANCE.getTopActivity(),
                                pagUrl,
                                (ArrayList) elements,
                                callback
                                );
                    }
                }
            }
            else {
                result.notImplemented();
            }
        });
    }

    /**
     * Replies a JSON string rather than a bare boolean, so true becomes {"isSuccess":true}. It
     * returns null to fit the Unit return type of the Kotlin function type.
     */
    private static kotlin.Unit replyBoolean(MethodChannel.Result result, Boolean flag){
        if (flag) {
            result.success("{\"isSuccess\":true}");
        } else {
            result.success("{\"isSuccess\":false}");
        }
        return null;
    }

    /**
     * Keeps only entries whose userid, avatar and name are all non-empty. Each kept entry gets a
     * goto JSON string with action "goto_user_profile" and its user id inside the escaped "prm"
     * string; for userid "42", prm holds {"userid":"42"}. The entries are changed in place,
     * wrapped in ChatUserForFlutter and replied as Gson JSON.
     */
    private static void replyUserList(MethodChannel.Result result, List<ChatUserForBridge> flags){
        ChatUserForFlutter chatUser = new ChatUserForFlutter();
        ArrayList<ChatUserForBridge> list = new ArrayList<>();
        for (ChatUserForBridge flag : flags) {
            if(TextFormatUtils.isNullOrEmpty(flag.getUserid()) || TextFormatUtils.isNullOrEmpty(flag.getAvatar()) || TextFormatUtils.isNullOrEmpty(flag.getName())) {
                continue;
            }
            flag.setGoto("{\"m\":{\"t\":\"\\u67e5\\u770b\\u8be6\\u60c5\",\"a\":\"goto_user_profile\",\"prm\":\"{\\\"userid\\\":\\\"" + flag.getUserid() + "\\\"}\",\"a_id\":\"\"},\"cb_prm\":\"{}\",\"cb_path\":\"\",\"cb_url\":\"\"}");
            list.add(flag);
        }
        chatUser.setLists(list);
        result.success(GsonUtils.getGson().toJson(chatUser));
    }

    /**
     * Code 0 maps to a true reply and any other code to false.
     */
    private static kotlin.Unit replyInviteResult(MethodChannel.Result result, Integer code,String msg){
        if (code == 0) {
            result.success(true);
        } else {
            result.success(false);
        }
        return null;
    }

    /**
     * Wraps the string as JSON, so "/x/a.png" becomes {"result":"/x/a.png"}.
     */
    private static kotlin.Unit replyResultString(MethodChannel.Result result, String str){
        Map<String,String> maps = new HashMap<>();
        maps.put("result",str);
        result.success(GsonUtils.toJson(maps));
        return null;
    }


    /**
     * Builds the one-off location request, on the app context, that getLocationName uses when no
     * cached city is available.
     */
    private static LocationRequest createLocationRequest() {
        return new LocationRequest.Builder()
                .setContext(DeviceInfo.INSTANCE.getAppContext2())
                .setType(1)
                .setMode(2)
                .setScanSpan(0)
                .build();
    }

    /**
     * Replies {"result":"succeed"} or {"result":"fail"}. If checkStoragePermission returns true
     * the image is saved now. After a fresh permission request the listener sends the reply. Other
     * false results reply fail at once when there is no activity or the permission is already
     * held.
     */
    public static void saveImage(Map<String,Object> map, MethodChannel.Result result){

        Activity activity = ActivityStack.INSTANCE.getTopActivity();
        // The dispatcher gets this listener only when a request is issued. On its first callback
        // it dismisses the storage tip and removes itself, then handles only request code 33, the
        // code checkStoragePermission uses.
        if (checkStoragePermission(activity, new PermissionDispatcher.PermissionListener() {
            @Override
            public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                PermissionTipHelper.INSTANCE.dismissTip(activity);
                PermissionDispatcher.INSTANCE.removeListener(this);
                if (requestCode == 33) {
                    boolean hasAll = true;
                    // A null grantResults leaves hasAll true, so that case counts as granted.
                    if (grantResults != null) {
                        for (int ret : grantResults) {
                            if (ret != PackageManager.PERMISSION_GRANTED) {
                                hasAll = false;
                                break;
                            }
                        }
                    }
                    // A denial shows a dialog that points the user to app settings, and replies
                    // fail.
                    if (!hasAll) {
                        PermissionUtils.showPermissionDialog(activity, activity.getString(R.string.app_name) + "需要访问 \"外部存储器\",请到 \"应用信息 -> 权限\" 中授予！", false);
                        Map<String,String> maps = new HashMap<>();
                        maps.put("result","fail");
                        result.success(GsonUtils.toJson(maps));
                    }else if(!CollectionUtil.isEmpty(map)) {
                        saveBase64Image(map, result);
                    }else {
                        Map<String,String> maps = new HashMap<>();
                        maps.put("result","fail");
                        result.success(GsonUtils.toJson(maps));
                    }
                    // Returning true marks the request as handled here; any other request code
                    // returns false.
                    return true;
                }
                return false;
            }
        })) {
            if(!CollectionUtil.isEmpty(map)) {
                saveBase64Image(map, result);
            }else {
                Map<String,String> maps = new HashMap<>();
                maps.put("result","fail");
                result.success(GsonUtils.toJson(maps));
            }
        }else if (activity == null || PermissionUtils.hasPermissions(activity, PermissionConstants.storagePermissions)) {
            Map<String,String> maps = new HashMap<>();
            maps.put("result","fail");
            result.success(GsonUtils.toJson(maps));
        }
    }

    /**
     * Only "base64Image" is read. Decoding and writing run off the main thread through runAsync,
     * and an empty value replies fail at once.
     */
    private static void saveBase64Image(Map<String,Object> map, MethodChannel.Result result){
        String base64Image = (String) map.get("base64Image");
        if(!TextUtils.isEmpty(base64Image)) {
            ThreadPool.INSTANCE.runAsync(() -> decodeAndSaveImage(base64Image,result));
        }else {
            Map<String,String> maps = new HashMap<>();
            maps.put("result","fail");
            result.success(GsonUtils.toJson(maps));
        }
    }

    /**
     * Runs on a pool thread, started from saveBase64Image. A decode or write failure replies
     * "fail" after being posted back to the handler. A successful save replies "succeed" only after
     * being posted back to the handler in replyImageSaved.
     */
    private static void decodeAndSaveImage(String base64Image,MethodChannel.Result result){
        ThreadPool.INSTANCE.setThreadName("Thread-MediaBridge-execute");
        try {
            // The file is named after the current time in milliseconds with a .png extension and
            // placed in the save-image directory; the decoded bytes are written as they are.
            String fileName = System.currentTimeMillis() + ".png";
            File file = new File(StoragePaths.getSaveImageDir(), fileName);
            // 将Base64解码为图片数据
            byte[] data = Base64.decode(base64Image.getBytes());
            // 保存图片到本地
            FileUtils.writeBytes(data, file.getAbsolutePath());
            // The reply is posted through DeviceInfo's handler instead of being sent from the pool
            // thread.
            DeviceInfo.INSTANCE.getHandler().post(() -> replyImageSaved(file,result));
        } catch (Exception e) {
            e.printStackTrace();
            Map<String,String> maps = new HashMap<>();
            maps.put("result","fail");
            DeviceInfo.INSTANCE.getHandler().post(() -> result.success(GsonUtils.toJson(maps)));
        }
    }

    /**
     * The file is added to the media store before the reply, so that step has already run by the
     * time Dart receives succeed.
     */
    private static void replyImageSaved(File destFile, MethodChannel.Result result) {
        Map<String,String> maps = new HashMap<>();
        MediaStoreUtils.addImageToMediaStore(destFile);
        maps.put("result","succeed");
        result.success(GsonUtils.toJson(maps));
    }

    /**
     * Returns true only on the already-granted path. Every other path returns false, including the
     * manual-settings dialog, a fresh permission request and an exception, and the caller then
     * replies "fail", except after a fresh permission request, whose listener replies instead.
     */
    private static boolean checkStoragePermission(Activity activity, PermissionDispatcher.PermissionListener listener) {
        String noticeStr = DeviceInfo.INSTANCE.getString2(R.string.app_name) + "需要访问 \"外部存储器\",请到 \"应用信息 -> 权限\" 中授予！";

        try {
            if (PermissionUtils.hasPermissions(activity, PermissionConstants.storagePermissions)) {
                // On MIUI the runtime grant alone is not accepted; storage app-ops must also allow
                // access, or the manual settings dialog is shown.
                if (!PermissionUtils.isMiui() || PermissionUtils.isStorageOpsAllowed(activity)) {
                    return true;
                }
                PermissionUtils.showManualPermissionDialog(activity, noticeStr);
            } else {
                PermissionDispatcher dispatcher = PermissionDispatcher.INSTANCE;
                // The listener is added before the request is made, so the result callback for
                // code 33 has a handler to reach.
                dispatcher.addListener(listener);
                PermissionUtils.requestPermissionsWithRationale(activity, PermissionConstants.storagePermissions, PermissionConstants.storagePermissionDescs, 33);
                PermissionTipHelper.INSTANCE.showStorageTip(activity);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }



    /**
     * One player shared by every play_voice request.
     */
    static protected VoicePlayer voicePlayHelper = new VoicePlayer();
    /**
     * Holder given to each FeedNewVoiceView: getVoicePlayer returns the same voicePlayHelper every
     * time, and setPlaying keeps no state.
     */
    static protected VoicePlayControlView.VoiceAudioPlayManagerHolder voicePlayCallback = new VoicePlayControlView.VoiceAudioPlayManagerHolder() {

        @Override
        public boolean isPlaying() {
            // Reports itself not playing. The holder only hands out the shared player.
            return false;
        }

        @Override
        public VoicePlayer getVoicePlayer() {
            return voicePlayHelper;
        }

        @Override
        public void setPlaying(boolean isPlaying) {
        }
    };


    //语音停止
    public static void stopVoice(){
        // Stops the shared player, which stops anything play_voice started.
        if(voicePlayCallback != null)
            voicePlayCallback.getVoicePlayer().stop();
    }


    /**
     * Creates a new dialog on the top activity on every call and keeps only the latest one in
     * loadingDialog.
     */
    public static void showLoading(){
        loadingDialog = new LoadingDialog(ActivityTracker.INSTANCE.getTopActivity());
        loadingDialog.show();
    }

    /**
     * The null check makes repeated dismissals harmless.
     */
    public static void dismissLoading(){
        if(loadingDialog != null){
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    //上传图片
    public static void uploadImage(String imagePath){
        // Takes the path picked in the picker that openImagePicker opened and answers
        // pendingResult; an empty path only shows a toast.
        if(TextFormatUtils.isNullOrEmpty(imagePath)){
            ToastUtil.INSTANCE.show("参数错误");
            return;
        }
        // In local mode the path is replied unchanged and nothing is uploaded.
        if(isLocalUpload){
            pendingResult.success(imagePath);
            return;
        }
        // When offline it returns without showing the loading dialog.
        if (!DeviceInfo.INSTANCE.isNetworkAvailable()) {
            return;
        }
        showLoading();
        File file = new File(imagePath);
        // A random UUID identifies this upload, and the file is sent with media type image/jpeg
        // whatever its extension.
        String identity =  UUID.randomUUID().toString();
        RequestBody fileRequestBody = RequestBody.create(MediaType.parse("image/jpeg"), file);
        IMUploadPhotoPresenter.UploadCallback callback = new IMUploadPhotoPresenter.UploadCallback<VchatResponse<ChatImUploadPhotoResponse>>(){

            @Override
            public void onResponse(Call<VchatResponse<ChatImUploadPhotoResponse>> call, Response<VchatResponse<ChatImUploadPhotoResponse>> response) {
                // Reply rules: success with the server filename; with no body, the HTTP status
                // code and message; with a failing body, its ec and em.
                if (response.body() != null && response.body().isOk() && response.body().getData() != null) {
                    pendingResult.success(response.body().getData().filename);
                }else if (response.body() == null) {
                    pendingResult.error(String.valueOf(response.code()), response.message(), null);
                }else{
                    pendingResult.error(String.valueOf(response.body().getEc()), response.body().getEm() , null);
                }
                dismissLoading();
            }

            @Override
            public void onFailure(Call<VchatResponse<ChatImUploadPhotoResponse>> call, Throwable t) {
                // A transport failure replies code "405". Both callbacks dismiss the loading
                // dialog.
                pendingResult.error("405","上传失败", null);
                dismissLoading();
            }
        };
        getUploadApi().uploadImage(identity, 0, file.length(), 1, fileRequestBody).enqueue(callback);
    }

    /**
     * Creates the IM service on first use and returns the cached instance afterwards.
     */
    public static ImApi getUploadApi() {
        if (imApi == null) {
            imApi = ServiceLocator.instance.createDefaultService(ImApi.class);
        }
        return imApi;
    }

    /**
     * Dispatches on "event", reads optional String fields from "params" with "" as the default for
     * each, and mostly posts an EventBus event for native screens. Every call ends by logging the
     * arguments, whether or not an event matched.
     */
    public static void handleNativeNotification(Map<String,Object> arguments, MethodChannel.Result result) {
        String event = (String) arguments.get("event");
        Map<Object,Object> params = (HashMap<Object,Object>) arguments.get("params");
        // Forwards the answer result's type and examid.
        if(answerNotification.equals(event)){
            String type = "";
            String examid = "";
            if(params != null && params.get("type") != null && params.get("type") instanceof String)
             type = (String) params.get("type");
            if(params != null && params.get("examid") != null && params.get("examid") instanceof String)
             examid = (String) params.get("examid");
            EventBusUtil.postEvent(new AnswerResultNotificationEvent(type,examid));
        }
        else if(advancedGiftNotification.equals(event)){
            EventBusUtil.postEvent(new AdvancedGiftEvent());
        }
        else if(medalRefreshNotification.equals(event)){
            EventBusUtil.postEvent(new MedalRefreshEvent());
        }
        else if(roomSubscribeCloseNotification.equals(event)){
            String roomId = "";
            if(params != null && params.get("roomId") != null && params.get("roomId") instanceof String)
                roomId = (String) params.get("roomId");
            EventBusUtil.postEvent(new RoomSubscribeCloseEvent(roomId));
        }else if(accompanyAuctionCloseNotification.equals(event)){
            // Events that carry no fields post an event with no data.
            EventBusUtil.postEvent(new AccompanyAuctionCloseEvent());
        }else if(relationSendGiftNotification.equals(event)){
            // The relation gift panel gets userId and, from "bid", the ruid.
            String userId = "";
            String ruid = "";
            if(params != null && params.get("userId") != null && params.get("userId") instanceof String)
                userId = (String) params.get("userId");
            if(params != null && params.get("bid") != null && params.get("bid") instanceof String)
                ruid = (String) params.get("bid");
            EventBusUtil.postEvent(new RelationsShowGiftPanelEvent(userId,ruid));
        }else if(relationShowGiftNotification.equals(event)){
            String userId = "";
            String ruid = "";
            String category = "";
            String source = "";
            if(params != null && params.get("userId") != null && params.get("userId") instanceof String)
                userId = (String) params.get("userId");
            if(params != null && params.get("bid") != null && params.get("bid") instanceof String)
                ruid = (String) params.get("bid");
            if(params != null && params.get("category") != null && params.get("category") instanceof String)
                category = (String) params.get("category");
            if(params != null && params.get("source") != null && params.get("source") instanceof String)
                source = (String) params.get("source");
            EventBusUtil.postEvent(new FlutterShowGiftPanelEvent(userId,ruid,category,source,false));
        }else if(auctionShowGiftNotification.equals(event)){
            String userId = "";
            String ruid = "";
            String category = "";
            String source = "";
            if(params != null && params.get("userId") != null && params.get("userId") instanceof String)
                userId = (String) params.get("userId");
            if(params != null && params.get("bid") != null && params.get("bid") instanceof String)
                ruid = (String) params.get("bid");
            // The category follows the current room: custom mode or a sweet room uses the
            // super-room category, and any other room uses the normal-room one. The final argument
            // is true here and false in the relationShowGift branch.
            if(RoomStateManager.getInstance().isCustomMode()){
                category =  String.valueOf(GiftCategoryEnum.CATEGORY_FOR_SUPER_ROOM.getValue());
            }else if(RoomStateManager.getInstance().isSweetRoom()){
                category =   String.valueOf(GiftCategoryEnum.CATEGORY_FOR_SUPER_ROOM.getValue());
            }else {
                category =   String.valueOf(GiftCategoryEnum.CATEGORY_FOR_NORMAL_ROOM.getValue());
            }
            if(params != null && params.get("source") != null && params.get("source") instanceof String)
                source = (String) params.get("source");
            EventBusUtil.postEvent(new FlutterShowGiftPanelEvent(userId,ruid,category,source,true));
        }
        else if("flutter.groupChat.sendGift.notification".equals(event)){
            String userId = "";
            if(params != null && params.get("userId") != null && params.get("userId") instanceof String)
                userId = (String) params.get("userId");
            // Posts the user id picked in a group chat gift flow.
            EventBusUtil.postEvent(new GroupSendGiftUserIdEvent(userId));
        }
        else if("flutter.match.ageString".equals(event)){
            String ageString = "";
            if(params != null && params.get("ageString") != null && params.get("ageString") instanceof String)
                ageString = (String) params.get("ageString");
            try{
                if(!TextFormatUtils.isNullOrEmpty(ageString))
                    PreferenceCache.getInstance().put("sp_key_4_like_match_age" + AccountHelper.getSelfUserId(),ageString);
            }catch (Exception e){};
            EventBusUtil.postEvent(new ErrorMessageEvent(ageString));
        }
        else if("flutter.user.vip.bubble.change".equals(event)){
            EventBusUtil.postEvent(new VipBubbleChangeEvent());
        }else if("flutter_fans_group_exit".equals(event)){
            String userId = "";
            if(params != null && params.get("userIds") != null && params.get("userIds") instanceof String)
                userId = (String) params.get("userIds");
            EventBusUtil.postEvent(new SettableTextEvent(""));
        }
        else if(finishNotification.equals(event)){
            EventBusUtil.postEvent(new StopEvent());
        }
        else if(userVipBackgroundUrl.equals(event)){
            // Only a String url is handled. An http(s) url or an empty one is stored as given; any
            // other value is treated as a local file and copied off the main thread by
            // downloadBackgroundImage.
            if (params != null && params.get("url") != null && params.get("url") instanceof String) {
                String targetId = "";
                if(params.get("targetID") != null && params.get("targetID") instanceof String)
                    targetId = (String) params.get("targetID");
                String url = (String)params.get("url");
                if(url != null){
                    if(url.startsWith("http") || url.isEmpty()){
                        // Key choice: vipLevel "2" writes the svip key and blanks the plain key,
                        // any other vipLevel writes the plain key and blanks the svip key, and no
                        // vipLevel writes the plain key alone. A targetID prefixes both keys with
                        // the target id and "_". Example: no target, vipLevel "2" and user "u1"
                        // blank "native_get_background_url_u1" and write the url to
                        // "native_get_background_url_svip_u1".
                        String key = null;
                        if(StringUtil.isEmpty(targetId)){
                            if(params.get("vipLevel") != null && params.get("vipLevel") instanceof String){
                                if(StringUtil.isEqualStrings("2",String.valueOf(params.get("vipLevel")))){
                                    PreferenceCache.getInstance().put("native_get_background_url_" + AccountHelper.getSelfUserId(),"");
                                    key = "native_get_background_url_svip_" + AccountHelper.getSelfUserId();
                                }else {
                                    PreferenceCache.getInstance().put("native_get_background_url_svip_" + AccountHelper.getSelfUserId(),"");
                                    key = "native_get_background_url_" + AccountHelper.getSelfUserId();
                                }
                            }else {
                                key = "native_get_background_url_" + AccountHelper.getSelfUserId();
                            }
                        }else{
                            if(params.get("vipLevel") != null && params.get("vipLevel") instanceof String) {
                                if (StringUtil.isEqualStrings("2", String.valueOf(params.get("vipLevel")))) {
                                    PreferenceCache.getInstance().put(targetId + "_native_get_background_url_" + AccountHelper.getSelfUserId(), "");
                                    key = targetId + "_native_get_background_url_svip_" + AccountHelper.getSelfUserId();
                                } else {
                                    PreferenceCache.getInstance().put(targetId + "_native_get_background_url_svip_" + AccountHelper.getSelfUserId(), "");
                                    key = targetId + "_native_get_background_url_" + AccountHelper.getSelfUserId();
                                }
                            }else {
                                key = targetId + "_native_get_background_url_" + AccountHelper.getSelfUserId();
                            }

                        }
                        // Storing "" empties the key, which makes the get_background_url lookup
                        // move on to the next key in its order.
                        PreferenceCache.getInstance().put(key,url);
                        EventBusUtil.postEvent(new BackgroundUrlEvent(url));
                    }else {
                        // Copied into a final local so the lambda can capture it.
                        String targetIdLocal = targetId;
                        ThreadPool.INSTANCE.runAsync(() ->
                                downloadBackgroundImage(url,targetIdLocal, params)
                        );
                    }
                }
            }
        }
        else if(finishRefreshIntimacyEvent.equals(event)){
            EventBusUtil.postEvent(new RefreshIntimacyEvent());
        }else if ("flutter.groupChat.notDisturb".equals(event)) {
            // enable "1" turns the flag on, and any other or missing value turns it off.
            if (params != null && params.get("groupId") instanceof String) {
                boolean notDisturb = "1".equals(params.get("enable"));
                GroupHelper.setSessionFlag((String) params.get("groupId"), notDisturb);
            }
        }else if ("flutter.groupChat.sessionTop".equals(event)) {
            if (params != null && params.get("groupId") instanceof String) {
                boolean sessionTop = "1".equals(params.get("enable"));
                GroupHelper.setSessionOption((String) params.get("groupId"), sessionTop);
            }
        }
        else if ("flutter.groupChat.memberChange".equals(event)) {
            // 成员变动在此不做处理
        }else if(accountAddNotification.equals(event)){
            String userId = "";
            String phone = "";
            String innersource = "";
            if(params != null && params.get("userId") != null && params.get("userId") instanceof String)
                userId = (String) params.get("userId");
            if(params != null && params.get("phone") != null && params.get("phone") instanceof String)
                phone = (String) params.get("phone");
            if(params != null && params.get("innersource") != null && params.get("innersource") instanceof String)
                innersource = (String) params.get("innersource");
            // Starts phone binding for a new account with userId, phone and innersource.
            AccountSwitcher.openBindPhone(userId,phone,innersource);
        }else  if(accountChangeNotification.equals(event)){
            String userId = "";
            if(params != null && params.get("userId") != null && params.get("userId") instanceof String)
                userId = (String) params.get("userId");
            // Switches to the account identified by userId.
            AccountSwitcher.switchAccount(userId);
        }else  if(accountRemoveNotification.equals(event)){
            String userId = "";
            if(params != null && params.get("userId") != null && params.get("userId") instanceof String)
                userId = (String) params.get("userId");
            AccountSwitcher.setAccount(userId);
        }
        else if(roomGameAwardSettingsNotification.equals(event)){
            String id = "";
            String name = "";
            String icon = "";
            String type = "";
            if(params != null && params.get("id") != null && params.get("id") instanceof String)
                id = (String)params.get("id");
            if(params != null && params.get("name") != null && params.get("name") instanceof String)
                name = (String)params.get("name");
            if(params != null && params.get("icon") != null && params.get("icon") instanceof String)
                icon = (String)params.get("icon");
            if(params != null && params.get("type") != null && params.get("type") instanceof String)
                type = (String)params.get("type");
            // Posts the chosen game award's id, name, icon and type.
            EventBusUtil.postEvent(new GameAwardEvent(id,name,icon,type));
        }else if(roomGameTypeSelectNotification.equals(event)){
            String id = "";
            String name = "";
            if(params != null && params.get("id") != null && params.get("id") instanceof String)
                id = (String) params.get("id");
            if(params != null && params.get("name") != null && params.get("name") instanceof String)
                name = (String) params.get("name");
            EventBusUtil.postEvent(new GameTarget(id,name));
        }else if(userCitySelectEvent.equals(event)){
            String cityName = "";
            String source = "";
            if(params != null && params.get("cityName") != null && params.get("cityName") instanceof String)
                cityName = params.get("cityName").toString();
            if(params != null && params.get("pageFrom") != null && params.get("pageFrom") instanceof String)
                source = params.get("pageFrom").toString();
            EventBusUtil.postEvent(new FlutterCitySelectEvent(cityName,source));
        }
        // Runs for every event, including ones that matched no branch.
        VLog.error("nativeNotification params" + arguments);
    }

    /**
     * 复制背景图片到本地并保存其路径
     *
     * @param url 图片地址
     */
    private static void downloadBackgroundImage(String url,String targetId, Map<Object,Object> params) {
        // Runs on a pool thread. The file name is the text after the last "/", so "/a/b/bg.png"
        // gives bg.png in the crop directory, and a url with no "/" keeps all its text.
        ThreadPool.INSTANCE.setThreadName("Thread-BgChangeBridge-execute");
        String filename = url.substring(url.lastIndexOf("/") + 1);
        String destPath = StoragePaths.getCropDir() + File.separator + filename;
        // url here is a local path, because http and empty urls were stored directly by the
        // caller.
        FileUtils.copyFileToFile(url, destPath);

        // Uses the same key rules as the userVipBackgroundUrl branch, but stores the copied file's
        // path instead of the url.
        String key = null;
        if(StringUtil.isEmpty(targetId)){
            if(params.get("vipLevel") != null && params.get("vipLevel") instanceof String){
                if(StringUtil.isEqualStrings("2",String.valueOf(params.get("vipLevel")))){
                    PreferenceCache.getInstance().put("native_get_background_url_" + AccountHelper.getSelfUserId(),"");
                    key = "native_get_background_url_svip_" + AccountHelper.getSelfUserId();
                }else {
                    PreferenceCache.getInstance().put("native_get_background_url_svip_" + AccountHelper.getSelfUserId(),"");
                    key = "native_get_background_url_" + AccountHelper.getSelfUserId();
                }
            }else {
                key = "native_get_background_url_" + AccountHelper.getSelfUserId();
            }

        }else {
            if(params.get("vipLevel") != null && params.get("vipLevel") instanceof String) {
                if (StringUtil.isEqualStrings("2", String.valueOf(params.get("vipLevel")))) {
                    PreferenceCache.getInstance().put(targetId + "_native_get_background_url_" + AccountHelper.getSelfUserId(), "");
                    key = targetId + "_native_get_background_url_svip_" + AccountHelper.getSelfUserId();
                } else {
                    PreferenceCache.getInstance().put(targetId + "_native_get_background_url_svip_" + AccountHelper.getSelfUserId(), "");
                    key = targetId + "_native_get_background_url_" + AccountHelper.getSelfUserId();
                }
            }else {
                key = targetId + "_native_get_background_url_" + AccountHelper.getSelfUserId();
            }
        }
        PreferenceCache.getInstance().put(key,destPath);
        // The event carries the local copy's path, which the get_background_url lookup now
        // returns.
        EventBusUtil.postEvent(new BackgroundUrlEvent(destPath));
    }

    /**
     * Records a tracking event named by "action". A Map in "params" is sent as the event's fields;
     * any other params records only the action. A missing action records nothing, and failures are
     * logged.
     */
    public static void handleNativeStatistics(Map<String,Object> arguments, MethodChannel.Result result) {
        Object action = arguments.get("action");
        Object params = arguments.get("params");
        if(action == null)
            return;
        try {
            if (params instanceof Map) {
                EventTracker.INSTANCE.recordEvent(action.toString(), (Map<String, String>) params);
            } else {
                EventTracker.INSTANCE.onEvent(action.toString());
            }
        }catch (Exception e){
            VLog.error("nativeStatistics erro" + e.getMessage());
        }
    }

    /**
     * Rebuilds the engine under engineId with route as its page, then starts a FlutterActivity on
     * that cached engine from the top activity. With destroyEngineWithActivity(true) the activity
     * destroys the engine when it goes away, so every open starts on a new engine.
     */
    public static void openFlutterPage(String route,String engineId) {

        Activity activity = ActivityStack.INSTANCE.getTopActivity();
        if (activity == null) {
            return;
        }
        preloadEngine(activity, engineId, route);
        Intent intent =FlutterActivity.withCachedEngine(engineId)
                .destroyEngineWithActivity(true).build(activity);
        // NEW_TASK lets the Flutter screen start as a separate task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityStack.INSTANCE.getTopActivity().startActivity(intent);
    }

}
