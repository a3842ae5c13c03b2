/*
 * Converts between Photon IM messages and the app's VchatMessage through a JSON payload carried in
 * a PhotonIMCustomBody. On the way in, fromPhotonMessage decodes the UTF-8 bytes to a JSONObject,
 * adds log and id fields, flattens a nested body into a string, and lets Gson build the
 * VchatMessage before copying status, time and batch routing from the Photon message. On the way
 * out, toPhotonMessage fills a SaasEntity, whose serialized names form the payload keys, and
 * stores its UTF-8 JSON bytes as the body. Both return null on null input or on any exception,
 * first logging the payload when a log prefix and payload text exist.
 */
package com.talvetra.vchat.module_im.cosmos

import android.text.TextUtils

import com.galravan.photon.im.PhotonIMMessage
import com.galravan.photon.im.messagebody.PhotonIMCustomBody
import com.google.gson.annotations.SerializedName
import com.talvetra.vchat.app.common.VchatLocalErrorType
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.util.DeviceInfoUtils
import com.talvetra.vchat.framework.util.GsonUtils
import com.talvetra.vchat.module_im.VchatLogCache
import com.talvetra.vchat.module_im.entity.VchatMessage

import java.io.Serializable
import java.util.UUID

import org.json.JSONArray
import org.json.JSONObject

