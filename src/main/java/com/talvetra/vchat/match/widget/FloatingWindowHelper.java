/*
 * Shows a draggable floating view tagged "soulMatchFloat" while a soul-match call is active, and
 * shows the call timer text in it. start() subscribes to count events and then tries to show the
 * float. The float only appears if the provider has an activity, the tab-switch config is off,
 * overlay permission is granted and a call is active. Tapping the float, stop(), destroy() or a
 * zero-count event all end in unregister(), which unsubscribes and hides the float. The timer view
 * is captured when the layout binds, and updateTime writes to it only while the float is showing.
 */
package com.talvetra.vchat.match.widget;


import com.talvetra.vchat.match.R;
import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.app.common.VchatCloundConfig;
import com.talvetra.vchat.bb.common.dialog2.ActivityProvider;
import com.talvetra.vchat.app.common.event.CountEvent2;
import com.talvetra.vchat.framework.event.EventSubscriber;
import com.talvetra.vchat.bb.common.util.floatwindow.FloatPermissionHelper;
import com.talvetra.vchat.framework.ui.dialog.HAlertDialog;
import com.talvetra.vchat.match.soulmatch.SoulMatchActivity;
import com.talvetra.vchat.match.soulmatch.SoulMatchHelper;
import com.talvetra.vchat.util.DoubleClickInterceptor;
import com.meldatra.easyfloat.EasyFloat;
import com.meldatra.easyfloat.enums.ShowPattern;
import com.meldatra.easyfloat.enums.SidePattern;

public class FloatingWindowHelper {

    /**
     * Assigned in bindFloatView and kept after hideFloat, which only clears its text, so
     * updateTime also checks that it is still attached.
     */
    private TextView timeView;

    /**
     * Source of the activity that showFloat attaches the float to; while it is null, showFloat
     * does nothing.
     */
    private ActivityProvider activityProvider;

    /**
     * Created eagerly, so the subscriber and provider state are shared by every caller.
     */
    private static FloatingWindowHelper INSTANCE = new FloatingWindowHelper();

    public static FloatingWindowHelper getInstance() {
        return INSTANCE;
    }

    // Tears the float down once the reported count reaches zero
    private EventSubscriber<CountEvent2> eventSubscriber = new EventSubscriber<CountEvent2>() {
        @Override
        public void onEventMainThread(CountEvent2 event) {
            if (event != null && event.getCount() == 0) {
                FloatingWindowHelper.this.unregister();
            }
        }
    };

    private FloatingWindowHelper() {
    }

    public void setProvider(ActivityProvider activityProvider) {
        this.activityProvider = activityProvider;
    }

    /**
     * Clears only when the same provider is passed, so a stale provider's cleanup cannot drop a
     * newer one set since.
     */
    public void clearProvider(ActivityProvider activityProvider) {
        if (this.activityProvider == activityProvider) {
            this.activityProvider = null;
        }
    }

    /**
     * Any exception from unregistering or from opening the call activity is printed and swallowed.
     */
    public void stop() {
        try {
            unregister();
            SoulMatchHelper.INSTANCE.openCallActivity(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The subscriber stays registered even when showFloat returns early, so a later zero-count
     * event still triggers unregister.
     */
    public void start() {
        eventSubscriber.register();
        showFloat();
    }

    /**
     * Calls are ignored while the float is hidden or its view is detached; otherwise the text is
     * set through a post on the view.
     */
    public void updateTime(final String time) {
        if (!isFloatShowing()) {
            return;
        }
        if (null != timeView && timeView.isAttachedToWindow()) {
            timeView.post(() -> setTimeText(time));
        }
    }

    private void setTimeText(String time) {
        timeView.setText(time);
    }

    private void showFloat() {
        Activity activity = activityProvider == null ? null : activityProvider.getActivity();
        if (activity == null) {
            return;
        }
        if (VchatCloundConfig.INSTANCE.isTabSwitchEnabled()) {
            return;
        }

        if (!FloatPermissionHelper.getInstance().hasPermission(DeviceInfo.INSTANCE.getAppContext2())) {
            return;
        }

        // If the call has ended, any float left on screen is removed instead of shown.
        if (!SoulMatchHelper.INSTANCE.isCallActive()) {
            hideFloat();
            return;
        }

        // The tag must match the one used by hideFloat and isFloatShowing, because they find this
        // float only by that tag.
        EasyFloat.Builder builder = EasyFloat.with(activity)
                .setTag("soulMatchFloat")
                .setLayout(R.layout.match_floatview_calling, this::bindFloatView)
                .setShowPattern(ShowPattern.ALL_TIME)
                .setSidePattern(SidePattern.DEFAULT);
        builder.setDragEnable(true);
        builder.setGravity(Gravity.CENTER_VERTICAL);
        builder.show();
    }

    private void bindFloatView(View view) {
        // timeView is assigned before the timer widget update is requested, and a click on the
        // whole float view calls stop().
        timeView = view.findViewById(R.id.tv_float_time);
        SoulMatchHelper.INSTANCE.updateTimerWidget();
        view.setOnClickListener(this::onFloatClick);
    }

    private void onFloatClick(View view) {
        stop();
    }

    /**
     * Clears the old timer text before dismissing the float and releasing its tag.
     */
    public void hideFloat() {
        if (null != timeView) {
            timeView.setText("");
        }
        EasyFloat.dismissAppFloat("soulMatchFloat");
        EasyFloat.clearFloatTag("soulMatchFloat");
    }

    public void destroy() {
        unregister();
    }

    private void unregister() {
        eventSubscriber.unregister();
        hideFloat();
    }

    public boolean isFloatShowing() {
        return EasyFloat.appFloatIsShow("soulMatchFloat");
    }

    /**
     * Passes a fixed message string to the shared permission dialog.
     */
    public boolean checkFloatPermission(SoulMatchActivity activity) {
        String msg = "\u68c0\u6d4b\u5230\u60a8\u6ca1\u6709\u5f00\u542f'\u60ac\u6d6e\u7a97'\u6743\u9650,\u53ef\u80fd\u4f1a\u5bfc\u81f4\u529f\u80fd\u4e0d\u80fd\u6b63\u5e38\u4f7f\u7528,\u662f\u5426\u5f00\u542f";
        return checkPermissionWithDialog(activity, msg);
    }

    /**
     * Returns true when permission is already granted or activity is null. Otherwise it shows the
     * dialog and returns false, whatever the user later picks.
     */
    public boolean checkPermissionWithDialog(Activity activity, String msg) {
        if (null != activity && !FloatPermissionHelper.getInstance().hasPermission(DeviceInfo.INSTANCE.getAppContext2())) {
            HAlertDialog.createWithMessage(activity, msg, null, FloatingWindowHelper::onPermissionConfirm).show();
            return false;
        }
        return true;
    }

    /**
     * The double-click guard stops rapid repeated taps from requesting the permission more than
     * once.
     */
    private static void onPermissionConfirm(View v) {
        if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
            return;
        }
        FloatPermissionHelper.getInstance().requestPermission(DeviceInfo.INSTANCE.getAppContext2());
    }

}
