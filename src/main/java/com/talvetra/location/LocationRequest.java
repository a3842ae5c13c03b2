package com.talvetra.location;

import android.app.Activity;
import android.content.Context;

/**
 * LocationRequest is an immutable set of location-request settings built through its Builder:
 * mode, scan span, context and provider type. Any setter that is not called leaves 0 or null. Type
 * 0 matches no case in LocationManager.getProvider, and mode 0 matches no case in
 * BaiduLocationService.buildOption.
 */
public final class LocationRequest {

    private int mode;

    private int scanSpan;

    private Context context;

    private int type;

    /**
     * Copies the builder's values, so later builder changes don't affect an already built request.
     */
    private LocationRequest(Builder builder) {
        this.mode = builder.mode;
        this.scanSpan = builder.scanSpan;
        this.context = builder.context;
        this.type = builder.type;
    }

    public int getMode() {
        return mode;
    }

    public int getType() {
        return type;
    }

    public int getScanSpan() {
        return scanSpan;
    }

    public Context getContext() {
        return context;
    }

    public static class Builder {
        private int mode;

        private int scanSpan;

        private Context context;

        private int type;

        public Builder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public Builder setScanSpan(int scanSpan) {
            this.scanSpan = scanSpan;
            return this;
        }

        public Builder setContext(Context context) {
            // An Activity is replaced by its application context before it is stored; any other
            // Context is stored as is, and null stays null. BaiduLocationService needs it
            // non-null.
            this.context = context instanceof Activity ? context.getApplicationContext() : context;
            return this;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        /**
         * Each call returns a new request, so one builder can produce several requests.
         */
        public LocationRequest build() {
            return new LocationRequest(this);
        }

    }
}
