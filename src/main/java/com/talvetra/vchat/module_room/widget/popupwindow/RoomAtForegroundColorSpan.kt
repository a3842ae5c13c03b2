/*
 * Colors a span of text while carrying the user id, user name and original text it stands for.
 */
package com.talvetra.vchat.module_room.widget.popupwindow

import android.text.style.ForegroundColorSpan

class RoomAtForegroundColorSpan(color: Int, //@成员的id
                                val userId: String?, //@成员的名字
                                val userName: String?, val originText: String) : ForegroundColorSpan(color)
