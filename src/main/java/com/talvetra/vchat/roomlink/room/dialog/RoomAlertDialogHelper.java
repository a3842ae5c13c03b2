/*
 * Shows one room alert dialog at a time for a room message and, for mic invites, carries the click
 * through the record-audio permission flow. showMicInviteDialog adds a traceid to a mic invite's
 * goto JSON, closes the previous dialog and releases its observer, then shows a non-cancelable
 * confirm dialog whose two buttons get GotoOnConfirm and GotoAction. The dialog and, for mic
 * invites, a RoomAlertDialogLifeCycle observer are kept in weak references on the singleton. The
 * observer handles resume, destroy and permission results, runs the pending goto once permission
 * is granted, and clears itself from the singleton in release.
 */
package com.talvetra.vchat.roomlink.room.dialog;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.talvetra.permission.PermissionUtils;
import com.talvetra.vchat.app.common.ActivityTracker;
import com.talvetra.vchat.bb.common.dialog.CommonConfirmDialog;
import com.talvetra.vchat.bb.common.dimen.ContextKt;
import com.talvetra.vchat.bb.common.permission.PermissionDispatcher;
import com.talvetra.vchat.bb.common.service.ServiceManager;
import com.talvetra.vchat.chat.common.util.PermissionTipHelper;
import com.talvetra.vchat.framework.AppEnvironment;
import com.talvetra.vchat.framework.ui.dialog.HAlertDialog;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.talvetra.vchat.roomlink.room.RoomStateManager;
import com.talvetra.vchat.roomlink.room.audio.RichTextSpanBuilder;
import com.talvetra.vchat.roomlink.room.entity.RoomMessage;
import com.talvetra.vchat.util.DoubleClickInterceptor;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomAlertDialogHelper {
    /**
     * Eagerly created singleton; its two weak-reference fields are shared state read and reset by
     * showMicInviteDialog, dismissDialog and RoomAlertDialogLifeCycle.release.
     */
    private static RoomAlertDialogHelper instance = new RoomAlertDialogHelper();

    private static String recordPermissionTip = "房间功能需要使用 \"录音\" 权限," +
            "请到 \"应用信息 -> 权限\" 中授予！";
    /**
     * Passed to PermissionUtils and matched in onRequestPermissionsResult to pick out this flow's
     * permission results from all others.
     */
    public static int recordPermissionRequestCode = 1111;

    /**
     * The same reference object is handed to DismissRelay, which clears it when the dialog is
     * dismissed.
     */
    private WeakReference<CommonConfirmDialog> confirmDialogRef;

    /**
     * Observer of the latest mic invite; it is released before a new dialog is shown.
     */
    private WeakReference<RoomAlertDialogLifeCycle> lifeCycleRef;

    public static RoomAlertDialogHelper getInstance(){
        return instance;
    }

    /**
     * Does nothing for a null, finishing or non-FragmentActivity activity, since the dialog is
     * shown through the support FragmentManager.
     */
    public void showMicInviteDialog(Activity activity, RoomMessage message) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (!(activity instanceof FragmentActivity)) {
            return;
        }

        CommonConfirmDialog confirmDialog = null;
        if (confirmDialogRef != null) {
            confirmDialog = confirmDialogRef.get();
        }
        String gotoStr = message.fullGotoString(1);

        // A visible dialog blocks a new mic invite, while other event types fall through and
        // replace whatever dialog is showing.
        if ("micInvite".equals(message.eventType)) {
            if (confirmDialog != null && confirmDialog.isVisible()) {
                return;
            }
            // 统计用：在 prm 后追加 traceid
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(gotoStr);
                JSONObject mJson = jsonObject.optJSONObject("m");
                String prm = mJson.optString("prm", "");
                String previousId = RoomStateManager.getInstance().previousRoomId;
                // Appends traceid only when both values are non-empty, e.g. prm "a=1" with
                // previous room id "r9" becomes "a=1&traceid=r9"; otherwise prm is written back as
                // it was, or as empty when absent.
                if (!TextUtils.isEmpty(prm) && !TextUtils.isEmpty(previousId)) {
                    prm += "&traceid=" + previousId;
                }
                mJson.put("prm", prm);
                jsonObject.put("m", mJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // jsonObject is null only when the goto string could not be parsed, and then the
            // unmodified string is kept.
            if (jsonObject != null) {
                gotoStr = jsonObject.toString();
            }
        }


        SpannableStringBuilder content = RichTextSpanBuilder.buildRoomMessage(null, null, message, false);
        String cancel = null;
        String confirm = null;
        // Button labels come from the first two goto entities, so the message must carry at least
        // two or get throws.
        cancel = message.getGotoEntityList().get(0).m.t;
        confirm = message.getGotoEntityList().get(1).m.t;

        GotoAction action = new GotoAction(message, gotoStr);
        SpannableStringBuilder finalContent = content;
        // Closes any earlier dialog and releases its observer, so only one dialog and one
        // permission listener stay active.
        if (confirmDialog != null && confirmDialog.isVisible()) {
            confirmDialog.dismiss();
        }
        if (lifeCycleRef != null) {
            RoomAlertDialogLifeCycle cycle = lifeCycleRef.get();
            if (cycle != null) {
                cycle.release();
            }
        }
        // The fragment tag is the event type plus "DialogTag", e.g. "micInviteDialogTag"; the rich
        // message is flattened to plain text, or to empty when the builder returns null.
        confirmDialog = CommonConfirmDialog.show(((FragmentActivity) activity).getSupportFragmentManager(), message.eventType + "DialogTag", message.dialogTitle, finalContent != null ? finalContent.toString() : "", new GotoOnConfirm(message), action, cancel, confirm, false, true, false, false).getDialog();
        // Back presses and outside taps do not close it.
        confirmDialog.setCancelable(false);
        confirmDialogRef = new WeakReference<>(confirmDialog);
        // The relay gets the very object stored in confirmDialogRef, so dismissal clears the
        // helper's own reference.
        confirmDialog.setNonNullDismissListener(new DismissRelay(confirmDialogRef));

        // Only mic invites on an AppCompatActivity get an observer, which drives the permission
        // flow from resume and destroy events.
        if ("micInvite".equals(message.eventType)) {
            if (activity instanceof AppCompatActivity) {
                RoomAlertDialogLifeCycle cycle = new RoomAlertDialogLifeCycle(activity, confirmDialog, action);
                ((AppCompatActivity) activity).getLifecycle().addObserver(cycle);
                lifeCycleRef = new WeakReference<>(cycle);
            }
        }
    }

    /**
     * Exceptions from the dialog are printed and swallowed, and confirmDialogRef ends null either
     * way; the lifecycle observer is not touched here.
     */
    public void dismissDialog() {
        try {
            if (confirmDialogRef != null) {
                CommonConfirmDialog confirmDialog = confirmDialogRef.get();
                if (confirmDialog != null && confirmDialog.isVisible()) {
                    confirmDialog.dismiss();
                }
                if (confirmDialog != null) {
                    confirmDialogRef.clear();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        confirmDialogRef = null;
    }

    /**
     * Opens the message's fullGotoString() rather than the rewritten JSON, then drops the message
     * so a second click does nothing.
     */
    public static class GotoOnConfirm implements CommonConfirmDialog.ClickListener {
        private RoomMessage message;

        public GotoOnConfirm(RoomMessage message) {
            this.message = message;
        }

        @Override
        public void onClick(View v) {
            if (ServiceManager.gotoHelperService != null && message != null) {
                ServiceManager.gotoHelperService.gotoPage(ContextKt.findActivity(v.getContext()), message.fullGotoString());
            }
            message = null;
        }
    }

    /**
     * Opens the prepared goto JSON; for a mic invite it first requires the record permission.
     */
    public static class GotoAction implements CommonConfirmDialog.ClickListener {
        private RoomMessage message;
        private String gotoJson;

        public GotoAction(RoomMessage message, String gotoJson) {
            this.message = message;
            this.gotoJson = gotoJson;
        }

        @Override
        public void onClick(View v) {
            if (message != null && "micInvite".equals(message.eventType)) {
                Activity activity = ContextKt.findActivity(v.getContext());
                if (activity == null) return;

                // With the permission held the goto runs now; otherwise an audio tip is shown, and
                // the observer, which holds this action as pendingAction, calls performGoto once a
                // grant is reported.
                if (PermissionUtils.ensurePermissionWithCode(activity, recordPermissionTip, recordPermissionRequestCode)) {
                    performGoto();
                }else{
                    PermissionTipHelper.INSTANCE.showAudioTip(activity);
                }
                return;
            }else{
                performGoto();
            }
        }

        /**
         * Uses the tracked top activity rather than the clicked view's context, and opens nothing
         * without a goto service or top activity. Clearing message makes later clicks skip the
         * permission check.
         */
        private void performGoto() {
            Activity activity = ActivityTracker.INSTANCE.getTopActivity();
            if (ServiceManager.gotoHelperService != null && activity!=null) {
                ServiceManager.gotoHelperService.gotoPage(activity, gotoJson);
            }
            message = null;
        }
    }

    /**
     * Per-dialog observer registered both on the activity lifecycle and with PermissionDispatcher;
     * it keeps the action to run after a grant and unregisters from the dispatcher only in
     * release.
     */
    public static class RoomAlertDialogLifeCycle implements LifecycleObserver, PermissionDispatcher.PermissionListener {
        private CommonConfirmDialog confirmDialog;
        private Activity activity;
        private GotoAction pendingAction;
        private HAlertDialog permissionDialog;
        /**
         * Set once the settings screen is opened, so the next resume rechecks the permission.
         */
        private boolean waitingSettingsReturn = false;

        public RoomAlertDialogLifeCycle(Activity activity, CommonConfirmDialog confirmDialog, GotoAction action) {
            this.confirmDialog = confirmDialog;
            this.activity = activity;
            this.pendingAction = action;
            PermissionDispatcher.INSTANCE.addListener(this);
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        public void onDestroy() {
            release();
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        public void onResume() {
            // Rechecks only after a settings visit and while no permission dialog is showing; the
            // flag is reset after one check, as long as activity is still set.
            if (waitingSettingsReturn && (permissionDialog==null || !permissionDialog.isShowing())) {
                if (activity != null) {
                    if (PermissionUtils.ensurePermissionWithCode(activity, recordPermissionTip, recordPermissionRequestCode)) {
                        onPermissionGranted();
                    }else{
                        PermissionTipHelper.INSTANCE.showAudioTip(activity);
                    }
                    waitingSettingsReturn = false;
                }
            }
        }

        /**
         * Closes both dialogs, drops the activity and unregisters from the dispatcher; afterwards
         * activity is null, so onResume skips its check.
         */
        private void release() {
            PermissionDispatcher.INSTANCE.removeListener(this);
            if (confirmDialog != null && confirmDialog.isVisible()) {
                confirmDialog.dismiss();
            }
            confirmDialog = null;
            if (permissionDialog != null && permissionDialog.isShowing()) {
                permissionDialog.dismiss();
            }
            permissionDialog = null;
            activity = null;
            // Clears the singleton's reference so showMicInviteDialog will not release this
            // observer again.
            if (getInstance().lifeCycleRef != null && getInstance().lifeCycleRef.get() != null) {
                getInstance().lifeCycleRef.clear();
            }
            getInstance().lifeCycleRef = null;
        }

        @Override
        public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode == recordPermissionRequestCode) {
                if (permissions == null || grantResults == null) {
                    return false;
                }

                //dissmiss tip
                if (activity != null) {
                    PermissionTipHelper.INSTANCE.dismissTip(activity);
                }

                // An empty result is consumed with no further action, and the observer stays
                // registered.
                if (grantResults.length <= 0) {
                    return true;
                }

                //check permissions
                boolean success = true;
                int deniedIndex = 0;
                // The first non-granted entry decides failure, e.g. results {GRANTED, DENIED} give
                // deniedIndex 1.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        success = false;
                        deniedIndex = i;
                        break;
                    }
                }
                if (success) {
                    onPermissionGranted();
                } else {
                    //never ask again check
                    if (activity != null) {
                        // No rationale after a denial means the system will not ask again, so a
                        // dialog offering the settings screen is shown and the observer stays
                        // alive for the return.
                        boolean shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[deniedIndex]);
                        if (!shouldShowRequestPermissionRationale) {
                            showPermissionDialog(view -> RoomAlertDialogLifeCycle.this.onRetryClick(view));
                            return true;
                        }
                    }

                    //show tip
                    ToastUtil.show("无音频权限，上麦失败");
                    release();
                }

                return true;

            }
            return false;
        }

        /**
         * Listener passed first to the permission dialog, alongside the cancel label; it takes the
         * same failure path as a plain denial, filtered against double clicks.
         */
        private void onRetryClick(View view) {
            //double click filter
            if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
                return;
            }
            ToastUtil.show("无音频权限，上麦失败");
            release();
        }

        /**
         * Replaces any permission dialog still showing; it is not cancelable, so the user chooses
         * between giving up and opening settings.
         */
        private void showPermissionDialog(View.OnClickListener listener) {
            if (permissionDialog != null && permissionDialog.isShowing()) {
                permissionDialog.dismiss();
            }
            if (activity == null) return;

            permissionDialog = HAlertDialog.createWithFourTexts(activity, "提示", recordPermissionTip, "取消", "手动授权",
                    listener,
                    (v) -> RoomAlertDialogLifeCycle.this.openAppSettings(v));

            permissionDialog.setCancelable(false);
            permissionDialog.show();

        }

        /**
         * Opens this app's details page in system settings; NO_HISTORY and EXCLUDE_FROM_RECENTS
         * keep that page from lingering, and the flag set afterwards makes onResume recheck on
         * return.
         */
        private void openAppSettings(View view) {
            Intent appIntent = new Intent();
            appIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            appIntent.addCategory("android.intent.category.DEFAULT");
            appIntent.setData(Uri.parse("package:" + AppEnvironment.context.getPackageName()));
            appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            appIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            activity.startActivity(appIntent);
            waitingSettingsReturn = true;
        }

        /**
         * Runs the stored goto, then tears down the observer and its dialogs.
         */
        private void onPermissionGranted() {
            if (pendingAction != null) {
                pendingAction.performGoto();
            }
            release();
        }
    }
}
