/*
 * Entry point for the analytics library: init stores the application, builds one EventSender from
 * the config, sets up storage and registers activity tracking. The public on* methods turn their
 * maps into a Gson JsonObject and send the event name, payload and dirty flag through the engine,
 * and any of them called before init throws MioInitException.
 */
package com.talvetra.miolibrary.collection

import android.app.Application
import android.util.Log
import com.google.gson.JsonObject
import com.talvetra.miolibrary.config.ConfigBase
import com.talvetra.miolibrary.config.ConfigManager
import com.talvetra.miolibrary.db.database.MioAppDatabase
import com.talvetra.miolibrary.db.helper.MioDataHelper
import com.talvetra.miolibrary.exception.MioInitException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

/**
 * 统计代码入口类
 */
object MioAnalytics {
    /**
     * Reassigned on every init call, repeated ones included; reading it before the first init
     * throws UninitializedPropertyAccessException.
     */
    lateinit var appContext: Application
    /**
     * Null until the first init; a non-null value marks the object as initialized, and only this
     * object can assign it.
     */
    var engine: EventSender? = null
        private set
    private var userId: String? = null

    fun getUserId(): String? {
        return userId
    }

    fun setUserId(userId: String?) {
        MioAnalytics.userId = userId
    }

    fun clearUserId() {
        userId = null
    }

    fun init(
        appContext: Application,
        config: ConfigBase
    ) {
        this.appContext = appContext
        // Only the first init builds the engine and sets up the database; later calls keep the old
        // engine and ignore the new config.
        if (engine == null) {
            engine = EventSender.Builder().setConfig(config).build()
            Log.i(
                "mio_log",
                "Mio init success \uD83D\uDE0A!!!"
            )

            // init database
            initDatabase(appContext)
        } else {
            Log.w(
                "mio_log",
                "Mio has init , please don't repeated initialization \uD83D\uDE0A!!!"
            )
        }
        // Runs on every init call, repeated ones included.
        ActivityTracker.registerLifecycle(appContext)
    }

    private fun initDatabase(appContext: Application) {
        // Each call creates a new scope for the database builder; SupervisorJob stops one failed
        // child from cancelling the others.
        val applicationScope = CoroutineScope(SupervisorJob())

        // When the config disables the database, MioDataHelper clears its data; otherwise it gets
        // a DAO from the database.
        if (ConfigManager.getConfig().isDatabaseDisabled()) {
            MioDataHelper.clearAll()
        } else {
            // The lazy value is read on the next line, so the database opens right away.
            val database = lazy { MioAppDatabase.getDatabase(appContext, applicationScope) }
            MioDataHelper.setFallbackDao(database.value.getDao())
        }
        Log.i(
            "mio_log",
            "Mio db init success \uD83D\uDE0A!!!"
        )
    }

    /**
     * 标准数据发送接口
     * @param map：参数集合
     */
    private fun trackEvent(
        eventName: String,
        map: Map<String, String>?,
        dirty: Boolean = false
    ) {
        checkInitialized()

        // A null map gives a null payload rather than an empty object; for example, mapOf("a" to
        // "1") becomes {"a":"1"}.
        val extendOut = map?.let {
            JsonObject().apply {
                it.entries.forEach { entry ->
                    addProperty(
                        entry.key,
                        entry.value
                    )
                }
            }
        }

        engine?.send(
            eventName,
            extendOut,
            dirty
        )
    }

    private fun trackObjectEvent(eventName: String, map: Map<String, Any>?, dirty: Boolean = false) {
        checkInitialized()

        val extendOut = map?.let {
            JsonObject().apply {
                // Only String, JsonObject, Number and Boolean values are kept; other types, such
                // as a List, are dropped without error.
                it.entries.forEach { entry ->
                    when (val value = entry.value) {
                        is String -> this.addProperty(entry.key, value)
                        is JsonObject -> this.add(entry.key, value)
                        is Number -> this.addProperty(entry.key, value)
                        is Boolean -> this.addProperty(entry.key, value)
                        else -> {}
                    }
                }
            }
        }

        engine?.send(
            eventName,
            extendOut,
            dirty
        )
    }

    /**
     * Throws MioInitException while engine is null, so tracking before init raises an error
     * instead of sending nothing.
     */
    private fun checkInitialized() {
        if (engine == null) {
            throw MioInitException()
        }
    }

    fun isInitialized(): Boolean {
        return engine != null
    }

    fun onEvent(eventName: String, map: Map<String, String>?) {
        trackEvent(eventName, map)
    }

    fun onObjectEvent(eventName: String, map: Map<String, Any>?) {
        trackObjectEvent(eventName, map)
    }

    fun onPageEnter(pageName: String) {
        // Page events call trackEvent with a fixed event name and put the page under the mio_name
        // key.
        trackEvent("mio_page_enter", mapOf("mio_name" to pageName))
    }

    fun onPageExit(pageName: String) {
        trackEvent("mio_page_exit", mapOf("mio_name" to pageName))
    }

    fun onAppLaunch() {
        trackEvent("mio_app_launch", null)
    }
}
