package com.talvetra.vchat.framework.kv

import com.tencent.mmkv.MMKV

/**
 * KvStore2 over one MMKV file; MMKV must be initialized first. A null value removes the key.
 */
class MmkvStore(name: String) : KvStore2 {
    /**
     * MMKV must be initialized before this constructor runs.
     */
    private val kv: MMKV = MMKV.mmkvWithID(name)

    override fun getInt(key: String, defaultValue: Int): Int = kv.decodeInt(key, defaultValue)

    /**
     * A null default reads as 0L here and as 0f in getFloat, since the result cannot be null.
     */
    override fun getLong(key: String, defaultValue: Long?): Long = kv.decodeLong(key, defaultValue ?: 0L)

    override fun getFloat(key: String, defaultValue: Float?): Float = kv.decodeFloat(key, defaultValue ?: 0f)

    override fun getBoolean(key: String, defaultValue: Boolean): Boolean = kv.decodeBool(key, defaultValue)

    /**
     * An absent key with a null default gives "".
     */
    override fun getString(key: String, defaultValue: String?): String = kv.decodeString(key, defaultValue) ?: ""

    override fun put(key: String, value: Any?): Boolean {
        return when (value) {
            null -> { kv.removeValueForKey(key); true }
            is Int -> kv.encode(key, value)
            is Long -> kv.encode(key, value)
            is Float -> kv.encode(key, value)
            is Double -> kv.encode(key, value)
            is Boolean -> kv.encode(key, value)
            is String -> kv.encode(key, value)
            is Set<*> -> kv.encode(key, value.map { it.toString() }.toSet())
            else -> false
        }
    }

    override fun contains(key: String): Boolean = kv.containsKey(key)

    override fun remove(key: String) {
        kv.removeValueForKey(key)
    }
}
