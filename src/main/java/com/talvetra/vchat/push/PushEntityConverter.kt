/*
 * Builds a PushEntity from a MoNotify for display. toPushEntity serialises the whole notify into
 * tag and copies title and desc. It then splits the action string into key=value pairs and fills
 * image, button text, user, description, link, page and sound from fixed keys. Any exception stops
 * the filling and returns the entity as far as it got.
 */
package com.talvetra.vchat.push

import android.text.TextUtils
import com.galravan.photon.push.notification.MoNotify
import com.google.gson.Gson
import com.talvetra.vchat.R
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.bb.common.push.PushEntity
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.util.GsonProvider
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import java.net.URLDecoder

class PushEntityConverter {
    companion object {
        @JvmField var changeQuickRedirect: ChangeQuickRedirect? = null

        fun toPushEntity(notify: MoNotify) : PushEntity {
            val result = PatchProxy.proxy(arrayOf(notify), this, changeQuickRedirect, false, 59138, arrayOf(MoNotify::class.java), PushEntity::class.java)
            if (result.isSupported) {
                return result.result as PushEntity
            }
            val pushEntity = PushEntity()
            try{
                val tag = Gson().toJson(notify)
                pushEntity.tag = tag
                pushEntity.title = notify.title
                pushEntity.content = notify.desc
                val map = HashMap<String, String>()
                if(!TextUtils.isEmpty(notify.action)) {
                    // Example: "S.fr=a;S._ext=p=1;;" splits into "S.fr=a" and "S._ext=p=1", with
                    // trailing empty parts dropped. The key is the text before the first '=' and
                    // the value the text after it, so S._ext maps to "p=1". A repeated key keeps
                    // its last value.
                    var keyvalue = notify.action.split(";").dropLastWhile { it.isEmpty() }.toTypedArray()
                    keyvalue.filter {
                        !TextUtils.isEmpty(it) && it.contains("=")
                    }.forEach {
                        val key = it.replaceFirst("=.*".toRegex(), "")
                        val value = it.replaceFirst("^.*?=".toRegex(), "")
                        map.put(key, value)
                    }
                }
                pushEntity.imageUrl = map["S.fr"]
                // S.goto and S.user are URL-decoded as UTF-8; a malformed escape throws and ends
                // the conversion through the catch.
                if(map.containsKey("S.goto") && !TextUtils.isEmpty(map["S.goto"])) {
                    pushEntity.buttonText = URLDecoder.decode(map["S.goto"], "UTF-8")
                }
                if(map.containsKey("S.user") && !TextUtils.isEmpty(map["S.user"])) {
                    val userEntity = GsonProvider.INSTANCE.getGsonDefault().fromJson(
                            URLDecoder.decode(map["S.user"],"UTF-8"), PushEntity.PushUserEntity::class.java
                    )
                    if(!TextUtils.isEmpty(userEntity.avatar)) {
                        // avatar_url is derived, at medium size, only when avatar is non-empty.
                        userEntity.avatar_url = UrlUtil.getAlbumImageUrl(userEntity.avatar, UrlUtil.ImageSizeType.MEDIUM)
                    }
                    pushEntity.user = userEntity
                } else {
                    // Without S.user, a placeholder user is named after the title, or after the
                    // app_name string when the title is empty.
                    val userEntity = PushEntity.PushUserEntity().apply {
                        avatar = ""
                        name = if(TextUtils.isEmpty(pushEntity.title)) {DeviceInfo.getString2(
                                R.string.app_name
                        )} else {
                            pushEntity.title
                        }
                        userid = ""
                    }
                    pushEntity.user = userEntity
                }
                //自体系的push的desc在i.tof_1  老的在 S.tof_1  那个优先说
                if(map.containsKey("i.tof_1")) {
                    pushEntity.desc = map["i.tof_1"]
                } else if( map.containsKey("S.tof_1")) {
                    pushEntity.desc = map["S.tof_1"]
                }

                // Prefers notify.icon, then the user's avatar_url, and otherwise uses "".
                pushEntity.link = if(TextUtils.isEmpty(notify.icon) && !TextUtils.isEmpty(pushEntity.user?.avatar_url)) {
                    pushEntity.user?.avatar_url
                } else if(TextUtils.isEmpty(notify.icon) && TextUtils.isEmpty(pushEntity.user?.avatar_url)) {
                    ""
                } else {
                    notify.icon
                }
                pushEntity.page = map["S._ext"]
                pushEntity.sound = map["i.pushType"]
            } catch (e: Exception) {
                // Errors are only printed, so the caller cannot tell a partial entity from a
                // complete one.
                e.printStackTrace()
            }
            return  pushEntity
        }

    }
}
