/*
 * Receives the asynchronous result of a real-time report upload. When the response's code reads 0
 * it empties the log list of the IMRealTimeReport it was built with, so those entries are not sent
 * again. A network failure, a non-zero code or a parse error leaves the logs in place.
 */
package com.galravan.photon.im;

import com.galravan.photon.im.statistic.IMRealTimeReport;
import com.galravan.photon.im.util.Logger;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

public final class JsonUtil$3 implements Callback {
    final IMRealTimeReport report;

    JsonUtil$3(IMRealTimeReport report) {
        this.report = report;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Logger.info("", "RealTimeReport Failed");
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        try {
            JSONObject jsonObject = new JSONObject(response.body().string());
            // optInt yields 0 for a missing or non-numeric field, so such a body also clears the
            // logs.
            int ec = jsonObject.optInt("");
            if (ec == 0) {
                report.getLogs().clear();
                Logger.info("", "[ RealTimeReport Succ ]");
            }
        } catch (Exception e) {
            Logger.info("", "[ RealTimeReport Failed ec]");
        } finally {
            // Runs after a parse failure too, so the body is closed on every response path.
            if (response != null) {
                if (response.body() != null) {
                    response.body().close();
                }
            }
        }
    }
}
