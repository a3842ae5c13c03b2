/*
 * Loads a fixed set of native libraries through ReLinker once per app version code. The last
 * version that finished all loads is kept in PreferenceCache under relink_version_code, which
 * defaults to 0. After an upgrade the next run repeats the loads, and an unchanged version skips
 * them.
 */
package com.talvetra.vchat.tasks

import android.app.Application
import com.getkeepsafe.relinker.ReLinker
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.framework.util.PreferenceCache
import com.talvetra.vchat.launch.task.BaseTask

class NativeLibRelinkTask(private val application: Application) : BaseTask() {
    override fun run() {
        try {
            val versionCode: Int = DeviceInfo.getVersionCode()
            val lastReLinkVersion = PreferenceCache.getInstance().get("relink_version_code", 0) as Int
            if (versionCode != lastReLinkVersion) {
                ReLinker.loadLibrary(application, "smses")
                ReLinker.loadLibrary(application, "c++_shared")
                ReLinker.loadLibrary(application, "coded")
                ReLinker.loadLibrary(application, "protobuf")
                ReLinker.loadLibrary(application, "mdlog")
                ReLinker.loadLibrary(application, "cosmos-im")
                ReLinker.loadLibrary(application, "photon_im_jni")
                ReLinker.loadLibrary(application, "mcoded")
                // The version is written only after every load succeeds; if any load throws, the
                // catch skips this write and the next launch tries again.
                PreferenceCache.getInstance().put("relink_version_code", versionCode)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun needWait(): Boolean {
        return true
    }

    override fun runInSubProcess(): Boolean {
        return true
    }

    override fun runInMainProcess(): Boolean {
        return true
    }
}
