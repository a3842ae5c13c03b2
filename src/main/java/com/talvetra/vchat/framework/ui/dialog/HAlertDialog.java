/*
 * Full-width alert dialog built on one fixed layout holding a title, a message, negative and
 * positive buttons and a countdown view, with a container whose content callers can replace. The
 * static factories fill in texts and listeners and all end in createWithFourTexts, which builds
 * and configures the instance. A button click first dismisses the dialog and then calls the
 * caller's listener. The dialog keeps its own copies of the two cancel flags so onTouchEvent can
 * read them. When registered as a lifecycle observer it dismisses itself on ON_STOP and
 * ON_DESTROY.
 */
package com.talvetra.vchat.framework.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.talvetra.vchat.framework.R;
import com.talvetra.vchat.framework.ui.view.CountDownTextView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 弹窗提示
 */
public class HAlertDialog extends Dialog implements LifecycleObserver {
    /**
     * Static hook that every PatchProxy.proxy call in this class reads; while it holds no
     * redirect, the proxy reports the call as unsupported and the method's own body runs.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private TextView titleView;
    private TextView contentView;
    private EditText editText;
    private Button negativeButton;
    private Button positiveButton;
    private View buttonContainer;
    private ViewGroup contentContainer;
    private CountDownTextView countDownView;
    private List<Button> buttons;

    /**
     * Mirrors the value last passed to setCancelable; onTouchEvent reads it.
     */
    private boolean cancelable = true;
    /**
     * The false initializer never survives construction, because initWindow calls
     * setCanceledOnTouchOutside(true); after the constructor both flags are true.
     */
    private boolean cancelableOnTouchOutside = false;
    /**
     * Read by show(); zero means no countdown is started.
     */
    private int countDownSeconds;

    public HAlertDialog(Context context) {
        super(context, R.style.Theme_Light_FullScreenDialogAct);
        // Calls the base setContentView on purpose: the overrides below add into contentContainer,
        // which is still null at this point and would throw.
        super.setContentView(R.layout.cax_dialog_halert);
        // initViews must run before initWindow, which puts the button fields into the buttons list
        // and would otherwise store nulls.
        initViews();
        initWindow();
    }

    private void initViews() {
        // Each method starts this way: if an installed patch handles the call, its result is
        // returned and the rest of the body is skipped.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 25330, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        this.contentContainer = (ViewGroup) findViewById(R.id.root_content_halert);
        this.buttonContainer = findViewById(R.id.root_btn_halert);
        this.titleView = (TextView) findViewById(R.id.etv_title_halert);
        this.contentView = (TextView) findViewById(R.id.etv_content_halert);
        this.editText = (EditText) findViewById(R.id.etv_edit_text_halert);
        this.negativeButton = (Button) findViewById(R.id.btn_negative_halert);
        this.positiveButton = (Button) findViewById(R.id.btn_positive_halert);
        this.countDownView = (CountDownTextView) findViewById(R.id.btn_count_down);
    }

