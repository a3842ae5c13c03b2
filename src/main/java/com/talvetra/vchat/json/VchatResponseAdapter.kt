/*
 * Builds VchatResponse objects from the server envelope (ec, em, timesec, ddata, data), decoding
 * data and ddata through the Gson context with the response's first type argument. When
 * handleErrors is set, it also reacts to three codes: 403 with a spam_alert posts a popup, 401
 * posts handleAccountKick, and 420 shows an account tips dialog built from em. A null body or a
 * type without arguments skips all of this and falls back to the plain Gson.
 */
package com.talvetra.vchat.json

import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.talvetra.module_net.bean.SpamAlertBean
import com.talvetra.vchat.app.common.ActivityTracker
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.app.common.event.TextEvent2
import com.talvetra.vchat.entity.ApiErrorAccountTipsDialogInfo
import com.talvetra.vchat.errorhandle.ApiErrorAccountTipsDialogHandle
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.util.JsonUtil
import com.talvetra.vchat.im.LogoutHandler
import com.talvetra.vchat.room.api.RoomServiceRouter
import com.talvetra.vchat.util.GsonProvider
import com.talvetra.vchat.widget.spamalert.SpamAlertPopup
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meldatra.login.api.AccountHelper
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

class VchatResponseAdapter : JsonDeserializer<Any> {
  override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): Any {
    if(PatchProxy.isSupport(arrayOf<Any?>(json,typeOfT,context),this, changeQuickRedirect,
            false, 25850, arrayOf<Class<*>>(JsonElement::class.java, Type::class.java, JsonDeserializationContext::class.java),
            Any::class.java)){
      return PatchProxy.accessDispatch(arrayOf<Any?>(json,typeOfT,context),this, changeQuickRedirect,
              false, 25850, arrayOf<Class<*>>(JsonElement::class.java, Type::class.java, JsonDeserializationContext::class.java),
              Any::class.java) as Any
    }
    return parseResponse(json,typeOfT,context)
  }

  /**
   * handleErrors fixes, for the adapter's lifetime, whether parseResponse triggers UI or logout
   * side effects; false gives parsing only.
   */
  constructor(handleErrors : Boolean){
     this.handleErrors = handleErrors
  }

  private var handleErrors: Boolean

  companion object {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    /**
     * Posted from the 403 branch after setSpam_alert has stored the parsed bean on the response it
     * receives.
     */
    private fun showSpamAlert(vchatResponse: VchatResponse<*>) {
      if(PatchProxy.isSupport(arrayOf<Any?>(vchatResponse),null, changeQuickRedirect,
              true, 25848, arrayOf<Class<*>>(VchatResponse::class.java),
              Void.TYPE!!)){
        PatchProxy.accessDispatchVoid(arrayOf<Any?>(vchatResponse),null, changeQuickRedirect,
                true, 25848, arrayOf<Class<*>>(VchatResponse::class.java),
                Void.TYPE!!)
        return
      }
      SpamAlertPopup.show(vchatResponse.getSpam_alert())
    }

    /**
     * Runs on DeviceInfo.getHandler() after a 401; clears room data, logs out, and sends the user to
     * login if the app is in the foreground.
     */
    private fun handleAccountKick() {
      if(PatchProxy.isSupport(arrayOf<Any?>(),null, changeQuickRedirect,
              true, 25849, arrayOf<Class<*>>(),
              Void.TYPE!!)){
        PatchProxy.accessDispatchVoid(arrayOf<Any?>(),null, changeQuickRedirect,
                true, 25849, arrayOf<Class<*>>(),
                Void.TYPE!!)
        return
      }
      RoomServiceRouter.refreshRoomData()
      // The IM logout is attempted only while a user id is still present.
      if (!TextUtils.isEmpty(AccountHelper.getSelfUserId())) {
        LogoutHandler().logout("apiEcKick")
      }

      // cancelLogoff runs whether or not a user id was present.
      AccountHelper.getAccountService().cancelLogoff()

      // The kick event and login navigation happen only while the profile-fill page has not run.
      if (!AccountHelper.getAccountService().isPersonalFillInitialized()) {
        if (!ActivityTracker.isInBackground) {
          AccountHelper.navigateToLogin(true)
        }

        // The event is posted even in the background, where navigation to login is skipped.
        val textEvent2 = TextEvent2("api_kick_off")
        EventBusUtil.postEvent(textEvent2)
      }
    }
  }

  fun parseResponse(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): VchatResponse<Any>{
    if(PatchProxy.isSupport(arrayOf<Any?>(json,typeOfT,context),this, changeQuickRedirect,
            false, 25847, arrayOf<Class<*>>(JsonElement::class.java, Type::class.java, JsonDeserializationContext::class.java),
            VchatResponse::class.java)){
      return PatchProxy.accessDispatch(arrayOf<Any?>(json,typeOfT,context),this, changeQuickRedirect,
              false, 25847, arrayOf<Class<*>>(JsonElement::class.java, Type::class.java, JsonDeserializationContext::class.java),
              VchatResponse::class.java) as VchatResponse<Any>
    }
    // Without a type argument, the envelope cannot say what data holds. The whole response
    // therefore goes to the plain Gson, and no error code is handled, even when handleErrors is
    // set.
    if (json == null || typeOfT  !is ParameterizedType || typeOfT.actualTypeArguments.isEmpty()) {
      val response = GsonProvider.INSTANCE.getGsonPlain().fromJson(json, typeOfT) as VchatResponse<Any>
      VLog.info("VchatResponseAdapter", "ec=" + response.ec)
      return response
    }

    val actualTypeArguments = typeOfT.actualTypeArguments
    // getAsJsonObject throws if the element is not a JSON object, for example a top-level array.
    val jsonObject = json!!.getAsJsonObject()
    val argType = actualTypeArguments[0]
    val vchatResponse = VchatResponse<Any>()

    // An absent or JSON-null field leaves the VchatResponse default in place, so a body without ec
    // reaches the branches below with that default.
    val ecJson = jsonObject.get("ec")
    if (ecJson != null && ecJson !is JsonNull) {
      vchatResponse.ec = ecJson.getAsInt()
    }

    val emJson = jsonObject.get("em")
    if (emJson != null && emJson !is JsonNull) {
      vchatResponse.em = emJson.getAsString()
    }

    val timesecJson = jsonObject.get("timesec")
    if (timesecJson != null && timesecJson !is JsonNull) {
      vchatResponse.timesec = timesecJson.getAsLong()
    }

    val ddataJson = jsonObject.get("ddata")
    // ddata is decoded to the same type argument as data, and only when it is a JSON object.
    if (ddataJson != null && ddataJson.isJsonObject()) {
      vchatResponse.ddata = context?.deserialize(ddataJson, argType)
    }

    val dataJson = jsonObject.get("data")
    // The branches are exclusive and keyed on ec alone; 401 and 403 post their work to the
    // handler, so parsing returns before it runs.
    if (!this.handleErrors) {
      //handle nothing
    } else if (vchatResponse.ec == 403 && dataJson != null && dataJson.isJsonObject()) {
      // This re-reads data from jsonObject; it is the same element as dataJson, already checked to
      // be an object.
      val spamAlertJson = jsonObject.get("data").getAsJsonObject().get("spam_alert")
      if (spamAlertJson != null) {
        val spamAlert = GsonProvider.INSTANCE.getGsonDefault().fromJson(spamAlertJson.getAsJsonObject(),SpamAlertBean::class.java)
        vchatResponse.setSpam_alert(spamAlert)
        DeviceInfo.getHandler().post(Runnable {
          showSpamAlert(vchatResponse)
        })
      }
    } else if (vchatResponse.ec == 401) {
      //踢下线
      DeviceInfo.getHandler().post(Runnable { handleAccountKick() })
    } else if (vchatResponse.ec == 420) {
      //帳號狀態異常
      try {
        // Unlike 401 and 403, this branch runs on the parsing thread rather than being posted; em
        // is expected to carry JSON for the dialog.
        val dialogInfo = JsonUtil.fromJson<ApiErrorAccountTipsDialogInfo>(vchatResponse.getEm(), ApiErrorAccountTipsDialogInfo::class.java!!)
        val topActivity = ActivityTracker.getTopActivity()
        if (topActivity is AppCompatActivity) {
          ApiErrorAccountTipsDialogHandle().show(topActivity, dialogInfo)
        }
        // em is cleared and desc moved to otherEm only after the dialog step; an exception earlier
        // leaves em as the server sent it.
        vchatResponse.setEm("")
        vchatResponse.setOtherEm(dialogInfo?.desc)
      } catch (e: Exception) {
      }

    }

    // Runs for every code, errors included. Example: {"ec":401,"data":null} with handleErrors true
    // posts handleAccountKick and still returns ec 401 with null data.
    vchatResponse.data = context?.deserialize(dataJson, argType)
    VLog.info("VchatResponseAdapter", "ec=" + vchatResponse.ec)
    return vchatResponse
  }

}
