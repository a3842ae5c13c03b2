/*
 * showLong and showShort both forward to showToast. It cancels and drops every toast in the shared
 * list, inflates toast_layout with the message, and configures a toast from ToastFactory with the
 * given gravity and duration. It then records the toast and shows it. Below Android 8.0,
 * hookToastHandler first uses reflection to swap the toast's internal handler for
 * SafeToastHandler.
 */
package com.talvetra.vchat.framework.util;

import android.app.Application;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.talvetra.vchat.framework.AppEnvironment;
import com.talvetra.vchat.framework.R;
import com.talvetra.vchat.framework.entity.ToastGravityType;
import com.talvetra.vchat.framework.toast.ToastFactory;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows toasts with a custom layout, cancelling any toast shown before.
 */
public class ToastUtils {

    /**
     * Because the list is cleared before each new toast is added, it holds at most one toast after
     * each showToast call.
     */
    private static List<Toast> toastList = new ArrayList<>();

    /**
     * Any exception from building or showing the toast, including a null gravity type, is printed
     * and not passed on.
     */
    public static void showLong(final String msg, final ToastGravityType toastGravityType) {
        try {
            showToast(msg, Toast.LENGTH_LONG, toastGravityType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showShort(final String msg, final ToastGravityType toastGravityType) {
        try {
            showToast(msg, Toast.LENGTH_SHORT, toastGravityType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param msg      文案
     * @param duration 0 短时间，1 长时间
     */
    private static void showToast(final String msg, final int duration, ToastGravityType toastGravityType) {
        if (toastList != null) {
            for (Toast to : toastList) {
                if (to != null) {
                    to.cancel();
                }
            }
            toastList.clear();
        }
        Application baseContext = AppEnvironment.context;
        LayoutInflater inflater = LayoutInflater.from(baseContext);
        // Inflated with no parent, so layout attributes on the root of toast_layout are not
        // applied.
        View toastLayout = inflater.inflate(R.layout.toast_layout, null);
        TextView text = (TextView) toastLayout.findViewById(R.id.toast_tv);
        text.setText(msg);
        Toast mToast = ToastFactory.makeToast(baseContext, msg, duration);
        // The x and y offsets are in pixels: the toast sits 70 pixels from the gravity edge.
        mToast.setGravity(toastGravityType.getValue(), 0, 70);
        mToast.setDuration(duration);
        // The visible text comes from toast_tv in this view, which replaces whatever view
        // ToastFactory set.
        mToast.setView(toastLayout);
        toastList.add(mToast);
        // The hook runs before show() so the wrapped handler is already in place when the toast's
        // show message is handled.
        hookToastHandler(mToast);
        mToast.show();
    }

    /**
     * 解决 Android 8.0 以下 Toast.show 时 BadTokenException 的问题
     */
    private static void hookToastHandler(final Toast toast) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return;
        }
        try {
            Field tnField = Toast.class.getDeclaredField("mTN");
            tnField.setAccessible(true);
            Object tn = tnField.get(toast);
            Field handlerField = tn.getClass().getDeclaredField("mHandler");
            handlerField.setAccessible(true);
            Handler handler = (Handler) handlerField.get(tn);
            // The original handler is wrapped rather than discarded, so every message still
            // reaches it.
            handlerField.set(tn, new SafeToastHandler(handler));
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
            if (toast != null) {
                toast.show();
            }
        }
    }

    /**
     * Forwards each message to the wrapped handler and swallows only
     * WindowManager.BadTokenException; any other exception still propagates.
     */
    public static class SafeToastHandler extends Handler {
        private Handler target;

        SafeToastHandler(Handler handler) {
            this.target = handler;
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                target.handleMessage(msg);
            } catch (WindowManager.BadTokenException ignored) {
            }
        }

    }

}
