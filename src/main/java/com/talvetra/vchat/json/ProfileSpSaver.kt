/*
 * Runnable that writes a profile's city name and constellation into PreferenceCache under
 * sp_key_city and sp_key_constellation; ProfileDeserializer posts it to the DeviceInfo handler.
 */
package com.talvetra.vchat.json

import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse
import com.talvetra.vchat.framework.util.PreferenceCache
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class ProfileSpSaver(private val profile: BaseProfileNoCompanionResponse.Profile) : Runnable {
    override fun run() {
        if(PatchProxy.isSupport(arrayOf<Any?>(),this, changeQuickRedirect,
                false, 25844, arrayOf<Class<*>>(),
                Void.TYPE!!)){
            PatchProxy.accessDispatchVoid(arrayOf<Any?>(),this, changeQuickRedirect,
                false, 25844, arrayOf<Class<*>>(),
                Void.TYPE!!)
            return
        }
        val city = profile.city
        // A null city leaves sp_key_city untouched; city type 0 stores an empty string, and any
        // other type stores the name, or an empty string if the name is null.
        if(city != null){
            if(city.type == 0) PreferenceCache.getInstance().put("sp_key_city","") else PreferenceCache.getInstance().put("sp_key_city",city.name?:"")
        }
        // Written on every run; a null constellation becomes an empty string.
        PreferenceCache.getInstance().put("sp_key_constellation",profile.constellation?:"")
    }
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
