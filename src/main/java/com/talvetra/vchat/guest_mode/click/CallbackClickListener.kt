/*
 * Click listener that runs the given callback only when DoubleClickInterceptor accepts the click
 * as not a repeat.
 */
package com.talvetra.vchat.guest_mode.click

import android.view.View
import com.talvetra.vchat.util.DoubleClickInterceptor

class CallbackClickListener(private val callback: ()-> Unit):View.OnClickListener{

    override fun onClick(v: View?) {
        if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
            return
        }

        callback.invoke()
    }


}
