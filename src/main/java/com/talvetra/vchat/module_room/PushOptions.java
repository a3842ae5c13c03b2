/*
 * Singleton that manages two floating windows shown through EasyFloat. The first is a room float,
 * tagged "roomFloat", that shows the room owner's avatar and opens RoomActivity when tapped. The
 * second is an untagged app float that opens a settings activity by class name. register()
 * subscribes to CountEvent2 and shows the room float. unregister() reverses both steps and runs
 * when a zero count arrives, when jumpToRoom starts, or on release(). Activity classes that may be
 * absent are looked up by name in static blocks and stay null when missing, and the float filters
 * are built from them.
 */
package com.talvetra.vchat.module_room;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.talvetra.vchat.app.common.ActivityTracker;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.app.common.VchatCloundConfig;
import com.talvetra.vchat.app.common.VchatLocalErrorType;
import com.talvetra.vchat.bb.common.dialog2.ActivityProvider;
import com.talvetra.vchat.app.common.event.CountEvent2;
import com.talvetra.vchat.framework.event.EventSubscriber;
import com.talvetra.vchat.chat.common.util.UrlUtil;
import com.talvetra.vchat.bb.common.util.floatwindow.FloatPermissionHelper;
import com.talvetra.vchat.bb.common.widget.CircleImageView;
import com.talvetra.vchat.framework.AppEnvironment;
import com.talvetra.vchat.framework.ui.dialog.HAlertDialog;
import com.talvetra.vchat.framework.util.KeyboardUtil2;
import com.talvetra.vchat.module_room.activity.RoomActivity;
import com.talvetra.vchat.module_room.activity.RoomClosedRelationActivity;
import com.talvetra.vchat.module_room.logging.report.LogReporter;
import com.talvetra.vchat.module_room.service.ServiceManager;
import com.talvetra.vchat.module_room.treasurebox.TreasureBoxDialogActivity;
import com.talvetra.vchat.roomlink.room.RoomMemberManager;
import com.talvetra.vchat.roomlink.room.RoomStateManager;
import com.talvetra.vchat.util.DoubleClickInterceptor;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.meldatra.easyfloat.EasyFloat;
import com.meldatra.easyfloat.enums.ShowPattern;
import com.meldatra.easyfloat.enums.SidePattern;

import java.util.Map;
import java.util.Set;

public class PushOptions
{

    // ------------------------ instance fields and methods ------------------------ //
    private static PushOptions instance = new PushOptions();

    /**
     * The activity the room float attaches to comes from this provider. Only one provider is held
     * at a time, and a later setListener replaces the earlier one.
     */
    private ActivityProvider listener;

    /**
     * Cached avatar view. It is set when the float layout binds and looked up again in
     * refreshAvatar, so it can outlive the float it came from.
     */
    private CircleImageView floatPortraitView;

    /**
     * A CountEvent2 with a count of exactly 0 tears the room float down through unregister. Null
     * events and any other count leave it as it is.
     */
    private EventSubscriber<CountEvent2> eventSubscriber = new EventSubscriber<CountEvent2>() {
        @Override
        public void onEventMainThread(CountEvent2 event) {
            if(event != null && event.getCount() == 0){
                PushOptions.this.unregister();
            }
        }
    };

    /**
     * The constructor is private, so getInstance's eagerly created object is the only instance.
     */
    private PushOptions()
    {
    }

    public static PushOptions getInstance()
    {
        return instance;
    }

    public void setListener(ActivityProvider listener)
    {
        this.listener = listener;
    }

    public void removeListener(ActivityProvider listener)
    {
        // This compares by reference, so removing an older provider does not clear a newer one
        // that replaced it.
        if(this.listener == listener){
            this.listener = null;
        }
    }

