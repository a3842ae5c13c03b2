/*
 * Links the common Flutter helper service to the app's Flutter Boost fragment and FlutterBridge.
 * Opening a page creates a fresh VchatFlutterBoostFragment with the caller's bundle as its
 * arguments, then passes on the request code, the result flag and the initial URL. Dismissal by
 * tag and activity attachment go straight to static helpers.
 */
package com.talvetra.vchat.service

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.talvetra.vchat.bb.common.service.FlutterServiceHelperService
import com.talvetra.vchat.flutterbridge.FlutterBridge
import com.talvetra.vchat.fragment.VchatFlutterBoostFragment

open class FlutterServiceHelperServiceImpl : FlutterServiceHelperService {
    override fun init(context: Context?) {

    }

    override fun openFlutterPageWithArgs(
        activity: FragmentActivity,
        requestCode: Int,
        forResult: Boolean,
        initUrl: String?,
        bundle: Bundle
    ) {
        val flutterFragment = VchatFlutterBoostFragment()
        // Arguments are set before show, since a fragment's arguments cannot be replaced once its
        // state is saved.
        flutterFragment.arguments = bundle
        flutterFragment.show(activity, requestCode, forResult, initUrl)
    }

    override fun dismissFlutterFragment(mFragmentManager: FragmentManager, tag: String) {
        VchatFlutterBoostFragment.dismissByTag(mFragmentManager, tag)
    }

    override fun onActivityAttached(activity: FragmentActivity?) {
        FlutterBridge.onActivityAttached(activity)
    }

}
