/*
 * Shows one continuous-gift banner that slides in from the left, pops a combo count, and slides
 * back out, reporting each phase to a StateListener. Gift data comes in through bindGift or
 * showGift. setVisibilityDeferred with VISIBLE runs show(), which starts the enter animation; with
 * GONE it runs scheduleHide(), which posts a hide after a delay chosen by animType. The enter,
 * number and exit animators are chained through their listeners, and the cached measured width
 * sets the slide distance. Pending hides share one handler token, so cancelAnimations or a new
 * showGift can drop them. An applaud mode swaps the title and description for a title, a button
 * and a looping slide.
 */
package com.talvetra.vchat.module_gift.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.talvetra.imageloader.transform.CircleTransform;
import com.talvetra.vchat.bb.common.entity.DiamondAddEvent;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.bb.common.widget.CircleImageView;
import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.framework.log.VLog;
import com.talvetra.vchat.framework.util.TextFormatUtils;
import com.talvetra.vchat.module_gift.GiftNavigator;
import com.talvetra.vchat.module_gift.R;
import com.talvetra.vchat.module_gift.bean.ContinuityGiftPlayBean;
import com.talvetra.vchat.module_gift.view.interpolator.DefaultOscillationInterpolator;
import com.talvetra.vchat.util.DoubleClickInterceptor;
import com.mm.mmutil.task.MainThreadHandler;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.meldatra.login.api.AccountHelper;

import java.util.ArrayList;

public class NormalContinuityGiftView extends RelativeLayout {
    /**
     * Every method passes its arguments to PatchProxy.proxy with this field first. When the result
     * reports isSupported, the method returns at once, or returns the proxied result, and its own
     * body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Posted through MainThreadHandler by scheduleHide, under handlerToken, so that it can be
     * removed again by token.
     */
    private final Runnable hideRunnable = () -> hide();
    /**
     * Groups every post this view makes on MainThreadHandler. Because of this,
     * removeCallbacksAndMessages(handlerToken) in cancelAnimations drops the pending hide without
     * touching anything else.
     */
    private Object handlerToken = new Object();
    /**
     * Measured width taken on the first pre-draw. The enter and exit animators slide between
     * -cachedWidth and 0. It stays 0 until setVisibilityDeferred has deferred at least once, and
     * while it is 0 there is no visible slide.
     */
    private int cachedWidth = 0;
    private AdvancedContinuityGiftBackground background;
    private ImageView avatarView;
    private CircleImageView namedAvatarView;
    private TextView titleView;
    private TextView descView;
    private View namedContainer;
    private View namedLayout;
    private TextView namedNameView;
    private ImageView namedIconView;
    private ContinuityGiftView superGiftView;
    private TextView numberView;
    private Interpolator enterInterpolator;
    private Interpolator exitInterpolator;
    private Animator enterAnimator;
    private Animator exitAnimator;
    /**
     * While true, show, scheduleHide and hide return without doing anything.
     */
    private boolean disabled = false;
    private StateListener stateListener;
    /**
     * Set when the enter animation ends with a count above one. It tells numberListener that this
     * number pop follows an entry, so its end reports onExitEnd instead of onEnterEnd.
     */
    private boolean stacked;
    /**
     * True from scheduleHide until hide runs or showGift cancels the pending hide. isDelayed
     * exposes it.
     */
    private boolean delayed;
    private ImageView textBackgroundView;
    private Animator numberAnimator;
    /**
     * Chooses the hide delay in getDelay. setAnimType also passes it to the super-gift view and
     * the background.
     */
    private int animType;
    private TextView applaudTitleView;
    private TextView applaudButton;
    private ObjectAnimator applaudAnimator;
    private View applaudLayout;
    private View applaudAnimView;
    /**
     * Current gift. show, setTitle, showSuperGift and the listeners read its visible flag, repeat
     * count, combo level and colours.
     */
    private ContinuityGiftPlayBean gift;
    /**
     * Combo count shown as "x" plus the number. It is taken from the gift's getRepeatTimes, not
     * from the repeatTimes argument.
     */
    private int giftNumber;

