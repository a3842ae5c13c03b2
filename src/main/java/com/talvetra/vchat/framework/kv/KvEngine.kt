/*
 * One shared instance, created on the first getInstance, wraps a single private preferences file.
 * The file is opened only on the first read or write, so AppEnvironment.context must be ready by
 * then. Writes go through edit().apply(): get sees the value at once, while the disk write happens
 * later.
 */
package com.talvetra.vchat.framework.kv

import android.content.Context
import android.content.SharedPreferences
import com.talvetra.vchat.framework.AppEnvironment

/**
 * SharedPreferences ("vchat_sp") behind SpDelegate, the fallback when MMKV cannot start. get returns
 * the stored value, or the default when the key is absent; the default's type picks the getter.
 */
class KvEngine private constructor() {

    private val sp: SharedPreferences by lazy {
        AppEnvironment.context.getSharedPreferences("vchat_sp", Context.MODE_PRIVATE)
    }

    companion object {
        private val sInstance: KvEngine by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { KvEngine() }

        @JvmStatic
        fun getInstance(): KvEngine = sInstance
    }

    fun get(key: String, defaultValue: Any?): Any? {
        // Checked first so an absent key returns the default itself, including a null default.
        if (!sp.contains(key)) {
            return defaultValue
        }
        // A Double default decodes the long that its put overload stored. A default of any other
        // type, or null, returns the raw stored value, such as a string set from putSet.
        return when (defaultValue) {
            is Int -> sp.getInt(key, defaultValue)
            is Long -> sp.getLong(key, defaultValue)
            is Float -> sp.getFloat(key, defaultValue)
            is Boolean -> sp.getBoolean(key, defaultValue)
            is String -> sp.getString(key, defaultValue)
            is Double -> java.lang.Double.longBitsToDouble(sp.getLong(key, java.lang.Double.doubleToRawLongBits(defaultValue)))
            else -> sp.all[key]
        }
    }

    fun put(key: String, value: Int) = sp.edit().putInt(key, value).apply()

    fun put(key: String, value: Long) = sp.edit().putLong(key, value).apply()

    fun put(key: String, value: Float) = sp.edit().putFloat(key, value).apply()

    /** SharedPreferences holds no double: stored as its bits in a long. */
    fun put(key: String, value: Double) = sp.edit().putLong(key, java.lang.Double.doubleToRawLongBits(value)).apply()

    fun put(key: String, value: Boolean) = sp.edit().putBoolean(key, value).apply()

    fun put(key: String, value: String) = sp.edit().putString(key, value).apply()

    fun putSet(key: String, value: Set<String>) = sp.edit().putStringSet(key, value).apply()

    fun contains(key: String): Boolean = sp.contains(key)

    fun remove(key: String) = sp.edit().remove(key).apply()
}
