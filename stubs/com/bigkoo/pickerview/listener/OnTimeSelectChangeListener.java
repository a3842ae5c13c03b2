// Stand-in for Android-PickerView's wheel-moved callback (the library is not served here).
package com.bigkoo.pickerview.listener;

import java.util.Date;

public interface OnTimeSelectChangeListener {
    void onTimeSelectChanged(Date date);
}
