/*
 * Sizes a vertical container that has a content child on top and an optional panel child below it,
 * so the panel can take the space the soft keyboard used. onMeasure offers the first child the
 * full available height. When showEmojiView is set, it then measures the second child to an exact
 * height, taken from the space left over, the panel height seen at the last layout, or a stored
 * default. onLayout records that panel height in keyboardViewHeight and sets keyboardShowing by
 * comparing this view's bottom with the outermost ancestor's height. Every positive panel height
 * is saved in PreferenceCache, and getDefaultKeyboardHeight reads it back within a min/max range.
 */
package com.talvetra.vchat.bb.common.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.talvetra.vchat.app.common.R;
import com.talvetra.vchat.bb.common.dimen.ContextKt;
import com.talvetra.vchat.framework.AppEnvironment;
import com.talvetra.vchat.framework.log.VLog;
import com.talvetra.vchat.framework.util.PreferenceCache;
import com.talvetra.vchat.framework.util.ScreenUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * 带键盘表情布局
 */
public class KeyboardLinearLayout extends LinearLayout {
    public static ChangeQuickRedirect changeQuickRedirect;

    private static final String TAG = "KeyboardLinearLayout";

    private static final String KEY_PREFER_KEYBOARD_HEIGHT = "keyboard_height";

    /**
     * Tolerance from a 30dp dimen, added to this view's bottom in onLayout: the keyboard counts as
     * showing when the outermost view group is shorter than bottom plus this offset.
     */
    private int bottomOffset = AppEnvironment.context
            .getResources().getDimensionPixelSize(R.dimen.dimens_30_dp);
    /**
     * 当前是否在显示表情
     */
    private boolean showEmojiView = false;
    /**
     * 是否正在show表情面板
     */
    private boolean showAnimView = false;

    /**
     * Read from the bbc_allowFirstShowEmojiBoard attribute, default true, and set back to true by
     * reset(); when false, onMeasure treats the keyboard as shown without asking the callback.
     */
    private boolean allowFirstShowEmojiBoard = true;

    /**
     * Used when no usable stored height exists; a caller may replace it through
     * setDefaultKeyboardHeight.
     */
    private int defaultKeyboardHeight;
    /**
     * A stored height must lie strictly between this and maxKeyboardHeight for
     * getDefaultKeyboardHeight to return it.
     */
    private int minKeyboardHeight;
    private int maxKeyboardHeight;

    /**
     * Written only by onLayout, and cleared by reset().
     */
    public boolean keyboardShowing = false;

    /**
     * Once onLayout finds the keyboard not showing, this becomes false and keyboardShowing stops
     * being recomputed until reset().
     */
    private boolean needLayoutCheck = true;

    private KeyboardShowCallback keyboardShowCallback;

    /**
     * Lets the host report whether the soft keyboard is up; onMeasure consults it only while
     * allowFirstShowEmojiBoard is true.
     */
    public interface KeyboardShowCallback {
        boolean isKeyboardShow();
    }

