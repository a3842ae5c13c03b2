package com.talvetra.vchat.bb.common.api.service;

import com.talvetra.vchat.app.common.api.response.ExposureLogResponse;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;

import io.reactivex.q_2;

import kotlin.Metadata;

import retrofit2.b.c_2;
import retrofit2.b.e_2;
import retrofit2.b.o_2;

/**
 * Two methods post to the same path. They differ only by the optional recommend_type field.
 */
@Metadata
public interface ExposureLogApi {

    /**
     * The log entry is sent as one pre-built string under the key log.
     */
    @o_2(a = "log/viewlog/index")
    @e_2
    q_2<VchatResponse<ExposureLogResponse>> uploadViewLog(@c_2(a = "log_type") String logType, @c_2(a = "log") String logEntity);

    /**
     * This uses the same endpoint as uploadViewLog, plus recommend_type. Changing either path
     * means changing both.
     */
    @o_2(a = "log/viewlog/index")
    @e_2
    q_2<VchatResponse<ExposureLogResponse>> uploadViewLogWithRecommend(@c_2(a = "log_type") String logType, @c_2(a = "recommend_type") String recommendType, @c_2(a = "log") String logEntity);

    /**
     * This call uses the key logs, plural, unlike the log key of the viewlog calls.
     */
    @o_2(a = "client/exposure/views")
    @e_2
    q_2<VchatResponse<ExposureLogResponse>> uploadExposureViews(@c_2(a = "logs") String logEntity);
}
