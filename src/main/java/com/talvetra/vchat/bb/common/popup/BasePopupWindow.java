/*
 * Builds a full-screen popup whose body is a fixed layout. The middle content area is sized as a
 * fraction of screen height, and optional top, bottom and full-width bottom sections are filled
 * from layout resource ids that subclasses return. The constructor reads styled attributes,
 * computes the content height, configures the window, inflates the views and then applies the
 * height, in that order because each step reads fields set by the one before. Callers show the
 * popup through applyBackgroundMask, which posts showAtLocation on the activity's content view,
 * and close it through dismissAnimated or a tap on the root. Below API 28 the content can slide up
 * after its first layout and always slides down before dismiss; from 28 on, the status bar colour
 * is set instead and no slide runs.
 */
package com.talvetra.vchat.bb.common.popup;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.talvetra.vchat.app.common.R;
import com.talvetra.vchat.chat.common.util.PopupWindowUtil;
import com.talvetra.vchat.framework.log.VLog;
import com.talvetra.vchat.framework.util.DensityUtil;
import com.talvetra.vchat.framework.util.StatusBarUtil;
import com.talvetra.vchat.util.DoubleClickInterceptor;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public abstract class BasePopupWindow extends PopupWindow {

    /**
     * Read by every PatchProxy.isSupport guard in this class; when isSupport reports support for a
     * method, the call goes to accessDispatch and that method's own body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    protected Context context;

    /**
     * Fraction of screen height given to the middle content area; it stays 0f when neither the
     * attrs nor the default style supply it, which makes the content area zero pixels high.
     */
    private float heightPercent;

    /**
     * Colour of the window background drawable set in setupWindow; it is left at 0, fully
     * transparent, if no attribute supplies it.
     */
    private int backgroundColor;
    // 弹出动画
    private boolean showAnimation;

    /**
     * Pixel height computed from heightPercent and written to the content area's layout params; it
     * is truncated to int when applied.
     */
    private float popupHeight;
    // 顶部区域
    private LinearLayout contentTopLayout;
    // 底部区域
    private LinearLayout contentBottomLayout;
    // 底部容器
    private LinearLayout bottomContainer;
    // 占整个界面宽度的底部容器
    private FrameLayout bottomContainerFull;
    // 根容器
    public View rootLayout;
    // 中间内容区域
    private LinearLayout contentLayout;

    /**
     * Root of the inflated base layout and the view handed to setContentView; its tree observer
     * triggers the slide-in.
     */
    public View contentView;

    /**
     * The activity's android.R.id.content view, used both as the anchor for showAtLocation and as
     * the view the show is posted on; it stays null if the context is not an Activity, and then
     * both show paths return without showing.
     */
    private View contentParent;

    public BasePopupWindow(Context context) {
        this(context, null);
    }

    public BasePopupWindow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The steps run in a fixed order: computePopupHeight reads heightPercent from readAttributes,
     * setupWindow reads backgroundColor, and applyContentHeight needs contentLayout from
     * initViews. Any exception in the try block is only logged, so the later steps are skipped and
     * the popup can be left partly built.
     */
    public BasePopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        PopupWindowUtil.enableLayoutInScreen(this);
        // 取出布局文件中传入的一些属性值
        readAttributes(context, attrs, defStyleAttr);
        try {
            computePopupHeight();
            setupWindow();
            // initViews calls the four abstract getters while this superclass constructor is still
            // running, before a subclass's own field initializers have run; overrides should
            // therefore return values that do not depend on subclass fields.
            initViews(context);
            applyContentHeight();
        } catch (Exception e) {
            VLog.error(e.toString());
        }
    }

    /**
     * Overrides the height the base layout declares for the middle area with popupHeight; for
     * example, a 2000 px screen at 0.6 gives 1200 px.
     */
    private void applyContentHeight() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 18348, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 18348, new Class[0], Void.TYPE);
            return;
        }
        ViewGroup.LayoutParams layoutParams = contentLayout.getLayoutParams();
        layoutParams.height = (int) popupHeight;
        contentLayout.setLayoutParams(layoutParams);
    }

    /**
     * Inflates the base layout with no parent, caches the section containers and wires their click
     * listeners. Each optional section gets the layout id returned by its getter, or is set GONE
     * when the getter returns 0. The method is public so subclasses can override it, but it runs
     * from the superclass constructor.
     */
    public void initViews(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, 18351, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, 18351, new Class[]{Context.class}, Void.TYPE);
            return;
        }
        contentView = LayoutInflater.from(context)
                .inflate(R.layout.bbc_popupwindow_base, null, false);
        setContentView(contentView);

        contentLayout = contentView.findViewById(R.id.ll_base_pop_content);
        bottomContainer = contentView.findViewById(R.id.ll_base_pop_bottom_container);
        contentTopLayout = contentView.findViewById(R.id.ll_base_pop_content_top);
        contentBottomLayout = contentView.findViewById(R.id.ll_base_pop_content_bottom);
        rootLayout = contentView.findViewById(R.id.fl_base_pop_root);
        bottomContainerFull = contentView.findViewById(R.id.fl_base_pop_bottom_container_full);
        // A tap on the root area closes the popup. The sections below get their own listeners,
        // which makes them clickable, so taps inside them go to their hooks instead of reaching
        // the root.
        contentView.findViewById(R.id.fl_base_pop_root).setOnClickListener(v -> onRootClick(v));
        contentView.findViewById(R.id.ll_base_pop_bottom_container)
                .setOnClickListener(v -> onBottomContainerClick(v));
        contentView.findViewById(R.id.ll_base_pop_content_top)
                .setOnClickListener(v -> onContentTopClick(v));
        contentView.findViewById(R.id.ll_base_pop_content_bottom)
                .setOnClickListener(v -> onContentBottomClick(v));

        // The getter's value is used as a layout resource id; 0 means the section has no content
        // and is removed from layout with GONE.
        if (getContentTopHeight() != 0) {
            inflateInto(context, contentTopLayout, getContentTopHeight());
        } else {
            contentTopLayout.setVisibility(View.GONE);
        }

        if (getContentBottomHeight() != 0) {
            inflateInto(context, contentBottomLayout, getContentBottomHeight());
        } else {
            contentBottomLayout.setVisibility(View.GONE);
        }

        if (getBottomContainerHeight() != 0) {
            inflateInto(context, bottomContainer, getBottomContainerHeight());
        } else {
            bottomContainer.setVisibility(View.GONE);
        }

        if (getBottomContainerFullHeight() != 0) {
            inflateInto(context, bottomContainerFull, getBottomContainerFullHeight());
        } else {
            bottomContainerFull.setVisibility(View.GONE);
        }
        // The cast assumes the context is an Activity; otherwise the ClassCastException is caught
        // in the constructor and contentParent stays null.
        contentParent = ((Activity) context).findViewById(android.R.id.content);

    }

    private void onRootClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 18371, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 18371, new Class[]{View.class}, Void.TYPE);
            return;
        }
        // Returns without closing when DoubleClickInterceptor.isNoDoubleClick(v) is false for this
        // view.
        if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
            return;
        }
        dismissOnTap();
    }

    /**
     * Package-private hook so subclasses in this package can change what a root tap does; by
     * default it takes the same close path as dismissAnimated.
     */
    void dismissOnTap() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 18347, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 18347, new Class[0], Void.TYPE);
            return;
        }
        dismissAnimated();
    }

    private void onBottomContainerClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 18370, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 18370, new Class[]{View.class}, Void.TYPE);
        } else {
            onBottomContainerTap();
        }
    }

    /**
     * Empty hook for taps on the bottom container; an override in this package adds behaviour,
     * while the listener alone already keeps such taps from closing the popup.
     */
    void onBottomContainerTap() {
    }

    private void onContentTopClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 18369, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 18369, new Class[]{View.class}, Void.TYPE);
        } else {
            onContentTopTap();
        }
    }

    /**
     * Empty hook for taps on the top section, reached only when getContentTopHeight is non-zero
     * and the section is visible.
     */
    void onContentTopTap() {
    }

    private void onContentBottomClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 18368, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 18368, new Class[]{View.class}, Void.TYPE);
        } else {
            onContentBottomTap();
        }
    }

    /**
     * Empty hook for taps on the content-bottom section, reached only when that section is
     * visible.
     */
    void onContentBottomTap() {
    }

    // 计算内容区域高度
    private void computePopupHeight() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 18352, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 18352, new Class[0], Void.TYPE);
            return;
        }
        // For example, a screen height of 2340 and heightPercent 0.5 give 1170.0. The value is
        // read once here, so later changes to screen size do not resize the content.
        popupHeight = DensityUtil.getScreenHeight() * heightPercent;
    }

    /**
     * MATCH_PARENT in both directions makes the window cover the whole screen, with
     * backgroundColor drawn behind the sections; setFocusable(true) lets it receive key events
     * such as back.
     */
    private void setupWindow() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 18353, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 18353, new Class[0], Void.TYPE);
            return;
        }
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(backgroundColor));
        setFocusable(true);
        setOutsideTouchable(true);
    }

    /**
     * Resolves attributes from attrs, the defStyleAttr theme attribute and the
     * bbc_DefPopupwindowStyle fallback. The loop visits only the indices that actually resolved,
     * so the defaults passed to getFloat, getColor and getBoolean are never used; attributes that
     * did not resolve keep their Java field defaults.
     */
    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        if (PatchProxy.isSupport(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, changeQuickRedirect, false, 18354, new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, changeQuickRedirect, false, 18354, new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        TypedArray ta = context.getTheme()
                .obtainStyledAttributes(attrs, R.styleable.bbc_BasePopupWindow, defStyleAttr, R.style.bbc_DefPopupwindowStyle);
        int n = ta.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = ta.getIndex(i);
            if (attr == R.styleable.bbc_BasePopupWindow_bbc_popupHeightPercent) {
                heightPercent = ta.getFloat(attr, 0f);
            } else if (attr == R.styleable.bbc_BasePopupWindow_bbc_popupBackgroundColor) {
                backgroundColor = ta.getColor(attr, Color.BLACK);
            } else if (attr == R.styleable.bbc_BasePopupWindow_bbc_popupShowAnimation) {
                showAnimation = ta.getBoolean(attr, false);
            }
        }
        // The TypedArray must not be read after recycle.
        ta.recycle();
    }

    /**
     * Replaces whatever target holds with one freshly inflated child. Passing target as the parent
     * with attachToRoot false gives the child layout params of target's type, and addView then
     * does the attaching; a null target is ignored.
     */
    private void inflateInto(Context context, ViewGroup target, int resLayoutId) {
        if (PatchProxy.isSupport(new Object[]{context, target, new Integer(resLayoutId)}, this, changeQuickRedirect, false, 18355, new Class[]{Context.class, ViewGroup.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, target, new Integer(resLayoutId)}, this, changeQuickRedirect, false, 18355, new Class[]{Context.class, ViewGroup.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        if (target == null) {
            return;
        }
        target.removeAllViews();
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View child = layoutInflater.inflate(resLayoutId, target, false);
        target.addView(child);
    }

    // 显示弹窗；API 28 及以上先修改状态栏颜色再显示
    public void applyBackgroundMask() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 18356, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 18356, new Class[0], Void.TYPE);
            return;
        }
        if (null == contentParent) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            setStatusBarColor(R.color.color_60000000);
        } else {
            postShow();
            // The listener is registered in the same main-thread turn that posts the show, so it
            // is in place before contentView's first layout and catches it.
            hideAfterLayout();
        }
    }

    /**
     * Changes the activity's status bar before posting the show, so the new colour is in place
     * when the popup appears; it returns early under the same null check as applyBackgroundMask.
     */
    private void setStatusBarColor(int color) {
        if (PatchProxy.isSupport(new Object[]{new Integer(color)}, this, changeQuickRedirect, false, 18357, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(color)}, this, changeQuickRedirect, false, 18357, new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        if (null == contentParent) {
            return;
        }
        StatusBarUtil.setStatusBarColor((Activity) context, color);
        postShow();
    }

    private void postShow() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 18358, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 18358, new Class[0], Void.TYPE);
        } else {
            // Posting runs showAtLocation on a later pass of the main thread's queue; by then the
            // activity may be finishing, which showPopup checks.
            contentParent.post(() -> showPopup());
        }
    }

    private void showPopup() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 18367, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 18367, new Class[0], Void.TYPE);
            return;
        }
        if (contentParent.getContext() instanceof Activity) {
            Activity activity = (Activity) contentParent.getContext();
            // Skips the show when the activity is finishing or destroyed, because a popup cannot
            // be attached to a window that is going away.
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
        }
        // Centred with zero offsets; since width and height are MATCH_PARENT, the popup fills the
        // screen.
        showAtLocation(contentParent, Gravity.CENTER, 0, 0);
    }

    /**
     * Used from API 28 on: it restores the status bar colour and dismisses at once, with no
     * slide-out.
     */
    private void dismissWithStatusBar(int color) {
        if (PatchProxy.isSupport(new Object[]{new Integer(color)}, this, changeQuickRedirect, false, 18359, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(color)}, this, changeQuickRedirect, false, 18359, new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        StatusBarUtil.setStatusBarColor((Activity) context, color);
        dismiss();
    }

    private void hideAfterLayout() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 18360, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 18360, new Class[0], Void.TYPE);
            return;
        }
        // The global layout listener removes itself before animating, so it runs once and later
        // layout passes do not restart the slide-in.
        if (showAnimation) {
            contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 18373, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 18373, new Class[0], Void.TYPE);
                        return;
                    }
                    contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    animateHide();
                }
            });
        }
    }

    /**
     * Animates a factor from 1 to 0 over 300 ms, and each frame sets contentLayout's translationY
     * to its measured height times that factor. The content therefore starts one full height below
     * its place and slides up into it.
     */
    private void animateHide() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 18361, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 18361, new Class[0], Void.TYPE);
            return;
        }
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1f, 0f).setDuration(300);
        valueAnimator.setInterpolator(new androidx.interpolator.view.animation.FastOutSlowInInterpolator());
        valueAnimator.addUpdateListener(animation -> updateHeightForHide(animation));
        valueAnimator.start();
    }

    private void updateHeightForHide(ValueAnimator animation) {
        if (PatchProxy.isSupport(new Object[]{animation}, this, changeQuickRedirect, false, 18366, new Class[]{ValueAnimator.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{animation}, this, changeQuickRedirect, false, 18366, new Class[]{ValueAnimator.class}, Void.TYPE);
            return;
        }
        float value = (float) animation.getAnimatedValue();
        // For example, a measured height of 1200 at value 0.25 gives translationY 300. The
        // measured height is valid here because this animation starts only after the first layout.
        int height = (int) (contentLayout.getMeasuredHeight() * value);
        contentLayout.setTranslationY((float) height);
    }

    /**
     * The reverse of animateHide over 200 ms: it pushes contentLayout down by up to its own height
     * and calls dismiss only from onAnimationEnd, so the window stays up until the slide finishes.
     */
    private void animateDismiss() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 18362, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 18362, new Class[0], Void.TYPE);
            return;
        }
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(200);
        valueAnimator.setInterpolator(new androidx.interpolator.view.animation.FastOutSlowInInterpolator());
        valueAnimator.addUpdateListener(animation -> updateHeightForShow(animation));
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (PatchProxy.isSupport(new Object[]{animation}, this, changeQuickRedirect, false, 18374, new Class[]{Animator.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{animation}, this, changeQuickRedirect, false, 18374, new Class[]{Animator.class}, Void.TYPE);
                    return;
                }
                dismiss();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        valueAnimator.start();
    }

    private void updateHeightForShow(ValueAnimator animation) {
        if (PatchProxy.isSupport(new Object[]{animation}, this, changeQuickRedirect, false, 18365, new Class[]{ValueAnimator.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{animation}, this, changeQuickRedirect, false, 18365, new Class[]{ValueAnimator.class}, Void.TYPE);
            return;
        }
        float value = (float) animation.getAnimatedValue();
        // With value 1 the translation equals the full measured height, for example 1200 px, which
        // moves the content entirely below its resting place.
        int height = (int) (contentLayout.getMeasuredHeight() * value);
        contentLayout.setTranslationY((float) height);
    }

    /**
     * Public close path, also reached from root taps. From API 28 on it resets the status bar and
     * dismisses at once; below 28 it slides the content out and dismisses when the slide ends,
     * about 200 ms later.
     */
    public void dismissAnimated() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 18363, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 18363, new Class[0], Void.TYPE);
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            dismissWithStatusBar(R.color.color_00000000);
        } else {
            animateDismiss();
        }
    }

    /**
     * Each of the four getters returns a layout resource id for its section, or 0 to hide that
     * section; they are read once, from initViews during construction.
     */
    public abstract int getContentTopHeight();

    public abstract int getContentBottomHeight();

    public abstract int getBottomContainerHeight();

    public abstract int getBottomContainerFullHeight();
}
