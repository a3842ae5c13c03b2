// Stand-in for Android-PickerView's TimePickerView (the library is not served here). It shows the
// given layout in its decor view and holds the date it was built with; there are no wheels, so the
// date handed back by returnData is that date. Its wheelTime holds the year, month and day wheels
// (plain views) as the library's does.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView {
    private final Context context;
    private final OnTimeSelectListener listener;
    private final int layoutRes;
    private final CustomListener customListener;
    private final ViewGroup decorView;
    private final Calendar date;
    private boolean keyBackCancelable = true;
    private View contentView;
    private final WheelTime wheelTime;

    public TimePickerView(Context context, OnTimeSelectListener listener, int layoutRes, CustomListener customListener,
                          ViewGroup decorView, Calendar date) {
        this.context = context;
        this.listener = listener;
        this.layoutRes = layoutRes;
        this.customListener = customListener;
        this.decorView = decorView;
        this.date = date != null ? date : Calendar.getInstance();
        this.wheelTime = new WheelTime(context);
    }

    public void show() {
        if (contentView == null && decorView != null && layoutRes != 0) {
            contentView = LayoutInflater.from(context).inflate(layoutRes, decorView, false);
            if (customListener != null) {
                customListener.customLayout(contentView);
            }
        }
        if (contentView != null && contentView.getParent() == null) {
            decorView.addView(contentView);
        }
    }



    /**
     * The view a caller passes is only handed on as the picker's tag in the library; there is no
     * show animation here.
     */
    public void show(View v, boolean withAnim) {
        show();
    }

    public void returnData() {
        if (listener != null) {
            listener.onTimeSelect(date.getTime(), contentView);
        }
    }

    public void setKeyBackCancelable(boolean cancelable) {
        this.keyBackCancelable = cancelable;
    }
}
