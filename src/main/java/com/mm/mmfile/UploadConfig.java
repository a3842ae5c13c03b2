/*
 * Read-only upload settings produced by its Builder: the uploader that sends files, whether
 * uploading is enabled, and the interval in seconds. build copies the builder's current values, so
 * later builder changes leave configs already built untouched.
 */
package com.mm.mmfile;

public class UploadConfig {
    private FileUploader uploader;
    private boolean enabled;
    private long intervalSeconds;

    private UploadConfig(Builder builder) {
        uploader = builder.uploader;
        enabled = builder.enabled;
        intervalSeconds = builder.intervalSeconds;
    }

    public FileUploader getUploader() {
        return uploader;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public long getIntervalSeconds() {
        return intervalSeconds;
    }

    public static final class Builder {
        private boolean enabled = true;
        /**
         * 15 * 60 gives a default of 900 seconds. Enabled defaults to true and the uploader to
         * null.
         */
        private long intervalSeconds = 15 * 60;

        private FileUploader uploader;


        public Builder setIntervalSeconds(long intervalSeconds) {
            this.intervalSeconds = intervalSeconds;
            return this;
        }

        public Builder setUploader(FileUploader uploader) {
            this.uploader = uploader;
            return this;
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public UploadConfig build() {
            return new UploadConfig(this);
        }
    }
}
