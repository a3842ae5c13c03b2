package com.talvetra.vchat.satistics.notlogin;

import kotlin.Metadata;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.b.c_2;
import retrofit2.b.e_2;
import retrofit2.b.o_2;

@Metadata
public abstract interface NotLoginMioApiService {

    /**
     * Both endpoints are form-encoded POSTs; the logged-in report sends only the logs field, while
     * the pre-report also sends t and virus.
     */
    @e_2
    @o_2(a = "log/common/report")
    public abstract Call<ResponseBody> syncLogReportLogin(@c_2(a = "logs")
    String logs);

    @e_2
    @o_2(a = "log/common/preReport")
    public abstract Call<ResponseBody> syncLogReport(@c_2(a = "logs")
    String logs, @c_2(a = "t")
    Long t, @c_2(a = "virus")
    String virus);
}
