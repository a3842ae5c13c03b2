/*
 * Static entry point that routes business names to registered strategies and their file writers.
 * register hands strategies to StrategyRegistry. flush and write look up the strategy for a
 * business name, fetch the MMFile for its write config and act on it. Both silently skip unknown
 * businesses and a null file. report always goes to one shared LogSink.
 */
package com.mm.mmfile;

public class MMFileFacade {
    private static LogSink reporter = new DefaultLogSink();

    public static void setLibraryLoader(NativeLibraryLoader libraryLoader) {
        MMFile.setLibraryLoader(libraryLoader);
    }

    public static void register(BusinessStrategy... strategies) {
        StrategyRegistry.register(strategies);
    }

    public static void flush(String business) {
        BusinessStrategy strategy = StrategyRegistry.getStrategy(business);
        if (strategy == null) {
            return;
        }

        MMFile mmFile = MMFile.getFile(strategy.getFileWriteConfig());
        if (mmFile != null) {
            mmFile.flush();
        }
    }

    /** Appends one line to the log file of the business; unknown businesses are ignored. */
    public static void write(String business, String line) {
        BusinessStrategy strategy = StrategyRegistry.getStrategy(business);
        MMFile mmFile = strategy == null ? null : MMFile.getFile(strategy.getFileWriteConfig());
        if (mmFile != null) {
            mmFile.write(line);
        }
    }

    public static void report(String tag, String message) {
        reporter.write(tag, message);
    }

    /**
     * 检测业务方是否注册
     */
    public static boolean isRegistered(String business) {
        // True only once a strategy listing this business has been registered. Strategies with no
        // business list never make this true.
        return StrategyRegistry.containsBusiness(business);
    }
}
