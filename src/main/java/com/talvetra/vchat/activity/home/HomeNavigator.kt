package com.talvetra.vchat.activity.home

import com.alibaba.android.arouter.launcher.ARouter

/** Opens the home screen through its route, as the login screens do. */
object HomeNavigator {
    fun open() {
        // The path must match the home activity's @Route, and ARouter must already be initialised.
        ARouter.getInstance().build("/app/home").navigation()
    }
}
