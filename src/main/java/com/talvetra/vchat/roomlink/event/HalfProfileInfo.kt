/*
 * Value holder for a user id, its source and whether the mic-banned state is shown; the compatible
 * getters return the fields unchanged.
 */
package com.talvetra.vchat.roomlink.event

data class HalfProfileInfo constructor(val userId:String?, val source:String?, val isShowMicBanned:Boolean = false){

    /**
     * Same as [userId].
     */
    fun getUserIdCompatible():String?{
        return userId
    }

    /**
     * Same as [source].
     */
    fun getSourceCompatible():String?{
        return source
    }
}
