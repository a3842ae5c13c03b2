package com.talvetra.vchat.module_im.widget

import android.text.style.ForegroundColorSpan

/**
 * 群at文案的ForegroundColorSpan，保留用户id、用户名和原始文案
 */
class GroupAtForegroundColorSpan(color: Int, val userId: String?, val userName: String?, val originText: String) : ForegroundColorSpan(color) {
}
