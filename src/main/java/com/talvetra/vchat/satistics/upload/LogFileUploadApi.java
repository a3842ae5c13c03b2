package com.talvetra.vchat.satistics.upload;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;

import io.reactivex.Observable;

import kotlin.Metadata;

import okhttp3.MultipartBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * @Description 上传日志文件
 */
@Metadata
public interface LogFileUploadApi  {

    /**
     *
     * @param category 日志分类
     */
    @Multipart
    @POST("log/file/upload")
    public Observable<VchatResponse<Object>> uploadLogFile(@Part("category")String category,
                                                    @Part MultipartBody.Part file);
}
