/*
 * Immutable record of one log entry: its text, level string and time, set once in the constructor
 * and read through getters.
 */
package com.mm.rifle.log;

/**
 * : 存储日志
 */
public class LogInfo {
    private String log;
    private String level;
    private long time;

    public LogInfo(String log, String level, long time) {
        this.log = log;
        this.level = level;
        this.time = time;
    }

    public String getLog() {
        return log;
    }

    public String getLevel() {
        return level;
    }

    public long getTime() {
        return time;
    }

}
