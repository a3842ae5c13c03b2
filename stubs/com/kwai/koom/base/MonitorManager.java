package com.kwai.koom.base;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for KOOM's MonitorManager: keeps the common config and the monitor configs handed to it.
 * No monitor runs, so no heap dump or leak report is ever produced.
 */
public final class MonitorManager {
    private static CommonConfig commonConfig;
    private static final List<MonitorConfig> monitorConfigs = new ArrayList<>();
    private static boolean applicationCreated;

    private MonitorManager() {
    }

    public static synchronized void initCommonConfig(CommonConfig config) {
        commonConfig = config;
    }

    public static synchronized void addMonitorConfig(MonitorConfig config) {
        monitorConfigs.add(config);
    }

    public static synchronized void onApplicationCreate() {
        applicationCreated = true;
    }

    public static synchronized CommonConfig getCommonConfig() {
        return commonConfig;
    }

    public static synchronized List<MonitorConfig> getMonitorConfigs() {
        return Collections.unmodifiableList(new ArrayList<>(monitorConfigs));
    }

    public static synchronized boolean isApplicationCreated() {
        return applicationCreated;
    }
}
