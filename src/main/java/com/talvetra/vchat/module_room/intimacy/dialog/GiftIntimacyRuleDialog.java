/*
 * Full-screen dialog fragment that shows a rule image loaded from a URL, with an optional title.
 * newInstance stores the URL in the arguments and onCreateView reads it back. initData finds the
 * views and wires the clicks, and onViewCreated then loads the image into those views. Confirm and
 * root taps close the dialog, while taps on the background view are swallowed. dismiss and both
 * close paths go through dismissRule, which clears the background and posts
 * dismissAllowingStateLoss to a handler.
 */
package com.talvetra.vchat.module_room.intimacy.dialog;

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

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Read from the arguments in onCreateView; it is the only source of the image loaded in
     * loadRuleImage.
     */
    private String url;

    private AppCompatImageView ruleImage;

    /**
     * Applied to titleView in onViewCreated only when non-empty.
     */
    private String titleText;

    private AppCompatTextView titleView;

    /**
     * The URL travels in the arguments Bundle, so it is restored when the fragment is recreated.
     */
    public static GiftIntimacyRuleDialog newInstance(String url) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url}, null, changeQuickRedirect, true, 50767, new Class[]{String.class}, GiftIntimacyRuleDialog.class);
        if (result.isSupported) {
            return (GiftIntimacyRuleDialog) result.result;
        }
        GiftIntimacyRuleDialog dialog = new GiftIntimacyRuleDialog();
        Bundle bundle = new Bundle();
        bundle.putString("url",url);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 50768, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        if (result.isSupported) {
            return (View) result.result;
        }
        setDimBehind(true, 0.0F);
        setStatusBarTransparent(true);
        // getArguments() is non-null only for instances made through newInstance; a bare
        // constructor would fail here.
        url = getArguments().getString("url");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if(PatchProxy.proxy(new Object[]{view, savedInstanceState}, this, changeQuickRedirect, false, 50769, new Class[]{View.class, Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onViewCreated(view, savedInstanceState);
        // loadRuleImage and the title below use ruleImage and titleView, which are set only in
        // initData, so initData must have run with a non-null content view.
        loadRuleImage();
        if (!TextUtils.isEmpty(titleText)) {
            titleView.setText(titleText);
        }
    }

    @Override
    public void initData() {
        if(PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 50770, new Class[]{}, Void.TYPE).isSupported) {
            return;
        }
        super.initData();
        View view = getContentView();
        if (view != null) {
            TextView confirmView = view.findViewById(R.id.tv_confirm);
            ruleImage = view.findViewById(R.id.iv_auction_rule);
            titleView = view.findViewById(R.id.tv_dialog_title);
            // Only the confirm button goes through DoubleClickInterceptor; a root tap closes
            // without that check.
            confirmView.setOnClickListener(v -> {
                if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
                    return;
                }
                dismissRule();
            });
            view.findViewById(R.id.root).setOnClickListener(v -> {
                dismissRule();
            });
            view.findViewById(R.id.view_bg).setOnClickListener(GiftIntimacyRuleDialog::onBackgroundClick);
        }
    }

    // 消费背景区域的点击，避免触发 root 的关闭
    private static void onBackgroundClick(View view) {
    }

    @Override
    public void onStart() {
        if(PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 50771, new Class[]{}, Void.TYPE).isSupported) {
            return;
        }
        super.onStart();
    }

    private void loadRuleImage() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 50772, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // 规则图片
        Glide.with(ruleImage).load(url).apply(new RequestOptions()
                .format(DecodeFormat.PREFER_RGB_565)).into(ruleImage);
    }

    @Override
    public void onAttach(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 50773, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onAttach(context);
        // The style is set in onAttach so it is in place before the dialog is created, giving a
        // full-screen dialog with no title.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_gift_relation_rule;
    }

    private void dismissRule() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 50774, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Color 0 is fully transparent, so the view shows no background while the posted dismissal
        // waits to run.
        if (getContentView() != null) {
            getContentView().setBackgroundColor(0);
        }
        // Posting lets the current click finish before the dialog closes, and
        // dismissAllowingStateLoss avoids the exception a plain dismiss throws after the state has
        // been saved.
        DeviceInfo.INSTANCE.getHandler().post(this::dismissAllowingStateLoss);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        if (PatchProxy.proxy(new Object[]{manager, tag}, this, changeQuickRedirect, false, 50775, new Class[]{FragmentManager.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        super.show(manager, tag);
    }

    /**
     * Sends outside dismiss() calls down the same deferred, state-loss-tolerant path instead of
     * the base dismissal.
     */
    @Override
    public void dismiss() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 50776, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        dismissRule();
    }

}
