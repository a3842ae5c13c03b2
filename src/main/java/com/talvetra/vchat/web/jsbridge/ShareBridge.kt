/*
 * Bridges web-page share requests to the native WeChat and QQ share flows and sends each outcome
 * back to the page. handle routes "toApp" to shareToApp, which loads or decodes the share image
 * and calls the share managers, and "showPanel" to showSharePanel, which opens the share panel;
 * both set sharing to true and store the request's callback id. The WeChat event listener and the
 * QQ IUiListener turn results into finishShare, which clears sharing and returns an ec/em JSON
 * through notifyCallback. A companion list tracks registered bridges so currentQqListener can hand
 * out the newest bridge's QQ listener while it is sharing, and reset undoes the registrations made
 * in init.
 */
package com.talvetra.vchat.web.jsbridge

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.galravan.mmenc.util.Base64
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.talvetra.thridparty.qq.QqManager
import com.talvetra.thridparty.qq.QqUtils
import com.talvetra.thridparty.wechat.VchatShareWXType
import com.talvetra.thridparty.wechat.WeChatBase
import com.talvetra.thridparty.wechat.WeChatShareEvent
import com.talvetra.thridparty.wechat.WeChatShareManager
import com.talvetra.thridparty.wechat.WeChatShareState
import com.talvetra.vchat.R
import com.talvetra.vchat.api.service.ShareReportService
import com.talvetra.vchat.app.common.VchatLocalErrorType
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.chat.common.util.StoragePaths
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.util.BitmapUtils
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.room.api.RoomServiceRouter
import com.talvetra.vchat.satistics.log.ProfileLog2
import com.talvetra.vchat.web.WebJsInterface
import com.talvetra.vchat.widget.VchatSharePanel
import com.tencent.tauth.IUiListener
import com.tencent.tauth.UiError
import com.meldatra.login.api.AccountHelper
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.Serializable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * 分享相关桥：
 *  - toApp：分享到微信/QQ/朋友圈
 *  - showPanel：显示分享面板
 */
class ShareBridge : JsBridgeHandler() {
    /**
     * Set only by showSharePanel, to the activity that opened the panel; shareToApp works from its
     * own activity parameter instead.
     */
    private var activity: Activity? = null
    /**
     * True from the moment either share method starts until finishShare runs; currentQqListener
     * reads it through isSharing to decide whether this bridge's QQ listener may be handed out.
     */
    private var sharing = false
    /**
     * Callback id from the most recent request's "callback" key. A newer request overwrites it, so
     * any later result is sent under the latest id, whichever request produced that result.
     */
    private var callbackId: String? = null

    /**
     * Must stay declared above the init block: Kotlin runs property initializers and init blocks
     * in source order, so moving this below init would leave it null when registerWeChat runs.
     */
    private val wechatListener = object : WeChatBase<WeChatShareEvent>() {
        override fun onEventMainThread(shareEvent: WeChatShareEvent?) {
            super.onEventMainThread(shareEvent)
            val state = shareEvent?.shareState
            // A null event gives a null state, which, like any state other than the three below,
            // falls to the empty branch: no callback is sent and sharing stays true.
            when (state) {
                WeChatShareState.SUCCESS -> {
                    // The report is fired before finishShare and its outcome is ignored, so the
                    // page callback never waits on it.
                    reportShareTarget("weixin")
                    finishShare(true, "分享成功")
                }
                WeChatShareState.FAILED -> finishShare(false, "分享失败")
                // CANCLE is the enum constant's spelling; a cancel is sent to the page like a
                // failure, with ec 405.
                WeChatShareState.CANCLE -> finishShare(false, "分享取消")
                else -> {}
            }
        }
    }

    /**
     * Registers the WeChat listener and adds this bridge to the companion list; reset is the
     * matching teardown, and without it the companion list keeps referencing this bridge.
     */
    init {
        registerWeChat()
        register(this)
    }

    /**
     * Read by currentQqListener in the companion object.
     */
    fun isSharing(): Boolean = sharing

