package com.talvetra.vchat.module_im.home.fragment

import android.os.Bundle
import androidx.fragment.app.FragmentManager

/**
 * The simple message list: the gift-message page in its simple mode ("isSimpleMsg"), shown over
 * the screen whose fragment manager is given.
 */
object SimpleMsgFragment {
    private const val TAG = "SimpleMsgFragment"

    fun show(manager: FragmentManager) {
        // The tag check keeps a second call from adding another copy while one is already shown.
        if (manager.findFragmentByTag(TAG) != null) return
        val fragment = HomeMsgGiftFragment()
        fragment.arguments = Bundle().apply { putBoolean("isSimpleMsg", true) }
        // commitAllowingStateLoss lets this run after the state is saved, at the cost of the add
        // being lost if the activity is restored.
        manager.beginTransaction().add(android.R.id.content, fragment, TAG).commitAllowingStateLoss()
    }
}
