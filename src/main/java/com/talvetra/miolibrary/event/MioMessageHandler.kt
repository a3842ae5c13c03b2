/*
 * Receives events on the handler's looper thread and takes them down one of two paths. Queued
 * events collect in an in-memory list and are written to the database in one batch. A batch is
 * written as soon as it reaches the configured size, or after a quiet period with no new events.
 * Events sent through saveEntity skip the list and go straight to the event handler. All access to
 * the list happens on the looper thread, which is why it needs no locking.
 */
package com.talvetra.miolibrary.event

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.talvetra.miolibrary.collection.EventSender
import com.talvetra.miolibrary.config.ConfigManager
import com.talvetra.miolibrary.db.entity.MioDataEntity
import com.talvetra.miolibrary.db.helper.MioDataHelper
import com.talvetra.miolibrary.logging.Logger

/**
 * The looper decides which thread runs handleMessage and flushPending.
 */
class MioMessageHandler(looper: Looper) : Handler(looper) {
    /**
     * 事件缓冲队列，发起事件的时候填入，定时/定量读取
     */
    private val pendingEntities = ArrayList<MioDataEntity>()

    /**
     * Messages with any other what code, and messages whose obj is not a MioDataEntity, are
     * silently ignored.
     */
    override fun handleMessage(msg: Message) {
        val mioDataEntity = msg.obj as? MioDataEntity
        when (msg.what) {
            // 缓存事件
            1101 -> {
                mioDataEntity?.run {
                    Logger.debug("sender send MIO_HANDLER_MSG_DEFAULT_TYPE")
                    pendingEntities.add(this)
                    // Reset the batch delay so we wait a full period after the latest event
                    removeMessages(1103)
                    if (pendingEntities.size >= ConfigManager.getConfig().batchSize) {
                        // If we reach the batch size, flush immediately
                        flushPending()
                    } else {
                        // Otherwise schedule a flush after the defined delay
                        sendEmptyMessageDelayed(
                            1103,
                            ConfigManager.getConfig().batchDelay
                        )
                    }
                }

            }
            // 直接处理事件
            1102 -> {
                mioDataEntity?.run {
                    // The event is handed straight to the handler without going through the
                    // pending list.
                    EventSender.ensureEventHandler().handleEvent(this)
                }

            }
            // 定时写入缓存的事件
            1103 -> {
                Logger.debug("sender send MIO_HANDLER_MSG_DEFEND_TYPE")
                flushPending()
            }
        }
    }

    /**
     * The list is cleared after insertAll returns. If insertAll throws, the same entities stay in
     * the list for the next flush.
     */
    private fun flushPending() {
        if (pendingEntities.isNotEmpty()) {
            MioDataHelper.insertAll(pendingEntities)
            pendingEntities.clear()
        }
    }

    /**
     * 发送消息，缓存到pendingEntities队列，定时/定量读取进行存储
     *
     * @param mioDataEntity
     */
    fun queueEntity(mioDataEntity: MioDataEntity) {
        // Message.obtain reuses pooled messages. The actual enqueue and flush work runs later on
        // the looper thread, not in the caller's thread.
        val message = Message.obtain()
        message.what = 1101
        message.obj = mioDataEntity
        sendMessage(message)
    }

    /**
     * 发送消息，直接存储
     *
     * @param mioDataEntity
     */
    fun saveEntity(mioDataEntity: MioDataEntity) {
        val message = Message.obtain()
        message.what = 1102
        message.obj = mioDataEntity
        sendMessage(message)
    }

}
