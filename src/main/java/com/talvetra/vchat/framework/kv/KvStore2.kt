package com.talvetra.vchat.framework.kv

/**
 * One key-value store (MMKV or SharedPreferences) as KvStore hands it out.
 */
interface KvStore2 {
    fun getInt(key: String, defaultValue: Int): Int
    /**
     * A null default is allowed for long, float and string, but the results are non-null, so an
     * implementation must supply a value.
     */
    fun getLong(key: String, defaultValue: Long?): Long
    fun getFloat(key: String, defaultValue: Float?): Float
    fun getBoolean(key: String, defaultValue: Boolean): Boolean
    fun getString(key: String, defaultValue: String?): String
    fun put(key: String, value: Any?): Boolean
    fun contains(key: String): Boolean
    fun remove(key: String)
}
