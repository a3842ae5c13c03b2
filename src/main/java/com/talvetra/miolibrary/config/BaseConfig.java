package com.talvetra.miolibrary.config;

/**
 * Collector settings shared by every config: batch size and delays of the event queue, the
 * WorkManager log switch, the database switch and the core (device metrics) event switch.
 */
public abstract class BaseConfig extends ConfigBase {
    /** Events queued before they are written at once, and rows uploaded per batch. */
    private int batchSize = 50;
    /** Milliseconds a short queue waits for more events before it is written. */
    private long batchDelay = 3000L;
    /** Seconds the upload worker waits between full batches. */
    private long awaitInterval = 5L;
    /**
     * All switches start false: no debug, no WorkManager log, database on, core event off.
     */
    private boolean debug;
    private boolean workSchedulingEnabled;
    private boolean databaseDisabled;
    /** Set from the cloud config; turns the periodic device metrics event on. */
    private boolean roomMonitorLog;

    public int getBatchSize() {
        return batchSize;
    }

    /**
     * Stored as given; nothing checks the range.
     */
    public void setBatchSize(int batchSize) {
        this.batchSize = batchSize;
    }

    public long getBatchDelay() {
        return batchDelay;
    }

    public void setBatchDelay(long batchDelay) {
        this.batchDelay = batchDelay;
    }

    public long getAwaitInterval() {
        return awaitInterval;
    }

    public void setAwaitInterval(long awaitInterval) {
        this.awaitInterval = awaitInterval;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isWorkSchedulingEnabled() {
        return workSchedulingEnabled;
    }

    public void setWorkSchedulingEnabled(boolean workSchedulingEnabled) {
        this.workSchedulingEnabled = workSchedulingEnabled;
    }

    public boolean isDatabaseDisabled() {
        return databaseDisabled;
    }

    public void setDatabaseDisabled(boolean databaseDisabled) {
        this.databaseDisabled = databaseDisabled;
    }

    public void setRoomMonitorLog(boolean roomMonitorLog) {
        this.roomMonitorLog = roomMonitorLog;
    }

    /**
     * Backed by roomMonitorLog, so the cloud config's value decides whether the core event runs.
     */
    public boolean isCoreEventEnabled() {
        return roomMonitorLog;
    }
}
