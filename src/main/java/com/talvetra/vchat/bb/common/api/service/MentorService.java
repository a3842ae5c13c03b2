/*
 * Retrofit declarations for mentor pairing between a student and a teacher. Each method posts a
 * form-encoded body to a relative path and returns an RxJava Observable of VchatResponse.
 * Inviting, accepting and refusing are separate calls, and the interface keeps no state between
 * them.
 */
package com.talvetra.vchat.bb.common.api.service;

public abstract interface MentorService {
    
    /**
     * The student's id goes under the form key studentId, while the source parameter is sent under
     * the key innerSource rather than source.
     */
    @retrofit2.http.FormUrlEncoded()
    @retrofit2.http.POST(value = "take/apprentice")
    public abstract io.reactivex.Observable<com.talvetra.vchat.bb.common.base.net.VchatResponse<java.lang.Object>> take(@retrofit2.http.Field(value = "studentId")
    java.lang.String studentId, @retrofit2.http.Field(value = "innerSource")
    java.lang.String source);
    
    /**
     * Mirror of take from the student side: the id goes under teacherId, and the source again goes
     * under innerSource.
     */
    @retrofit2.http.FormUrlEncoded()
    @retrofit2.http.POST(value = "student/invite")
    public abstract io.reactivex.Observable<com.talvetra.vchat.bb.common.base.net.VchatResponse<java.lang.Object>> send(@retrofit2.http.Field(value = "teacherId")
    java.lang.String teacherId, @retrofit2.http.Field(value = "innerSource")
    java.lang.String source);
    
    /**
     * Only the two accept calls decode a WelcomeNewAcceptResponse; the matching refuse calls
     * return an untyped Object payload.
     */
    @retrofit2.http.FormUrlEncoded()
    @retrofit2.http.POST(value = "teacher/accept")
    public abstract io.reactivex.Observable<com.talvetra.vchat.bb.common.base.net.VchatResponse<com.talvetra.vchat.app.common.api.response.WelcomeNewAcceptResponse>> acceptStudent(@retrofit2.http.Field(value = "studentId")
    java.lang.String studentId);
    
    @retrofit2.http.FormUrlEncoded()
    @retrofit2.http.POST(value = "teacher/refuse")
    public abstract io.reactivex.Observable<com.talvetra.vchat.bb.common.base.net.VchatResponse<java.lang.Object>> refuseStudent(@retrofit2.http.Field(value = "studentId")
    java.lang.String studentId);
    
    /**
     * Student-side counterpart of acceptStudent, keyed by teacherId and sharing its response type.
     */
    @retrofit2.http.FormUrlEncoded()
    @retrofit2.http.POST(value = "student/accept")
    public abstract io.reactivex.Observable<com.talvetra.vchat.bb.common.base.net.VchatResponse<com.talvetra.vchat.app.common.api.response.WelcomeNewAcceptResponse>> acceptTeacherInvite(@retrofit2.http.Field(value = "teacherId")
    java.lang.String teacherId);
    
    @retrofit2.http.FormUrlEncoded()
    @retrofit2.http.POST(value = "student/refuse")
    public abstract io.reactivex.Observable<com.talvetra.vchat.bb.common.base.net.VchatResponse<java.lang.Object>> refuseTeacher(@retrofit2.http.Field(value = "teacherId")
    java.lang.String teacherId);
}
