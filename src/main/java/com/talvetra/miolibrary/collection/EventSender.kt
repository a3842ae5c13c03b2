/*
 * Turns event names and JSON payloads into entities and hands them to a MioMessageHandler running
 * on its own HandlerThread. The Builder holds the config and creates one EventSender per Builder.
 * Construction applies the config, sets logging, starts the thread, installs the shared event
 * handler and schedules background work. The companion holds a lock, a condition and the event
 * handler, all shared by every instance.
 */
package com.talvetra.miolibrary.collection

import android.os.HandlerThread
import com.google.gson.JsonObject
import com.talvetra.miolibrary.config.ConfigBase
import com.talvetra.miolibrary.config.DefaultConfig
import com.talvetra.miolibrary.event.DefaultEventHandler
import com.talvetra.miolibrary.event.EventDataFactory
import com.talvetra.miolibrary.event.EventHandler
import com.talvetra.miolibrary.event.EventWorkScheduler
import com.talvetra.miolibrary.event.HandleEventScheduler
import com.talvetra.miolibrary.event.MioMessageHandler
import com.talvetra.miolibrary.logging.Logger
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

class EventSender private constructor(builder: Builder) {

    private val mioSenderHandlerThread = HandlerThread("mio_send_thread")

    private var senderHandler: MioMessageHandler

    private val scope by lazy {
        CoroutineScope(SupervisorJob())
    }

    /**
     * init replaces this default with the builder's config, which may be null.
     */
    var config: ConfigBase? = DefaultConfig()
        private set

    class Builder {
        /**
         * Lazy, so calling build() again on the same Builder returns the first instance, and
         * setConfig calls made after the first build do not reach it.
         */
        private val instance by lazy {
            EventSender(this)
        }

        var config: ConfigBase? = null
            private set

        fun setConfig(config: ConfigBase?): Builder {
            this.config = config
            return this
        }

        private fun buildInstance(): EventSender {
            return instance
        }

        fun build(): EventSender {
            return buildInstance()
        }
    }

    init {
        this.config = builder.config
        this.config?.application = builder.config?.application
        // A null config or a null isEnabled turns logging off.
        Logger.setEnabled(this.config?.isEnabled ?: false)
        // The thread must be started before its looper is read, because an unstarted HandlerThread
        // has no looper.
        mioSenderHandlerThread.start()
        senderHandler = MioMessageHandler(mioSenderHandlerThread.looper)

        // A handler already set in the companion is kept, because ensureEventHandler only creates
        // a DefaultEventHandler when none exists.
        mioHandleEvent = ensureEventHandler()
        HandleEventScheduler.scheduleHandleEventWork()
        EventWorkScheduler.scheduleCoreWork()
    }

    fun send(eventName: String, variable: JsonObject?, save: Boolean) {
        val jsonStr = if (variable != null) {
            // The caller's JsonObject is modified in place, and an existing timeStamp property is
            // overwritten.
            variable.addProperty("timeStamp", System.currentTimeMillis())
            val userId = MioAnalytics.getUserId()
            // The user key is added only when the id is neither null nor empty.
            if (!userId.isNullOrEmpty())
                variable.addProperty("mio_log_user_key", MioAnalytics.getUserId())
            variable.toString()
        } else {
            val json = JsonObject()
            json.addProperty("timeStamp", System.currentTimeMillis())
            val userId = MioAnalytics.getUserId()
            if (!userId.isNullOrEmpty())
                json.addProperty("mio_log_user_key", MioAnalytics.getUserId())
            json.toString()
        }

        val entity = EventDataFactory.createEntity(eventName, jsonStr)

        // save picks saveEntity and otherwise the entity goes to queueEntity.
        if (save)
            senderHandler.saveEntity(entity)
        else
            senderHandler.queueEntity(entity)

    }

    companion object {

        private lateinit var mioHandleEvent: EventHandler

        val mioEventLock: ReentrantLock = ReentrantLock()

        /**
         * Created from mioEventLock, so a thread must hold that lock before it waits on or signals
         * this condition.
         */
        val eventCondition: Condition = mioEventLock.newCondition()

        // Falls back to the default handler when none has been set yet.
        fun ensureEventHandler(): EventHandler {
            if (!::mioHandleEvent.isInitialized) {
                mioHandleEvent = DefaultEventHandler()
            }
            return mioHandleEvent
        }
    }


}
