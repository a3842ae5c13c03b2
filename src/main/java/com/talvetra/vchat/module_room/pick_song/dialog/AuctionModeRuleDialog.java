/*
 * Shows a dialog anchored to the bottom of the screen, with an optional title and a rule image
 * loaded from a URL. A caller stores both values with setContent before showing. initData finds
 * the views and wires the back button, onViewCreated loads the image and applies the title, and
 * onStart sizes the window. Every method except getLayoutId first calls PatchProxy.proxy with the
 * shared changeQuickRedirect; when the result reports isSupported, the patched result replaces the
 * body. Both the back button and dismiss() end in closeDialog, which defers the actual dismissal
 * to a handler post.
 */
package com.talvetra.vchat.module_room.pick_song.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.bb.common.fragment.BaseDialogFragment;
import com.talvetra.vchat.util.DoubleClickInterceptor;
import com.talvetra.vchat.res.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class AuctionModeRuleDialog extends BaseDialogFragment {
    /**
     * Static and shared by all instances. Each PatchProxy.proxy call in this class passes it
     * together with that method's arguments and their classes.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private String title;
    private String imageUrl;
    private AppCompatImageView ruleImage;
    private AppCompatTextView titleView;

    /**
     * Only stores the values. They are read in onViewCreated, so calling this after the view
     * exists changes nothing on screen.
     */
    public void setContent(String title, String imageUrl) {
        this.title = title;
        this.imageUrl = imageUrl;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this,
                changeQuickRedirect,
                false, 52741,
                new Class[]{
                        LayoutInflater.class, ViewGroup.class, Bundle.class
                },
                View.class);
        if (result.isSupported) {
            // When the patch handles the call, its returned view is used and none of the dim or
            // status-bar setup below runs.
            return (View) result.result;
        }
        setDimBehind(true, 0);
        setStatusBarTransparent(true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{view, savedInstanceState}, this, changeQuickRedirect, false, 52742,
                new Class[]{
                        View.class, Bundle.class
                },
                void.class).isSupported) {
            return;
        }
        super.onViewCreated(view, savedInstanceState);
        // ruleImage and titleView are assigned only in initData, so initData must have run before
        // this point for the image load and the title to reach the views.
        loadRuleImage();
        // A null or empty title leaves whatever text the layout already shows.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }

    @Override
    public void initData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 52743, new Class[0], void.class).isSupported) {
            return;
        }
        super.initData();
        View rootView = getContentView();
        // With no content view, the view fields stay unset and the back button gets no listener.
        if (rootView != null) {
            ImageView backView = rootView.findViewById(R.id.room_auction_back);
            ruleImage = rootView.findViewById(R.id.iv_auction_rule);
            titleView = rootView.findViewById(R.id.tv_dialog_title);
            backView.setOnClickListener(it -> onCloseClicked(it));
        }
    }

    private void onCloseClicked(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 52750, new Class[]{View.class}, void.class).isSupported) {
            return;
        }
        // A click that isNoDoubleClick rejects is dropped, so only accepted clicks reach
        // closeDialog.
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) {
            return;
        }
        closeDialog();
    }

    @Override
    public void onStart() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 52744, new Class[0], void.class).isSupported) {
            return;
        }
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // A transparent background and zero decor padding let the layout, not the window
                // frame, set the visible edges.
                window.setBackgroundDrawableResource(R.drawable.transparent);
                window.getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams params = window.getAttributes();
                params.gravity = Gravity.BOTTOM;
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                // Two thirds of the screen height. For a 2400-pixel screen, 2400 / 3 * 2.0F gives
                // 1600.
                params.height = (int) (DeviceInfo.INSTANCE.getScreenHeight() / 3 * 2.0F);
                params.windowAnimations = getAnimationStyle();
                // No dimming behind the window, matching the zero passed to setDimBehind in
                // onCreateView.
                params.dimAmount = 0;
                window.setAttributes(params);
                DeviceInfo.INSTANCE.setStatusBarTransparent(window, true);
            }
        }
    }

    /**
     * RGB_565 decoding halves memory
     * against ARGB_8888 but drops alpha.
     */
    private void loadRuleImage() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 52745, new Class[0], void.class).isSupported) {
            return;
        }
        // Glide.with(ruleImage) ties the request to the lifecycle of the view's host, and
        // into(ruleImage) replaces any earlier request on the same view.
        Glide.with(ruleImage).load(imageUrl).apply(new RequestOptions().format(DecodeFormat.PREFER_RGB_565)).into(ruleImage);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 52746, new Class[]{Context.class}, void.class).isSupported) {
            return;
        }
        super.onAttach(context);
        // setStyle has to be called before the dialog is created, so it is set on attach. The
        // full-screen, no-title theme leaves sizing to the window attributes set in onStart.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_auction_rule;
    }

    private void closeDialog() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 52747, new Class[0], void.class).isSupported) {
            return;
        }
        if (getContentView() != null) {
            // Color 0 is fully transparent, so this clears the content background before the
            // dialog goes away.
            getContentView().setBackgroundColor(0);
        }
        // Posting defers the dismissal to a later pass of the handler's looper.
        // dismissAllowingStateLoss does not throw if the state has already been saved.
        DeviceInfo.INSTANCE.getHandler().post(this::dismissAllowingStateLoss);
    }

    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        if (PatchProxy.proxy(new Object[]{fragmentManager, tag}, this, changeQuickRedirect, false, 52748, new Class[]{FragmentManager.class, String.class}, void.class).isSupported) {
            return;
        }
        super.show(fragmentManager, tag);
    }

    /**
     * Routed through closeDialog so outside dismiss calls get the same deferred dismissal.
     * closeDialog calls dismissAllowingStateLoss rather than dismiss, so the call does not loop.
     */
    @Override
    public void dismiss() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 52749, new Class[0], void.class).isSupported) {
            return;
        }
        closeDialog();
    }

}
