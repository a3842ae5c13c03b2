/*
 * Shows the decoration dialog for the remote user through the given fragment manager, always
 * passing a fixed 2 as the dialog's third argument; init needs no setup.
 */
package com.talvetra.vchat.service

import android.content.Context
import androidx.fragment.app.FragmentManager
import com.talvetra.vchat.bb.common.service.ShowOtherDecorateDialogService
import com.talvetra.vchat.module_room.dialog.OtherDecorateDialog

class ShowOtherDecorateDialogServiceImpl : ShowOtherDecorateDialogService {

    override fun showDecorateDialog(supportFragmentManager: FragmentManager?, remoteId: String) {
        OtherDecorateDialog.show(supportFragmentManager, remoteId, 2)
    }

    override fun init(context: Context?) {
    }

}