    public void jumpToRoom(Map<String, String> kvs) {

        try {
            // Unregistering first stops the count subscription and dismisses the float, so the
            // float is gone before the room page opens.
            unregister();
            Activity currentActivity = ActivityTracker.INSTANCE.getTopActivity();

            if(currentActivity == null){
                // With no tracked top activity, the application context is used. Starting an
                // activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
                Intent intent = new Intent(AppEnvironment.context, RoomActivity.class);
                intent.putExtra("bundle_key_4_room_floating", true);
                putExtras(intent, kvs);
                intent.addFlags(  Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                AppEnvironment.context.startActivity(intent);
                LogReporter.getInstance().log("click_float_window", "goto catch if currentActivity is  null", VchatLocalErrorType.CLICKED_FLOAT_WINDOW);

            }else {
                //隐藏键盘
                KeyboardUtil2.hideSoftInputForActivity(currentActivity);

                // Hides the keyboard a second time only for pages that pageClassService.canShowPage accepts.
                // The first call above runs for every page.
                if (ServiceManager.pageClassService != null && ServiceManager.pageClassService.canShowPage(currentActivity)) {
                    KeyboardUtil2.hideSoftInputForActivity(currentActivity);
                }

                // Both branches set the floating flag and copy the same extras. Only the launching
                // context and the flags differ.
                Intent intent = new Intent(currentActivity, RoomActivity.class);
                intent.putExtra("bundle_key_4_room_floating", true);
                putExtras(intent, kvs);
                currentActivity.startActivity(intent);

                LogReporter.getInstance().log("click_float_window", "goto catch else currentActivity is not null", VchatLocalErrorType.CLICKED_FLOAT_WINDOW);

            }
        } catch (Exception e) {
            // Any exception from unregister, the keyboard calls or startActivity is caught and
            // logged rather than thrown to the caller.
            e.printStackTrace();
            LogReporter.getInstance().log("click_float_window", "goto catch exception" + e, VchatLocalErrorType.CLICKED_FLOAT_WINDOW);
        }
        // Flush runs after every path, including the exception path, so each click's log entry is
        // sent.
        LogReporter.getInstance().flush();
    }


    /**
     * Copies every entry as a String extra, renaming only the key "taskId". For example,
     * {"taskId":"7","src":"a"} becomes bundle_key_4_task_id="7" and src="a". A null or empty map,
     * or a null intent, adds nothing.
     */
    private void putExtras(Intent targetIntent, Map<String, String> kvs)
    {
        if(targetIntent == null || kvs == null || kvs.isEmpty()){
            return;
        }


        Set<String> set = kvs.keySet();
        for(String key : set){
            String value = kvs.get(key);
            if(TextUtils.equals("taskId", key)){
                targetIntent.putExtra("bundle_key_4_task_id", value);
            }else {
                targetIntent.putExtra(key, value);
            }
        }

    }


    // ---------------------  RoomFloat ------------------------ //
    public void register()
    {
        // Subscribing before showing means that if showRoomFloat returns early, the subscription
        // stays active until unregister.
        eventSubscriber.register();
        showRoomFloat();
    }

    /**
     * Returns without showing anything when there is no provider activity, the guest switch is on,
     * or float permission is missing. Only the empty-room case also dismisses an existing float.
     */
    private void showRoomFloat(){
        Activity activity = null;
        if(listener!=null){
            activity = listener.getActivity();
        }

        if(activity == null){
            return;
        }


        if(VchatCloundConfig.INSTANCE.isGuestSwitchEnabled()){
            return;
        }

        //没有悬浮窗权限的手机，不显示悬浮窗
        if(!FloatPermissionHelper.getInstance().hasPermission(DeviceInfo.INSTANCE.getAppContext2())){
            return;
        }

        // An empty roomId means no room is active, so any float left over from an earlier room is
        // removed.
        if(TextUtils.isEmpty(RoomStateManager.getInstance().roomId)){
            dismissRoomFloat();
            return;
        }


        // The "roomFloat" tag links this float to dismissRoomFloat, isRoomFloatShowing and
        // refreshAvatar. bindFloatView runs when the layout is inflated.
        EasyFloat.Builder builder = EasyFloat.with(activity)
                .setTag("roomFloat")
                .setLayout(R.layout.layout_floatview_freeposition_easy, view -> PushOptions.this.bindFloatView(view))
                .setShowPattern(ShowPattern.ALL_TIME)
                .setSidePattern(SidePattern.DEFAULT);
        // The float is hidden on the listed activities. The login pages are added only when both
        // login classes resolved. Entries that did not resolve, or that come from a null
        // pageClassService, are passed as null.
        if(loginActivityClass != null && verifySmsActivityClass != null){
            //登录页面, 隐藏悬浮窗
            builder.setFilter(RoomActivity.class, TreasureBoxDialogActivity.class, RoomClosedRelationActivity.class, webviewHalfActivityClass
                    , loginActivityClass, verifySmsActivityClass
                    , ServiceManager.pageClassService == null ? null : ServiceManager.pageClassService.getHomePageClass()
                    , ServiceManager.pageClassService == null ? null : ServiceManager.pageClassService.getRoomPageClass()
            );
        }else{
            builder.setFilter(TreasureBoxDialogActivity.class,
                    RoomActivity.class, RoomClosedRelationActivity.class, webviewHalfActivityClass,
                    ServiceManager.pageClassService == null ? null : ServiceManager.pageClassService.getHomePageClass()
                    , ServiceManager.pageClassService == null ? null : ServiceManager.pageClassService.getRoomPageClass());
        }

        builder.setDragEnable(true)
                .setGravity(Gravity.CENTER_VERTICAL)
                .show();

        // The avatar is refreshed both here and in bindFloatView, so it is loaded whichever of the
        // two runs after the view exists.
        refreshAvatar();
    }

    private void bindFloatView(View floatRoomView){
        // This stores the view in the shared field that refreshAvatar falls back on when the
        // tagged float view cannot be found.
        floatPortraitView = floatRoomView.findViewById(R.id.civ_float_portait);
        refreshAvatar();

        floatRoomView.setOnClickListener(v ->
        {
            PushOptions.this.onFloatClick(v);
        });
    }

    private void onFloatClick(View view){
        // A null map makes putExtras add nothing, so a float tap passes only the floating flag.
        jumpToRoom((Map<String, String>) null);
    }

    public void dismissRoomFloat()
    {
        // The float is dismissed first, then its tag is cleared, so a later showRoomFloat can
        // reuse "roomFloat".
        EasyFloat.dismissAppFloat("roomFloat");
        EasyFloat.clearFloatTag("roomFloat");

    }


    public void release()
    {
        unregister();
    }

    private void unregister()
    {
        eventSubscriber.unregister();
        dismissRoomFloat();
    }


    public boolean isRoomFloatShowing(){
        return EasyFloat.appFloatIsShow("roomFloat");
    }

    public boolean checkFloatPermission(RoomActivity activity)
    {
        // Same check as the two-argument overload, using the default permission tip string.
        return checkFloatPermission(activity, DeviceInfo.INSTANCE.getString2(R.string.app_floating_window_permission_tip));
    }

    public boolean checkFloatPermission(Activity activity, String tips)
    {
        boolean hasPermission;
        // A null activity skips the check and reports true. When permission is missing, the dialog
        // is shown and false is returned at once, so a false result does not mean the user
        // refused.
        if (activity != null && !FloatPermissionHelper.getInstance().hasPermission(DeviceInfo.INSTANCE.getAppContext2())) {
            HAlertDialog.createWithMessage(activity,
                    tips,
                    null,
                    view -> requestFloatPermission(view)).show();
            hasPermission = false;
        } else {
            hasPermission = true;
        }

        return hasPermission;
    }

    private static void requestFloatPermission(View view){
        // Repeated taps caught by DoubleClickInterceptor do not open the permission request again.
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
            return;
        }
        FloatPermissionHelper.getInstance().requestPermission(DeviceInfo.INSTANCE.getAppContext2());
    }

