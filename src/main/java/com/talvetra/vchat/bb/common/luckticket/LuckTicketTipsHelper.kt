/*
 * Opens the roulette luck ticket tips dialog over the current top activity, passing the web URL
 * and top margin in its arguments. show is the public entry point and hands straight to
 * showDialog, and each runs the PatchProxy check first. The dialog appears only when the top
 * activity is an AppCompatActivity and a current room id exists; otherwise the call returns
 * silently.
 */
package com.talvetra.vchat.bb.common.luckticket

import android.os.Bundle
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import com.talvetra.vchat.app.common.ActivityTracker
import com.talvetra.vchat.bb.common.dialog.RouletteLuckTicketTipsDialog
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

object LuckTicketTipsHelper {

    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    @JvmStatic
    fun show(webUrl: String, marginTop: Int) {
        if (
            PatchProxy.proxy(
                arrayOf<Any?>(webUrl, marginTop),
                null,
                changeQuickRedirect,
                true,
                18825,
                arrayOf<Class<*>>(String::class.java, Int::class.java),
                Void.TYPE)
                .isSupported
        ) {

            return
        }
        showDialog(webUrl, marginTop)
    }

    @JvmStatic
    private fun showDialog(webUrl: String, marginTop: Int) {
        if (
            PatchProxy.proxy(
                arrayOf<Any?>(webUrl, marginTop),
                null,
                changeQuickRedirect,
                true,
                18824,
                arrayOf<Class<*>>(String::class.java, Int::class.java),
                Void.TYPE)
                .isSupported
        ) {
            return
        }
        // The dialog needs a support FragmentManager, so a top activity that is missing or is not
        // an AppCompatActivity ends the call without showing anything.
        val activity = ActivityTracker.getTopActivity()
        val context = activity as? AppCompatActivity? 
        if (context == null) {
            return
        }
        // An empty or missing room id means there is no current room, so the tips would have no
        // context to show in.
        val roomId = ServiceManager.roomInfoService?.getCurrentRoomId()
        if (TextUtils.isEmpty(roomId)) {
            return
        }
        // The values go into the fragment's argument Bundle rather than its constructor, so they
        // survive the FragmentManager recreating the dialog.
        val dialog = RouletteLuckTicketTipsDialog()
        val bundle = Bundle()
        bundle.putString(
            "webUrl",
            webUrl)
        bundle.putInt(
            "BUNDLE_KEY_4_WEB_MARGIN_TOP",
            marginTop)
        dialog.arguments = bundle
        dialog.show(
            context.supportFragmentManager,
            "RouletteLuckTicketTipsDialog")
    }
}
