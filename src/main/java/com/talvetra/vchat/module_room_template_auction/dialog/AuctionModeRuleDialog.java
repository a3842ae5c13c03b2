/*
 * Dialog fragment that shows the auction rule image with an optional title in a full-width window
 * anchored to the bottom, two thirds of the screen high. onAttach picks a fullscreen no-title
 * theme, onCreateView sets dim and status bar flags, initData finds the views and wires the back
 * button, and onViewCreated loads the image and title. onStart then sizes and positions the
 * window. The back button and dismiss both go through closeDialog, which defers the actual
 * dismissal.
 */
package com.talvetra.vchat.module_room_template_auction.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.talvetra.vchat.bb.common.fragment.BaseDialogFragment;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.module_room_template_auction.R;
import com.talvetra.vchat.module_room_template_auction.data.AuctionDataManager;
import com.talvetra.vchat.util.DoubleClickInterceptor;

import java.util.Objects;

public class AuctionModeRuleDialog extends BaseDialogFragment {

    private String title;
    private String imageUrl;

    private AppCompatImageView ruleImage;
    private AppCompatTextView titleView;

    /**
     * Public no-argument constructor, which the fragment framework needs to recreate the dialog.
     */
    public AuctionModeRuleDialog(){

    }

    /**
     * Attaches an empty arguments Bundle, so title and imageUrl stay unset and the default rule
     * image is shown.
     */
    public static AuctionModeRuleDialog getLoadingDialog(){
        AuctionModeRuleDialog dialog = new AuctionModeRuleDialog();
        Bundle arg = new Bundle();
        dialog.setArguments(arg);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setDimBehind(true,0);
        setStatusBarTransparent(true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Uses the ruleImage and titleView found in initData, so initData must already have run.
        loadRuleImage();
        // The title is applied only when non-empty; otherwise the layout's own text stays.
        if(!TextUtils.isEmpty(title)){
            titleView.setText(title);
        }
    }

    @Override
    public void initData() {
        super.initData();
        View rootView = getContentView();
        // When there is no content view, no views are looked up and the back button stays unwired.
        if (Objects.nonNull(rootView)) {
            ImageView backView = rootView.findViewById(R.id.room_auction_back);
            ruleImage = rootView.findViewById(R.id.iv_auction_rule);
            titleView = rootView.findViewById(R.id.tv_dialog_title);

            backView.setOnClickListener(this::onBackClick);
        }
    }

    private void onBackClick(View view) {
        // Returns early when isNoDoubleClick(view) is false, so only taps it accepts reach
        // closeDialog.
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
            return;
        }
        closeDialog();
    }

    @Override
    public void onStart() {
        super.onStart();
        final Dialog dialog = getDialog();
        if (Objects.nonNull(dialog)) {
            Window window = dialog.getWindow();
            if (Objects.nonNull(window)) {
                window.setBackgroundDrawableResource(R.color.transparent);
                // 去除 dialog 默认的 padding
                window.getDecorView().setPadding(0, 0, 0, 0);
                // 设置宽度为屏宽, 靠近屏幕底部。
                WindowManager.LayoutParams wlp = window.getAttributes();
                wlp.gravity = Gravity.BOTTOM;
                wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
                // Two thirds of the screen height; for example, a 2400 px screen gives 800 * 2.0 =
                // 1600 px.
                wlp.height = (int) (DeviceInfo.INSTANCE.getScreenHeight() / 3 * 2.0F);
                wlp.windowAnimations = getAnimationStyle();
                wlp.dimAmount = 0;
                window.setAttributes(wlp);
                DeviceInfo.INSTANCE.setStatusBarTransparent(window, true);
            }
        }
    }
    private void loadRuleImage() {
        // A null or empty imageUrl falls back to the default rule image from AuctionDataManager;
        // both branches decode as RGB_565, which uses 2 bytes per pixel and no alpha.
        if(TextUtils.isEmpty(imageUrl)){
            Glide
                    .with(ruleImage)
                    .load(AuctionDataManager.getDefaultRuleImage())
                    .apply(new RequestOptions()
                            .format(DecodeFormat.PREFER_RGB_565))
                    .into(ruleImage);
        }else {
            Glide
                    .with(ruleImage)
                    .load(imageUrl)
                    .apply(new RequestOptions()
                            .format(DecodeFormat.PREFER_RGB_565))
                    .into(ruleImage);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        //设置主题
        setStyle(BaseDialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen);  //设置主题样式
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_auction_rule;
    }


    private void closeDialog() {
        if (Objects.nonNull(getContentView())) {
            getContentView().setBackgroundColor(Color.TRANSPARENT);
        }
        // Posting defers the dismissal to a later turn of the handler's loop, after the background
        // has been cleared; the allowing-state-loss variant avoids an exception if the fragment
        // state has already been saved.
        DeviceInfo.INSTANCE.getHandler().post(this::dismissAllowingStateLoss);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }

    @Override
    public void dismiss() {
       // Routes every external dismiss call through the same deferred path as the back button.
       closeDialog();
    }
}
