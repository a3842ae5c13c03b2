// Stand-in for Android-PickerView's custom-layout callback: called with the inflated picker layout.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
