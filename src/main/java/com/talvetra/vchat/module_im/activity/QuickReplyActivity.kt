/*
 * Hosts the quick reply dialog fragment for a target user and finishes itself when that dialog is
 * dismissed. It also forwards permission results with request code 38 to the voice record fragment
 * while that fragment is attached.
 */
package com.talvetra.vchat.module_im.activity

import android.content.DialogInterface
import android.os.Bundle
import com.talvetra.vchat.app.common.base.BaseUIActivity
import com.talvetra.vchat.framework.util.StatusBarUtil
import com.talvetra.vchat.module_im.home.fragment.QuickReplyFragment
import com.talvetra.vchat.module_im.home.fragment.QuickReplyVoiceRecordFragment
import com.talvetra.vchat.resource.R

class QuickReplyActivity : BaseUIActivity() {

    override fun initBundleParms(savedInstanceState: Bundle?) {
        // toUserId is null when the bundle itself is null; the empty default only covers a bundle
        // lacking the key.
        val toUserId = savedInstanceState?.getString("toUserId", "")

        // If show returns null no dismiss listener is set, so nothing here finishes the activity.
        QuickReplyFragment.show(toUserId, supportFragmentManager)?.let { fragmentQuickReply ->
            fragmentQuickReply.setDismissListener(DialogInterface.OnDismissListener { finish() })

        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only this request code is passed on, and only to a fragment found by that tag which is a
        // QuickReplyVoiceRecordFragment and currently added; other codes stop at the super call.
        if (38 == requestCode) {
            val supportFragmentManager = this.supportFragmentManager
            val fragment = supportFragmentManager.findFragmentByTag("quick_reply_new_voice_record")
            if (fragment != null && fragment is QuickReplyVoiceRecordFragment && fragment.isAdded) {
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults)
            }
        }
    }

    public override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        StatusBarUtil.setLightMode(this)
        StatusBarUtil.setStatusBarColor(this, R.color.white)
    }

    override fun initData() {

    }

    override fun onBindContentLayout(): Int {
        return 0
    }

    override fun initEvent() {

    }

    /**
     * Sets the layout before onBindView, then runs initEvent; initData is not called from here.
     */
    override fun initDefaultContentView() {
        setContentView(R.layout.im_quick_root)
        onBindView()
        initEvent()
    }
}
