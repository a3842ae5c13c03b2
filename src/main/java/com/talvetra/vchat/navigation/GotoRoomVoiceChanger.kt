/*
 * Shows the voice changer dialog over the activity found from the given context; the map and
 * callback arguments are ignored.
 */
package com.talvetra.vchat.navigation

import android.app.Activity
import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.talvetra.vchat.bb.common.callback2.ResultCallback
import com.talvetra.vchat.chat.common.util.ContextUtils
import com.talvetra.vchat.module_room.dialog.VoiceChangerDialog

class GotoRoomVoiceChanger : BaseGotoNavigationHandler {
    override fun gotoAction(context: Context?, map: HashMap<String, String>?, callback: ResultCallback?) {
        try {
            // A null context makes !! throw, which the catch below logs along with any show
            // failure, so no dialog appears.
            val activity: Activity? = ContextUtils.findActivity(context!!)
            // Activities that are not FragmentActivity get no dialog.
            if (activity is FragmentActivity) {
                val dialog = VoiceChangerDialog()
                val fragmentManager = activity.supportFragmentManager
                dialog.show(fragmentManager, "VoiceChangerDialog")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
