/*
 * Shows a menu of two test entries. One opens an activity looked up by its class name through a
 * ComponentName, and the other opens SvgaTestActivity directly. onCreate and both click handlers
 * first let a Robust patch take over through PatchProxy and changeQuickRedirect.
 */
package com.talvetra.vchat.magic

import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class TestListActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        if (PatchProxy.proxy(arrayOf(savedInstanceState), this, changeQuickRedirect, false, 26012, arrayOf<Class<*>>(Bundle::class.java), Void.TYPE).isSupported) {
            return
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test_list)

        findViewById<View>(R.id.test1).setOnClickListener {
            if (PatchProxy.proxy(arrayOf(this@TestListActivity, it), null, changeQuickRedirect, true, 26013, arrayOf<Class<*>>(TestListActivity::class.java, View::class.java), Void.TYPE).isSupported) {
                return@setOnClickListener
            }
            // Only this button drops taps that DoubleClickInterceptor reports as repeats. The
            // second button starts its screen on every tap.
            if (!DoubleClickInterceptor.isNoDoubleClick(it)) {
                return@setOnClickListener
            }
            val intent = Intent()
            // The target is named only by a string, so it is resolved when startActivity runs. If
            // no activity with that name is registered, startActivity throws
            // ActivityNotFoundException.
            intent.component = ComponentName(this@TestListActivity, "com.talvetra.vchat.activity.magic.TestActivity")
            startActivity(intent)
        }

        findViewById<View>(R.id.test2).setOnClickListener {
            if (PatchProxy.proxy(arrayOf(this@TestListActivity, it), null, changeQuickRedirect, true, 26014, arrayOf<Class<*>>(TestListActivity::class.java, View::class.java), Void.TYPE).isSupported) {
                return@setOnClickListener
            }
            startActivity(Intent(this@TestListActivity, SvgaTestActivity::class.java))
        }
    }

    companion object {

        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

    }
}