    private void initWindow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 25331, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // MATCH_PARENT width and WRAP_CONTENT height, so the window spans the screen's width and
        // fits its content vertically.
        attributes.width = -1;
        attributes.height = -2;
        getWindow().setAttributes(attributes);
        // These go through this class's overrides, so the mirrored fields are set too.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        this.buttons = new ArrayList();
        this.buttons.add(this.negativeButton);
        this.buttons.add(this.positiveButton);

    }

    /**
     * Returning true marks the touch as handled; in every other case the base Dialog handling
     * decides.
     */
    @Override
    
    public boolean onTouchEvent(MotionEvent motionEvent) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{motionEvent}, this, changeQuickRedirect, false, 25332, new Class[]{MotionEvent.class}, Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // The dialog cancels on the first touch its views do not consume, and only when both
        // flags are true.
        if (this.cancelable && this.cancelableOnTouchOutside && motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            cancel();
            return true;
        }
        return super.onTouchEvent(motionEvent);
    }

    /**
     * Sets the base flag and keeps a copy in the field that onTouchEvent checks.
     */
    @Override
    
    public void setCancelable(boolean cancelable) {
        if (PatchProxy.proxy(new Object[]{new Byte(cancelable ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 25333, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        super.setCancelable(cancelable);
        this.cancelable = cancelable;
    }

    /**
     * Sets the base flag and keeps a copy in the field that onTouchEvent checks.
     */
    @Override
    
    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        if (PatchProxy.proxy(new Object[]{new Byte(canceledOnTouchOutside ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 25334, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        super.setCanceledOnTouchOutside(canceledOnTouchOutside);
        this.cancelableOnTouchOutside = canceledOnTouchOutside;
    }

    /**
     * Runs only if the dialog has been added as an observer of a Lifecycle; it dismisses a showing
     * dialog when the owner stops.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onActivityStop() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 25335, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        if (isShowing()) {
            dismiss();
        }
    }

    /**
     * Dismisses again on ON_DESTROY, for a dialog that was shown after ON_STOP.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onActivityDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 25336, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        if (isShowing()) {
            dismiss();
        }
    }

    /**
     * Removes the container's existing children first, so repeated calls replace the custom
     * content instead of stacking it; the rest of the dialog layout stays in place.
     */
    @Override
    
    public void setContentView(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 25337, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        if (this.contentContainer.getChildCount() > 0) {
            this.contentContainer.removeAllViews();
        }
        this.contentContainer.addView(view);
    }

    /**
     * Inflates the layout and hands the view to the single-argument overload, which clears the
     * container and adds it.
     */
    @Override
    
    public void setContentView(int layoutResId) {
        if (PatchProxy.proxy(new Object[]{new Integer(layoutResId)}, this, changeQuickRedirect, false, 25339, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Passing the container as parent with attachToRoot false gives the root view layout
        // params matching the container type without attaching it twice.
        setContentView(getLayoutInflater().inflate(layoutResId, this.contentContainer, false));
    }

    /**
     * Same replace-then-add rule as the single-argument overload, but with caller-supplied layout
     * params.
     */
    @Override
    
    public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
        if (PatchProxy.proxy(new Object[]{view, layoutParams}, this, changeQuickRedirect, false, 25340, new Class[]{View.class, ViewGroup.LayoutParams.class}, Void.TYPE).isSupported) {
            return;
        }
        if (this.contentContainer.getChildCount() > 0) {
            this.contentContainer.removeAllViews();
        }
        this.contentContainer.addView(view, layoutParams);
    }

    /**
     * Shows nothing, silently, when the context is null or is an Activity that is finishing; a
     * context that is not an Activity passes the check.
     */
    @Override
    public void show() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 25341, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        if (getContext() != null) {
            if (!(getContext() instanceof Activity) || !((Activity) getContext()).isFinishing()) {
                // A hidden countdown view is never started.
                if (this.countDownSeconds != 0 && this.countDownView.getVisibility() == View.VISIBLE) {
                    startCountDown(this.countDownSeconds);
                }
                super.show();
            }
        }
    }

    /**
     * Setting either button's text also makes the button container visible, even if it was hidden
     * before.
     */
    public void setPositiveText(CharSequence charSequence) {
        if (PatchProxy.proxy(new Object[]{charSequence}, this, changeQuickRedirect, false, 25342, new Class[]{CharSequence.class}, Void.TYPE).isSupported) {
            return;
        }
        this.positiveButton.setText(charSequence);
        setButtonContainerVisible(true);
    }

    public void setNegativeText(CharSequence charSequence) {
        if (PatchProxy.proxy(new Object[]{charSequence}, this, changeQuickRedirect, false, 25344, new Class[]{CharSequence.class}, Void.TYPE).isSupported) {
            return;
        }
        this.negativeButton.setText(charSequence);
        setButtonContainerVisible(true);
    }

    /**
     * Each call replaces the previous positive listener. The dialog is dismissed before the
     * caller's listener runs, and a null listener leaves a button that only dismisses.
     */
    public void setPositiveClickListener(final View.OnClickListener onClickListener) {
        if (PatchProxy.proxy(new Object[]{onClickListener}, this, changeQuickRedirect, false, 25346, new Class[]{View.OnClickListener.class}, Void.TYPE).isSupported) {
            return;
        }
        this.positiveButton.setOnClickListener(new View.OnClickListener() {

            // This listener's own patch hook; it shadows the dialog's field, so the listener is
            // patched apart from the dialog.
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View view) {
                if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 25381, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                HAlertDialog.this.dismiss();
                View.OnClickListener onClickListener2 = onClickListener;
                if (onClickListener2 != null) {
                    onClickListener2.onClick(view);
                }
            }
        });
    }

    /**
     * Starts the countdown view directly, whatever countDownSeconds holds, and passes the current
     * wall-clock time along with the seconds.
     */
    public void startCountDown(int seconds) {
        if (PatchProxy.proxy(new Object[]{new Integer(seconds)}, this, changeQuickRedirect, false, 25349, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        countDownView.startCountDown(seconds, true, true, System.currentTimeMillis(), seconds);
    }

    /**
     * Same as setPositiveClickListener for the negative button: dismiss first, then the caller's
     * listener if it is not null.
     */
    public void setNegativeClickListener(final View.OnClickListener onClickListener) {
        if (PatchProxy.proxy(new Object[]{onClickListener}, this, changeQuickRedirect, false, 25351, new Class[]{View.OnClickListener.class}, Void.TYPE).isSupported) {
            return;
        }
        this.negativeButton.setOnClickListener(new View.OnClickListener() {

            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View view) {
                if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 25383, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                HAlertDialog.this.dismiss();
                View.OnClickListener onClickListener2 = onClickListener;
                if (onClickListener2 != null) {
                    onClickListener2.onClick(view);
                }
            }
        });
    }

    public void setNegativeButtonVisible(boolean visible) {
        if (PatchProxy.proxy(new Object[]{new Byte(visible ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 25354, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // A hidden negative button still keeps its space in the layout.
        this.negativeButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setButtonContainerVisible(boolean visible) {
        if (PatchProxy.proxy(new Object[]{new Byte(visible ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 25356, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // A hidden container takes no space.
        this.buttonContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setContentText(CharSequence charSequence) {
        if (PatchProxy.proxy(new Object[]{charSequence}, this, changeQuickRedirect, false, 25358, new Class[]{CharSequence.class}, Void.TYPE).isSupported) {
            return;
        }
        this.contentView.setText(charSequence);
    }

    /**
     * Resolves the string through the context and delegates, so the empty-title hiding rule also
     * applies to resource titles.
     */
    @Override
    public void setTitle(int resId) {
        if (PatchProxy.proxy(new Object[]{new Integer(resId)}, this, changeQuickRedirect, false, 25360, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // The cast selects the CharSequence overload; without it the call would resolve to this
        // int method and recurse.
        setTitle((CharSequence) getContext().getString(resId));
    }

    @Override
    public void setTitle(CharSequence charSequence) {
        if (PatchProxy.proxy(new Object[]{charSequence}, this, changeQuickRedirect, false, 25361, new Class[]{CharSequence.class}, Void.TYPE).isSupported) {
            return;
        }
        this.titleView.setText(charSequence);
        // A null or empty title hides the title view entirely. The message-only factories rely
        // on this by passing "".
        this.titleView.setVisibility(TextUtils.isEmpty(charSequence) ? View.GONE : View.VISIBLE);
    }

    /**
     * Example: createWithMessage(ctx, "Delete?", a, b) gives a hidden title, the content
     * "Delete?", a dialog_btn_cancel button that runs a, and a dialog_btn_confirm button that runs
     * b.
     */
    public static HAlertDialog createWithMessage(Context context, CharSequence charSequence, View.OnClickListener onClickListener, View.OnClickListener onClickListener2) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, charSequence, onClickListener, onClickListener2}, null, changeQuickRedirect, true, 25369, new Class[]{Context.class, CharSequence.class, View.OnClickListener.class, View.OnClickListener.class}, HAlertDialog.class);
        if (proxy.isSupported) {
            return (HAlertDialog) proxy.result;
        }
        return createWithTwoTexts(context, "", charSequence, onClickListener, onClickListener2);
    }

    /**
     * Looks up the message resource and then builds the dialog as createWithMessage does; an
     * unknown id makes getString throw before any dialog exists.
     */
    public static HAlertDialog createWithMessageRes(Context context, int messageRes, View.OnClickListener onClickListener, View.OnClickListener onClickListener2) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, new Integer(messageRes), onClickListener, onClickListener2}, null, changeQuickRedirect, true, 25370, new Class[]{Context.class, Integer.TYPE, View.OnClickListener.class, View.OnClickListener.class}, HAlertDialog.class);
        if (proxy.isSupported) {
            return (HAlertDialog) proxy.result;
        }
        return createWithMessage(context, context.getResources().getString(messageRes), onClickListener, onClickListener2);
    }

    /**
     * Resolves both title and message resources, then uses the default cancel and confirm button
     * texts.
     */
    public static HAlertDialog createWithTwoTextRes(Context context, int titleRes, int messageRes, View.OnClickListener onClickListener, View.OnClickListener onClickListener2) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, new Integer(titleRes), new Integer(messageRes), onClickListener, onClickListener2}, null, changeQuickRedirect, true, 25374, new Class[]{Context.class, Integer.TYPE, Integer.TYPE, View.OnClickListener.class, View.OnClickListener.class}, HAlertDialog.class);
        if (proxy.isSupported) {
            return (HAlertDialog) proxy.result;
        }
        return createWithTwoTexts(context, context.getResources().getString(titleRes), context.getResources().getString(messageRes), onClickListener, onClickListener2);
    }

    /**
     * Arguments go message, negative text, positive text; the first listener belongs to the
     * negative button and the second to the positive one.
     */
    public static HAlertDialog createWithThreeTextRes(Context context, int messageRes, int negativeTextRes, int positiveTextRes, View.OnClickListener onClickListener, View.OnClickListener onClickListener2) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, new Integer(messageRes), new Integer(negativeTextRes), new Integer(positiveTextRes), onClickListener, onClickListener2}, null, changeQuickRedirect, true, 25371, new Class[]{Context.class, Integer.TYPE, Integer.TYPE, Integer.TYPE, View.OnClickListener.class, View.OnClickListener.class}, HAlertDialog.class);
        if (proxy.isSupported) {
            return (HAlertDialog) proxy.result;
        }
        return createWithThreeTexts(context, context.getResources().getString(messageRes), context.getResources().getString(negativeTextRes), context.getResources().getString(positiveTextRes), onClickListener, onClickListener2);
    }

    /**
     * Builds a dialog without a title; the two button texts are supplied by the caller instead of
     * the defaults.
     */
    public static HAlertDialog createWithThreeTexts(Context context, CharSequence charSequence, CharSequence charSequence2, CharSequence charSequence3, View.OnClickListener onClickListener, View.OnClickListener onClickListener2) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, charSequence, charSequence2, charSequence3, onClickListener, onClickListener2}, null, changeQuickRedirect, true, 25372, new Class[]{Context.class, CharSequence.class, CharSequence.class, CharSequence.class, View.OnClickListener.class, View.OnClickListener.class}, HAlertDialog.class);
        if (proxy.isSupported) {
            return (HAlertDialog) proxy.result;
        }
        return createWithFourTexts(context, "", charSequence, charSequence2, charSequence3, onClickListener, onClickListener2);
    }

    /**
     * Fills in the default button texts from dialog_btn_cancel for the negative button and
     * dialog_btn_confirm for the positive one.
     */
    public static HAlertDialog createWithTwoTexts(Context context, CharSequence charSequence, CharSequence charSequence2, View.OnClickListener onClickListener, View.OnClickListener onClickListener2) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, charSequence, charSequence2, onClickListener, onClickListener2}, null, changeQuickRedirect, true, 25373, new Class[]{Context.class, CharSequence.class, CharSequence.class, View.OnClickListener.class, View.OnClickListener.class}, HAlertDialog.class);
        if (proxy.isSupported) {
            return (HAlertDialog) proxy.result;
        }
        return createWithFourTexts(context, charSequence, charSequence2, context.getResources().getString(R.string.dialog_btn_cancel), context.getResources().getString(R.string.dialog_btn_confirm), onClickListener, onClickListener2);
    }

    /**
     * Argument mapping: title, message, negative text, positive text, negative listener, positive
     * listener. Each factory path ends here and returns a dialog that is not yet shown.
     */
    public static HAlertDialog createWithFourTexts(Context context, CharSequence charSequence, CharSequence charSequence2, CharSequence charSequence3, CharSequence charSequence4, View.OnClickListener onClickListener, View.OnClickListener onClickListener2) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, charSequence, charSequence2, charSequence3, charSequence4, onClickListener, onClickListener2}, null, changeQuickRedirect, true, 25376, new Class[]{Context.class, CharSequence.class, CharSequence.class, CharSequence.class, CharSequence.class, View.OnClickListener.class, View.OnClickListener.class}, HAlertDialog.class);
        if (proxy.isSupported) {
            return (HAlertDialog) proxy.result;
        }
        HAlertDialog hAlertDialog = new HAlertDialog(context);
        hAlertDialog.setTitle(charSequence);
        hAlertDialog.setContentText(charSequence2);
        hAlertDialog.setPositiveText(charSequence4);
        hAlertDialog.setPositiveClickListener(onClickListener2);
        hAlertDialog.setNegativeText(charSequence3);
        hAlertDialog.setNegativeClickListener(onClickListener);
        hAlertDialog.setNegativeButtonVisible(true);
        hAlertDialog.setButtonContainerVisible(true);
        return hAlertDialog;
    }
}
