/*
 * Holds the latest app config response in memory and serves typed reads of its numbered sections,
 * each falling back to a fixed default when nothing is loaded. reportMarks fetches the config on
 * an IO thread, and AppConfigObserver receives it on the main thread. The observer stores the
 * response through updateResponse, then passes sections on: it persists the login flag, fetches a
 * certificate, updates emojis and the skin, and opens a logoff dialog. On error the observer
 * stores null, so every getter returns its default until a later fetch succeeds. Most methods
 * first call PatchProxy.proxy and, when it reports isSupported, return early or return its result
 * instead.
 */
package com.talvetra.vchat.bb.common.appconfigv2

import android.content.Context
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.talvetra.vchat.app.common.ActivityTracker
import com.talvetra.vchat.app.common.VchatCloundConfig
import com.talvetra.vchat.bb.common.appconfigv2.api.AppConfigV2Api
import com.talvetra.vchat.bb.common.appconfigv2.api.response.AppConfig1003Data
import com.talvetra.vchat.bb.common.appconfigv2.api.response.AppConfig1004Data
import com.talvetra.vchat.bb.common.appconfigv2.api.response.AppConfig1005Data
import com.talvetra.vchat.bb.common.appconfigv2.api.response.AppConfig1007Data
import com.talvetra.vchat.bb.common.appconfigv2.api.response.AppConfig1008Data
import com.talvetra.vchat.bb.common.appconfigv2.api.response.AppConfig1009DataItem
import com.talvetra.vchat.bb.common.appconfigv2.api.response.AppConfig1010Data
import com.talvetra.vchat.bb.common.appconfigv2.api.response.AppConfigV2Response
import com.talvetra.vchat.bb.common.appconfigv2.api.response.EfficiencyUserGiftTabInfo
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.chat.common.util.StoragePaths
import com.talvetra.vchat.chat.common.util.ThreadDispatcher
import com.talvetra.vchat.bb.common.util.download.DownloadManager
import com.talvetra.vchat.bb.common.widget.emoji.EmojiResourceManager
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.util.FileUtils
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.mm.mmutil.HashUtil
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File

object AppConfigCache {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null
    /**
     * The one shared response read by every getter. updateResponse, setResponse and clear replace
     * it whole; setAppConfig1007Data is the only code that changes it in place.
     */
    private var response: AppConfigV2Response? = null

    @JvmStatic
    fun updateResponse(newResponse: AppConfigV2Response?): Unit {
        response = newResponse
    }

    fun reportMarks(marks: String) {
        if (PatchProxy.proxy(arrayOf<Any?>(marks), this, changeQuickRedirect, false, 15344, arrayOf<Class<*>>(String::class.java), Void.TYPE).isSupported) {
            return
        }
        // The request runs on the IO scheduler, but results are delivered on the main thread,
        // because AppConfigObserver.onNext looks up the top activity and may show a dialog.
        ServiceLocator.instance.createDefaultService(AppConfigV2Api::class.java)
            .fetchAppConfig(marks)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(AppConfigObserver())
    }

    fun applyLoginConfig(data: AppConfig1004Data?, callback: AppConfigCallback?) {
        if (PatchProxy.proxy(arrayOf<Any?>(data, callback), this, changeQuickRedirect, false, 15345, arrayOf<Class<*>>(AppConfig1004Data::class.java, AppConfigCallback::class.java), Void.TYPE).isSupported) {
            return
        }
        // The callback gets the server flag, or true when data or the flag is missing. Only a real
        // server value is written, so a missing flag leaves any stored is_use_new_login as it was.
        val canUseNewLogin: Boolean? = data?.canUseNewLogin
        val ktNotNull = canUseNewLogin ?: true
        callback?.onCallback(ktNotNull)

        if (canUseNewLogin != null) {
            val context = AppEnvironment.context
            val sp = context.getSharedPreferences("vchat_login_sp", Context.MODE_PRIVATE)
            sp.edit().apply {
                putBoolean("is_use_new_login", canUseNewLogin)
                // commit writes synchronously on the calling thread, which is the main thread when
                // this is reached from AppConfigObserver.
                commit()
            }
        }
    }

    fun downloadSkin(skinId: String, skinUrl: String) {
        if (PatchProxy.proxy(arrayOf<Any?>(skinId, skinUrl), this, changeQuickRedirect, false, 15346, arrayOf<Class<*>>(String::class.java, String::class.java), Void.TYPE).isSupported) {
            return
        }
        // AppConfigObserver passes "" for a missing id or url, so both strings reach reportSkin
        // even when empty.
        val task = Runnable {
            reportSkin(skinUrl, skinId)
        }
        // The skin update runs on ThreadDispatcher's executor, so downloadSkin returns at once and
        // the update happens later.
        ThreadDispatcher.mExecutor.execute(task)
    }

