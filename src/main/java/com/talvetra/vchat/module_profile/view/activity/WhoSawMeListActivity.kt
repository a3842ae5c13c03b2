package com.talvetra.vchat.module_profile.view.activity

import android.os.Bundle
import com.talvetra.vchat.app.common.base.BaseUIActivity
import com.talvetra.vchat.module_profile.R
import com.talvetra.vchat.module_profile.view.fragment.FollowsFragment
import com.meldatra.login.api.AccountHelper

/**
 * The "who saw me" list (route /profile/sawme): the relation list of the signed-in account's
 * visitors. FollowsFragment asks for the "visitor" page when this activity hosts it.
 */
class WhoSawMeListActivity : BaseUIActivity() {

    private var fromSource: String? = null

    override fun initBundleParms(bundle: Bundle?) {
        fromSource = bundle?.getString("bundle_key_for_from_source")
    }

    override fun onBindContentLayout(): Int = R.layout.profile_activity_who_saw_me

    override fun initData() {}

    override fun initEvent() {
        showCommonTitleDesc("谁看过我")
        val fragment = FollowsFragment()
        val args = Bundle()
        args.putString("requestType", "visitor")
        args.putString("remoteId", AccountHelper.getSecret())
        args.putString("fromSource", fromSource)
        fragment.arguments = args
        supportFragmentManager.beginTransaction()
            .add(R.id.fragment_layout, fragment)
            .commitAllowingStateLoss()
    }
}
