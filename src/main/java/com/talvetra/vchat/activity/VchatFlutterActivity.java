/*
 * Hosts a Flutter page inside a boost fragment added to this activity's layout, reusing the launch
 * bundle as the fragment's arguments with a transparent view mode. While the activity is in the
 * foreground it is attached to FlutterBridge so Flutter calls can reach it, and it is detached
 * again on pause; back presses go to Flutter instead of finishing directly. Subscribers registered
 * in onCreate finish the activity or open a gift panel. An extra subscriber, registered only for
 * the invite page, shows an invite prompt that leads to a share dialog. Picture and relation
 * results arriving in onActivityResult are sent to Flutter or open another Flutter page.
 */
package com.talvetra.vchat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talvetra.vchat.R;
import com.talvetra.vchat.app.FlutterInitializer;
import com.talvetra.vchat.app.common.ActivityTracker;
import com.talvetra.vchat.app.common.base.BaseUIActivity;
import com.talvetra.vchat.app.common.event.FlutterShowGiftPanelEvent;
import com.talvetra.vchat.app.common.event.RelationsShowGiftPanelEvent;
import com.talvetra.vchat.app.common.event.ResultEvent;
import com.talvetra.vchat.app.common.event.StopEvent;
import com.talvetra.vchat.bb.common.dialog.CommonConfirmDialog;
import com.talvetra.vchat.bb.common.entity.gift.GiftCategoryEnum;
import com.talvetra.vchat.bb.common.subscriber.CloseEventSubscriber;
import com.talvetra.vchat.bb.common.subscriber.ExitEventSubscriber;
import com.talvetra.vchat.bb.common.subscriber.NotifyFilter;
import com.talvetra.vchat.bb.common.subscriber.ResultEventSubscriber;
import com.talvetra.vchat.fragment.VchatFlutterBoostFragment;
import com.talvetra.vchat.framework.AppEnvironment;
import com.talvetra.vchat.framework.log.VLog;
import com.talvetra.vchat.framework.util.ReflectUtils;
import com.talvetra.vchat.flutterbridge.FlutterBridge;
import com.talvetra.vchat.module_im.service.ServiceManager;
import com.talvetra.vchat.util.StatusBarUtil;
import com.talvetra.vchat.widget.ShareDialog;
import com.plugin.activity.ActivityBoundPlugin;
import com.meldatra.login.api.AccountHelper;