object CosmosImMsgFactory {
    /**
     * Returns an empty VchatMessage when the body is not a PhotonIMCustomBody, because parsing
     * happens only inside that branch.
     */
    fun fromPhotonMessage(photonIMMessage: PhotonIMMessage?, cosmosLog: String?, cosmosLogVersion: Long, kibanaLog: String): VchatMessage? {
        if (photonIMMessage == null) {
            return null
        }
        // Declared outside the try so the catch block can log whatever payload text was reached
        // before the failure.
        var data = ""
        try {
            var vchatMessage = VchatMessage()
            val customBody = photonIMMessage.body
            if (customBody is PhotonIMCustomBody) {
                data = customBody.data.toString(charset = Charsets.UTF_8)
                val jsonObject = JSONObject(data)
                // The lt and lv keys are added only when cosmosLog is non-empty, and the version
                // is written together with it.
                if (!TextUtils.isEmpty(cosmosLog)) {
                    jsonObject.put("lt", cosmosLog)
                    jsonObject.put("lv", cosmosLogVersion)
                }

                // Writes the Photon message id into the JSON, replacing any id already present in
                // the payload.
                if (!TextUtils.isEmpty(photonIMMessage.id)) {
                    jsonObject.put("id", photonIMMessage.id)
                }
                if (jsonObject.has("body")) {
                    val body = jsonObject.get("body")
                    // A nested body object or array is stored again as its JSON text, e.g.
                    // {"body":{"a":1}} becomes {"body":"{\"a\":1}"}, so Gson receives the body as
                    // a string value.
                    if (body != null && (body is JSONObject || body is JSONArray)) {
                        jsonObject.remove("body")
                        jsonObject.put("body", body.toString())
                    }
                }

                data = jsonObject.toString()
                VLog.info("authret", data)
                // Gson parses the rewritten text, so the added lt, lv and id keys are part of its
                // input, and the parsed JSONObject is also kept on the message.
                vchatMessage = GsonUtils.fromJson(data, VchatMessage::class.java)
                vchatMessage.message = jsonObject
                vchatMessage.messageStatusType = photonIMMessage.status
                vchatMessage.messageSendTime = photonIMMessage.time

                //批量消息from to在PhotonIMMessage内与protobuf内统一
                if (vchatMessage.batchP2p) {
                    vchatMessage.from = photonIMMessage.from
                    vchatMessage.to = photonIMMessage.to
                }
            }
            return vchatMessage
        } catch (e: Exception) {
            e.printStackTrace()
            // Logs only when both the prefix and data are non-empty; data holds either the raw
            // decoded text or the rewritten JSON, depending on where the failure happened, and the
            // cache is flushed right after saving.
            if (!TextUtils.isEmpty(kibanaLog) && !TextUtils.isEmpty(data)) {
                val logInfo = kibanaLog + data
                VchatLogCache.instance.saveLocalError("cosmos_log_error", logInfo, VchatLocalErrorType.PHOTO_IM_ERROR)
                VchatLogCache.instance.flush()
            }
            return null
        }

    }
    fun toPhotonMessage(vchatMessage: VchatMessage?, sessionType: Int, kibanaLog: String): PhotonIMMessage? {
        if (vchatMessage == null) {
            return null
        }
        var data: String? = null
        try {
            val photonIMMessage = PhotonIMMessage()
            // Reuses the existing messageID or generates a random UUID, and writes the result back
            // so the caller's message and the payload id match.
            if (!TextUtils.isEmpty(vchatMessage.messageID)) {
                photonIMMessage.id = vchatMessage.messageID
            } else {
                photonIMMessage.id = UUID.randomUUID().toString()
            }
            vchatMessage.messageID = photonIMMessage.id
            photonIMMessage.from = vchatMessage.from
            photonIMMessage.to = vchatMessage.targetId
            photonIMMessage.chatType = sessionType
            photonIMMessage.messageType = 1
            // Tags the message with the client platform and the app version name.
            val extraInfo = mutableMapOf<String, String>()
            extraInfo["client"] = "Android"
            extraInfo["version"] = DeviceInfoUtils.getVersionName()
            photonIMMessage.extra = extraInfo

            val customBody = PhotonIMCustomBody()
            val saasEntity = SaasEntity()
            // Its fields serialize under the short names given by @SerializedName, including the
            // body key that fromPhotonMessage inspects.
            saasEntity.saasBody = vchatMessage.data
            // chat types 2 and 4 are group messages, everything else is a single message
            saasEntity.saasMsgUnderLine = if (sessionType == 1) {
                "msg"
            } else if (sessionType == 2 || sessionType == 4) {
                "gmsg"
            } else {
                "msg"
            }
            saasEntity.saasCheck = "1"
            saasEntity.saasExpires = -1
            saasEntity.saasFrom = vchatMessage.from
            saasEntity.saasTo = vchatMessage.targetId
            saasEntity.saasId = vchatMessage.messageID
            saasEntity.saasSavedb = "1"
            // Both t and mt take vchatMessage.time.
            saasEntity.saasT = vchatMessage.time
            saasEntity.saasMt = vchatMessage.time
            saasEntity.saasType = vchatMessage.contentType

            data = GsonUtils.toJson(saasEntity)
            VLog.info("authret", data)
            // If toJson yields null, the body data stays null and the size falls back to 0.
            customBody.data =  data?.toByteArray(Charsets.UTF_8)
            customBody.size = customBody.data?.size ?: 0
            photonIMMessage.body = customBody
            return photonIMMessage
        } catch (e: Exception) {
            e.printStackTrace()
            if (!TextUtils.isEmpty(kibanaLog) && !TextUtils.isEmpty(data)) {
                val logInfo = kibanaLog + data
                VchatLogCache.instance.saveLocalError("cosmos_log_error", logInfo, VchatLocalErrorType.PHOTO_IM_ERROR)
                VchatLogCache.instance.flush()
            }
            return null
        }

    }

    class SaasEntity : Serializable {

        @SerializedName("body")
        var saasBody: String? = null
        @SerializedName("check")
        var saasCheck = "1"
        @SerializedName("expires")
        var saasExpires = -1
        @SerializedName("fr")
        var saasFrom: String? = null
        @SerializedName("id")
        var saasId: String? = null
        @SerializedName("_")
        var saasMsgUnderLine: String? = null
        @SerializedName("mt")
        var saasMt: Long = 0
        @SerializedName("savedb")
        var saasSavedb: String? = null
        @SerializedName("t")
        var saasT: Long = 0
        @SerializedName("to")
        var saasTo: String? = null
        @SerializedName("type")
        var saasType: Int? = null

    }
}
