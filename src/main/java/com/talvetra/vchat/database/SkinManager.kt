/*
 * Applies a skin requested through the JS bridge: it checks the config map, reuses the unpacked
 * theme.json under filesDir/skin/<id> when the URL cached for that id matches, and otherwise
 * downloads a zip, unpacks it and parses theme.json. The chosen skin is kept in currentSkin and
 * currentSkinId on this object. Listeners learn of a change through SkinChangeEvent, which is true
 * when the skin is cleared to the default and false when a skin is set. The caller gets a JSON
 * succeed flag of 1 or 0 through notifyCallback, and most outcomes, successes included, are logged
 * through reportError.
 */
package com.talvetra.vchat.database

import android.graphics.Color
import com.galravan.mdlog.MDLog
import com.talvetra.vchat.R
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.app.common.VchatLocalErrorType
import com.talvetra.vchat.bb.common.entity.SVIPSkinEntity
import com.talvetra.vchat.app.common.event.SkinChangeEvent
import com.talvetra.vchat.bb.common.util.collection.StringUtil
import com.talvetra.vchat.bb.common.util.download.DownloadManager
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.util.FileUtils
import com.talvetra.vchat.framework.util.GsonUtils
import com.talvetra.vchat.framework.util.PreferenceCache
import com.talvetra.vchat.match.util.SafeNumberParser
import com.talvetra.vchat.module_im.VchatLogCache
import com.talvetra.vchat.web.jsbridge.JsBridgeHandler
import java.io.File
import org.json.JSONObject

object SkinManager {

    /**
     * Reset to empty whenever the skin is cleared; it is compared with the incoming id so a repeat
     * request returns early.
     */
    var currentSkinId: String = ""

    /**
     * The parsed theme; while it is null the colour getters fall back to resource colours.
     */
    var currentSkin: SVIPSkinEntity? = null

