/*
 * Statistics collector that receives playback, publish and data events through the three
 * PipelineEventHandler listener types it extends. It is configured with a window size, an
 * interval, a sample limit, timestamps, string info and a report sink.
 */
package com.dorviria.pipline.MomoInterface.stats;

import com.dorviria.pipline.PipelineEventHandler.DataListener;
import com.dorviria.pipline.PipelineEventHandler.PlaybackListener;
import com.dorviria.pipline.PipelineEventHandler.PublishListener;
import com.dorviria.pipline.report.Reporter;

public interface StatsCollector extends PlaybackListener, PublishListener, DataListener {

    void start();

    void stop();

    void setWindowSize(int size);

    void setTimeStamps(TimeStamps timeStamps);

    void setStringInfo(StringInfo stringInfo);

    void setReportListener(Reporter.ReportListener reportListener);

    void setInterval(int interval);

    void setReport(StatsReport statsReport);

    void setMaxSamples(int maxSamples);
}
