/*
 * Keeps the one Photon client reference that the other calls depend on. Only init stores it, after
 * all five listeners are attached, so login must come after init, and logoutIM or reset before
 * init do nothing.
 */
package com.talvetra.vchat.module_im.cosmos

import com.galravan.photon.im.PhotonIMClient
import com.meldatra.login.api.AccountHelper
import com.talvetra.vchat.framework.AppEnvironment

/**
 * The app's hold on the Photon IM client. init starts the client with the app's IM listeners
 * (from CosmosImCallbackManager); login logs the current account in with its IM token, and
 * throws NullPointerException when init has not run yet; logoutIM logs out; reset drops the
 * client so that the next start runs init again.
 */
object PhotonIMManager {
    private const val APP_ID = "YOUR_APP_ID"

    private var client: PhotonIMClient? = null

    fun init() {
        val imClient = PhotonIMClient.getInstance()
        imClient.init(AppEnvironment.context, APP_ID)
        imClient.setPhotonIMStateListener(CosmosImCallbackManager.getStateListener())
        imClient.setPhotonIMMessageReceiver(CosmosImCallbackManager.getMessageReceiver())
        imClient.setPhotonIMReSendCallback(CosmosImCallbackManager.getReSendCallback())
        imClient.setPhotonIMSyncEventListener(CosmosImCallbackManager.getSyncEventListener())
        imClient.setPhotonIMCommonListener(CosmosImCallbackManager.getCommonListener())
        client = imClient
    }

    /** Logs in with the account's user id and IM token; extra login parameters may be null. */
    fun login(extraParams: Map<String, String>?) {
        val imClient = client ?: throw NullPointerException("PhotonIMManager.init3 has not run")
        val userId = AccountHelper.getAccountService()?.userId
        val token = AccountHelper.getAccountService()?.photonAccessToken
        // A missing user id or token ends login silently: nothing is logged, and the client is
        // neither given a user id nor logged in.
        if (userId.isNullOrEmpty() || token.isNullOrEmpty()) {
            return
        }
        imClient.attachUserId(userId)
        // Null extras become an empty HashMap, so the client always receives a map.
        imClient.login(userId, token, extraParams ?: HashMap())
    }

    fun logoutIM() {
        client?.logout()
    }

    fun reset() {
        // After client is nulled, login throws again until init runs.
        client?.logout()
        client = null
    }
}
