/*
 * Exposes the signed-in account's user id, gender, nickname and avatar guid to Lua as static
 * functions that pass straight through to AccountHelper, plus whether the current user sits on the
 * room's host mic via RoomMemberManager.
 */
package com.talvetra.vchat.mln.lua.bridge;

import com.talvetra.mls.annotation.LuaBridge;
import com.talvetra.mls.annotation.LuaClass;
import com.talvetra.vchat.roomlink.room.RoomMemberManager;
import com.meldatra.login.api.AccountHelper;

@LuaClass(isStatic = true)
public class UDUserProfile {

    @LuaBridge
    public static String getUId(){
        return AccountHelper.getSelfUserId();
    }

    @LuaBridge
    public static String getGender(){
        return AccountHelper.getSex();
    }

    @LuaBridge
    public static String getNickName(){
        return AccountHelper.getNickName();
    }

    @LuaBridge
    public static String getAvatarURL(){
        return AccountHelper.getAvatarGuid();
    }

    @LuaBridge
    public static boolean isSelfHostUp(){
        return RoomMemberManager.getInstance().isSelfOnHostMic();
    }

}
