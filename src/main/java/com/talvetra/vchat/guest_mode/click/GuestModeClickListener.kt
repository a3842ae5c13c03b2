/*
 * Guest-mode click handler: once the double-click check passes, it opens SplashActivity with
 * "gust_mode" set to true, runs the callback, and then finishes the context if it is an Activity.
 */
package com.talvetra.vchat.guest_mode.click

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.view.View
import com.talvetra.vchat.activity.SplashActivity
import com.talvetra.vchat.util.DoubleClickInterceptor

class GuestModeClickListener(private val context : Context,private val callback: ()-> Unit):View.OnClickListener{


    override fun onClick(v: View?) {

        if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
            return
        }

        val intent = Intent()
        intent.component = ComponentName(context, SplashActivity::class.java)
        intent.putExtra("gust_mode",true)
        context.startActivity(intent)

        callback.invoke()

        // The callback runs before finish, while the Activity is still alive; non-Activity
        // contexts are left open.
        if(context is Activity) {
            context.finish()
        }
    }


}