    /**
     * The isRegister check keeps a repeated call, after the one in init, from registering the
     * listener twice.
     */
    fun registerWeChat() {
        if (!wechatListener.isRegister) {
            wechatListener.register()
        }
    }

    /**
     * Counterpart of registerWeChat with the same guard, called from reset.
     */
    fun unregisterWeChat() {
        if (wechatListener.isRegister) {
            wechatListener.unregister()
        }
    }

    /**
     * One listener for every QQ path: showSharePanel passes it to the panel, shareToApp passes it
     * to each QQ and qzone call, and currentQqListener hands it out, so QQ outcomes given to it
     * end in finishShare.
     */
    private val qqListener = object : IUiListener {
        override fun onComplete(p0: Any?) {
            // Reports "qq" even when the share went to qzone, since the same listener serves both
            // targets; the payload p0 is not inspected.
            reportShareTarget("qq")
            finishShare(true, "分享成功")
        }

        override fun onCancel() {
            finishShare(false, "分享取消")
        }

        override fun onError(p0: UiError?) {
            finishShare(false, "分享失败")
        }

        // Warnings change nothing: sharing stays set and no callback is sent.
        override fun onWarning(p0: Int) {}
    }

    /**
     * Exposed for currentQqListener, which returns it only while isSharing is true.
     */
    fun getQqListener(): IUiListener = qqListener

    /**
     * Single exit for every outcome: clears sharing, then sends the buildResultJson text under the
     * stored callbackId, e.g. a QQ cancel sends {"ec":405,"em":"分享取消"}. callbackId is left as is,
     * so a repeated result for the same share goes out under the same id.
     */
    fun finishShare(success: Boolean, msg: String) {
        sharing = false
        notifyCallback(callbackId, buildResultJson(success, msg))
    }

