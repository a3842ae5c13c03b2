package com.talvetra.vchat.module_im.versionupdate;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talvetra.vchat.app.common.api.response.AppConfigResponse;

/**
 * The new-version prompt: the version and what changed, a confirm button and, unless the update
 * is forced (type 1), a cancel button. A forced update stays open and shows the download progress.
 */
public class ATVersionUpdateDialog extends Dialog {

    public interface Listener {
        void onCancel();

        void onConfirm();
    }

    private final AppConfigResponse.VersionUpdateConfig config;
    private final int updateType;
    private Listener listener;
    private ProgressBar progressBar;
    private TextView progressText;
    private Button confirmButton;

    /**
     * updateType 1 is the forced update; config may be null, and the dialog copes with that.
     */
    public ATVersionUpdateDialog(Activity activity, AppConfigResponse.VersionUpdateConfig config, int updateType) {
        super(activity);
        this.config = config;
        this.updateType = updateType;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 16dp in pixels; at density 3.0 that is 48 px.
        int pad = (int) (16 * getContext().getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(Color.WHITE);

        TextView title = new TextView(getContext());
        // A missing config or version leaves the title without a version.
        title.setText("发现新版本 " + (config == null || config.version == null ? "" : config.version));
        title.setTextColor(Color.BLACK);
        title.setTextSize(18);
        root.addView(title);

        // Details are joined one per line; without config or details the row is not added.
        if (config != null && config.details != null) {
            TextView details = new TextView(getContext());
            details.setText(TextUtils.join("\n", config.details));
            details.setTextColor(Color.DKGRAY);
            details.setPadding(0, pad / 2, 0, pad / 2);
            root.addView(details);
        }

        // Hidden until updateProgress is first called; max 100 so the progress reads as a
        // percentage.
        progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        progressBar.setVisibility(View.GONE);
        root.addView(progressBar);
        progressText = new TextView(getContext());
        progressText.setTextColor(Color.DKGRAY);
        progressText.setVisibility(View.GONE);
        root.addView(progressText);

        LinearLayout buttons = new LinearLayout(getContext());
        buttons.setGravity(Gravity.END);
        // A forced update (type 1) gets no cancel button, so onCancel is never called from this
        // dialog.
        if (updateType != 1) {
            Button cancel = new Button(getContext());
            cancel.setText("以后再说");
            cancel.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onCancel();
                }
            });
            buttons.addView(cancel);
        }
        confirmButton = new Button(getContext());
        confirmButton.setText("立即更新");
        // A click with no listener set does nothing.
        confirmButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onConfirm();
            }
        });
        buttons.addView(confirmButton);
        root.addView(buttons);
        setContentView(root);
    }

    /** Shows the download progress, 0 to 100; the confirm button waits until it is done. */
    public void updateProgress(int progress) {
        // Before onCreate the views do not exist yet, so the update is dropped.
        if (progressBar == null) {
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        progressText.setVisibility(View.VISIBLE);
        progressBar.setProgress(progress);
        progressText.setText("正在下载 " + progress + "%");
        // Confirm is off below 100: at 99 it is disabled, and at 100 it is enabled again.
        confirmButton.setEnabled(progress >= 100);
    }
}
