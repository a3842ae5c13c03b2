/*
 * Receives the result of a periodic report upload for one file. A code of 0 deletes the file so it
 * is not uploaded again, while a non-zero code, a parse error or a network failure leaves it on
 * disk for a later attempt.
 */
package com.galravan.photon.im;

import com.galravan.photon.im.util.Logger;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

public final class JsonUtil$4 implements Callback {
	final File file;

	JsonUtil$4(File file) {
		this.file = file;
	}

	@Override
	public void onFailure(Call call, IOException e) {
		Logger.info("", "PeriodicReport Failed");
	}

	@Override
	public void onResponse(Call call, Response response) throws IOException {
		try {
			JSONObject jsonObject = new JSONObject(response.body().string());
			// A missing or non-numeric code reads as 0 through optInt.
			int ec = jsonObject.optInt("");
			if (ec == 0) {
				file.delete();
				Logger.info("PIM_REPORT", "[ PeriodicReport Succ ]");
			} else {
				Logger.info("PIM_REPORT", "[ PeriodicReport Failed ec]");
			}
		} catch (Exception e) {
		} finally {
			if (response != null) {
				if (response.body() != null) {
					response.body().close();
				}
			}
		}
	}
}
