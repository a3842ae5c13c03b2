/*
 * Loads the device-identifier native library and stores the identifier it reports, or a fallback
 * marker, in the preference cache under one key. initOaid wraps the native load in a persisted
 * flag. When the flag is found still set, the load is skipped and a blank cached value becomes
 * "simulator". After a successful load, it tries to register a downloaded certificate and then
 * requests identifiers. The callback stores the result, sets the interceptor's oaidDirty flag when
 * a value arrives, and starts app initialization.
 */
package com.talvetra.vchat.oaid

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.talvetra.deviceid.OAidManager as DeviceIdManager
import com.talvetra.deviceid.OAidCertInfo
import com.talvetra.module_net.interceptor.ApiParamsInterceptor
import com.talvetra.vchat.app.AppInitializer
import com.talvetra.vchat.chat.common.util.StoragePaths
import com.talvetra.vchat.bb.common.util.download.DownloadManager
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.util.FileUtils
import com.talvetra.vchat.framework.util.PreferenceCache
import com.mm.mmutil.HashUtil

object OAidManager {
    fun initOaid(context: Context) {
        var passKey = "msaoaidsec_pass"
        var sp = context.applicationContext.getSharedPreferences("vchat_msaoaidsec", 0)
        var passed = sp.getBoolean(passKey, false)
        if (passed) {
            var useful = PreferenceCache.getInstance().get("sp_key_oaid_value", "")
            // A missing or non-string cached value casts to null, which counts as empty, so only a
            // blank value is replaced and an existing identifier is kept.
            if (TextUtils.isEmpty(useful as? String)) {
                PreferenceCache.getInstance().put("sp_key_oaid_value", "simulator")
            }
            return
        }
        // The flag stays set while loading, so a crash during loading skips it on the next start
        var editor = sp.edit()
        editor.putBoolean(passKey, true)
        // commit writes synchronously, so the flag is on disk before the native call runs.
        editor.commit()
        var loadResult = DeviceIdManager.loadNativeLibrary()
        editor.putBoolean(passKey, false)
        editor.commit()
        if (loadResult) {
            // Certificate errors are swallowed so the identifier request still happens.
            runCatching {
                loadOnlineCert()
            }
            DeviceIdManager.getDeviceIds(context, OAidCallback())
        } else {
            PreferenceCache.getInstance().put("sp_key_oaid_value", "undefine")
        }
    }

    private fun loadOnlineCert() {
        val sp = AppEnvironment.context.getSharedPreferences("vchat_login_sp", Context.MODE_PRIVATE)
        val version = sp.getInt("oaid_online_cert_version", 0)
        val url = sp.getString("oaid_online_cert_url", "")
        // Only versions above 6 go on to look for a certificate file.
        if (version <= 6) {
            Log.i("OAidManager", "no online OAID cert")
            return
        }
        // The file name is the hash of the URL, so the same URL finds its earlier download and a
        // new URL gets a new file.
        val name = HashUtil.hash(url)
        val path: String = StoragePaths.getOaidCertPath(name)
        if (FileUtils.isExistingFile(path)) {
            DeviceIdManager.setCertInfo(OAidCertInfo(version, path))
            Log.i("OAidManager", "online OAID cert used")
        } else {
            // The download is asynchronous and no certificate is set now. Only a later call finds
            // the file and uses it.
            DownloadManager.getInstance().downloadAsync(url, StoragePaths.getOaidCertDir(), name, null)
            Log.i("OAidManager", "online OAID dowloading")
        }
    }


    class OAidCallback internal constructor() : DeviceIdManager.OAidCallback {
        override fun onOAidResult(oAidSupported: Boolean, oAidSync: Boolean, oAidGetInSubThread: String?) {
            if (!TextUtils.isEmpty(oAidGetInSubThread)) {
                PreferenceCache.getInstance().put("sp_key_oaid_value", oAidGetInSubThread)
                ApiParamsInterceptor.oaidDirty = true
            } else {
                PreferenceCache.getInstance().put("sp_key_oaid_value", "undefine")
            }

            // Runs on both branches after the value is stored, so the cache already holds a value
            // when initialization starts.
            AppInitializer.initAppOnce()
            VLog.info("OAidManager", "oAidGetInSubThread=${oAidGetInSubThread}")
        }
    }

}