    /**
     * 应用皮肤
     * @param config Map 格式
     * ```
     *       "id": skinId
     *       "srcUrl": src download url
     * ```
     * @param mHandler 用于回调应用结果
     * @param callbackId 回调使用的Id
     */
    fun applySkinConfig(config: Map<String, String>?, mHandler: JsBridgeHandler?, callbackId: String?) {
        // A null or empty map clears the skin to default, posts SkinChangeEvent(true) and replies
        // succeed 0.
        if (config.isNullOrEmpty()) {
            //没有ID就优先使用默认皮肤
            reportError("config empty")
            currentSkin = null
            currentSkinId = ""
            EventBusUtil.postEvent(SkinChangeEvent(true))
            val obj = JSONObject()
            obj.put("succeed", 0)
            mHandler?.notifyCallback(callbackId, obj.toString())
            return
        }
        val srcUrl = config["srcUrl"]
        val id = config["id"]
        //没有ID就优先使用默认皮肤
        if (StringUtil.isEmpty(srcUrl) || StringUtil.isEmpty(id)) {
            reportError("url id empty")
            currentSkin = null
            currentSkinId = ""
            EventBusUtil.postEvent(SkinChangeEvent(true))
            val obj = JSONObject()
            obj.put("succeed", 1)
            mHandler?.notifyCallback(callbackId, obj.toString())
            return
        }

        // An id that parses below zero, for example "-3", clears to default and replies 0.
        if (SafeNumberParser.safeParseInt(id) < 0) {
            reportError("id < 0")
            currentSkin = null
            currentSkinId = ""
            EventBusUtil.postEvent(SkinChangeEvent(true))
            val obj = JSONObject()
            obj.put("succeed", 0)
            mHandler?.notifyCallback(callbackId, obj.toString())
            return
        }
        //创建目录
        try {
            // Root folder for all skins; each skin unpacks into a subfolder named by its id.
            val path = "${AppEnvironment.context.filesDir}${File.separator}skin"
            if (!FileUtils.isExistingDirectory(path))
                FileUtils.makeDirectory(path)
            val dir = File(path)
            // Canonicalising rejects ids that leave the root or go deeper, e.g. "a/b" resolves
            // with parent root/a rather than root, so it replies 0 and the current skin is kept.
            if (!isDirectChild(dir, File(dir, "$id"))) {
                reportError("id invalid")
                val obj = JSONObject()
                obj.put("succeed", 0)
                mHandler?.notifyCallback(callbackId, obj.toString())
                return
            }
            /**
             * 有本地皮肤就优先设置。皮肤是通过ID来区分的
             */
            if (StringUtil.isEqualStrings(currentSkinId, id)) {        //如果是相同皮肤
                // Only the id is compared, so an already applied id counts as success even when
                // srcUrl differs.
                reportError("skin same")
                val obj = JSONObject()
                obj.put("succeed", 1)
                mHandler?.notifyCallback(callbackId, obj.toString())
                return
            }
            // Both branches read this path, so a downloaded zip must hold theme.json at its top
            // level.
            val targetFile = File(dir, "$id${File.separator}theme.json")
            //如果有配置文件
            val urlCache = PreferenceCache.getInstance().get("svip_skin_key_$id", "") //缓存的皮肤下载地址
            // The cache is used only when the file exists and the URL stored for this id equals
            // srcUrl; a new URL for a known id forces a fresh download.
            if (FileUtils.isExistingFile(targetFile) && urlCache is String && StringUtil.isEqualStrings(
                    urlCache, srcUrl
                )
            ) {
                applySkinFile(targetFile, id!!)
                val obj = JSONObject()
                obj.put("succeed", 1)
                mHandler?.notifyCallback(callbackId, obj.toString())
            } else {//没有配置文件
                // Removes any older unpacked files for this id so they cannot mix with the new
                // archive.
                FileUtils.deleteDirectory(File(dir, "$id"))
                // The archive is saved as "<id>.zip.tmp" in the skin root and renamed only once
                // the download reports success.
                DownloadManager.getInstance().downloadAsync(srcUrl, path, "$id.zip.tmp", object : DownloadManager.DownloadListener {

                    override fun onStart() {
                    }

                    override fun onProgress(progress: Int) {
                    }

                    override fun onSuccess(file: File?) {
                        if (file == null) {
                            reportError("down file null")
                            var obj = JSONObject()
                            obj.put("succeed", 0)
                            mHandler?.notifyCallback(callbackId, obj.toString())
                            return
                        }
                        //下载完成
                        try {
                            val zipFile = File(path, "$id.zip")
                            // A failed rename from .tmp to .zip replies 0 and leaves the temporary
                            // file in place.
                            if (!file.renameTo(zipFile)) {
                                reportError("rename file null")
                                var obj = JSONObject()
                                obj.put("succeed", 0)
                                mHandler?.notifyCallback(callbackId, obj.toString())
                                return
                            }
                            val folder = File(dir, "$id")
                            if (!folder.exists())
                                folder.mkdirs()
                            // unzipFile deletes the zip only when unpacking succeeds.
                            if (unzipFile(zipFile, folder)) {
                                // An unzip that reports success but leaves the folder empty counts
                                // as a failure, and the folder is removed.
                                if (folder.isDirectory && folder.listFiles() != null && folder.listFiles().isNotEmpty()) {
                                    // A null parse result returns here, leaving the current skin
                                    // unchanged and sending no reply.
                                    val skinEntity = GsonUtils.fromJson(FileUtils.readTextFile(targetFile.absolutePath), SVIPSkinEntity::class.java)
                                        ?: return
                                    SkinManager.currentSkin = skinEntity
                                    SkinManager.currentSkinId = id!!
                                    // The URL is stored only after a successful parse, which is
                                    // what lets the cache branch above match on the next request.
                                    PreferenceCache.getInstance().put("svip_skin_key_$id", srcUrl)
                                    EventBusUtil.postEvent(SkinChangeEvent(false))
                                    reportError("apply success $id $srcUrl")
                                    val obj = JSONObject()
                                    obj.put("succeed", 1)
                                    mHandler?.notifyCallback(callbackId, obj.toString())
                                } else {
                                    reportError("file child empty")
                                    //解压出错 清除目录，避免下次使用
                                    FileUtils.deleteDirectory(File(dir, "$id"))
                                    val obj = JSONObject()
                                    obj.put("succeed", 0)
                                    mHandler?.notifyCallback(callbackId, obj.toString())
                                }
                            } else {
                                //解压失败
                                reportError("unzip fail")
                                val obj = JSONObject()
                                obj.put("succeed", 0)
                                mHandler?.notifyCallback(callbackId, obj.toString())
                            }
                        } catch (e: Exception) {
                            // Exceptions inside onSuccess are logged, but no reply is sent.
                            reportError("exception2 ${e.message}")
                            e.printStackTrace()
                        }

                    }

                    // A download error replies 0 and leaves the current skin as it was.
                    override fun onError(e: java.lang.Exception?) {
                        val obj = JSONObject()
                        obj.put("succeed", 0)
                        mHandler?.notifyCallback(callbackId, obj.toString())
                    }
                })
            }
        } catch (e: Exception) {
            // Covers directory setup, validation and the call that starts the download, replying 0
            // on any exception.
            reportError("exception1 ${e.message}")
            val obj = JSONObject()
            obj.put("succeed", 0)
            mHandler?.notifyCallback(callbackId, obj.toString())
            return
        }
    }