    /**
     * Fire-and-forget report of which target succeeded: the request runs on the io scheduler, the
     * observer is notified on the main thread, and every callback, errors included, is empty, so a
     * failed report never affects the share result or the page.
     */
    fun reportShareTarget(target: String) {
        ServiceLocator.instance.createDefaultService(ShareReportService::class.java).reportShare(target)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<VchatResponse<Boolean>> {
                override fun onSubscribe(d: Disposable) {}

                // 上报结果无需处理
                override fun onNext(response: VchatResponse<Boolean>) {}

                override fun onError(e: Throwable) {
                }

                override fun onComplete() {}
            })
    }

    /**
     * Dispatches on method only; module, view and wji are ignored, and true is returned for every
     * method, including unknown ones, which do nothing.
     */
    override fun handle(activity: AppCompatActivity?, wji: WebJsInterface?, view: WebView?, module: String?, method: String?, json: JSONObject?): Boolean {
        when (method) {
            "toApp" -> shareToApp(activity, json)
            "showPanel" -> showSharePanel(activity, json)
        }
        return true
    }

    /**
     * Returns silently on null input or a finishing or destroyed activity, before sharing or
     * callbackId are touched.
     */
    private fun showSharePanel(f: Activity?, json: JSONObject?) {
        json ?: return
        f ?: return
        if (f.isFinishing || f.isDestroyed) {
            return
        }
        activity = f
        // Set before parsing and before the panel exists; only a later listener result clears it.
        sharing = true
        try {
            val title = json.optString("title")
            val text = json.optString("text")
            val url = json.optString("url")
            val pic = json.optString("pic")
            val webSource = json.optString("web_source")
            val types = mutableListOf<String>()
            // "apps" lists the targets the panel should offer; each entry is turned into a string,
            // e.g. ["qq", 2] becomes "qq" and "2". A non-array value makes optJSONArray return
            // null and the !! throw, which the catch absorbs, so no panel is shown.
            if (json.has("apps")) {
                val appsObj = json.optJSONArray("apps")
                for (i in 0 until appsObj!!.length()) {
                    val appType = appsObj.get(i).toString()
                    types.add(appType)
                }
            }
            callbackId = json.optString("callback")
            // The panel is created and shown on the main dispatcher; GlobalScope ties the job to
            // no lifecycle, hence the second finishing/destroyed check once the block actually
            // runs.
            GlobalScope.launch {
                withContext(Dispatchers.Main) {
                    if (f.isFinishing || f.isDestroyed) {
                        return@withContext
                    }
                    val shareDialog = VchatSharePanel(f, null)
                    // Passing qqListener lets QQ results from the panel reach finishShare the same
                    // way shareToApp's QQ shares do.
                    shareDialog.bindShareDetail(title, text, url, pic, f, qqListener, webSource, types, null)
                    shareDialog.show()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Teardown for init: drops this bridge from the companion list, so currentQqListener stops
     * returning its listener, and unregisters the WeChat listener.
     */
    override fun reset() {
        unregister(this)
        unregisterWeChat()
    }

    /**
     * Same early exits as showSharePanel. After reading the request it branches on "app": with no
     * "imgbase64" (org.json's optString gives an empty string for a missing key) the image is
     * fetched from "pic" through Glide and shared from the load callbacks; otherwise the Base64
     * payload is decoded and shared right away.
     */
    private fun shareToApp(activity: Activity?, json: JSONObject?) {
        json ?: return
        activity ?: return
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        try {
            // Set inside the try before any parsing; only a WeChat or QQ listener result clears
            // it.
            sharing = true
            val appType = json.optString("app")
            val shareType = json.optString("type")
            val title = json.optString("title")
            val text = json.optString("text")
            val url = json.optString("url")
            val pic = json.optString("pic")
            val webSource = json.optString("web_source")
            val imgBase64 = json.optString("imgbase64")
            val type = shareType

            callbackId = json.optString("callback")

            // Resolved once and passed as the app-name argument of every QQ and qzone call below.
            val app_name = AppEnvironment.getResources().getString(com.talvetra.vchat.R.string.app_name)
            // 微信/朋友圈：type 为 "2" 时分享图片，为 "1" 时分享网页；QQ/QQ空间：type 为 "1" 时分享网络图片，否则分享本地图片
            when (appType) {
                "weixin" -> if (TextUtils.isEmpty(imgBase64)) {
                    // Glide's into() must be called on the main thread, hence runOnUiThread; the
                    // share then happens later in onResourceReady or onLoadFailed, outside the
                    // surrounding try, so exceptions thrown there never reach its catch or toast.
                    activity.runOnUiThread {
                        Glide.with(activity).asBitmap().load(pic)
                            .into(object : SimpleTarget<Bitmap>() {
                                override fun onResourceReady(
                                    resource: Bitmap,
                                    transition: Transition<in Bitmap>?
                                ) {
                                    // The load is asynchronous and the activity may have finished
                                    // meanwhile; returning here skips both the log records and the
                                    // share.
                                    if (activity.isFinishing || activity.isDestroyed) {
                                        return
                                    }
                                    RoomServiceRouter.cacheLocalError(
                                        "app_share",
                                        buildShareMsgJson(webSource, "wx"),
                                        VchatLocalErrorType.WEB_SHARE_TYPE
                                    )
                                    ProfileLog2.instance.logActivityShare("wx", "web_share", webSource)
                                    // Type "2" shares the loaded bitmap as an image and "1" shares
                                    // url as a webpage with the bitmap; in this path any other
                                    // type is logged but shares nothing, so no listener result or
                                    // callback follows.
                                    if (type == "2") {
                                        WeChatShareManager.getInstance().shareImage(
                                            activity,
                                            VchatShareWXType.SHARE_2_SESSION,
                                            title,
                                            text,
                                            resource
                                        )
                                    } else if (type == "1") { //网页分享
                                        WeChatShareManager.getInstance().shareWebpage(
                                            activity, VchatShareWXType.SHARE_2_SESSION, url, title, text, resource
                                        )
                                    }
                                }

                                // When the "pic" load fails the share still happens, with the
                                // launcher icon decoded from resources in place of the loaded
                                // image.
                                override fun onLoadFailed(errorDrawable: Drawable?) {
                                    super.onLoadFailed(errorDrawable)
                                    if (activity.isFinishing || activity.isDestroyed) {
                                        return
                                    }
                                    ProfileLog2.instance.logActivityShare("wx", "web_share", webSource)
                                    RoomServiceRouter.cacheLocalError(
                                        "app_share",
                                        buildShareMsgJson(webSource, "wx"),
                                        VchatLocalErrorType.WEB_SHARE_TYPE
                                    )
                                    if (type == "2") {
                                        val bitmap1 = BitmapFactory.decodeResource(
                                            AppEnvironment.getResources(),
                                            R.mipmap.ic_launcher
                                        )
                                        WeChatShareManager.getInstance().shareImage(
                                            activity,
                                            VchatShareWXType.SHARE_2_SESSION,
                                            title,
                                            text,
                                            bitmap1
                                        )
                                    } else if (type == "1") { //网页分享
                                        val bitmap1 = BitmapFactory.decodeResource(
                                            AppEnvironment.getResources(),
                                            R.mipmap.ic_launcher
                                        )
                                        WeChatShareManager.getInstance().shareWebpage(
                                            activity, VchatShareWXType.SHARE_2_SESSION, url, title, text, bitmap1
                                        )
                                    }
                                }
                            })
                    }
                } else {
                    // Base64 path: the bytes are decoded at full size (inSampleSize 1, bounds-only
                    // decoding off); decodeByteArray returns null for bytes it cannot read, and
                    // the launcher icon is used instead.
                    val decode = Base64.decode(imgBase64?.toByteArray())
                    var options = BitmapFactory.Options()
                    options.inJustDecodeBounds = false
                    options.inSampleSize = 1 // default
                    var bitmap =
                        BitmapFactory.decodeByteArray(decode, 0, decode.size, options)
                    if (bitmap == null) {
                        bitmap = BitmapFactory.decodeResource(
                            AppEnvironment.getResources(),
                            R.mipmap.ic_launcher
                        )
                    }
                    // decodeResource also yields null when the mipmap is not a decodable bitmap,
                    // such as an XML drawable, so as a last step the icon is rendered through its
                    // Drawable.
                    if (bitmap == null) {
                        bitmap =
                            BitmapUtils.toBitmap(ContextCompat.getDrawable(AppEnvironment.context, R.mipmap.ic_launcher))
                    }

                    // Each branch records the share in RoomServiceRouter's local cache under
                    // "app_share" with WEB_SHARE_TYPE and logs it through ProfileLog2 before
                    // calling the share manager.
                    RoomServiceRouter.cacheLocalError(
                        "app_share",
                        buildShareMsgJson(webSource, "wx"),
                        VchatLocalErrorType.WEB_SHARE_TYPE
                    )
                    ProfileLog2.instance.logActivityShare("wx", "web_share", webSource)
                    // Unlike the Glide path, any type other than "1" or "2" falls back to an image
                    // share here.
                    if (type == "2") {
                        WeChatShareManager.getInstance().shareImage(
                            activity,
                            VchatShareWXType.SHARE_2_SESSION,
                            title,
                            text,
                            bitmap
                        )
                    } else if (type == "1") { //网页分享
                        WeChatShareManager.getInstance().shareWebpage(
                            activity, VchatShareWXType.SHARE_2_SESSION, url, title, text, bitmap
                        )
                    } else {
                        WeChatShareManager.getInstance().shareImage(
                            activity,
                            VchatShareWXType.SHARE_2_SESSION,
                            title,
                            text,
                            bitmap
                        )
                    }
                }
                "pyq" -> if (TextUtils.isEmpty(imgBase64)) {
                    // Same flow as the "weixin" branch but aimed at SHARE_2_CIRCLE_OF_FRIENDS and
                    // logged to ProfileLog2 as "pyq".
                    activity.runOnUiThread {
                        Glide.with(activity).asBitmap().load(pic)
                            .into(object : SimpleTarget<Bitmap>() {
                                override fun onResourceReady(
                                    resource: Bitmap,
                                    transition: Transition<in Bitmap>?
                                ) {
                                    if (activity.isFinishing || activity.isDestroyed) {
                                        return
                                    }
                                    RoomServiceRouter.cacheLocalError(
                                        "app_share",
                                        buildShareMsgJson(webSource, "wx"),
                                        VchatLocalErrorType.WEB_SHARE_TYPE
                                    )
                                    ProfileLog2.instance.logActivityShare("pyq", "web_share", webSource)
                                    if (type == "2") {
                                        WeChatShareManager.getInstance().shareImage(
                                            activity,
                                            VchatShareWXType.SHARE_2_CIRCLE_OF_FRIENDS,
                                            title,
                                            text,
                                            resource
                                        )
                                    } else if (type == "1") { //网页分享
                                        WeChatShareManager.getInstance().shareWebpage(
                                            activity, VchatShareWXType.SHARE_2_CIRCLE_OF_FRIENDS, url, title, text, resource
                                        )
                                    }
                                }

                                // As in "weixin", a failed load shares the launcher icon for types
                                // "1" and "2" only.
                                override fun onLoadFailed(errorDrawable: Drawable?) {
                                    super.onLoadFailed(errorDrawable)
                                    if (activity.isFinishing || activity.isDestroyed) {
                                        return
                                    }
                                    ProfileLog2.instance.logActivityShare("pyq", "web_share", webSource)
                                    RoomServiceRouter.cacheLocalError(
                                        "app_share",
                                        buildShareMsgJson(webSource, "pyq"),
                                        VchatLocalErrorType.WEB_SHARE_TYPE
                                    )
                                    if (type == "2") {
                                        val bitmap1 = BitmapFactory.decodeResource(
                                            AppEnvironment.getResources(),
                                            R.mipmap.ic_launcher
                                        )
                                        WeChatShareManager.getInstance().shareImage(
                                            activity,
                                            VchatShareWXType.SHARE_2_CIRCLE_OF_FRIENDS,
                                            title,
                                            text,
                                            bitmap1
                                        )
                                    } else if (type == "1") { //网页分享
                                        val bitmap1 = BitmapFactory.decodeResource(
                                            AppEnvironment.getResources(),
                                            R.mipmap.ic_launcher
                                        )
                                        WeChatShareManager.getInstance().shareWebpage(
                                            activity, VchatShareWXType.SHARE_2_CIRCLE_OF_FRIENDS, url, title, text, bitmap1
                                        )
                                    }
                                }
                            })
                    }
                } else {
                    // Same decode-and-fallback chain as the "weixin" Base64 branch, including the
                    // image share for unknown types.
                    val decode = Base64.decode(imgBase64?.toByteArray())
                    var options = BitmapFactory.Options()
                    options.inJustDecodeBounds = false
                    options.inSampleSize = 1 // default
                    var bitmap =
                        BitmapFactory.decodeByteArray(decode, 0, decode.size, options)
                    if (bitmap == null) {
                        bitmap = BitmapFactory.decodeResource(
                            AppEnvironment.getResources(),
                            R.mipmap.ic_launcher
                        )
                    }
                    if (bitmap == null) {
                        bitmap =
                            BitmapUtils.toBitmap(ContextCompat.getDrawable(AppEnvironment.context, R.mipmap.ic_launcher))
                    }

                    RoomServiceRouter.cacheLocalError(
                        "app_share",
                        buildShareMsgJson(webSource, "wx"),
                        VchatLocalErrorType.WEB_SHARE_TYPE
                    )
                    ProfileLog2.instance.logActivityShare("pyq", "web_share", webSource)
                    if (type == "2") {
                        WeChatShareManager.getInstance().shareImage(
                            activity,
                            VchatShareWXType.SHARE_2_CIRCLE_OF_FRIENDS,
                            title,
                            text,
                            bitmap
                        )
                    } else if (type == "1") { //网页分享
                        WeChatShareManager.getInstance().shareWebpage(
                            activity, VchatShareWXType.SHARE_2_CIRCLE_OF_FRIENDS, url, title, text, bitmap
                        )
                    } else {
                        WeChatShareManager.getInstance().shareImage(
                            activity,
                            VchatShareWXType.SHARE_2_CIRCLE_OF_FRIENDS,
                            title,
                            text,
                            bitmap
                        )
                    }
                }
                "qq" -> if (!QqUtils.isQqInstalled(activity)) {
                    // Without QQ installed, the toast is shown and shareToApp returns at once,
                    // skipping the final flushLogs and any listener result for this request.
                    ToastUtil.showToast("您的QQ版本过低或您当前未安装QQ,请安装最新版QQ后再试")
                    return
                } else {
                    if (TextUtils.isEmpty(imgBase64)) {
                        activity.runOnUiThread {
                            Glide.with(activity).asBitmap().load(pic)
                                .into(object : SimpleTarget<Bitmap>() {
                                    override fun onResourceReady(
                                        resource: Bitmap,
                                        transition: Transition<in Bitmap>?
                                    ) {
                                        if (activity.isFinishing || activity.isDestroyed) {
                                            return
                                        }
                                        ProfileLog2.instance.logActivityShare("qq", "web_share", webSource)
                                        RoomServiceRouter.cacheLocalError(
                                            "app_share",
                                            buildShareMsgJson(webSource, "qq"),
                                            VchatLocalErrorType.WEB_SHARE_TYPE
                                        )
                                        // Type "1" hands QQ the "pic" URL itself; other types save
                                        // the loaded bitmap as "greenshare.jpg" in the share image
                                        // directory and share it from disk.
                                        if (type == "1") {
                                            QqManager.getInstance().shareToQq(
                                                title, pic, text, app_name, url, activity, qqListener
                                            )
                                        } else {
                                            // getGreenShareImagePath on the next call must name
                                            // this same file; every share writes the same name, so
                                            // the file holds only the latest image.
                                            BitmapUtils.saveBitmap(
                                                resource,
                                                StoragePaths.getShareImageDir(),
                                                "greenshare.jpg"
                                            )
                                            QqManager.getInstance().shareLocalImageToQq(
                                                title,
                                                StoragePaths.getGreenShareImagePath(),
                                                text,
                                                app_name,
                                                url,
                                                activity,
                                                qqListener
                                            )
                                        }
                                    }

                                    // On a failed load QQ is given the "pic" URL itself, whatever
                                    // the type.
                                    override fun onLoadFailed(errorDrawable: Drawable?) {
                                        super.onLoadFailed(errorDrawable)
                                        if (activity.isFinishing || activity.isDestroyed) {
                                            return
                                        }
                                        ProfileLog2.instance.logActivityShare("qq", "web_share", webSource)
                                        RoomServiceRouter.cacheLocalError(
                                            "app_share",
                                            buildShareMsgJson(webSource, "qq"),
                                            VchatLocalErrorType.WEB_SHARE_TYPE
                                        )
                                        QqManager.getInstance().shareToQq(
                                            title, pic, text, app_name, url, activity, qqListener
                                        )
                                    }
                                })
                        }
                    } else {
                        // Base64 path for QQ: same decode and icon fallbacks; the bitmap is used
                        // only for non-"1" types, where it is written with quality 80 before the
                        // local-image share.
                        val decode = Base64.decode(imgBase64?.toByteArray())
                        var options = BitmapFactory.Options()
                        options.inJustDecodeBounds = false
                        options.inSampleSize = 1 // default
                        var bitmap =
                            BitmapFactory.decodeByteArray(decode, 0, decode.size, options)
                        if (bitmap == null) {
                            bitmap = BitmapFactory.decodeResource(
                                AppEnvironment.getResources(),
                                R.mipmap.ic_launcher
                            )
                        }
                        if (bitmap == null) {
                            bitmap =
                                BitmapUtils.toBitmap(ContextCompat.getDrawable(AppEnvironment.context, R.mipmap.ic_launcher))
                        }

                        ProfileLog2.instance.logActivityShare("qq", "web_share", webSource)
                        RoomServiceRouter.cacheLocalError(
                            "app_share",
                            buildShareMsgJson(webSource, "qq"),
                            VchatLocalErrorType.WEB_SHARE_TYPE
                        )
                        if (type == "1") {
                            QqManager.getInstance().shareToQq(
                                title, pic, text, app_name, url, activity, qqListener
                            )
                        } else {
                            BitmapUtils.saveBitmapWithQuality(
                                bitmap,
                                StoragePaths.getShareImageDir(),
                                "greenshare.jpg", 80
                            )
                            QqManager.getInstance().shareLocalImageToQq(
                                title,
                                StoragePaths.getGreenShareImagePath(),
                                text,
                                app_name,
                                url,
                                activity,
                                qqListener
                            )
                        }
                    }
                }
                "qzong" -> if (!QqUtils.isQqInstalled(activity)) {
                    // Mirrors the "qq" branch but calls the qzone share methods; its ProfileLog2
                    // entries use "qzong" while the cached record uses "qq".
                    ToastUtil.showToast("您的QQ版本过低或您当前未安装QQ,请安装最新版QQ后再试")
                    return
                } else {
                    if (TextUtils.isEmpty(imgBase64)) {
                        activity.runOnUiThread {
                            Glide.with(activity).asBitmap().load(pic)
                                .into(object : SimpleTarget<Bitmap>() {
                                    override fun onResourceReady(
                                        resource: Bitmap,
                                        transition: Transition<in Bitmap>?
                                    ) {
                                        if (activity.isFinishing || activity.isDestroyed) {
                                            return
                                        }
                                        ProfileLog2.instance.logActivityShare("qzong", "web_share", webSource)
                                        RoomServiceRouter.cacheLocalError(
                                            "app_share",
                                            buildShareMsgJson(webSource, "qq"),
                                            VchatLocalErrorType.WEB_SHARE_TYPE
                                        )
                                        // Type "1" shares the "pic" URL; other types go through
                                        // the saved "greenshare.jpg" file, as in "qq".
                                        if (type == "1") {
                                            QqManager.getInstance().shareToQzone(
                                                title, pic, text, app_name, url, activity, qqListener
                                            )
                                        } else {
                                            BitmapUtils.saveBitmap(
                                                resource,
                                                StoragePaths.getShareImageDir(),
                                                "greenshare.jpg"
                                            )
                                            QqManager.getInstance().shareLocalImageToQzone(
                                                title,
                                                StoragePaths.getGreenShareImagePath(),
                                                text,
                                                app_name,
                                                url,
                                                activity,
                                                qqListener
                                            )
                                        }
                                    }

                                    override fun onLoadFailed(errorDrawable: Drawable?) {
                                        super.onLoadFailed(errorDrawable)
                                        if (activity.isFinishing || activity.isDestroyed) {
                                            return
                                        }
                                        ProfileLog2.instance.logActivityShare("qzong", "web_share", webSource)
                                        RoomServiceRouter.cacheLocalError(
                                            "app_share",
                                            buildShareMsgJson(webSource, "qq"),
                                            VchatLocalErrorType.WEB_SHARE_TYPE
                                        )
                                        QqManager.getInstance().shareToQzone(
                                            title, pic, text, app_name, url, activity, qqListener
                                        )
                                    }
                                })
                        }
                    } else {
                        // Same decode chain as "qq"; non-"1" types save with quality 80 and share
                        // that file to qzone.
                        val decode = Base64.decode(imgBase64?.toByteArray())
                        var options = BitmapFactory.Options()
                        options.inJustDecodeBounds = false
                        options.inSampleSize = 1 // default
                        var bitmap =
                            BitmapFactory.decodeByteArray(decode, 0, decode.size, options)
                        if (bitmap == null) {
                            bitmap = BitmapFactory.decodeResource(
                                AppEnvironment.getResources(),
                                R.mipmap.ic_launcher
                            )
                        }
                        if (bitmap == null) {
                            bitmap =
                                BitmapUtils.toBitmap(ContextCompat.getDrawable(AppEnvironment.context, R.mipmap.ic_launcher))
                        }

                        ProfileLog2.instance.logActivityShare("qzong", "web_share", webSource)
                        RoomServiceRouter.cacheLocalError(
                            "app_share",
                            buildShareMsgJson(webSource, "qq"),
                            VchatLocalErrorType.WEB_SHARE_TYPE
                        )
                        if (type == "1") {
                            QqManager.getInstance().shareToQzone(
                                title, pic, text, app_name, url, activity, qqListener
                            )
                        } else {
                            BitmapUtils.saveBitmapWithQuality(
                                bitmap,
                                StoragePaths.getShareImageDir(),
                                "greenshare.jpg", 80
                            )
                            QqManager.getInstance().shareLocalImageToQzone(
                                title,
                                StoragePaths.getGreenShareImagePath(),
                                text,
                                app_name,
                                url,
                                activity,
                                qqListener
                            )
                        }
                    }
                }
                else -> ToastUtil.showToast("暂不支持此类型分享")
            }
            // Runs once after the when; records cached by the Base64 branches are already in
            // place, while the Glide branches cache theirs later from the load callbacks.
            RoomServiceRouter.flushLogs()
        } catch (e: Exception) {
            // Only synchronous failures land here, such as JSON access, Base64 decoding or the
            // share calls in the Base64 paths; the page sees the toast and this catch sends no
            // callback.
            e.printStackTrace()
            ToastUtil.showToast("分享错误,请重试")
        }
    }

    /**
     * Record written by buildShareMsgJson into the local cache; Gson names each key after its
     * field except webSource, which becomes "web_source".
     */
    class ShareMsgEntity : Serializable {
        @SerializedName("web_source")
        var webSource: String? = null
        var source: String? = null
        var time: Long? = null
        var type: String? = null
        var userid: String? = null
    }

    /**
     * Example: buildShareMsgJson("banner", "qq") gives
     * {"web_source":"banner","source":"web_share","time":<now in ms>,"type":"qq","userid":<id>}; a
     * default Gson omits null fields, so a null user id drops its key.
     */
    private fun buildShareMsgJson(webSource: String?, type: String?): String {
        val entity = ShareMsgEntity().apply {
            source = "web_share"
            time = System.currentTimeMillis()
            this.type = type
            this.webSource = webSource
            userid = AccountHelper.getUserId()
        }
        return Gson().toJson(entity)
    }

    /**
     * ec is 0 on success and 405 on every failure or cancel, and em carries the message, e.g.
     * buildResultJson(true, "分享成功") gives {"ec":0,"em":"分享成功"}.
     */
    private fun buildResultJson(success: Boolean, msg: String): String {
        val json = JSONObject()
        json.put("ec", if (success) 0 else 405)
        json.put("em", msg)
        return json.toString()
    }

    companion object {
        /**
         * Bridges in registration order; init adds each new bridge and reset removes it.
         */
        private val bridges: MutableList<ShareBridge> = mutableListOf()

        fun register(bridge: ShareBridge?) {
            bridge ?: return
            // The contains check keeps a single entry for a bridge even if register is called
            // again.
            if (!bridges.contains(bridge)) {
                bridges.add(bridge)
            }
        }

        fun unregister(bridge: ShareBridge?) {
            bridge ?: return
            bridges.remove(bridge)
        }

        /**
         * Only the last-registered bridge is consulted: if it is not sharing the result is null
         * even when an older bridge is, and an empty list also gives null.
         */
        fun currentQqListener(): IUiListener? {
            if (bridges.isEmpty()) return null
            val last = bridges.last()
            return if (last.isSharing()) last.getQqListener() else null
        }
    }
}