    public NormalContinuityGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Re-attaches the three animator listeners that onDetachedFromWindow removed. addListenerOnce
     * prevents a second copy when the prepare methods already added one.
     */
    @Override
    public void onAttachedToWindow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31454, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onAttachedToWindow();
        addListenerOnce(exitAnimator, exitListener);
        addListenerOnce(enterAnimator, enterListener);
        addListenerOnce(numberAnimator, numberListener);
    }

    /**
     * Adds the listener only if the animator does not already hold it. A duplicate would fire each
     * callback twice, for example calling showNumber twice at the end of the enter animation. A
     * null animator, one not built yet, is skipped.
     */
    private void addListenerOnce(Animator animator, Animator.AnimatorListener listener) {
        if (PatchProxy.proxy(new Object[]{animator, listener}, this, changeQuickRedirect, false, 31455, new Class[]{Animator.class, Animator.AnimatorListener.class}, Void.TYPE).isSupported || animator == null) {
            return;
        }
        // getListeners may return null when nothing has been added yet, so null is treated as "not
        // present".
        ArrayList<Animator.AnimatorListener> listeners = animator.getListeners();
        if (listeners == null || !listeners.contains(listener)) {
            animator.addListener(listener);
        }
    }

    /**
     * Stops all motion and pending work, then removes the listeners so that callbacks from
     * cancelled or finished animators no longer reach this view while it is detached.
     */
    @Override
    public void onDetachedFromWindow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31456, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onDetachedFromWindow();
        removeCallbacks(hideRunnable);
        clearAnimation();
        // Also clears every MainThreadHandler post under handlerToken, which includes a pending
        // hideRunnable.
        cancelAnimations();
        Animator animator = this.enterAnimator;
        if (animator != null) {
            animator.removeListener(enterListener);
        }
        Animator animator2 = this.exitAnimator;
        if (animator2 != null) {
            animator2.removeListener(exitListener);
        }
        Animator animator3 = this.numberAnimator;
        if (animator3 != null) {
            animator3.removeListener(numberListener);
        }
        if (this.applaudAnimator != null) {
            this.applaudAnimator.cancel();
        }
    }

    public void setStateListener(StateListener listener) {
        this.stateListener = listener;
    }

    public void setAvatar(Drawable avatar) {
        if (PatchProxy.proxy(new Object[]{avatar}, this, changeQuickRedirect, false, 31457, new Class[]{Drawable.class}, Void.TYPE).isSupported) {
            return;
        }
        this.avatarView.setImageDrawable(avatar);
    }

    /**
     * Loads the image asynchronously with Glide, cropped to a circle by CircleTransform with a
     * 45dp parameter.
     */
    public void setAvatarUrl(String url) {
        if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 31458, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        Glide.with(this.avatarView).load(url).apply(new RequestOptions().transform(new CircleTransform(DeviceInfo.INSTANCE.dpToPx(45.0f)))).into(this.avatarView);
    }

    /**
     * Inflates the layout into this view, caches the child views, and builds the two oscillation
     * interpolators used by the enter and number animations.
     */
    private void initViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31459, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        View v = LayoutInflater.from(getContext()).inflate(R.layout.include_continuity_gift_view, this);
        this.background = (AdvancedContinuityGiftBackground) v.findViewById(R.id.advanced_background);
        this.avatarView = (ImageView) v.findViewById(R.id.avatar);
        this.namedAvatarView = (CircleImageView) v.findViewById(R.id.iv_named_avatar);
        this.titleView = (TextView) v.findViewById(R.id.title);
        this.descView = (TextView) v.findViewById(R.id.desc);
        this.namedContainer = v.findViewById(R.id.rl_named);
        this.namedLayout = v.findViewById(R.id.ll_named);
        this.namedIconView = (ImageView) v.findViewById(R.id.iv_rname_icon);
        this.namedNameView = (TextView) v.findViewById(R.id.tv_named);
        this.superGiftView = (ContinuityGiftView) v.findViewById(R.id.super_gift);
        this.numberView = (TextView) v.findViewById(R.id.numb);
        this.textBackgroundView = (ImageView) v.findViewById(R.id.text_background_anim);
        this.applaudTitleView = (TextView) v.findViewById(R.id.ktv_applaud_title);
        this.applaudButton = (TextView) v.findViewById(R.id.ktv_applaud_goto_btn);
        this.applaudButton.setText("👏鼓掌");
        this.applaudLayout = v.findViewById(R.id.ktv_applaud_bg_anim_layout);
        this.applaudAnimView = v.findViewById(R.id.ktv_applaud_bg_anim_view);
        // Starts INVISIBLE (4), not GONE, so the view is still measured and laid out. That gives
        // the pre-draw in setVisibilityDeferred a real width to cache.
        setVisibility(4);
        // Enter interpolator for the banner slide, the value animator and the number pop. The exit
        // interpolator, despite its name, drives the title and description slide inside the enter
        // animation.
        this.enterInterpolator = new DefaultOscillationInterpolator(5.0f, 30.0f, 100.0f);
        this.exitInterpolator = new DefaultOscillationInterpolator(6.0f, 30.0f, 90.0f);
        this.applaudButton.setOnClickListener(v1 -> onApplaudClick(v1));
    }

    /**
     * Ignores rapid repeat taps through DoubleClickInterceptor. It hides the banner first, then
     * navigates with the gift's subtitle if a gift is bound.
     */
    private void onApplaudClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 31488, new Class[]{View.class}, Void.TYPE).isSupported || !DoubleClickInterceptor.isNoDoubleClick(v)) {
            return;
        }
        hide();
        if (this.gift != null) {
            GiftNavigator.gotoHelper(getContext(), this.gift.getSubtitle());
        }
    }

    /**
     * A null or empty url hides both named views (GONE) and leaves the old name text in place.
     * Otherwise both views are shown, the circular avatar is loaded and des becomes the name text.
     */
    public void setNamedInfo(String url, String des) {
        if (PatchProxy.proxy(new Object[]{url, des}, this, changeQuickRedirect, false, 31460, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (!TextFormatUtils.isNullOrEmpty(url)) {
            this.namedLayout.setVisibility(0);
            this.namedContainer.setVisibility(0);
            Glide.with(this.namedAvatarView).load(url).apply(new RequestOptions().transform(new CircleTransform(DeviceInfo.INSTANCE.dpToPx(45.0f)))).into(this.namedAvatarView);
            this.namedNameView.setText(des);
            return;
        }
        this.namedLayout.setVisibility(8);
        this.namedContainer.setVisibility(8);
    }

    /**
     * Writes to applaudTitleView when the bound gift is visible, which matches the applaud layout;
     * otherwise it writes to the normal title. Calling this before a gift is bound always targets
     * titleView.
     */
    public void setTitle(CharSequence title) {
        if (PatchProxy.proxy(new Object[]{title}, this, changeQuickRedirect, false, 31461, new Class[]{CharSequence.class}, Void.TYPE).isSupported) {
            return;
        }
        ContinuityGiftPlayBean continuityGiftPlayBean = this.gift;
        if (continuityGiftPlayBean == null || !continuityGiftPlayBean.isVisible()) {
            this.titleView.setText(title);
        } else {
            this.applaudTitleView.setText(title);
        }
    }

    public void setDesc(CharSequence desc) {
        if (PatchProxy.proxy(new Object[]{desc}, this, changeQuickRedirect, false, 31462, new Class[]{CharSequence.class}, Void.TYPE).isSupported) {
            return;
        }
        this.descView.setText(desc);
    }

    public void setSuperGift(Drawable drawable) {
        if (PatchProxy.proxy(new Object[]{drawable}, this, changeQuickRedirect, false, 31463, new Class[]{Drawable.class}, Void.TYPE).isSupported) {
            return;
        }
        this.superGiftView.setImageDrawable(drawable);
    }

    /**
     * Total on-screen time: the type's hide delay plus a fixed 3100 ms. For example, type 0 gives
     * 5100 and type 1 gives 6100.
     */
    public int getAnimTime() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31464, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        return getDelay() + 3100;
    }

    // How long the view stays before hiding, by animation type.
    private int getDelay() {
        // Worked values: type 0 gives 2000 ms, type 1 gives 3000, types 2 and 3 give 200, types 4,
        // 5 and 99 give 1, and any other type gives 0.
        int type = this.animType;
        if (type == 0) {
            return 2000;
        }
        if (type == 1) {
            return 3000;
        }
        if (type == 2 || type == 3) {
            return 200;
        }
        if (type == 4 || type == 5) {
            return 1;
        }
        if (type != 99) {
            return 0;
        }
        return 1;
    }

    /**
     * Keeps the type here for getDelay and passes the same value to both child views so they pick
     * matching animations.
     */
    public void setAnimType(int type) {
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(type)}, this, changeQuickRedirect, false, 31465, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        this.animType = type;
        this.superGiftView.setAnimType(type);
        this.background.setAnimType(type);
    }

    public void setAdvancedBackground(Drawable drawable) {
        if (PatchProxy.proxy(new Object[]{drawable}, this, changeQuickRedirect, false, 31466, new Class[]{Drawable.class}, Void.TYPE).isSupported) {
            return;
        }
        this.background.setBackground(drawable);
    }

    /**
     * Entry point for VISIBLE. It builds the enter set once and starts it. enterListener makes the
     * view visible at start and decides at the end whether the number pop follows.
     */
    public void show() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31467, new Class[0], Void.TYPE).isSupported || this.disabled) {
            return;
        }
        clearAnimation();
        prepareEnterAnimator();
        ContinuityGiftPlayBean continuityGiftPlayBean = this.gift;
        // A single gift shows no count badge. A larger count is shown later, by showNumber after
        // the enter animation ends.
        if (continuityGiftPlayBean != null && continuityGiftPlayBean.getRepeatTimes() <= 1) {
            this.numberView.setVisibility(8);
        }
        this.enterAnimator.start();
        ContinuityGiftPlayBean continuityGiftPlayBean2 = this.gift;
        // The applaud slide runs alongside the entry only for visible gifts; startApplaudAnimation
        // delays it by 800 ms.
        if (continuityGiftPlayBean2 != null && continuityGiftPlayBean2.isVisible()) {
            startApplaudAnimation();
        }
    }

    /**
     * Entry point for GONE. It posts hide() after getDelay() rather than hiding right away, so the
     * banner stays readable.
     */
    private void scheduleHide() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31468, new Class[0], Void.TYPE).isSupported || this.disabled) {
            return;
        }
        clearAnimation();
        prepareExitAnimator();
        // Removing first keeps at most one pending hide, so repeated calls restart the countdown
        // instead of stacking hides.
        MainThreadHandler.removeCallbacks(this.handlerToken, this.hideRunnable);
        MainThreadHandler.postDelayed(this.handlerToken, this.hideRunnable, getDelay());
        this.delayed = true;
    }

    /**
     * True shows the applaud title, button and layout and hides the title, description and
     * super-gift view. The slide view starts INVISIBLE until the applaud animator starts it. False
     * reverses this, except that the slide view's own visibility is left unchanged.
     */
    public void setApplaudMode(boolean applaudMode) {
        if (PatchProxy.proxy(new Object[]{Byte.valueOf(applaudMode ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 31469, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (applaudMode) {
            this.applaudTitleView.setVisibility(0);
            this.applaudButton.setVisibility(0);
            this.applaudLayout.setVisibility(0);
            this.applaudAnimView.setVisibility(4);
            this.titleView.setVisibility(8);
            this.descView.setVisibility(8);
            this.superGiftView.setVisibility(8);
            return;
        }
        this.applaudTitleView.setVisibility(8);
        this.applaudButton.setVisibility(8);
        this.applaudLayout.setVisibility(8);
        this.titleView.setVisibility(0);
        this.descView.setVisibility(0);
        this.superGiftView.setVisibility(0);
    }

    /**
     * Runs the exit slide. It clears delayed, cancels the enter and number animators and any
     * pending posts, and hides the count. exitListener then sets GONE and calls notifyHide.
     */
    private void hide() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31470, new Class[0], Void.TYPE).isSupported || this.disabled) {
            return;
        }
        this.delayed = false;
        // Cancelling here makes exitListener record cancelled on an already running exit, so that
        // run does not report onHide before the restart.
        cancelAnimations();
        this.numberView.setVisibility(8);
        prepareExitAnimator();
        this.exitAnimator.start();
    }

    /**
     * True waits getDelay() before hiding; false starts the exit slide at once.
     */
    public void setAutoHide(boolean autoHide) {
        if (PatchProxy.proxy(new Object[]{Byte.valueOf(autoHide ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 31471, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (autoHide) {
            scheduleHide();
        } else {
            hide();
        }
    }

    /**
     * Cancels only the animators that are running. Cancelling one fires its listener's
     * onAnimationCancel and then onAnimationEnd, and the cancelled flag there suppresses the
     * follow-up callbacks.
     */
    public void cancelAnimations() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31472, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        Animator animator = this.enterAnimator;
        if (animator != null && animator.isRunning()) {
            this.enterAnimator.cancel();
        }
        Animator animator2 = this.exitAnimator;
        if (animator2 != null && animator2.isRunning()) {
            this.exitAnimator.cancel();
        }
        AdvancedContinuityGiftBackground advancedContinuityGiftBackground = this.background;
        if (advancedContinuityGiftBackground != null) {
            advancedContinuityGiftBackground.stopAnimations();
        }
        Animator animator3 = this.numberAnimator;
        if (animator3 != null && animator3.isRunning()) {
            this.numberAnimator.cancel();
        }
        // Drops every post made with handlerToken, including a scheduled hideRunnable.
        MainThreadHandler.removeCallbacksAndMessages(this.handlerToken);
    }

    /**
     * Without defer, only the plain view visibility changes and nothing animates. With defer,
     * VISIBLE animates in and GONE schedules the delayed exit; other values do nothing.
     */
    public void setVisibilityDeferred(int visibility, boolean defer) {
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(visibility), Byte.valueOf(defer ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 31473, new Class[]{Integer.TYPE, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (!defer) {
            setVisibility(visibility);
        } else if (this.cachedWidth <= 0) {
            // The slide distance needs the measured width, so wait for the first draw pass.
            getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public boolean onPreDraw() {
                    PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31497, new Class[0], Boolean.TYPE);
                    if (result.isSupported) {
                        return ((Boolean) result.result).booleanValue();
                    }
                    // One-shot: the listener removes itself before acting, so later frames are not
                    // intercepted.
                    NormalContinuityGiftView.this.getViewTreeObserver().removeOnPreDrawListener(this);
                    NormalContinuityGiftView.this.cachedWidth = NormalContinuityGiftView.this.getMeasuredWidth();
                    NormalContinuityGiftView.this.dispatchVisibility(visibility);
                    // Returning false cancels this frame's draw, so the view is not drawn once in
                    // its old position before the animation sets its translation.
                    return false;
                }
            });
        } else {
            dispatchVisibility(visibility);
        }
    }

    /**
     * Only 0 (VISIBLE) and 8 (GONE) are handled; 4 (INVISIBLE) falls through with no effect.
     */
    private void dispatchVisibility(int visibility) {
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(visibility)}, this, changeQuickRedirect, false, 31474, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (visibility == 0) {
            show();
        } else if (visibility == 8) {
            scheduleHide();
        }
    }

    /**
     * Builds the enter set only once, so later calls reuse the slide distance taken from
     * cachedWidth at that time.
     */
    private void prepareEnterAnimator() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31475, new Class[0], Void.TYPE).isSupported || this.enterAnimator != null) {
            return;
        }
        // Banner slides from one full width off the left edge to its resting place over 1000 ms.
        ObjectAnimator translateX = ObjectAnimator.ofFloat(this, View.TRANSLATION_X, (float) (-this.cachedWidth), 0.0f);
        translateX.setInterpolator(this.enterInterpolator);
        translateX.setDuration(1000L);
        // Title slides from 48dp left to 5dp right of its place, starting 20 ms in. The
        // description below does the same starting 80 ms in, so the lines arrive staggered.
        ObjectAnimator titleAnimator = ObjectAnimator.ofFloat(this.titleView, View.TRANSLATION_X, DeviceInfo.INSTANCE.dpToPx(-48.0f), (float) DeviceInfo.INSTANCE.dpToPx(5.0f));
        titleAnimator.setInterpolator(this.exitInterpolator);
        titleAnimator.setDuration(1000L);
        titleAnimator.setStartDelay(20L);
        ObjectAnimator descAnimator = ObjectAnimator.ofFloat(this.descView, View.TRANSLATION_X, DeviceInfo.INSTANCE.dpToPx(-48.0f), (float) DeviceInfo.INSTANCE.dpToPx(5.0f));
        descAnimator.setInterpolator(this.exitInterpolator);
        descAnimator.setDuration(1000L);
        descAnimator.setStartDelay(80L);
        // Reverse repeat with a count of 2 runs 1 to 0.7 to 1 to 0.7, three passes of 500 ms,
        // which is 1500 ms after the description slide ends.
        ObjectAnimator descAlphaAnimator = ObjectAnimator.ofFloat(this.descView, "Alpha", 1.0f, 0.7f);
        descAlphaAnimator.setRepeatMode(2);
        descAlphaAnimator.setRepeatCount(2);
        descAlphaAnimator.setDuration(500L);
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        valueAnimator.setInterpolator(this.enterInterpolator);
        valueAnimator.setDuration(800L);
        AnimatorSet set = new AnimatorSet();
        set.play(translateX);
        set.play(titleAnimator);
        // The pulse runs after the description slide, so the set ends last at about 80 + 1000 +
        // 1500 ms.
        set.play(descAlphaAnimator).after(descAnimator);
        // after(200) plays the value animator following a 200 ms delay. It animates no property
        // and only extends the set's timeline.
        set.play(valueAnimator).after(200L);
        set.addListener(this.enterListener);
        this.enterAnimator = set;
    }

    /**
     * Builds the looping applaud slide on first use. Later calls cancel and restart it. Each start
     * waits 800 ms.
     */
    private void startApplaudAnimation() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31476, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (this.applaudAnimator == null) {
            // Distance is taken from the slide view's measured width when the animator is first
            // built; later size changes do not update it.
            this.applaudAnimator = ObjectAnimator.ofFloat(this.applaudAnimView, View.TRANSLATION_X, (float) (-this.applaudAnimView.getMeasuredWidth()), 0.0f);
            this.applaudAnimator.setInterpolator(new DecelerateInterpolator());
            this.applaudAnimator.setDuration(1000L);
            this.applaudAnimator.setRepeatMode(1);
            // RESTART mode with infinite repeats: the slide replays from the left every 1000 ms
            // until cancelled, for example by notifyHide or onDetachedFromWindow.
            this.applaudAnimator.setRepeatCount(-1);
            this.applaudAnimator.addListener(new Animator.AnimatorListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    if (!PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 31500, new Class[]{Animator.class}, Void.TYPE).isSupported) {
                        // Resets the position and shows the view when the start delay ends, so it
                        // is not seen at rest during the 800 ms wait.
                        NormalContinuityGiftView.this.applaudAnimView.setTranslationX((float) (-NormalContinuityGiftView.this.applaudAnimView.getMeasuredWidth()));
                        NormalContinuityGiftView.this.applaudAnimView.setVisibility(0);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 31501, new Class[]{Animator.class}, Void.TYPE).isSupported) {
                        // An infinite animator only ends through cancel, which also calls
                        // onAnimationEnd, so cancelling hides the slide view again.
                        NormalContinuityGiftView.this.applaudAnimView.setVisibility(4);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }
            });
        } else {
            this.applaudAnimator.cancel();
        }
        this.applaudAnimator.setStartDelay(800L);
        this.applaudAnimator.start();
    }

    /**
     * Shows the icon next to the named info when the flag is true, and removes it (GONE)
     * otherwise.
     */
    public void setGiftCollectionNamedDesc(boolean isNamedDesc) {
        if (PatchProxy.proxy(new Object[]{Byte.valueOf(isNamedDesc ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 31477, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        this.namedIconView.setVisibility(isNamedDesc ? 0 : 8);
    }

    /**
     * Sends onExitEnd, despite the name, after the entry finishes: either when the enter set ends
     * with a count of one or less, or when the number pop that follows an entry ends.
     */
    private void notifyExitEnd() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31478, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (this.stateListener != null) {
            this.stateListener.onExitEnd();
        }
    }

    private void notifyEnterEnd() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31479, new Class[0], Void.TYPE).isSupported && this.stateListener != null) {
            this.stateListener.onEnterEnd();
        }
    }

    /**
     * Called only after a completed exit. It also stops the looping applaud slide, which hides its
     * view through that animator's end callback.
     */
    private void notifyHide() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31480, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (this.stateListener != null) {
            this.stateListener.onHide();
        }
        ObjectAnimator objectAnimator = this.applaudAnimator;
        if (objectAnimator != null) {
            objectAnimator.cancel();
        }
    }

    /**
     * Built once, like the enter set: a 300 ms slide from the resting place to one width off the
     * left edge.
     */
    private void prepareExitAnimator() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31481, new Class[0], Void.TYPE).isSupported || this.exitAnimator != null) {
            return;
        }
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this, View.TRANSLATION_X, 0.0f, (float) (-this.cachedWidth));
        objectAnimator.setDuration(300L);
        AnimatorSet set = new AnimatorSet();
        set.play(objectAnimator);
        set.addListener(this.exitListener);
        this.exitAnimator = set;
    }

    /**
     * Called from enterListener when the count is above one. It sets the text and colour, shows
     * the badge and runs the number pop.
     */
    private void showNumber() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31482, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        this.numberView.setText("x" + this.giftNumber);
        ContinuityGiftPlayBean continuityGiftPlayBean = this.gift;
        if (continuityGiftPlayBean != null) {
            this.numberView.setTextColor(continuityGiftPlayBean.getComboColor());
        }
        this.numberView.setVisibility(0);
        // Built here only when showGift has not already built it. showGift rebuilds it on each
        // call.
        if (this.numberAnimator == null) {
            prepareNumberAnimator();
        }
        this.numberAnimator.start();
    }

    /**
     * Plays the super-gift view only for gifts that are not visible, since applaud mode hides that
     * view.
     */
    public void showSuperGift() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31483, new Class[0], Void.TYPE).isSupported && this.superGiftView != null) {
            ContinuityGiftPlayBean continuityGiftPlayBean = this.gift;
            if (continuityGiftPlayBean == null || !continuityGiftPlayBean.isVisible()) {
                this.superGiftView.playAnimation();
                this.superGiftView.setVisibility(0);
            }
        }
    }

    public View getSuperGiftView() {
        return this.superGiftView;
    }

    /**
     * Updates a banner that may already be on screen with a new combo count. A null info starts
     * the deferred exit instead.
     */
    public void showGift(ContinuityGiftPlayBean info, int repeatTimes) {
        if (!PatchProxy.proxy(new Object[]{info, Integer.valueOf(repeatTimes)}, this, changeQuickRedirect, false, 31484, new Class[]{ContinuityGiftPlayBean.class, Integer.TYPE}, Void.TYPE).isSupported) {
            if (info == null) {
                setVisibilityDeferred(8, true);
                return;
            }
            // The luck-gift event is posted only when luck info exists and the gift's sender id
            // equals the signed-in user's id. An empty id skips it.
            if (!(info.getLuckGiftInfo() == null || TextFormatUtils.isNullOrEmpty(info.getMomoId()) || !info.getMomoId().equals(AccountHelper.getSelfUserId()))) {
                VLog.error("RoomHzRouletteView", "连送触发好运礼物" + info.getLuckGiftInfo().toString());
                EventBusUtil.postEvent(new DiamondAddEvent("+" + info.getLuckGiftInfo().getDiamondBonus(), info.getLuckGiftInfo().getDynamicBgEffect(), info.getLuckGiftInfo().getDynamicEffect(), info.getLuckGiftInfo().getSource(), repeatTimes));
            }
            this.gift = info;
            // A count of 1 or 0 leaves the badge as it was. Only counts above one update and show
            // it.
            this.giftNumber = info.getRepeatTimes();
            if (this.giftNumber > 1) {
                this.numberView.setText("x" + this.giftNumber);
                ContinuityGiftPlayBean continuityGiftPlayBean = this.gift;
                if (continuityGiftPlayBean != null) {
                    this.numberView.setTextColor(continuityGiftPlayBean.getComboColor());
                }
                this.numberView.setVisibility(0);
            }
            // Rebuilt on every call, so the scale range matches the gift's current combo level.
            // A running old animator is cancelled before it is replaced.
            if (this.numberAnimator != null && this.numberAnimator.isRunning()) {
                this.numberAnimator.cancel();
            }
            prepareNumberAnimator();
            this.numberAnimator.start();
            // At combo level 2 or 3 the super-gift view scales to the current level.
            if (info.isLevel2Reached() || info.isLevel3Reached()) {
                this.superGiftView.animateScale(info.getComboLevel());
            }
            // A new combo cancels a pending hide and clears delayed, so the banner stays up while
            // gifts keep arriving.
            MainThreadHandler.removeCallbacks(this.handlerToken, this.hideRunnable);
            this.delayed = false;
        }
    }

    /**
     * Scale pop for the count badge, run over 300 ms with the enter interpolator. numberListener
     * is attached here, so every rebuild keeps the end-of-pop callbacks.
     */
    public void prepareNumberAnimator() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31485, new Class[0], Void.TYPE).isSupported) {
            float start = 0.5f;
            float end = 1.0f;
            ContinuityGiftPlayBean continuityGiftPlayBean = this.gift;
            // Level 2 or 3 pops larger, from 0.8 to 1.8 times, against 0.5 to 1.0 times otherwise.
            if (continuityGiftPlayBean != null && (continuityGiftPlayBean.isLevel2Reached() || this.gift.isLevel3Reached())) {
                start = 0.8f;
                end = 1.8f;
            }
            ObjectAnimator pvhX = ObjectAnimator.ofFloat(this.numberView, View.SCALE_X, start, end);
            ObjectAnimator pvhY = ObjectAnimator.ofFloat(this.numberView, View.SCALE_Y, start, end);
            AnimatorSet set = new AnimatorSet();
            set.playTogether(pvhX, pvhY);
            set.setInterpolator(this.enterInterpolator);
            set.setDuration(300L);
            set.addListener(this.numberListener);
            this.numberAnimator = set;
        }
    }

    /**
     * Moves the badge closer as the count gets more digits, so the wider text stays in place.
     */
    private void updateNumberMargin() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31486, new Class[0], Void.TYPE).isSupported) {
            int num = 0;
            ContinuityGiftPlayBean continuityGiftPlayBean = this.gift;
            if (continuityGiftPlayBean != null) {
                num = continuityGiftPlayBean.getRepeatTimes();
            }
            int margin = DeviceInfo.INSTANCE.dpToPx(17.0f);
            // Worked values: 7 gives 22dp, 42 gives 17dp, and 150 gives 12dp. With no gift bound
            // the count is 0 and gets 22dp.
            if (num < 10) {
                margin = DeviceInfo.INSTANCE.dpToPx(22.0f);
            } else if (num >= 100) {
                margin = DeviceInfo.INSTANCE.dpToPx(12.0f);
            }
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) this.numberView.getLayoutParams();
            // Sets the params only on a change, to avoid a needless layout request each time the
            // pop starts.
            if (lp.leftMargin != margin) {
                lp.leftMargin = margin;
                this.numberView.setLayoutParams(lp);
            }
        }
    }

    private void setGiftNumber(int num) {
        this.giftNumber = num;
    }

    /**
     * True while a scheduled hide is pending.
     */
    public boolean isDelayed() {
        return this.delayed;
    }

    /**
     * Fills every text and image slot from the bean and stores it as the current gift. The bean
     * must not be null. It also posts the same luck-gift event as showGift under the same
     * self-user condition.
     */
    public void bindGift(ContinuityGiftPlayBean bean, int repeatTimes) {
        if (!PatchProxy.proxy(new Object[]{bean, Integer.valueOf(repeatTimes)}, this, changeQuickRedirect, false, 31487, new Class[]{ContinuityGiftPlayBean.class, Integer.TYPE}, Void.TYPE).isSupported) {
            this.gift = bean;
            // The bean is stored first, so setTitle already chooses between the applaud title and
            // the normal title for this bean.
            setTitle(bean.getImageUrl());
            setDesc(bean.getTitle());
            setGiftNumber(bean.getRepeatTimes());
            // A non-null getGiftName sets the drawable from getIcon. A non-empty one also starts a
            // Glide load into the same view, and that result replaces the drawable once it
            // arrives.
            if (bean.getGiftName() != null) {
                setAvatar(bean.getIcon());
            }
            if (!TextUtils.isEmpty(bean.getGiftName())) {
                setAvatarUrl(bean.getGiftName());
            }
            setNamedInfo(bean.getLabel(), bean.getHint());
            setGiftCollectionNamedDesc(bean.isPlaying());
            if (!(bean.getLuckGiftInfo() == null || TextFormatUtils.isNullOrEmpty(bean.getMomoId()) || !bean.getMomoId().equals(AccountHelper.getSelfUserId()))) {
                EventBusUtil.postEvent(new DiamondAddEvent("+" + bean.getLuckGiftInfo().getDiamondBonus(), bean.getLuckGiftInfo().getDynamicBgEffect(), bean.getLuckGiftInfo().getDynamicEffect(), bean.getLuckGiftInfo().getSource(), repeatTimes));
            }
        }
    }

    /**
     * Drives the end of the exit slide. The view always ends GONE, but onHide is reported only
     * when the run was not cancelled.
     */
    private Animator.AnimatorListener exitListener = new AnimatorListenerAdapter() {
        public static ChangeQuickRedirect changeQuickRedirect;
        // Reset on each start, so only a cancel of the current run counts.
        private boolean cancelled;

        @Override
        public void onAnimationStart(Animator animation) {
            if (!PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 31495, new Class[]{Animator.class}, Void.TYPE).isSupported) {
                NormalContinuityGiftView.this.setVisibility(0);
                this.cancelled = false;
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            this.cancelled = true;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (!PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 31496, new Class[]{Animator.class}, Void.TYPE).isSupported) {
                // GONE is set even on cancel, so a hide interrupted by another hide or a detach
                // does not leave the banner stuck half off-screen.
                NormalContinuityGiftView.this.setVisibility(8);
                if (this.cancelled) {
                    return;
                }
                NormalContinuityGiftView.this.notifyHide();
            }
        }
    };
    /**
     * Decides what follows the entry. A count above one sets stacked and runs the number pop;
     * otherwise it reports onExitEnd directly. A cancelled entry does neither.
     */
    private Animator.AnimatorListener enterListener = new AnimatorListenerAdapter() {
        public static ChangeQuickRedirect changeQuickRedirect;
        private boolean cancelled;

        @Override
        public void onAnimationStart(Animator animation) {
            if (!PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 31498, new Class[]{Animator.class}, Void.TYPE).isSupported) {
                NormalContinuityGiftView.this.setVisibility(0);
                this.cancelled = false;
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            this.cancelled = true;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // For example, with giftNumber 3 the end sets stacked and calls showNumber. With
            // giftNumber 1 it calls notifyExitEnd straight away.
            if (!PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 31499, new Class[]{Animator.class}, Void.TYPE).isSupported && !this.cancelled) {
                if (NormalContinuityGiftView.this.giftNumber > 1) {
                    NormalContinuityGiftView.this.stacked = true;
                    NormalContinuityGiftView.this.showNumber();
                    return;
                }
                NormalContinuityGiftView.this.stacked = false;
                NormalContinuityGiftView.this.notifyExitEnd();
            }
        }
    };
    /**
     * Plays the frame background behind the badge while it pops. When the pop ends it reports
     * onExitEnd if the pop followed an entry, and onEnterEnd if it came from showGift.
     */
    private Animator.AnimatorListener numberListener = new AnimatorListenerAdapter() {
        public static ChangeQuickRedirect changeQuickRedirect;
        private boolean cancelled;

        @Override
        public void onAnimationStart(Animator animation) {
            if (!PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 31502, new Class[]{Animator.class}, Void.TYPE).isSupported) {
                if (NormalContinuityGiftView.this.gift != null) {
                    NormalContinuityGiftView.this.updateNumberMargin();
                    NormalContinuityGiftView.this.textBackgroundView.setVisibility(0);
                    // The resource id from getGiftNumThreshold must be an animation-list drawable,
                    // because the next line casts the background to AnimationDrawable and starts
                    // it.
                    NormalContinuityGiftView.this.textBackgroundView.setBackgroundResource(NormalContinuityGiftView.this.gift.getGiftNumThreshold());
                    ((AnimationDrawable) NormalContinuityGiftView.this.textBackgroundView.getBackground()).start();
                }
                this.cancelled = false;
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            this.cancelled = true;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (!PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 31503, new Class[]{Animator.class}, Void.TYPE).isSupported) {
                // The frame background hides on every end, including a cancel, so it never stays
                // visible without the pop.
                NormalContinuityGiftView.this.textBackgroundView.setVisibility(4);
                if (this.cancelled) {
                    return;
                }
                // stacked is cleared after reporting, so a later pop from showGift reports
                // onEnterEnd instead.
                if (NormalContinuityGiftView.this.stacked) {
                    NormalContinuityGiftView.this.notifyExitEnd();
                    NormalContinuityGiftView.this.stacked = false;
                    return;
                }
                NormalContinuityGiftView.this.notifyEnterEnd();
            }
        }
    };

    /**
     * Callbacks from the three animator listeners. onExitEnd follows an entry, or an entry plus
     * its number pop; onEnterEnd follows a pop started by showGift; onHide follows a completed
     * exit slide.
     */
    public interface StateListener {
        void onExitEnd();

        void onEnterEnd();

        void onHide();
    }
}
