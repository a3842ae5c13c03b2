/*
 * Opens the red-packet result dialog on the activity currently on top, passing an envelope id read
 * from the "prm" JSON entry of the navigation map. The context and callback arguments are not
 * used; the fragment manager comes from ActivityTracker's top activity.
 */
package com.talvetra.vchat.navigation

import android.app.Activity
import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.talvetra.vchat.app.common.ActivityTracker
import com.talvetra.vchat.bb.common.callback2.ResultCallback
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.module_room.dialog.RoomCommonRedBagOpenDialog
import org.json.JSONException
import org.json.JSONObject

class GotoRedPacketResultDialog : BaseGotoNavigationHandler {

    override fun gotoAction(context: Context?, map: HashMap<String, String>?, callback: ResultCallback?) {
        var prm = map?.get("prm") ?: ""
        var redpacketid = ""
        // Malformed or missing JSON is only logged, so the dialog still opens with redpacketid
        // left empty.
        try {
            var prms = JSONObject(prm)
            // A blank id is skipped, leaving redpacketid empty.
            if (prms.has("redEnvelopeId") && !TextFormatUtils.isBlank(prms.getString("redEnvelopeId"))) {
                redpacketid = prms.getString("redEnvelopeId")
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val activity: Activity? = ActivityTracker.getTopActivity()
        val fragmentManager = if (activity is FragmentActivity) {
            activity.supportFragmentManager
        } else {
            null
        }
        // Nothing is shown when there is no top activity or it is not a FragmentActivity.
        if (fragmentManager != null) {
            RoomCommonRedBagOpenDialog.show(redpacketid, fragmentManager)
        }
    }
}