import io.flutter.embedding.android.TransparencyMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VchatFlutterActivity extends BaseUIActivity
{
    static {
        // Runs once when the class loads, so Flutter is initialized before any instance of this
        // activity or its subclass adds its fragment.
        FlutterInitializer.initFlutter(AppEnvironment.context);
    }
    /**
     * Tag under which the boost fragment is added in initBundleParms, letting code find it again
     * through the fragment manager.
     */
    public static String fragmentTag=VchatFlutterActivity.class.getSimpleName();

    @Override
    public int onBindContentLayout() {
        // The layout is set by initDefaultContentView instead.
        return 0;
    }

    @Override
    public void initDefaultContentView() {
        setContentView(R.layout.activity_flutter_main);
        StatusBarUtil.setFullScreenLayout(this);
        StatusBarUtil.applyDarkStatusBar(this);
    }

    @Override
    public void initEvent() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each subscriber registered here is unregistered in onDestroy.
        finishSubscriber.register();
        closeSubscriber.register();
        giftWindowSubscriber.register();
    }

    @Override
    public void initBundleParms(Bundle parms) {
        VchatFlutterBoostFragment boostFragment=new VchatFlutterBoostFragment();
        // The launch bundle itself is extended and handed to the fragment, so its keys such as
        // "url" reach the fragment unchanged.
        parms.putString("flutterview_transparency_mode", TransparencyMode.transparent.name());
        parms.putBoolean("from_flutter_activity",true);
        boostFragment.setArguments(parms);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.flutter,boostFragment,fragmentTag).commit();
        // Only when the url is exactly "invite_main_page" does the invite-tips subscriber get
        // registered.
        if (TextUtils.equals("invite_main_page",parms.getString("url"))){
            inviteTipsSubscriber.register();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On request 7003, only the first returned picture path is uploaded; a missing or empty
        // list returns quietly.
        if (requestCode == 7003 ) {
            //选择图片返回
            if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
                List<String> talkImages = data.getExtras().getStringArrayList("result_picture");
                if (talkImages == null || talkImages.isEmpty()) {
                    return;
                }
                // onActivityResult runs before onResume, while onPause has left the bridge
                // detached, so it is re-attached before the upload.
                FlutterBridge.onActivityAttached(this);
                FlutterBridge.uploadImage(talkImages.get(0));
            }
        }else if (requestCode==9012){

            // Request 9012 carries a remoteId; if it is the current user nothing opens, otherwise
            // the relation atlas page is pushed through the "/app/flutter" route for that remote
            // user.
            if (data != null) {
                String remoteId = data.getStringExtra("remoteId");

                if(AccountHelper.getSelfUserId().equals(remoteId)){
                    return;
                }

                Bundle bundle = new Bundle();
                bundle.putString("url", "all_relational_atlas_page");
                bundle.putString("flutterview_transparency_mode", AccountHelper.getSelfUserId().equals(remoteId) ? "transparent" : "transparent");
                // The page parameters travel as a serializable map under "url_param": remote id,
                // full-screen flag and own user id.
                HashMap map = new HashMap();
                map.put("remoteId", remoteId);
                map.put("isFullScreen", true);
                map.put("userId", AccountHelper.getSelfUserId());
                bundle.putSerializable("url_param", map);

                ARouter.getInstance().build("/app/flutter").with(bundle).navigation();
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause so the bridge only points at an activity in the foreground.
        FlutterBridge.onActivityAttached(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        // detach the bridge from this activity while it is in the background
        FlutterBridge.onActivityAttached(null);
    }

    @Override
    public void initData() {
        // Attaches the bridge during data setup too, independently of the onResume attachment.
        FlutterBridge.onActivityAttached(this);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the activity does not close here; Flutter handles the back
        // action.
        FlutterBridge.notifyFlutterBack();
    }

    @Override
    public void onDestroy() {
        FlutterBridge.setup();


        finishSubscriber.unregister();
        closeSubscriber.unregister();
        giftWindowSubscriber.unregister();
        inviteTipsSubscriber.unregister();
        // An exception from super.onDestroy is caught and only logged, so the plugin cleanup below
        // still runs.
        try {
            super.onDestroy();
        }catch (Exception e){
            VLog.debug( "临时处理flutter崩溃问题");
        }

        // clear the binding held by plugins still registered with the engine
        try {
            // Reads the engine registry's private "activityAwarePlugins" map by reflection from
            // the activity control surface.
            Map plugins= (Map) ReflectUtils.getFieldValue(
                    FlutterBridge.flutterEngine.getActivityControlSurface(),
                    Class.forName("io.flutter.embedding.engine.FlutterEngineConnectionRegistry"),
                    "activityAwarePlugins");
            for (Object obj:plugins.values()){
                // Only ActivityBoundPlugin instances get their "pluginBinding" cleared; other
                // plugins are left as they are.
                if (obj instanceof ActivityBoundPlugin){
                    ReflectUtils.setFieldValue((ActivityBoundPlugin)obj,"pluginBinding",null);
                }
            }
        }catch (Exception e){
            // Any reflection failure, such as a missing class or field, is printed and destruction
            // continues.
            e.printStackTrace();
        }


    }

    /**
     * Closes this page when a RelationsShowGiftPanelEvent arrives, after the base handler runs.
     */
    private ExitEventSubscriber finishSubscriber = new ExitEventSubscriber() {
        @Override
        public void onEventMainThread(RelationsShowGiftPanelEvent event) {
            super.onEventMainThread(event);
            finish();
        }
    };

    /**
     * flutter 页面内显示礼物面板
     */
    private NotifyFilter giftWindowSubscriber = new NotifyFilter() {
        @Override
        public void onEventMainThread(FlutterShowGiftPanelEvent event) {
            super.onEventMainThread(event);
            // Sources "im", "dressup" and "im_dressup" pass 1 to the panel, any other source 0. A
            // null source is passed as "". A null category falls back to the single-chat category
            // value; any other category is parsed with Integer.valueOf, so "3" gives 3 and a
            // non-numeric string throws NumberFormatException.
            boolean isFromDressUp = TextUtils.equals(event.getSource(), "im") ||
                    TextUtils.equals(event.getSource(), "dressup")
                    || TextUtils.equals(event.getSource(), "im_dressup");
            ServiceManager.roomGiftWindowService.createRoomGiftPanelWindowV2(VchatFlutterActivity.this, false, event.getSource() == null ? "" : event.getSource(), event.getUserId(), null, event.getBid(),
                    null, isFromDressUp ? 1 : 0, null, 0, false, Integer.valueOf(event.getCategory() == null ? String.valueOf(GiftCategoryEnum.CATEGORY_FOR_SINGLE_CHAT.getValue()) : event.getCategory()), null, null,
                    null, event.getHalfStyle())
                    .show(getSupportFragmentManager(), "RoomGiftPanelWindowV2");
        }
    };

    /**
     * Closes this page on any StopEvent after base handling.
     */
    private CloseEventSubscriber closeSubscriber = new CloseEventSubscriber() {
        @Override
        public void onEventMainThread(StopEvent event) {
            super.onEventMainThread(event);
            finish();
        }
    };

    private ResultEventSubscriber inviteTipsSubscriber = new ResultEventSubscriber() {
        @Override
        public void onEventMainThread(ResultEvent event) {
            super.onEventMainThread(event);
            // Two-button confirm dialog; the invite button opens the share dialog through
            // onInviteClick.
            CommonConfirmDialog.factory.show(getSupportFragmentManager(), "showInviteTips", "", "再分享给1个好友，成功几率增加60%", null, v -> {
                onInviteClick(v);
            }, "取消", "邀请", false, true, false);
        }

        private void onInviteClick(View v) {
            // Does nothing without a stored config; optString turns missing keys into empty
            // strings.
            if (null != ActivityTracker.INSTANCE.getConfig()) {
                JSONObject config = ActivityTracker.INSTANCE.getConfig();
                String title = config.optString("title");
                String text = config.optString("text");
                String pic = config.optString("pic");
                String url = config.optString("url");
                String web_source = config.optString("web_source");
                String password = config.optString("password");
                JSONArray jArray = config.optJSONArray("apps");
                String panel_title = config.optString("panel_title");
                List<String> apps = new ArrayList<>();
                if (null != jArray) {
                    for (int i = 0; i < jArray.length(); i++) {
                        try {
                            // Entries that cannot be read as strings are skipped, so the list
                            // keeps only readable app names.
                            apps.add(jArray.getString(i));
                        } catch (JSONException e) {
                        }
                    }
                }
                ShareDialog shareDialog = new ShareDialog(VchatFlutterActivity.this, null, false,
                        false, false, panel_title);

                shareDialog.bindShareDetail(title, text, url, pic, VchatFlutterActivity.this, null,
                        web_source, apps, null, password);
                shareDialog.show();
                // The config is cleared after one share, so a later invite click without a new
                // config does nothing.
                ActivityTracker.INSTANCE.setConfig(null);
            }
        }

    };
}