    // ---------------------  ApplicationFloat ------------------------ //

    public void showAppFloat(Activity activity){
        // The float is not built for a missing, finishing or destroyed activity, or before
        // AppEnvironment reports ready.
        if(activity == null){
            return;
        }

        if(activity.isFinishing() || activity.isDestroyed()){
            return;
        }

        if(!AppEnvironment.INSTANCE.isReady()){
            return;
        }


        //没有悬浮窗权限的手机，不显示悬浮窗
        if(!FloatPermissionHelper.getInstance().hasPermission(DeviceInfo.INSTANCE.getAppContext2())){
            return;
        }

        // If EasyFloat already reports an app float, nothing is added, so repeated calls do not
        // stack floats.
        if(EasyFloat.appFloatIsShow()){
            //如果有悬浮窗 则返回
            return;
        }

        // No tag is set here, unlike the room float, so hideAppFloat and the show check in this
        // section use EasyFloat's untagged calls.
        EasyFloat.Builder builder = EasyFloat.with(activity)
                .setLayout(R.layout.float_app, PushOptions::bindMagicEntry)
                .setShowPattern(ShowPattern.ALL_TIME);

        // The filter is set only when all four settings-page classes resolved. Otherwise the float
        // shows on every page.
        if(magicSettingActivityClass != null && netInfoListActivityClass != null
                && netInfoDetailActivityClass != null
                && ondutyActivityClass != null){
            builder.setFilter(magicSettingActivityClass, netInfoListActivityClass, netInfoDetailActivityClass, ondutyActivityClass);
        }


        builder.setDragEnable(true)
                .setGravity(Gravity.CENTER_VERTICAL)
                .show();
    }


