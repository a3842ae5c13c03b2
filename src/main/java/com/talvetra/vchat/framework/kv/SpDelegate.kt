/*
 * Implements KvStore2 by forwarding every read, write, contains and remove to the KvEngine
 * singleton. Each getter passes the caller's default to KvEngine.get and casts the result to the
 * requested type. put goes through putValue, which picks a KvEngine call by the value's runtime
 * type, and any exception there becomes a false return.
 */
package com.talvetra.vchat.framework.kv

class SpDelegate : KvStore2 {
    private val name: String

    init {
        name = "SpDelegate"
    }

    override fun getInt(key: String, defaultValue: Int): Int {
        // The unchecked cast throws if the stored value has another type, and unlike put, the
        // getters catch nothing.
        return KvEngine.getInstance().get(key, defaultValue) as Int
    }

    /**
     * If get returns null, for example from a null default, the non-null cast to Long throws.
     */
    override fun getLong(key: String, defaultValue: Long?): Long {
        return KvEngine.getInstance().get(key, defaultValue) as Long
    }

    override fun getFloat(key: String, defaultValue: Float?): Float {
        return KvEngine.getInstance().get(key, defaultValue) as Float
    }

    override fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return KvEngine.getInstance().get(key, defaultValue) as Boolean
    }

    override fun getString(key: String, defaultValue: String?): String {
        // A null result becomes the empty string, so callers never receive null.
        return (KvEngine.getInstance().get(key, defaultValue) as String?) ?: ""
    }

    override fun put(key: String, value: Any?): Boolean {
        // Returns false only when putValue throws. A value of an unsupported type is skipped but
        // still yields true.
        var ret = true
        try {
            putValue(key, value)
        } catch (e: Exception) {
            ret = false
        }
        return ret
    }

    override fun contains(key: String): Boolean {
        return KvEngine.getInstance().contains(key)
    }


    override fun remove(key: String) {
        KvEngine.getInstance().remove(key)
    }

    // A null value removes the key; values of other types are ignored
    private fun putValue(key: String, value: Any?) {
        if (value == null) {
            remove(key)
        }  else if (value is Int) {
            KvEngine.getInstance().put(key, value)
        } else if (value is Float) {
            KvEngine.getInstance().put(key, value)
        } else if (value is Long) {
            KvEngine.getInstance().put(key, value)
        } else if (value is Double) {
            KvEngine.getInstance().put(key, value)
        } else if (value is Boolean) {
            KvEngine.getInstance().put(key, value)
        } else if (value is String) {
            KvEngine.getInstance().put(key, value)
        } else if (value is Set<*>) {
            KvEngine.getInstance()
                    .putSet(key, value as Set<String>)
        }
    }
}
