package com.dorviria.pipline.report;

/**
 * Stand-in for the vendor media pipeline's stats reporter types (the pipeline is not served).
 */
public final class Reporter {
    private Reporter() {
    }

    /** Receives the pipeline's stats reports; the stand-in pipeline makes none. */
    public interface ReportListener {
    }
}