    /**
     * Color.parseColor throws IllegalArgumentException on a string it cannot parse, so a badly
     * formed theme value fails here rather than falling back.
     */
    fun getNaviTextColorSelected() :Int {
        return if (currentSkin?.navi_btn?.navi_btn_text_color_select == null) DeviceInfo.getColor(R.color.color_000000)
        else Color.parseColor(currentSkin?.navi_btn?.navi_btn_text_color_select!!)
    }

    /**
     * Same lookup as the selected colour, with its own resource fallback.
     */
    fun getNaviTextColorUnselected() :Int {
        return if (currentSkin?.navi_btn?.navi_btn_text_color_unselect == null ) DeviceInfo.getColor(R.color.color_50_percent_000000)
        else Color.parseColor(currentSkin?.navi_btn?.navi_btn_text_color_unselect!!)
    }
    
    /**
     * Only an existing, non-empty file is unpacked; anything else is logged and reported as false.
     */
    private fun unzipFile(file: File?, targetFolder: File): Boolean {
        if (file != null && file.exists() && file.length() > 0) {
            val result: Boolean =
                FileUtils.unzipFile(file.absolutePath, targetFolder.absolutePath, true)
            if (result)
                file.delete()
            return result
        }
        reportError("unzip file empty")
        return false
    }

    private fun isDirectChild(parent: File, child: File): Boolean {
        // canonicalFile resolves "." and ".." segments and symbolic links before the parents are
        // compared.
        return child.canonicalFile.parentFile == parent.canonicalFile
    }

    /**
     * Unlike the download path, a null parse result is still assigned and still posts
     * SkinChangeEvent(false).
     */
    private fun applySkinFile(themeFile: File, id: String) {
        val skinEntity = GsonUtils.fromJson(FileUtils.readTextFile(themeFile.absolutePath), SVIPSkinEntity::class.java)
        SkinManager.currentSkin = skinEntity
        SkinManager.currentSkinId = id
        MDLog.i("---------->","applySkin ${skinEntity?.navi_btn?.navi_btn_home_icon_select}")
        EventBusUtil.postEvent(SkinChangeEvent(false))
        reportError("apply success2 $id")
    }

    /**
     * Also used for success messages; it swallows every exception so logging can never interrupt
     * the skin flow.
     */
    private fun reportError(desc : String){
        try {
            VchatLogCache.instance.saveLocalError("skin_fail", desc, VchatLocalErrorType.ERROR_SKIN_FAIL)
            VchatLogCache.instance.flush()
        } catch (e: Exception) {
        }
    }

}
