/*
 * Rejects strings that are empty, equal to "undefine" or "simulator", or made of fewer than three
 * distinct characters.
 */
package com.talvetra.vchat.chat.common.util

import android.text.TextUtils
import java.util.HashMap

/**
 * 字符串验证工具类
 */
object StringValidator {

    @JvmStatic
    fun isValidString(str: String?): Boolean {
        if (TextUtils.isEmpty(str)
            || "undefine" == str
            || "simulator" == str
            || !hasEnoughDistinctChars(str)
        ) {
            return false
        }
        return true
    }

    // 字符总类个数少于3，则认为参数不合法
    @JvmStatic
    fun hasEnoughDistinctChars(paramStr: String?): Boolean {
        // Map keys remove duplicate characters, so "aab" yields 2 keys and fails, while null or
        // empty input yields 0.
        val map = HashMap<Char?, Char?>()
        paramStr?.let {
            if (paramStr.isNotEmpty()) {
                for (element in paramStr) {
                    map[element] = element
                }
            }
        }
        return map.size >= 3
    }
}
