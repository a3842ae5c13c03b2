package com.talvetra.miolibrary.event

import com.talvetra.miolibrary.db.entity.MioDataEntity

/**
 * Hands stored events on to the upload path.
 */
interface EventHandler {
    /** Stores one event and uploads it; false when that failed. */
    fun handleEvent(mioDataEntity: MioDataEntity): Boolean

    /** Uploads at most size stored events: -1 on failure, 0 when none is stored, else the count sent. */
    fun handleDbEvent(size: Int): Int
}
