/*
 * Opens Flutter pages from a FragmentActivity, optionally for a result under requestCode, with an
 * initial URL and a bundle; it also removes a Flutter fragment by tag.
 */
package com.talvetra.vchat.bb.common.service

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.alibaba.android.arouter.facade.template.IProvider

/**
 * ARouter service, implemented by FlutterServiceHelperServiceImpl.
 */
interface FlutterServiceHelperService : IProvider {
    fun openFlutterPageWithArgs(activity: FragmentActivity, requestCode: Int, forResult: Boolean, initUrl: String?, bundle: Bundle)
    fun dismissFlutterFragment(mFragmentManager: FragmentManager, tag: String)
    fun onActivityAttached(activity: FragmentActivity?)
}