    /**
     * The parameter order is (skinUrl, skinId), the reverse of downloadSkin; the call above passes
     * them in this order. Nothing happens when mAppInitHelperService is null.
     */
    private val reportSkin: (String, String) -> Unit = { skinUrl, skinId ->
        if (!PatchProxy.proxy(arrayOf<Any?>(skinUrl, skinId), null, changeQuickRedirect, true, 15368, arrayOf<Class<*>>(String::class.java, String::class.java), Void.TYPE).isSupported) {
            ServiceManager.mAppInitHelperService?.updateSkinConfig(mapOf("srcUrl" to skinUrl, "id" to skinId))
        }
    }

    fun updateEmojis(emojis: Map<String, String>?) {
        if (PatchProxy.proxy(arrayOf<Any?>(emojis), this, changeQuickRedirect, false, 15347, arrayOf<Class<*>>(Map::class.java), Void.TYPE).isSupported) {
            return
        }
        // A null or empty map never reaches EmojiResourceManager.
        if (!emojis.isNullOrEmpty()) {
            EmojiResourceManager.updateEmojis(emojis)
        }
    }

    fun checkOaidCertificate(data: AppConfig1005Data?) {
        if (PatchProxy.proxy(arrayOf<Any?>(data), this, changeQuickRedirect, false, 15348, arrayOf<Class<*>>(AppConfig1005Data::class.java), Void.TYPE).isSupported || data == null) {
            return
        }

        try {
            val version: String? = data.version
            // A missing version counts as 0. A non-numeric version throws NumberFormatException,
            // which the catch below swallows, so nothing is stored.
            val versionInt: Int = if (version == null) 0 else Integer.parseInt(version)

            // Example: version "5" with a non-empty url goes on; "4", or a missing version (0),
            // does nothing.
            if (versionInt > 4 && !TextUtils.isEmpty(data.url)) {
                val url = data.url ?: ""
                val context = AppEnvironment.context
                val sp = context.getSharedPreferences("vchat_login_sp", Context.MODE_PRIVATE)
                val lastVersion = sp.getInt("oaid_online_cert_version", 0)
                val lastUrl = sp.getString("oaid_online_cert_url", "")

                // An equal or newer certificate is already recorded
                if (lastVersion >= versionInt && !TextUtils.isEmpty(lastUrl)) {
                    return
                }

                // The version and url are saved before the download starts. A later call with the
                // same version therefore returns at the check above, whether or not the download
                // worked. Example: stored 6 with incoming 6 is skipped; incoming 7 goes on.
                sp.edit().apply {
                    putInt("oaid_online_cert_version", versionInt)
                    putString("oaid_online_cert_url", url)
                    commit()
                }

                // The file name is a hash of the url, so each distinct url gets its own file. A
                // file already on disk skips the download.
                val fileName = HashUtil.hash(url)
                val certPath = StoragePaths.getOaidCertPath(fileName)
                if (!FileUtils.isExistingFile(certPath)) {
                    // When the download succeeds, CertDownloadCallback calls initApp.
                    DownloadManager.getInstance().downloadAsync(url, StoragePaths.getOaidCertDir(), fileName, CertDownloadCallback())
                }
            }
        } catch (e: Throwable) {
            // Failures are ignored
        }
    }

    /**
     * Has no PatchProxy check. It is true for any non-null stored response, including one set
     * through setResponse.
     */
    fun isConfigLoaded(): Boolean {
        return response != null
    }

