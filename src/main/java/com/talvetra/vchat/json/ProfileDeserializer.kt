/*
 * Turns a profile JSON element into a BaseProfileNoCompanionResponse.Profile with the default Gson
 * and passes it to VchatUserHelper.applyProfile. When the profile belongs to the signed-in
 * account, it also queues a ProfileSpSaver on the DeviceInfo handler. The pendingProfileTask field
 * is shared by every call on one instance, so a newer self profile cancels a save that has not yet
 * run.
 */
package com.talvetra.vchat.json

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse
import com.talvetra.vchat.module_im.db.VchatUserHelper
import com.talvetra.vchat.util.GsonProvider
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meldatra.login.api.AccountHelper
import java.lang.reflect.Type

class ProfileDeserializer : JsonDeserializer<Any> {
    /**
     * Last save posted for the signed-in user; it is kept only so the next self profile can remove
     * it from the handler queue.
     */
    private var pendingProfileTask: ProfileSpSaver? = null
     companion object {
         @JvmField
         var changeQuickRedirect: ChangeQuickRedirect? = null
     }

    override fun deserialize(json: JsonElement?, typeOfT: Type, context: JsonDeserializationContext?): Any {
       // When changeQuickRedirect supplies a replacement for this signature, its result is
       // returned and parseProfile is skipped.
       if(PatchProxy.isSupport(arrayOf<Any?>(json,typeOfT,context),this, changeQuickRedirect,
            false, 25839, arrayOf<Class<*>>(JsonElement::class.java, Type::class.java, JsonDeserializationContext::class.java),
            Any::class.java)){
           return PatchProxy.accessDispatch(arrayOf<Any?>(json,typeOfT,context),this, changeQuickRedirect,
                   false, 25839, arrayOf<Class<*>>(JsonElement::class.java, Type::class.java, JsonDeserializationContext::class.java),
                   Any::class.java) as Any
       }
        return parseProfile(json,typeOfT,context)
    }

    fun parseProfile(json:JsonElement?,typeOfT:Type,context: JsonDeserializationContext?):BaseProfileNoCompanionResponse.Profile{
        if(PatchProxy.isSupport(arrayOf<Any?>(json,typeOfT,context),this, changeQuickRedirect,
            false, 25838, arrayOf<Class<*>>(JsonElement::class.java, Type::class.java, JsonDeserializationContext::class.java),
            BaseProfileNoCompanionResponse.Profile::class.java)){
            return PatchProxy.accessDispatch(arrayOf<Any?>(json,typeOfT,context),this, changeQuickRedirect,
                false, 25838, arrayOf<Class<*>>(JsonElement::class.java, Type::class.java, JsonDeserializationContext::class.java),
                BaseProfileNoCompanionResponse.Profile::class.java) as BaseProfileNoCompanionResponse.Profile
        }
        // The result is cast to Profile, so a typeOfT that yields any other class fails here with
        // ClassCastException.
        var profile = GsonProvider.INSTANCE.getGsonDefault().fromJson(json,typeOfT) as BaseProfileNoCompanionResponse.Profile
        VchatUserHelper.getInstance().applyProfile(profile)

        // For the logged-in user, cache city and constellation on the main handler, replacing any pending save
        if(profile.userid == AccountHelper.getSelfUserId()){
            // Example: two self profiles are parsed before the handler runs; the first saver is
            // removed, and only the second writes preferences.
            if(pendingProfileTask != null){
                DeviceInfo.getHandler().removeCallbacks(pendingProfileTask!!)
            }
            pendingProfileTask = ProfileSpSaver(profile)
            DeviceInfo.getHandler().post(pendingProfileTask!!)
        }
        return profile
    }

}
