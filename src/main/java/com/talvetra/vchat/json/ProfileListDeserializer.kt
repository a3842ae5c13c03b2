/*
 * Deserializes a JSON array of profiles with the default Gson, hands a copy of the list to
 * VchatUserHelper.applyProfiles, and returns the parsed list. The type parameter T only drives the
 * unchecked casts; the element type actually built comes from typeOfT.
 */
package com.talvetra.vchat.json

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse
import com.talvetra.vchat.module_im.db.VchatUserHelper
import com.talvetra.vchat.util.GsonProvider
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import java.lang.reflect.Type

class ProfileListDeserializer<T : BaseProfileNoCompanionResponse.Profile> : JsonDeserializer<Any> {
    override fun deserialize(json: JsonElement?, typeOfT: Type, context: JsonDeserializationContext?): Any {
       // As in the other deserializers, a replacement supplied through changeQuickRedirect takes
       // over, and parseProfileList is not called.
       if(PatchProxy.isSupport(arrayOf<Any?>(json,typeOfT,context),this, changeQuickRedirect,
            false, 25841, arrayOf<Class<*>>(JsonElement::class.java, Type::class.java, JsonDeserializationContext::class.java),
            Any::class.java)){
           return PatchProxy.accessDispatch(arrayOf<Any?>(json,typeOfT,context),this, changeQuickRedirect,
               false, 25841, arrayOf<Class<*>>(JsonElement::class.java, Type::class.java, JsonDeserializationContext::class.java),
               Any::class.java) as Any
       }
        return parseProfileList(json,typeOfT,context)
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    fun parseProfileList(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): List<T>{
        if(PatchProxy.isSupport(arrayOf<Any?>(json,typeOfT,context),this, changeQuickRedirect,
            false, 25840, arrayOf<Class<*>>(JsonElement::class.java, Type::class.java, JsonDeserializationContext::class.java),
            List::class.java)){
            return PatchProxy.accessDispatch(arrayOf<Any?>(json,typeOfT,context),this, changeQuickRedirect,
                false, 25840, arrayOf<Class<*>>(JsonElement::class.java, Type::class.java, JsonDeserializationContext::class.java),
                List::class.java) as List<T>
        }
        // The cast is unchecked, so an element whose runtime class is not T only fails later,
        // where a caller reads it as T.
        val profiles = GsonProvider.INSTANCE.getGsonDefault().fromJson(json,typeOfT) as List<T>
        // toList() means the list returned to the caller is not the same list object the helper
        // receives; an empty JSON array yields an empty list on both sides.
        VchatUserHelper.getInstance().applyProfiles(profiles.toList())
        return profiles
    }
}
