/*
 * Declares one multipart image-block upload, returned as a plain Retrofit Call that the caller
 * must execute or enqueue itself.
 */
package com.talvetra.vchat.module_room.api.service;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.module_room.api.response.IMUploadPhotoResponse;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface ImUploadApi {
   /**
    * The part name embeds a filename so the file part's Content-Disposition carries fileblock.jpg.
    * offset, length and index go out as separate parts beside uuid.
    */
   @Multipart
   @POST("im/upload/image")
   Call<VchatResponse<IMUploadPhotoResponse>> uploadImageBlock(
           @Part("uuid") String uuid,
           @Part("offset") int offset,
           @Part("length") long length,
           @Part("index") int index,
           @Part("fileblock\"; filename=\"fileblock.jpg") RequestBody requestBody);
}
