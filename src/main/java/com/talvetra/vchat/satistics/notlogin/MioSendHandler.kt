/*
 * Collects not-logged-in analytics entities on the handler's looper thread and uploads them in
 * batches. A normal entity joins a pending list. The list is then flushed once the configured
 * batch size is reached, or after delayMillis pass with no new arrival, since each arrival
 * restarts that timer. An urgent entity joins the list and flushes it at once. The list is read
 * and changed only inside handleMessage, so it stays on that one thread.
 */
package com.talvetra.vchat.satistics.notlogin

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.talvetra.miolibrary.config.ConfigManager
import com.talvetra.miolibrary.db.entity.MioDataEntity
import com.talvetra.vchat.framework.log.VLog

/**
[描述: 同步未登录日志]<br/>
 */
internal class MioSendHandler(looper: Looper) : Handler(looper) {

    private val pending = mutableListOf<MioDataEntity>()
    /**
     * This is the quiet period in milliseconds: three seconds with no new normal entity triggers a
     * flush.
     */
    private val delayMillis = 3000L

    companion object {
        private const val MIO_HANDLER_MSG_DEFAULT_TYPE = 1101
        private const val MIO_HANDLER_MSG_DESIGN_EXECUTE_TYPE =
            MIO_HANDLER_MSG_DEFAULT_TYPE + 1
        private const val MIO_HANDLER_MSG_DEFEND_TYPE =
            MIO_HANDLER_MSG_DEFAULT_TYPE + 2
    }

    override fun handleMessage(msg: Message) {
        // If a message's obj is not an entity, it is treated as null. The default and urgent
        // branches then do nothing, while the timer branch still flushes.
        val entity: MioDataEntity?
        if (msg.obj != null && msg.obj is MioDataEntity) {
            entity = msg.obj as MioDataEntity
        } else {
            entity = null
        }

        when (msg.what) {
            MIO_HANDLER_MSG_DEFAULT_TYPE -> {
                // 上报数据
                if (entity != null) {
                    VLog.debug("sender send MIO_HANDLER_MSG_DEFAULT_TYPE")
                    pending.add(entity)
                    // 每次有新的点进来就重置计时
                    removeMessages(MIO_HANDLER_MSG_DEFEND_TYPE)
                    // Example: with a batch size of 10, the tenth pending entity flushes at once
                    // instead of arming the timer.
                    if (pending.size >= ConfigManager.getConfig().getBatchSize()) {
                        flush()
                    } else {
                    // 3秒后触发：getBatchSize() 即规定的log个数
                        sendEmptyMessageDelayed(MIO_HANDLER_MSG_DEFEND_TYPE, delayMillis)
                    }
                }

            }
            MIO_HANDLER_MSG_DESIGN_EXECUTE_TYPE -> {
                if (entity != null) {
                    pending.add(entity)
                    // 立即执行的情况先取消定时执行任务
                    removeMessages(MIO_HANDLER_MSG_DEFEND_TYPE)
                    flush()
                }
            }
            MIO_HANDLER_MSG_DEFEND_TYPE -> {
                // 3秒触发flush（即立即执行设计中的数据）
                VLog.debug("sender send MIO_HANDLER_MSG_DEFEND_TYPE")
                flush()
            }
        }
    }

    /**
     * The list is cleared only when the dispatcher reports success, so a failed batch is resent
     * together with newer entries at the next flush. An empty list skips the call.
     */
    private fun flush() {
        if (pending.isNotEmpty()) {
            val result = NotLoginDispatcher.report(pending) // 看结果，是否上报未登录日志成功
            if (result) {
                pending.clear()
            }
        }
    }

    fun enqueue(mioDataEntity: MioDataEntity) {
        Message.obtain().apply {
            what = MIO_HANDLER_MSG_DEFAULT_TYPE
            obj = mioDataEntity
        }.also {
            sendMessage(it)
        }
    }

    fun enqueueUrgent(mioDataEntity: MioDataEntity) {
        Message.obtain().apply {
            what = MIO_HANDLER_MSG_DESIGN_EXECUTE_TYPE
            obj = mioDataEntity
        }.also {
            sendMessage(it)
        }
    }

}
