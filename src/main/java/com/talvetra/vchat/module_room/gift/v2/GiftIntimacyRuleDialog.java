/*
 * Full-screen dialog that loads a rule image from a URL passed in its arguments and dismisses when
 * the confirm button or the root view is tapped. newInstance stores the URL, onCreateView reads it
 * back, bindViews looks up the image, title and buttons in the base class's content view, and
 * onViewCreated starts the Glide load. Every dismissal goes through dismissDialog, including an
 * outside call to dismiss: it clears the content background and posts dismissAllowingStateLoss to
 * a handler. Most methods first ask PatchProxy whether a patched body handled the call, and if so
 * they return its result.
 */
package com.talvetra.vchat.module_room.gift.v2;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.bb.common.fragment.BaseDialogFragment;
import com.talvetra.vchat.module_room.R;
import com.talvetra.vchat.util.DoubleClickInterceptor;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class GiftIntimacyRuleDialog extends BaseDialogFragment {
    /**
     * Read by every PatchProxy.proxy call in this class to decide whether a patched body replaces
     * the method.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private AppCompatImageView ruleImage;
    private String url;
    private String ruleText;
    private AppCompatTextView titleView;

    /**
     * Stores the URL under the "url" key, which onCreateView reads back. A dialog built without
     * this factory has null arguments, so onCreateView would throw.
     */
    public static GiftIntimacyRuleDialog newInstance(String imageUrl) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{imageUrl}, null, changeQuickRedirect, true, 40221,
                new Class[]{String.class}, GiftIntimacyRuleDialog.class);
        if (result.isSupported) {
            return (GiftIntimacyRuleDialog) result.result;
        }
        GiftIntimacyRuleDialog dialog = new GiftIntimacyRuleDialog();
        Bundle bundle = new Bundle();
        bundle.putString("url", imageUrl);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 40222,
                new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        if (result.isSupported) {
            return (View) result.result;
        }
        setWindowDim(true, 0);
        setFullScreen(true);
        // Cached here so that loadImage, run later from onViewCreated, can use it.
        url = getArguments().getString("url");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{view, savedInstanceState}, this, changeQuickRedirect, false, 40223,
                new Class[]{View.class, Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onViewCreated(view, savedInstanceState);
        // Relies on bindViews having assigned ruleImage before the view is created.
        loadImage();
        // The text is applied only when non-empty; otherwise the title the layout defines stays.
        if (!TextUtils.isEmpty(ruleText)) {
            titleView.setText(ruleText);
        }
    }

    @Override
    public void bindViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40224, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.bindViews();
        View view = getContentView();
        // Without a content view no listeners are attached and the view fields stay null, so no
        // tap can dismiss the dialog.
        if (view != null) {
            final GiftIntimacyRuleDialog that = this;
            TextView okBtn = view.findViewById(R.id.tv_confirm);
            ruleImage = view.findViewById(R.id.iv_auction_rule);
            titleView = view.findViewById(R.id.tv_dialog_title);
            okBtn.setOnClickListener(v -> that.onConfirmClick(v));
            View root = view.findViewById(R.id.root);
            // A tap anywhere on root dismisses, just like confirm, but without the double-click
            // guard.
            root.setOnClickListener(v -> that.onRootClick(v));
            View bg = view.findViewById(R.id.view_bg);
            // Even an empty listener makes this view clickable, so taps on it are handled here
            // instead of passing to views behind it.
            bg.setOnClickListener(GiftIntimacyRuleDialog::onBackgroundClick);
        }
    }

    private void onConfirmClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 40232, new Class[]{View.class},
                Void.TYPE).isSupported) {
            return;
        }
        // When DoubleClickInterceptor reports the tap as a repeat, it is ignored and nothing is
        // dismissed.
        if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
            return;
        }
        dismissDialog();
    }

    private void onRootClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 40231, new Class[]{View.class},
                Void.TYPE).isSupported) {
            return;
        }
        dismissDialog();
    }

    private static void onBackgroundClick(View v) {
    }

    @Override
    public void onStart() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40225, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onStart();
    }

    private void loadImage() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40226, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // PREFER_RGB_565 asks Glide for 2-byte pixels without alpha, half the memory of ARGB_8888.
        // Glide.with(ruleImage) ties the request to that view's lifecycle.
        Glide.with(ruleImage).load(url).apply(new RequestOptions().format(DecodeFormat.PREFER_RGB_565)).into(ruleImage);
    }

    @Override
    public void onAttach(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 40227, new Class[]{Context.class},
                Void.TYPE).isSupported) {
            return;
        }
        super.onAttach(context);
        // setStyle must run before the dialog itself is created, which is why it is set at attach
        // time.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_gift_relation_rule;
    }

    private void dismissDialog() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40228, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (getContentView() != null) {
            // 0 is a fully transparent color, so the background vanishes at once while the real
            // removal waits for the posted call.
            getContentView().setBackgroundColor(0);
        }
        // Posting defers dismissal to a later pass of the handler's loop. The state-loss variant
        // still works after the host has saved its state, where a plain commit would throw.
        DeviceInfo.INSTANCE.getHandler().post(this::dismissAllowingStateLoss);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        if (PatchProxy.proxy(new Object[]{manager, tag}, this, changeQuickRedirect, false, 40229,
                new Class[]{FragmentManager.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        super.show(manager, tag);
    }

    @Override
    public void dismiss() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 40230, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Sends outside dismiss calls into the same deferred path the buttons use.
        dismissDialog();
    }
}