    private static void bindMagicEntry(View floatMagicView){

        floatMagicView.setOnClickListener(PushOptions::openMagicSettings);
    }

    /**
     * The settings page is started by its class name. A top activity launches it directly, while
     * the application context needs NEW_TASK. If the class is absent, the
     * ActivityNotFoundException is printed and the tap does nothing.
     */
    private static void openMagicSettings(View view){

        try {

            Intent intent = new Intent();
            intent.setComponent(new ComponentName(DeviceInfo.INSTANCE.getAppContext2(), "com.talvetra.vchat.magic.MagicSettingActivity"));

            Activity currentActivity = ActivityTracker.INSTANCE.getTopActivity();
            if(currentActivity != null){
                currentActivity.startActivity(intent);
            }else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                DeviceInfo.INSTANCE.getAppContext2().startActivity(intent);
            }

        } catch (ActivityNotFoundException e){
            e.printStackTrace();
        }

    }

    public void hideAppFloat(){

        if(EasyFloat.appFloatIsShow()){
            EasyFloat.hideAppFloat();
        }

    }



    private void refreshAvatar()
    {
        // The view is looked up again from the live tagged float. When none is found, the
        // previously cached floatPortraitView is used.
        View floatView = EasyFloat.getAppFloatView("roomFloat");
        if(floatView!=null){
            floatPortraitView = floatView.findViewById(R.id.civ_float_portait);
        }


        if (floatPortraitView != null && RoomMemberManager.getInstance().ownerMember!=null)
        {
            String avatarUrl;
            // The mystery avatar is used only when isMysteryMen is 1 and both the mysteryMen
            // object and its avatar are non-null. Otherwise the owner's own avatar is used.
            if( RoomMemberManager.getInstance().ownerMember.isMysteryMen== 1
                    && RoomMemberManager.getInstance().ownerMember.mysteryMen != null
                    && RoomMemberManager.getInstance().ownerMember.mysteryMen.avatar != null){
                avatarUrl = UrlUtil.getAlbumImageUrl(RoomMemberManager.getInstance().ownerMember.mysteryMen.avatar, UrlUtil.ImageSizeType.MEDIUM);
            }else {
                avatarUrl = UrlUtil.getAlbumImageUrl(RoomMemberManager.getInstance().ownerMember.avatar, UrlUtil.ImageSizeType.MEDIUM);
            }
            // The same placeholder covers both loading and a failed load.
            RequestOptions options = RequestOptions.placeholderOf(R.drawable.bbc_icon_home_placeholder_circle)
                    .error(R.drawable.bbc_icon_home_placeholder_circle);
            Glide.with(floatPortraitView).load(avatarUrl).apply(options).into(floatPortraitView);
        }
    }


    // ------------------------ static fields and methods ------------------------ //

    private static Class loginActivityClass = null;
    /**
     * Each lookup in these static blocks swallows its failure and leaves the field null. The
     * filters then receive null or are skipped.
     */
    private static Class verifySmsActivityClass = null;
    static {
        try {
            loginActivityClass = Class.forName("com.meldatra.login.page.LoginNewActivity");
        } catch (Exception e) {
            //ignore exception
        }
    }

    static {
        try {
            verifySmsActivityClass = Class.forName("com.meldatra.login.verifysms.VerifySmsCodeActivity");
        } catch (Exception e) {
            //ignore
        }
    }

    private static Class magicSettingActivityClass = null;
    private static Class netInfoListActivityClass = null;
    private static Class netInfoDetailActivityClass = null;
    private static Class ondutyActivityClass = null;
    static {
        try {
            // All four lookups share one try block. If an earlier one fails, the later fields stay
            // null, and showAppFloat then drops its whole filter.
            magicSettingActivityClass = Class.forName("com.talvetra.vchat.magic.MagicSettingActivity");

            netInfoListActivityClass = Class.forName("com.talvetra.vchat.magic.NetInfoListActivity");
            netInfoDetailActivityClass = Class.forName("com.talvetra.vchat.magic.NetInfoDetailActivity");
            ondutyActivityClass = Class.forName("com.talvetra.vchat.magic.VchatOndutyActivity");
        } catch (Exception e) {
            //ignore exception
        }
    }

    private static Class webviewHalfActivityClass = null;
    static {
        try {
            // When this class is absent, null is passed in its place in both room float filters.
            webviewHalfActivityClass = Class.forName("com.talvetra.vchat.web.activity.WebviewX5HalfActivity");
        } catch (Exception e) {
            //ignore exception
        }
    }

}
