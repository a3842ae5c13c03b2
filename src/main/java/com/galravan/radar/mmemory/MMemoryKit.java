/*
 * Kit that stores a callback for JSONObject analysis results; the field starts null, is written
 * only by setCallback, which returns this for chaining.
 */
package com.galravan.radar.mmemory;

import com.galravan.radar.core.Kit;

import org.json.JSONObject;

public class MMemoryKit extends Kit {

    public interface IAnalysisResultCallback {
        void onAnalysisComplete(JSONObject result);
    }

    private IAnalysisResultCallback callback = null;

    public MMemoryKit setCallback(IAnalysisResultCallback callback) {
        this.callback = callback;
        return this;
    }
}
