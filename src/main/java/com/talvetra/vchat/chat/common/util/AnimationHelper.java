/*
 * Spins a view endlessly with the view-animation API and, separately, resets the app-wide animator
 * duration scale to 1 when it is 0. startRotation and stopRotation work as a pair: the first
 * attaches a never-ending rotation, and the second clears whatever animation the view holds.
 * fixDurationScale changes only static state of ValueAnimator through reflection, so it affects
 * every animator in the process.
 */
package com.talvetra.vchat.chat.common.util;

import android.animation.ValueAnimator;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class AnimationHelper {
    /**
     * Checked at the top of every method; when a patch handles the call, the method returns at
     * once and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 旋转动画
     */
    public static void startRotation(View view, int duration) {
        if(PatchProxy.proxy(new Object[]{view,new Integer(duration)}, null, changeQuickRedirect,true,18852,new Class[]{View.class,Integer.TYPE},Void.TYPE).isSupported)return;
        // Both pivots are half of the view's own size, so the view turns about its centre;
        // duration is the length of one full turn in milliseconds.
        RotateAnimation rotateAnim = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        rotateAnim.setDuration(duration);
        rotateAnim.setFillAfter(true);

        rotateAnim.setInterpolator(new LinearInterpolator());
        rotateAnim.setRepeatMode(Animation.RESTART);
        rotateAnim.setRepeatCount(Animation.INFINITE);
        // A null view still gets an animation built, but nothing is started.
        if (view != null) {
            view.startAnimation(rotateAnim);
        }
    }

    /**
     * 停止动画
     */
    public static void stopRotation(View view) {
        if(PatchProxy.proxy(new Object[]{view}, null, changeQuickRedirect,true,18853,new Class[]{View.class},Void.TYPE).isSupported)return;
        if (view != null) {
            view.clearAnimation();
        }
    }

    /**
     * 动画时长缩放被系统关闭（为 0）时恢复为 1
     */
    public static void fixDurationScale() {
        if(PatchProxy.proxy(new Object[0], null, changeQuickRedirect,true,18854,new Class[0],Void.TYPE).isSupported)return;

        try {
            Field fSanDur = ValueAnimator.class.getDeclaredField("sDurationScale");
            fSanDur.setAccessible(true);
            // A scale of 0 makes animators end at once; 1 restores normal timing.
            if (fSanDur.getFloat(null) == 0) { // Animation disabled
                fSanDur.setFloat(null, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs even when the field lookup above failed, trying the static getter and setter on
            // API 28 and above; every exception is printed and swallowed, so the method never
            // throws.
            if (Build.VERSION.SDK_INT >= 28) {
                try {
                    Class c = Class.forName("android.animation.ValueAnimator");
                    Method mGetScale = c.getDeclaredMethod("getDurationScale");
                    // Both methods are static, so the receiver passed to invoke is ignored.
                    float sc = (float) mGetScale.invoke(c);
                    if (sc == 0) {
                        Method mSetScale = c.getDeclaredMethod("setDurationScale", float.class);
                        mSetScale.setAccessible(true);
                        mSetScale.invoke(c, 1f);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
