/*
 * Obtains the device advertising identifier through MdidSdkHelper and reports it to one stored
 * callback. getDeviceIds first registers the certificate and then starts the SDK with this object
 * as its listener. Results reach onSupport either from the SDK or directly when InitSdk returns a
 * failure code. When the ID is limited and the SDK supports asking for permission, onSupport
 * caches the result and requests permission: onGranted runs getDeviceIds again, while onDenied and
 * onAskAgain replay the cache. All state lives in this singleton, so each getDeviceIds call
 * replaces the previous callback.
 */
package com.talvetra.deviceid

import android.content.Context
import android.text.TextUtils
import com.bun.miitmdid.core.MdidSdkHelper
import com.bun.miitmdid.interfaces.IIdentifierListener
import com.bun.miitmdid.interfaces.IPermissionCallbackListener
import com.bun.miitmdid.interfaces.IdSupplier
import com.bun.miitmdid.pojo.IdSupplierImpl
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.util.FileUtils
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

/**
 * 广告标识符（OAID）
 */
object OAidManager : IIdentifierListener, IPermissionCallbackListener {

    /**
     * Read only while certInited is false, so setCertInfo must run before the first successful
     * certificate registration to have any effect.
     */
    private var certInfo: OAidCertInfo? = null
    /**
     * Set to true only when InitCert succeeds; a failure leaves it false, so the next getDeviceIds
     * reads and registers the certificate again.
     */
    private var certInited = false
    private var sdkEnabled = true
    /**
     * These three cache fields are written only when a permission request is issued, and are
     * replayed by onDenied and onAskAgain.
     */
    private var supported = false
    private var limited = false
    private var oaid: String? = null

    interface OAidCallback {
        fun onOAidResult(supported: Boolean, limited: Boolean, oaid: String?)
    }

    /**
     * Holds the callback from the latest getDeviceIds call and is never cleared.
     */
    private var listener: OAidCallback? = null

    fun setCertInfo(certInfo: OAidCertInfo?) {
        this.certInfo = certInfo
    }

    /**
     * Catches Throwable, so a missing library (UnsatisfiedLinkError) returns false instead of
     * crashing.
     */
    fun loadNativeLibrary(): Boolean {
        return try {
            System.loadLibrary("msaoaidsec")
            true
        } catch (t: Throwable) {
            false
        }
    }

    /**
     * 获取安卓补充设备标识符，目前是OAID
     */
    fun getDeviceIds(context: Context, oaidCallback: OAidCallback) {
        if (!certInited) {
            // Version 7 with a path reads that file, and an empty read falls back to the asset;
            // version 6 or below, or a null certInfo, uses the asset.
            val pemText = if (certInfo != null && certInfo!!.version > 6) {
                val readTextFile = FileUtils.readTextFile(certInfo?.filePath ?: "")
                if (TextUtils.isEmpty(readTextFile)) {
                    loadPemFromAssets(context)
                } else {
                    readTextFile
                }
            } else {
                loadPemFromAssets(context)
            }
            certInited = MdidSdkHelper.InitCert(context, pemText)
            if (certInited.not()) {
                VLog.error("OAidManager", "getDeviceIds: cert init failed")
            }
        }
        listener = oaidCallback
        try {
            // Errors from setting the timeout are ignored so that SDK initialisation still goes
            // ahead.
            MdidSdkHelper.setGlobalTimeout(5000L)
        } catch (ex: Exception) {
            // ignore
        }
        // The codes logged as ok or delay call nothing here, so the answer depends on the SDK
        // calling onSupport; the listed failures answer at once with a new IdSupplierImpl; unknown
        // codes only log, and the callback is not invoked.
        val errCode = MdidSdkHelper.InitSdk(context, sdkEnabled, true, false, false, this)
        val emptySupplier = IdSupplierImpl()
        when (errCode) {
            1008610 -> VLog.error("OAidManager", "result ok (sync)")
            1008614 -> VLog.error("OAidManager", "result delay (async)")
            1008612 -> {
                VLog.error("OAidManager", "device not supported")
                onSupport(emptySupplier)
            }
            1008613 -> {
                VLog.error("OAidManager", "failed to load config file")
                onSupport(emptySupplier)
            }
            1008611 -> {
                VLog.error("OAidManager", "manufacturer not supported")
                onSupport(emptySupplier)
            }
            1008615 -> {
                VLog.error("OAidManager", "sdk call error")
                onSupport(emptySupplier)
            }
            1008616 -> {
                VLog.error("OAidManager", "cert not init or check not pass")
                onSupport(emptySupplier)
            }
            else -> VLog.error("OAidManager", "getDeviceIds: unknown code: $errCode")
        }
    }

    /**
     * Returns an empty string on IOException, because pem is assigned only after every line has
     * been read.
     */
    private fun loadPemFromAssets(context: Context): String {
        var pem = ""
        try {
            val open = context.assets.open("com.talvetra.vchat.cert.pem")
            val inputStreamReader = InputStreamReader(open)
            val bufReader = BufferedReader(inputStreamReader)
            var line: String?
            val pemBuf = StringBuilder()
            // readLine strips line endings, so each one is put back with '\n', including after the
            // last line.
            while (bufReader.readLine().also { line = it } != null) {
                pemBuf.append(line)
                pemBuf.append('\n')
            }
            pem = pemBuf.toString()
        } catch (e: IOException) {
            VLog.error("OAidManager", "loadPemFromAssetFile failed")
        }
        return pem
    }

    override fun onSupport(supplier: IdSupplier?) {
        // A null supplier is reported as not supported, not limited, with a null OAID.
        val isSupported = supplier?.isSupported ?: false
        val isLimited = supplier?.isLimited ?: false
        val currentOaid = supplier?.oaid
        val isRequest = supplier?.isSupportRequestOAIDPermission ?: false
        // Example: supported, limited, but no permission request possible: the listener gets
        // (true, true, oaid) right away.
        if (isSupported && isLimited && isRequest) {
            // Keep the current result for the permission callbacks
            supported = isSupported
            limited = isLimited
            oaid = currentOaid
            // Uses the application context from AppEnvironment, not the context that was passed to
            // getDeviceIds.
            MdidSdkHelper.requestOAIDPermission(AppEnvironment.context, this)
        } else {
            listener?.onOAidResult(isSupported, isLimited, currentOaid)
        }
        VLog.info("OAidManager", "onSupport: ids: support=$isSupported limit=$isLimited OAID=$currentOaid")
    }

    override fun onGranted(permissions: Array<out String>?) {
        listener?.let {
            // Reruns the whole flow to fetch a fresh result; certificate setup is skipped if it
            // already succeeded.
            getDeviceIds(AppEnvironment.context, it)
        }
    }

    override fun onDenied(permissions: MutableList<String>?) {
        // Replays the values that onSupport cached before requesting permission.
        listener?.onOAidResult(supported, limited, oaid)
    }

    override fun onAskAgain(permissions: MutableList<String>?) {
        listener?.onOAidResult(supported, limited, oaid)
    }
}
