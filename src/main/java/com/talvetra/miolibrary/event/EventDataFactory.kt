/*
 * Builds a database event entity from a key and an already serialized JSON value.
 */
package com.talvetra.miolibrary.event

import com.talvetra.miolibrary.db.entity.MioDataEntity

class EventDataFactory {
    companion object {
        fun createEntity(key: String, jsonValue: String): MioDataEntity {
            return MioDataEntity(key = key, value = jsonValue)
        }
    }

}
