/*
 * Detects touches that land on two login buttons and passes each hit to the compliance helper,
 * with a callback that forwards to the LoginClickListener. The buttons are looked up by id when
 * the view is attached. On each dispatched event, getViewScreenRect turns each button into a
 * screen-space RectF, which is tested against the event's raw point. The helper receives onAttach
 * and onDetach in step with the window lifecycle.
 */
package com.meldatra.login.widget;

import com.talvetra.vchat.R;
import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.talvetra.vchat.framework.log.VLog;
import com.meldatra.login.helper.ChatLoveMatchViewHelper;

import kotlin.Unit;

public class MRelativeLayout extends RelativeLayout {

    private LoginClickListener loginClickListener;

    private View qqLoginView;     // qq登录按钮
    private View weixinLoginView; // 微信登录按钮

    /**
     * Only one listener is held, so a later call replaces the earlier one. With null, both notify
     * methods do nothing.
     */
    public void setOnRtouchListener(LoginClickListener loginClickListenerV) {
        loginClickListener = loginClickListenerV;
    }

    public MRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private ChatLoveMatchViewHelper complianceHelper;

    private ChatLoveMatchViewHelper getOneKeyLoginComplianceHelper() {
        return complianceHelper;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            // Children declared in XML are added after the constructor runs, so the lookup waits
            // until attach. A button whose id is absent stays null, and its hit test then skips
            // it.
            qqLoginView = findViewById(R.id.unicomQQLogin);
            weixinLoginView = findViewById(R.id.unicomWeiXinLogin);
        } catch (Exception e) {
            e.printStackTrace();
        }

        getOneKeyLoginComplianceHelper().onAttach();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getOneKeyLoginComplianceHelper().onDetach();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {


        try {
            // The rectangles are rebuilt on every event, so they follow the buttons if they move.
            // There is no check on the event's action, so one gesture over a button calls
            // checkCompliance once for each event it delivers.
            RectF qqRectF = getViewScreenRect(qqLoginView);
            RectF wxRectF = getViewScreenRect(weixinLoginView);

            if (qqRectF != null && qqRectF.contains(event.getRawX(), event.getRawY())) {
                VLog.error("AuthManager", "qqloginclick");
                getOneKeyLoginComplianceHelper().checkCompliance(() -> notifyQqLogin());

            }

            if (wxRectF != null && wxRectF.contains(event.getRawX(), event.getRawY())) {
                VLog.error("AuthManager", "wxloginclick");
                getOneKeyLoginComplianceHelper().checkCompliance(() -> notifyWeiXinLogin());
            }

            VLog.error("AuthManager", "qqRectF=" + qqRectF + " wxRectF=" + wxRectF);

        } catch (Exception e) {
            e.printStackTrace();
        }
        VLog.error("AuthManager", "dispatchTouchEvent:" + "x= " + event.getX() + " y=" + event.getY() + " rx= " + event.getRawX() + " ry=" + event.getRawY());
        // Hands the event on to the normal dispatch so child views still receive it.
        return super.dispatchTouchEvent(event);
    }

    /**
     * Returns null as its Unit value so that the method fits the Unit-returning callback passed to
     * checkCompliance.
     */
    private Unit notifyQqLogin() {
        if (loginClickListener != null) {
            loginClickListener.onQqLogin();
        }
        return null;
    }

    private Unit notifyWeiXinLogin() {
        if (loginClickListener != null) {
            loginClickListener.onWeiXinLogin();
        }
        return null;
    }

    /**
     * Raw event coordinates are also screen-based, so the two can be compared directly. Example:
     * an 80x40 view whose top-left is at screen (100, 200) gives RectF(100, 200, 180, 240).
     */
    public static RectF getViewScreenRect(View view) {
        if (view == null) {
            return null;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        return new RectF(x, y, x + view.getWidth(), y + view.getHeight());
    }

    public interface LoginClickListener {
        void onQqLogin();

        void onWeiXinLogin();
    }

}
