/*
 * Initializes the gift SDK at launch: the engine preferences are set up first with the application
 * and credentials, and only if that call returns does the gift singleton initialize. An exception
 * from either step is caught and discarded.
 */
package com.talvetra.vchat.tasks

import android.app.Application
import com.talvetra.vchat.launch.task.AppTask
import com.dorviria.xeengine.XEnginePreferences
import com.dorviria.xeengine.gift.GiftSDKPreferences

/**
 * 礼物sdk初始化
 */
class GiftSdkInitTask(private val application: Application) : AppTask() {
    override fun run() {
        try {
            XEnginePreferences.initSDK(
                application,
                "YOUR_APP_ID",
                "YOUR_APP_SECRET",
                false
            )
            val giftSdkPreferences = GiftSDKPreferences.getInstance()
            giftSdkPreferences.init(application)
        } catch (all: Exception) {
        }
    }

    override fun runInMainProcess(): Boolean {
        return true
    }

}
