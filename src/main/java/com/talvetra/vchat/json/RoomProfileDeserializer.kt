/*
 * Parses a profile met in room traffic and pushes it into RoomMemberManager when getMember finds
 * that user. Unlike ProfileDeserializer, it ignores typeOfT and always builds
 * BaseProfileNoCompanionResponse.Profile. It touches neither VchatUserHelper nor the preference
 * cache.
 */
package com.talvetra.vchat.json

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse
import com.talvetra.vchat.roomlink.room.RoomMemberManager
import com.talvetra.vchat.util.GsonProvider
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import java.lang.reflect.Type

/**
 * Holds no per-instance state; only the shared changeQuickRedirect lives in the companion.
 */
class RoomProfileDeserializer:JsonDeserializer<Any>{
  override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): Any {
    // A replacement installed through changeQuickRedirect returns in place of parseRoomProfile.
    if(PatchProxy.isSupport(arrayOf<Any?>(json,typeOfT,context),this, changeQuickRedirect,
            false, 25846, arrayOf<Class<*>>(JsonElement::class.java, Type::class.java, JsonDeserializationContext::class.java),
            Any::class.java)){
      return PatchProxy.accessDispatch(arrayOf<Any?>(json,typeOfT,context),this, changeQuickRedirect,
              false, 25846, arrayOf<Class<*>>(JsonElement::class.java, Type::class.java, JsonDeserializationContext::class.java),
              Any::class.java) as Any
    }
    return parseRoomProfile(json,typeOfT,context)
  }

  companion object {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null
  }

  fun parseRoomProfile(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?):BaseProfileNoCompanionResponse.Profile{
    if(PatchProxy.isSupport(arrayOf<Any?>(json,typeOfT,context),this, changeQuickRedirect,
            false, 25845, arrayOf<Class<*>>(JsonElement::class.java, Type::class.java, JsonDeserializationContext::class.java),
            BaseProfileNoCompanionResponse.Profile::class.java)){
      return PatchProxy.accessDispatch(arrayOf<Any?>(json,typeOfT,context),this, changeQuickRedirect,
              false, 25845, arrayOf<Class<*>>(JsonElement::class.java, Type::class.java, JsonDeserializationContext::class.java),
              BaseProfileNoCompanionResponse.Profile::class.java) as BaseProfileNoCompanionResponse.Profile
    }
   // Parsing sits outside the try block, so malformed JSON still throws to the caller.
   var profile: BaseProfileNoCompanionResponse.Profile =  GsonProvider.INSTANCE.getGsonDefault().fromJson(json,BaseProfileNoCompanionResponse.Profile::class.java)

    try {
      // updateProfile is called only for users that getMember already returns.
      val roomMember = RoomMemberManager.getInstance().getMember(profile.userid)
      if (roomMember != null) {
        RoomMemberManager.getInstance().updateProfile(profile);
      }
    }catch (e :Exception){
      // Lookup or update errors are printed and swallowed, and the parsed profile is returned
      // either way.
      e.printStackTrace()
    }
    return profile
  }
}
