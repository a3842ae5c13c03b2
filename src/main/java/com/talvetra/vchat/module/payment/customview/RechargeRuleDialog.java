/*
 * Full-screen dialog fragment that shows one rule image loaded from a URL and closes on a tap on
 * the confirm button or the root view. newInstance stores the URL in the arguments, onCreateView
 * copies it into url before the base class inflates the layout from getLayoutId, initData looks up
 * the views, and onViewCreated then loads the image into ruleImage. Every close path, dismiss
 * included, goes through closeDialog, which clears the background and posts
 * dismissAllowingStateLoss to a shared handler. Each method first asks PatchProxy whether a patch
 * handles the call and returns early if so.
 */
package com.talvetra.vchat.module.payment.customview;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.bb.common.fragment.BaseDialogFragment;
import com.talvetra.vchat.module.payment.R;
import com.talvetra.vchat.util.DoubleClickInterceptor;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class RechargeRuleDialog extends BaseDialogFragment {

    public static ChangeQuickRedirect changeQuickRedirect;
    private AppCompatImageView ruleImage;
    private AppCompatTextView titleView;

    /**
     * The URL is stored under the key "url", the same key onCreateView reads back, so creating the
     * dialog any other way leaves no arguments to read.
     */
    public static RechargeRuleDialog newInstance(String ruleUrl) {
        // A static method passes null as the proxy target; a supported result is returned in place
        // of a new dialog.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{ruleUrl}, null, changeQuickRedirect, true, 30850, new Class[]{String.class}, RechargeRuleDialog.class);
        if (result.isSupported) {
            return (RechargeRuleDialog) result.result;
        }
        RechargeRuleDialog dialog = new RechargeRuleDialog();
        Bundle bundle = new Bundle();
        bundle.putString("url", ruleUrl);
        dialog.setArguments(bundle);
        return dialog;
    }

    private String url;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{layoutInflater, viewGroup, savedInstanceState}, this, changeQuickRedirect, false, 30851, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        if (result.isSupported) {
            return (View) result.result;
        }
        // Dimming is turned on with amount 0, and both window options are set before
        // super.onCreateView builds the view.
        setDimBehind(true, 0f);
        setStatusBarTransparent(true);
        // getArguments is null unless the dialog came from newInstance or had arguments set; a
        // null URL in the bundle is kept as is.
        url = getArguments().getString("url");
        return super.onCreateView(layoutInflater, viewGroup, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{view, savedInstanceState}, this, changeQuickRedirect, false, 30852, new Class[]{View.class, Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onViewCreated(view, savedInstanceState);
        loadRuleImage();
    }

    @Override
    public void initData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30853, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.initData();
        View root = getContentView();
        // With no content view, the fields and listeners stay unset, so ruleImage remains null for
        // the image load that follows.
        if (root == null) {
            return;
        }
        TextView confirmBtn = root.findViewById(R.id.tv_confirm);
        ruleImage = root.findViewById(R.id.iv_auction_rule);
        titleView = root.findViewById(R.id.tv_dialog_title);
        // Only the confirm button goes through the double-click check; taps on root close the
        // dialog at once.
        confirmBtn.setOnClickListener(this::onConfirmClick);
        root.findViewById(R.id.root).setOnClickListener(this::onRootClick);
        View bgView = root.findViewById(R.id.view_bg);
        // Taps on view_bg reach a listener that does nothing, so they are consumed there and do
        // not close the dialog.
        bgView.setOnClickListener(RechargeRuleDialog::onBackgroundClick);
    }

    private void onConfirmClick(View it) {
        if (PatchProxy.proxy(new Object[]{it}, this, changeQuickRedirect, false, 30861, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // A tap that DoubleClickInterceptor rejects as a repeat is dropped without closing.
        if (!DoubleClickInterceptor.isNoDoubleClick(it)) {
            return;
        }
        closeDialog();
    }

    private void onRootClick(View it) {
        if (PatchProxy.proxy(new Object[]{it}, this, changeQuickRedirect, false, 30860, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        closeDialog();
    }

    @Override
    public void onStart() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30854, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onStart();
    }

    private void loadRuleImage() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30855, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // ruleImage must already be assigned by initData. RGB_565 decoding uses 2 bytes per pixel
        // instead of 4, so a 1000 by 1000 image takes about 2 MB rather than 4 MB.
        Glide.with(ruleImage)
                .load(url)
                .apply(new RequestOptions().format(DecodeFormat.PREFER_RGB_565))
                .into(ruleImage);
    }

    @Override
    public void onAttach(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 30856, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onAttach(context);
        // The style is set on attach so the no-title full-screen theme is in place before the
        // dialog window is created.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_gift_recharge_rule;
    }

    private void closeDialog() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30857, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // A color of 0 is fully transparent, which clears the background before the posted
        // dismissal runs.
        if (getContentView() != null) {
            getContentView().setBackgroundColor(0x00000000);
        }
        // Posting defers the dismissal to a later message on the handler, and the state-loss
        // variant does not throw if the fragment state has already been saved.
        DeviceInfo.INSTANCE.getHandler().post(this::dismissAllowingStateLoss);
    }

    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        if (PatchProxy.proxy(new Object[]{fragmentManager, tag}, this, changeQuickRedirect, false, 30858, new Class[]{FragmentManager.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        super.show(fragmentManager, tag);
    }

    @Override
    public void dismiss() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30859, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // External dismiss calls take the same deferred, background-clearing path instead of
        // dismissing directly.
        closeDialog();
    }

    private static void onBackgroundClick(View it) {
    }
}
