/*
 * Dialog task that shows the new-user avatar dialog, then cancels itself once that dialog is
 * dismissed.
 */
package com.talvetra.vchat.module_profile.view.fragment

import androidx.fragment.app.FragmentActivity
import com.talvetra.vchat.chat.common.util.DialogSortTaskRunnable

class NewUserAvatarTask(val fragment: HomeProfileFragment, activity: FragmentActivity?) :
    DialogSortTaskRunnable(
        100
    ) {
    override fun runTask() {
        fragment.avatarDialog
            ?.showNow(fragment.childFragmentManager, "NewUserAvatarDialogFragment")
    }

    override fun onTaskComplete() {
        fragment.avatarDialog?.setOnDismissListener { this@NewUserAvatarTask.cancel() }
    }

    override fun shouldRepeat(): Boolean {
        // Repeats while the dialog is still attached; a null dialog gives false.
        return fragment.avatarDialog?.isAdded == true
    }
}