    public KeyboardLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0);
    }

    private void initAttributes(final Context context, AttributeSet attrs, int defStyleAttr) {
        // When a Robust redirect is installed and supports this method, PatchProxy runs it instead
        // and this body is skipped; the same guard opens the other guarded methods.
        if (PatchProxy.proxy(new Object[]{context, attrs, defStyleAttr}, this, changeQuickRedirect, false, 20044, new Class[]{Context.class, AttributeSet.class, int.class}, Void.TYPE).isSupported) {
            return;
        }
        // Without attributes, allowFirstShowEmojiBoard keeps its default of true.
        if (context != null && attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.bbc_KeyboardLinearLayout, defStyleAttr, 0);
            allowFirstShowEmojiBoard = typedArray.getBoolean(R.styleable.bbc_KeyboardLinearLayout_bbc_allowFirstShowEmojiBoard, true);
            typedArray.recycle();
        }

        defaultKeyboardHeight = AppEnvironment.context
                .getResources().getDimensionPixelSize(R.dimen.dimens_278_dp);
        minKeyboardHeight = AppEnvironment.context
                .getResources().getDimensionPixelSize(R.dimen.dimens_150_dp);
        // Half the screen height, e.g. 1920 px gives 960; if that is not above the minimum, a
        // 380dp dimen is used instead.
        maxKeyboardHeight = ScreenUtil.INSTANCE.getScreenHeight(AppEnvironment.context) / 2;
        if (maxKeyboardHeight <= minKeyboardHeight) {
            maxKeyboardHeight = AppEnvironment.context
                    .getResources().getDimensionPixelSize(R.dimen.dimens_380_dp);
        }
    }

    /**
     * Returns the measured height of the common title container if it is not GONE, otherwise the
     * negated height of the other title view, otherwise 0. onMeasure adds the result to the
     * parent's height. These are last-pass measurements, so a title not yet measured counts as 0.
     */
    private int getBaseActivityTitleBarHeight() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20045, new Class[]{}, Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        Activity activity = ContextKt.findActivity(getContext());
        if (activity != null) {
            View titleContainer = activity.findViewById(R.id.ll_common_title_container);
            if (titleContainer != null && titleContainer.getVisibility() != GONE) {
                return titleContainer.getMeasuredHeight();
            }
            View titleView = activity.findViewById(R.id.bbc_recharge_gift_result_title);
            if (titleView != null && titleView.getVisibility() != GONE) {
                return -titleView.getMeasuredHeight();
            }
        }
        return 0;
    }

    public void setDefaultKeyboardHeight(int defaultKeyboardHeight) {
        this.defaultKeyboardHeight = defaultKeyboardHeight;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (PatchProxy.proxy(new Object[]{widthMeasureSpec, heightMeasureSpec}, this, changeQuickRedirect, false, 20046, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // UNSPECIFIED height: plain LinearLayout measuring, with no panel sizing.
        if (heightMode != MeasureSpec.EXACTLY && heightMode != MeasureSpec.AT_MOST) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            int usedHeight = 0;
            // 内容面板View
            View contentView = getChildAt(0);
            // Child 0 must exist and carry LinearLayout params, or this throws.
            LayoutParams contentLayoutParams = (LayoutParams) contentView.getLayoutParams();
            // The content child is offered the whole height minus padding and its margins, clamped
            // at 0.
            int newContentHeight = heightSize - getPaddingTop() - getPaddingBottom()
                    - contentLayoutParams.topMargin - contentLayoutParams.bottomMargin;
            if (newContentHeight < 0) {
                newContentHeight = 0;
            }
            // Height from the previous pass, compared after re-measuring to detect that the
            // content was resized.
            int oldContentHeight = contentView.getMeasuredHeight();
            contentView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(newContentHeight, heightMode));
            int newContentHeightAfterMeasure = contentView.getMeasuredHeight();
            // 内容View高度是否变化
            boolean contentHeightChanged = oldContentHeight > 0 && oldContentHeight != newContentHeightAfterMeasure;
            usedHeight += getPaddingTop() + getPaddingBottom() + contentLayoutParams.topMargin
                            + contentLayoutParams.bottomMargin + contentView.getMeasuredHeight();
            // Only the second child is treated as the panel; any further children are not measured
            // here.
            if (getChildCount() >= 2) {
                View emojiView = getChildAt(1);
                if (showEmojiView) {
                    LayoutParams layoutParams = (LayoutParams) emojiView.getLayoutParams();
                    // 键盘面板高度
                    int emojiHeight = 0;
                    ViewGroup parent = (ViewGroup) getParent();
                    boolean isKeyBoardShow = !allowFirstShowEmojiBoard || (keyboardShowCallback != null && keyboardShowCallback.isKeyboardShow());
                    // The keyboard counts as up, no shrink was seen at the last layout, the parent
                    // plus title is still at least the offered height, and the panel is 0 tall.
                    // The panel then gets the default height only while showAnimView is set,
                    // otherwise 0.
                    if (isKeyBoardShow && (!keyboardShowing && parent.getMeasuredHeight() + getBaseActivityTitleBarHeight() >= heightSize && emojiView.getMeasuredHeight() == 0)) {
                        emojiHeight = getShowAnimView() ? getDefaultKeyboardHeight() : 0;
                    } else {
                        int parentTop = 0;
                        // Space the content left unused below it, minus panel margins and this
                        // view's top; e.g. 1800 offered, 1200 measured, no margins, top 100 gives
                        // 500.
                        int btuTabEndY = newContentHeight - contentView.getMeasuredHeight() - layoutParams.topMargin
                                - layoutParams.bottomMargin - getTop();
                        if (parent instanceof LinearLayout || parent instanceof FrameLayout || parent instanceof RelativeLayout) {
                            // The top of the parent's first child is added back, but only for
                            // these three parent types.
                            parentTop = parent.getChildAt(0).getTop();
                        }
                        emojiHeight = btuTabEndY + parentTop >= 0 ? btuTabEndY + parentTop : 0;

                        // After a content resize, an already-sized panel keeps its height instead
                        // of following the recomputed gap.
                        if (contentHeightChanged && emojiView.getMeasuredHeight() > 0) {
                            emojiHeight = emojiView.getMeasuredHeight();
                        }

                        // Only the first matching case applies. In the ratio case, a recorded 800
                        // with a computed 1000 gives 1.25 > 1.2, so 800 is used; a computed 950
                        // (about 1.19) is kept.
                        if (emojiHeight <= 0 && keyboardViewHeight <= 0) {
                            // 如果当前并未显示键盘，直接显示表情面板，此时取默认键盘高度值
                            emojiHeight = getDefaultKeyboardHeight();
                        } else if (getShowAnimView() && keyboardViewHeight <= 0) {
                            emojiHeight = getDefaultKeyboardHeight();
                        } else if (keyboardViewHeight > 0 && emojiHeight * 1.0f / keyboardViewHeight > 1.2) {
                            //当前测量的键盘面板高度超过历史测量的20%时，取历史测量值
                            emojiHeight = keyboardViewHeight;
                        }
                    }
                    // EXACTLY forces the panel to the chosen height regardless of its own params.
                    emojiView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(emojiHeight, MeasureSpec.EXACTLY));
                    usedHeight += layoutParams.topMargin + layoutParams.bottomMargin + emojiView.getMeasuredHeight();
                    // Each positive height the shown panel gets is saved, so the next
                    // getDefaultKeyboardHeight can reuse it if it is in range.
                    saveKeyboardHeight(emojiView.getMeasuredHeight());
                } else {
                    // A hidden panel is measured to zero and adds nothing to usedHeight.
                    emojiView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY));
                }
            }
            // The reported height is the sum actually used, which can be smaller than the offered
            // heightSize.
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), usedHeight);
            VLog.info(TAG, "onMeasure mIsShowEmojiView=" + showEmojiView + " usedHeight=" + usedHeight + " heightSize=" + heightSize + " Top=" + getTop());
        }
    }

    /**
     * Panel height captured at each layout; 0 before the first layout with two children, and never
     * cleared by reset().
     */
    private int keyboardViewHeight;

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        if (PatchProxy.proxy(new Object[]{new Byte(changed ? (byte) 1 : (byte) 0), new Integer(l), new Integer(t), new Integer(r), new Integer(b)}, this, changeQuickRedirect, false, 20047, new Class[]{Boolean.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        super.onLayout(changed, l, t, r, b);
        if (getChildCount() >= 2) {
            View bottomView = getChildAt(1);
            // Recorded before the needLayoutCheck early return, so it updates on every layout.
            keyboardViewHeight = bottomView.getMeasuredHeight();
        }
        if (!needLayoutCheck) {
            return;
        }

        ViewGroup topViewGroup = null;
        ViewParent viewParent = getParent();
        // Climbs to the outermost ViewGroup ancestor, whose height approximates the visible
        // window.
        while (viewParent instanceof ViewGroup) {
            topViewGroup = (ViewGroup) viewParent;
            viewParent = viewParent.getParent();
        }
        // E.g. a root of 1200, bottom 1190 and offset 90 give 1280 > 1200, so the keyboard counts
        // as showing.
        keyboardShowing = topViewGroup != null && topViewGroup.getMeasuredHeight() < bottomOffset + b;

        if (!keyboardShowing) {
            // 一旦判定不成立，之后不再在onLayout中检查
            needLayoutCheck = false;
        }
        VLog.info(TAG, "onLayout mIsShowEmojiView=" + showEmojiView + " bottom=" + b + " topParentHeight=" + (topViewGroup != null ? topViewGroup.getMeasuredHeight() : 0));
    }

    public void setShowEmojiView(boolean showEmojiView) {
        this.showEmojiView = showEmojiView;
    }

    public boolean getShowEmojiView() {
        return showEmojiView;
    }

    public int getDefaultKeyboardHeight() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20048, new Class[]{}, Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // The stored value is 0 when absent, and 0 never passes the range check, so the default is
        // returned.
        int keyboardHeight = (Integer) PreferenceCache.getInstance().get(KEY_PREFER_KEYBOARD_HEIGHT, 0);
        if (keyboardHeight > minKeyboardHeight && keyboardHeight < maxKeyboardHeight) {
            return keyboardHeight;
        }

        return defaultKeyboardHeight;
    }

    private void saveKeyboardHeight(int emojiViewHeight) {
        if (PatchProxy.proxy(new Object[]{new Integer(emojiViewHeight)}, this, changeQuickRedirect, false, 20049, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Zero heights from a hidden or collapsed panel are never stored.
        if (emojiViewHeight <= 0) {
            return;
        }
        int oldHeight = (Integer) PreferenceCache.getInstance().get(KEY_PREFER_KEYBOARD_HEIGHT, 0);
        // Skips the write when the value is unchanged.
        if (oldHeight == emojiViewHeight) {
            return;
        }

        PreferenceCache.getInstance().put(KEY_PREFER_KEYBOARD_HEIGHT, emojiViewHeight);
    }

    public void setOnKeyboardShowCallback(KeyboardShowCallback callback) {
        this.keyboardShowCallback = callback;
    }

    /**
     * Restores the flags only; keyboardViewHeight and the stored height survive.
     */
    public void reset() {
        this.showEmojiView = false;
        this.showAnimView = false;
        this.allowFirstShowEmojiBoard = true;
        this.keyboardShowing = false;
        this.needLayoutCheck = true;
    }

    public boolean getShowAnimView() {
        return showAnimView;
    }

    public void setmIsShowAnimView(boolean mIsShowAnimView) {
        this.showAnimView = mIsShowAnimView;
    }
}
