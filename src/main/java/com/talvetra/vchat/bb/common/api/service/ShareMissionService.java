/*
 * Retrofit calls for sharing a room and completing a mission; both post form-encoded fields and
 * return an RxJava Observable of VchatResponse.
 */
package com.talvetra.vchat.bb.common.api.service;

public abstract interface ShareMissionService {
    
    /**
     * The room id goes under roomid and the share kind under share_type; the reply body is
     * untyped.
     */
    @retrofit2.http.FormUrlEncoded()
    @retrofit2.http.POST(value = "room/share/index")
    public abstract io.reactivex.Observable<com.talvetra.vchat.bb.common.base.net.VchatResponse<java.lang.Object>> share(@retrofit2.http.Field(value = "roomid")
    java.lang.String roomId, @retrofit2.http.Field(value = "share_type")
    java.lang.String shareType);
    
    /**
     * The id parameter is sent under missionid, and roomid is sent with it.
     */
    @retrofit2.http.FormUrlEncoded()
    @retrofit2.http.POST(value = "user/mission/complete")
    public abstract io.reactivex.Observable<com.talvetra.vchat.bb.common.base.net.VchatResponse<com.talvetra.vchat.app.common.api.response.TaskCompleteResponse>> complete(@retrofit2.http.Field(value = "missionid")
    java.lang.String id, @retrofit2.http.Field(value = "roomid")
    java.lang.String roomId);
}
