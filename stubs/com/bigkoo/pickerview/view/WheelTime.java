// Stand-in for Android-PickerView's WheelTime (the library is not served here): the year, month
// and day wheels of a time picker, plain WheelViews that draw nothing.
package com.bigkoo.pickerview.view;

import android.content.Context;

import com.contrarywind.view.WheelView;

public class WheelTime {
    private final WheelView wv_year;
    private final WheelView wv_month;
    private final WheelView wv_day;

    public WheelTime(Context context) {
        wv_year = new WheelView(context);
        wv_month = new WheelView(context);
        wv_day = new WheelView(context);
    }
}