    /**
     * The getters below share this pattern: when the proxy is supported, its result is cast to the
     * return type; otherwise the section is read from response, giving null when no response is
     * loaded.
     */
    fun getAppConfig1003Data(): AppConfig1003Data? {
        val result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 15349, arrayOf<Class<*>>(), AppConfig1003Data::class.java)
        return if (result.isSupported) {
            result.result as AppConfig1003Data?
        } else {
            response?.appConfig1003Data
        }
    }

    fun setResponse(response: AppConfigV2Response?): Unit {
        this.response = response
    }

    fun setAppConfig1007Data(data: AppConfig1007Data?): Unit {
        if (PatchProxy.proxy(arrayOf<Any?>(data), this, changeQuickRedirect, false, 15350, arrayOf<Class<*>>(AppConfig1007Data::class.java), Void.TYPE).isSupported) {
            return
        }
        // Does nothing when no response is loaded; the data is not kept for a later response.
        response?.appConfig1007Data = data
    }

    fun getAppConfig1008Data(): AppConfig1008Data? {
        val result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 15351, arrayOf<Class<*>>(), AppConfig1008Data::class.java)
        return if (result.isSupported) {
            result.result as AppConfig1008Data?
        } else {
            response?.appConfig1008Data
        }
    }

    fun getAppConfig1009Data(): List<AppConfig1009DataItem>? {
        // The proxy gets the raw List class, so the cast below cannot check the element type.
        val result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 15352, arrayOf<Class<*>>(), List::class.java)
        return if (result.isSupported) {
            result.result as List<AppConfig1009DataItem>?
        } else {
            response?.appConfig1009Data
        }
    }

    fun getAppConfig1010Data(): AppConfig1010Data? {
        val result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 15353, arrayOf<Class<*>>(), AppConfig1010Data::class.java)
        return if (result.isSupported) {
            result.result as AppConfig1010Data?
        } else {
            response?.appConfig1010Data
        }
    }

    fun getAppConfig1012Data(): List<String>? {
        val result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 15354, arrayOf<Class<*>>(), List::class.java)
        return if (result.isSupported) {
            result.result as List<String>?
        } else {
            response?.appConfig1012Data
        }
    }

    fun isRealTimeConfigEnabled(): Boolean {
        val result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 15355, arrayOf<Class<*>>(), Boolean::class.java)
        return if (result.isSupported) {
            result.result as Boolean
        } else {
            // Comparing with == true turns a missing section or flag into false.
            response?.appConfig1013Data?.realTimeConfig == true
        }
    }

    fun getEfficiencyUserGiftTabs(): List<EfficiencyUserGiftTabInfo>? {
        val result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 15356, arrayOf<Class<*>>(), List::class.java)
        return if (result.isSupported) {
            result.result as List<EfficiencyUserGiftTabInfo>?
        } else {
            response?.efficiencyUserGiftListTabInfo
        }
    }


    fun getSvgaMaxFrames(): Int? {
        // javaObjectType matches the nullable Integer return type. fateLoveLimit below uses
        // javaPrimitiveType because its return type is a non-null int.
        val result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 15359, arrayOf<Class<*>>(), Int::class.javaObjectType)
        return if (result.isSupported) {
            result.result as Int?
        } else {
            response?.svgaMaxFrames
        }
    }

    val fateLoveLimit: Int
        get() {
            val result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 15360, arrayOf<Class<*>>(), Int::class.javaPrimitiveType)
            return if (result.isSupported) {
                result.result as Int
            } else {
                val fateLoveLimitConfig = response?.appConfig1019Data?.fateLoveLimitConfig
                // Falls back to 7 when the 1019 section or its field is missing.
                fateLoveLimitConfig ?: 7
            }
        }

    val isSoulMatchEnabled: Boolean
        get() {
            val result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 15361, arrayOf<Class<*>>(), Boolean::class.java)
            return if (result.isSupported) {
                result.result as Boolean
            } else {
                response?.appConfig1020Data?.soulMatchEnable == true
            }
        }

    val isLikeMatchEnabled: Boolean
        get() {
            val result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 15362, arrayOf<Class<*>>(), Boolean::class.java)
            return if (result.isSupported) {
                result.result as Boolean
            } else {
                response?.appConfig1020Data?.likeMatchEnable == true
            }
        }

    val isAppBroadcastDisabled: Boolean
        get() {
            val result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 15363, arrayOf<Class<*>>(), Boolean::class.java)
            return if (result.isSupported) {
                result.result as Boolean
            } else {
                // True only when enable is exactly 0. A missing section, missing field or any
                // other value gives false.
                response?.appConfig1007Data?.doNotAppBroadcast?.enable == 0
            }
        }

    fun isCategoryEnabled(category: String): Boolean {
        val result = PatchProxy.proxy(arrayOf<Any?>(category), this, changeQuickRedirect, false, 15364, arrayOf<Class<*>>(String::class.java), Boolean::class.java)
        return if (result.isSupported) {
            result.result as Boolean
        } else {
            // With no 1014 section, every category is enabled. With the section, only listed
            // categories are: for ["a"], "a" is true and "b" is false.
            response?.appConfig1014Data?.contains(category) ?: true
        }
    }

    fun isChatForbidden(): Boolean {
        val result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 15365, arrayOf<Class<*>>(), Boolean::class.java)
        return if (result.isSupported) {
            result.result as Boolean
        } else {
            // Forbidden only when allowChat is explicitly false. A missing section or null flag
            // counts as allowed.
            response?.appConfig1015Data?.allowChat == false
        }
    }

    val isImToolsShown: Boolean
        get() {
            val result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 15366, arrayOf<Class<*>>(), Boolean::class.java)
            return if (result.isSupported) {
                result.result as Boolean
            } else {
                response?.appConfig1016Data?.showImTools == true
            }
        }

    val isShareNeedFriend: Boolean
        get() {
            val result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 15367, arrayOf<Class<*>>(), Boolean::class.java)
            return if (result.isSupported) {
                result.result as Boolean
            } else {
                // Without the 1001 config, a friendship is required
                if (response?.appConfig1001Data != null) {
                    // With the section present but shareNeedFriend null, the result is false,
                    // unlike the true used when the section is missing.
                    response?.appConfig1001Data?.shareNeedFriend == true
                } else {
                    true
                }
            }
        }

    /**
     * After clear, isConfigLoaded is false and every getter returns its default until the next
     * response.
     */
    fun clear() {
        response = null
    }

    /**
     * Download listener for the certificate fetch; only onSuccess does anything.
     */
    class CertDownloadCallback : DownloadManager.DownloadListener {
        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }

        override fun onStart() {
        }

        override fun onProgress(progress: Int) {
        }

        override fun onSuccess(file: File?) {
            if (PatchProxy.proxy(arrayOf<Any?>(file), this, changeQuickRedirect, false, 15373, arrayOf<Class<*>>(File::class.java), Void.TYPE).isSupported) {
                return
            }
            // initApp runs only when the downloaded file exists on disk.
            if (file != null && file.exists()) {
                ServiceManager.mAppInitHelperService?.initApp()
            }
        }

        override fun onError(e: Exception?) {
        }
    }

    /**
     * Typed as Observer<Any>. onNext(Any) casts the value and hands it to the typed overload
     * below.
     */
    class AppConfigObserver : Observer<Any> {
        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }

        override fun onSubscribe(d: Disposable) {
            if (PatchProxy.proxy(arrayOf<Any?>(d), this, changeQuickRedirect, false, 15369, arrayOf<Class<*>>(Disposable::class.java), Void.TYPE).isSupported) {
                return
            }
        }

        override fun onNext(value: Any) {
            if (PatchProxy.proxy(arrayOf<Any?>(value), this, changeQuickRedirect, false, 15372, arrayOf<Class<*>>(Any::class.java), Void.TYPE).isSupported) {
                return
            }
            // Kotlin picks the more specific VchatResponse overload here, so this call goes to the
            // handler below and does not call itself.
            onNext(value as VchatResponse<AppConfigV2Response>)
        }

        override fun onError(e: Throwable) {
            if (PatchProxy.proxy(arrayOf<Any?>(e), this, changeQuickRedirect, false, 15371, arrayOf<Class<*>>(Throwable::class.java), Void.TYPE).isSupported) {
                return
            }
            // An error discards any earlier config, so getters fall back to defaults.
            updateResponse(null)
        }

        override fun onComplete() {
        }

        fun onNext(response: VchatResponse<AppConfigV2Response>) {
            if (PatchProxy.proxy(arrayOf<Any?>(response), this, changeQuickRedirect, false, 15370, arrayOf<Class<*>>(VchatResponse::class.java), Void.TYPE).isSupported) {
                return
            }
            // The response is stored first, so getters called by the handlers below already see
            // it. A response with null data also clears the cache.
            updateResponse(response.data)

            response.data?.abList?.let {
                // blockedUserIds is replaced only when abList is present; otherwise the old value
                // stays.
                VchatCloundConfig.blockedUserIds = it
            }

            response.data?.appConfig1004Data?.let {
                // No callback is passed, so only the persisted login flag changes.
                applyLoginConfig(it, null)
            }

            response.data?.appConfig1005Data?.let {
                checkOaidCertificate(it)
            }

            response.data?.appConfig1017Data?.let {
                updateEmojis(it)
            }

            response.data?.appConfig1018Data?.let { data ->
                downloadSkin(data.id ?: "", data.srcUrl ?: "")
            }

            // The logoff dialog opens only on a top activity that is a FragmentActivity and is
            // neither finishing nor destroyed.
            ActivityTracker.getTopActivity()?.let { activity ->
                if (activity is FragmentActivity) {
                    if (!activity.isFinishing && !activity.isDestroyed) {
                        ServiceManager.accountRouterService?.showLogoffDialog(activity)
                    }
                }
            }
        }
    }
}
