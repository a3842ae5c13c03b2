/*
 * Full-screen dialog that prompts the user to enter young mode, showing an avatar loaded from a
 * URL and a title that falls back to a default when empty. The close button dismisses it, with
 * repeated taps filtered by DoubleClickInterceptor; the enter button starts YoungModeActivity with
 * 0 and then dismisses. It can be shown at once with displayPopup, and it holds an idle handler
 * that shows it once when run, which cancelDelayedShow removes from the current thread's queue.
 */
package com.talvetra.vchat.widget.spamalert;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.os.MessageQueue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvetra.imageloader.module.GlideManagers;
import com.talvetra.vchat.R;
import com.talvetra.vchat.activity.YoungModeActivity;
import com.talvetra.vchat.framework.util.TextFormatUtils;
import com.talvetra.vchat.util.DoubleClickInterceptor;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * 青少年模式跳转弹窗
 */
public class YoungModePopup extends Dialog {
    public static ChangeQuickRedirect changeQuickRedirect;

    ImageView avatarImage;
    TextView titleText;
    TextView closeButton;
    TextView enterButton;

    /**
     * Kept in a field so that the same instance can be passed to removeIdleHandler; a newly
     * created lambda would not match the one that was added.
     */
    private MessageQueue.IdleHandler idleHandler = () -> YoungModePopup.this.showOnIdle();

    public YoungModePopup(Context context, String avatarUrl, String title) {
        super(context, R.style.bbc_VchatFullDialogTheme);

        // Touches outside the content do not close the dialog, so the buttons or the back key must
        // be used.
        setCanceledOnTouchOutside(false);

        View rootView = LayoutInflater.from(context).inflate(R.layout.popupwindow_young_mode, null, false);
        setContentView(rootView);

        enterButton = rootView.findViewById(R.id.btn_enter_young_mode);
        closeButton = rootView.findViewById(R.id.btn_close);
        avatarImage = (ImageView) rootView.findViewById(R.id.iv_headimg);
        titleText = (TextView) rootView.findViewById(R.id.tv_title);

        // The image is loaded asynchronously into the avatar view; the dialog does not wait for
        // it.
        GlideManagers.with(avatarImage).load(avatarUrl).into(avatarImage);

        // A null or empty title is replaced by the default text.
        if (TextFormatUtils.isNullOrEmpty(title)) {
            title = "青少年模式";
        }
        titleText.setText(title);

        closeButton.setOnClickListener(this::onCloseClicked);
        // The constructor's context is captured here and later used to start the activity.
        enterButton.setOnClickListener(view -> onEnterClicked(context, view));
    }

    /**
     * 关闭按钮回调
     */
    private void onCloseClicked(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 63538, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // isNoDoubleClick returns false for a repeated tap on the same view, so a quick second tap
        // is ignored.
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) return;

        dismiss();
    }

    /**
     * 进入青少年模式按钮回调
     */
    private void onEnterClicked(Context context, View view) {
        if (PatchProxy.proxy(new Object[]{context, view}, this, changeQuickRedirect, false, 63537, new Class[]{Context.class, View.class}, Void.TYPE).isSupported) {
            return;
        }
        // The activity is started before the dialog is dismissed, and this button has no
        // double-click check.
        YoungModeActivity.start(context, 0);
        dismiss();
    }

    public void displayPopup() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 63534, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        show();
    }

    public void cancelDelayedShow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 63535, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Looper.myQueue is the calling thread's queue, so this must run on the thread whose queue
        // received the handler.
        Looper.myQueue().removeIdleHandler(idleHandler);
    }

    /**
     * 空闲时显示弹窗，返回 false 使该 IdleHandler 只执行一次
     */
    private boolean showOnIdle() {
        // A patch result is returned as is, so a patch returning true would keep the handler
        // installed for later idle periods.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 63536, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        show();
        return false;
    }
}
