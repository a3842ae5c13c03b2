/*
 * Shows a voice-recording dialog and switches it between a recording look, a slide-to-cancel look
 * and a too-short look, and also shows a volume level. There are two display paths. When
 * isNormalMode is true, the drawn VchatAudioStateView does all of this. Otherwise two image-backed
 * layouts are toggled and their backgrounds swapped. show() must run first, because it creates the
 * dialog and finds the views the other methods use. dismiss() drops the dialog, so showNormalState
 * and showCancelState do nothing until show() runs again.
 */
package com.talvetra.vchat.module_im.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.talvetra.vchat.R;

public class AudioDialogManager {

    private TextView normalText;
    private TextView cancelText;

    private Dialog dialog;
    private Context context;
    /**
     * Chooses the drawn state view (true) or the image layouts (false). show() hides the other
     * path's views based on this flag. Each later call reads it again, so changing it while the
     * dialog is up mixes the two paths.
     */
    public boolean isNormalMode = true;
    private RelativeLayout normalLayout;
    private RelativeLayout cancelLayout;
    private VchatAudioStateView stateView;

    public AudioDialogManager(Context context) {
        this.context = context;
    }

    /**
     * 显示录音对话框
     */
    public void show() {
        // Each call builds a new Dialog and view tree and replaces the references left by any
        // earlier show().
        dialog = new Dialog(context, R.style.Theme_audioDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_manager, null);
        dialog.setContentView(view);

        normalLayout = view.findViewById(R.id.dm_rl_bg);
        normalText = view.findViewById(R.id.dm_tv_txt);

        cancelLayout = view.findViewById(R.id.dm_rl_bg2);
        cancelText = view.findViewById(R.id.dm_tv_txt2);

        stateView = view.findViewById(R.id.vas_state);
        if (isNormalMode) {
            stateView.setVisibility(View.VISIBLE);
            normalLayout.setVisibility(View.GONE);
            cancelLayout.setVisibility(View.GONE);
        } else {
            stateView.setVisibility(View.GONE);
        }
        dialog.show();
    }


    /**
     * 手指在屏幕上没有上滑的状态
     */
    public void showNormalState() {
        if (isNormalMode && (dialog != null && dialog.isShowing())) {
            // The caption setter does not redraw by itself; the setCancelMode call right after it
            // triggers the invalidate.
            stateView.setAudioNormalDesc(DeviceInfo.INSTANCE.getResources2().getString(R.string.up_for_cancel));
            stateView.setCancelMode(false);
            return;
        }
        if (!isNormalMode && dialog != null && dialog.isShowing()) {

            normalLayout.setVisibility(View.VISIBLE);
            normalText.setVisibility(View.VISIBLE);

            cancelLayout.setVisibility(View.GONE);
            cancelText.setVisibility(View.GONE);

            normalLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.yuyin_voice_1));
            normalText.setText(R.string.up_for_cancel);
        }
    }

    /**
     * 手指滑到屏幕上，现许取消状态
     */
    public void showCancelState() {
        if (isNormalMode && (dialog != null && dialog.isShowing())) {
            stateView.setCancelMode(true);
            stateView.setAudioCancelDesc(DeviceInfo.INSTANCE.getResources2().getString(R.string.want_to_cancle));
            return;
        }
        if (!isNormalMode && dialog != null && dialog.isShowing()) {
            normalLayout.setVisibility(View.GONE);
            normalText.setVisibility(View.GONE);

            cancelLayout.setVisibility(View.VISIBLE);
            cancelText.setVisibility(View.VISIBLE);

            cancelLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.yuyin_cancel));
            cancelText.setText(R.string.want_to_cancle);

            cancelText.setBackgroundColor(context.getResources().getColor(R.color.colorRedBg));
        }
    }


    /**
     * 时间太短
     */
    public void showTooShort() {
        // In the drawn mode a short recording is reported only with a toast, whether or not the
        // dialog is showing.
        if (isNormalMode) {
            ToastUtil.show("说话时间太短");
            return;
        }
        if (dialog != null && dialog.isShowing()) {

            cancelLayout.setVisibility(View.VISIBLE);
            cancelText.setVisibility(View.VISIBLE);

            normalLayout.setVisibility(View.GONE);
            normalText.setVisibility(View.GONE);

            cancelLayout.setBackgroundDrawable(DeviceInfo.INSTANCE.getResources2().getDrawable(R.drawable.yuyin_gantanhao));
            cancelText.setText(R.string.time_too_short);
        }
    }


    /**
     * 影藏dialog
     */
    public void dismiss() {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                // Nulling the reference makes the isShowing checks fail until show() builds a new
                // dialog. Any exception from dismissing is printed and swallowed.
                dialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 根据音量级别。产生不同的状态
     */
    public void setVolume(float max) {
        if (isNormalMode) {
            // The raw value goes straight to the state view, which caps it at 1 and uses it as the
            // tube's fill fraction.
            stateView.setVolume(max);
            return;
        }
        // Any value outside the open range (0, 6) falls back to level 5. This includes 0,
        // negatives and NaN.
        if (!(max > 0 && max < 6)) {
            max = 5;
        }

        if (dialog != null && dialog.isShowing()) {
            //设置音量级别
            int resId = context.getResources().getIdentifier("yuyin_voice_" + (int) max,
                    "drawable", context.getPackageName());
            // The drawable is looked up by name at runtime, and the float is truncated, so 3.7
            // selects yuyin_voice_3.
            normalLayout.setBackgroundResource(resId);
        }
    }

    public TextView getNormalText() {
        return normalText;
    }

    /**
     * Null until show() has run.
     */
    public VchatAudioStateView getStateView() {
        return stateView;
    }
}
