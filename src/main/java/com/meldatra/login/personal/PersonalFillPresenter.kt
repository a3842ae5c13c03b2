/*
 * Connects the personal-info screen's actions to PersonalFillRepository and turns each response
 * into calls on the view. Each public method gets its Flowable from getModel() and passes it to
 * subscribe with an inner subscriber built around getView(). The subscribers are inner classes so
 * they can reach this presenter's getView() when a response arrives. Most of them share one rule
 * set: an ok response with data goes to a view callback, and anything else produces a toast and a
 * call to onSaveResult with the server message.
 */
package com.meldatra.login.personal

import com.talvetra.vchat.R
import android.text.TextUtils
import com.talvetra.vchat.bb.common.base.net.VchatNoDataResponse
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.util.collection.ListUtil
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.basemvp.BaseSubscriber
import com.talvetra.vchat.framework.basemvp.MvpPresenter
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.util.ToastUtil
import com.meldatra.login.bean.AvatarBean
import com.meldatra.login.bean.LoginResponse

class PersonalFillPresenter : PersonalContract.PersonalPresenter<PersonalFillRepository>() {

   fun register(params: MutableMap<String, String>) {
      for (entry in params.entries) {
         VLog.error("phoneRegister", "key:" + entry.key + " value:" + entry.value)
      }
      // Phone registration goes through registerWithAvatar, which copies the map before it may add
      // the cached invite code, so the caller's map stays unchanged.
      subscribe(getModel().registerWithAvatar(params), PhoneLoginSubscriber(getView()))
   }

   fun registerWeixin(params: MutableMap<String, String>) {
      subscribe(getModel().registerWeixin(params), ThirdLoginSubscriber(getView()))
   }

   fun registerQq(params: MutableMap<String, String>) {
      subscribe(getModel().registerQq(params), RegisterSubscriber(getView()))
   }

   fun submitDeviceInfo(params: MutableMap<String, String>) {
      // The repository writes device fields into params itself, so the caller's map holds them
      // after this call.
      subscribe(getModel().submitDeviceInfo(params), ConfigResponseSubscriber(getView()))
   }

   fun loadAvatarList(params: MutableMap<String, String>) {
      subscribe(getModel().loadAvatarList(params), ListResponseSubscriber(getView()))
   }

   fun getAvatarInfo(params: MutableMap<String, String>) {
      subscribe(getModel().getAvatarInfo(params), AvatarResponseSubscriber(getView()))
   }

   fun loadConfigMap(params: MutableMap<String, String>) {
      subscribe(getModel().loadConfigMap(params), MapResponseSubscriber(getView()))
   }

   fun bindInviteCode(inviteCode: String) {
      // The code is sent as a one-entry map under the inviteCode key. It is also kept in the
      // subscriber, which passes it back to the view on success.
      subscribe(getModel().bindInviteCode(mapOf("inviteCode" to inviteCode)),
              InviteCodeSubscriber(inviteCode, getView()))
   }

   internal inner class PhoneLoginSubscriber(view: PersonalContract.PersonalView) : BaseSubscriber<VchatResponse<LoginResponse>>(view, true) {
      override fun onSuccess(t: VchatResponse<LoginResponse>) {
         // Success needs both isOk and non-null data, so an ok response with null data takes the
         // failure branch.
         if (t.isOk && t.data != null) {
            getView().onLoginSuccess(t.data!!)
         } else {
            // A non-empty em is shown as a toast. When em is empty, the generic server error is
            // shown only if otherEm is also empty. For example, em "" and otherEm "taken" shows no
            // toast but still passes "taken" to onSaveResult below.
            if (!TextUtils.isEmpty(t.em)) {
               ToastUtil.show(t.em)
            } else if (TextUtils.isEmpty(t.otherEm)) {
               ToastUtil.show(AppEnvironment.getString(R.string.bbc_server_error))
            }
            // The view always gets a message and the error code here: em when it is non-empty,
            // otherwise otherEm. This happens even when a toast was already shown.
            getView().onSaveResult(if (TextUtils.isEmpty(t.em)) t.otherEm else t.em, t.ec)
         }
      }
   }

   /**
    * This uses the same success and message rules as PhoneLoginSubscriber, but success goes to
    * onWeixinRegistered.
    */
   internal inner class ThirdLoginSubscriber constructor(view: PersonalContract.PersonalView) : BaseSubscriber<VchatResponse<LoginResponse>>(view, true) {
      override fun onSuccess(loginResponse: VchatResponse<LoginResponse>) {
         if (loginResponse.isOk && loginResponse.data != null) {
            getView().onWeixinRegistered(loginResponse.data!!)
         } else {
            if (!TextUtils.isEmpty(loginResponse.em)) {
               ToastUtil.show(loginResponse.em)
            } else if (TextUtils.isEmpty(loginResponse.otherEm)) {
               ToastUtil.show(AppEnvironment.getString(R.string.bbc_server_error))
            }
            getView().onSaveResult(if (TextUtils.isEmpty(loginResponse.em)) loginResponse.otherEm else loginResponse.em, loginResponse.ec)

         }
      }
   }

