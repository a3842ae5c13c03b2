/*
 * A foreground-colour span that also carries a user id and its real text.
 */
package com.talvetra.vchat.module_room.ui

import android.text.style.ForegroundColorSpan

class AtOtherTextSpan(val userId:String, val realText:String, val textColor:Int):ForegroundColorSpan(textColor)
