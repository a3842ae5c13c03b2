/*
 * Shows a rule image with an optional title in a dialog pinned to the bottom at full width and two
 * thirds of the screen height. An instance from newInstance gets its title and image URL through
 * setContent before it is shown. initViews finds the views, onViewCreated loads the image and sets
 * the title, and onStart sizes the window. Image loading goes through Glide.with calls wrapped by
 * the GlideManagerProvider around advice, using join points built in the static initializer. The
 * close button and back press both end in dismissDialog, which clears the background and posts the
 * dismissal to a handler.
 */
package com.talvetra.vchat.module_room.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.talvetra.vchat.aop.GlideManagerProvider;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.bb.common.fragment.BaseDialogFragment;
import com.talvetra.vchat.module_room.R;
import com.talvetra.vchat.roomlink.room.helper.AuctionDataHelper;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class AuctionModeRuleDialog extends BaseDialogFragment {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static JoinPoint.StaticPart loadBackgroundJoinPoint = null;
    private static JoinPoint.StaticPart loadRuleJoinPoint = null;
    /**
     * These view fields are assigned only in initViews; onViewCreated and loadRuleImage
     * dereference them, so initViews must have found them first.
     */
    private AppCompatImageView ruleImageView;
    /**
     * Set only through setContent; a null or empty value makes loadRuleImage fall back to the
     * default rule image.
     */
    private String imageUrl;
    private AppCompatTextView titleView;
    private String title;

    /**
     * The values live only in fields, not in the arguments Bundle, so call this before the view is
     * created; a null or empty title leaves the layout's title text unchanged.
     */
    public void setContent(String title, String image) {
        this.title = title;
        this.imageUrl = image;
    }

    public static AuctionModeRuleDialog newInstance() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 28552, new Class[0], AuctionModeRuleDialog.class);
        if (result.isSupported) {
            return (AuctionModeRuleDialog) result.result;
        }
        AuctionModeRuleDialog auctionModeRuleDialog = new AuctionModeRuleDialog();
        // An empty Bundle gives getArguments a non-null value; no content is stored in it.
        auctionModeRuleDialog.setArguments(new Bundle());
        return auctionModeRuleDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 28553, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        if (result.isSupported) {
            return (View) result.result;
        }
        setDimBehind(true, 0.0f);
        setCancelOnTouchOutside(true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{view, savedInstanceState}, this, changeQuickRedirect, false, 28554, new Class[]{View.class, Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onViewCreated(view, savedInstanceState);
        loadRuleImage();
        if (!TextUtils.isEmpty(this.title)) {
            this.titleView.setText(this.title);
        }
    }

    @Override
    public void initViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28555, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.initViews();
        View currentContentView = getContentView();
        if (currentContentView != null) {
            ImageView ivBack = (ImageView) currentContentView.findViewById(R.id.room_auction_back);
            this.ruleImageView = (AppCompatImageView) currentContentView.findViewById(R.id.iv_auction_rule);
            this.titleView = (AppCompatTextView) currentContentView.findViewById(R.id.tv_dialog_title);
            // The close button goes through onCloseClick, so it dismisses the same way as a back
            // press.
            ivBack.setOnClickListener(v -> {
                onCloseClick(v);
            });
        }
    }

    final void onCloseClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 28562, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        dismissDialog();
    }

    @Override
    public void onStart() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28556, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawableResource(R.color.transparent);
                window.getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams params = window.getAttributes();
                // 80 is Gravity.BOTTOM and -1 is MATCH_PARENT, which anchors a full-width sheet to
                // the bottom edge.
                params.gravity = 80;
                params.width = -1;
                // The height divides before it multiplies: a 2340 px screen gives 780 and then
                // 1560, and 2341 also gives 1560 because the remainder is lost first.
                params.height = (int) (((float) (DeviceInfo.INSTANCE.getScreenHeight() / 3)) * 2.0f);
                params.windowAnimations = getAnimationStyle();
                // A zero dim amount leaves the content behind the dialog undarkened, matching the
                // zero passed to setDimBehind in onCreateView.
                params.dimAmount = 0.0f;
                window.setAttributes(params);
                DeviceInfo.INSTANCE.setStatusBarTransparent(window, true);
            }
        }
    }

    private void loadRuleImage() {
        // The aspect advice declares Throwable, so it is rethrown unchecked
        try {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28557, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            // With no URL from setContent, the default image from AuctionDataHelper is loaded
            // instead; both branches request RGB_565 decoding into ruleImageView.
            if (TextUtils.isEmpty(this.imageUrl)) {
                AppCompatImageView view = this.ruleImageView;
                // Each Glide.with call gets its own join point and a closure holding this dialog,
                // the target view and that join point, which aroundGlideWith receives in place of
                // a direct call.
                JoinPoint joinPoint = Factory.makeJP(loadBackgroundJoinPoint, this, (Object) null, view);
                ((RequestManager) GlideManagerProvider.aspectOf().aroundGlideWith(new BackgroundGlideClosure(new Object[]{this, view, joinPoint}).linkClosureAndJoinPoint(4096))).load(AuctionDataHelper.INSTANCE.getDefaultRuleImage()).apply(new RequestOptions().format(DecodeFormat.PREFER_RGB_565)).into(this.ruleImageView);
                return;
            }
            AppCompatImageView view2 = this.ruleImageView;
            JoinPoint joinPoint2 = Factory.makeJP(loadRuleJoinPoint, this, (Object) null, view2);
            ((RequestManager) GlideManagerProvider.aspectOf().aroundGlideWith(new RuleImageGlideClosure(new Object[]{this, view2, joinPoint2}).linkClosureAndJoinPoint(4096))).load(this.imageUrl).apply(new RequestOptions().format(DecodeFormat.PREFER_RGB_565)).into(this.ruleImageView);
        } catch (Throwable throwable) {
            // sneakyThrow itself throws, so this throw statement is never reached; it only marks
            // the path as ending.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Returns Glide.with(view_); the dialog and join point parameters do not affect the result.
     */
    static final RequestManager glideWithBackground(AuctionModeRuleDialog this_, View view_, JoinPoint joinPoint) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{this_, view_, joinPoint}, null, changeQuickRedirect, true, 28563, new Class[]{AuctionModeRuleDialog.class, View.class, JoinPoint.class}, RequestManager.class);
        if (result.isSupported) {
            return (RequestManager) result.result;
        }
        return Glide.with(view_);
    }

    static final RequestManager glideWithRuleImage(AuctionModeRuleDialog this_, View view_, JoinPoint joinPoint) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{this_, view_, joinPoint}, null, changeQuickRedirect, true, 28564, new Class[]{AuctionModeRuleDialog.class, View.class, JoinPoint.class}, RequestManager.class);
        if (result.isSupported) {
            return (RequestManager) result.result;
        }
        return Glide.with(view_);
    }

    @Override
    public void onAttach(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 28558, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onAttach(context);
        // Style 1 is STYLE_NO_TITLE; it is set in onAttach so that it applies before the dialog is
        // created.
        setStyle(1, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_auction_rule;
    }

    private void dismissDialog() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28559, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (getContentView() != null) {
            // The content background turns transparent at once, while the dismissal itself is
            // posted through the DeviceInfo handler and runs on a later message-loop turn.
            getContentView().setBackgroundColor(0);
        }
        DeviceInfo.INSTANCE.getHandler().post(new DismissRunnable(this));
    }

    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        if (PatchProxy.proxy(new Object[]{fragmentManager, tag}, this, changeQuickRedirect, false, 28560, new Class[]{FragmentManager.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        super.show(fragmentManager, tag);
    }

    @Override
    public void onBackPressed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 28561, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // A back press dismisses through the same path as the close button.
        dismissDialog();
    }

    // Builds the static join points for the Glide.with calls in loadRuleImage
    private static void initJoinPoints() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 28565, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        Factory factory = new Factory("AuctionModeRuleDialog.java", AuctionModeRuleDialog.class);
        // Both join points describe the same Glide.with(View) signature and differ only in the
        // location number recorded.
        loadBackgroundJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("9", "with", "com.bumptech.glide.Glide", "android.view.View", "view", "", "com.bumptech.glide.RequestManager"), 118);
        loadRuleJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("9", "with", "com.bumptech.glide.Glide", "android.view.View", "view", "", "com.bumptech.glide.RequestManager"), 126);
    }

    static {
        initJoinPoints();
    }

    /**
     * Casting to the inferred type T lets any Throwable, checked or not, escape without a throws
     * clause; the cast is erased, so it never fails.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