   /**
    * This uses the same success and message rules as PhoneLoginSubscriber, but success goes to
    * onQqRegistered.
    */
   internal inner class RegisterSubscriber(view: PersonalContract.PersonalView) : BaseSubscriber<VchatResponse<LoginResponse>>(view, true) {
      override fun onSuccess(t: VchatResponse<LoginResponse>) {
         if (t.isOk && t.data != null) {
            getView().onQqRegistered(t.data!!)
         } else {
            if (!TextUtils.isEmpty(t.em)) {
               ToastUtil.show(t.em)
            } else if (TextUtils.isEmpty(t.otherEm)) {
               ToastUtil.show(AppEnvironment.getString(R.string.bbc_server_error))
            }
            getView().onSaveResult(if (TextUtils.isEmpty(t.em)) t.otherEm else t.em, t.ec)
         }
      }
   }

   //加载tag
   internal inner class ListResponseSubscriber constructor(view: PersonalContract.PersonalView) : BaseSubscriber<VchatResponse<List<String>>>(view, true) {
      override fun onSuccess(response: VchatResponse<List<String>>) {
         if (response.isOk && response.data != null) {
            getView().onTagsLoaded(response.data!!)
         } else {
            if (!TextUtils.isEmpty(response.em)) {
               ToastUtil.show(response.em)
            } else if (TextUtils.isEmpty(response.otherEm)) {
               ToastUtil.show(AppEnvironment.getString(R.string.bbc_server_error))
            }
            getView().onSaveResult(if (TextUtils.isEmpty(response.em)) response.otherEm else response.em, response.ec)
         }
      }

      /**
       * Both overrides call super first, so the base class's error handling still runs, and then
       * they add a log entry.
       */
      override fun onError(e: Throwable) {
         super.onError(e)
         VLog.error("PersonalFillPresenter", "getAvatar onError$e")
      }

      override fun onErrorMessage(msg: String?) {
         super.onErrorMessage(msg)
         VLog.error("PersonalFillPresenter", "getAvatar onFail$msg")
      }
   }

   //加载头像
   internal inner class AvatarResponseSubscriber(view: PersonalContract.PersonalView) : BaseSubscriber<VchatResponse<AvatarBean>>(view, true) {
      override fun onSuccess(response: VchatResponse<AvatarBean>) {
         // An ok response with data still counts as a failure when ListUtil.isListEmpty reports
         // its avatarList empty. The view then gets the toast and onSaveResult instead of
         // onAvatarsLoaded.
         if (response.isOk && response.data != null && !ListUtil.isListEmpty(response.data!!.avatarList)) {
            getView().onAvatarsLoaded(response.data!!.avatarList!!)
         } else {
            if (!TextUtils.isEmpty(response.em)) {
               ToastUtil.show(response.em)
            } else if (TextUtils.isEmpty(response.otherEm)) {
               ToastUtil.show(AppEnvironment.getString(R.string.bbc_server_error))
            }
            getView().onSaveResult(if (TextUtils.isEmpty(response.em)) response.otherEm else response.em, response.ec)
         }
      }

      override fun onError(e: Throwable) {
         super.onError(e)
         VLog.error("PersonalFillPresenter", "getAvatar onError$e")
      }

      override fun onErrorMessage(msg: String?) {
         super.onErrorMessage(msg)
         VLog.error("PersonalFillPresenter", "getAvatar onFail$msg")
      }
   }

   /**
    * Unlike the other subscribers, this one passes false to BaseSubscriber. Its failure path gives
    * only a toast and reports nothing to the view.
    */
   internal inner class MapResponseSubscriber(view: PersonalContract.PersonalView) : BaseSubscriber<VchatResponse<Map<String, Any>>>(view, false) {
      override fun onSuccess(t: VchatResponse<Map<String, Any>>) {
         handleMapResponse(t)
      }

      protected fun handleMapResponse(response: VchatResponse<Map<String, Any>>) {
         if (response.isOk && response.data != null) {
            getView().onFormSubmitted(response.data!!)
         } else {
            // There is no otherEm check here, so an empty em always yields the generic server
            // error toast.
            if (!TextUtils.isEmpty(response.em)) {
               ToastUtil.show(response.em)
            } else {
               ToastUtil.show(AppEnvironment.getString(R.string.bbc_server_error))
            }
         }
      }
   }

   internal inner class InviteCodeSubscriber(var inviteCode: String, view: PersonalContract.PersonalView) : BaseSubscriber<VchatNoDataResponse>(view, true) {
      override fun onSuccess(t: VchatNoDataResponse) {
         // VchatNoDataResponse carries no payload, so success depends on isOk alone. The view
         // receives the code kept from bindInviteCode.
         if (t.isOk) {
            getView().onErrorMessage(inviteCode)
         } else {
            if (!TextUtils.isEmpty(t.em)) {
               ToastUtil.show(t.em)
            } else {
               ToastUtil.show(AppEnvironment.getString(R.string.bbc_server_error))
            }
         }
      }
   }

   internal inner class ConfigResponseSubscriber(view: PersonalContract.PersonalView) : BaseSubscriber<String>(view, true) {
      override fun onSuccess(t: String) {
         // The raw String from the device-info request is passed unchanged to the view's
         // onSaveFailed.
         handleConfig(t)
      }

      protected fun handleConfig(result: String) {
         getView().onSaveFailed(result)
      }

      override fun onError(e: Throwable) {
         // Base handling runs through super first, and the log tag here names the activity rather
         // than the presenter.
         super.onError(e)
         VLog.error("PersonalFillActivity", "getConfig onError$e")
      }

      override fun onErrorMessage(msg: String?) {
         super.onErrorMessage(msg)
         VLog.error("PersonalFillActivity", "getConfig onFail$msg")
      }
   }
}
